package app.tasks.continuation;

/**
 * Unchecked wrapper of the exception a task failed with, thrown when its result is read.
 *
 */
public final class TaskRuntimeException extends RuntimeException {

	/**
	 * Thrown by getResult(); the exception the task failed with becomes the cause.
	 */
	public TaskRuntimeException(Throwable cause) {
		super(cause);
	}

}
