/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Billing client with no store behind it: connecting reports billing as unavailable, it is
 * never ready, and nothing is owned or on sale.
 */
public class d extends c {
    public boolean m;
    boolean ready;
    g state = x.l;
    private ExecutorService executor;

    /** The purchases listener is never called: nothing can be bought. */
    public d(Context context, k purchasesListener) {}

    @Override
    public void a(e listener) {
        state = x.unavailable;
        listener.a(state);
    }

    @Override
    public void a() {
        ready = false;
        state = x.l;
        if (executor != null) executor.shutdownNow();
    }

    @Override
    public void a(h params, i listener) {
        listener.a(ready ? new g(0) : x.l, params.a);
    }

    @Override
    public g a(Activity activity, f params) {
        return ready ? x.j : x.l;
    }

    /** Is the client connected and ready. */
    public boolean b() { return ready; }

    /** The result of the last connection attempt. */
    public g c() { return state; }

    /** Runs a job in the background; null when the client is not ready. */
    public Future<?> a(Callable<?> job, long timeoutMillis, Runnable onTimeout) {
        if (!ready) return null;
        if (executor == null) executor = Executors.newSingleThreadExecutor();
        return executor.submit(job);
    }
}
