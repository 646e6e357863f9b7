/*
 * Checks that a level-5 board with no possible swap is reshuffled while idle. It steps frames
 * until the slide panel's state turns 1. It then expects the gem kinds to have changed, a move to
 * exist, no match to be already lined up and the move count to still be 30.
 */
package game.board;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReshuffleTest {

    /**
     * Joins each ball's kind in list order, so any change of arrangement changes the string.
     */
    private static String kinds() {
        StringBuilder s = new StringBuilder();
        for (GameLogic.Ball b : GameLogic.Ball.balls) s.append(b.kind);
        return s.toString();
    }

    @Test
    public void aBoardWithoutAMoveIsReshuffledWhenIdle() {
        GameDriver game = Play.open(5);
        // 2x2 blocks of four colours: no swap lines up three.
        Play.blocks();
        assertFalse(GameLogic.Ball.hasPossibleMove());
        String stuck = kinds();
        boolean toast = false;
        // Runs at most 600 single frames and stops at the first frame whose slidePanel.state is 1.
        for (int i = 0; i < 600 && !toast; i++) {
            game.frames(1);
            toast = GameLogic.slidePanel.state == 1;
        }
        assertTrue(toast);
        assertNotEquals(stuck, kinds());
        assertTrue(GameLogic.Ball.hasPossibleMove());
        assertFalse(GameLogic.Ball.hasReadyMatch());
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 5 moves=30"));
    }
}
