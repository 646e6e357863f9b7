package common.util.text.builder;

public class StringBuilders {
    public static StringBuilder create(String s) {
        return new StringBuilder(s);
    }
}
