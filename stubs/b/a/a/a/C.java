/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Queries the products of a type: this stand-in has none on sale. */
public class C implements Callable<Void> {
    private final m listener;

    public C(d client, String skuType, ArrayList<String> skus, Object unused, m listener) {
        this.listener = listener;
    }

    @Override
    public Void call() {
        listener.a(new g(0), new ArrayList<l>());
        return null;
    }
}
