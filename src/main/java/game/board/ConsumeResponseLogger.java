/*
 * Same logging consume callback as ConsumeResponseListener, but built from a BillingSetupListener,
 * which it ignores.
 */
package game.board;

import android.util.Log;

import b.a.a.a.g;
import b.a.a.a.i;

public class ConsumeResponseLogger implements i
{
    public ConsumeResponseLogger(BillingSetupListener listener) {}

    @Override
    public void a(g result, String purchaseToken) { Log.e("onConsumeResponse","billingResult="+result.a); }
}
