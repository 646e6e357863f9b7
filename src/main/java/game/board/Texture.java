/*
 * Loads an image asset into a GL 2D texture, choosing color depth, filtering and wrapping from its
 * arguments and GameLogic settings. It registers the texture with Material only when an image was
 * decoded. The constructor and reload run the same steps: reload generates a new GL name and
 * uploads again from the stored path and settings. release removes the texture from
 * Material.textures and deletes its GL name.
 */
package game.board;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;

public class Texture {
    public int[] textureIds;
    public String path;
    public int filterMode;
    public int wrapMode;
    public int colorFormat;
    public int needsRebind;
    /**
     * When true, each decoded image is halved in both dimensions before upload, so 512x256 becomes
     * 256x128.
     */
    public static boolean halfSize;

    public void release() {
        Material.textures.remove(this);
        GLES20.glDeleteTextures(1, this.textureIds, 0);
    }

    public Texture(Context context, String textureFile, int wrapMode, int filterMode, int colorFormat) {
        this.path = textureFile;
        this.colorFormat = colorFormat;
        // A non-empty GameLogic.message redirects maps/ to a subfolder. path keeps the original
        // name, and reload applies the redirect again.
        if (!GameLogic.message.equals("")) {
            textureFile = textureFile.replace("maps/", "maps/" + GameLogic.message + "/");
        }
        this.textureIds = new int[1];
        GLES20.glGenTextures(1, this.textureIds, 0);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_8888 when difficulty2 is 2, or when colorFormat is 0 and difficulty2 is above 0;
        // otherwise RGB_565, which has no alpha channel.
        options.inPreferredConfig = (colorFormat == 0 && GameLogic.difficulty2 > 0) || GameLogic.difficulty2 == 2 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        options.inDither = false;
        // inScaled false keeps the asset's pixel size instead of scaling it for screen density.
        options.inScaled = false;
        AssetManager assets = context.getAssets();
        Bitmap bitmap = null;
        // On IOException the trace is printed and bitmap stays null. The GL name is still bound
        // and configured, but it gets no image and is not added to Material.
        try (InputStream inputStream = assets.open(textureFile)) {
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (halfSize) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
        this.filterMode = filterMode;
        this.wrapMode = wrapMode;
        // The mipmap minification filter and the glGenerateMipmap call below use the same
        // condition, so a texture that samples mipmaps always has its levels built.
        if (filterMode == 1 || GameLogic.difficulty2 == 2) {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST);
        } else {
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        }
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // wrapMode 1 clamps to the edge; any other value repeats.
        int wrapValue = wrapMode == 1 ? GLES20.GL_CLAMP_TO_EDGE : GLES20.GL_REPEAT;
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapValue);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapValue);
        if (bitmap != null) {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            if (filterMode == 1 || GameLogic.difficulty2 == 2) {
                GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
            }
            // The pixels have already been copied to GL, so the bitmap's memory is freed at once.
            bitmap.recycle();
            Material.addTexture(this);
        }
    }

    public void reload(Context context) {
        // An empty path skips reloading entirely.
        if (!this.path.equals("")) {
            String textureFile = this.path;
            if (!GameLogic.message.equals("")) {
                textureFile = textureFile.replace("maps/", "maps/" + GameLogic.message + "/");
            }
            // Writes the new name into the existing textureIds array, so every holder of this
            // array, such as a Sprite passing it to Shader.draw, sees the new id.
            GLES20.glGenTextures(1, this.textureIds, 0);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = (this.colorFormat == 0 && GameLogic.difficulty2 > 0) || GameLogic.difficulty2 == 2 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            options.inDither = false;
            options.inScaled = false;
            AssetManager assets = context.getAssets();
            Bitmap bitmap = null;
            try (InputStream inputStream = assets.open(textureFile)) {
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
                if (halfSize) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureIds[0]);
            if (this.filterMode == 1 || GameLogic.difficulty2 == 2) {
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR_MIPMAP_NEAREST);
            } else {
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            }
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            int wrapValue = this.wrapMode == 1 ? GLES20.GL_CLAMP_TO_EDGE : GLES20.GL_REPEAT;
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrapValue);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrapValue);
            if (bitmap != null) {
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                if (this.filterMode == 1 || GameLogic.difficulty2 == 2) {
                    GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
                }
                bitmap.recycle();
                Material.addTexture(this);
            }
        }
    }
}
