package game.board;

import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LastLevelTest {

    @Test
    public void winningLevel300ShowsTheEndTexts() {
        // A saved game, played today, with levels 1 to 299 done and level 300 open.
        GameLogic.resetAll();
        GameLogic.lastTime = System.currentTimeMillis();
        // Index i holds level i+1, so index 299 is level 300; 0 leaves a level open, and no entry
        // is -1, so nothing is locked.
        for (int i = 0; i < 300; i++) GameLogic.Board.ids[i] = i < 299 ? 3 : 0;
        GameFileStore.saveGameData(RuntimeEnvironment.getApplication());

        // The map is opened only after the save is written, so it starts from that file.
        GameDriver game = Play.toMap();
        game.tap(630, 636); // level 300, where the map has scrolled to
        game.run(Duration.ofSeconds(8));
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 300"));

        // Level 300's goal (its 10 single-hit tiles) met, with the 3-star score.
        GameLogic.addScore(GameLogic.scoreTarget);
        // The counters are set directly, with no match made; the 12 s that follow cover the win up
        // to the results card.
        GameLogic.Tile.layeredTileCount = 0;
        GameLogic.dirty = true;
        game.run(Duration.ofSeconds(12));
        game.tap(570, 835); // Next
        game.run(Duration.ofSeconds(3));
        String end = GameView.describe();
        // After level 300 the end texts show on the map, with no level 301 opened.
        assertTrue(end, end.startsWith("map") && end.contains("\"Congratulations!\" \"You have finished all 300 levels\""
                + " \"and found the treasures of the pharaohs.\" \"New temples are being uncovered.\" \"Thank you for playing!\""));
    }
}
