/* Stand-in for an outside SDK (the ad mediation library): not the real library. */
package app.vendor.services.core.ads.listeners;

/** Hears ad events; each does nothing unless overridden. */
public class AdEventAdapter {
    public void onAdLoaded() {}
}
