package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    @Test
    public void theVideoOnTheResultsCardDoublesTheCoinReward() {
        // A saved game with levels 1 to 5 played and level 6 open: the card offers videos from
        // level 6 on.
        GameLogic.resetAll();
        // Only levels 1 to 6 are set; the rest keep the values resetAll gave them.
        for (int i = 0; i < 6; i++) GameLogic.Board.ids[i] = i < 5 ? 3 : 0;
        GameFileStore.saveGameData(RuntimeEnvironment.getApplication());

        GameDriver game = Play.toMap();
        // Level 6's cell on the map.
        game.tap(270, 580);
        game.run(Duration.ofSeconds(8));
        // Level 6 won through its own counters: the 3-star score and both gem goals met.
        GameLogic.addScore(GameLogic.scoreTarget);
        GameLogic.Tile.gem1Goal = 0;
        GameLogic.Tile.gem2Goal = 0;
        GameLogic.dirty = true;
        game.run(Duration.ofSeconds(10));
        // 115 is 100 coins plus 15 for 3 stars.
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 6 moves=0 coins=115"));
        Widget offer = GameLogic.adOfferButton;
        assertEquals(1, offer.state);

        // The stand-in video plays to its end and pays: the 15 coins once more.
        Play.press(game, offer);
        game.run(Duration.ofSeconds(6));
        // 130 = 115 plus the 15 again; the hidden offer cannot pay twice.
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 6 moves=0 coins=130"));
        assertEquals(0, offer.state);
    }
}
