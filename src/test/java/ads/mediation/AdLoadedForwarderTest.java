/*
 * Checks that AdLoadedForwarder hands the extras of an adapter's ad view to the adapter's
 * BundleReceiver when an ad loads.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import app.vendor.services.core.internal.ads.BundleReceiver;

import com.google.ads.mediation.AbstractAdViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdLoadedForwarderTest {

    @Test
    public void loadedAdPassesItsExtrasToTheReceiver() {
        // A one-slot array lets the lambda record what the receiver got.
        Bundle[] received = {null};
        AbstractAdViewAdapter adapter = new AbstractAdViewAdapter() {};
        adapter.receiver = (BundleReceiver) extras -> received[0] = extras;
        AdLoadedForwarder forwarder = new AdLoadedForwarder(adapter);

        forwarder.onAdLoaded();
        // With no view on the adapter, the receiver is left holding null.
        assertNull(received[0]);

        // Once a view holder exists, its delegate's extras are the bundle passed on.
        adapter.view = new AbstractAdViewAdapter.AdViewHolder();
        adapter.view.delegate.getExtras().putString("network", "test");
        forwarder.onAdLoaded();
        assertEquals("test", received[0].getString("network"));
    }
}
