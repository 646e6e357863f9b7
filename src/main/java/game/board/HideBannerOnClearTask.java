package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Runnable that hides the banner ad when the board is cleared, as HideLevelBannerTask does.
 */
public final class HideBannerOnClearTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.setBannerVisible(false);
   }
}
