/*
 * Static math helpers for random ranges, 2D distance and angle, and tolerant float comparison.
 * distance leaves its last differences in the shared diffX and diffY fields.
 */
package game.board;

import java.util.Random;

public class MathUtil {

    public static float randomFloat(float a, float b) {
        // Math.random is in [0, 1), so the result lies in [a, b) when a < b.
        return a + (float) Math.random() * (b - a);
    }
    public static Random rng = new Random();
    public static float diffX, diffY;

    public static float distance(float x1, float y1, float x2, float y2) {
        diffX = x1 - x2;
        diffY = y1 - y2;
        return (float)Math.sqrt((double)(diffX * diffX + diffY * diffY));
    }

    public static int randomInt(int min, int max) {
        // nextInt needs a positive bound, so max must exceed min; the result runs min..max-1, e.g.
        // (3, 6) gives 3, 4 or 5.
        return rng.nextInt(max - min) + min;
    }

    public static boolean nearlyEqual(float a, float b, float epsilon) {
        final float absA = Math.abs(a);
        final float absB = Math.abs(b);
        final float diff = Math.abs(a - b);

        if (a == b) { // shortcut, handles infinities
            return true;
        } else if (a == 0 || b == 0 || (diff < Float.MIN_NORMAL)) {
            // a or b is zero or they are extremely close to each other
            // relative error is less meaningful here
            return diff < (epsilon * Float.MIN_NORMAL);
        } else { // use relative error
            // Relative test: the difference over the summed magnitudes, e.g. 100 and 101 give
            // 1/201 ≈ 0.005. The min caps the sum at MAX_VALUE.
            if ((diff / Math.min((absA + absB), Float.MAX_VALUE)) < epsilon) {
                return true;
            } else {
                return false;
            }
        }
    }

    public static float angleBetween(float x1, float y1, float x2, float y2) {
        // Arguments are (dx, dy), so the angle is measured from +y toward +x: a point directly
        // right of the other gives π/2, directly above gives 0.
        return (float) Math.atan2(x1 - x2, y1 - y2);
    }
}
