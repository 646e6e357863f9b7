/*
 * Drives drawing as the surface view's OpenGL ES 2.0 renderer and keeps static copies of the GL
 * state it last set, so repeated state calls can be skipped. onSurfaceCreated sets fixed state and
 * compiles or relinks shaders. onSurfaceChanged stores the screen size and builds the perspective
 * and orthographic matrices. onDrawFrame either draws a frame, prepares the scene or shows a
 * loading screen. The static setters compare with the cache, call GL only on a change and count
 * each change in SceneRenderer.drawnBindings.
 */
package game.board;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import com.teltedex.gemsclassic.OpenGLES20Activity;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GlRenderer implements GLSurfaceView.Renderer {
    /**
     * Cache of the GL state last set through this class. The starting -1 or null and resetCache's
     * -2 or null match no real value, so the next set always reaches GL.
     */
    public static int boundTexture;
    public static int activeTextureUnit;
    public static Boolean depthTest;
    public static Boolean depthMask;
    public static int depthFunc = -1;
    public static int blendMode = -1;
    public static int lastProgram = -1;
    public static int lastUniformLocation;
    public static int lastUniformValue;
    /**
     * Surface size in pixels from onSurfaceChanged; aspectRatio is width over height, so 1080 by
     * 1920 gives 0.5625.
     */
    public static float screenWidth, screenHeight;
    public static float aspectRatio;
    /**
     * frameDeadline is an elapsedRealtime time in ms before which onDrawFrame only sleeps, and 0
     * means no wait. frameStart holds a timestamp during a frame and that frame's duration in ms
     * after it.
     */
    public static long frameDeadline = 0;
    public static long frameStart;
    /**
     * Set while onDrawFrame runs; a call that finds it set returns at once.
     */
    public static boolean frameBusy = false;
    /**
     * 4x4 matrices in the column-major float layout used by android.opengl.Matrix.
     */
    public static final float[] modelMatrix = new float[16];
    public static final float[] viewMatrix = new float[16];
    /**
     * Replaced by a new array on every surface change, so read the field again rather than keeping
     * the old array; orthoMatrix is instead filled in place.
     */
    public static float[] projectionMatrix = new float[16];
    public static float[] orthoMatrix = new float[16];
    public static final float[] mvpMatrix = new float[16];
    public static final float[] tempMatrix = new float[16];

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0.1f, 0.2f, 1);

        GLES20.glEnable(GLES20.GL_DITHER);
        // Going through the cached setters records this initial state in the static cache as well
        // as in GL.
        GlRenderer.setDepthTest(false);

        GLES20.glClearDepthf(1);
        GlRenderer.setDepthFunc(GLES20.GL_LESS);
        GlRenderer.setDepthMask(true);

        // Clockwise triangles count as front faces and back faces are culled, so drawn geometry
        // must be wound clockwise as seen.
        GLES20.glFrontFace(GLES20.GL_CW);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);

        // A new GL context links the shaders already loaded again instead of adding new ones.
        if (Shader.shaders.isEmpty()) {
            Shader.loadStockShaders(false);

            new Shader(2, "game", "backtile");
        } else for (Shader shader : Shader.shaders) if (shader.vertexSource != null) shader.link();

        OpenGLES20Activity.glSurfaceView.requestRender();
    }


    /**
     * Errors are checked only through glGetError, and checkGlError throws if one is pending;
     * otherwise the new shader's handle is returned.
     */
    public static int loadShader(int type, String shaderCode) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, shaderCode);
        GLES20.glCompileShader(shader);
        if(type == GLES20.GL_VERTEX_SHADER)checkGlError("loadShader: Vertex");
        else checkGlError("loadShader: Fragment");
        return shader;
    }
    /**
     * Writes values that no real state matches into every cache field, so the next call to each
     * setter reaches GL; it is needed after anything changes GL state outside these setters.
     */
    public static void resetCache(){
        boundTexture=-2;
        activeTextureUnit=-2;
        depthTest=null;
        depthFunc=-2;
        depthMask=null;
        blendMode=-2;
        lastProgram=-2;
        lastUniformLocation=-9999;
        lastUniformValue=-9999;
    }
    /**
     * u goes to glActiveTexture (such as GL_TEXTURE0) and glTexId is a 2D texture name. Only the
     * part that differs is sent, and a change of either one counts once.
     */
    public static void bindTexture(int u,int glTexId)
    {
        if(activeTextureUnit !=u || glTexId != boundTexture)
        {
            SceneRenderer.drawnBindings++;
            if(activeTextureUnit!=u)GLES20.glActiveTexture(u);
            if(boundTexture !=glTexId)GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,glTexId);
            activeTextureUnit=u;
            boundTexture=glTexId;
        }
    }

    /**
     * Compared with ==; autoboxed true and false are the shared Boolean constants, so equal values
     * match, while the null left by resetCache never does.
     */
    public static void setDepthTest(Boolean b)
    {
        if(depthTest==b)return;
        SceneRenderer.drawnBindings++;
        depthTest=b;
        if(b) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        }
        else GLES20.glDisable(GLES20.GL_DEPTH_TEST);
    }
    public static void setDepthFunc(int func)
    {
        if(depthFunc==func) return;
        SceneRenderer.drawnBindings++;
        GLES20.glDepthFunc(func);
        depthFunc=func;
    }

    public static void setDepthMask(Boolean b) {
        if(depthMask==b) return;
        SceneRenderer.drawnBindings++;
        depthMask=b;
        GLES20.glDepthMask(b);
    }


    public static void setBlendMode(int mode)
                {
                    // mode: 0=none,1=standard,2=add,3=multiply,4=multiply+add
                    if(blendMode == mode) return;
                    SceneRenderer.drawnBindings++;
                    if(mode==0){
                        if(blendMode!=0)GLES20.glDisable(GLES20.GL_BLEND);
                    }else if(mode==1){
                        // glEnable is needed only when coming from mode 0 or the unknown -1 and
                        // -2, hence blendMode<1. A mode outside 0 to 4 disables blending but is
                        // still stored.
                        if(blendMode<1) GLES20.glEnable(GLES20.GL_BLEND);
                        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);   //standard alpha transparency
                    }else if(mode==2){
                        if(blendMode<1) GLES20.glEnable(GLES20.GL_BLEND);
                        GLES20.glBlendFunc(GLES20.GL_ONE,GLES20.GL_ONE);
                    }else if(mode==3){
                        if(blendMode<1) GLES20.glEnable(GLES20.GL_BLEND);
                        GLES20.glBlendFunc(GLES20.GL_DST_COLOR,GLES20.GL_ZERO);
                    }else if(mode==4){
                        if(blendMode<1) GLES20.glEnable(GLES20.GL_BLEND);
                        GLES20.glBlendFunc(GLES20.GL_DST_COLOR,GLES20.GL_ONE);
                    }else{
                        GLES20.glDisable(GLES20.GL_BLEND);
                    }
                    blendMode=mode;
                }


    /**
     * Logs and throws on the first pending GL error, so at most one error is read per call; with
     * no error it returns quietly.
     */
    public static void checkGlError(String glOperation) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("MyGLRenderer", glOperation + ": glError " + error);
            throw new RuntimeException(glOperation + ": glError " + error);
        }
    }

    /**
     * Thin wrappers over glUniform that keep no cache, unlike setUniform1i, and act on the program
     * currently in use.
     */
    public static void setUniform1f(int location, float x) {
        GLES20.glUniform1f(location, x);
    }

    public static void setUniform2f(int location, float x, float y) {
        GLES20.glUniform2f(location, x, y);
    }

    public static void setUniform3f(int location, float x, float y, float z) {
        GLES20.glUniform3f(location, x, y, z);
    }

    public static void setUniform4f(int location, float x, float y, float z, float w) {
        GLES20.glUniform4f(location, x, y, z, w);
    }

    public static void setUniform4fv(int location, float[] values) {
        // Uploads one vec4 from values[0..3], so the array needs at least four floats.
        GLES20.glUniform4fv(location, 1, values, 0);
    }

    public static void setUniformVec4(int location, float x, float y, float z, float w) {
        GLES20.glUniform4f(location, x, y, z, w);
    }

    // skips the call when the same location already holds the same value
    public static void setUniform1i(int location, int value) {
        // Only the latest location and value are remembered, so alternating two locations sends
        // every call. The -9999 left by resetCache matches no real location and forces the next
        // call.
        if (location == lastUniformLocation && value == lastUniformValue) return;
        GLES20.glUniform1i(location, value);
        lastUniformLocation = location;
        lastUniformValue = value;
    }


    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        screenWidth=(float)width;
        screenHeight=(float)height;
        // Viewport and scissor both cover the whole surface, and scissor testing is left enabled.
        GLES20.glViewport(0, 0, width, height);
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(0,0, width, height);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        GLES20.glHint(GLES20.GL_GENERATE_MIPMAP_HINT, GLES20.GL_NICEST);

        aspectRatio = screenWidth / screenHeight;

        // perspective projection: 70 degree vertical field of view, near 0.1, far 120, x axis mirrored
        float fovX = aspectRatio * 70.0f;
        float[] perspective = new float[16];
        // fovRatio reduces to aspectRatio, so the horizontal scale becomes focalLength /
        // aspectRatio.
        float fovRatio = fovX / 70.0f;
        double fovY = 70.0f;
        // focalLength = 1 / tan(35 degrees), about 1.428; with aspectRatio 0.5625, index 0 becomes
        // about -2.539, where the minus sign mirrors x.
        float focalLength = (float) (1.0 / Math.tan((float) (fovY / 180.0 * Math.PI) / 2.0f));
        // Column-major frustum: index 10 is -(far+near)/(far-near) = -120.1/119.9, index 14 is
        // -2*far*near/(far-near) = -24/119.9, and index 11 = -1 copies -z into w for the
        // perspective divide.
        for (int index = 0; index < 16; index++) {
            if (index == 0) perspective[index] = -(focalLength / fovRatio);
            else if (index == 5) perspective[index] = focalLength;
            else if (index == 14) perspective[index] = -0.2001668f;
            else if (index == 10) perspective[index] = -1.001668f;
            else if (index == 11) perspective[index] = -1.0f;
            else perspective[index] = 0.0f;
        }
        projectionMatrix = perspective;

        // Maps pixel coordinates with the origin at the bottom left, with depth from 0 to 2.
        Matrix.orthoM(orthoMatrix, 0, 0.0f, screenWidth, 0.0f, screenHeight, 0.0f, 2.0f);
    }

    @Override
    public void onDrawFrame(final GL10 glUnused) {
        // Guards against reentry; each path below must clear frameBusy again, and the early return
        // inside does so itself.
        if(frameBusy) return;
        frameBusy = true;

        // Level 1 with batchCount not 1 draws a frame. Otherwise a pending redraw request prepares
        // data, and failing that a loading screen is shown.
        if(GameLogic.level == 1) {
            if(SceneRenderer.batchCount != 1) {
                // Example: with frameDeadline 1000 and now 970, it sleeps 30 ms, asks for another
                // frame and returns without drawing. The next call at 1000 or later clears the
                // deadline, updates the timer and draws.
                if(frameDeadline > 0) {
                    frameStart=SystemClock.elapsedRealtime();
                    if(frameStart < frameDeadline) {
                        try {
                            Thread.sleep(frameDeadline - frameStart);
                        } catch(InterruptedException e) {
                            e.printStackTrace();
                        }
                        frameBusy = false;
                        OpenGLES20Activity.glSurfaceView.requestRender();
                        return;
                    }

                    frameDeadline = 0;

                    GameLogic.updateTimer();
                }

                GameLogic.updateFrame();
                frameStart=SystemClock.elapsedRealtime();

                SceneRenderer.render();
                Widget.drawAll();
                GLES20.glFlush();

                // Asking for the next render right after drawing keeps frames coming one after
                // another.
                OpenGLES20Activity.glSurfaceView.requestRender();
                // frameStart now holds the ms spent rendering, drawing widgets and flushing; the
                // time in updateFrame is not included.
                frameStart=SystemClock.elapsedRealtime()-frameStart;
            } else if(SceneRenderer.redrawRequested) {
                SceneRenderer.flushTextures();

                GameLogic.loadSprites(true);

                GameLogic.updateTimer();

                // Textures and sprites were just reloaded, so the cache is reset and the cached
                // setters reach GL again.
                GlRenderer.resetCache();

                SceneRenderer.scheduleRender(0);
            } else {
                SceneRenderer.showLoadingScreen("", screenWidth * 0.5f, screenHeight * 0.5f, screenHeight * 0.45f, 0, 0, 0);
            }
        } else if(SceneRenderer.redrawRequested) {
            GameLogic.buildLayout();
            SceneRenderer.scheduleRender(1000);
        } else {
            SceneRenderer.showLoadingScreen("title/teltedex.png", screenWidth * 0.5f, screenHeight * 0.5f, screenWidth * 0.65f, 1, 1, 1);
        }
        frameBusy = false;
    }

}
