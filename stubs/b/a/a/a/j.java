/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

import java.util.List;

/** A purchase. */
public class j {
    private final String token;
    private final int state;

    public j(String purchaseToken) { this(purchaseToken, 1); }

    public j(String purchaseToken, int purchaseState) { token = purchaseToken; state = purchaseState; }

    /** The purchase state: 1 purchased, 2 pending. */
    public int c() { return state; }

    /** The purchase token. */
    public String b() { return token; }

    /** The purchases a query found. */
    public static class a_2 {
        public List<j> a;

        public a_2(g billingResult, List<j> purchases) { a = purchases; }
    }
}
