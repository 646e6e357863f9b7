/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

/** Hears the billing connection's state. */
public interface e {
    void a(g billingResult);

    void a();
}
