package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Runnable that asks the current activity instance to finish the game.
 */
public final class ActivityFinishTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.instance.finishGame();
   }
}
