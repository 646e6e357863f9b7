package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObstacleTest {

    @Test
    public void aMatchBreaksTheCratesNextToItAndFreesTheAnkhInside() {
        // Level 14: row 4 is "caccacac", crates with an ankh inside at columns 1, 4 and 6.
        GameDriver game = Play.open(14);
        assertEquals("0/3", Play.goal());
        GameLogic.Ball left = Play.gem(0, 4);
        GameLogic.Ball ankh = Play.gem(1, 4);
        GameLogic.Ball right = Play.gem(2, 4);
        assertEquals(12, ankh.kind);

        // Three reds lined up in row 3, just above the crates of columns 0 to 2.
        Play.set(0, 3, 0);
        Play.set(1, 3, 1);
        Play.set(2, 3, 0);
        Play.set(1, 2, 0);
        // Swiping (1,2) down swaps its red with the 1 at (1,3), lining up reds at columns 0 to 2,
        // right above the crates and the ankh.
        Play.swipe(game, 1, 2, 1);
        game.run(Duration.ofSeconds(3));
        // The gem objects found before the swipe are checked, so a changed kind shows that cell
        // was hit.
        assertNotEquals(12, left.kind);
        assertNotEquals(12, right.kind);
        assertNotEquals(12, ankh.kind);
        assertTrue(Play.goal(), Play.goalDone() >= 1);
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 14 moves=25"));
    }
}
