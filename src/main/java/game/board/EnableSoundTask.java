package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Runnable that shows the banner ad when a level past the tutorials loads, as EnableFullscreenTask does.
 */
public final class EnableSoundTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.setBannerVisible(true);
   }
}
