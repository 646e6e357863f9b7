package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** Steps the play tests share: open a level from the map, find a cell, swipe a gem, set gems. */
final class Play {
    /** Starts a game whose save has levels 1 to n-1 played and n open, and opens level n. */
    static GameDriver open(int n) {
        GameLogic.resetAll();
        // Index i is level i+1; levels 1 to n read 0, all later ones -1 (locked).
        for (int i = 0; i < 300; i++) GameLogic.Board.ids[i] = i < n ? 0 : -1;
        // The save is stamped with the current time before it is written.
        GameLogic.lastTime = System.currentTimeMillis();
        GameFileStore.saveGameData(RuntimeEnvironment.getApplication());
        GameDriver game = toMap();
        for (Widget w : Widget.instances) {
            // Only shown widgets (state 1) whose trimmed text is exactly the level number count.
            if (w.state == 1 && w.text != null && ("" + n).equals(w.text.trim())) {
                // Map numbers sit at the left of their cell, drawn upwards from the bottom.
                game.tap(w.posX + 24, GlRenderer.screenHeight - w.posY);
                break;
            }
        }
        // The goal card closes by itself.
        game.run(Duration.ofSeconds(8));
        return game;
    }

    /** Starts the game from its save and taps the title: the level map shows. */
    static GameDriver toMap() {
        GameDriver game = new GameDriver();
        // 6 s for startup before the title is tapped.
        game.run(Duration.ofSeconds(6));
        game.tap(360, 1000);
        game.run(Duration.ofSeconds(2));
        return game;
    }

    /** Draws frames until the gems and the bats are still and a new swipe is taken (at most 15 s). */
    static void settle(GameDriver game) {
        // 900 frames at 60 a second are the 15 s limit.
        for (int i = 0; i < 900; i++) {
            boolean still = !GameLogic.Ball.swapPending && !GameLogic.Actor.alarm && !GameLogic.Actor.attackPhase;
            // A gem is still only with both state and animState at 0.
            for (GameLogic.Ball b : GameLogic.Ball.balls) still &= b.state == 0 && b.animState == 0;
            // A bat flying to its new cell (hasTarget set) takes that cell as its start on landing.
            for (GameLogic.Actor a : GameLogic.Actor.all) still &= a.type != 16 || !a.hasTarget || a.dying;
            if (still) return;
            game.frames(1);
        }
        throw new AssertionError("the board never came to rest");
    }

    static GameLogic.Tile tile(int column, int row) {
        for (GameLogic.Tile t : GameLogic.Tile.tiles) {
            if (t.column == column && t.gridRow == row) return t;
        }
        throw new AssertionError("no cell " + column + "," + row);
    }

    /** The gem resting in a cell. */
    static GameLogic.Ball gem(int column, int row) {
        GameLogic.Tile t = tile(column, row);
        for (GameLogic.Ball b : GameLogic.Ball.balls) {
            // Positions are floats, so a gem within 1 unit of the cell's centre counts as resting
            // there.
            if (Math.abs(b.posX - t.centerX) < 1 && Math.abs(b.posY - t.centerY) < 1) return b;
        }
        throw new AssertionError("no gem at " + column + "," + row);
    }

    /** Swipes the gem of a cell one cell up (0), down (1), left (2) or right (3). */
    static void swipe(GameDriver game, int column, int row, int direction) {
        GameLogic.Tile t = tile(column, row);
        float c = GameLogic.Tile.cellSize;
        // Row index is the direction: up lowers y by a cell, so y grows downwards in these
        // coordinates.
        float[][] step = {{0, -c}, {0, c}, {-c, 0}, {c, 0}};
        game.swipe(t.centerX, t.centerY, t.centerX + step[direction][0], t.centerY + step[direction][1]);
    }

    /** Gives a cell's gem a colour, as the level loader places its preset gems. */
    static void set(int column, int row, int colour) {
        GameLogic.Tile t = tile(column, row);
        GameLogic.Ball.selectBallAt(t.centerX, t.centerY, colour, -1, false, false);
    }

    /** Colours the whole board in 2x2 blocks of colours 0 to 3: no match and no move. */
    static void blocks() {
        // colour = column % 2 + 2 * (row % 2): (0,0)=0, (1,0)=1, (0,1)=2, (1,1)=3; equal colours
        // stand two cells apart.
        for (GameLogic.Tile t : GameLogic.Tile.tiles) set(t.column, t.gridRow, t.column % 2 + 2 * (t.gridRow % 2));
    }

    /** The text of a shown widget that looks like "n/total", or null. */
    static String goal() {
        for (Widget w : Widget.instances) {
            if (w.state == 1 && w.text != null && w.text.trim().matches("\\d+/\\d+")) return w.text.trim();
        }
        return null;
    }

    static int goalDone() {
        // The count before the slash: "2/3" gives 2.
        return Integer.parseInt(goal().split("/")[0]);
    }

    /** A cell of level 9 ("collect 20 reds") holding a red, away from its preset colour bomb. */
    static GameLogic.Tile aRed() {
        for (GameLogic.Tile t : GameLogic.Tile.tiles) {
            // Columns 0 to 4 and rows 0 to 3 keep the chosen cell away from the colour bomb.
            if (t.column < 5 && t.gridRow < 4 && gem(t.column, t.gridRow).kind == 0) return t;
        }
        // None dealt: a red set in the corner has no red within two cells, so it makes no match.
        set(0, 0, 0);
        return tile(0, 0);
    }

    /** Taps the middle of a button. */
    static void press(GameDriver game, Widget button) {
        // Widget y counts from the bottom, tap y from the top, so it is flipped.
        game.tap(button.posX + button.width * 0.5f, GlRenderer.screenHeight - button.posY);
    }

    /**
     * In level 9, buys a booster with 40 coins to spare (its badge then counts 1), arms it, taps the gem of a cell
     * and lets the board settle.
     */
    static void buyArmAndTap(GameDriver game, Widget booster, Widget badge, int price, GameLogic.Tile cell) {
        // 40 coins over the price: a balance of exactly 40 afterwards shows the exact price was
        // taken.
        GameLogic.coinBalance = price + 40;
        press(game, booster);
        assertEquals(40, GameLogic.coinBalance);
        assertEquals("1", badge.state == 1 ? badge.text.trim() : null);
        // The second press arms the booster bought by the first.
        press(game, booster);
        game.tap(cell.centerX, cell.centerY);
        game.run(Duration.ofSeconds(3));
        settle(game);
        // Mode 0 and a hidden badge show the booster was used up.
        assertEquals(0, GameLogic.effectMode);
        assertEquals(0, badge.state);
        // A booster costs no move.
        assertTrue(GameView.describe(), GameView.describe().startsWith("level 9 moves=22"));
    }
}
