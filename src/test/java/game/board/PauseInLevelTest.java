/*
 * Opens level 1 and taps the pause button, then checks the menu's texts. It turns sound off with
 * its button, then quits. It expects the map with level 1's number and no menu left.
 */
package game.board;

import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PauseInLevelTest {

    @Test
    public void thePauseMenuInALevelTogglesSettingsAndQuitsToTheMap() {
        GameDriver game = Play.toMap();
        game.tap(90, 400);
        game.run(Duration.ofSeconds(8));
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 1"));

        // The pause button at the top left opens the menu over the board.
        game.tap(74, 194);
        game.run(Duration.ofSeconds(2));
        assertTrue(GameView.describe(), GameView.describe().contains("\"Level 1\" \"Sound on\" \"Music on\" \"Hints on\" \"Quit\" \"Continue\""));
        // Tapping the first toggle must flip its label from "Sound on" to "Sound off".
        game.tap(108, 530);
        game.run(Duration.ofSeconds(1));
        assertTrue(GameView.describe(), GameView.describe().contains("\"Sound off\""));

        // Quit; the map must show level 1's number and no "Quit" left from the menu.
        game.tap(157, 762);
        game.run(Duration.ofSeconds(3));
        String map = GameView.describe();
        assertTrue(map, map.startsWith("map") && map.contains("\"1\"") && !map.contains("Quit"));
    }
}
