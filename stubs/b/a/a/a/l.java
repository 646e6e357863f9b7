/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

import org.json.JSONObject;

/** A product on sale. */
public class l {
    private final String sku;
    public JSONObject b;

    public l(String sku, JSONObject details) { this.sku = sku; b = details; }

    /** The product id. */
    public String a() { return sku; }
}
