/*
 * Renders the player's view as one line: "level N moves=M" when selectedIndex is 1, otherwise
 * "map", then the coins, then the trimmed non-blank text of each state-1 widget, quoted, in
 * instance order.
 */
package game.board;

/** What a player sees of the game, in one line. */
final class GameView {
    static String describe() {
        StringBuilder shown = new StringBuilder();
        for (Widget w : Widget.instances) {
            if (w.state == 1 && w.text != null && !w.text.trim().isEmpty()) {
                shown.append(" \"").append(w.text.trim()).append('"');
            }
        }
        return (GameLogic.selectedIndex == 1
                ? "level " + GameLogic.Tile.currentLevel + " moves=" + GameLogic.getMoveCount() : "map")
                + " coins=" + GameLogic.coinBalance
                + " | shown:" + shown;
    }
}
