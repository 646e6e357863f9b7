package shared.util.math.helper;

public class FloatOps {
    public static float scaleAdd(float a, float b, float c, float d) {
        return a * b * c + d;
    }
}
