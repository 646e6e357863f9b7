/* Stand-in for an outside SDK (the ad mediation library): not the real library. */
package com.google.ads.mediation;

import android.os.Bundle;

/** An ad view adapter: the receiver of its extras and the view that holds them. */
public abstract class AbstractAdViewAdapter {
    public Object receiver;
    public AdViewHolder view;

    public static Object zza(AbstractAdViewAdapter adapter) { return adapter.receiver; }

    public static AdViewHolder zzb(AbstractAdViewAdapter adapter) { return adapter.view; }

    /** The ad view behind an adapter. */
    public static class AdViewHolder {
        public final Delegate delegate = new Delegate();
    }

    /** Holds the extras of the loaded ad. */
    public static class Delegate {
        private final Bundle extras = new Bundle();

        public Bundle getExtras() { return extras; }
    }
}
