/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

import java.util.List;

/** Hears the products a query found. */
public interface m {
    void a(g billingResult, List<l> skuDetails);
}
