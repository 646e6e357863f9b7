package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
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
    public void fiveInARowMakeAColourBombThatClearsTheColourItIsSwappedWith() {
        // Level 3: "2uu1uu3 / 331U314"; moving U up lines up five reds in row 3.
        GameDriver game = Play.open(3);
        Play.swipe(game, 3, 4, 0);
        game.frames(40);
        assertEquals(10, Play.gem(3, 3).kind);
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 3 moves=21"));
        Play.settle(game);

        // Swapped with a green gem (the level's goal colour), it strikes every green on the board.
        GameLogic.Ball bomb = null;
        for (GameLogic.Ball b : GameLogic.Ball.balls) if (b.kind == 10) bomb = b;
        assertNotNull(bomb);
        GameLogic.Tile at = null;
        for (GameLogic.Tile t : GameLogic.Tile.tiles) {
            if (Math.abs(t.centerX - bomb.posX) < 1 && Math.abs(t.centerY - bomb.posY) < 1) at = t;
        }
        int row = at.gridRow > 0 ? at.gridRow - 1 : at.gridRow + 1;
        Play.set(at.column, row, 2);
        int greens = 0;
        for (GameLogic.Ball b : GameLogic.Ball.balls) if (b.kind == 2) greens++;
        int collected = Play.goalDone();
        Play.swipe(game, at.column, at.gridRow, row < at.gridRow ? 0 : 1);
        game.run(Duration.ofSeconds(4));
        String seen = GameView.describe();
        assertTrue(seen, seen.startsWith("level 3 moves=20"));
        assertNotEquals(10, bomb.kind);
        assertTrue(seen, Play.goalDone() >= Math.min(12, collected + greens));
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
    }
}
