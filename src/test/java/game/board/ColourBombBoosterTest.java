/*
 * Checks on level 9 that the right booster, bought, armed and tapped on a red gem, strikes the
 * reds toward the goal.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColourBombBoosterTest {

    @Test
    public void theThirdBoosterStrikesEveryGemOfTheColourTapped() {
        GameDriver game = Play.open(9);
        int reds = 0;
        // Reds (kind 0) are counted before the strike, to bound what the goal can gain.
        for (GameLogic.Ball b : GameLogic.Ball.balls) if (b.kind == 0) reds++;
        Play.buyArmAndTap(game, GameLogic.boosterButtonRight, GameLogic.boosterCountRight, 1000, Play.aRed());
        assertEquals(0, GameLogic.boostThreeUses);
        // The goal must gain the red count capped at 20: 12 reds need 12, 30 reds need 20.
        assertTrue(Play.goal(), Play.goalDone() >= Math.min(20, reds));
    }
}
