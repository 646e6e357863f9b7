/* Stand-in for an outside SDK (the ad library, under its obfuscated names): not the real library. */
package b.c.b.a.a;

/** Hears a banner ad's events; each does nothing unless overridden. */
public class c_2 {
    /** Closed. */
    public void a() {}

    /** Failed to load. */
    public void a(int errorCode) {}

    /** Left the application. */
    public void d() {}

    /** Loaded. */
    public void e() {}

    /** Opened. */
    public void f() {}
}
