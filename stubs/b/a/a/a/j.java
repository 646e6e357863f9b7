/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

import java.util.List;

/** A purchase. */
public class j {
    private final String token;

    public j(String purchaseToken) { token = purchaseToken; }

    /** The purchase token. */
    public String b() { return token; }

    /** The purchases a query found. */
    public static class a_2 {
        public List<j> a;

        public a_2(g billingResult, List<j> purchases) { a = purchases; }
    }
}
