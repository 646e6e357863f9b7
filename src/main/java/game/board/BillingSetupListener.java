/*
 * Handles the outcome of connecting to billing and the loss of that connection, keeping the
 * connection flags on OpenGLES20Activity current. When the result's code a is 0, it marks setup as
 * OK, fetches the owned in-app purchases and consumes each one. It then asks for details of the
 * four coin packs, which SkuDetailsListener stores. On disconnect it calls a() on the client and
 * clears the activity's reference to it.
 */
package game.board;

import android.text.TextUtils;
import android.util.Log;

import com.teltedex.gemsclassic.OpenGLES20Activity;

import b.a.a.a.C;
import b.a.a.a.E;
import b.a.a.a.c;
import b.a.a.a.d;
import b.a.a.a.e;
import b.a.a.a.g;
import b.a.a.a.h;
import b.a.a.a.j;
import b.a.a.a.q;
import b.a.a.a.x;
import b.c.b.a.e.e.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BillingSetupListener implements e
{
    /**
     * Used to fetch and clear the activity's billing client; SkuDetailsListener reaches it through
     * owner to store details.
     */
    public final OpenGLES20Activity activity;

    public BillingSetupListener(OpenGLES20Activity parent) { this.activity = parent; }

    @Override
    public void a(g billingResult)
    {
        // The billing client is ready. You can query purchases here.
        OpenGLES20Activity.billingConnecting = false;
        // Connected is set for any result code, but only code 0 goes on to the queries below;
        // otherwise billingSetupOk is left unchanged.
        OpenGLES20Activity.billingConnected = true;
        Log.e("initBillingClient()", "onBillingSetupFinished()");
        if(billingResult.a == 0)
        {
            OpenGLES20Activity.billingSetupOk = true;

            Log.e("onBillingSetupFinished", "BillingClient.BillingResponseCode.OK");

            // query the owned in-app purchases
            d billingClient = (d) OpenGLES20Activity.getBillingClient(this.activity);
            j.a_2 purchasesResult;
            if(!billingClient.b())
            {
                // When billingClient.b() returns false, no query is made and a result with a null
                // list is used, so nothing is consumed.
                purchasesResult = new j.a_2(x.l, null);
            }
            else if(TextUtils.isEmpty("inapp"))
            {
                b_2.b("BillingClient", "Please provide a valid SKU type.");
                purchasesResult = new j.a_2(x.g_3, null);
            }
            else
            {
                final String skuType = "inapp";
                // The query waits at most 5 s in future.get, blocking whatever thread runs this
                // callback.
                Future future = billingClient.a(new q(billingClient, skuType), 5000L, null);  // 5 seconds
                try
                {
                    purchasesResult = (j.a_2) future.get(5000, TimeUnit.MILLISECONDS);  // 5 seconds
                }
                catch(TimeoutException | CancellationException e)
                {
                    // A timeout or cancellation and any other failure give different result
                    // objects, both with a null list.
                    purchasesResult = new j.a_2(x.m, null);
                }
                catch(Exception e)
                {
                    purchasesResult = new j.a_2(x.j, null);
                }
            }
            final List<j> purchases = purchasesResult.a;

            // consume every owned purchase
            if(purchases != null)
            {
                for(j purchase : purchases)
                {
                    String key = purchase.b();
                    // A purchase without a token throws out of this callback, which skips the
                    // remaining purchases and the detail query.
                    if(key==null)throw new IllegalArgumentException("Purchase token must be set");
                    h params=new h(null);
                    params.a = key;
                    // Each consume request reports to a ConsumeResponseLogger, which only logs the
                    // code.
                    OpenGLES20Activity.getBillingClient(this.activity).a(params,new ConsumeResponseLogger(this));
                }
            }

            List<String> skuList = new ArrayList<>();
            skuList.add("com.teltedex.gemsclassic.coins250");
            skuList.add("com.teltedex.gemsclassic.coins1000");
            skuList.add("com.teltedex.gemsclassic.coins2500");
            skuList.add("com.teltedex.gemsclassic.coins5000");
            ArrayList<String> skuParams = new ArrayList<String>(skuList);

            // query the details of the coin packs
            c client = OpenGLES20Activity.getBillingClient(this.activity);
            SkuDetailsListener skuDetailsListener = new SkuDetailsListener(this);
            d skuClient = (d) client;
            g skuResult;
            if(!skuClient.b())
            {
                skuResult = x.l;
            }
            else if(TextUtils.isEmpty("inapp"))
            {
                b_2.b("BillingClient", "Please fix the input params. SKU type can't be empty.");
                skuResult = x.g_3;
            }
            else
            {
                // A non-null return ends this method without calling the listener here. Otherwise
                // skuClient.c() supplies the result, which is passed on with a null list, so the
                // listener only logs its code.
                if(skuClient.a(new C(skuClient, "inapp", skuParams, null, skuDetailsListener), 30000L, new E(skuClient, skuDetailsListener)) != null)
                {
                    return;
                }
                skuResult = skuClient.c();
            }
            skuDetailsListener.a(skuResult, null);
        }
    }

    @Override
    public void a()
    {
        // reset flags
        OpenGLES20Activity.billingConnected = false;
        OpenGLES20Activity.billingConnecting = false;

        // The client is called before the reference is cleared, because getBillingClient reads
        // that reference.
        OpenGLES20Activity.getBillingClient(this.activity).a();
        OpenGLES20Activity.setBillingClient(this.activity, null);

        Log.e("initBillingClient()", "onBillingServiceDisconnected()");
    }
}
