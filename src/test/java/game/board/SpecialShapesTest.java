package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialShapesTest {

    /**
     * On a board without matches, colour 4 is set on the given cells and on (2,2), which is then
     * swiped down into (2,3); returns the kind the moved gem has once the match is resolved.
     */
    private static int madeBy(GameDriver game, int[][] cells) {
        Play.blocks();
        for (int[] c : cells) Play.set(c[0], c[1], 4);
        Play.set(2, 2, 4);
        GameLogic.Ball moved = Play.gem(2, 2);
        Play.swipe(game, 2, 2, 1);
        // The kind is read after 40 frames, before settle runs on.
        game.frames(40);
        int kind = moved.kind;
        Play.settle(game);
        return kind;
    }

    @Test
    public void fourInALineMakeARocketAnLMakesABombFiveMakeAColourBomb() {
        GameDriver game = Play.open(5);
        // Three plus the moved gem in row 3: a rocket.
        assertEquals(8, madeBy(game, new int[][] {{0, 3}, {1, 3}, {3, 3}}));
        // Three in row 3 and three in column 2 meeting at the moved gem: a bomb.
        assertEquals(7, madeBy(game, new int[][] {{0, 3}, {1, 3}, {2, 4}, {2, 5}}));
        // Five in row 3: a colour bomb.
        assertEquals(10, madeBy(game, new int[][] {{0, 3}, {1, 3}, {3, 3}, {4, 3}}));

        // Two bombs swapped clear the 5x5 block around them; a rocket in the block fires as its
        // own gem, so its flying pieces carry its own place in the list.
        Play.blocks();
        // Swiping (2,2) down swaps the two bombs; the rocket at (3,4) lies inside their 5x5 block.
        Play.set(2, 2, 7);
        Play.set(2, 3, 7);
        Play.set(3, 4, 8);
        // The rocket's index is taken before the swipe moves anything.
        int rocket = GameLogic.Ball.balls.indexOf(Play.gem(3, 4));
        Play.swipe(game, 2, 2, 1);
        int flying = 0;
        // Up to 120 frames, stopping at the first frame with flying pieces (type 1 actors).
        for (int i = 0; i < 120 && flying == 0; i++) {
            game.frames(1);
            for (GameLogic.Actor a : GameLogic.Actor.all) {
                if (a.type == 1) {
                    assertEquals(rocket, a.slot);
                    flying++;
                }
            }
        }
        assertTrue(flying > 0);
    }
}
