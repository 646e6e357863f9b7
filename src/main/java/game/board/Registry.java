package game.board;

import java.util.ArrayList;

/**
 * Holds the current model holder plus a list of all of them.
 */
public class Registry {
    public static GameStateHolder current;
    public static ArrayList<GameStateHolder> items = new ArrayList<>();
}
