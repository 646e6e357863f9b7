package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltedex.gemsclassic.OpenGLES20Activity;

import java.time.Duration;
import java.util.Collections;

import b.a.a.a.g;
import b.a.a.a.j;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoinPurchaseSavedTest {

    @Test
    public void boughtCoinsJoinTheBalanceThatIsSaved() {
        GameDriver game = new GameDriver();
        game.run(Duration.ofSeconds(6));
        game.tap(360, 1000);
        game.run(Duration.ofSeconds(2));

        // The store reports the 1000-coin pack (the shop's first choice) as bought.
        OpenGLES20Activity.instance.a(new g(0), Collections.singletonList(new j("token")));
        game.run(Duration.ofSeconds(2));
        assertTrue(GameView.describe(), GameView.describe().startsWith("map coins=1100"));

        GameLogic.score3 = 0;
        GameFileStore.loadGameData(RuntimeEnvironment.getApplication());
        assertEquals(1100, GameLogic.score3);
    }
}
