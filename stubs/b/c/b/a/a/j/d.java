/* Stand-in for an outside SDK (the ad library, under its obfuscated names): not the real library. */
package b.c.b.a.a.j;

/** Hears how a rewarded ad's load went. */
public class d {
    /** Loaded. */
    public void a() {}

    /** Failed to load. */
    public void a(b.c.b.a.a.k_2 error) {}
}
