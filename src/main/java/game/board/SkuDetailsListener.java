/*
 * Receives the coin pack detail query started by BillingSetupListener, storing each known pack's
 * detail object on the activity and its price string in GameLogic.
 */
package game.board;

import android.util.Log;

import com.teltedex.gemsclassic.OpenGLES20Activity;

import b.a.a.a.g;
import b.a.a.a.l;
import b.a.a.a.m;

import java.util.List;

public class SkuDetailsListener implements m
{
    /**
     * Link back to the listener that started the query, used to reach its activity.
     */
    public final BillingSetupListener owner;

    public SkuDetailsListener(BillingSetupListener parent) { this.owner=parent; }

    @Override
    public void a(g billingResult, List<l> skuDetailsList)
    {
        // check if OK and not null
        if(billingResult.a == 0 && skuDetailsList != null)
        {
            // Process the result.
            for(l skuDetails : skuDetailsList)
            {
                String sku = skuDetails.a();
                String price = skuDetails.b.optString("price");
                Log.e("onSkuDetailsResponse()","sku=" + sku + " price=" + price);
                // Ids outside the four packs are ignored, and a repeated id overwrites the earlier
                // entry.
                if("com.teltedex.gemsclassic.coins250".equals(sku))
                {
                    owner.activity.skuDetails250 = skuDetails;
                    GameLogic.price250 = price;
                }
                else if("com.teltedex.gemsclassic.coins1000".equals(sku))
                {
                    owner.activity.skuDetails1000 = skuDetails;
                    GameLogic.price1000 = price;
                }
                else if("com.teltedex.gemsclassic.coins2500".equals(sku))
                {
                    owner.activity.skuDetails2500 = skuDetails;
                    GameLogic.price2500 = price;
                }
                else if("com.teltedex.gemsclassic.coins5000".equals(sku))
                {
                    owner.activity.skuDetails5000 = skuDetails;
                    GameLogic.price5000 = price;
                }
            }
            // Set after any successful response, even for an empty list or one with no known ids.
            OpenGLES20Activity.skuDetailsLoaded = true;
        }
        else
        {
            Log.e("onSkuDetailsResponse()", "billingResult.getResponseCode() = " + billingResult.a);
        }
    }
}
