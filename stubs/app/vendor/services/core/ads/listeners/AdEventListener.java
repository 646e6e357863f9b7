/* Stand-in for an outside SDK (the ad mediation library): not the real library. */
package app.vendor.services.core.ads.listeners;

/** Marks a listener of ad events. */
public interface AdEventListener {
}
