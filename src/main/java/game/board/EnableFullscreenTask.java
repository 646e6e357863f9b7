package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Runnable that shows the banner ad.
 */
public final class EnableFullscreenTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.setBannerVisible(true);
   }
}
