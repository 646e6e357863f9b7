package game.anim;

public class PathBuilder {
    // a * b * c + d: a random jitter of a shake about d.
    public static float ease(float a, float b, int c, float d) {
        return a * b * c + d;
    }
}
