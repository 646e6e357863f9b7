package game.board;

import java.util.ArrayList;

/**
 * Shared render state kept in statics, so every user reads and writes the same values; nothing
 * here is per-instance.
 */
public class RenderGlobals {
    public static float cursorX, cursorY;
    public static float[] defaultColor = new float[]{0, 0, 0, 1};
    public static Texture defaultTexture;

    static {
        new ArrayList<>();
    }

    // scratch
    public static float[] scratchC = new float[32];
    public static float[] scratchD = new float[32];
    public static float[] scratchE = new float[32];
    public static float[] scratchF = new float[32];
    public static float[] scratchG = new float[32];
    public static float[] scratchH = new float[32];
    public static float[] scratchI = new float[32];
    public static float[] scratchJ = new float[32];
    public static float[] scratchK = new float[32];
    public static float[] scratchL = new float[32];
    public static float[] scratchM = new float[32];
    public static float[] scratchN = new float[32];
    public static float[] scratchO = new float[32];
}
