/*
 * Stores one mesh part's CPU-side arrays (positions, optional normals, uvs, optional second uvs,
 * short indices) and copies them into native-order direct NIO buffers that Model.draw hands to
 * glVertexAttribPointer and glDrawElements. The expected order is allocateVertices and
 * allocateIndices, then addVertex and addTriangle, then upload; uploadVertices and uploadUvs later
 * refresh only part of the data. Each direct buffer is created on its first upload and reused
 * afterwards. The static colorUniform, texture id and offset arrays are per-draw scratch that
 * Model.draw fills before calling the shader.
 */
package game.board;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class MeshBuffer {
    public int index;
    public float[] vertices, normals, uvs, uv2s;
    public ShortBuffer indexBuffer;
    public FloatBuffer vertexBuffer, normalBuffer, uvBuffer, uv2Buffer;
    public static ByteBuffer vertexBytes, normalBytes, uvBytes, uv2Bytes, indexBytes;
    public short[] indices;
    public int vertexCount, triangleCount;
    public Material material;
    public int hasNormals, hasUv2;
    public int uploaded;
    public static float[] colorUniform = new float[4];
    public static int[] texture0Id = new int[1];
    public static int[] texture1Id = new int[1];
    public static float[] offset = new float[2];

    /**
     * Binds to a material from SceneRenderer.meshes by id, scanning from the end so the most
     * recently added match wins; with no match, material stays null. modelSerial is not used here.
     */
    public MeshBuffer(int modelSerial, int index, int materialId) {
        this.index = index;
        hasNormals = 0;
        hasUv2 = 0;
        uploaded = 0;

        for (int i = SceneRenderer.meshes.size() - 1; i > -1; i--) {
            Material mat = SceneRenderer.meshes.get(i);
            if (mat.materialId == materialId) {
                material = mat;
                // hasNormals and hasUv2 are fixed here, so allocateVertices, addVertex and upload
                // only touch normals and uv2s when the material has light mode 1 or a non-empty
                // second texture path.
                if (mat.lightMode == 1) {
                    hasNormals = 1;
                }
                if (material.textureSlots[1] != null && !material.textureSlots[1].path.equals("")) {
                    hasUv2 = 1;
                }
                break;
            }
        }
        vertexCount = 0;
        triangleCount = 0;
    }

    public void upload() {
        // vertices
        if (vertexBuffer == null) {
            // The direct buffer's size comes from vertices.length at the first upload; a later put
            // of a longer array throws BufferOverflowException, so the vertex count must stay
            // fixed after that.
            vertexBytes = ByteBuffer.allocateDirect(vertices.length * 4);
            vertexBytes.order(ByteOrder.nativeOrder());
            vertexBuffer = vertexBytes.asFloatBuffer();
        }
        // Rewinding after put leaves position 0, which the GL pointer calls need in order to read
        // from the start.
        vertexBuffer.position(0);
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        // normals
        if (hasNormals == 1) {
            if (normalBuffer == null) {
                normalBytes = ByteBuffer.allocateDirect(normals.length * 4);
                normalBytes.order(ByteOrder.nativeOrder());
                normalBuffer = normalBytes.asFloatBuffer();
            }
            normalBuffer.position(0);
            normalBuffer.put(normals);
            normalBuffer.position(0);
        }

        // uvs
        if (uvBuffer == null) {
            uvBytes = ByteBuffer.allocateDirect(uvs.length * 4);
            uvBytes.order(ByteOrder.nativeOrder());
            uvBuffer = uvBytes.asFloatBuffer();
        }
        uvBuffer.position(0);
        uvBuffer.put(uvs);
        uvBuffer.position(0);

        // second uvs
        if (hasUv2 == 1) {
            if (uv2Buffer == null) {
                uv2Bytes = ByteBuffer.allocateDirect(uv2s.length * 4);
                uv2Bytes.order(ByteOrder.nativeOrder());
                uv2Buffer = uv2Bytes.asFloatBuffer();
            }
            uv2Buffer.position(0);
            uv2Buffer.put(uv2s);
            uv2Buffer.position(0);
        }

        // indices
        if (indexBuffer == null) {
            // Two bytes per short index.
            indexBytes = ByteBuffer.allocateDirect(indices.length * 2);
            indexBytes.order(ByteOrder.nativeOrder());
            indexBuffer = indexBytes.asShortBuffer();
        }
        indexBuffer.position(0);
        indexBuffer.put(indices);
        indexBuffer.position(0);

        // Model.draw skips any buffer whose uploaded flag is still 0.
        uploaded = 1;
    }

    public void addVertex(float x, float y, float z, float nx, float ny, float nz, float u, float v, float u2, float v2) {
        // Writes at the slot given by vertexCount with stride 3 for positions and 2 for uvs, e.g.
        // the third vertex (count 2) fills vertices[6..8] and uvs[4..5]; the normal and second-uv
        // arguments are dropped when their flags are 0.
        vertices[vertexCount * 3] = x;
        vertices[vertexCount * 3 + 1] = y;
        vertices[vertexCount * 3 + 2] = z;
        if (hasNormals == 1) {
            normals[vertexCount * 3] = nx;
            normals[vertexCount * 3 + 1] = ny;
            normals[vertexCount * 3 + 2] = nz;
        }
        uvs[vertexCount * 2] = u;
        uvs[vertexCount * 2 + 1] = v;
        if (hasUv2 == 1) {
            uv2s[vertexCount * 2] = u2;
            uv2s[vertexCount * 2 + 1] = v2;
        }
        vertexCount++;
    }

    public void allocateIndices(int triangles) {
        // Three shorts per triangle; addTriangle casts indices to short, and since draw reads them
        // as unsigned shorts, vertex indices up to 65535 survive.
        indices = new short[triangles * 3];
    }

    public void addTriangle(int x, int y, int z) {
        indices[triangleCount * 3] = (short)x;
        indices[triangleCount * 3 + 1] = (short)y;
        indices[triangleCount * 3 + 2] = (short)z;
        triangleCount++;
    }

    /**
     * Refreshes only the uv arrays, as Model.setUvFrame does after rewriting coordinates;
     * positions and indices keep their last upload.
     */
    public void uploadUvs() {
        // uvs
        if (uvBuffer == null) {
            uvBytes = ByteBuffer.allocateDirect(uvs.length * 4);
            uvBytes.order(ByteOrder.nativeOrder());
            uvBuffer = uvBytes.asFloatBuffer();
        }
        uvBuffer.position(0);
        uvBuffer.put(uvs);
        uvBuffer.position(0);

        // second uvs
        if (hasUv2 == 1) {
            if (uv2Buffer == null) {
                uv2Bytes = ByteBuffer.allocateDirect(uv2s.length * 4);
                uv2Bytes.order(ByteOrder.nativeOrder());
                uv2Buffer = uv2Bytes.asFloatBuffer();
            }
            uv2Buffer.position(0);
            uv2Buffer.put(uv2s);
            uv2Buffer.position(0);
        }

        uploaded = 1;
    }

    /**
     * Sizes the arrays for a fixed vertex count; addVertex beyond that count throws
     * ArrayIndexOutOfBoundsException, and vertexCount is not reset here.
     */
    public void allocateVertices(int vertices) {
        this.vertices = new float[vertices * 3];
        this.uvs = new float[vertices * 2];

        if (hasNormals == 1) {
            this.normals = new float[vertices * 3];
        }
        if (hasUv2 == 1) {
            this.uv2s = new float[vertices * 2];
        }
    }

    /**
     * Refreshes positions only, leaving normals, uvs and indices as last uploaded.
     */
    public void uploadVertices() {
        // vertices
        if (vertexBuffer == null) {
            vertexBytes = ByteBuffer.allocateDirect(vertices.length * 4);
            vertexBytes.order(ByteOrder.nativeOrder());
            vertexBuffer = vertexBytes.asFloatBuffer();
        }
        vertexBuffer.position(0);
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
        uploaded = 1;
    }
}
