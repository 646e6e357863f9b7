package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RateGameTest {

    @Test
    public void theThirdStartAsksForARatingThatOpensTheStorePageOnlyOnline() {
        // Two starts saved: this one is the third.
        GameLogic.resetAll();
        // The count is written to storage before the start so that the start reads it back as two
        // earlier launches.
        GameLogic.Board.launches = 2;
        GameFileStore.saveGameData(RuntimeEnvironment.getApplication());

        GameDriver game = Play.toMap();
        String seen = GameView.describe();
        assertTrue(seen, seen.contains("\"No, thanks\" \"Rate now\" \"Enjoying the game?\""));
        Play.press(game, GameLogic.askRateYesButton);
        game.run(Duration.ofSeconds(1));
        Intent store = Shadows.shadowOf(game.controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id="));
        assertTrue(GameView.describe(), !GameView.describe().contains("Rate now"));

        // Offline, the rate button at the map's bottom says so and opens nothing.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports being offline.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        // The map's bottom bar holds its y from the top of the screen.
        game.tap(GameLogic.boosterA.posX + GameLogic.boosterA.width * 0.5f, GameLogic.boosterA.posY);
        game.run(Duration.ofSeconds(1));
        assertEquals("No network connection. Please try again later.", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity already took the store intent above, so null here means the
        // offline tap queued nothing more.
        assertNull(Shadows.shadowOf(game.controller.get()).getNextStartedActivity());
    }
}
