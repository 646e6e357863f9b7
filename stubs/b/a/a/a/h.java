/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

/** Consume parameters: the purchase token. */
public class h {
    public String a;

    public h(Object unused) {}
}
