/*
 * Reports a failed, non-cancelled task to an error callback by queuing a CompleteRunnable on the
 * executor; reads of listener and its null checks share one lock.
 */
package app.tasks.continuation;

import app.tasks.core.api.support.callbacks.ErrorCallback;

import java.util.concurrent.Executor;

/**
 * A listener that reports a failed, not cancelled task to an error callback.
 *
 */
public final class CompletionListener<TResult> implements OnCompleteListener<TResult> {

	public final Executor executor;
	public final Object lock;

	public ErrorCallback listener;

	public CompletionListener(Executor executor, ErrorCallback listener) {
		this.lock = new Object();
		this.executor = executor;
		this.listener = listener;
	}

	@Override
	public final void onComplete(Task<TResult> task) {
		if (!task.isSuccessful() && !((TaskCompletionSource) task).cancelled) {
			synchronized (lock) {
				if (listener == null) {
					return;
				}
			}

			// The lock is released before queuing, so CompleteRunnable checks listener again.
			executor.execute(new CompleteRunnable(this, task));
		}
	}
}
