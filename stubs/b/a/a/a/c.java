/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

import android.app.Activity;

/** Billing client. */
public abstract class c {
    /** Starts the connection; the listener hears how it went. */
    public abstract void a(e listener);

    /** Ends the connection. */
    public abstract void a();

    /** Consumes a purchase. */
    public abstract void a(h params, i listener);

    /** Acknowledges a purchase. */
    public abstract void a(a params, b_2 listener);

    /** Launches the purchase flow; its outcome goes to the client's purchases listener. */
    public abstract g a(Activity activity, f params);
}
