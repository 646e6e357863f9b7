/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

/** Hears how a consume went. */
public interface i {
    void a(g billingResult, String purchaseToken);
}
