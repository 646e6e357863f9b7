/*
 * Checks the middle booster on level 9. It counts red gems (kind 0) sharing a row or column with a
 * chosen red tile, then buys the booster, arms it and taps that tile. It expects blueGems at 0 and
 * at least that many reds collected.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RowAndColumnBoosterTest {

    @Test
    public void theSecondBoosterClearsTheRowAndColumnOfTheGemTapped() {
        GameDriver game = Play.open(9);
        GameLogic.Tile cell = Play.aRed();
        int reds = 0;
        for (GameLogic.Tile t : GameLogic.Tile.tiles) {
            // The tapped cell matches both tests, so it is counted once.
            if ((t.column == cell.column || t.gridRow == cell.gridRow) && Play.gem(t.column, t.gridRow).kind == 0) reds++;
        }
        Play.buyArmAndTap(game, GameLogic.boosterButtonMiddle, GameLogic.boosterCountMiddle, 500, cell);
        assertEquals(0, GameLogic.blueGems);
        assertTrue(Play.goal(), Play.goalDone() >= reds);
    }
}
