package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HammerBoosterTest {

    @Test
    public void theHammerIsRefusedWithoutTheCoinsThenBoughtAndBreaksTheGemTapped() {
        GameDriver game = Play.open(9);
        GameLogic.score3 = 249;
        Play.press(game, GameLogic.boosterButtonLeft);
        assertEquals(249, GameLogic.score3);
        assertEquals(0, GameLogic.bonusCount);

        GameLogic.Tile cell = Play.aRed();
        GameLogic.Ball below = Play.gem(cell.column, cell.gridRow + 1);
        Play.buyArmAndTap(game, GameLogic.boosterButtonLeft, GameLogic.boosterCountLeft, 250, cell);
        assertEquals(0, GameLogic.bonusCount);
        assertTrue(Play.goal(), Play.goalDone() >= 1);
        // Only that gem went: the one under it stayed.
        assertEquals(below, Play.gem(cell.column, cell.gridRow + 1));
    }
}
