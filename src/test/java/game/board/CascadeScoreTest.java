package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CascadeScoreTest {

    /** The score gained in each frame where it rose, over the next few seconds. */
    private static List<Integer> steps(GameDriver game) {
        // Any change between frames is recorded. 240 frames at 16 ms is about 3.8 seconds.
        List<Integer> steps = new ArrayList<>();
        int last = GameLogic.levelScore;
        for (int i = 0; i < 240; i++) {
            game.frames(1);
            if (GameLogic.levelScore != last) steps.add(GameLogic.levelScore - last);
            last = GameLogic.levelScore;
        }
        return steps;
    }

    @Test
    public void aCascadeScoresMoreThanTheMoveAndTheNextMoveStartsAgain() {
        // Level 5, column 0 holds rows 1 to 5.
        GameDriver game = Play.open(5);
        Play.blocks();
        // Colour 4 at rows 2, 3 and 5 of column 0; (0,5) swiped up lines up rows 2 to 4. The red
        // at (0,1) then falls to (0,4) beside the reds at (1,4) and (2,4): a second match.
        Play.set(0, 2, 4);
        Play.set(0, 3, 4);
        Play.set(0, 4, 1);
        Play.set(0, 5, 4);
        Play.set(0, 1, 0);
        Play.set(1, 4, 0);
        Play.set(2, 4, 0);
        Play.swipe(game, 0, 5, 0);
        List<Integer> steps = steps(game);
        // Three gems at 10 each, then each gem of the cascade at one and a half times that.
        assertEquals(steps.toString(), 30, (int) steps.get(0));
        // A cascade step of three or more gems at 15 each: 45, 60, and so on, always a multiple of
        // 15.
        assertTrue(steps.toString(), steps.get(1) >= 45 && steps.get(1) % 15 == 0);
        Play.settle(game);
        // Depth returns to 0 once the board settles, so the next move scores single again.
        assertEquals(0, GameLogic.getCascadeDepth());

        // The next move's match counts single again.
        Play.blocks();
        Play.set(0, 3, 4);
        Play.set(1, 3, 4);
        Play.set(2, 2, 4);
        Play.swipe(game, 2, 2, 1);
        // 3 gems at 10 each: no cascade bonus carried over.
        assertEquals(30, (int) steps(game).get(0));
    }
}
