/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

import java.util.List;

/** Hears the outcome of a purchase flow. */
public interface k {
    void a(g billingResult, List<j> purchases);
}
