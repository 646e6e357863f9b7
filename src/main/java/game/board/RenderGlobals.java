/*
 * Static, scene-wide lighting and projection state: an ambient color, a projected texture with its
 * offset, and parallel arrays for 32 directional and 32 point light slots.
 */
package game.board;

import java.util.ArrayList;

public class RenderGlobals {
    public static float projOffsetX, projOffsetY;
    public static float[] ambientColor = new float[]{0, 0, 0, 1};
    public static Texture projectedTexture;

    static {
        new ArrayList<>();
    }

    // per-light values, indexed by the light index Shader.draw is given
    public static float[] lightDirX = new float[32];
    public static float[] lightDirY = new float[32];
    public static float[] lightDirZ = new float[32];
    public static float[] lightDirDiffuseR = new float[32];
    public static float[] lightDirDiffuseG = new float[32];
    public static float[] lightDirDiffuseB = new float[32];
    /**
     * One index i reads the same slot across arrays, so lightPosX[i], lightPosY[i], lightPosZ[i],
     * lightPnt diffuse and lightRange[i] describe one point light; valid indices are 0..31.
     */
    public static float[] lightPosX = new float[32];
    public static float[] lightPosY = new float[32];
    public static float[] lightPosZ = new float[32];
    public static float[] lightPntDiffuseR = new float[32];
    public static float[] lightPntDiffuseG = new float[32];
    public static float[] lightPntDiffuseB = new float[32];
    public static float[] lightRange = new float[32];
}
