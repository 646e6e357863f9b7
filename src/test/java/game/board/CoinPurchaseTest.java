/*
 * Plays a coin purchase through the map: the shop lists four packs with prices, buying the second
 * pack adds 1000 coins to 300, a toast confirms it, and the new balance survives a save and load.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoinPurchaseTest {

    @Test
    public void aPaidPackIsCreditedAndSaved() {
        GameLogic.coinBalance = 300;
        // Eight levels at 3, the ninth at 0 and the rest -1: enough progress for the map to offer
        // the shop.
        for (int i = 0; i < 300; i++) GameLogic.Board.ids[i] = i < 8 ? 3 : (i == 8 ? 0 : -1);
        GameFileStore.saveGameData(RuntimeEnvironment.getApplication());
        // This test's own call: the store lists the packs and the next purchase is paid.
        b.a.a.a.d.testStorePays = true;

        GameDriver game = Play.toMap();

        // Coordinates are on the 720x1280 surface the driver gives the renderer.
        game.tap(155, 1223);            // the shop button
        game.run(Duration.ofSeconds(3));
        String seen = GameView.describe();
        assertTrue(seen, seen.contains("\"Buy coins\" \"$1.99\" \"$2.99\" \"$3.99\" \"$4.99\""));

        game.tap(281, 583);             // the second pack: 1000 coins
        game.run(Duration.ofSeconds(1));
        game.tap(523, 762);             // Buy coins
        game.run(Duration.ofSeconds(3));
        seen = GameView.describe();
        // 300 + 1000 = 1300.
        assertTrue(seen, seen.startsWith("map coins=1300"));
        assertEquals("Purchase complete. Thank you!", ShadowToast.getTextOfLatestToast());

        // Zeroing the balance first means the 1300 read back can only come from the saved data.
        GameLogic.coinBalance = 0;
        GameFileStore.loadGameData(RuntimeEnvironment.getApplication());
        assertEquals(1300, GameLogic.coinBalance);
    }
}
