package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltedex.gemsclassic.OpenGLES20Activity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    @Test
    public void theVideoOnTheResultPanelDoublesTheBonus() {
        for (int i = 0; i < 300; i++) GameLogic.Board.ids[i] = i < 8 ? 3 : (i == 8 ? 0 : -1);
        GameFileStore.saveGameData(RuntimeEnvironment.getApplication());

        GameDriver game = new GameDriver();
        game.run(Duration.ofSeconds(6));
        game.tap(360, 1000);
        game.run(Duration.ofSeconds(2));

        // Winning a level and the result panel's count-up are not wired yet, so the panel is set
        // up as the level-end sequence leaves it when it offers the video: level 6 won, its
        // 20 bonus coins counted, the x2 button (action 6) shown, and the video the panel loads.
        GameLogic.Tile.frameIndex = 6;
        GameLogic.bonusLimit = 20;
        GameLogic.displayCount = 20;
        GameLogic.pendingCount = 20;
        GameLogic.goalCounter.setAction(6, 0.0F);
        GameLogic.goalCounter.setState(1, 1);
        GameLogic.gameOver = true;
        OpenGLES20Activity.instance.runOnUiThread(new ActivityFinishTask());
        game.run(Duration.ofSeconds(1));
        assertTrue(OpenGLES20Activity.rewardAdAvailable);

        Widget offer = GameLogic.goalCounter;
        game.tap(offer.posX + offer.width * 0.5F, GlRenderer.screenHeight - offer.posY);
        game.run(Duration.ofSeconds(1));

        // The video played and paid: the bonus the panel pays is doubled, its count-up resumes
        // (stage 9), the level's video is used, and the panel takes taps again.
        assertEquals(40, GameLogic.bonusLimit);
        assertEquals(9, GameLogic.bossStage);
        assertTrue(GameLogic.Board.activeFlags[5]);
        assertTrue(GameLogic.gameOver);
        assertEquals(0, GameLogic.goalCounter.state);
    }
}
