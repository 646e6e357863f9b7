/*
 * Keeps the activity's rewarded ad flags in step with loading. A load clears loading and failed
 * and marks an ad available; a failure clears loading and available, sets failed and logs the
 * error field.
 */
package game.board;

import android.util.Log;

import b.c.b.a.a.j.d;
import b.c.b.a.a.k_2;

import com.teltedex.gemsclassic.OpenGLES20Activity;

public class RewardedAdLoadListener extends d
{

    public RewardedAdLoadListener(OpenGLES20Activity activity) {}

    @Override
    public void a()
    {
        Log.e("AD", "onRewardedVideoAdLoaded()");
        OpenGLES20Activity.rewardAdLoading = false;
        OpenGLES20Activity.rewardAdAvailable = true;
        OpenGLES20Activity.rewardedAdFailed = false;
    }

    @Override
    public void a(k_2 err)
    {
        OpenGLES20Activity.rewardAdLoading = false;
        OpenGLES20Activity.rewardAdAvailable = false;
        OpenGLES20Activity.rewardedAdFailed = true;
        Log.e("AD", "onRewardedVideoAdFailedToLoad() err=" + err.b_4);
    }
}
