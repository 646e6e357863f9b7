package game.board;

import java.util.ArrayList;

/**
 * Holds the current model holder plus a list of all of them.
 */
public class Registry {
    public static ModelHolder current;
    public static ArrayList<ModelHolder> items = new ArrayList<>();
}
