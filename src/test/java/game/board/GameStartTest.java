/*
 * Checks that a fresh start loads progress saved beforehand. The coins and level entries are
 * written through the file store, then the in-memory balance is cleared. After the title is
 * tapped, the map must show the saved balance and exactly the levels that were opened.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {

    @Test
    public void startReachesTheLevelMapWithTheSavedProgress() {
        // A saved game: 1234 coins, levels 1 to 3 played (3, 2 and 1 stars) and level 4 open.
        GameLogic.coinBalance = 1234;
        // Entry i is 3 - i for the first four levels (3, 2, 1, 0) and -1 from level 5 on, which is
        // why "5" must be absent from the map.
        for (int i = 0; i < 300; i++) GameLogic.Board.ids[i] = i < 4 ? 3 - i : -1;
        GameFileStore.saveGameData(RuntimeEnvironment.getApplication());
        // Zeroing the balance after the save means a map showing 1234 can only have read it back
        // from the file.
        GameLogic.coinBalance = 0;

        GameDriver game = new GameDriver();
        game.run(Duration.ofSeconds(6));
        assertEquals(1, GameLogic.level);
        assertTrue(GameView.describe(), GameView.describe().contains("\"Tap to start\""));

        game.tap(360, 1000);
        game.run(Duration.ofSeconds(2));
        String seen = GameView.describe();
        assertTrue(seen, seen.startsWith("map coins=1234"));
        for (String level : new String[] {"\"1\"", "\"2\"", "\"3\"", "\"4\""}) {
            assertTrue(seen, seen.contains(level));
        }
        assertTrue(seen, !seen.contains("\"5\""));
    }
}
