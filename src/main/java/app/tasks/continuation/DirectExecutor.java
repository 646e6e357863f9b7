package app.tasks.continuation;

import java.util.concurrent.Executor;

/**
 * Execution policy that returns the given executor unchanged.
 *
 */
public final class DirectExecutor implements ExecutionPolicy {

	public static final ExecutionPolicy INSTANCE = new DirectExecutor();

	/**
	 * The executor is returned as given, so tasks run wherever the caller's executor runs them.
	 */
	public final Executor apply(Executor src) {
		TaskExecutors.passThrough(src);
		return src;
	}

}
