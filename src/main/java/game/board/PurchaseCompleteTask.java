/*
 * Runnable that shows the Widget string named "purchasecomplete" through the activity's
 * showMessage.
 */
package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

public final class PurchaseCompleteTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.instance.showMessage(Widget.getStringByName("purchasecomplete"));
   }
}
