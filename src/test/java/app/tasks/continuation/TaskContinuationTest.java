/*
 * Drives TaskCompletionSource through a queuing executor, so each test sees that continuation and
 * error work goes to the executor rather than running inline, then runs it when it chooses. The
 * tests cover results handed on, failures handed on as the same exception object, cancellation
 * skipping the step, and an ErrorCallback that hears failures only, and nothing once its listener
 * field is cleared.
 */
package app.tasks.continuation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.tasks.core.api.support.callbacks.Continuation;
import app.tasks.core.api.support.callbacks.ErrorCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.Test;

public class TaskContinuationTest {

    /** Queues what it is given, so a test sees that work went through it and runs it later. */
    static class QueueExecutor implements Executor {
        /**
         * Commands wait here in arrival order until runAll.
         */
        final List<Runnable> queued = new ArrayList<>();

        @Override
        public void execute(Runnable command) { queued.add(command); }

        /**
         * Keeps going until empty, so commands queued by the ones it runs are run too.
         */
        void runAll() {
            while (!queued.isEmpty()) queued.remove(0).run();
        }
    }

    private static Continuation<String, Boolean> isLong() {
        // The source 5 arrives as min: "a long result" has 13 characters, and 13 > 5 gives TRUE.
        return new Continuation<>(5, (min, task) -> task.getResult().length() > (Integer) min);
    }

    @Test
    public void continuationGetsTheResultOnTheExecutorGiven() {
        QueueExecutor executor = new QueueExecutor();
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        Task<Boolean> next = source.continueWith(executor, isLong());

        source.setResult("a long result");
        // setResult only queued the listener's work; next stays incomplete until the executor runs
        // it.
        assertFalse(next.isComplete());
        assertEquals(1, executor.queued.size());
        executor.runAll();
        assertTrue(next.isSuccessful());
        assertEquals(Boolean.TRUE, next.getResult());

        // added after completion, it still runs, and only through its executor
        Task<Boolean> late = source.continueWith(executor, isLong());
        // The source was already complete, yet nothing runs until runAll.
        assertFalse(late.isComplete());
        executor.runAll();
        assertEquals(Boolean.TRUE, late.getResult());

        // a result of any other type is handed on as it is
        Task<Integer> length = source.continueWith(executor,
                new Continuation<String, Integer>(null, (s, t) -> t.getResult().length()));
        executor.runAll();
        // 13 is the length of "a long result", handed on unchanged as an Integer.
        assertEquals(Integer.valueOf(13), length.getResult());
    }

    @Test
    public void failuresPassDownTheChainUnwrapped() {
        QueueExecutor executor = new QueueExecutor();
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        Task<Boolean> next = source.continueWith(executor, isLong());
        IOException cause = new IOException("read failed");

        source.setException(cause);
        executor.runAll();
        assertFalse(next.isSuccessful());
        // The next task carries the source's IOException itself, not a TaskRuntimeException around
        // it.
        assertSame(cause, next.getException());

        IllegalStateException thrown = new IllegalStateException("bad step");
        TaskCompletionSource<String> other = new TaskCompletionSource<>();
        Task<Boolean> failing = other.continueWith(executor,
                new Continuation<String, Boolean>(null, (s, t) -> { throw thrown; }));
        other.setResult("x");
        executor.runAll();
        // An unchecked exception thrown by the step becomes the next task's exception unchanged.
        assertSame(thrown, failing.getException());
    }

    @Test
    public void cancellingSkipsTheContinuationAndCancelsTheNextTask() {
        QueueExecutor executor = new QueueExecutor();
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        boolean[] ran = {false};
        TaskCompletionSource<Boolean> next = (TaskCompletionSource<Boolean>) source.continueWith(executor,
                new Continuation<String, Boolean>(null, (s, t) -> ran[0] = true));

        source.cancel();
        executor.runAll();
        // The step never ran, yet next ends cancelled, complete and not successful.
        assertFalse(ran[0]);
        assertTrue(next.cancelled);
        assertTrue(next.isComplete());
        assertFalse(next.isSuccessful());
    }

    @Test
    public void errorCallbackHearsFailuresOnlyWhileSet() {
        QueueExecutor executor = new QueueExecutor();
        List<Exception> heard = new ArrayList<>();
        ErrorCallback callback = new ErrorCallback(heard::add);

        TaskCompletionSource<String> failed = new TaskCompletionSource<>();
        failed.addListener(new CompletionListener<>(executor, callback));
        IOException cause = new IOException("lost");
        failed.setException(cause);
        executor.runAll();
        assertEquals(List.of(cause), heard);

        TaskCompletionSource<String> cancelled = new TaskCompletionSource<>();
        cancelled.addListener(new CompletionListener<>(executor, callback));
        cancelled.cancel();
        TaskCompletionSource<String> succeeded = new TaskCompletionSource<>();
        succeeded.addListener(new CompletionListener<>(executor, callback));
        succeeded.setResult("ok");
        // Cancellation and success queue nothing for a CompletionListener holding an
        // ErrorCallback.
        assertTrue(executor.queued.isEmpty());

        // cleared after the report was queued: nothing reaches the callback
        TaskCompletionSource<String> cleared = new TaskCompletionSource<>();
        CompletionListener<String> listener = new CompletionListener<>(executor, callback);
        cleared.addListener(listener);
        cleared.setException(new IOException("late"));
        // The report is already queued; clearing the field before runAll keeps it from the
        // callback, so heard still holds only the first failure.
        listener.listener = null;
        executor.runAll();
        assertEquals(1, heard.size());
    }
}
