/* Stand-in for an outside SDK (the ad library, under its obfuscated names): not the real library. */
package b.c.b.a.a;

/** An error while loading an ad. */
public class k_2 {
    public int a;
    public String b_4;

    public k_2(int code, String message) { a = code; b_4 = message; }
}
