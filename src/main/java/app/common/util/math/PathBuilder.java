package app.common.util.math;

public class PathBuilder {
    // a * b * c + d: a joystick axis in [-1,1] scaled to a pad x about its centre d.
    public static float scaleJoystickAxis(float a, float b, float c, float d) {
        return a * b * c + d;
    }
}
