/*
 * Keeps the scene's static registries of sprites, actors, text items, bindings and materials, and
 * draws them each frame from the camera held in eyeX to centerZ. render runs two passes over
 * sprites and bindings and picks each object by drawMode, slot visibility and a
 * sphere-against-frustum test. In the first pass it also draws rootSprite at the far depth, and
 * after both passes it draws actors from last to first as camera-facing or screen-space quads.
 * render indexes its lists with spriteCount and actorCount, so the add and remove methods change
 * each counter together with its list. mergeSprite folds one model's geometry into another, and
 * flushTextures rebinds textures after the texture cache is emptied. Scratch values (part, target,
 * buffer, rotated, n, c, tmpMatrix and the GlRenderer matrices) are shared statics that each
 * method overwrites.
 */
package game.board;

import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;

import com.teltedex.gemsclassic.MyGLSurfaceView;
import com.teltedex.gemsclassic.OpenGLES20Activity;

import java.util.ArrayList;

/**
 * Every member is static, and the shown code never creates an instance; callers use the class
 * directly.
 */
public class SceneRenderer {

    /**
     * Cursor that flushTextures sets while it walks meshes.
     */
    public static Material currentMesh;
    /**
     * Materials that findMesh searches by first texture path and that flushTextures rebinds across
     * texture slots 0 to 2.
     */
    public static ArrayList<Material> meshes = new ArrayList<>();
    
    /**
     * Pairs a Hud with a Model. render draws the model only while enabled is non-zero and places
     * it with sprite.applyTransform(text). In the frustum test it adds offsetX to the text's y and
     * uses offsetY as the sphere radius.
     */
    public static class Binding {
        public Hud text;
        public Model sprite;
        public int enabled;
        public float offsetX;
        public float offsetY;
    }
    /**
     * Bindings are drawn in list order in both passes; currentBinding is render's cursor over
     * them.
     */
    public static Binding currentBinding;
    public static ArrayList<Binding> bindings = new ArrayList<>();
    
    /**
     * showLoadingScreen sets this to true and scheduleRender sets it to false.
     */
    public static boolean redrawRequested = false;
    /**
     * render loops to spriteCount over sprites and from actorCount - 1 over actors, reading the
     * lists by index. Each counter must equal its list's size or render throws or skips entries.
     * addSprite, addActor, removeSprite and removeActor change both together.
     */
    public static int textCount;
    public static int spriteCount;
    public static int actorCount;
    
    /**
     * Filled by addText, which also bumps textCount.
     */
    public static ArrayList<Hud> texts = new ArrayList<>();
    /**
     * Holds the newest sprite after addSprite; flushTextures and removeSprite also use it as a
     * loop cursor, so after those calls it points elsewhere or is null.
     */
    public static Model lastSprite;
    public static ArrayList<Model> sprites = new ArrayList<>();
    
    /**
     * Newest actor after addActor; render, flushTextures and removeActor reuse it as a cursor.
     */
    public static Sprite currentActor;
    public static ArrayList<Sprite> actors = new ArrayList<>();
    
    /**
     * pass is the current render pass, 0 or 1; showLoadingScreen leaves it at 1. n and c are
     * scratch counters for render, copyMatrix and removeSprite.
     */
    public static int n, c, pass;
    /**
     * Scratch floats for render's up vector, the billboard angles and distances, and isInFrustum's
     * plane length and signed distance.
     */
    public static float x, y, z, length, depth, dist, yaw, pitch, yawDeg, pitchDeg, roll;
    /**
     * Camera position and look-at target. render builds the view from these with the up vector (0,
     * 1, 0).
     */
    public static float eyeX, eyeY, eyeZ, centerX, centerY, centerZ;
    
    public static float[] fog = {0.0f, 0.0f, 0.0f, 100.0f}; // fog colour (r, g, b) and fog distance

    /**
     * Per-frame counters that render zeroes at its start.
     */
    public static int drawnSprites, drawnBindings, drawnActors;
    /**
     * flushTextures zeroes this after rebinding.
     */
    public static int batchCount;

    /**
     * Increments spriteCount, keeps the new model in lastSprite and appends it. The returned
     * element is that same new model, because it was just added last.
     */
    public static Model addSprite(String name, String tag) {
        spriteCount++;
        lastSprite = new Model(name, tag);
        sprites.add(lastSprite);
        return sprites.get(sprites.size() - 1);
    }

    /**
     * Builds the actor with the app context, the given modes and flags and a colour argument of
     * 0xffffff, then appends it. render walks actors from last to first, so a newly added actor is
     * drawn before all earlier ones.
     */
    public static Sprite addActor(String name, int mode, int renderMode, int textureFlags) {
        actorCount++;
        currentActor = new Sprite(MyGLSurfaceView.appContext, name, mode, renderMode, 0xffffff, textureFlags);
        actors.add(currentActor);
        return actors.get(actors.size() - 1);
    }

    /**
     * Appends a Hud for the text, bumps textCount and returns the new entry.
     */
    public static Hud addText(String text) {
        textCount++;
        texts.add(new Hud(text));
        return texts.get(texts.size() - 1);
    }

    /**
     * Holds a copy of the left operand, so android.opengl.Matrix.multiplyMM never writes into an
     * array it is also reading.
     */
    public static float[] tmpMatrix = new float[16];
    /**
     * Scratch cursors: part is a source buffer, target the destination buffer chosen in
     * mergeSprite, and buffer a loop cursor in mergeSprite and updateSpriteParts.
     */
    public static MeshBuffer part;
    public static MeshBuffer target;
    public static MeshBuffer buffer;
    /**
     * Set to 1 when a rotation matrix was actually built, which lets vertex loops skip the
     * multiply. removeSprite also uses it as a loop counter.
     */
    public static int rotated;

    // Appends the buffers of src into dest, reusing a dest buffer with a matching material
    public static void mergeSprite(Model dest, Model src, boolean worldPos) {
        // Each source buffer is merged on its own. A buffer with no vertices is skipped entirely
        // and adds nothing to dest.
        for (int j = 0; j < src.bufferCount; j++) {
            part = src.buffers.get(j);
            if (part.vertexCount > 0) {
                // target stays null unless some dest buffer passes every test below; the first
                // match ends the search.
                target = null;
                for (int k = 0; k < dest.bufferCount; k++) {
                    buffer = dest.buffers.get(k);
                    // A dest buffer without a first texture never matches, and neither does a
                    // source part without one. Such parts always get a fresh buffer.
                    if (buffer.material.textureSlots[0] != null) {
                        if (part.material.textureSlots[0] != null && buffer.material.textureSlots[0].path.equals(part.material.textureSlots[0].path)) {
                            // A buffer matches only when both have a second texture or neither has
                            // one; the innermost test then also requires equal paths.
                            if ((buffer.material.textureSlots[1] != null && part.material.textureSlots[1] != null)
                            || (buffer.material.textureSlots[1] == null && part.material.textureSlots[1] == null)) {
                                // Beyond the textures, kind, index, the shader reference and the
                                // normal and uv2 flags must be equal, and each RGBA colour and RGB
                                // emissive component must lie within 0.001. Emissive alpha is not
                                // compared.
                                if (buffer.material.kind == part.material.kind && buffer.material.index == part.material.index
                                && MathUtil.nearlyEqual(buffer.material.color[0], part.material.color[0], 0.001f)
                                && MathUtil.nearlyEqual(buffer.material.color[1], part.material.color[1], 0.001f)
                                && MathUtil.nearlyEqual(buffer.material.color[2], part.material.color[2], 0.001f)
                                && MathUtil.nearlyEqual(buffer.material.color[3], part.material.color[3], 0.001f)
                                && MathUtil.nearlyEqual(buffer.material.emissive[0], part.material.emissive[0], 0.001f)
                                && MathUtil.nearlyEqual(buffer.material.emissive[1], part.material.emissive[1], 0.001f)
                                && MathUtil.nearlyEqual(buffer.material.emissive[2], part.material.emissive[2], 0.001f)
                                && buffer.material.shader == part.material.shader
                                && buffer.hasNormals == part.hasNormals && buffer.hasUv2 == part.hasUv2) {
                                    // This branch runs only when both buffers have a second
                                    // texture or neither does, so here both slots are present and
                                    // their paths must match.
                                    if (buffer.material.textureSlots[1] != null || part.material.textureSlots[1] != null) {
                                        if (buffer.material.textureSlots[1].path.equals(part.material.textureSlots[1].path)) {
                                            target = buffer;
                                            break;
                                        }
                                    } else {
                                        target = buffer;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // sum is the number of vertices and sum2 the number of triangles already in
                // target. They are the offsets where part's data starts in every array below.
                int sum, sum2;
                // With no match, a new buffer shares part's material object and has arrays sized
                // exactly to part, so both offsets are 0.
                if (target == null) {
                    target = dest.addBuffer(part.material.materialId);
                    target.material = part.material;
                    if (part.hasNormals == 1) target.hasNormals = 1;
                    // The uv2 flag is set only when part has a uv2 array as well as the flag.
                    if (part.hasUv2 == 1 && part.uv2s != null) target.hasUv2 = 1;
                    target.allocateVertices(part.vertexCount);
                    target.allocateIndices(part.triangleCount);
                    target.vertexCount = part.vertexCount;
                    target.triangleCount = part.triangleCount;
                    sum = 0;
                    sum2 = 0;
                } else {
                    // An existing buffer grows every array by part's vertex count times that
                    // attribute's width: 3 for positions, 2 for UVs, 3 for normals, 2 for uv2. Old
                    // contents stay at the front. Example: target holds 4 vertices (12 floats) and
                    // part has 6, so the array becomes 30 floats and part begins at float 12.
                    sum2 = target.triangleCount;
                    sum = target.vertexCount;
                    int oldLen = target.vertices.length;
                    int addVertices = part.vertexCount;
                    float[] newArr = new float[oldLen + 3 * addVertices];
                    System.arraycopy(target.vertices, 0, newArr, 0, target.vertices.length);
                    target.vertices = newArr;

                    oldLen = target.uvs.length;
                    newArr = new float[oldLen + 2 * addVertices];
                    System.arraycopy(target.uvs, 0, newArr, 0, target.uvs.length);
                    target.uvs = newArr;

                    // Normals and uv2 grow only when target's flags are set. The match test
                    // required equal flags, so part has the same attributes.
                    if (target.hasNormals == 1) {
                        oldLen = target.normals.length;
                        newArr = new float[oldLen + 3 * addVertices];
                        System.arraycopy(target.normals, 0, newArr, 0, target.normals.length);
                        target.normals = newArr;
                    }

                    if (target.hasUv2 == 1) {
                        oldLen = target.uv2s.length;
                        newArr = new float[oldLen + 2 * addVertices];
                        System.arraycopy(target.uv2s, 0, newArr, 0, target.uv2s.length);
                        target.uv2s = newArr;
                    }

                    target.vertexCount += addVertices;
                    int addTris = part.triangleCount;
                    // Indices grow by three shorts per added triangle, and the old indices are
                    // kept unchanged.
                    short[] newIdx = new short[target.indices.length + 3 * addTris];
                    System.arraycopy(target.indices, 0, newIdx, 0, target.indices.length);
                    target.indices = newIdx;
                    target.triangleCount += addTris;
                }

                // Builds src's rotation from rotationY, rotationZ and rotationX, skipping any
                // angle within 0.001 degrees of zero. rotateM post-multiplies, so the matrix is
                // Ry·Rz·Rx and a vertex turns about X first, then Z, then Y.
                Matrix.setIdentityM(GlRenderer.tempMatrix, 0);
                rotated = 0;
                if (Math.abs(src.rotationY) > 0.001f) {
                    Matrix.rotateM(GlRenderer.tempMatrix, 0, src.rotationY, 0.0f, 1.0f, 0.0f);
                    rotated = 1;
                }
                if (Math.abs(src.rotationZ) > 0.001f) {
                    Matrix.rotateM(GlRenderer.tempMatrix, 0, src.rotationZ, 0.0f, 0.0f, 1.0f);
                    rotated = 1;
                }
                if (Math.abs(src.rotationX) > 0.001f) {
                    Matrix.rotateM(GlRenderer.tempMatrix, 0, src.rotationX, 1.0f, 0.0f, 0.0f);
                    rotated = 1;
                }

                // Each vertex is scaled per axis, rotated if needed, then moved by src position
                // minus dest position, so merged geometry sits relative to dest's origin. Example:
                // x 1, scaleX 2, src.positionX 5, dest.positionX 3 gives 1·2 + 5 − 3 = 4.
                for (int c = 0; c < (part.vertexCount * 3); c = c + 3) {
                    float[] transformed = new float[4];
                    if (rotated == 1) {
                        float[] input = new float[4];
                        input[0] = part.vertices[c] * src.scaleX;
                        input[1] = part.vertices[c + 1] * src.scaleY;
                        input[2] = part.vertices[c + 2] * src.scaleZ;
                        input[3] = 0.0f;
                        Matrix.multiplyMV(transformed, 0, GlRenderer.tempMatrix, 0, input, 0);
                    } else {
                        transformed[0] = part.vertices[c] * src.scaleX;
                        transformed[1] = part.vertices[c + 1] * src.scaleY;
                        transformed[2] = part.vertices[c + 2] * src.scaleZ;
                    }
                    target.vertices[sum * 3 + c] = transformed[0] + src.positionX - dest.positionX;
                    target.vertices[sum * 3 + c + 1] = transformed[1] + src.positionY - dest.positionY;
                    target.vertices[sum * 3 + c + 2] = transformed[2] + src.positionZ - dest.positionZ;
                }

                // UVs are copied unchanged into the appended block.
                for (int c = 0; c < (part.vertexCount * 2); c = c + 2) {
                    target.uvs[sum * 2 + c] = part.uvs[c];
                    target.uvs[sum * 2 + c + 1] = part.uvs[c + 1];
                }

                // Normals are never scaled. They are rotated only when a rotation exists and
                // worldPos is true, and copied as-is otherwise. If part has no normals, the grown
                // part of the array keeps Java's default zeros.
                if (target.hasNormals == 1 && part.normals != null) {
                    for (int c = 0; c < (part.vertexCount * 3); c = c + 3) {
                        float[] transformedNormal = new float[4];
                        if (rotated == 1 && worldPos) {
                            float[] normalInput = new float[4];
                            normalInput[0] = part.normals[c];
                            normalInput[1] = part.normals[c + 1];
                            normalInput[2] = part.normals[c + 2];
                            normalInput[3] = 1.0f;
                            Matrix.multiplyMV(transformedNormal, 0, GlRenderer.tempMatrix, 0, normalInput, 0);
                        } else {
                            transformedNormal[0] = part.normals[c];
                            transformedNormal[1] = part.normals[c + 1];
                            transformedNormal[2] = part.normals[c + 2];
                        }
                        target.normals[sum * 3 + c] = transformedNormal[0];
                        target.normals[sum * 3 + c + 1] = transformedNormal[1];
                        target.normals[sum * 3 + c + 2] = transformedNormal[2];
                    }
                }

                // uv2 values are copied only when target carries uv2 and part has them.
                if (target.hasUv2 == 1 && part.uv2s != null) {
                    for (int c = 0; c < (part.vertexCount * 2); c = c + 2) {
                        target.uv2s[sum * 2 + c] = part.uv2s[c];
                        target.uv2s[sum * 2 + c + 1] = part.uv2s[c + 1];
                    }
                }

                // Each triangle's three indices are raised by sum so they point into the appended
                // vertex block. c moves 3 per triangle through c++ plus c = c + 2. Example: target
                // held 4 vertices, so part's triangle (0, 1, 2) becomes (4, 5, 6), and each result
                // is cast to short.
                for (int c = 0; c < (part.triangleCount * 3); c++) {
                    target.indices[sum2 * 3 + c] = (short) (sum + part.indices[c]);
                    target.indices[sum2 * 3 + c + 1] = (short) (sum + part.indices[c + 1]);
                    target.indices[sum2 * 3 + c + 2] = (short) (sum + part.indices[c + 2]);
                    c = c + 2;
                }
            }
        }
    }

    public static void showLoadingScreen(String imagePath, float frameX, float frameY, float frameZ, float red, float green, float blue) {
        // Posts ActivityFlagResetTask to the activity's UI thread; it runs there and not on this
        // thread.
        OpenGLES20Activity.core.runOnUiThread(new ActivityFlagResetTask());
        // The clear always happens. With an empty imagePath, the only other step is the redraw
        // request at the end.
        GLES20.glClearColor(red, green, blue, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        if (!imagePath.equals("")) {
            // A temporary texture and widget at the frame position; both are disposed of before
            // this call returns.
            Texture tex = new Texture(MyGLSurfaceView.appContext, imagePath, 0, 0, 0);
            Widget frame = new Widget(null, tex, frameX, frameY, frameZ, 0.0f, 1, 1);
            // Resets GlRenderer's cache and Shader states the same way render does at the start of
            // a frame.
            GlRenderer.resetCache();
            Shader.resetStates();
            pass = 1;
            // With depth test off and GL_ALWAYS set, the image draws whatever is in the depth
            // buffer. The test and the LEQUAL function are restored right after.
            GlRenderer.setDepthTest(false);
            GlRenderer.setDepthFunc( GLES20.GL_ALWAYS);
            frame.draw();
            GlRenderer.setDepthTest(true);
            GlRenderer.setDepthFunc( GLES20.GL_LEQUAL);
            // glFinish blocks until GL has executed the draw, so the image is on screen before its
            // texture is released.
            GLES20.glFinish();
            Widget.removeInstance(frame);
            tex.release();
            // Drops from meshes the entry that findMesh returns for imagePath, matched as a
            // substring of its first texture path.
            SceneRenderer.meshes.remove(SceneRenderer.findMesh(imagePath));
        }
        // Flags a redraw and asks glView to render a frame.
        redrawRequested = true;
        OpenGLES20Activity.glView.requestRender();
    }

    /**
     * Rebinds every texture with needsRebind 1, after the texture cache has been emptied. The
     * id is looked up by path, the texture is reloaded when the lookup returns -1, and the flag is
     * then reset to 0 so each texture is handled once.
     */
    public static void flushTextures() {
        // The texture cache starts empty for this call, so every lookup below runs against what
        // has been loaded since the clear.
        Material.textures.clear();
        for (int i = 0; i < meshes.size(); i++) {
            currentMesh = meshes.get(i);
            // Each mesh checks all three texture slots, and empty slots are skipped.
            for (int j = 0; j < 3; j++) {
                if (currentMesh.textureSlots[j] != null) {
                    if (currentMesh.textureSlots[j].needsRebind == 1) {
                        currentMesh.textureSlots[j].textureIds[0] = Material.findTextureId(currentMesh.textureSlots[j].path);
                        if (currentMesh.textureSlots[j].textureIds[0] == -1) currentMesh.textureSlots[j].reload(MyGLSurfaceView.appContext);
                        currentMesh.textureSlots[j].needsRebind = 0;
                    }
                }
            }
        }
        // For actors, only texture slot 0 is checked.
        for (int i = 0; i < actors.size(); i++) {
            currentActor = actors.get(i);
            if (currentActor.textures[0] != null) {
                if (currentActor.textures[0].needsRebind == 1) {
                    currentActor.textures[0].textureIds[0] = Material.findTextureId(currentActor.textures[0].path);
                    if (currentActor.textures[0].textureIds[0] == -1) currentActor.textures[0].reload(MyGLSurfaceView.appContext);
                    currentActor.textures[0].needsRebind = 0;
                }
            }
        }
        // For each sprite, its own texture is handled first, then the three slots of every buffer
        // material. A material shared by several buffers is rebound once, because its flag is
        // already 0 on later visits.
        for (int h = 0; h < sprites.size(); h++) {
            lastSprite = sprites.get(h);
            if (lastSprite.texture != null) {
                if (lastSprite.texture.needsRebind == 1) {
                    lastSprite.texture.textureIds[0] = Material.findTextureId(lastSprite.texture.path);
                    if (lastSprite.texture.textureIds[0] == -1) lastSprite.texture.reload(MyGLSurfaceView.appContext);
                    lastSprite.texture.needsRebind = 0;
                }
            } 
            for (int j = 0; j < lastSprite.buffers.size(); j++) {
                part = lastSprite.buffers.get(j);
                for (int n = 0; n < 3; n++) {
                    if (part.material.textureSlots[n] != null) {
                        if (part.material.textureSlots[n].needsRebind == 1) {
                            part.material.textureSlots[n].textureIds[0] = Material.findTextureId(part.material.textureSlots[n].path);
                            if (part.material.textureSlots[n].textureIds[0] == -1) part.material.textureSlots[n].reload(MyGLSurfaceView.appContext);
                            part.material.textureSlots[n].needsRebind = 0;
                        }
                    }
                }
            }
        }
        // rootSprite gets the same treatment as a listed sprite, only when it is non-null.
        if (rootSprite != null) {
            if (rootSprite.texture != null) {
                if (rootSprite.texture.needsRebind == 1) {
                    rootSprite.texture.textureIds[0] = Material.findTextureId(rootSprite.texture.path);
                    if (rootSprite.texture.textureIds[0] == -1) rootSprite.texture.reload(MyGLSurfaceView.appContext);
                    rootSprite.texture.needsRebind = 0;
                }
            } 
            for (int j = 0; j < rootSprite.buffers.size(); j++) {
                part = rootSprite.buffers.get(j);
                for (int n = 0; n < 3; n++) {
                    if (part.material.textureSlots[n] != null) {
                        if (part.material.textureSlots[n].needsRebind == 1) {
                            part.material.textureSlots[n].textureIds[0] = Material.findTextureId(part.material.textureSlots[n].path);
                            if (part.material.textureSlots[n].textureIds[0] == -1) part.material.textureSlots[n].reload(MyGLSurfaceView.appContext);
                            part.material.textureSlots[n].needsRebind = 0;
                        }
                    }
                }
            }
        }
        // batchCount is zeroed only after every rebind has run.
        batchCount = 0;
    }

    /**
     * Drawn by render during pass 0, centred on the eye at the far depth. It may be null, in which
     * case it is skipped.
     */
    public static Model rootSprite;

    /**
     * These arrays have 32 entries and are indexed directly by sprite, binding and actor slot
     * values, so any slot in use must lie in 0 to 31.
     */
    public static int slotUsed[] = new int[32]; 
    public static int slotFlags[] = new int[32]; 
    public static int slotState[] = new int[32];
    public static int useSlots;
    /**
     * When useSlots is 1 and focusIndex is not -1, an object in slot s is hidden if
     * visibility[focusIndex][s] is 0 and s is not the focus, or if slotFlags[s] is 1.
     * slotState[focusIndex] of 0 can suppress rootSprite. slotUsed marks the slots drawn this
     * frame, and slotCount bounds its reset.
     */
    public static int visibility[][] = new int[32][32];
    public static int slotCount;
    public static int focusIndex;

    public static void render() {
        drawnSprites = 0;
        drawnBindings = 0;
        drawnActors = 0;
        // Only the first slotCount entries of slotUsed are reset, and only when slots are in use.
        if (useSlots == 1) for (n = 0; n < slotCount; n++) slotUsed[n] = 0;
        GlRenderer.resetCache();
        Shader.resetStates();
        // Depth writes start off; bindings set their own mask, and actors turn it off again later.
        GlRenderer.setDepthMask(false);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        x = 0.0f;
        y = 1.0f;
        z = 0.0f;
        // The look-at result goes into GlRenderer.mvpMatrix, with the up vector passed through the
        // statics x, y and z. Each object later builds projection × this × its model matrix.
        Matrix.setLookAtM(GlRenderer.mvpMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, x, y, z);
        // Pass 0 runs first, then pass 1; rootSprite is drawn between them.
        for (pass = 0; pass < 2; pass++) {
            for (int k = 0; k < spriteCount; k++) {
                Model currentSprite = sprites.get(k);
                // A sprite is drawn only if its layer and any child's layer are non-zero. drawMode
                // 0 draws only in pass 0, drawMode 1 only in pass 1, and any other drawMode in
                // both.
                if (currentSprite.layer != 0 && (currentSprite.child == null
                || currentSprite.child.layer != 0) && (currentSprite.drawMode != 0
                || pass != 1) && (currentSprite.drawMode != 1 || pass != 0)) {
                    // Slot filter. Example: with focusIndex 2, a sprite in slot 5 where
                    // visibility[2][5] is 0 is skipped. A sprite in slot 2 is skipped only if
                    // slotFlags[2] is 1.
                    if (useSlots == 1 && currentSprite.textureSlot > -1 && focusIndex > -1
                    && (focusIndex != currentSprite.textureSlot && visibility[focusIndex][currentSprite.textureSlot] == 0
                    || slotFlags[currentSprite.textureSlot] == 1)) continue;
                    // viewMatrix must be projection × view before isInFrustum reads it and before
                    // the model is multiplied in. transformMode 1 sprites without culling use
                    // orthoMatrix and skip this.
                    if (currentSprite.transformMode == 0 || currentSprite.frustumCull == 1) {
                        Matrix.setIdentityM(GlRenderer.viewMatrix, 0);
                        Matrix.multiplyMM(GlRenderer.viewMatrix, 0, GlRenderer.projectionMatrix, 0, GlRenderer.mvpMatrix, 0);
                    }
                    Model child = currentSprite.child;
                    if (child != null) {
                        // With a child, the sphere centre is the child's position plus this
                        // sprite's centre offset. Without one, it is the sprite's own position
                        // plus that offset. Both use the sprite's radius.
                        if (child.frustumCull == 1 && !isInFrustum(child.positionX + currentSprite.centerX, child.positionY + currentSprite.centerY,
                        child.positionZ + currentSprite.centerZ, currentSprite.radius)) continue;
                    } else if (currentSprite.frustumCull == 1) {
                        if (!isInFrustum(currentSprite.positionX + currentSprite.centerX, currentSprite.positionY + currentSprite.centerY,
                        currentSprite.positionZ + currentSprite.centerZ, currentSprite.radius)) continue;
                    }
                    // Only sprites that passed every test mark their slot as used this frame.
                    if (currentSprite.textureSlot > -1) slotUsed[currentSprite.textureSlot] = 1;
                    // transformMode 1 is screen space: scale, then translate to (x, y, -0.1),
                    // ignore depth, and premultiply by orthoMatrix. The same matrix is passed as
                    // both draw arguments.
                    if (currentSprite.transformMode == 1) {
                        Matrix.setIdentityM(GlRenderer.modelMatrix, 0);
                        Matrix.scaleM(GlRenderer.modelMatrix, 0, currentSprite.scaleX, currentSprite.scaleY, 1.0f);
                        Matrix.translateM(GlRenderer.modelMatrix, 0, currentSprite.positionX, currentSprite.positionY, -0.1f);
                        GlRenderer.setDepthTest(false);
                        GlRenderer.setDepthFunc(GLES20.GL_ALWAYS);
                        copyMatrix(tmpMatrix, GlRenderer.modelMatrix);
                        Matrix.multiplyMM(GlRenderer.modelMatrix, 0, GlRenderer.orthoMatrix, 0, tmpMatrix, 0);
                        currentSprite.draw(GlRenderer.modelMatrix, GlRenderer.modelMatrix);
                    } else {
                        // World-space sprites take their depth function and depth test from their
                        // own fields.
                        GlRenderer.setDepthFunc(currentSprite.depthFunc);
                        GlRenderer.setDepthTest(currentSprite.depthTest);
                        Matrix.setIdentityM(GlRenderer.modelMatrix, 0);
                        // parent serves as a cursor that walks from child along child links until
                        // null. It gathers translations in Model.modelMatrix and rotations (Y, Z,
                        // X) in GlRenderer.tempMatrix, composing them at each link. When the loop
                        // ends, parent is null.
                        if (currentSprite.child != null) {
                            Matrix.setIdentityM(Model.modelMatrix, 0);
                            Matrix.setIdentityM( GlRenderer.tempMatrix, 0);
                            currentSprite.parent = currentSprite.child;
                            while (currentSprite.parent != null) {
                                Matrix.translateM(Model.modelMatrix, 0, currentSprite.parent.positionX, currentSprite.parent.positionY, currentSprite.parent.positionZ);
                                Matrix.rotateM(GlRenderer.tempMatrix, 0, currentSprite.parent.rotationY, 0.0f, 1.0f, 0.0f);
                                Matrix.rotateM(GlRenderer.tempMatrix, 0, currentSprite.parent.rotationZ, 0.0f, 0.0f, 1.0f);
                                Matrix.rotateM(GlRenderer.tempMatrix, 0, currentSprite.parent.rotationX, 1.0f, 0.0f, 0.0f);
                                copyMatrix(Model.tempMatrix, Model.modelMatrix);
                                Matrix.multiplyMM(Model.modelMatrix, 0, Model.tempMatrix, 0, GlRenderer.tempMatrix, 0);
                                currentSprite.parent = currentSprite.parent.child;
                            }
                            copyMatrix( tmpMatrix, GlRenderer.modelMatrix);
                            Matrix.multiplyMM(GlRenderer.modelMatrix, 0, tmpMatrix, 0, Model.modelMatrix, 0);
                        }
                        // The sprite's own transform is translate, then rotate Z, Y, X, then
                        // scale. A vertex is therefore scaled, turned about X, Y, then Z, and then
                        // moved. This rotation order differs from mergeSprite's.
                        Matrix.translateM(GlRenderer.modelMatrix, 0, currentSprite.positionX, currentSprite.positionY, currentSprite.positionZ);
                        Matrix.setIdentityM(GlRenderer.tempMatrix, 0);
                        rotated = 0;
                        if (Math.abs(currentSprite.rotationZ) > 0.001f) {
                            Matrix.rotateM(GlRenderer.tempMatrix, 0, currentSprite.rotationZ, 0.0f, 0.0f, 1.0f);
                            rotated = 1;
                        }
                        if (Math.abs(currentSprite.rotationY) > 0.001f) {
                            Matrix.rotateM(GlRenderer.tempMatrix, 0, currentSprite.rotationY, 0.0f, 1.0f, 0.0f);
                            rotated = 1;
                        }
                        if (Math.abs(currentSprite.rotationX) > 0.001f) {
                            Matrix.rotateM(GlRenderer.tempMatrix, 0, currentSprite.rotationX, 1.0f, 0.0f, 0.0f);
                            rotated = 1;
                        }
                        if (rotated == 1) {
                            copyMatrix(tmpMatrix, GlRenderer.modelMatrix);
                            Matrix.multiplyMM(GlRenderer.modelMatrix, 0, tmpMatrix, 0, GlRenderer.tempMatrix, 0);
                        }
                        Matrix.scaleM(GlRenderer.modelMatrix, 0, currentSprite.scaleX, currentSprite.scaleY, currentSprite.scaleZ);
                        // viewMatrix becomes projection × view × model, and draw receives both it
                        // and the model matrix.
                        copyMatrix(tmpMatrix, GlRenderer.viewMatrix);
                        Matrix.multiplyMM(GlRenderer.viewMatrix, 0, tmpMatrix, 0, GlRenderer.modelMatrix, 0);
                        currentSprite.draw(GlRenderer.viewMatrix, GlRenderer.modelMatrix);
                    }
                }
            }
            // drawMode 0 bindings draw only in pass 0. drawMode 1 bindings draw in pass 1, and
            // also in pass 0 when the model has at least two buffers.
            for (int i = 0; i < bindings.size(); i++) {
                currentBinding = bindings.get(i);
                Model currentSprite = currentBinding.sprite;
                if (currentBinding.enabled != 0 && (currentSprite.drawMode != 0 || pass != 1)
                && (currentBinding.sprite.drawMode != 1 || currentBinding.sprite.bufferCount >= 2 || pass != 0)) {
                    // Same slot filter as for sprites, using the text's slot.
                    if (useSlots == 1 && currentBinding.text.slot > -1 && focusIndex > -1
                    && (focusIndex != currentBinding.text.slot && visibility[focusIndex][currentBinding.text.slot] == 0
                    || slotFlags[currentBinding.text.slot] == 1)) continue;
                    // Rebuilt for every binding, because the frustum test and the final multiply
                    // both read it.
                    Matrix.setIdentityM(GlRenderer.viewMatrix, 0);
                    Matrix.multiplyMM(GlRenderer.viewMatrix, 0, GlRenderer.projectionMatrix, 0, GlRenderer.mvpMatrix, 0);
                    if (currentBinding.sprite.frustumCull == 1) {
                        Hud text = currentBinding.text;
                        if (!isInFrustum(text.x, text.y + currentBinding.offsetX, text.z, currentBinding.offsetY)) continue;
                    }
                    // The text's slot is copied onto the model every frame, so a slot set directly
                    // on the model is overwritten.
                    currentBinding.sprite.textureSlot = currentBinding.text.slot;
                    if (currentBinding.sprite.textureSlot > -1) slotUsed[currentBinding.sprite.textureSlot] = 1;
                    // Only in pass 1 does a model with depthOverride use its own depthWrite; in
                    // every other case depth writes are on.
                    if (currentBinding.sprite.depthOverride == true && pass == 1) {
                        GlRenderer.setDepthMask(currentBinding.sprite.depthWrite);
                    } else {
                        GlRenderer.setDepthMask(true);
                    }
                    GlRenderer.setDepthFunc(currentBinding.sprite.depthFunc);
                    GlRenderer.setDepthTest(currentBinding.sprite.depthTest);
                    Matrix.setIdentityM(GlRenderer.modelMatrix, 0);
                    // The transform that applyTransform leaves in Model.modelMatrix goes first,
                    // then the model's own translate, rotate and scale.
                    if (currentBinding.text != null) {
                        currentBinding.sprite.applyTransform(currentBinding.text);
                        copyMatrix(tmpMatrix, GlRenderer.modelMatrix);
                        Matrix.multiplyMM(GlRenderer.modelMatrix, 0, tmpMatrix, 0, Model.modelMatrix, 0);
                    }
                    Matrix.translateM(GlRenderer.modelMatrix, 0, currentBinding.sprite.positionX, currentBinding.sprite.positionY, currentBinding.sprite.positionZ);
                    Matrix.setIdentityM( GlRenderer.tempMatrix, 0);
                    rotated = 0;
                    if (Math.abs(currentBinding.sprite.rotationZ) > 0.001f) {
                        Matrix.rotateM(GlRenderer.tempMatrix, 0, currentBinding.sprite.rotationZ, 0.0f, 0.0f, 1.0f);
                        rotated = 1;
                    }
                    if (Math.abs(currentBinding.sprite.rotationY) > 0.001f) {
                        Matrix.rotateM(GlRenderer.tempMatrix, 0, currentBinding.sprite.rotationY, 0.0f, 1.0f, 0.0f);
                        rotated = 1;
                    }
                    if (Math.abs(currentBinding.sprite.rotationX) > 0.001f) {
                        Matrix.rotateM(GlRenderer.tempMatrix, 0, currentBinding.sprite.rotationX, 1.0f, 0.0f, 0.0f);
                        rotated = 1;
                    }
                    if (rotated == 1) {
                        copyMatrix(tmpMatrix, GlRenderer.modelMatrix);
                        Matrix.multiplyMM(GlRenderer.modelMatrix, 0, tmpMatrix, 0, GlRenderer.tempMatrix, 0);
                    }
                    Matrix.scaleM(GlRenderer.modelMatrix, 0, currentBinding.sprite.scaleX, currentBinding.sprite.scaleY, currentBinding.sprite.scaleZ);
                    copyMatrix(tmpMatrix, GlRenderer.viewMatrix);
                    Matrix.multiplyMM(GlRenderer.viewMatrix, 0, tmpMatrix, 0, GlRenderer.modelMatrix, 0);
                    currentBinding.sprite.draw(GlRenderer.viewMatrix, GlRenderer.modelMatrix);
                }
            }
            // Runs once per frame, after pass 0's sprites and bindings. n is cleared to skip it
            // when the layer is 0, or when slots are in use and it has a slot, but only if there
            // is a focus whose slotState is 0.
            if (rootSprite != null && pass == 0) {
                n = 1;
                if ((rootSprite.layer == 0 || useSlots == 1 && rootSprite.textureSlot > -1) && focusIndex > -1 && slotState[focusIndex] == 0) n = 0;
                if (n == 1) {
                    // pass is raised to 1 for this draw and set back to 0 afterward, so the outer
                    // loop still goes on to pass 1.
                    pass = 1;
                    GlRenderer.resetCache();
                    Shader.resetStates();
                    // Depth range (1, 1) puts every fragment at the far depth. With LEQUAL and
                    // writes off, it shows only where the depth buffer still holds 1.0 and never
                    // hides later geometry.
                    GLES20.glDepthRangef(1.0f, 1.0f);
                    GlRenderer.setDepthFunc(GLES20.GL_LEQUAL);
                    GlRenderer.setDepthMask(false);
                    Matrix.setIdentityM(GlRenderer.viewMatrix, 0);
                    Matrix.multiplyMM(GlRenderer.viewMatrix, 0, GlRenderer.projectionMatrix, 0, GlRenderer.mvpMatrix, 0);
                    Matrix.setIdentityM(GlRenderer.modelMatrix, 0);
                    // Placed at the eye so it moves with the camera. It uses its own scale but no
                    // rotation.
                    Matrix.translateM(GlRenderer.modelMatrix, 0, eyeX, eyeY, eyeZ);
                    Matrix.scaleM(GlRenderer.modelMatrix, 0, rootSprite.scaleX, rootSprite.scaleY, rootSprite.scaleZ);
                    copyMatrix(tmpMatrix, GlRenderer.viewMatrix);
                    Matrix.multiplyMM(GlRenderer.viewMatrix, 0, tmpMatrix, 0, GlRenderer.modelMatrix, 0);
                    rootSprite.draw(GlRenderer.viewMatrix, GlRenderer.modelMatrix);
                    // The normal depth range is restored before any other drawing.
                    GLES20.glDepthRangef(0.0f, 1.0f);
                    pass = 0;
                }
            }
        }
        // Actors draw with depth writes off and face culling off, so quads show from either side.
        // Culling is re-enabled at the end.
        GlRenderer.setDepthMask(false);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        // Walks from the last-added actor to the first.
        for (int i = actorCount - 1; i > -1; i--) {
            currentActor = actors.get(i);
            // Inactive actors and those with alpha below 0.001 are skipped.
            if (currentActor.active != 0 && !(currentActor.color[3] < 0.001f)) {
                if (useSlots == 1 && currentActor.texIndex > -1 && focusIndex > -1
                && (focusIndex != currentActor.texIndex && visibility[focusIndex][currentActor.texIndex] == 0
                || slotFlags[currentActor.texIndex] == 1)) continue;
                // Distance culling in the XZ plane, which is bypassed for the focused slot.
                // Example: eye at (0, _, 0) and actor at (3, _, 4) gives a distance of 5, so with
                // spare 4 the actor is skipped.
                if (currentActor.rangeCulled == 1 && (useSlots == 0 || currentActor.texIndex != focusIndex)) {
                    Sprite.dx = (eyeX - currentActor.posX);
                    Sprite.dz = (eyeZ - currentActor.posZ);
                    x = (float) Math.sqrt(Sprite.dz * Sprite.dz + Sprite.dx * Sprite.dx);
                    if (x > currentActor.spare) continue;
                }
                // mode 3 draws in screen space and needs no view matrix; every other mode does.
                if (currentActor.mode != 3) {
                    Matrix.setIdentityM(GlRenderer.viewMatrix, 0);
                    Matrix.multiplyMM(GlRenderer.viewMatrix, 0, GlRenderer.projectionMatrix, 0, GlRenderer.mvpMatrix, 0);
                }
                Matrix.setIdentityM(GlRenderer.modelMatrix, 0);
                if (currentActor.mode == 3) {
                    Matrix.scaleM(GlRenderer.modelMatrix, 0, currentActor.scaleX, currentActor.scaleY, 1.0f);
                    Matrix.translateM(GlRenderer.modelMatrix, 0, currentActor.posX, currentActor.posY, -0.1f);
                    GlRenderer.setDepthTest(false);
                    GlRenderer.setDepthFunc(GLES20.GL_ALWAYS);
                    copyMatrix(tmpMatrix, GlRenderer.modelMatrix);
                    Matrix.multiplyMM(GlRenderer.modelMatrix, 0, GlRenderer.orthoMatrix, 0, tmpMatrix, 0);
                    currentActor.draw(GlRenderer.modelMatrix);
                } else {
                    GlRenderer.setDepthTest(currentActor.visible);
                    GlRenderer.setDepthFunc(currentActor.depthFunc);
                    Matrix.translateM(GlRenderer.modelMatrix, 0, currentActor.posX, currentActor.posY, currentActor.posZ);
                    Matrix.setIdentityM( GlRenderer.tempMatrix, 0);
                    rotated = 0;
                    // Modes 1 and 2 face the camera: yaw is atan2(dx, dz) about Y and pitch is
                    // −atan2(dy, horizontal distance) about X. Mode 1 uses no roll; mode 2 adds
                    // the actor's roll. Example: eye (5, 0, 0), actor at the origin: yaw atan2(5,
                    // 0) = 90°, pitch 0.
                    if (currentActor.mode == 1 || currentActor.mode == 2) {
                        x = (eyeX - currentActor.posX);
                        y = (eyeY - currentActor.posY);
                        z = (eyeZ - currentActor.posZ);
                        dist = (float) Math.sqrt(z * z + x * x);
                        pitch = (float) Math.atan2(y, dist);
                        yaw = (float) Math.atan2(x, z);
                        pitchDeg = (float) Math.toDegrees( -pitch);
                        yawDeg = (float) Math.toDegrees(yaw);
                        if (currentActor.mode == 1) {
                            roll = 0.0f;
                        } else {
                            roll = currentActor.roll;
                        }
                        if (Math.abs(yawDeg) > 0.001f) {
                            Matrix.rotateM(GlRenderer.tempMatrix, 0, yawDeg, 0.0f, 1.0f, 0.0f);
                            rotated = 1;
                        }
                        if (Math.abs(pitchDeg) > 0.001f) {
                            Matrix.rotateM(GlRenderer.tempMatrix, 0, pitchDeg, 1.0f, 0.0f, 0.0f);
                            rotated = 1;
                        }
                        if (Math.abs(roll) > 0.001f) {
                            Matrix.rotateM(GlRenderer.tempMatrix, 0, roll, 0.0f, 0.0f, 1.0f);
                            rotated = 1;
                        }
                    } else {
                        // Other modes use the actor's own roll, yaw and pitch in that order, each
                        // skipped when within 0.001 of zero.
                        if (Math.abs(currentActor.roll) > 0.001f) {
                            Matrix.rotateM(GlRenderer.tempMatrix, 0, currentActor.roll, 0.0f, 0.0f, 1.0f);
                            rotated = 1;
                        }
                        if (Math.abs(currentActor.yaw) > 0.001f) {
                            Matrix.rotateM(GlRenderer.tempMatrix, 0, currentActor.yaw, 0.0f, 1.0f, 0.0f);
                            rotated = 1;
                        }
                        if (Math.abs(currentActor.pitch) > 0.001f) {
                            Matrix.rotateM(GlRenderer.tempMatrix, 0, currentActor.pitch, 1.0f, 0.0f, 0.0f);
                            rotated = 1;
                        }
                    }
                    if (rotated == 1) {
                        copyMatrix(tmpMatrix, GlRenderer.modelMatrix);
                        Matrix.multiplyMM(GlRenderer.modelMatrix, 0, tmpMatrix, 0, GlRenderer.tempMatrix, 0);
                    }
                    // Actors are flat, so the z scale stays 1.
                    Matrix.scaleM(GlRenderer.modelMatrix, 0, currentActor.scaleX, currentActor.scaleY, 1.0f);
                    copyMatrix(tmpMatrix, GlRenderer.viewMatrix);
                    Matrix.multiplyMM(GlRenderer.viewMatrix, 0, tmpMatrix, 0, GlRenderer.modelMatrix, 0);
                    currentActor.draw(GlRenderer.viewMatrix);
                }
            }
        }
        // Face culling is turned back on for the next frame's sprites.
        GLES20.glEnable(GLES20.GL_CULL_FACE);
    }

    /**
     * Sets frameDeadline to elapsedRealtime plus the delay in milliseconds, or to 0 when the delay
     * is zero or negative. Example: a delay of 16 at time 1000 gives 1016. It then clears
     * redrawRequested and requests a frame.
     */
    public static void scheduleRender(long delayMs) {
        GlRenderer.frameDeadline = delayMs > 0 ? SystemClock.elapsedRealtime() + delayMs : 0L;
        SceneRenderer.redrawRequested = false;
        OpenGLES20Activity.glView.requestRender();
    }

    /**
     * Uploads the first bufferCount buffers in order; bufferCount must not exceed buffers.size().
     */
    public static void updateSpriteParts(Model sprite) {
        for (int step = 0; step < sprite.bufferCount; step++) {
            buffer = sprite.buffers.get(step);
            buffer.upload();
        }
    }

    /**
     * Removes only the first entry that is the same object (compared with ==) and lowers
     * actorCount with it. If the actor is not found, nothing changes.
     */
    public static void removeActor(Sprite actor) {
        for (int i = 0; i < actors.size(); i++) {
            currentActor = actors.get(i);
            if (currentActor == actor) {
                actorCount--;
                actors.remove(i);
                currentActor = null;
                break;
            }
        }
    }

    /**
     * Copies all 16 floats, using the static c as its counter, so a caller's loop on c would be
     * overwritten.
     */
    public static void copyMatrix(float[] dest, float[] src) {
        for (c = 0; c < 16; c++) {
            dest[c] = src[c];
        }
    }

    public static float[] planeLeft = new float[4];
    public static float[] planeRight = new float[4];
    public static float[] planeBottom = new float[4];
    public static float[] planeTop = new float[4];
    public static float[] planeNear = new float[4];
    public static float[] planeFar = new float[4];

    /**
     * Tests a sphere against six planes taken from GlRenderer.viewMatrix, which render sets to
     * projection × view just before calling, so the planes are in world space. In column-major
     * order, m[3], m[7], m[11], m[15] is the fourth row, and each plane is that row plus or minus
     * row 1, 2 or 3. Normalising makes depth a signed distance. Example: depth −2 with radius 2
     * returns false, while −1.9 moves on to the next plane.
     */
    public static boolean isInFrustum(float x, float y, float z, float radius) {
        float[] m = GlRenderer.viewMatrix;
        
        // Extract frustum planes from view matrix
        // Left plane
        planeLeft[0] = m[3] + m[0];
        planeLeft[1] = m[7] + m[4];
        planeLeft[2] = m[11] + m[8];
        planeLeft[3] = m[15] + m[12];
        length = (float) Math.sqrt(planeLeft[0] * planeLeft[0] + planeLeft[1] * planeLeft[1] + planeLeft[2] * planeLeft[2]);
        planeLeft[0] /= length;
        planeLeft[1] /= length;
        planeLeft[2] /= length;
        planeLeft[3] /= length;
        // If a plane's normal has zero length, the division gives NaN, the comparison is false and
        // that plane rejects nothing.
        depth = planeLeft[0] * x + planeLeft[1] * y + planeLeft[2] * z + planeLeft[3];
        if (depth <= -radius) return false;

        // Right plane
        planeRight[0] = m[3] - m[0];
        planeRight[1] = m[7] - m[4];
        planeRight[2] = m[11] - m[8];
        planeRight[3] = m[15] - m[12];
        length = (float) Math.sqrt(planeRight[0] * planeRight[0] + planeRight[1] * planeRight[1] + planeRight[2] * planeRight[2]);
        planeRight[0] /= length;
        planeRight[1] /= length;
        planeRight[2] /= length;
        planeRight[3] /= length;
        depth = planeRight[0] * x + planeRight[1] * y + planeRight[2] * z + planeRight[3];
        if (depth <= -radius) return false;

        // Bottom plane
        planeBottom[0] = m[3] + m[1];
        planeBottom[1] = m[7] + m[5];
        planeBottom[2] = m[11] + m[9];
        planeBottom[3] = m[15] + m[13];
        length = (float) Math.sqrt(planeBottom[0] * planeBottom[0] + planeBottom[1] * planeBottom[1] + planeBottom[2] * planeBottom[2]);
        planeBottom[0] /= length;
        planeBottom[1] /= length;
        planeBottom[2] /= length;
        planeBottom[3] /= length;
        depth = planeBottom[0] * x + planeBottom[1] * y + planeBottom[2] * z + planeBottom[3];
        if (depth <= -radius) return false;

        // Top plane
        planeTop[0] = m[3] - m[1];
        planeTop[1] = m[7] - m[5];
        planeTop[2] = m[11] - m[9];
        planeTop[3] = m[15] - m[13];
        length = (float) Math.sqrt(planeTop[0] * planeTop[0] + planeTop[1] * planeTop[1] + planeTop[2] * planeTop[2]);
        planeTop[0] /= length;
        planeTop[1] /= length;
        planeTop[2] /= length;
        planeTop[3] /= length;
        depth = planeTop[0] * x + planeTop[1] * y + planeTop[2] * z + planeTop[3];
        if (depth <= -radius) return false;

        // Near plane
        planeNear[0] = m[3] + m[2];
        planeNear[1] = m[7] + m[6];
        planeNear[2] = m[11] + m[10];
        planeNear[3] = m[15] + m[14];
        length = (float) Math.sqrt(planeNear[0] * planeNear[0] + planeNear[1] * planeNear[1] + planeNear[2] * planeNear[2]);
        planeNear[0] /= length;
        planeNear[1] /= length;
        planeNear[2] /= length;
        planeNear[3] /= length;
        depth = planeNear[0] * x + planeNear[1] * y + planeNear[2] * z + planeNear[3];
        if (depth <= -radius) return false;

        // Far plane
        planeFar[0] = m[3] - m[2];
        planeFar[1] = m[7] - m[6];
        planeFar[2] = m[11] - m[10];
        planeFar[3] = m[15] - m[14];
        length = (float) Math.sqrt(planeFar[0] * planeFar[0] + planeFar[1] * planeFar[1] + planeFar[2] * planeFar[2]);
        planeFar[0] /= length;
        planeFar[1] /= length;
        planeFar[2] /= length;
        planeFar[3] /= length;
        depth = planeFar[0] * x + planeFar[1] * y + planeFar[2] * z + planeFar[3];
        if (depth <= -radius) return false;

        return true;
    }

    /**
     * Returns the first mesh whose first texture path contains path as a substring, so "bg.png"
     * matches "img/bg.png". Meshes without a first texture are skipped, and null is returned when
     * nothing matches.
     */
    public static Material findMesh(String path) {
        for (int i = 0; i < meshes.size(); i++) {
            Material mesh = meshes.get(i);
            if (mesh.textureSlots[0] != null) {
                if (mesh.textureSlots[0].path.contains(path)) return mesh; 
            }
        } 
        return null;
    }

    /**
     * First drops the sprite's entries from its animator, then removes every sprite whose child is
     * this sprite, along with their animator entries. Finally it removes the sprite itself and
     * decrements spriteCount once per removal.
     */
    public static void removeSprite(Model sprite) {
        if (sprite.animator != null) {
            // Uses the static n as its counter. After each removal it steps n back, so the item
            // that shifts into the freed index is not skipped.
            for (n = 0; n < sprite.animator.items.size(); n++) {
                sprite.animator.current = sprite.animator.items.get(n);
                if (sprite.animator.current.model == sprite) {
                    sprite.animator.items.remove(n);
                    n--;
                }
            }    
            sprite.animator = null;
        }
        for (int i = 0; i < sprites.size(); i++) {
            lastSprite = sprites.get(i);
            if (lastSprite.child == sprite) {
                if (lastSprite.animator != null) {
                    // Uses the static rotated as its counter, stepping it back after each removal
                    // just like the loop above.
                    for (rotated = 0; rotated < lastSprite.animator.items.size(); rotated++) {
                        lastSprite.animator.current = lastSprite.animator.items.get(rotated);
                        if (lastSprite.animator.current.model == lastSprite) {
                            lastSprite.animator.items.remove(rotated);
                            rotated--;
                        }
                    }    
                    lastSprite.animator = null;
                }
                spriteCount--;
                sprites.remove(i);
                // The buffers list is cleared only when enabled is 1, and extras only when dirty
                // is 1. Both references are dropped either way.
                if (lastSprite.buffers != null && lastSprite.enabled == 1) lastSprite.buffers.clear();
                lastSprite.buffers = null;
                if (lastSprite.extras != null && lastSprite.dirty == 1) lastSprite.extras.clear();
                lastSprite.extras = null;
                lastSprite = null;
                // i steps back because remove shifted the next sprite into this index.
                i--;
            }
        }
        for (int i = 0; i < sprites.size(); i++) {
            lastSprite = sprites.get(i);
            if (lastSprite == sprite) {
                spriteCount--;
                sprites.remove(i);
                // Same clearing rule as for the dependants; bufferCount is also zeroed, and the
                // loop stops at the first match.
                if (sprite.buffers != null && sprite.enabled == 1) sprite.buffers.clear();
                sprite.buffers = null;
                if (sprite.extras != null && sprite.dirty == 1) sprite.extras.clear();
                sprite.extras = null;
                sprite.bufferCount = 0;
                lastSprite = null;
                break;
            }
        }
    }
}
