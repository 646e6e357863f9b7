package app.tasks.continuation;

import java.util.concurrent.Executor;

/**
 * Holds the active execution policy.
 *
 */
public final class TaskExecutors {

	/**
	 * The active execution policy
	 */
	public static ExecutionPolicy policy = DirectExecutor.INSTANCE;
	
	/**
	 * Returns its argument unchanged; the policy uses it as the identity step.
	 */
	public static final Executor passThrough(Executor executor) {
		return executor;
	}

}
