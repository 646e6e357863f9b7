/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

/** The results the client gives without asking the store. */
public final class x {
    public static final g l = new g(-1);   // service disconnected
    public static final g g_3 = new g(5);  // developer error: bad SKU type
    public static final g m = new g(-3);   // service timeout
    public static final g j = new g(6);    // error
    public static final g unavailable = new g(3); // billing unavailable
}
