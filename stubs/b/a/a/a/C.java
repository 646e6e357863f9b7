/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Queries the products of a type: none are on sale, unless a test has set d.testStorePays, when
 * each product asked for is on sale at a made-up price. The listener hears it on the main thread.
 */
public class C implements Callable<Void> {
    private final m listener;
    private final ArrayList<String> skus;

    public C(d client, String skuType, ArrayList<String> skus, Object unused, m listener) {
        this.listener = listener;
        this.skus = skus;
    }

    @Override
    public Void call() throws JSONException {
        final List<l> onSale = new ArrayList<l>();
        if (d.testStorePays) {
            for (String sku : skus) onSale.add(new l(sku, new JSONObject().put("price", "$" + (onSale.size() + 1) + ".99")));
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new g(0), onSale));
        return null;
    }
}
