/* Stand-in for an outside SDK (the ad library, under its obfuscated names): not the real library. */
package b.c.b.a.a.j;

/** Hears a shown rewarded ad. */
public abstract class c {
    /** Opened. */
    public void b() {}

    /** Closed. */
    public void a() {}

    /** Failed to show. */
    public void a(b.c.b.a.a.a_2 error) {}

    /** Earned its reward. */
    public void a(a_2 reward) {}
}
