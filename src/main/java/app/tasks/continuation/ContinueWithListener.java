package app.tasks.continuation;

import app.tasks.core.api.support.callbacks.Continuation;

import java.util.concurrent.Executor;

/**
 * A listener that, once a task completes, runs the continuation on the executor
 * and passes its outcome to the completion source of the next task.
 *
 */
public final class ContinueWithListener<TResult, TContinuationResult> implements OnCompleteListener<TResult> {
	
	public final Executor executor;
	public final Continuation<TResult, TContinuationResult> continuation;
	public final TaskCompletionSource<TContinuationResult> completionSource;

	/**
	 * All three references are kept as given; none is checked for null here.
	 */
	public ContinueWithListener(Executor executor,
			Continuation<TResult, TContinuationResult> continuation,
			TaskCompletionSource<TContinuationResult> completionSource) {
		this.executor = executor;
		this.continuation = continuation;
		this.completionSource = completionSource;
	}

	@Override
	public final void onComplete(Task<TResult> task) {
		// The continuation never runs on the completing thread; the executor decides where and
		// when it runs.
		executor.execute(new ContinueRunnable(this, task));
	}
}
