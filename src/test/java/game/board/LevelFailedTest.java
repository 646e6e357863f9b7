/*
 * Runs level 1 out of moves and walks through the failure card. The new game's 100 coins buy five
 * moves, and a second purchase with no coins left is refused. Quit then returns to the map.
 */
package game.board;

import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelFailedTest {

    /**
     * The failure card's texts in display order; each check looks for the whole run, so finding it
     * means the card is up.
     */
    static final String FAIL = "\"Quit\" \"Buy moves\" \"100\" \"No moves left\"";

    @Test
    public void outOfMovesOffersFiveMoreForHundredCoinsOnlyWhenPaidAndQuitGoesToTheMap() {
        GameDriver game = Play.toMap();
        game.tap(90, 400);
        game.run(Duration.ofSeconds(8));

        // The last move spent, as a swap spends it.
        GameLogic.setMoveCount(0);
        GameLogic.refreshBossCounter();
        game.run(Duration.ofSeconds(2));
        String failed = GameView.describe();
        assertTrue(failed, failed.startsWith("level 1 moves=0 coins=100") && failed.contains(FAIL));

        game.tap(523, 762); // Buy moves, with the new game's 100 coins
        game.run(Duration.ofSeconds(2));
        String bought = GameView.describe();
        // From the purchase, 100 coins minus the price of 100 leaves 0, and 0 moves plus 5 gives
        // 5; the card's texts are gone.
        assertTrue(bought, bought.startsWith("level 1 moves=5 coins=0") && !bought.contains(FAIL));

        GameLogic.setMoveCount(0);
        GameLogic.refreshBossCounter();
        game.run(Duration.ofSeconds(2));
        // Same spot as the first purchase; with coins at 0, moves and coins both stay at 0 and the
        // card stays shown.
        game.tap(523, 762); // Buy moves, with no coins left: refused
        game.run(Duration.ofSeconds(2));
        String refused = GameView.describe();
        assertTrue(refused, refused.startsWith("level 1 moves=0 coins=0") && refused.contains(FAIL));

        game.tap(158, 762); // Quit
        game.run(Duration.ofSeconds(3));
        assertTrue(GameView.describe(), GameView.describe().startsWith("map coins=0"));
    }
}
