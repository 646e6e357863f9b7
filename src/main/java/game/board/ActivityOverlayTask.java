/*
 * Runnable that reads the shared GameLogic.difficulty and passes the matching SKU details of the
 * current activity instance to showOverlay.
 */
package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Starts the purchase of the coin pack matching difficulty 0 to 3. Any other value starts nothing.
 */
public final class ActivityOverlayTask implements Runnable {
   @Override
   public final void run() {
      // Copied into a local, so every branch tests one and the same value.
      int difficulty = GameLogic.difficulty;
      if (difficulty == 0) {
         OpenGLES20Activity.instance.showOverlay(OpenGLES20Activity.instance.skuDetails250);
      } else if (difficulty == 1) {
         OpenGLES20Activity.instance.showOverlay(OpenGLES20Activity.instance.skuDetails1000);
      } else if (difficulty == 2) {
         OpenGLES20Activity.instance.showOverlay(OpenGLES20Activity.instance.skuDetails2500);
      } else {
         if (difficulty != 3) {
            return;
         }

         OpenGLES20Activity.instance.showOverlay(OpenGLES20Activity.instance.skuDetails5000);
      }

   }
}
