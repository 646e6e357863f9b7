package app.tasks.continuation;

/**
 * A simple interface to report the completion state of a task.
 */
public interface OnCompleteListener<TResult> {

	/**
	 * Called once per dispatch, after which the listener has been removed from the queue.
	 */
	void onComplete(Task<TResult> task);

}
