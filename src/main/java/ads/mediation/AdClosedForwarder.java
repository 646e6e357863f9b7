/*
 * AdEventListener that keeps a reference to an ad-view adapter but adds no callback methods of its
 * own.
 */
package ads.mediation;

import app.vendor.services.core.ads.listeners.AdEventListener;

import com.google.ads.mediation.AbstractAdViewAdapter;

public final class AdClosedForwarder implements AdEventListener {
   public final AbstractAdViewAdapter adapter;

   public AdClosedForwarder(AbstractAdViewAdapter adapter) {
      this.adapter = adapter;
   }
}
