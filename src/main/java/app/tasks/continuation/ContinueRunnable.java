package app.tasks.continuation;

import app.tasks.core.api.support.callbacks.Continuation;
import app.tasks.core.api.support.callbacks.ContinuationCall;

/**
 * A runnable that invokes the continuation on a completed task and completes the
 * next task with its result, its exception, or a cancellation.
 *
 */
public final class ContinueRunnable implements Runnable {
	
	public final ContinueWithListener parent;
	public final Task task;

	public ContinueRunnable(ContinueWithListener parent,
			Task task) {
		this.parent = parent;
		this.task = task;
	}

	@Override
	public final void run() {

		// A cancelled source cancels the next task without running the continuation, so
		// cancellation passes down the whole chain.
		if (((TaskCompletionSource) task).cancelled) {
			parent.completionSource.cancel();
			return;
		}

		Object continuationResult;

		try {
			Continuation continuation = parent.continuation;
			// The continuation's result, of whatever type, is handed on to the next task.
			continuationResult = ContinuationCall.invoke(continuation.source, continuation.function, task);
		} catch (TaskRuntimeException runtimeEx) {
			// prefer the wrapped exception when there is one
			if (runtimeEx.getCause() instanceof Exception) {
				// A TaskRuntimeException wrapping a checked exception reports that cause rather
				// than the wrapper; a wrapper with no cause, or a non-Exception cause, is reported
				// itself.
				parent.completionSource.setException((Exception) runtimeEx.getCause());
				return;
			}
			parent.completionSource.setException(runtimeEx);
			return;
		} catch (Exception e) {
			parent.completionSource.setException(e);
			return;
		}
		// Reached only when the continuation returned normally; every failure path above returns
		// early.
		parent.completionSource.setResult(continuationResult);
	}

}
