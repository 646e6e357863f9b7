package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Runnable that has the current activity instance load a rewarded video ad.
 */
public final class ActivityFinishTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.instance.loadRewardedAd();
   }
}
