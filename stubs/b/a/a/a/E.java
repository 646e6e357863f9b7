/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

/** Tells the listener that a product query timed out. */
public class E implements Runnable {
    private final m listener;

    public E(d client, m listener) { this.listener = listener; }

    @Override
    public void run() { listener.a(x.m, null); }
}
