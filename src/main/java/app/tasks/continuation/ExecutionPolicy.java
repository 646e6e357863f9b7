package app.tasks.continuation;

import java.util.concurrent.Executor;

/**
 * Chooses the executor that task listeners run on.
 *
 */
public interface ExecutionPolicy {

	/**
	 * Takes the executor a caller asked for and returns the one listeners run on.
	 */
	Executor apply(Executor executor);

}
