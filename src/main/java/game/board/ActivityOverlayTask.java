package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Shows the overlay matching difficulty 0 to 3. Any other value shows nothing.
 */
public final class ActivityOverlayTask implements Runnable {
   @Override
   public final void run() {
      int difficulty = GameLogic.difficulty;
      if (difficulty == 0) {
         OpenGLES20Activity.instance.showOverlay(OpenGLES20Activity.instance.firstOverlay);
      } else if (difficulty == 1) {
         OpenGLES20Activity.instance.showOverlay(OpenGLES20Activity.instance.secondOverlay);
      } else if (difficulty == 2) {
         OpenGLES20Activity.instance.showOverlay(OpenGLES20Activity.instance.thirdOverlay);
      } else {
         if (difficulty != 3) {
            return;
         }

         OpenGLES20Activity.instance.showOverlay(OpenGLES20Activity.instance.fourthOverlay);
      }

   }
}
