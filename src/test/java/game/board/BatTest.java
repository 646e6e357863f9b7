/*
 * Checks on level 27 that the bats, actors of type 16 that are not dying, keep their cells while
 * time passes with no move, and change cells after the player's move.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatTest {

    private static String bats() {
        StringBuilder s = new StringBuilder();
        // Lists the start cell of each live bat, so an unchanged string means no bat has moved.
        for (GameLogic.Actor a : GameLogic.Actor.all) {
            if (a.type == 16 && !a.dying) s.append(a.startX).append(',').append(a.startY).append(' ');
        }
        return s.toString();
    }

    @Test
    public void theBatsTakeATurnAfterEachMoveOnly() {
        // Level 27: two bats start on the "z" cells of row 6.
        GameDriver game = Play.open(27);
        String start = bats();
        game.run(Duration.ofSeconds(3));
        // Three seconds without a move leave every bat where it was.
        assertEquals(start, bats());

        // A move far from them: the bats then fly to a neighbouring cell.
        Play.set(0, 0, 0);
        Play.set(1, 0, 0);
        Play.set(2, 0, 1);
        Play.set(2, 1, 0);
        Play.swipe(game, 2, 1, 0);
        game.run(Duration.ofSeconds(1));
        Play.settle(game);
        String moved = bats();
        // The move counter confirms the swipe counted as a move before the bats are compared.
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 27 moves=27"));
        assertNotEquals(start, moved);
        game.run(Duration.ofSeconds(3));
        assertEquals(moved, bats());
    }
}
