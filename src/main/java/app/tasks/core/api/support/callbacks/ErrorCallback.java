package app.tasks.core.api.support.callbacks;

/**
 * Passes the exception of a failed task to its target.
 *
 */
public class ErrorCallback {

	/**
	 * Fixed at construction; onError receives the failed task's exception.
	 */
	public final Target target;

	public ErrorCallback(Target target) {
		this.target = target;
	}

	/** Takes the exception. */
	public interface Target {
		void onError(Exception exception);
	}

}
