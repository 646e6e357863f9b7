package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HammerBoosterTest {

    @Test
    public void theHammerIsRefusedWithoutTheCoinsThenBoughtAndBreaksTheGemTapped() {
        GameDriver game = Play.open(9);
        GameLogic.coinBalance = 249;
        Play.press(game, GameLogic.boosterButtonLeft);
        // 249 is one short of the 250 price: the press changes nothing.
        assertEquals(249, GameLogic.coinBalance);
        assertEquals(0, GameLogic.bonusCount);

        GameLogic.Tile cell = Play.aRed();
        GameLogic.Ball below = Play.gem(cell.column, cell.gridRow + 1);
        Play.buyArmAndTap(game, GameLogic.boosterButtonLeft, GameLogic.boosterCountLeft, 250, cell);
        assertEquals(0, GameLogic.bonusCount);
        assertTrue(Play.goal(), Play.goalDone() >= 1);
        // Only that gem went: the one under it stayed.
        assertEquals(below, Play.gem(cell.column, cell.gridRow + 1));

        // While the gem above falls into (3,7), broken by the hammer, no gem rests there: a swipe
        // into it finds no gem to trade with and is turned back, though it would line up three.
        for (int column : new int[] {2, 4, 5}) Play.set(column, 7, 6);
        GameLogic.coinBalance = 250;
        Play.press(game, GameLogic.boosterButtonLeft);
        Play.press(game, GameLogic.boosterButtonLeft);
        GameLogic.Tile from = Play.tile(2, 7), to = Play.tile(3, 7);
        game.tap(to.centerX, to.centerY);
        // First every gem is marked falling at each step, then the column falls while the others rest.
        for (int i = 0, still = 0; i < 300 && still < 2; i++) {
            game.frames(1);
            still = Play.gem(2, 7).state == 0 && fallingInto(to) ? still + 1 : 0;
        }
        game.touch(MotionEvent.ACTION_DOWN, from.centerX, from.centerY);
        game.frames(1);
        // No frame between MOVE and UP, so the swipe lands while (3,7) is still empty.
        game.touch(MotionEvent.ACTION_MOVE, to.centerX, to.centerY);
        game.touch(MotionEvent.ACTION_UP, to.centerX, to.centerY);
        game.run(Duration.ofSeconds(3));
        Play.settle(game);
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 9 moves=22"));
    }

    /** A gem falls (state 7) in the last cell above this one. */
    private static boolean fallingInto(GameLogic.Tile cell) {
        float size = GameLogic.Tile.cellSize;
        for (GameLogic.Ball b : GameLogic.Ball.balls) {
            // State 7, within one pixel of the column centre, and strictly between one cell above
            // and the cell's centre.
            if (b.state == 7 && Math.abs(b.posX - cell.centerX) < 1
                    && b.posY > cell.centerY - size + 1 && b.posY < cell.centerY - 1) return true;
        }
        return false;
    }
}
