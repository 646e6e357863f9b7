package app.tasks.continuation;

/**
 * A runnable that passes the exception of a task to the owner's error callback,
 * if one is still set.
 *
 */
public final class CompleteRunnable implements Runnable {

	public final CompletionListener owner;
	public final Task task;

	public CompleteRunnable(CompletionListener owner, Task task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public final void run() {
		// The callback is read under the owner's lock, so clearing the owner's listener under that
		// lock stops any report that has not yet started.
		synchronized (owner.lock) {
			if (owner.listener != null) {
				owner.listener.target.onError(task.getException());
			}
		}
	}
	
}
