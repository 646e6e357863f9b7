/*
 * Checks that a 500-coin daily reward shows when the map opens two days after the last visit with
 * level 10 open, is paid once on the thanks button, and is saved, so a same-day restart shows no
 * reward and keeps the coins.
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
public class DailyRewardTest {

    @Test
    public void aDayAwayWithLevel10OpenPaysTheRewardOnceAndSavesIt() {
        // Levels 1 to 9 played and 10 open, 100 coins, the last visit two days ago.
        GameLogic.resetAll();
        for (int i = 0; i < 300; i++) GameLogic.Board.ids[i] = i < 10 ? 0 : -1;
        // 86400000 ms is one day, so lastTime lies two days back.
        GameLogic.lastTime = System.currentTimeMillis() - 2 * 86400000L;
        GameFileStore.saveGameData(RuntimeEnvironment.getApplication());

        GameDriver game = Play.toMap();
        String seen = GameView.describe();
        assertTrue(seen, seen.startsWith("map coins=100") && seen.endsWith("\"500\" \"Daily reward\" \"Thank you!\""));
        Play.press(game, GameLogic.thanksButton);
        game.run(Duration.ofSeconds(1));
        // 100 + 500 = 600, and the button is then cleared.
        assertTrue(GameView.describe(), GameView.describe().startsWith("map coins=600"));
        assertEquals(0, GameLogic.thanksButton.state);

        // Started again the same day: the coins were saved and no reward shows.
        game.controller.pause().stop().destroy();
        GameLogic.level = 0;
        GameLogic.coinBalance = 0;
        GameDriver again = Play.toMap();
        seen = GameView.describe();
        assertTrue(seen, seen.startsWith("map coins=600") && !seen.contains("Daily reward"));
    }
}
