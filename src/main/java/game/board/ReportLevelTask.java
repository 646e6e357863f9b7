/*
 * Passes Board.highestFilled plus one to reportLevel, so a value of 4 reports 5.
 */
package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

public final class ReportLevelTask implements Runnable {
   @Override
   public final void run() {
      OpenGLES20Activity.reportLevel(GameLogic.Board.highestFilled + 1);
   }
}
