package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Runnable that calls setActive(false), the same call DisableSoundTask makes.
 */
public final class ResetSoundTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.setActive(false);
   }
}
