/* Stand-in for an outside SDK (the ad mediation library): not the real library. */
package app.vendor.services.core.internal.ads;

import android.os.Bundle;

/** Takes an ad's extras. */
public interface BundleReceiver {
    void onBundle(Bundle extras);
}
