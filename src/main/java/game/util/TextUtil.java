package game.util;

public class TextUtil {
    public static StringBuilder builder(String s) {
        return new StringBuilder(s);
    }
}
