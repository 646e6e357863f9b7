package game.board;

/**
 * Mutable holder for a Model reference.
 */
public class ModelHolder {
   public Model model;
}
