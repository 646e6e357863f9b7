/*
 * Runnable that calls the activity's static resumeGame when it runs.
 */
package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

public final class ActivityResumeTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.resumeGame();
   }
}
