package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Runnable that opens the game's store page through the activity.
 */
public final class ActivityPauseTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.openStorePage();
   }
}
