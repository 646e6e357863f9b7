/* Stand-in for an outside SDK (the ad library's banner view): not the real library. */
package b.c.b.a.a;

import android.content.Context;
import android.view.View;

/** A banner ad with no ad network behind it: an empty view that reports loaded at once. */
public class AdView extends View {
    private c_2 listener;

    public AdView(Context context) { super(context); }

    public void setAdListener(c_2 adListener) { listener = adListener; }

    /** Loads the banner; the listener hears at once that it is loaded. */
    public void loadAd() {
        if (listener != null) listener.e();
    }
}
