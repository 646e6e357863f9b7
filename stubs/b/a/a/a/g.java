/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

/** Billing result: a response code, 0 meaning OK. */
public class g {
    public int a;

    public g(int responseCode) { a = responseCode; }
}
