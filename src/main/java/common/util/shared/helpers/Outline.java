package common.util.shared.helpers;

public class Outline {
    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static float mulAdd(float a, float b, float c, float d) {
        return a * b * c + d;
    }
}
