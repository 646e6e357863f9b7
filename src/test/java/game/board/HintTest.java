package game.board;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HintTest {

    /** Whether a hint arrow is drawn on the gem the game's move finder names. */
    private static boolean arrowShown() {
        float c = GameLogic.Tile.cellSize;
        for (Particle p : Particle.active) {
            // The arrow starts on the gem and drifts the way the gem should move.
            if (GameLogic.Ball.hintType > -1 && p.renderer.textures[0] == GameLogic.sprites[10 + GameLogic.Ball.hintType]
                    && Math.abs(p.x - GameLogic.Ball.hintX) < c && Math.abs(p.y - GameLogic.Ball.hintY) < c) return true;
        }
        return false;
    }

    @Test
    public void anArrowShowsAMoveAfterTheBoardHasIdled() {
        // Level 13 has no tutorial, and no one move collects its 20 blues and 20 greens (level 5,
        // with only a score to reach, was at times won by the move's cascade, which ends the
        // hints); hints are on in a new game.
        GameDriver game = Play.open(13);
        // The idle board shows a hint; the move is made once that arrow has faded.
        for (int i = 0; i < 400 && !arrowShown(); i++) game.frames(1);
        assertTrue(arrowShown());
        // The move is made after the arrow fades, so the arrow found later is a new one.
        for (int i = 0; i < 300 && arrowShown(); i++) game.frames(1);
        assertTrue(GameLogic.Ball.hasPossibleMove());
        float c = GameLogic.Tile.cellSize;
        float[][] step = {{0, -c}, {0, c}, {-c, 0}, {c, 0}};
        float x = GameLogic.Ball.hintX;
        float y = GameLogic.Ball.hintY;
        int d = GameLogic.Ball.hintType;
        game.swipe(x, y, x + step[d][0], y + step[d][1]);
        // Right after a move the board is busy and then idle for a while without a hint (a board
        // left without a move is reshuffled first).
        boolean early = false;
        // 60 frames, about one second after the swipe, with no arrow allowed.
        for (int i = 0; i < 60; i++) {
            game.frames(1);
            early |= arrowShown();
        }
        assertFalse(early);
        boolean shown = false;
        // Up to 1200 frames, about 19 seconds, for the next hint.
        for (int i = 0; i < 1200 && !shown; i++) {
            game.frames(1);
            shown = arrowShown();
        }
        assertTrue(shown);
    }
}
