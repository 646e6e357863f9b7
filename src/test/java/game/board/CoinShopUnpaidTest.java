package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoinShopUnpaidTest {

    @Test
    public void withTheUnpaidStoreTheShopIsNotOfferedAndNoCoinsCome() {
        // Levels 1 to 8 played and level 9 open: enough for the shop; 300 coins.
        GameLogic.coinBalance = 300;
        // The same progress as a paid purchase needs: eight levels played, the ninth open.
        for (int i = 0; i < 300; i++) GameLogic.Board.ids[i] = i < 8 ? 3 : (i == 8 ? 0 : -1);
        GameFileStore.saveGameData(RuntimeEnvironment.getApplication());

        GameDriver game = Play.toMap();

        // The billing stand-in reports billing unavailable: no pack is on sale, so the map shows
        // no shop button and a tap where it would be opens nothing.
        game.tap(155, 1223);
        game.run(Duration.ofSeconds(3));
        String seen = GameView.describe();
        // No pack was bought, so the balance stays at 300.
        assertTrue(seen, seen.startsWith("map coins=300"));
        assertFalse(seen, seen.contains("Buy coins"));
        // Not state 1, so GameView would not list the button either.
        assertEquals(0, GameLogic.hudButtonB.state);
    }
}
