/*
 * A named, tagged renderable made of MeshBuffers, each tied to a Material, plus transform, tint
 * and depth settings. draw walks the buffers whose material matches the current
 * SceneRenderer.pass, sets blend and depth state through GlRenderer, binds attributes and textures
 * through the material's Shader, then issues one indexed triangle draw per buffer. rotateVertices,
 * translateVertices and setUvFrame edit the CPU-side vertex data and re-upload it, and
 * updateBounds derives a scaled box, center and radius from that same data. The static
 * currentBuffer, tmp and matrix fields are scratch shared by every model, so calls on different
 * models overwrite each other's values.
 */
package game.board;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.util.ArrayList;

public class Model {
    public static int count;

    public static float tmpX, tmpY, tmpZ;
    public String name, tag;
    public int drawMode, layer, serial, depthFunc;
    public float positionX, positionY;
    public float positionZ, rotationX;
    public float rotationY, rotationZ;
    public float scaleX, scaleY, scaleZ;
    public int frustumCull;
    public Model child = null, parent;
    public ArrayList<MeshBuffer> buffers;
    public int bufferCount;
    public int enabled;
    public static MeshBuffer currentBuffer;
    public int dirty;
    public ArrayList<Object> extras;
    public Registry animator;
    public int transformMode;
    public float[] bounds = new float[6]; // transformed bounds
    public float centerX, centerY, centerZ, radius;
    public int textureSlot;
    public int partIndex;
    public boolean depthTest;
    public Texture texture;
    public static float[] modelMatrix = new float[16];
    public static float[] tempMatrix = new float[16];
    public boolean depthWrite, depthOverride;
    public int tintEnabled;
    public float[] tintColor;
    public static int hasVertices;

    public Model(String name, String tag) {
        // Defaults: layer 1, unit scale, depth test and writes on with LEQUAL, frustum culling on,
        // no tint, and partIndex and textureSlot at -1 so no per-model texture override applies.
        this.name = name;
        this.tag = tag;
        this.layer = 1;
        this.drawMode = 0;
        positionX = 0.0f;
        positionY = 0.0f;
        positionZ = 0.0f;
        rotationX = 0.0f;
        rotationY = 0.0f;
        rotationZ = 0.0f;
        scaleX = 1.0f;
        scaleY = 1.0f;
        scaleZ = 1.0f;
        tintColor = new float[4];
        tintEnabled = 0;

        bufferCount = 0;
        buffers = new ArrayList<MeshBuffer>();
        enabled = 1;
        dirty = 0;
        serial = count;
        partIndex = -1;
        texture = null;
        textureSlot = -1;
        depthFunc = GLES20.GL_LEQUAL;
        depthWrite = true;
        depthOverride = false;
        depthTest = true;
        frustumCull = 1;

        count++;
    }

    public MeshBuffer addBuffer(int materialId) {
        // The new buffer's index is bufferCount at the time, so indices run 0, 1, 2 in add order;
        // draw loops up to bufferCount rather than the list size.
        buffers.add(new MeshBuffer(serial, bufferCount, materialId));
        bufferCount++;
        return buffers.get(buffers.size() - 1);
    }

    public Material getBuffer(int index) {
        // Also leaves the chosen buffer in the static currentBuffer.
        currentBuffer = buffers.get(index);
        return currentBuffer.material;
    }

    public void setVisibility(int layer) {
        this.layer = layer;
    }

    public void draw(float[] view, float[] projection) {
        if (buffers != null) {
            // A bufferCount larger than the list is clamped so the loop below stays inside the
            // list.
            if (bufferCount > buffers.size()) {
                Log.e("MESHBUFFER MISSING", tag + " : " + name);
                bufferCount = buffers.size();
            }
        } else {
            Log.e("NULL MESHBUFFER", tag + " : " + name);
        }

        for (int i = 0; i < bufferCount; i++) {
            currentBuffer = buffers.get(i);

            // Empty buffers and buffers not yet uploaded are skipped; a buffer is drawn only while
            // its material's textureFlag equals the current pass, so flag-1 buffers appear only in
            // pass 1.
            if (currentBuffer.vertexCount > 0) {
                if (currentBuffer.uploaded == 0) {
                    continue;
                }

                if (currentBuffer.material.textureFlag == SceneRenderer.pass && currentBuffer.triangleCount >= 1 ) {
                    if (currentBuffer.material.textureFlag == 1) {
                        // Kind 12 is skipped when the effective color (tint if enabled, otherwise
                        // the material color) has every RGB channel below 0.001, e.g. a black tint
                        // hides it; otherwise it blends with mode 2. Kind 100 uses mode 3, and any
                        // other flagged kind uses mode 1.
                        if (currentBuffer.material.kind == 12) {
                            if (tintEnabled == 1) {
                                if (tintColor[0] < 0.001f && tintColor[1] < 0.001f && tintColor[2] < 0.001f) continue;
                            } else {
                                if (currentBuffer.material.color[0] < 0.001f && currentBuffer.material.color[1] < 0.001f && currentBuffer.material.color[2] < 0.001f) continue;
                            }
                            GlRenderer.setBlendMode(2);
                        } else if (currentBuffer.material.kind == 100) {
                            GlRenderer.setBlendMode(3);
                        } else {
                            GlRenderer.setBlendMode(1);
                        }

                        Boolean depthWriteB = true;
                        // setDepthWrite turns on depthOverride, so its value wins; otherwise the
                        // material's depthTest flag sets the depth mask for these blended buffers.
                        if (depthOverride) {
                            depthWriteB = depthWrite;
                        } else {
                            depthWriteB = currentBuffer.material.depthTest;
                        }

                        GlRenderer.setDepthMask(depthWriteB);

                    } else {
                        // Pass-0 buffers draw unblended with depth writes on, unless the model has
                        // a depth override, in which case the current mask is left unchanged.
                        GlRenderer.setBlendMode(0);
                        if (!depthOverride) {
                            GlRenderer.setDepthMask(true);
                        }
                    }

                    // The model's own texture replaces slot 0 only for the buffer whose index
                    // equals partIndex; the default partIndex of -1 matches no buffer. A missing
                    // slot 1 passes id -1.
                    if (partIndex == currentBuffer.index && texture != null) {
                        MeshBuffer.texture0Id[0] = texture.textureIds[0];
                    } else {
                        MeshBuffer.texture0Id[0] = currentBuffer.material.textureSlots[0].textureIds[0];
                    }
                    if (currentBuffer.material.textureSlots[1] != null) {
                        MeshBuffer.texture1Id[0] = currentBuffer.material.textureSlots[1].textureIds[0];
                    } else {
                        MeshBuffer.texture1Id[0] = -1;
                    }
                    // Each attribute pointer is bound only when the shader has that attribute
                    // (location > -1). Strides are tightly packed floats: 12 bytes for xyz and 8
                    // for uv. The second uv stream also needs a uv2Buffer, which exists only if
                    // hasUv2 was 1 at upload.
                    if (currentBuffer.material.shader.positionLoc > -1) {
                        currentBuffer.material.shader.setPositionEnabled(1);
                        GLES20.glVertexAttribPointer(currentBuffer.material.shader.positionLoc, 3, GLES20.GL_FLOAT, false, 12, currentBuffer.vertexBuffer);
                    } else {
                        currentBuffer.material.shader.setPositionEnabled(0);
                    }

                    if (currentBuffer.material.shader.normalLoc > -1) {
                        currentBuffer.material.shader.setNormalEnabled(1);
                        GLES20.glVertexAttribPointer(currentBuffer.material.shader.normalLoc, 3, GLES20.GL_FLOAT, false, 12, currentBuffer.normalBuffer);
                    } else {
                        currentBuffer.material.shader.setNormalEnabled(0);
                    }

                    if (currentBuffer.material.shader.texCoordLoc > -1) {
                        currentBuffer.material.shader.setTexCoordEnabled(1);
                        GLES20.glVertexAttribPointer(currentBuffer.material.shader.texCoordLoc, 2, GLES20.GL_FLOAT, false, 8, currentBuffer.uvBuffer);
                    } else {
                        currentBuffer.material.shader.setTexCoordEnabled(0);
                    }

                    if (currentBuffer.material.shader.texCoord2Loc > -1 && currentBuffer.uv2Buffer != null) {
                        currentBuffer.material.shader.setTexCoord2Enabled(1);
                        GLES20.glVertexAttribPointer(currentBuffer.material.shader.texCoord2Loc, 2, GLES20.GL_FLOAT, false, 8, currentBuffer.uv2Buffer);
                    } else {
                        currentBuffer.material.shader.setTexCoord2Enabled(0);
                    }
                    // The tint replaces the material color including alpha, so setTint's alpha can
                    // fade a model while the material alpha stays 1.
                    if (tintEnabled == 1) {
                        MeshBuffer.colorUniform[0] = tintColor[0];
                        MeshBuffer.colorUniform[1] = tintColor[1];
                        MeshBuffer.colorUniform[2] = tintColor[2];
                        MeshBuffer.colorUniform[3] = tintColor[3];
                    } else {
                        MeshBuffer.colorUniform[0] = currentBuffer.material.color[0];
                        MeshBuffer.colorUniform[1] = currentBuffer.material.color[1];
                        MeshBuffer.colorUniform[2] = currentBuffer.material.color[2];
                        MeshBuffer.colorUniform[3] = currentBuffer.material.color[3];
                    }
                    MeshBuffer.offset[0] = currentBuffer.material.offsetX;
                    MeshBuffer.offset[1] = currentBuffer.material.offsetY;

                    currentBuffer.material.shader.draw(projection, view,
                            MeshBuffer.colorUniform,
                            currentBuffer.material.index,
                            currentBuffer.material.emissive,
                            MeshBuffer.texture0Id,
                            MeshBuffer.texture1Id,
                            MeshBuffer.offset,
                            textureSlot);

                    // The counters grow by one per drawn buffer and by that buffer's triangle
                    // count.
                    SceneRenderer.drawnSprites++;
                    SceneRenderer.drawnActors += currentBuffer.triangleCount;
                    // The count is in indices, three per triangle, read from indexBuffer as
                    // unsigned shorts.
                    GLES20.glDrawElements(GLES20.GL_TRIANGLES, currentBuffer.triangleCount * 3, GLES20.GL_UNSIGNED_SHORT, currentBuffer.indexBuffer);

                }
            }
        }

    }

    public void onUpdate(int delta) {
    }

    public void setDrawMode(int mode) {
        drawMode = mode;
    }

    public void applyTransform(Hud hud) {
        // Builds a translation T and a rotation R = Rz·Ry·Rx (degrees, each axis skipped when
        // under 0.001), then modelMatrix = T·R, so vertices are rotated first and then moved to
        // the hud position. The product is written into modelMatrix from the two temp matrices
        // because multiplyMM's result must not overlap its inputs.
        Matrix.setIdentityM(modelMatrix, 0);

        Matrix.translateM(modelMatrix, 0, hud.x, hud.y, hud.z);

        Matrix.setIdentityM(GlRenderer.tempMatrix, 0);

        if (Math.abs(hud.rotationZ) > 0.001f) {
            Matrix.rotateM(GlRenderer.tempMatrix, 0, hud.rotationZ, 0, 0, 1);
        }
        if (Math.abs(hud.rotationY) > 0.001f) {
            Matrix.rotateM(GlRenderer.tempMatrix, 0, hud.rotationY, 0, 1, 0);
        }
        if (Math.abs(hud.rotationX) > 0.001f) {
            Matrix.rotateM(GlRenderer.tempMatrix, 0, hud.rotationX, 1, 0, 0);
        }

        SceneRenderer.copyMatrix(tempMatrix, modelMatrix);
        Matrix.multiplyMM(modelMatrix, 0, tempMatrix, 0, GlRenderer.tempMatrix, 0);
    }

    // Use with caution!
    // scales x/y of every vertex, then rotates them about the z axis by -angle radians
    public void rotateVertices(float angle, float scaleX, float scaleY) {
        // The change is permanent and compounds on each call; z is untouched. Example: angle π/2
        // with unit scale turns (1, 0) into (0, -1), a clockwise quarter turn. Every buffer is
        // then fully re-uploaded.
        float x, y;

        for (int i = 0; i < bufferCount; i++) {
            currentBuffer = buffers.get(i);
            for (int v = 0; v < currentBuffer.vertexCount; v++) {
                x = currentBuffer.vertices[v*3] * scaleX;
                y = currentBuffer.vertices[v*3+1] * scaleY;
                currentBuffer.vertices[v*3] = (float)(x * Math.cos(-angle) - y * Math.sin(-angle));
                currentBuffer.vertices[v*3+1] = (float)(x * Math.sin(-angle) + y * Math.cos(-angle));
            }
            currentBuffer.upload();
        }
    }

    public void translateVertices(float x, float y, float z) {
        // Shifts the stored positions permanently and re-uploads every buffer; positionX/Y/Z stay
        // unchanged.
        for (int i = 0; i < bufferCount; i++) {
            currentBuffer = buffers.get(i);
            for (int v = 0; v < currentBuffer.vertexCount; v++) {
                currentBuffer.vertices[v*3] +=x;
                currentBuffer.vertices[v*3+1] +=y;
                currentBuffer.vertices[v*3+2] +=z;
            }
            currentBuffer.upload();
        }
    }

    public void setScale(float x, float y, float z) {
        scaleX = x;
        scaleY = y;
        scaleZ = z;
    }

    public void setDepthWrite(boolean depthWrite) {
        // Once called, depthOverride stays true, so draw uses this value instead of the material's
        // flag for every buffer of this model.
        this.depthWrite = depthWrite;
        depthOverride = true;
    }

    public void setUvFrame(int index, int total) {
        synchronized (this) {
            // Picks a cell from a sheet cut into total columns and total rows. Example: total 4,
            // index 6 gives step 0.25, tx = 1.5 % 1 = 0.5 and ty = floor(1.5)·0.25 = 0.25, i.e.
            // column 2, row 1. An index of total² or more gives ty ≥ 1.
            float step = 1.0f / (float) total;
            float tx = ((index * step) % 1.0f);
            float ty = (float) ((Math.floor(index / (float) total) * step));

            // Buffer 0 must hold at least four uv pairs; the corners are written in createSprite's
            // vertex order: top-left, top-right, bottom-right, bottom-left.
            MeshBuffer buffer = buffers.get(0);
            buffer.uvs[0] = tx;
            buffer.uvs[1] = ty;
            buffer.uvs[2] = tx + step;
            buffer.uvs[3] = ty;
            buffer.uvs[4] = tx + step;
            buffer.uvs[5] = ty + step;
            buffer.uvs[6] = tx;
            buffer.uvs[7] = ty + step;

            buffer.uploadUvs();
        }
    }

    public void updateBounds() {
        // A disabled model keeps its previous bounds and radius.
        if (enabled == 0) {
            return;
        }
        // Start values that the first vertex inside ±9999999 replaces on each axis.
        bounds[0] = 9999999.0f; // minX
        bounds[1] = -9999999.0f; // maxX
        bounds[2] = 9999999.0f; // minY
        bounds[3] = -9999999.0f; // maxY
        bounds[4] = 9999999.0f; // minZ
        bounds[5] = -9999999.0f; // maxZ
        hasVertices = 0;

        for (int i = 0; i < bufferCount; i++) {
            currentBuffer = buffers.get(i);
            if (currentBuffer.vertices != null) {
                for (int v = 0; v < currentBuffer.vertexCount*3; v+=3) {
                    // Only scale is applied, not position or rotation, so the bounds are in the
                    // model's scaled local space; only the first vertexCount vertices are read.
                    tmpX = currentBuffer.vertices[v] * scaleX;
                    tmpY = currentBuffer.vertices[v+1] * scaleY;
                    tmpZ = currentBuffer.vertices[v+2] * scaleZ;
                    hasVertices = 1;

                    if (tmpX < bounds[0]) {
                        bounds[0] = tmpX;
                    }
                    if (tmpX > bounds[1]) {
                        bounds[1] = tmpX;
                    }

                    if (tmpY < bounds[2]) {
                        bounds[2] = tmpY;
                    }
                    if (tmpY > bounds[3]) {
                        bounds[3] = tmpY;
                    }

                    if (tmpZ < bounds[4]) {
                        bounds[4] = tmpZ;
                    }
                    if (tmpZ > bounds[5]) {
                        bounds[5] = tmpZ;
                    }
                }
            }
        }

        if (hasVertices == 1) {
            centerX = (bounds[0] + bounds[1]) / 2.0f;
            centerY = (bounds[2] + bounds[3]) / 2.0f;
            centerZ = (bounds[4] + bounds[5]) / 2.0f;

            tmpX = (bounds[1] - bounds[0]);
            tmpY = (bounds[3] - bounds[2]);
            tmpZ = (bounds[5] - bounds[4]);
            // The radius is 0.55 of the box diagonal, slightly more than the half-diagonal that
            // just encloses the box; e.g. a 2×2×1 box has diagonal 3 and radius 1.65.
            radius = 0.55f * (float) Math.sqrt(tmpX * tmpX + tmpY * tmpY + tmpZ * tmpZ);
        } else {
            // With no vertices in any buffer, bounds, center and radius become 0 rather than
            // keeping the start values.
            bounds[0] = 0;
            bounds[1] = 0;
            bounds[2] = 0;
            bounds[3] = 0;
            bounds[4] = 0;
            bounds[5] = 0;
            centerX = 0;
            centerY = 0;
            centerZ = 0;
            radius = 0;
        }
    }

    public void setPosition(float x, float y) {
        // Switches the model to screen placement: transform mode 1, no culling, draw mode 1. y is
        // flipped against screenHeight and both coordinates are divided by scale, e.g.
        // screenHeight 1000, y 200, scaleY 2 gives positionY 400.
        transformMode = 1;
        frustumCull = 0;
        drawMode = 1;
        positionX = x / scaleX;
        positionY = (GlRenderer.screenHeight - y) / scaleY;
    }

    public static Model createSprite(Texture texture, Material material) {
        // Builds a unit quad from -0.5 to 0.5 in x and y. The material is the one given, else one
        // that SceneRenderer.findMesh returns for the texture path, else a new unlit white kind-13
        // material on "default2D" added to SceneRenderer.meshes. Kind 13 has textureFlag 1, so
        // such a sprite draws in pass 1.
        Model model = SceneRenderer.addSprite("Quad2D", "_Quad2D");
        model.drawMode = 1;

        // Material id 0 is looked up by the MeshBuffer constructor but replaced right below;
        // hasNormals and hasUv2 are then forced to 0, so no normal or second-uv arrays are
        // allocated.
        MeshBuffer buffer = model.addBuffer(0);
        buffer.material = material;
        if (buffer.material == null) {
            buffer.material = SceneRenderer.findMesh(texture.path);
        }
        if (buffer.material == null) {
            buffer.material = new Material(0, 13, 0xFFFFFFFF, 0);
            buffer.material.setLightMode(0);
            buffer.material.textureSlots[0] = texture;
            buffer.material.setShader("default2D");
            SceneRenderer.meshes.add(buffer.material);
        }
        buffer.hasNormals = 0;
        buffer.hasUv2 = 0;

        // make a quad
        buffer.allocateVertices(4);

        // Vertices run clockwise from top-left with uv (0, 0) at top-left and v growing downward;
        // triangles 0-1-2 and 0-2-3 split the quad along the top-left to bottom-right diagonal.
        buffer.addVertex(-0.5f, 0.5f, 0.0f, 0.0f, 0.0f, -1.0f, 0, 0, 0, 0);
        buffer.addVertex(0.5f, 0.5f, 0.0f, 0.0f, 0.0f, -1.0f, 1, 0, 0, 0);
        buffer.addVertex(0.5f, -0.5f, 0.0f, 0.0f, 0.0f, -1.0f, 1, 1, 0, 0);
        buffer.addVertex(-0.5f, -0.5f, 0.0f, 0.0f, 0.0f, -1.0f, 0, 1, 0, 0);

        buffer.allocateIndices(2);
        buffer.addTriangle(0, 1, 2);
        buffer.addTriangle(0, 2, 3);

        buffer.upload();
        // Sprites draw without depth writes or culling and keep textureSlot -1.
        model.setDepthWrite(false);
        model.frustumCull = 0;
        model.textureSlot = -1;
        return model;
    }

    public void setTint(int enabled, int color) {
        tintEnabled = enabled;
        // Unlike Material, alpha comes from the packed color too, e.g. 0x80FF0000 gives {1, 0, 0,
        // 0.502}.
        tintColor[0] = (float)Color.red(color) / 255f;
        tintColor[1] = (float)Color.green(color) / 255f;
        tintColor[2] = (float)Color.blue(color) / 255f;
        tintColor[3] = (float)Color.alpha(color) / 255f;
    }
}
