/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

/** Hears how an acknowledgement went. */
public interface b_2 {
    void a(g billingResult);
}
