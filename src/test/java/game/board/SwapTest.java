package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        StringBuilder before = new StringBuilder();
        for (GameLogic.Ball b : GameLogic.Ball.balls) before.append(b.kind).append(b.posX).append(b.posY);

        // To the left it lines up nothing: both gems go back, no move is spent, nothing scores.
        Play.swipe(game, 3, 3, 2);
        game.run(Duration.ofSeconds(2));
        StringBuilder after = new StringBuilder();
        for (GameLogic.Ball b : GameLogic.Ball.balls) after.append(b.kind).append(b.posX).append(b.posY);
        assertEquals(before.toString(), after.toString());
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 1 moves=20"));
        assertEquals(0, GameLogic.score2);

        // Up it completes "3 U U" in row 2: the reds are collected, the move is spent, the score
        // shows and the star bar starts to fill.
        Play.swipe(game, 3, 3, 0);
        game.run(Duration.ofSeconds(3));
        String seen = GameView.describe();
        assertTrue(seen, seen.startsWith("level 1 moves=19"));
        assertTrue(seen, Play.goalDone() >= 3);
        assertTrue(seen, GameLogic.score2 >= 30 && seen.contains("\"" + GameLogic.score2 + "\""));
        game.run(Duration.ofSeconds(2));
        float bar = GameLogic.progressBarFill.sprite.scaleX;
        assertTrue("star bar " + bar, bar > 0 && bar < 1);
        assertEquals((float) GameLogic.score2 / GameLogic.scoreTarget, bar, 0.001f);
    }
}
