package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelStartTest {

    @Test
    public void tappingAnOpenLevelShowsItsGoalCardThenItsBoard() {
        GameDriver game = Play.toMap();
        // A new game: level 1 is the open cell at the map's top left, level 2 beside it is locked.
        String map = GameView.describe();
        assertTrue(map, map.startsWith("map"));
        // Level 2's cell is locked, so this tap changes nothing on screen.
        game.tap(270, 400);
        game.run(Duration.ofSeconds(2));
        assertEquals(map, GameView.describe());

        game.tap(90, 400);
        game.run(Duration.ofSeconds(2));
        String card = GameView.describe();
        assertTrue(card, card.startsWith("level 1 moves=20"));
        assertTrue(card, card.contains("\"Collect the red gems\" \"1\" \"10\""));

        // The card closes by itself; the board then holds level 1's gems, row by row (U and u
        // are tutorial cells holding gems of colour 0).
        game.run(Duration.ofSeconds(6));
        // Whitespace is removed, then everything up to the last "]", leaving one colour digit per
        // cell in layout order.
        String layout = Widget.getStringByName("level1").replaceAll("\\s+", "")
                .replaceAll(".*\\]", "").replaceAll("[Uu]", "0");
        StringBuilder gems = new StringBuilder();
        for (GameLogic.Ball ball : GameLogic.Ball.balls) gems.append(ball.kind);
        // Ball.balls is in the layout's row order, so the two strings match digit for digit.
        assertEquals(layout, gems.toString());
        assertTrue(GameView.describe(), !GameView.describe().contains("Collect the red gems"));
    }
}
