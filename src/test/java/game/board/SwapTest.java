package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.teltedex.gemsclassic.MyGLSurfaceView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwapTest {

    @Test
    public void aSwapThatMatchesScoresAndCostsAMoveOneThatDoesNotIsUndone() {
        // Level 1: "3uu124 / 422U31"; the tutorial gem U (red) stands at column 3, row 3.
        GameDriver game = Play.open(1);
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 1 moves=20"));
        // A fingerprint of every ball's kind and position, so the undone swap can be shown to
        // restore the board exactly.
        StringBuilder before = new StringBuilder();
        for (GameLogic.Ball b : GameLogic.Ball.balls) before.append(b.kind).append(b.posX).append(b.posY);

        // To the left it lines up nothing: both gems go back, no move is spent, nothing scores.
        Play.swipe(game, 3, 3, 2);
        // Two seconds lets both gems animate out and back.
        game.run(Duration.ofSeconds(2));
        StringBuilder after = new StringBuilder();
        for (GameLogic.Ball b : GameLogic.Ball.balls) after.append(b.kind).append(b.posX).append(b.posY);
        assertEquals(before.toString(), after.toString());
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 1 moves=20"));
        assertEquals(0, GameLogic.levelScore);

        // Up it completes "3 U U" in row 2: the reds are collected, the move is spent, the score
        // shows and the star bar starts to fill.
        Play.swipe(game, 3, 3, 0);
        game.run(Duration.ofSeconds(3));
        String seen = GameView.describe();
        assertTrue(seen, seen.startsWith("level 1 moves=19"));
        assertTrue(seen, Play.goalDone() >= 3);
        // The score must also appear, in quotes, in the described view.
        assertTrue(seen, GameLogic.levelScore >= 30 && seen.contains("\"" + GameLogic.levelScore + "\""));
        // The bar fills over time, so it is read only after more frames.
        game.run(Duration.ofSeconds(2));
        float bar = GameLogic.progressBarFill.sprite.scaleX;
        assertTrue("star bar " + bar, bar > 0 && bar < 1);
        // The bar's scale is levelScore / scoreTarget: for example, 30 of a target of 300 gives
        // 0.1.
        assertEquals((float) GameLogic.levelScore / GameLogic.scoreTarget, bar, 0.001f);

        // Two fingers: one rests above the board while the other goes down on a gem; the first
        // lifts, and the second, still down, swipes its gem up into a match of three.
        Play.settle(game);
        Play.blocks();
        // With kind 5 at columns 1 and 2 of row 2, moving (3,3) up to (3,2) lines up three 5s.
        Play.set(1, 2, 5);
        Play.set(2, 2, 5);
        Play.set(3, 3, 5);
        GameLogic.Tile gem = Play.tile(3, 3);
        float x = gem.centerX, y = gem.centerY;
        // Finger id 0 goes down at (360, 20), above the board.
        touch(MotionEvent.ACTION_DOWN, 0, 360, 20);
        game.frames(2);
        // The index bits name pointer 1 as the finger going down. The event lists both fingers.
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 360, 20, x, y);
        game.frames(2);
        // No index bits means pointer index 0, so the first finger lifts.
        touch(MotionEvent.ACTION_POINTER_UP, 0, 360, 20, x, y);
        game.frames(2);
        assertEquals(1, GameLogic.frameCount);
        for (int i = 0; i <= 6; i++) {
            // From here only finger id 1 remains, and it moves up in sixths of a cell: i = 3 is
            // half a cell.
            touch(MotionEvent.ACTION_MOVE, 1, x, y - GameLogic.Tile.cellSize * i / 6);
            game.frames(1);
        }
        // It lifts one full cell above where it started, which counts as a swipe up.
        touch(MotionEvent.ACTION_UP, 1, x, y - GameLogic.Tile.cellSize);
        game.run(Duration.ofSeconds(3));
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 1 moves=18"));
    }

    /** A touch event of the fingers from firstId on, one at each point given. */
    private static void touch(int action, int firstId, float... points) {
        // Points are x,y pairs. With an odd count, the last value is dropped.
        int count = points.length / 2;
        MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            fingers[i] = new MotionEvent.PointerProperties();
            // Ids run consecutively from firstId in the order the points are given.
            fingers[i].id = firstId + i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[2 * i];
            coords[i].y = points[2 * i + 1];
        }
        // Times, meta state, buttons, device, edge flags, source and flags are all 0, and both
        // precisions are 1.
        MotionEvent event = MotionEvent.obtain(0, 0, action, count, fingers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        MyGLSurfaceView.instance.onTouchEvent(event);
        // This returns the event to the pool, so it must not be used after this line.
        event.recycle();
    }
}
