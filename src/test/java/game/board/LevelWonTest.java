package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.teltedex.gemsclassic.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelWonTest {

    @Test
    public void meetingLevel1sGoalPaysStarsAndCoinsOpensLevel2AndSaves() {
        GameDriver game = Play.toMap();
        game.tap(90, 400);
        game.run(Duration.ofSeconds(8));
        // A new game starts with 20 moves on level 1 and 100 coins.
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 1 moves=20 coins=100"));

        // The level's own counters, as matches move them: the 3-star score and the last of the
        // 10 red gems collected.
        GameLogic.addScore(GameLogic.scoreTarget);
        GameLogic.Tile.gem0Goal = 0;
        GameLogic.dirty = true;
        game.run(Duration.ofSeconds(12));
        // The results card: score, the 15 coins of 3 stars on levels 1 to 20, and "Next".
        String card = GameView.describe();
        // 115 is the new game's 100 coins plus the 15 for 3 stars.
        assertTrue(card, card.startsWith("level 1 moves=0 coins=115"));
        assertTrue(card, card.contains("\"15\" \"Next\""));
        // Each star awarded rings out, its sound looped three times.
        assertEquals(3, shadowOf(GameLogic.soundPlayer.pool).getResourcePlaybacks(R.raw.awardstar).get(0).loop);
        // After the 3-star win level 1's entry reads 4, and level 2's 0 marks it open.
        assertEquals(4, GameLogic.Board.ids[0]);
        assertEquals(0, GameLogic.Board.ids[1]);

        game.tap(570, 835); // Next
        game.run(Duration.ofSeconds(3));
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 2 moves=20 coins=115"));

        // The saved file holds the reward, the 3 stars and the opened level 2.
        GameLogic.coinBalance = 0;
        GameLogic.Board.ids[0] = GameLogic.Board.ids[1] = -1;
        GameFileStore.loadGameData(RuntimeEnvironment.getApplication());
        assertEquals(115, GameLogic.coinBalance);
        assertEquals(4, GameLogic.Board.ids[0]);
        assertEquals(0, GameLogic.Board.ids[1]);
    }
}
