/* Stand-in for an outside SDK (the ad library, under its obfuscated names): not the real library. */
package b.c.b.a.a.j;

/** The reward a rewarded ad earned. */
public class a_2 {
}
