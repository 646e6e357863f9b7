/*
 * Runnable that shows the Widget string named "purchasepending" through the activity's
 * showMessage.
 */
package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

public final class PurchasePendingTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.instance.showMessage(Widget.getStringByName("purchasepending"));
   }
}
