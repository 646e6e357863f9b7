/* Stand-in for an outside SDK (the billing library's logger, under its obfuscated name): not the real library. */
package b.c.b.a.e.e;

import android.util.Log;

/** Billing logger. */
public final class b_2 {
    public static void b(String tag, String msg) { Log.w(tag, msg); }
}
