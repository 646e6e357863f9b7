package app.tasks.continuation;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * A queue of completion listeners that are notified and removed when a task is dispatched.
 *
 */
public final class ListenerQueue<TResult> {

	public final Object lock;
	public Queue<OnCompleteListener<TResult>> pending;
	public boolean running;

	public ListenerQueue() {
		lock = new Object();
	}

	/**
	 * Notifies and removes all pending listeners; returns at once if a dispatch is already running.
	 */
	public final void dispatch(Task<TResult> task) {
		synchronized (lock) {
			// With no listener ever added, the queue is still null and nothing happens.
			if (pending == null || running) {
				return;
			}
			running = true;
		}

		while (true) {
			OnCompleteListener<TResult> onCompleteListener;
			synchronized (lock) {
				onCompleteListener = pending.poll();
				if (onCompleteListener == null) {
					// The running flag is cleared under the same lock as the empty check, so a
					// listener added after this point waits for the next dispatch.
					running = false;
					return;
				}
			}
			onCompleteListener.onComplete(task);
		}
	}

	public final void addListener(OnCompleteListener<TResult> onCompleteListener) {
		synchronized (lock) {
			if (pending == null) {
				pending = new ArrayDeque<>();
			}
			pending.add(onCompleteListener);
		}
	}

}
