package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Runnable that calls setActive(true) on the activity.
 */
public final class EnableFullscreenTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.setActive(true);
   }
}
