/*
 * Loads a GLSL vertex and fragment source pair from the shaders asset folder, fills in placeholder
 * tokens, links the pair into a GL program and caches attribute and uniform locations, with -1
 * standing for a name that neither source contains. Every constructed shader adds itself to the
 * static shaders list, which findByName searches and resetStates walks. At draw time, draw binds
 * the program only when GlRenderer.lastProgram differs, then uploads uniforms taken from
 * RenderGlobals, SceneRenderer and its own arguments. The set*Enabled methods keep a per-shader
 * record of which vertex attribute arrays are on, so GL is called only when that state changes.
 */
package game.board;

import android.opengl.GLES20;
import android.util.Log;

import com.teltedex.gemsclassic.MyGLSurfaceView;

import java.io.IOException;
import java.util.ArrayList;

public class Shader {
    /**
     * Set to 1 at the end of every draw and back to 0 by resetStates; while it is 0, the next draw
     * also uploads the color grade.
     */
    public int drawn;
    public int fragmentShader;
    public String fragmentSource;
    public String name;
    public int program;
    public int vertexShader;
    public String vertexSource;
    /**
     * Cached vertex attribute array states: -1 before any setter runs, then 0 for disabled and 1
     * for enabled. Because -1 matches neither, the first setter call always reaches GL.
     */
    public int positionEnabled = -1;
    public int normalEnabled = -1;
    public int texCoordEnabled = -1;
    public int texCoord2Enabled = -1;
    /**
     * Filled in by link. Draw skips every uniform whose location is -1, except the MVP matrix.
     */
    public int positionLoc;
    public int normalLoc;
    public int textureLoc;
    public int texture2Loc;
    public int projTextureLoc;
    public int texCoordLoc;
    public int texCoord2Loc;
    public int colorLoc;
    public int mvpLoc;
    public int mvLoc;
    public int aspectLoc;
    public int lightPosLoc;
    public int lightDirLoc;
    public int lightRangeLoc;
    public int lightAmbientLoc;
    public int lightDirDiffuseLoc;
    public int lightPntDiffuseLoc;
    public int texOffsetLoc;
    public int colorGradeLoc;
    public int fogColorLoc;
    public int fogDistLoc;
    public int texProjOffsetLoc;
    /**
     * Scale pair sent to u_colorGrade; it is static, so every shader uploads the same values.
     */
    public static float gradeScaleX = 1.0f;
    public static float gradeScaleY = 1.0f;
    /**
     * Every constructed Shader in construction order. A name loaded twice appears twice, and
     * findByName returns the earlier one.
     */
    public static ArrayList<Shader> shaders = new ArrayList();
    /**
     * Left pointing at the last shader visited by findByName or resetStates, not at the program
     * bound in GL.
     */
    public static Shader current;

    /**
     * Binds the program and uploads the per-draw uniforms. Any uniform whose location is -1 is
     * skipped, so one method serves every shader variant.
     */
    public void draw(float[] mvMatrix, float[] mvpMatrix, float[] color, int ownAmbient, float[] ambient, int[] textureIds, int[] texture2Ids, float[] texOffset, int lightIndex) {

        // Clamps negative values such as a sprite's -1 texIndex to 0, so the RenderGlobals light
        // arrays are read from index 0 upward.
        if (lightIndex < 0) {
            lightIndex = 0;
        }

        // GlRenderer.lastProgram is shared by all shaders, so consecutive draws with the same
        // shader skip glUseProgram, and drawnBindings counts only real program switches.
        if (GlRenderer.lastProgram != this.program) {
            SceneRenderer.drawnBindings++;
            GlRenderer.lastProgram = this.program;

            GLES20.glUseProgram(this.program);
        }

        // The sampler is set to unit 0. textureIds must be non-null and non-empty.
        GlRenderer.bindTexture(GLES20.GL_TEXTURE0, textureIds[0]);
        GlRenderer.setUniform1i(this.textureLoc, 0);
        if (this.texture2Loc > -1 && texture2Ids != null) {
            GlRenderer.bindTexture(GLES20.GL_TEXTURE1, texture2Ids[0]);
            GlRenderer.setUniform1i(this.texture2Loc, 1);
        }
        // Unit 2 is bound only when a projected texture is set globally and this shader declares
        // u_textureProj; units 0 and 1 stay with the object's own textures.
        if (RenderGlobals.projectedTexture != null && this.projTextureLoc > -1) {
            GlRenderer.bindTexture(GLES20.GL_TEXTURE2, RenderGlobals.projectedTexture.textureIds[0]);
            GlRenderer.setUniform1i(this.projTextureLoc, 2);
        }
        if (this.colorLoc > -1) {
            GlRenderer.setUniform4fv(this.colorLoc, color);
        }

        if (this.lightPosLoc > -1) {
            GlRenderer.setUniform3f(this.lightPosLoc,
                    RenderGlobals.lightPosX[lightIndex],
                    RenderGlobals.lightPosY[lightIndex],
                    RenderGlobals.lightPosZ[lightIndex]);
        }
        if (this.lightDirLoc > -1) {
            GlRenderer.setUniform3f(this.lightDirLoc,
                    RenderGlobals.lightDirX[lightIndex],
                    RenderGlobals.lightDirY[lightIndex],
                    RenderGlobals.lightDirZ[lightIndex]);
        }
        if (this.lightRangeLoc > -1) {
            GlRenderer.setUniform1f(this.lightRangeLoc, RenderGlobals.lightRange[lightIndex]);
        }
        if (this.lightAmbientLoc > -1) {
            // When ownAmbient is 0 the global default ambient is used. Otherwise the caller's
            // ambient array is used, and it must then have at least 3 entries.
            if (ownAmbient == 0) {
                GlRenderer.setUniform4f(this.lightAmbientLoc,
                        RenderGlobals.ambientColor[0],
                        RenderGlobals.ambientColor[1],
                        RenderGlobals.ambientColor[2], 1.0f);
            } else {
                GlRenderer.setUniform4f(this.lightAmbientLoc, ambient[0], ambient[1], ambient[2], 1.0f);
            }
        }

        if (this.lightDirDiffuseLoc > -1) {
            GlRenderer.setUniformVec4(this.lightDirDiffuseLoc,
                    RenderGlobals.lightDirDiffuseR[lightIndex],
                    RenderGlobals.lightDirDiffuseG[lightIndex],
                    RenderGlobals.lightDirDiffuseB[lightIndex], 1.0f);
        }
        if (this.lightPntDiffuseLoc > -1) {
            GlRenderer.setUniformVec4(this.lightPntDiffuseLoc,
                    RenderGlobals.lightPntDiffuseR[lightIndex],
                    RenderGlobals.lightPntDiffuseG[lightIndex],
                    RenderGlobals.lightPntDiffuseB[lightIndex], 1.0f);
        }

        // Only the first two entries of texOffset are read, as an x and y texture offset.
        if (this.texOffsetLoc > -1 && texOffset != null) {
            GlRenderer.setUniform2f(this.texOffsetLoc, texOffset[0], texOffset[1]);
        }
        if (this.texProjOffsetLoc > -1) {
            GlRenderer.setUniform2f(this.texProjOffsetLoc, RenderGlobals.projOffsetX, RenderGlobals.projOffsetY);
        }
        if (this.aspectLoc > -1) {
            GlRenderer.setUniform1f(this.aspectLoc, GlRenderer.aspectRatio);
        }
        // The color grade is only uploaded on the first draw after a reset
        if (this.colorGradeLoc > -1 && this.drawn == 0) {
            GlRenderer.setUniform2f(this.colorGradeLoc, gradeScaleX, gradeScaleY);
        }
        if (this.fogColorLoc > -1) {
            GlRenderer.setUniform4f(this.fogColorLoc, SceneRenderer.fog[0], SceneRenderer.fog[1],
                    SceneRenderer.fog[2], 1.0f);
        }
        if (this.fogDistLoc > -1) {
            GlRenderer.setUniform1f(this.fogDistLoc, SceneRenderer.fog[3]);
        }

        // Uploaded without a location check, so any shader drawn through this method has to
        // declare u_MVPMatrix.
        GLES20.glUniformMatrix4fv(this.mvpLoc, 1, false, mvpMatrix, 0);
        if (this.mvLoc > -1 && mvMatrix != null) {
            GLES20.glUniformMatrix4fv(this.mvLoc, 1, false, mvMatrix, 0);
        }
        // Stops the color grade from being sent again until resetStates clears the flag.
        this.drawn = 1;
    }

    /**
     * Walks every registered shader, marking its four attribute arrays as disabled and clearing
     * drawn, so the next draw of each shader sends the color grade again.
     */
    public static void resetStates() {
        Shader shader;
        for (int i = 0; i < shaders.size(); i++) {
            current = shaders.get(i);
            shader = current;
            shader.positionEnabled = 0;
            shader.normalEnabled = 0;
            shader.texCoordEnabled = 0;
            shader.texCoord2Enabled = 0;
            shader.drawn = 0;
            shader.setPositionEnabled(0);
            shader.setNormalEnabled(0);
            shader.setTexCoordEnabled(0);
            shader.setTexCoord2Enabled(0);
        }
    }

    /**
     * The first argument is not stored. An empty folder reads shaders/<name>.vert and .frag,
     * otherwise shaders/<folder>/<name>.*, so ("stock", "default") reads
     * shaders/stock/default.vert and shaders/stock/default.frag. If a read throws IOException, the
     * trace is printed, link is not called, and the object is still added to shaders.
     */
    public Shader(int i, String str, String str2) {
        this.name = str2;
        Log.d("Loading Shader", str2);
        try {
            if (str.equals("")) {
                this.vertexSource = GameFileStore.readAssetText("shaders/", str2 + ".vert", MyGLSurfaceView.appContext);
                this.fragmentSource = GameFileStore.readAssetText("shaders/", str2 + ".frag", MyGLSurfaceView.appContext);
            } else {
                this.vertexSource = GameFileStore.readAssetText("shaders/" + str + "/", str2 + ".vert", MyGLSurfaceView.appContext);
                this.fragmentSource = GameFileStore.readAssetText("shaders/" + str + "/", str2 + ".frag", MyGLSurfaceView.appContext);
            }
            // The processed text replaces the raw text, so the location lookups in link search the
            // same sources that were compiled.
            this.vertexSource = preprocess(this.vertexSource);
            this.fragmentSource = preprocess(this.fragmentSource);
            link();
        } catch (IOException e) {
            e.printStackTrace();
        }
        shaders.add(this);
    }

    /**
     * Compiles and links the preprocessed sources and looks the locations up. A new GL context
     * links every registered shader again in place, so the objects that materials and sprites
     * hold stay the live ones.
     */
    public void link() {
            // Both stages are attached and linked before any lookup, because attribute and uniform
            // locations are defined only after a link. Each lookup first checks the stored source
            // text, so a name absent from both sources yields -1 without a GL query.
            this.vertexShader = GlRenderer.loadShader(GLES20.GL_VERTEX_SHADER, this.vertexSource);
            this.fragmentShader = GlRenderer.loadShader(GLES20.GL_FRAGMENT_SHADER, this.fragmentSource);
            this.program = GLES20.glCreateProgram();
            GLES20.glAttachShader(this.program, this.vertexShader);
            GLES20.glAttachShader(this.program, this.fragmentShader);
            GLES20.glLinkProgram(this.program);


            this.texCoordLoc = attribLocation("a_texCoord");
            this.texCoord2Loc = attribLocation("a_texCoord2");
            this.positionLoc = attribLocation("a_vPosition");
            this.normalLoc = attribLocation("a_vNormal");

            this.textureLoc = uniformLocation("u_texture");
            this.texture2Loc = uniformLocation("u_texture2");
            this.projTextureLoc = uniformLocation("u_textureProj");
            this.colorLoc = uniformLocation("u_vColor");
            this.mvpLoc = uniformLocation("u_MVPMatrix");
            this.mvLoc = uniformLocation("u_MVMatrix");
            this.lightPosLoc = uniformLocation("u_lightPos");
            this.lightDirLoc = uniformLocation("u_lightDir");
            this.lightRangeLoc = uniformLocation("u_lightRange");
            this.lightAmbientLoc = uniformLocation("u_lightAmbient");
            this.lightDirDiffuseLoc = uniformLocation("u_lightDirDiffuse");
            this.lightPntDiffuseLoc = uniformLocation("u_lightPntDiffuse");
            this.aspectLoc = uniformLocation("u_aspect");
            this.texOffsetLoc = uniformLocation("u_texOffset");
            this.colorGradeLoc = uniformLocation("u_colorGrade");
            this.fogColorLoc = uniformLocation("u_fogColor");
            this.fogDistLoc = uniformLocation("u_fogDist");
            this.texProjOffsetLoc = uniformLocation("u_texProjOffset");
    }


    /**
     * Any nonzero argument counts as enable. GL is called only when the cached state differs from
     * the request, and the cache is then updated to match.
     */
    public void setTexCoord2Enabled(int enable) {
        if (enable == 0) {
            if (this.texCoord2Enabled != 0) {
                GLES20.glDisableVertexAttribArray(this.texCoord2Loc);
                this.texCoord2Enabled = 0;
            }
        } else if (this.texCoord2Enabled != 1) {
            GLES20.glEnableVertexAttribArray(this.texCoord2Loc);
            this.texCoord2Enabled = 1;
        }
    }

    /**
     * Same caching pattern as setTexCoord2Enabled, applied to the first texture coordinate array.
     */
    public void setTexCoordEnabled(int enable) {
        if (enable == 0) {
            if (this.texCoordEnabled != 0) {
                GLES20.glDisableVertexAttribArray(this.texCoordLoc);
                this.texCoordEnabled = 0;
            }
        } else if (this.texCoordEnabled != 1) {
            GLES20.glEnableVertexAttribArray(this.texCoordLoc);
            this.texCoordEnabled = 1;
        }
    }

    /**
     * Same caching pattern as setTexCoord2Enabled, applied to the normal array.
     */
    public void setNormalEnabled(int enable) {
        if (enable == 0) {
            if (this.normalEnabled != 0) {
                GLES20.glDisableVertexAttribArray(this.normalLoc);
                this.normalEnabled = 0;
            }
        } else if (this.normalEnabled != 1) {
            GLES20.glEnableVertexAttribArray(this.normalLoc);
            this.normalEnabled = 1;
        }
    }

    /**
     * Same caching pattern as setTexCoord2Enabled, applied to the position array.
     */
    public void setPositionEnabled(int enable) {
        if (enable == 0) {
            if (this.positionEnabled != 0) {
                GLES20.glDisableVertexAttribArray(this.positionLoc);
                this.positionEnabled = 0;
            }
        } else if (this.positionEnabled != 1) {
            GLES20.glEnableVertexAttribArray(this.positionLoc);
            this.positionEnabled = 1;
        }
    }

    /**
     * Linear search in registration order that sets current as it goes. It returns null when
     * nothing matches, including when the list is empty, and current is then left at the last
     * entry.
     */
    public static Shader findByName(String name) {
        for( int index=0; index<shaders.size(); index++ ) {
            current = shaders.get(index);
            if( current.name.equals(name) )
                return current;
        }
        return null;
    }

    // Replaces the precision and feature placeholders in the shader source
    public static String preprocess(String shaderCode) {
        // String.replace substitutes every occurrence. Precision tokens become GLSL qualifiers,
        // for example [PRE:COORD] becomes mediump and [PRE:FLOATV] becomes highp. The color-grade
        // tokens and most fog tokens become empty, three fog tokens become identifiers, and
        // [CPV:AT] becomes a point-light falloff statement.
        return shaderCode.replace("[PRE:COLOR]","lowp")
                .replace("[PRE:SAMPL]","lowp")
                .replace("[PRE:COORD]","mediump")
                .replace("[PRE:LIGHT]","lowp")
                .replace("[PRE:FLOATV]","highp")
                .replace("[PRE:FLOATP]","mediump")
                .replace("[CPV:SS]","0.06")
                .replace("[UNP:CG]","")
                .replace("[CPP:CG]","")
                .replace("[UNV:FG]","")
                .replace("[VAV:FG]","")
                .replace("[VAV2:FG]","")
                .replace("[CPV:FG]","")
                .replace("[CPV2:FG]","")
                .replace("[UNP:FG]","")
                .replace("[VAP:FG]","")
                .replace("[VAP2:FG]","")
                .replace("[CPP:FG]","ftex")
                .replace("[CPP2:FG]","")
                .replace("[CPP3:FG]","fcol")
                .replace("[CPP4:FG]","ProjMapColor")
                .replace("[CPV:AT]", MathUtil.nearlyEqual(0f, 0f, 0.0001f)
                        ? "pntLight *= (1.0 - clamp(distance * distance,0.0,1.0));"
                        : "distance-="+0.0f+"; pntLight *= (1.0 - clamp(distance * distance,0.0,1.0));");
    }

    // Returns -1 when neither source mentions the attribute
    public final int attribLocation(String str)
    {
        // This is a plain substring test, so a_texCoord is found inside a_texCoord2 and u_texture
        // inside u_texture2. For such a name the GL query still runs, and its result decides the
        // location.
        if( !(this.vertexSource.contains(str) || this.fragmentSource.contains(str)) )
            return -1;
        return GLES20.glGetAttribLocation(this.program, str);
    }

    // Returns -1 when neither source mentions the uniform
    public final int uniformLocation(String str)
    {
        if( !(this.vertexSource.contains(str) || this.fragmentSource.contains(str)) )
            return -1;
        return GLES20.glGetUniformLocation(this.program, str);
    }

    /**
     * Always loads the two basic shaders from shaders/stock/. The full lit set is loaded only when
     * lit is true.
     */
    public static void loadStockShaders(boolean lit)
    {
        // The constructor ignores the numeric argument, so these shaders are told apart only by
        // name; default2D is the one every Sprite looks up. Calling this twice registers each
        // shader a second time.
        new Shader(0, "stock", "default2D");
        new Shader(1, "stock", "default");
        if( !lit ) {
            return;
        }
        new Shader(2, "stock", "dirpntspecspt");
        new Shader(3, "stock", "dirpntspt");
        new Shader(4, "stock", "staticspt");
        new Shader(5, "stock", "lmspt");
        new Shader(6, "stock", "lm2spt");
        new Shader(7, "stock", "lmdirpntspt");
        new Shader(8, "stock", "srmdirpntspt");
        new Shader(9, "stock", "srm2dirpntspt");
        new Shader(10, "stock", "refldirpntspt");
        new Shader(11, "stock", "water");
        new Shader(12, "stock", "treedirpntspt");
        new Shader(66, "stock", "dirpntspec");
        new Shader(67, "stock", "dirpnt");
        new Shader(68, "stock", "static");
        new Shader(69, "stock", "lm");
        new Shader(70, "stock", "lm2");
        new Shader(71, "stock", "lmdirpnt");
        new Shader(72, "stock", "srmdirpnt");
        new Shader(73, "stock", "srm2dirpnt");
        new Shader(74, "stock", "refldirpnt");
        new Shader(76, "stock", "treedirpnt");
        new Shader(130, "stock", "dirspecspt");
        new Shader(131, "stock", "dirspt");
        new Shader(135, "stock", "lmdirspt");
        new Shader(136, "stock", "srmdirspt");
        new Shader(137, "stock", "srm2dirspt");
        new Shader(138, "stock", "refldirspt");
        new Shader(140, "stock", "treedirspt");
        new Shader(258, "stock", "dirspec");
        new Shader(259, "stock", "dir");
        new Shader(263, "stock", "lmdir");
        new Shader(264, "stock", "srmdir" );
        new Shader(265, "stock", "srm2dir");
        new Shader(266, "stock", "refldir");
        new Shader(268, "stock", "treedir");
    }
}
