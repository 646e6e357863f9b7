/*
 * Checks the colour bomb that level 9 places at (6,5); the level's goal reads 0/20. The gem above
 * the bomb is turned red, the reds are counted, and the bomb is swiped up into it. After four
 * seconds the test expects 21 moves left, the bomb's kind changed, at least min(20, reds)
 * collected, and a 15 ms vibration.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpecialTest {

    @Test
    public void aColourBombSwappedWithARedStrikesEveryRed() {
        // Level 9 ("collect 20 reds") places a colour bomb at column 6, row 5.
        GameDriver game = Play.open(9);
        GameLogic.Ball bomb = Play.gem(6, 5);
        assertEquals(10, bomb.kind);
        assertEquals("0/20", Play.goal());
        // Gives the upward swipe a red partner to swap with.
        Play.set(6, 4, 0);
        int reds = 0;
        for (GameLogic.Ball b : GameLogic.Ball.balls) if (b.kind == 0) reds++;

        // It needs no match: the swap is taken, costs a move, and every red is struck.
        Play.swipe(game, 6, 5, 0);
        game.run(Duration.ofSeconds(4));
        String seen = GameView.describe();
        assertTrue(seen, seen.startsWith("level 9 moves=21"));
        assertNotEquals(10, bomb.kind);
        // min caps the expectation at the goal's 20 when more reds were on the board.
        assertTrue(seen, Play.goalDone() >= Math.min(20, reds));
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
    }
}
