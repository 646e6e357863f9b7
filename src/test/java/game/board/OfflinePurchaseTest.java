/*
 * Opens the shop while connectivity is present, then clears the active network and taps Buy coins.
 * The purchase must be turned away with the no-network toast, and the map must still show the 300
 * coins.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OfflinePurchaseTest {

    @Test
    public void buyingOfflineShowsTheNoNetworkMessage() {
        GameLogic.coinBalance = 300;
        // Levels 1 to 8 played with 3, level 9 open at 0, the rest -1.
        for (int i = 0; i < 300; i++) GameLogic.Board.ids[i] = i < 8 ? 3 : (i == 8 ? 0 : -1);
        GameFileStore.saveGameData(RuntimeEnvironment.getApplication());
        b.a.a.a.d.testStorePays = true;

        GameDriver game = Play.toMap();
        game.tap(155, 1223);            // the shop, opened while online
        game.run(Duration.ofSeconds(3));

        // The connection drops while the shop is open.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow connectivity manager reports being offline.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        game.tap(523, 762);             // Buy coins
        game.run(Duration.ofSeconds(3));

        assertEquals("No network connection. Please try again later.", ShadowToast.getTextOfLatestToast());
        // Still on the map with 300 coins: nothing was credited or spent.
        assertTrue(GameView.describe(), GameView.describe().startsWith("map coins=300"));
    }
}
