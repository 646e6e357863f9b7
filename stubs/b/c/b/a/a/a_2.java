/* Stand-in for an outside SDK (the ad library, under its obfuscated names): not the real library. */
package b.c.b.a.a;

/** An ad error. */
public class a_2 {
}
