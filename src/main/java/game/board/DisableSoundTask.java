package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Runnable that hides the banner ad when a tutorial level (1 or 2) loads.
 */
public final class DisableSoundTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.setBannerVisible(false);
   }
}
