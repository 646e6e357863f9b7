package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Runnable that pauses the game through the activity.
 */
public final class ActivityPauseTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.pauseGame();
   }
}
