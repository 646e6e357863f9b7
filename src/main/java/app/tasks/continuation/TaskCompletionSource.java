/*
 * Holds a task's single outcome under one lock and hands completion to a queue of listeners. Each
 * of setResult, setException and cancel sets complete inside the lock, then calls dispatch after
 * leaving it, so listener code is not run while this lock is held. addListener queues first and
 * dispatches itself only if the task is already complete, so a listener added late is still
 * reached. continueWith chains a fresh source that a ContinueWithListener completes from this one.
 */
package app.tasks.continuation;

import app.tasks.core.api.support.callbacks.Continuation;

import java.util.concurrent.Executor;

/**
 * A task that is completed once, by a result, an exception or a cancellation; its listeners are
 * notified when it completes, or at once when added after.
 *
 */
public final class TaskCompletionSource<TResult> extends Task<TResult> {

	private final Object lock = new Object();
	private final ListenerQueue<TResult> listeners = new ListenerQueue<>();
	private boolean complete;
	private TResult result;
	private Exception exception;
	public boolean cancelled;

	public final void setResult(TResult value) {
		synchronized (lock) {
			// A second result or exception throws, whereas cancel on a complete task returns
			// quietly.
			if (complete) throw new IllegalStateException("Task is already complete");
			complete = true;
			result = value;
		}
		listeners.dispatch(this);
	}

	public final void setException(Exception e) {
		synchronized (lock) {
			if (complete) throw new IllegalStateException("Task is already complete");
			complete = true;
			exception = e;
		}
		listeners.dispatch(this);
	}

	public final void cancel() {
		synchronized (lock) {
			if (complete) return;
			complete = true;
			cancelled = true;
		}
		listeners.dispatch(this);
	}

	public final void addListener(OnCompleteListener<TResult> listener) {
		// Queued before the check: if completion lands between these two steps, the completing
		// call's dispatch sees the listener; otherwise the dispatch below does.
		listeners.addListener(listener);
		synchronized (lock) {
			if (!complete) return;
		}
		listeners.dispatch(this);
	}

	@Override
	public final TResult getResult() {
		synchronized (lock) {
			// Checked in this order: incomplete, then cancelled, then failed; a failure comes back
			// wrapped in TaskRuntimeException, while getException returns it bare.
			if (!complete) throw new IllegalStateException("Task is not yet complete");
			if (cancelled) throw new java.util.concurrent.CancellationException("Task is cancelled");
			if (exception != null) throw new TaskRuntimeException(exception);
			return result;
		}
	}

	@Override
	public final Exception getException() {
		synchronized (lock) {
			return exception;
		}
	}

	@Override
	public final boolean isComplete() {
		synchronized (lock) {
			return complete;
		}
	}

	@Override
	public final boolean isSuccessful() {
		synchronized (lock) {
			return complete && !cancelled && exception == null;
		}
	}

	@Override
	public final <TContinuationResult> Task<TContinuationResult> continueWith(
	    Executor executor,
	    Continuation<TResult, TContinuationResult> continuation) {
		// The returned task starts incomplete and is completed by the listener once this task
		// completes.
		TaskCompletionSource<TContinuationResult> next = new TaskCompletionSource<>();
		addListener(new ContinueWithListener<>(executor, continuation, next));
		return next;
	}

}
