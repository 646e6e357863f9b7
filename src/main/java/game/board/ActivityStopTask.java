/*
 * Runnable that calls the activity's static stopGame when it runs.
 */
package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

public final class ActivityStopTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.stopGame();
   }
}
