/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

/** Acknowledge parameters: the purchase token. */
public class a {
    public String a;

    public a(Object unused) {}
}
