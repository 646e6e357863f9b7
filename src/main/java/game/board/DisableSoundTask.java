package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Runnable that calls setActive(false) on the activity.
 */
public final class DisableSoundTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.setActive(false);
   }
}
