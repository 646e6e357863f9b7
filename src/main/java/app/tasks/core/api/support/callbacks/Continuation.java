package app.tasks.core.api.support.callbacks;

import app.tasks.continuation.Task;

import java.util.function.BiFunction;

/**
 * A step run on a completed task: the function is applied to the source and the task.
 *
 */
public class Continuation<TResult, TContinuationResult> {

	public final Object source;
	/**
	 * Called with source as its first argument and the completed task as its second; both fields
	 * are fixed at construction.
	 */
	public final BiFunction<Object, Task<TResult>, TContinuationResult> function;

	public Continuation(Object source, BiFunction<Object, Task<TResult>, TContinuationResult> function) {
		this.source = source;
		this.function = function;
	}

}
