/*
 * Sends Board.bonusCount, then highestFilled plus one, then the coin balance to the activity's
 * reportProgress.
 */
package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

public final class ReportProgressTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.instance.reportProgress(GameLogic.Board.bonusCount, GameLogic.Board.highestFilled + 1, GameLogic.coinBalance);
   }
}
