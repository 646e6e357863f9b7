/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Billing client with no store behind it: connecting reports billing as unavailable, it is
 * never ready, and nothing is owned or on sale (unless a test sets testStorePays).
 */
public class d extends c {
    /**
     * Set only by a test's own call: clients made after it connect, list the four coin packs and
     * report each purchase as bought. No code of the game sets it.
     */
    public static boolean testStorePays;

    public boolean m;
    boolean ready;
    g state = x.l;
    private ExecutorService executor;

    private final k purchasesListener;

    /** The purchases listener is called only when a test has set testStorePays. */
    public d(Context context, k purchasesListener) { this.purchasesListener = purchasesListener; }

    @Override
    public void a(e listener) {
        ready = testStorePays;
        state = ready ? new g(0) : x.unavailable;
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
    public void a(a params, b_2 listener) {
        listener.a(ready ? new g(0) : x.l);
    }

    /** Under testStorePays the purchase is bought, and the listener hears it later on the main thread. */
    @Override
    public g a(Activity activity, f params) {
        if (!ready) return x.l;
        final j bought = new j("token." + params.skuDetails.a());
        new Handler(Looper.getMainLooper()).post(() -> purchasesListener.a(new g(0), Collections.singletonList(bought)));
        return new g(0);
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
