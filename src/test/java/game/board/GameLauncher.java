package game.board;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Start command (README): runs the game as a player would and prints what the player sees after
 * the start and after each input of -Dinput="x,y x1,y1>x2,y2 ...".
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncher {

    @Test
    public void play() {
        GameDriver game = new GameDriver();
        // Six seconds reaches the "Tap to start" screen, as in GameStartTest.
        game.run(Duration.ofSeconds(6));
        System.out.println("start: " + GameView.describe());
        String input = System.getProperty("input", "").trim();
        // An empty or missing property runs no steps. Steps are split on whitespace.
        for (String step : input.isEmpty() ? new String[0] : input.split("\\s+")) {
            String[] ends = step.split(">");
            float[] a = point(ends[0]);
            // "x,y" is a tap and "a>b" a swipe. A part after a second '>' is ignored.
            if (ends.length == 1) {
                game.tap(a[0], a[1]);
            } else {
                float[] b = point(ends[1]);
                game.swipe(a[0], a[1], b[0], b[1]);
            }
            game.run(Duration.ofSeconds(3));
            System.out.println(step + ": " + GameView.describe());
        }
    }

    private static float[] point(String xy) {
        String[] p = xy.split(",");
        // A point without a comma throws ArrayIndexOutOfBoundsException.
        return new float[] {Float.parseFloat(p[0]), Float.parseFloat(p[1])};
    }
}
