/*
 * Runnable that shows the "nonetwork" string, looked up through Widget, as an activity message.
 */
package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

public final class NoNetworkAlertTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.instance.showMessage(Widget.getStringByName("nonetwork"));
   }
}
