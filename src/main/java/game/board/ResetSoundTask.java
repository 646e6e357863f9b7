package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Runnable that hides the banner ad when the board is cleared, as DisableSoundTask does.
 */
public final class ResetSoundTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.setBannerVisible(false);
   }
}
