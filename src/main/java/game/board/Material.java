/*
 * Holds per-material render state (color, emissive, three texture slots, shader, light mode, depth
 * flag) and a static, path-keyed list of textures shared by all materials. Each new material takes
 * the current static count as its serial, then increments it. findTextureId and addTexture both
 * scan that shared list by path, so adding a second texture with a path already present leaves
 * only the first one in the list.
 */
package game.board;

import android.graphics.Color;

import java.util.ArrayList;

public class Material {
    public static int count;
    public int materialId;
    public int serial;
    public int index;
    public float[] emissive;
    public Texture[] textureSlots;
    public float offsetX, offsetY;
    public static ArrayList<Texture> textures = new ArrayList<>();
    public static Texture lookupTexture; // shared loop variable of the texture lookups
    public int kind, lightMode, textureFlag;
    public Shader shader;
    public float[] color;
    public boolean depthTest;

    public Material(int materialId, int kind, int color, float emissiveBoost) {
        this.materialId = materialId;
        // serial is read before count++ at the end of the constructor, so the first material gets
        // serial 0, the second 1, and so on.
        serial = count;
        this.kind = kind;

        // Kinds 12 to 15 get textureFlag 1, which Model.draw matches against
        // SceneRenderer.pass to pick the pass this material draws in.
        if (this.kind == 12 || this.kind == 13 || this.kind == 14 || this.kind == 15) {
            this.textureFlag = 1;
        } else {
            this.textureFlag = 0;
        }
        shader = Shader.findByName("default");
        lightMode = 0;

        this.color = new float[4];
        // The packed int is split into channels in 0..1 and alpha is fixed at 1, ignoring the
        // int's own alpha; e.g. 0x00FF8000 gives {1, 0.502, 0, 1}.
        this.color[0] = Color.red(color) / 255f;
        this.color[1] = Color.green(color) / 255f;
        this.color[2] = Color.blue(color) / 255f;
        this.color[3] = 1.0f;
        index = 0;

        emissive = new float[4];
        emissive[0] = 0.0f;
        emissive[1] = 0.0f;
        emissive[2] = 0.0f;
        emissive[3] = 1.0f;

        // Slot 0 must be filled before Model.draw reaches this material, since it reads slot 0's
        // id directly; slot 1 is optional and a null there means no second texture.
        this.textureSlots = new Texture[3];
        depthTest = true;

        count++;
    }

    /**
     * Linear scan where the first path match wins; returns that texture's first GL id, or -1 when
     * no texture has the path.
     */
    public static int findTextureId(String path) {
        for (int i = 0; i < textures.size(); i++) {
            lookupTexture = textures.get(i);
            if (lookupTexture.path.equals(path)) {
                return lookupTexture.textureIds[0];
            }
        }
        return -1;
    }

    public static void addTexture(Texture t) {
        for (int i = 0; i < textures.size(); i++) {
            lookupTexture = textures.get(i);
            if (lookupTexture.path.equals(t.path)) {
                return;
            }
        }
        textures.add(t);
    }

    public void setLightMode(int lightMode) {
        this.lightMode = lightMode;
    }

    public void setShader(String name) {
        this.shader = Shader.findByName(name);
    }
}
