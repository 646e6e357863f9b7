package game.board;

import android.util.Log;

import com.teltedex.gemsclassic.OpenGLES20Activity;

/**
 * Rewarded ad callback; the reward is applied only when the ad closes.
 */
public final class RewardedAdCallback extends b.c.b.a.a.j.c
{
    @Override
    public void b() {
        Log.e("AD", "onRewardedVideoAdOpened()"); }
    @Override
    public void a() {
        Log.e("AD", "onRewardedVideoAdClosed()");
        OpenGLES20Activity.adManager.rewardedAd.f();
        // rewardEarned is set by the reward callback before close; the reward adds the pending
        // count to the bonus limit and sets the flag for the tile's frame.
        if (OpenGLES20Activity.rewardEarned)
        {
            GameLogic.bonusLimit = GameLogic.bonusLimit + GameLogic.pendingCount;
            GameLogic.pendingCount = 0;
            GameLogic.resultLocked = true;
            // Back to the result stage that counts the bonus coins up, now with the reward added.
            GameLogic.bossStage = 9;
            // currentLevel must be at least 1 or this indexes out of range.
            GameLogic.Board.activeFlags[GameLogic.Tile.currentLevel - 1] = true;
        }

        // Set whether or not a reward was earned.
        GameLogic.gameOver = true;

        // Cleared so one reward cannot be applied twice.
        OpenGLES20Activity.rewardEarned = false;
    }

    // Failed to show: the result panel takes taps again, as after a close.
    @Override
    public void a(b.c.b.a.a.a_2 error) { GameLogic.gameOver = true; }
    @Override
    public void a(b.c.b.a.a.j.a_2 reward)
    {
        Log.e("AD", "onRewarded()");
        OpenGLES20Activity.rewardEarned = true;
    }

}
