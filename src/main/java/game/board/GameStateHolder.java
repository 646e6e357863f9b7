/*
 * Holds one public, mutable Model reference and has no other state or behavior.
 */
package game.board;

public class GameStateHolder {
   public Model model;
}
