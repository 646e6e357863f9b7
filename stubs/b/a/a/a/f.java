/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

/** Purchase flow parameters: the product to buy. */
public class f {
    public final l skuDetails;

    public f(l skuDetails) { this.skuDetails = skuDetails; }
}
