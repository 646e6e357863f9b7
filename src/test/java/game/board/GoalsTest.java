/*
 * Plays level 1 with the moves the game's own hint finds until the level ends. After each swap it
 * checks that the red counter never drops and that the swap used one of the 20 moves. The level
 * must finish at 10/10.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoalsTest {

    @Test
    public void theRedsCollectedCountUpToTheGoalAndEndTheLevel() {
        GameDriver game = Play.open(1);
        assertEquals("0/10", Play.goal());
        int swaps = 0;
        int collected = 0;
        // Play the moves the game's hint finds; with none, the idle board reshuffles.
        for (int tries = 0; tries < 30 && !GameLogic.isGameOver(); tries++) {
            if (!GameLogic.Ball.hasPossibleMove()) {
                game.run(Duration.ofSeconds(3));
                continue;
            }
            float c = GameLogic.Tile.cellSize;
            // Offsets indexed by hintType, one cell each: 0 up, 1 down, 2 left, 3 right; for
            // example, hintType 3 swipes from the hinted gem to the cell on its right.
            float[][] step = {{0, -c}, {0, c}, {-c, 0}, {c, 0}};
            float x = GameLogic.Ball.hintX;
            float y = GameLogic.Ball.hintY;
            int d = GameLogic.Ball.hintType;
            game.swipe(x, y, x + step[d][0], y + step[d][1]);
            game.run(Duration.ofSeconds(1));
            Play.settle(game);
            swaps++;
            assertTrue(Play.goal(), Play.goalDone() >= collected);
            collected = Play.goalDone();
            // Only counted swaps spend moves, so after the third swap the line must start "level 1
            // moves=17".
            assertTrue(GameView.describe(), GameView.describe().startsWith("level 1 moves=" + (20 - swaps)));
        }
        assertEquals("10/10", Play.goal());
        assertTrue(GameLogic.isGameOver());
    }
}
