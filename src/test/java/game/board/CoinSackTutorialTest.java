package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinSackTutorialTest {

    @Test
    public void theSackIsTappedThenTheFreeHammerAndThenSwapsAreTaken() {
        // Level 4: "***b***", the coin sack at column 3 of the top row, random gems elsewhere.
        GameDriver game = Play.open(4);
        GameLogic.Tile sack = Play.tile(3, 0);
        assertEquals(17, Play.gem(3, 0).kind);
        // Rows of 0 1 0 1 0 1 0 and 2 3 2 3 2 3 2 hold no match; a red at column 1, row 5 lines up
        // three reds in row 6 when it moves down.
        for (GameLogic.Tile t : GameLogic.Tile.tiles) {
            // Even rows alternate kinds 0 and 1, odd rows 2 and 3, so no three match in either
            // direction.
            if (t != sack) Play.set(t.column, t.gridRow, t.column % 2 + 2 * (t.gridRow % 2));
        }
        Play.set(1, 5, 0);
        game.frames(2);

        Play.swipe(game, 1, 5, 1);
        game.run(Duration.ofSeconds(2));
        // The first swipe is turned back: the red is still at (1,5) and moves remain 20.
        assertEquals(0, Play.gem(1, 5).kind);
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 4 moves=20 coins=100"));

        game.tap(sack.centerX, sack.centerY);
        game.run(Duration.ofSeconds(5));
        String seen = GameView.describe();
        // Tapping the sack raises the balance above the 100 before.
        assertTrue(seen, GameLogic.coinBalance > 100 && seen.contains("\"FREE\""));
        assertTrue(seen, seen.contains(Widget.getStringByName("hintline1_level4b")));
        int coins = GameLogic.coinBalance;

        Play.press(game, GameLogic.boosterButtonLeft);
        game.run(Duration.ofSeconds(1));
        assertEquals(1, GameLogic.bonusCount);
        // The hammer was taken free: one bonus, balance unchanged.
        assertEquals(coins, GameLogic.coinBalance);

        Play.swipe(game, 1, 5, 1);
        game.run(Duration.ofSeconds(3));
        // The same swipe now counts and costs a move: 19.
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 4 moves=19"));
    }
}
