package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Runnable that hides the banner ad.
 */
public final class DisableFullscreenTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.setBannerVisible(false);
   }
}
