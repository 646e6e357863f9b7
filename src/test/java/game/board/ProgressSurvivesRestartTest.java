package game.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressSurvivesRestartTest {

    @Test
    public void progressAndSettingsSavedOnLeavingAreLoadedAtTheNextStart() {
        GameDriver game = Play.toMap();
        // Progress as play leaves it: 2500 coins, levels 1 and 2 won with 3 and 1 stars, level 3
        // open, and a stock of 1, 2 and 3 boosters.
        GameLogic.coinBalance = 2500;
        GameLogic.Board.ids[0] = 3;
        GameLogic.Board.ids[1] = 1;
        GameLogic.Board.ids[2] = 0;
        GameLogic.bonusCount = 1;
        GameLogic.blueGems = 2;
        GameLogic.boostThreeUses = 3;
        // Sound and music off in the options menu, which is then closed.
        game.tap(53, 1223);
        game.run(Duration.ofSeconds(2));
        game.tap(108, 530);
        game.tap(108, 639);
        // The three taps are queued before one run, turning sound and music off and closing the
        // menu.
        game.tap(157, 762);
        game.run(Duration.ofSeconds(2));
        // Tearing down the activity is the leaving that writes the save.
        game.controller.pause().stop().destroy();

        // A new process: the game's statics start afresh (level 0 is "not built").
        GameLogic.level = 0;
        GameLogic.soundState = 0;
        GameLogic.alignMode = 0;
        GameDriver again = Play.toMap();
        String map = GameView.describe();
        // Level 3's number is shown and level 4's is not, as it is locked.
        assertTrue(map, map.startsWith("map coins=2500") && map.contains("\"3\"") && !map.contains("\"4\""));
        // Level 4 was never written, so it stays -1.
        assertArrayEquals(new int[] {3, 1, 0, -1}, java.util.Arrays.copyOf(GameLogic.Board.ids, 4));
        assertArrayEquals(new int[] {1, 2, 3},
                new int[] {GameLogic.bonusCount, GameLogic.blueGems, GameLogic.boostThreeUses});
        again.tap(53, 1223);
        again.run(Duration.ofSeconds(2));
        assertTrue(GameView.describe(), GameView.describe().contains("\"Sound off\" \"Music off\""));
    }
}
