package app.tasks.continuation;

import java.util.concurrent.Callable;

/**
 * A simple runnable that completes a task completion source with the
 * result of a callable, or with the exception it throws.
 *
 */
public final class CallableRunnable implements Runnable {

	public final TaskCompletionSource completionSource;
	public final Callable callable;

	public CallableRunnable(TaskCompletionSource completionSource, Callable callable) {
		this.completionSource = completionSource;
		this.callable = callable;
	}

	@Override
	public final void run() {
		try {
			// Whatever the callable throws as an Exception completes the source exceptionally; an
			// Error propagates to the executor.
			completionSource.setResult(callable.call());
		} catch (Exception exception) {
			completionSource.setException(exception);
		}
	}

}
