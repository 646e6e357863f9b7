package app.tasks.continuation;

import app.tasks.core.api.support.callbacks.Continuation;

import java.util.concurrent.Executor;

/**
 * Represents an ongoing or a finished computation.
 *
 */
public abstract class Task<TResult> {

	/**
	 * Returns the task result.
	 */
	public abstract TResult getResult();

	/**
	 * Returns the task exception.
	 */
	public abstract Exception getException();

	/**
	 * Returns true if this task has completed.
	 */
	public abstract boolean isComplete();

	/**
	 * Returns true if this task completed successfully.
	 */
	public abstract boolean isSuccessful();

	/**
	 * Returns a task that receives the result of running {@code continuation} on the given executor.
	 */
	public abstract <TContinuationResult> Task<TContinuationResult> continueWith(
	    Executor executor,
	    Continuation<TResult, TContinuationResult> continuation);

}
