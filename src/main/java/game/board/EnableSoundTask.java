package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Runnable that calls setActive(true), the same call EnableFullscreenTask makes.
 */
public final class EnableSoundTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.setActive(true);
   }
}
