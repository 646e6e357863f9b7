/*
 * Relays the ad-loaded event to the adapter: it takes the extras Bundle from the delegate of the
 * adapter's zzb object and passes it to the adapter's zza object through its onBundle method.
 */
package ads.mediation;

import android.os.Bundle;

import app.vendor.services.core.ads.listeners.AdEventAdapter;
import app.vendor.services.core.internal.ads.BundleReceiver;

import com.google.ads.mediation.AbstractAdViewAdapter;

public final class AdLoadedForwarder extends AdEventAdapter {
   public final AbstractAdViewAdapter adapter;

   public AdLoadedForwarder(AbstractAdViewAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onAdLoaded() {
      // Both accessors are checked first, so when either returns null the load event does nothing.
      // zza must then be a BundleReceiver, or the cast fails.
      if (AbstractAdViewAdapter.zzb(this.adapter) != null && AbstractAdViewAdapter.zza(this.adapter) != null) {
         Bundle extras = AbstractAdViewAdapter.zzb(this.adapter).delegate.getExtras();
         ((BundleReceiver)AbstractAdViewAdapter.zza(this.adapter)).onBundle(extras);
      }
   }
}
