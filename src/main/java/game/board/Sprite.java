/*
 * Draws a tinted, textured unit quad with the default2D shader. The geometry sits in static direct
 * buffers that the first constructor builds and every sprite shares; each sprite keeps only its
 * transform fields, tint, mode and one texture. A texture is reused from Material.textures when
 * one with the same path exists, and loaded otherwise. draw turns on the shader's position and
 * texture-coordinate arrays, points them at the shared buffers, uploads uniforms through
 * Shader.draw and issues one indexed draw of two triangles.
 */
package game.board;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Sprite {
    /**
     * Two triangles, 0-1-2 and 0-2-3, that together cover the four quad corners.
     */
    public final short[] indices = {0, 1, 2, 0, 2, 3};
    public float[] color;
    public float roll;
    public float pitch;
    public float yaw;
    public boolean visible;
    public int mode;
    public int renderMode;
    public int frame;
    public int texIndex;
    public int rangeCulled;
    public Texture[] textures;
    public Shader shader;
    /**
     * Scratch values written by lookAt and shared by all sprites.
     */
    public static float dx;
    public static float dy;
    public static float dz;
    public float posX;
    public float posY;
    public float posZ;
    public float scaleX;
    public float scaleY;
    public static float elevation;
    public static float azimuth;
    public int textureFlags;
    public int depthFunc;
    public int active;
    public static FloatBuffer vertexBuffer;
    public static FloatBuffer texCoordBuffer;
    public static ShortBuffer indexBuffer;
    /**
     * Stays 0 until the first constructor fills the shared buffers, after which later sprites skip
     * that block.
     */
    public static int buffersReady;
    public static float distance;
    public static Texture candTexture;
    /**
     * Unit quad centred on the origin in the z = 0 plane, with corners in the order top-left,
     * bottom-left, bottom-right, top-right.
     */
    public static float[] quadVertices = {
            -0.5f,  0.5f, 0.0f,
            -0.5f, -0.5f, 0.0f,
            0.5f, -0.5f, 0.0f,
            0.5f,  0.5f, 0.0f };

    /**
     * One texture coordinate per corner in the same order, with v = 0 on the top corners.
     */
    public static float[] quadTexCoords = {
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f};

    public float spare;


    public Sprite(Context context, String textureName, int mode, int texMode, int bgColor, int texFlags) {
        this.textureFlags = texFlags;
        // The quad buffers are shared by all sprites and built once
        if(buffersReady == 0) {
            // Four bytes per float in native byte order, as GL reads direct buffers; position(0)
            // rewinds after put so attribute pointers start at the first vertex.
            ByteBuffer bb = ByteBuffer.allocateDirect(quadVertices.length * 4);
            bb.order(ByteOrder.nativeOrder());
            vertexBuffer = bb.asFloatBuffer();
            vertexBuffer.put(quadVertices);
            vertexBuffer.position(0);

            ByteBuffer dlb = ByteBuffer.allocateDirect(quadTexCoords.length * 4);
            dlb.order(ByteOrder.nativeOrder());
            texCoordBuffer = dlb.asFloatBuffer();
            texCoordBuffer.put( quadTexCoords );
            texCoordBuffer.position(0);

            // Two bytes per short index.
            ByteBuffer dlb1 = ByteBuffer.allocateDirect(indices.length * 2);
            dlb1.order(ByteOrder.nativeOrder());
            indexBuffer = dlb1.asShortBuffer();
            indexBuffer.put( indices );
            indexBuffer.position(0);
            buffersReady = 1;
        }

        this.posX = 0;
        this.posY = 0;
        this.posZ = 0;
        this.pitch = 0;
        this.yaw = 0;
        this.roll = 0;
        this.scaleX = 1;
        this.scaleY = 1;
        this.mode = mode;
        this.renderMode = texMode;
        // Returns null if default2D was never loaded, so loadStockShaders must run before a sprite
        // is drawn.
        this.shader = Shader.findByName("default2D");
        this.active = 1;
        this.frame = 0;
        this.texIndex = -1;
        this.depthFunc = GLES20.GL_LEQUAL;
        this.visible = true;
        this.color = new float[4];
        // bgColor is a packed Android color int, and each 0-255 channel is divided down to 0-1, so
        // a red of 255 gives 1.0. Alpha is set to 1.0 whatever the color's own alpha is.
        this.color[0] = Color.red(bgColor) / 255.0f;
        this.color[1] = Color.green(bgColor) / 255.0f;
        this.color[2] = Color.blue(bgColor) / 255.0f;
        this.color[3] = 1.0f;

        this.textures = new Texture[1];

        // Mode 3 loads with filter mode 0 (no mipmaps), any other mode with 1; an empty name
        // leaves textures[0] null until loadTexture is called.
        if ( !textureName.equals("")) {
            if (mode == 3)
                this.loadTexture(context, textureName, 0);
            else
                this.loadTexture(context, textureName, 1);
        }
    }

    /**
     * Switches to mode 3 and flips y from top-down screen coordinates to bottom-up, then divides
     * by scale. For example, screenHeight 800, screenY 100 and scaleY 2 give posY 350.
     */
    public void setScreenPosition(float screenX, float screenY) {
        this.mode = 3;
        this.posX = screenX / this.scaleX ;
        this.posY = (GlRenderer.screenHeight - screenY) / this.scaleY;
    }

    public void setPosition(float px, float py, float pz) {
        this.posX = px;
        this.posY = py;
        this.posZ = pz;
    }

    /**
     * The horizontal distance uses only x and z. A target 1 up and 1 ahead in z gives elevation 45
     * degrees, so pitch is -45 and yaw is 0. atroll is read as radians.
     */
    public void lookAt(float atx, float aty, float atz, float atroll) {
        dx = atx - this.posX;
        dy = aty - this.posY;
        dz = atz - this.posZ;
        distance = (float)Math.sqrt(dx * dx + dz * dz);
        elevation = (float)Math.atan2(dy, distance);
        azimuth = (float)Math.atan2(dx, dz);
        this.pitch = (float)Math.toDegrees(-elevation);
        this.yaw = (float)Math.toDegrees(azimuth);
        this.roll = (float)Math.toDegrees(atroll);
    }

    public void setFrame(int fr) {
    }

    // Reuses an already loaded texture with the same path
    public void loadTexture(Context context, String path, int filterMode) {
        if ( path.equals("") )
            return;
        // Compares against the stored path, not against the folder-redirected file name.
        for (int i = 0; i < Material.textures.size(); i++) {
            candTexture = Material.textures.get(i);
            if (candTexture != null && path.equals(candTexture.path)) {
                this.textures[0] = candTexture;
                return;
            }
        }
        this.textures[0] = new Texture(context, path, 1, filterMode, this.textureFlags);
    }

    public void setVisible(boolean b) {
        this.visible = b;
    }

    /**
     * The attribute arrays are set on every draw because their enabled state is cached on the
     * shared shader. texIndex is passed as the light index, and the color goes in as both tint and
     * ambient, but ownAmbient 0 makes the shader use the global ambient.
     */
    public void draw(float[] mvpMatrix) {
        GlRenderer.setBlendMode(this.renderMode);
        if (this.shader.positionLoc > -1) {
            this.shader.setPositionEnabled(1);
            GLES20.glVertexAttribPointer(this.shader.positionLoc, 3, GLES20.GL_FLOAT, false, 12, this.vertexBuffer);
        } else {
            this.shader.setPositionEnabled(0);
        }
        if (this.shader.texCoordLoc > -1) {
            this.shader.setTexCoordEnabled(1);
            GLES20.glVertexAttribPointer(this.shader.texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
        } else {
            this.shader.setTexCoordEnabled(0);
        }
        this.shader.draw(null, mvpMatrix, this.color, 0, this.color, this.textures[0].textureIds, null, null, this.texIndex);
        SceneRenderer.drawnSprites++;
        // The six indices in the shared index buffer draw both triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, this.indices.length, GLES20.GL_UNSIGNED_SHORT, Sprite.indexBuffer);
    }
}
