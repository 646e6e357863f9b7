package game.util;

public class PathBuilder {
    public static float scaleValue(float a, float b, float c, float d) {
        return a * b * c + d;
    }

    public static StringBuilder startBuilder(String s) {
        return new StringBuilder(s);
    }
}
