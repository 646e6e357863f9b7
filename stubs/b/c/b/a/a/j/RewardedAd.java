/* Stand-in for an outside SDK (the ad library's rewarded ad): not the real library. */
package b.c.b.a.a.j;

import android.app.Activity;
import android.content.Context;

/** A rewarded video ad with no ad network behind it: it loads at once and plays nothing. */
public class RewardedAd {
    private boolean loaded;
    private d loadCallback;

    public RewardedAd(Context context) {}

    /** Loads the ad; the callback hears at once that it is loaded. */
    public void loadAd(d callback) {
        loadCallback = callback;
        loaded = true;
        callback.a();
    }

    public boolean isLoaded() { return loaded; }

    /** Shows the ad: the callback hears opened, reward earned and closed, in that order. */
    public void show(Activity activity, c callback) {
        loaded = false;
        callback.b();
        callback.a(new a_2());
        callback.a();
    }

    /** Replaces the spent ad: loads again, and the load callback hears of it. */
    public void f() {
        if (loadCallback != null) loadAd(loadCallback);
    }
}
