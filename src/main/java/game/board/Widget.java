/*
 * Builds screen-space text labels, counters and menu buttons as rows of textured quads whose uvs
 * pick glyph tiles from an atlas, then animates, draws and hit-tests them. Each constructed widget
 * joins the static instances list. updateAll uploads changed uvs and advances slide, fade and
 * shake motion, and drawAll renders the list with shown pinned widgets last. handleTouchDown
 * records the id of a tapped item, which runPendingAction later turns into a game action. A shared
 * scroll value, clamped to minValue..maxValue and changed by setGlobalValue or onDrag, moves every
 * shown draggable widget through scrollTo, and every vertical position write checks slideMode.
 */
package game.board;

import android.opengl.GLES20;
import android.opengl.Matrix;


import com.teltedex.gemsclassic.OpenGLES20Activity;

import java.util.ArrayList;

/*****************************************************************
  Class to define and control group of text letter sprites.
 */

public class Widget {

    public Model sprite;                                    //group of text letter sprites
    /**
     * Quad mesh built by the constructor when no base sprite is given. It stays null for widgets
     * that wrap a given sprite, so the text and tile uv setters, and the dirty upload in
     * updateAll, apply only to widgets that built their own mesh.
     */
    public MeshBuffer mesh;
    /**
     * Every constructed widget is appended here. The update, draw, touch and scroll loops walk the
     * list in insertion order, and removeInstance or clearAll take widgets out together with their
     * sprites.
     */
    public static ArrayList<Widget> instances = new ArrayList<Widget>();
    /**
     * Scratch reference shared by the static loops; each loop overwrites it, so it carries no
     * meaning from one call to the next.
     */
    public static Widget current;

    /**
     * Last string given to setTextWithFont or setNumericText; passing the same string again
     * returns early without touching the uvs. It starts empty.
     */
    public String text;
    public float originX;                                   //x position for centered text
    public float posY;                                  //shown y position
    public float posX;                                    //shown x position
    /**
     * For centred widgets this is the centred shown x, so they hide by sliding vertically; other
     * widgets hide past the left or right screen edge.
     */
    public float targetX;                                 //hidden x position
    public float targetY;                                //hidden y position
    /**
     * Receives a copy of the model matrix in draw, because Matrix.multiplyMM must not write its
     * result into one of its own inputs.
     */
    public static float[] tmpMatrix = new float[16];
    /**
     * While this is 0, draw skips the widget; it drops to 0 when a hide finishes and rises to 1
     * when a show starts.
     */
    public int visibleFlag;
    /**
     * 1 while updateAll is still moving or fading the widget. handleTouchDown ignores animating
     * widgets, and isAnimating reports this flag for layer 1 sprites.
     */
    public int animating;
    public int effect;                                      //set to 1 to fade in/out, or 2 for colored fade in/out

    /**
     * Running vertex count shared by all widgets; the constructor and the uv setters reset it
     * before each use, so its value only matters inside one call.
     */
    public static int vertexOffset;
    /**
     * Running x of the next letter quad while the constructor builds a mesh.
     */
    public static float offsetX;
    public float size;
    /**
     * Extra gap between neighbouring letters, in the same units as size, derived in the
     * constructor from the spacing multiple.
     */
    public float spacing;
    public float width;
    public float height;
    /**
     * Number of letter quads in the mesh. Longer text is cut to this many letters, and shorter
     * text is padded.
     */
    public int charCount;

    /**
     * When limited is 1, scrollTo keeps posY within basePos + minOffset .. basePos + maxOffset.
     * The constructor sets the range to 0 .. screenHeight but leaves limited at 0.
     */
    public float maxOffset;
    public float minOffset;
    public int limited;
    /**
     * posY as set by the constructor, the origin that scroll offsets are added to.
     */
    public float basePos;
    /**
     * Holds the constructor's align argument. 1 centres the text on originX and hides it
     * vertically, 2 ends the text at x and hides it past the right edge, and any other value
     * starts it at x and hides it past the left edge.
     */
    public int slideMode;
    /**
     * Current slide step. A non-instant setState resets it to 0, and each update grows it by speed
     * * dt, capped at speedScale.
     */
    public float velocity;
    public float speed;
    public float speedScale;

    /**
     * When selectable is 1, handleTouchDown can hit the widget and reports itemId; hitPadding
     * widens the hit box on every side.
     */
    public int selectable;
    public int itemId = -1;
    public float hitPadding;

    /**
     * Colour stored by setColor; the colour fade of effect 2 multiplies these values by the
     * current alpha.
     */
    public float tintR;
    public float tintG;
    public float tintB;
    /**
     * Set to 1 when mesh.uvs changed. updateAll uploads the uvs once and clears the flag, so
     * several text changes before an update cost a single upload.
     */
    public int dirty;

    /**
     * Bounds of the edge fade in updateAll, compared there against the sprite's y; setting
     * fadeEdges to 1 enables that fade and keeps updateAll processing the widget.
     */
    public float startX;
    public float endX;
    public int fadeEdges;

    /**
     * When draggable is 1, the widget follows the shared scroll value and is clipped against
     * bounds in draw and in touch tests.
     */
    public int draggable;
    /**
     * Shake flags stay at 1 until the matching shake amount has decayed to zero in updateAll.
     */
    public int shakingX;
    public int shakingY;
    public float shakeAmountX;
    public float shakeAmountY;

    /**
     * 1 for shown and 0 for hidden. setState sets it at once even when the visible change is
     * animated, so updateAll reads it as the direction of the motion.
     */
    public int state;
    /**
     * Shown pinned widgets are held back by drawAll and drawn after all others.
     */
    public boolean pinned;

    /***************************************************************
      Constructor
     */

    public Widget(Model baseSprite, Texture texture, float x, float y, float size, float spacing, int charCount, int align) {
        // originX keeps the given x before any alignment shift; setTextWithFont re-centres shorter
        // text around it.
        originX = x;
        text = "";

        this.size = size;
        // The spacing argument is a multiple of the letter size, stored as the extra gap between
        // letters. For example, size 40 and spacing 1.25 give a gap of 10.
        this.spacing = (spacing - 1.0f) * size;
        // Each letter except the last adds a gap. For example size 40, gap 10 and 5 letters give
        // 50 * 5 - 10 = 240; one letter or fewer gives just size.
        if (charCount > 1)
            width = (this.size + this.spacing) * charCount - this.spacing;
        else
            width = this.size;
        height = this.size;
        slideMode = align;
        animating = 0;
        effect = 0;
        limited = 0;
        minOffset = 0;
        // The scroll clamp range defaults to 0 .. screenHeight but only applies once limited is
        // set to 1.
        maxOffset = GlRenderer.screenHeight;
        draggable = 0;
        selectable = 0;
        itemId = -1;
        hitPadding = 0;
        pinned = false;

        //define hidden position
        if (align == 1) {
            // Centring shifts x left by half the width, so originX 400 and width 240 give a left
            // edge at 280; the hidden x equals this shown x.
            x = x - (width * 0.5f);
            targetX = x;
            // Hides off whichever vertical edge the given y is nearer. With screenHeight 800 and
            // height 40, y 300 first gives -40, which the flip turns into 840; y 600 gives 840,
            // which becomes -40.
            if (y <= GlRenderer.screenHeight * 0.5) {
                targetY = -height;
            } else {
                targetY = GlRenderer.screenHeight + height;
            }
            targetY = GlRenderer.screenHeight - targetY;
        } else if (align == 2) {
            // Right alignment makes the text end at the given x and hide starting at screenWidth,
            // fully past the right edge.
            x = x - width;
            targetX = GlRenderer.screenWidth;
            targetY = y;
        } else {
            // Left alignment hides a full width past the left edge.
            targetX = -width;
            targetY = y;
        }

        this.charCount = charCount;

        visibleFlag = 1;

        // A null base sprite means this widget builds its own quad mesh; otherwise the given
        // sprite is reused and mesh stays null.
        if (baseSprite == null) {

            //create new sprite to draw multiple text letters at once for multi-character text

            this.sprite = SceneRenderer.addSprite("Text2D", "_Text2D");
            this.sprite.drawMode = 1;
            mesh = this.sprite.addBuffer(0);

            //set texture

            mesh.material = SceneRenderer.findMesh(texture.path);
            // Widgets with the same texture path share one material. The first such widget builds
            // it with lighting and depth testing off, puts the texture in slot 0 and registers it
            // so later lookups find it.
            if (mesh.material == null) {
                mesh.material = new Material(0, 13, -1, 0.0f);
                mesh.material.lightMode = 0;
                mesh.material.depthTest = false;
                mesh.material.textureSlots[0] = texture;
                mesh.material.setShader("default2D");

                SceneRenderer.meshes.add(mesh.material);
            }

            mesh.hasNormals = 0;
            mesh.hasUv2 = 0;

            vertexOffset = 0;
            offsetX = 0;

            //allocate 4 vertices and 2 triangles per letter

            mesh.allocateVertices(this.charCount * 4);
            mesh.allocateIndices(this.charCount * 2);

            //add vertices and triangle indices

            for (int i = 0; i < this.charCount; i++) {
                // A single-letter widget gets uvs spanning the whole texture, so a one-tile image
                // shows in full. Multi-letter quads start with zero uvs until setTextWithFont or
                // setNumericText writes glyph tiles into them.
                if (this.charCount < 2) {
                    mesh.addVertex(offsetX, size * (float) 0.5, 0.0f, 0.0f, 0.0f, -1.0f, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0);
                    mesh.addVertex(offsetX + size, size * (float) 0.5, 0.0f, 0.0f, 0.0f, -1.0f, (float) 1.0, (float) 0.0, (float) 0.0, (float) 0.0);
                    mesh.addVertex(offsetX + size, -size * (float) 0.5, 0.0f, 0.0f, 0.0f, -1.0f, (float) 1.0, (float) 1.0, (float) 0.0, (float) 0.0);
                    mesh.addVertex(offsetX, -size * (float) 0.5, 0.0f, 0.0f, 0.0f, -1.0f, (float) 0.0, (float) 1.0, (float) 0.0, (float) 0.0);
                } else {
                    // Corners run top-left, top-right, bottom-right, bottom-left around a vertical
                    // centre of 0, and the uv setters write their eight floats in this same order.
                    mesh.addVertex(offsetX, size * (float) 0.5, 0.0f, 0.0f, 0.0f, -1.0f, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0);
                    mesh.addVertex(offsetX + size, size * (float) 0.5, 0.0f, 0.0f, 0.0f, -1.0f, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0);
                    mesh.addVertex(offsetX + size, -size * (float) 0.5, 0.0f, 0.0f, 0.0f, -1.0f, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0);
                    mesh.addVertex(offsetX, -size * (float) 0.5, 0.0f, 0.0f, 0.0f, -1.0f, (float) 0.0, (float) 0.0, (float) 0.0, (float) 0.0);
                }
                // The two triangles share the diagonal from corner 0 to corner 2 and together
                // cover the quad.
                mesh.addTriangle(vertexOffset, vertexOffset + 1, vertexOffset + 2);
                mesh.addTriangle(vertexOffset, vertexOffset + 2, vertexOffset + 3);

                // The next letter starts one letter width plus the gap further right.
                offsetX += size + this.spacing;
                vertexOffset += 4;
            }

            // Upload happens before the vertex array is released further down.
            mesh.upload();
        } else {
            this.sprite = baseSprite;
        }
        this.sprite.updateBounds();
        this.sprite.onUpdate(1);

        //show sprite

        sprite.layer = 0;
        sprite.setDepthWrite(false);
        sprite.textureSlot = -1;
        sprite.frustumCull = 0;
        // Placing the sprite at the hidden spot and reading positionX back stores targetX exactly
        // as the sprite reports it. The sprite then moves to its shown position.
        sprite.setPosition(targetX, targetY);

        targetX = sprite.positionX;           //x position when moved away from shown position
        sprite.setPosition(x, y);

        posX = sprite.positionX;
        // For non-centred widgets targetY is set equal to posY, so their hide motion is purely
        // horizontal.
        if (align == 1) posY = sprite.positionY;
        else
            targetY = posY = GlRenderer.screenHeight - sprite.positionY;
        basePos = posY;
        // Only the vertex array is released; the uv setters keep writing mesh.uvs after
        // construction.
        if (mesh != null) mesh.vertices = null;

        // New widgets start shown at once, with no animation.
        setState(1, 1);

        // Default slide tuning: size 40 and width 240 give a step growth of 4 per dt unit and a
        // maximum step of 180. setSpeedScale replaces these values.
        speed = this.size * (float) 0.10;
        speedScale = width * (float) 0.75;

        tintR = 1.0f;
        tintG = 1.0f;
        tintB = 1.0f;

        // Registration makes the widget part of every update, draw, touch and scroll pass.
        instances.add(this);
    }

    /**
     * Carries out the item recorded by handleTouchDown; a pressedIndex of -1 means nothing is
     * pending.
     */
    public static synchronized void runPendingAction() {

        //check if a pending menu item is activated on screen tap

        if ((pressedIndex > -1)) {

            //shake clicked button

            for (int i = 0; i < instances.size(); i++) {
                current = instances.get(i);
                // The first shown selectable widget carrying the pressed id gets a vertical shake
                // if it has more than one letter.
                if ((current.selectable == 1) && (current.state == 1) && (current.itemId == pressedIndex)) {
                    if (current.charCount > 1) current.startShakeY();
                    break;
                }
            }

            // Ids 0 to 28 are fixed actions, most of them guarded by gameOver, endFlag or
            // levelComplete. A press arriving while its guard is false does nothing beyond the
            // shake.
            switch (pressedIndex) {
                case 0:                 //show next watch video screen
                    if (GameLogic.gameOver) {
                        GameLogic.soundPlayer.play(36, 1.0f);
                        GameLogic.showLevelComplete(0, 0);
                        GameLogic.hideLevelHud();
                    }
                    break;
                case 1:                 //continue level
                    if (GameLogic.gameOver) {
                        GameLogic.soundPlayer.play(35, 1.0f);
                        GameLogic.showLevelComplete(0, 1);
                    }
                    break;
                case 2:                 //restart level
                    if (GameLogic.gameOver) {
                        GameLogic.soundPlayer.play(35, 1.0f);
                        GameLogic.showLevelComplete(0, 2);
                    }
                    break;
                case 3:                 //buy booster right
                    GameLogic.buyPowerUp(1);
                    break;
                case 4:                 //buy booster bomb
                    GameLogic.buyPowerUp(2);
                    break;
                case 5:                 //buy booster missile
                    GameLogic.buyPowerUp(3);
                    break;
                case 6:                 //show rewards
                    GameLogic.soundPlayer.play(35, 1.0f);
                    GameLogic.showRewardVideo();
                    break;
                case 7:                 //end level
                    if (GameLogic.endFlag) {
                        GameLogic.soundPlayer.play(36, 1.0f);
                        GameLogic.showOutcome(0, 0);
                        GameLogic.setAnimState(1, 1.0f, 0);
                        GameLogic.hideLevelHud();
                    }
                    break;
                case 8:                 //show extra moves
                    if (GameLogic.endFlag) {
                        GameLogic.soundPlayer.play(35, 1.0f);
                        GameLogic.buyHint();
                    }
                    break;
                case 9:                 //turn sound on/off
                    if (GameLogic.levelComplete) {
                        GameLogic.soundPlayer.play(35, 1.0f);
                        GameLogic.toggleSound();
                    }
                    break;
                case 10:                 //turn music on/off
                    if (GameLogic.levelComplete) {
                        GameLogic.soundPlayer.play(35, 1.0f);
                        GameLogic.toggleMusic();
                    }
                    break;
                case 11:                 //return to main menu
                    if (GameLogic.levelComplete) {
                        GameLogic.soundPlayer.play(36, 1.0f);
                        if (GameLogic.selectedIndex == 1) {
                            GameLogic.updatePauseMenu(0, 0);
                            // When updatePauseMenu leaves menuOption at 2, this break leaves the
                            // switch early and hideLevelHud is skipped.
                            if (GameLogic.menuOption == 2) break;
                            GameLogic.hideLevelHud();
                        } else if (GameLogic.selectedIndex == 0) {
                            GameLogic.Board.setModeA(0);
                        }
                    }
                    break;
                case 12:                 //return to pause menu
                    if (GameLogic.levelComplete) {
                        GameLogic.soundPlayer.play(35, 1.0f);
                        GameLogic.updatePauseMenu(0, 0);
                    }
                    break;
                case 13:                //pause game
                    if (!GameLogic.levelComplete) {
                        GameLogic.soundPlayer.play(35, 1.0f);
                        GameLogic.updatePauseMenu(1, 0);
                    }
                    break;
                case 14:                //return to play game
                    if (!GameLogic.levelComplete) {
                        GameLogic.soundPlayer.play(35, 1.0f);
                        GameLogic.Board.setModeA(1);
                    }
                    break;
                case 15:                //activate booster right
                    GameLogic.soundPlayer.play(35, 1.0f);
                    GameLogic.Board.onBoosterClicked(0);
                    break;
                case 16:                //activate booster bomb
                    GameLogic.soundPlayer.play(35, 1.0f);
                    GameLogic.Board.onBoosterClicked(1);
                    break;
                case 17:                //activate booster missile
                    GameLogic.soundPlayer.play(35, 1.0f);
                    GameLogic.Board.onBoosterClicked(2);
                    break;
                case 18:               //get extra powerups from watching a video
                    GameLogic.soundPlayer.play(35, 1.0f);
                    GameLogic.Board.applyReward(0);
                    break;
                case 19:               //close rate request dialog
                    GameLogic.soundPlayer.play(36, 1.0f);
                    GameLogic.Board.setRateDialog(0);
                    break;
                case 20:               //close rate request dialog and show right indicator
                    GameLogic.soundPlayer.play(35, 1.0f);
                    GameLogic.Board.setRateDialog(0);
                    GameLogic.Board.onBoosterClicked(0);
                    break;
                case 21:				//show ads
                    if (!GameLogic.levelComplete) {
                        if (GameLogic.canShowAd()) {
                            GameLogic.soundPlayer.play(35, 1.0f);
                            GameLogic.Board.setModeB(1);
                        }
                    }
                    break;
                case 22:				//continue after ad
                    if (GameLogic.levelComplete) {
                        // selectedIndex 0 switches the board mode; any other value prepares the
                        // return to the pause menu instead.
                        if (GameLogic.selectedIndex == 0) {
                            GameLogic.Board.setModeB(0);
                        } else {
                            //set up to return to pause menu
                            GameLogic.updatePauseMenu(0, 2);
                        }
                        GameLogic.soundPlayer.play(35, 1.0f);
                        //switch to return screen for completed levels
                        GameLogic.setScreen(20);
                    }
                    break;
                case 23:                 //show current level in levels brief
                    if (GameLogic.levelComplete) {
                        GameLogic.setScreen(16);
                    }
                    break;
                case 24:                 //show level goal number 1
                    if (GameLogic.levelComplete) {
                        GameLogic.setScreen(17);
                    }
                    break;
                case 25:                 //show level goal number 2
                    if (GameLogic.levelComplete) {
                        GameLogic.setScreen(18);
                    }
                    break;
                case 26:                 //show level goal number 3
                    if (GameLogic.levelComplete) {
                        GameLogic.setScreen(19);
                    }
                    break;
                case 27:                //restart paused game with video ad
                    if (!GameLogic.levelComplete) {
                        if (GameLogic.canShowAd()) {
                            GameLogic.soundPlayer.play(35, 1.0f);

                            //restart current level after video ad
                            GameLogic.updatePauseMenu(1, 2);
                        }
                    }
                    break;
                case 28:				//toggle display mode
                    if (GameLogic.levelComplete) {
                        GameLogic.soundPlayer.play(35, 1.0f);
                        GameLogic.toggleDisplayMode();
                    }
                    break;

                // Any other id is a level button offset by 100, so id 105 selects level 5.
                default:                    //select level
                    GameLogic.Board.selectLevel(pressedIndex - 100);
                    break;
            }
        }
        // Both indices reset on every call, even when nothing was pressed, so each press runs its
        // action once.
        pendingIndex = pressedIndex = -1;
    }

    /**
     * getIdentifier returns 0 when no string resource has that name, so an unknown name yields an
     * empty string rather than an exception.
     */
    public static String getStringByName(String theName) {
        int resId = OpenGLES20Activity.activity.getResources().getIdentifier(theName, "string", OpenGLES20Activity.activity.getPackageName());
        String res = "";
        if (resId > 0) res = OpenGLES20Activity.activity.getResources().getString(resId);
        return res;
    }

    /**************************************************************
      Set scroll value, clamped between min and max value, and move all active draggable widgets
     */

    public static float value;
    /**
     * Limits of the shared scroll value; setGlobalValue and onDrag both clamp to them.
     */
    public static float minValue;
    public static float maxValue;

    public static void setGlobalValue(float newValue) {
        Widget wi;
        // Scrolling is ignored while enabled is 0.
        if (enabled == 0) return;

        value = newValue;
        // With minValue -500 and maxValue 0, a request of 20 stores 0 and a request of -600 stores
        // -500.
        if (value < minValue) value = minValue;
        if (value > maxValue) value = maxValue;
        // Only shown draggable widgets move. A hidden one keeps its old offset until a scroll
        // happens while it is shown.
        for (int i = 0; i < instances.size(); i++) {
            wi = instances.get(i);
            if ((wi.draggable == 1) && (wi.state == 1)) wi.scrollTo(value);
        }
    }

    /**
     * Single padding buffer shared by all widgets and cleared before each use in setNumericText.
     */
    public static StringBuilder textBuffer = new StringBuilder();

    /**
     * The number is turned into a decimal string, and the prefix goes into the icon slot of
     * setNumericText.
     */
    public synchronized void setNumericValue(Integer number, String prefix) {
        setNumericText(String.valueOf(number), prefix);
    }

    public static int pressedIndex;       //current selected menu entry
    public static int pendingIndex;       //future selected menu entry
    /**
     * 0 disables setGlobalValue and onDrag.
     */
    public static int enabled;
    /**
     * Indices 0 and 1 bound the scroll area vertically, and 2 and 3 bound it horizontally.
     */
    public static float[] bounds = new float[4];

    /**
     * 0 lets onDrag scroll from anywhere, and 1 limits scrolling to the bounds rectangle and
     * cancels presses.
     */
    public static int mode;

    /**
     * Scratch values shared by the uv setters and the edge fade.
     */
    public static float texU;
    public static float texV;
    public static float fraction;

    /* Set text for multi-character letter sprite
     */

    public synchronized void setTextWithFont(String newText, int font) {
        // Identical text returns early, so repeated calls leave the uvs and the dirty flag alone.
        if (text.equals(newText)) return;
        text = newText;
        float len = newText.length();
        // Width follows the new length; size 40 with gap 10 and "HI" gives 90. Only centred
        // widgets use it here, to re-centre.
        width = (size + spacing) * len - spacing;
        if (newText.length() < charCount) {
            //re-center shorter text
            if (slideMode == 1) {
                // With originX 400 and width 90, posX becomes 355, so the shorter text stays
                // centred.
                posX = originX - (width * 0.5f);
                // Only centred widgets reach this line, so targetX always becomes posX here
                // and the hide slide stays in line with the new centre.
                if ((animating > 0) || (slideMode == 1)) targetX = posX;
                sprite.setPosition(posX, GlRenderer.screenHeight - posY);
            }
            //add blanks at end of text
            newText += "                  ";
        }

        //update only affected letters
        int letterOffset = 0;
        int vi = 0;
        // The appended spaces make the slots after the new text show the space glyph, clearing
        // letters left from a longer earlier text. Only eighteen spaces are appended, so the loop
        // stops at the end of the padded string.
        for (int i = 0; i < charCount; i++) {
            if (i > (newText.length() - 1)) break;
            vi = letterOffset * 2;
            // Each letter uses eight uv floats, u and v for four corners. The loop stops early if
            // the uv array cannot hold another letter.
            if ((vi + 7) > (mesh.uvs.length - 1)) break;

            int st = newText.charAt(i);
            // With a font index, the character code minus 32 plus 128 per font picks a tile, so
            // the space character lands on the first tile of each 128-tile block. 'A' (65) in font
            // 0 gives tile 33; a negative font uses the raw code.
            if (font > -1) {
                fraction = st - 32 + (128 * font);
            } else {
                fraction = st;
            }
            //set letter uvs from the 16x16 font tile set
            texU = (fraction * 0.0625f) % 1;
            // Tiles are 1/16 wide in a 16 by 16 atlas. Tile 33 gives u = 2.0625 % 1 = 0.0625 and v
            // = floor(33 / 16) * 0.0625 = 0.125.
            texV = (float) (Math.floor(fraction / 16) * (0.0625f));
            mesh.uvs[vi] = texU;
            mesh.uvs[vi + 1] = texV;
            mesh.uvs[vi + 2] = texU + 0.0625f;
            mesh.uvs[vi + 3] = texV;
            mesh.uvs[vi + 4] = texU + 0.0625f;
            mesh.uvs[vi + 5] = texV + 0.0625f;
            mesh.uvs[vi + 6] = texU;
            mesh.uvs[vi + 7] = texV + 0.0625f;

            letterOffset += 4;
        }
        // Upload waits for the next updateAll.
        dirty = 1;
    }

    /* Set text for numeric value sprite
     */

    public synchronized void setNumericText(String newText, String icon) {
        if (text.equals(newText)) return;
        text = newText;
        // Short numbers are zero-padded on the left: with 4 slots, "57" becomes "0057". Longer
        // text shows only its first charCount characters.
        if (newText.length() < charCount) {
            textBuffer.setLength(0);
            for (int i = 0; i < (charCount - newText.length()); i++) {
                textBuffer.append("0");
            }
            textBuffer.append(newText);
            newText = textBuffer.toString();
        }
        vertexOffset = 0;
        for (int i = 0; i < charCount; i++) {
            String st;
            // A non-empty icon takes slot 0 and covers the leading character, and it must be one
            // of the characters mapped below.
            if ((!icon.equals("")) && (i == 0)) {
                st = icon;
            } else {
                st = newText.substring(i, i + 1);
            }
            // Digits use tiles 0 to 9, and '.', '+', 'x', 'h', 'H' and 't' use tiles 10 to 15. Any
            // other character makes Integer.valueOf throw NumberFormatException.
            if (st.equals(".")) {
                fraction = 10;
            } else if (st.equals("+")) {
                fraction = 11;
            } else if (st.equals("x")) {
                fraction = 12;
            } else if (st.equals("t")) {
                fraction = 15;
            } else if (st.equals("h")) {
                fraction = 13;
            } else if (st.equals("H")) {
                fraction = 14;
            } else fraction = Integer.valueOf(st);

            //set digit uvs from the 4x4 tile set
            texU = (fraction * 0.25f) % 1;
            texV = (float) (Math.floor(fraction / 4) * (0.25f));
            mesh.uvs[vertexOffset * 2] = texU;
            mesh.uvs[vertexOffset * 2 + 1] = texV;
            mesh.uvs[vertexOffset * 2 + 2] = texU + 0.25f;
            mesh.uvs[vertexOffset * 2 + 3] = texV;
            mesh.uvs[vertexOffset * 2 + 4] = texU + 0.25f;
            mesh.uvs[vertexOffset * 2 + 5] = texV + 0.25f;
            mesh.uvs[vertexOffset * 2 + 6] = texU;
            mesh.uvs[vertexOffset * 2 + 7] = texV + 0.25f;

            vertexOffset += 4;
        }
        // Upload waits for the next updateAll.
        dirty = 1;
    }

    public void setPinned(boolean flag) {
        pinned = flag;
    }

    /******************************************************************
      Method to render single text Widget sprite
     */

    public void draw() {
        // Widgets that finished hiding draw nothing.
        if (visibleFlag == 0) return;

        if (draggable == 1) {
            // A draggable widget is skipped once it lies fully outside the vertical scroll band,
            // with a margin of one height on each side.
            if ((posY - height) > (GlRenderer.screenHeight - bounds[0])) return;
            if ((posY + height) < (GlRenderer.screenHeight - bounds[1])) return;
        }

        //set model matrix
        Matrix.setIdentityM(GlRenderer.modelMatrix, 0);
        // Scaling before translating gives the product S·T, so the position is scaled too; this is
        // why scrollTo divides positions by scaleY. The -0.1 depth only orders quads, because
        // drawAll sets the depth test to always pass.
        Matrix.scaleM(GlRenderer.modelMatrix, 0, sprite.scaleX, sprite.scaleY, 1);
        Matrix.translateM(GlRenderer.modelMatrix, 0, sprite.positionX, sprite.positionY, -0.1f);

        // A copy is needed because Matrix.multiplyMM must not write into an input array. The
        // projection times model result is then passed to sprite.draw as both matrices.
        SceneRenderer.copyMatrix(tmpMatrix, GlRenderer.modelMatrix);

        //multiply model matrix by view matrix
        Matrix.multiplyMM(GlRenderer.modelMatrix, 0, GlRenderer.orthoMatrix, 0, tmpMatrix, 0);

        //draw sprite
        sprite.draw(GlRenderer.modelMatrix, GlRenderer.modelMatrix);
    }

    /***************************************************************************
      Move sprite vertically by scroll offset, clamped when limited
     */

    public synchronized void scrollTo(float newPos) {
        // Centred widgets negate the offset because their posY runs the opposite way. With basePos
        // 300 and offset 50, a non-centred widget gets posY 350, or 320 if limited with maxOffset
        // 20.
        float addPos = newPos;
        if (slideMode == 1) addPos = -newPos;
        posY = basePos + addPos;
        if (limited == 1) {
            if (posY < (basePos + minOffset)) {
                posY = basePos + minOffset;
            } else if (posY > (basePos + maxOffset)) {
                posY = basePos + maxOffset;
            }
        }
        // The position is divided by scaleY because draw scales the translation as well.
        if (slideMode == 1) sprite.positionY = posY / sprite.scaleY;
        else
            sprite.positionY = (GlRenderer.screenHeight - posY) / sprite.scaleY;

    }

    /*******************************************************************************
      Method to set speed and maximum speed of slide animation
     */

    public void setSpeedScale(float acceleration, float maxSpeed) {
        // Both values are fractions: acceleration of size per dt unit and top speed of width.
        // Passing 0.1 and 0.75 reproduces the constructor defaults.
        this.speed = size * acceleration;
        speedScale = width * maxSpeed;
    }

    /*******************************************************************************
      Method to set text tint color
     */

    public void setColor(float r, float g, float b) {
        // The stored tint lets the colour fade of effect 2 scale the chosen colour by alpha; the
        // same colour goes straight to the sprite.
        tintR = r;
        tintG = g;
        tintB = b;
        sprite.setTint(1, -1);
        sprite.tintColor[0] = r;
        sprite.tintColor[1] = g;
        sprite.tintColor[2] = b;
    }

    /********************************************************************************
      Show or hide the widget, instantly or with an animation
     */

    public synchronized void setState(int newState, int instant) {
        // state changes before anything else, so updateAll immediately moves toward the new state.
        state = newState;
        // An instant change applies the final look and position directly and ends any running
        // animation.
        if (instant == 1) {
            if (newState == 1) {

                //set sprite visible
                if (effect == 1) {
                    // Effect 1 only restores alpha, while effect 2 also restores the stored colour
                    // because its fade multiplied it toward black.
                    sprite.tintColor[3] = 1.0f;
                } else if (effect == 2) {
                    sprite.tintColor[0] = tintR;
                    sprite.tintColor[1] = tintG;
                    sprite.tintColor[2] = tintB;
                    sprite.tintColor[3] = 1.0f;
                }
                if (slideMode == 1) sprite.setPosition(posX, GlRenderer.screenHeight - posY);
                else
                    sprite.setPosition(posX, posY);
                visibleFlag = 1;
            } else {

                //set sprite invisible
                if (effect == 1) {
                    sprite.tintColor[3] = 0.0f;
                } else if (effect == 2) {
                    sprite.tintColor[0] = 0.0f;
                    sprite.tintColor[1] = 0.0f;
                    sprite.tintColor[2] = 0.0f;
                    sprite.tintColor[3] = 0.0f;
                }
                if (slideMode == 1) sprite.setPosition(targetX, GlRenderer.screenHeight - targetY);
                else
                    sprite.setPosition(targetX, targetY);
                visibleFlag = 0;
            }
            animating = 0;
        } else {
            // An animated show starts from the end point of the matching hide. Fades start at the
            // shown position at zero alpha, and effect 2 also starts black; a slide starts at the
            // hidden target.
            if (newState == 1) {
                //slowly display sprite on new screen
                if (effect == 1) {
                    sprite.tintColor[3] = 0.0f;
                    if (slideMode != 1) sprite.setPosition(posX, posY);
                    else
                        sprite.setPosition(posX, GlRenderer.screenHeight - posY);
                } else if (effect == 2) {
                    sprite.tintColor[0] = 0.0f;
                    sprite.tintColor[1] = 0.0f;
                    sprite.tintColor[2] = 0.0f;
                    sprite.tintColor[3] = 0.0f;
                    if (slideMode != 1) sprite.setPosition(posX, posY);
                    else
                        sprite.setPosition(posX, GlRenderer.screenHeight - posY);
                } else {
                    if (slideMode != 1) sprite.setPosition(targetX, targetY);
                    else
                        sprite.setPosition(targetX, GlRenderer.screenHeight - targetY);
                }
                visibleFlag = 1;
            } else {
                if ((effect != 1) && (effect != 2)) {
                    if (slideMode != 1) ;
                }
            }
            // An animated hide leaves the sprite where it is, and updateAll fades or slides it
            // from there. Zeroing velocity makes every animation start from rest.
            animating = 1;
            velocity = 0;
        }
    }

    /********************************************************************************
      Method used to fade in/out sprite on screen transitions from normal white and RGB font
     */

    public void setEffect(boolean fade) {
        // Without fading, widgets fall back to sliding.
        if (!fade) { //default white font
            effect = 0;
        } else {
            //set to RGBA font
            if (sprite.getBuffer(0).kind == 12) {
                // A buffer of kind 12 gets the colour fade. Re-applying the current sprite tint
                // copies it into tintR, tintG and tintB, so the fade scales the colour actually
                // shown.
                effect = 2;
                //update tint colors

                setColor(sprite.tintColor[0], sprite.tintColor[1], sprite.tintColor[2]);
            } else {
                //set to white RGBA font
                effect = 1;
            }
            // Setting the hidden x equal to the shown x makes an instant hide leave the sprite in
            // place horizontally instead of moving it off screen.
            targetX = posX;
        }
    }

    /******************************************************************
      Start vertical shake animation
     */

    public void startShakeY() {
        // The amount starts at 10% of size and decays by 2.5% of size per dt unit, so the shake
        // lasts about 4 dt units.
        shakeAmountX = 0.0f;
        shakingY = 1;
        shakeAmountY = size * 0.10f;
    }

    /******************************************************************
      Method to make Widget draggable
     */

    public void refresh() {
        // Offset 0 returns the widget to basePos; the shared scroll value is ignored until the
        // next scroll.
        draggable = 1;
        scrollTo(0);
    }

    /**************************************************************************
      Start horizontal shake animation
     */

    public void startShakeX() {
        // The amount starts at 25% of size and decays by 2.5% of size per dt unit, so the shake
        // lasts about 10 dt units.
        shakeAmountY = 0.0f;
        shakingX = 1;
        shakeAmountX = size * 0.25f;
    }

    /***************************************************************
      Make the widget a selectable menu item with an id and extra hit padding
     */

    public void setAction(int id, float padding) {
        // The id is what runPendingAction dispatches on, where ids from 100 up select a level.
        selectable = 1;
        itemId = id;
        hitPadding = padding;
    }

    /**************************************************************************
      Set uvs of the first letter to tile i of a j by j uv tileset
     */

    public synchronized void setTileUv(int i, int j) {
        // Tile i of a j by j sheet, written to the first quad only. For example i = 5 and j = 4
        // give u = 1.25 % 1 = 0.25 and v = floor(5 / 4) * 0.25 = 0.25.
        vertexOffset = 0;
        float tileU = ((float) i * (1.0f / (float) j)) % 1;
        float tileV = (float) (Math.floor((float) i / (float) j) * (1.0f / (float) j));
        mesh.uvs[vertexOffset * 2] = tileU;
        mesh.uvs[vertexOffset * 2 + 1] = tileV;
        mesh.uvs[vertexOffset * 2 + 2] = tileU + (1.0f / (float) j);
        mesh.uvs[vertexOffset * 2 + 3] = tileV;
        mesh.uvs[vertexOffset * 2 + 4] = tileU + (1.0f / (float) j);
        mesh.uvs[vertexOffset * 2 + 5] = tileV + (1.0f / (float) j);
        mesh.uvs[vertexOffset * 2 + 6] = tileU;
        mesh.uvs[vertexOffset * 2 + 7] = tileV + (1.0f / (float) j);
        dirty = 1;
    }

    /***************************************************************
      Update all instances
     */

    public static synchronized void updateAll(float dt) {
        for (int i = 0; i < instances.size(); i++) {
            current = instances.get(i);
            // Uvs marked dirty since the last update are uploaded once here.
            if (current.dirty == 1) {
                current.mesh.uploadUvs();
                current.dirty = 0;
            }
            // Only widgets with running work are processed, and fadeEdges keeps a widget in this
            // branch even after it arrives.
            if ((current.animating == 1) || (current.shakingX == 1) || (current.shakingY == 1) || (current.fadeEdges == 1)) {
                current.velocity += current.speed * dt;
                // Speed grows by speed * dt each frame up to speedScale, and positions move
                // by the speed each frame.
                if (current.velocity > current.speedScale) current.velocity = current.speedScale;

                //animate shaking menu item
                if (current.shakingX == 1) {
                    // Velocity is zeroed so a shaking widget makes no slide progress this frame.
                    // The x position then jitters at random within the shrinking amount.
                    current.velocity = 0;
                    current.shakeAmountX -= current.size * 0.025f * dt;
                    if (current.shakeAmountX <= 0) {
                        current.shakeAmountX = 0.0f;
                        current.shakingX = 0;
                    }
                    // The x position jitters randomly about posX within the shrinking amount.
                    current.sprite.positionX = (float) Math.random() * current.shakeAmountX * 2 + (current.posX - current.shakeAmountX);
                }

                //animate shaking menu item
                if (current.shakingY == 1) {
                    current.velocity = 0;
                    // The y shake offsets the sprite from posY in the direction that suits each
                    // slideMode.
                    current.shakeAmountY -= current.size * 0.025f * dt;
                    if (current.shakeAmountY <= 0) {
                        current.shakeAmountY = 0.0f;
                        current.shakingY = 0;
                    }
                    if (current.slideMode == 1)
                        current.sprite.positionY = current.posY + current.shakeAmountY;
                    else
                        current.sprite.positionY = GlRenderer.screenHeight - (current.posY - current.shakeAmountY);
                }

                // State 0 runs the hide animation for the current effect.
                if (current.state == 0) {
                    //hide sprite
                    if (current.effect == 1) {
                        // Alpha falls by 0.1 per dt unit, so a full fade takes about ten units;
                        // once alpha passes zero it is clamped, and the widget becomes invisible
                        // and stops animating.
                        current.sprite.tintColor[3] -= 0.1f * dt;
                        if (current.sprite.tintColor[3] < 0.0f) {
                            current.sprite.tintColor[3] = 0.0f;
                            current.visibleFlag = 0;
                            current.animating = 0;
                        }
                    } else if (current.effect == 2) {
                        // Effect 2 fades a little slower, and colour is multiplied by alpha so the
                        // text darkens as it fades.
                        current.sprite.tintColor[3] -= 0.095f * dt;
                        if (current.sprite.tintColor[3] < 0.0f) {
                            current.sprite.tintColor[3] = 0.0f;
                            current.visibleFlag = 0;
                            current.animating = 0;
                        }
                        //fade out RGB text color
                        current.sprite.tintColor[0] = current.tintR * current.sprite.tintColor[3];
                        current.sprite.tintColor[1] = current.tintG * current.sprite.tintColor[3];
                        current.sprite.tintColor[2] = current.tintB * current.sprite.tintColor[3];
                    } else {
                        // The slide runs toward the target from whichever side the sprite is on.
                        // Overshoot snaps to the target, and then the widget is marked invisible.
                        if (current.slideMode == 1) {
                            //move down/up
                            if (current.sprite.positionY < current.targetY) {
                                current.sprite.positionY += current.velocity;
                                if (current.sprite.positionY >= current.targetY) {
                                    current.sprite.positionY = current.targetY;
                                    current.visibleFlag = 0;
                                    current.animating = 0;
                                }
                            } else {
                                current.sprite.positionY -= current.velocity;
                                if (current.sprite.positionY <= current.targetY) {
                                    current.sprite.positionY = current.targetY;
                                    current.visibleFlag = 0;
                                    current.animating = 0;
                                }
                            }
                        } else {
                            //move left or right
                            if (current.sprite.positionX < current.targetX) {
                                current.sprite.positionX += current.velocity;
                                if (current.sprite.positionX >= current.targetX) {
                                    current.sprite.positionX = current.targetX;
                                    current.visibleFlag = 0;
                                    current.animating = 0;
                                }
                            } else {
                                current.sprite.positionX -= current.velocity;
                                if (current.sprite.positionX <= current.targetX) {
                                    current.sprite.positionX = current.targetX;
                                    current.visibleFlag = 0;
                                    current.animating = 0;
                                }
                            }
                        }
                    }
                } else {
                    // Any other state runs the show animation.
                    if (current.effect == 1) {
                        //show sprite on fading screen
                        current.sprite.tintColor[3] += 0.095f * dt;
                        if (current.sprite.tintColor[3] > 1.0f) {
                            current.sprite.tintColor[3] = 1.0f;
                            current.animating = 0;
                        }
                    } else if (current.effect == 2) {
                        //show sprite on fading screen
                        current.sprite.tintColor[3] += 0.095f * dt;
                        if (current.sprite.tintColor[3] > 1.0f) {
                            current.sprite.tintColor[3] = 1.0f;
                            current.animating = 0;
                        }
                        //fade in RGB text color
                        current.sprite.tintColor[0] = current.tintR * current.sprite.tintColor[3];
                        current.sprite.tintColor[1] = current.tintG * current.sprite.tintColor[3];
                        current.sprite.tintColor[2] = current.tintB * current.sprite.tintColor[3];
                    } else {
                        //fade out edges
                        if (current.fadeEdges == 1) {
                            // Alpha fades across a band two heights wide at each edge. With startX
                            // 100, height 40 and sprite y 120, fraction is (140 - 120) / 80 =
                            // 0.25, so alpha is 0.75.
                            if (current.sprite.positionY < (current.startX + current.height)) {
                                fraction = ((current.startX + current.height) - current.sprite.positionY) / (current.height * 2.0f);
                                if (fraction > 1.0f) fraction = 1.0f;
                                if (fraction <= 0.0f) fraction = 0.0f;
                                current.sprite.tintColor[3] = (1.0f - fraction);
                            } else if (current.sprite.positionY > (current.endX - current.height)) {
                                fraction = (current.sprite.positionY - (current.endX - current.height)) / (current.height * 2.0f);
                                if (fraction > 1.0f) fraction = 1.0f;
                                if (fraction < 0.0f) fraction = 0.0f;
                                current.sprite.tintColor[3] = (1.0f - fraction);
                            } else {
                                current.sprite.tintColor[3] = 1.0f;
                            }
                        }
                        // The slide in moves toward posY for centred widgets and posX for the
                        // others; arrival snaps to the position and clears animating.
                        if (current.slideMode == 1) {
                            //slide in
                            if (current.sprite.positionY < current.posY) {

                                //move in
                                current.sprite.positionY += current.velocity;
                                if (current.sprite.positionY >= current.posY) {
                                    current.sprite.positionY = current.posY;
                                    current.animating = 0;
                                }
                            } else {
                                current.sprite.positionY -= current.velocity;
                                if (current.sprite.positionY <= current.posY) {
                                    current.sprite.positionY = current.posY;
                                    current.animating = 0;
                                }
                            }
                        } else {
                            //slide in
                            if (current.sprite.positionX < current.posX) {

                                //move in
                                current.sprite.positionX += current.velocity;
                                if (current.sprite.positionX >= current.posX) {
                                    current.sprite.positionX = current.posX;
                                    current.animating = 0;
                                }
                            } else {
                                current.sprite.positionX -= current.velocity;
                                if (current.sprite.positionX <= current.posX) {
                                    current.sprite.positionX = current.posX;
                                    current.animating = 0;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /*****************************************************************
     * Draw widget instances
     */

    public static synchronized void drawAll() {
        boolean hasPinned = false;
        // Setting the depth function to always makes draw order alone decide overlap.
        SceneRenderer.pass = 1;
        GlRenderer.setDepthFunc(GLES20.GL_ALWAYS);
        for (int i = 0; i < instances.size(); i++) {
            current = instances.get(i);
            // Shown pinned widgets are held back and drawn after all the others, so they appear on
            // top. Hidden pinned widgets, still fading or sliding out, are drawn here with the rest.
            if ((current.pinned) && (current.state == 1)) hasPinned = true;
            else
                current.draw();
        }

        if (hasPinned) {
            for (int i = 0; i < instances.size(); i++) {
                current = instances.get(i);
                if (current.pinned && current.state == 1) {
                    current.draw();
                }
            }
        }
    }

    /*****************************************************************
      Check whether any dialog layer widget is still animating
     */

    public static boolean isAnimating() {
        // The constructor puts every widget on layer 0, so only widgets later moved to layer 1 are
        // counted.
        for (int i = 0; i < instances.size(); i++) {
            current = instances.get(i);
            if ((current.sprite.layer == 1) && (current.animating == 1)) return (true);
        }
        return (false);
    }

    /********************************************************************
      Find the selectable item under a touch and mark it pressed
     */

    public static synchronized boolean handleTouchDown(float x, float y) {
        pressedIndex = pendingIndex;
        // pendingIndex is cleared first, so it ends up non-negative only when this touch hits an
        // item.
        pendingIndex = -1;
        float touchY = 0;
        for (int i = 0; i < instances.size(); i++) {
            current = instances.get(i);
            if (current.draggable == 1) {
                // A draggable widget outside the vertical scroll band, with half a height of
                // margin, cannot be hit.
                if ((current.posY + (current.height * 0.5f)) > (GlRenderer.screenHeight - bounds[0])) continue;
                if ((current.posY - (current.height * 0.5f)) < (GlRenderer.screenHeight - bounds[1])) continue;
            }
            // Only widgets that are selectable, shown, settled and visible respond.
            if ((current.selectable == 1) && (current.state == 1) && (current.animating == 0) && (current.visibleFlag == 1)) {
                // For centred widgets the touch y is flipped before comparing it with posY.
                if (current.slideMode == 1) touchY = GlRenderer.screenHeight - y;
                else
                    touchY = y;
                // The hit box spans the widget width from posX horizontally and half a height
                // around position vertically, each widened by hitPadding.
                if (x > (current.posX - current.hitPadding)
                        && (x < ((current.width + current.hitPadding) + current.posX))) {
                    // With posX 100, width 240, posY 500, height 40 and padding 10, the box spans
                    // x 90..350 and y 470..530. The first match in list order wins.
                    if (touchY > (current.posY - ((current.height * 0.5f) + current.hitPadding))
                            && (touchY < (current.posY + ((current.height * 0.5f) + current.hitPadding)))) {
                        //on touch down, set pending action index so that action is
                        //not performed until touch up or cancel
                        pendingIndex = current.itemId;
                        pressedIndex = current.itemId;

                        //start shake animation on button tap
                        if (current.charCount > 1) current.startShakeX();
                        return (true);
                    }
                }
            }
        }
        // Reaching here means nothing was hit, so pendingIndex is -1 and pressedIndex is cleared.
        if (pendingIndex == -1) pressedIndex = -1;
        return (false);
    }

    /*****************************************************************
     * Handle drag of scrolling menu bars
     */

    public static synchronized void onDrag(float mx, float my, float dy) {
        if (enabled == 0) return;
        // Mode 0 scrolls from anywhere. Mode 1 needs my between bounds[0] and bounds[1] and mx
        // between bounds[2] and bounds[3], and dy is then added to the clamped shared value.
        if ((mode == 0) || ((my > bounds[0]) && (my < bounds[1]))) {
            if ((mode == 0) || ((mx > bounds[2]) && (mx < bounds[3]))) {
                value += dy;
                if (value < minValue) value = minValue;
                if (value > maxValue) value = maxValue;
                for (int i = 0; i < instances.size(); i++) {
                    Widget wi = instances.get(i);
                    if ((wi.draggable == 1) && (wi.state == 1)) wi.scrollTo(value);
                }
            }
        }

        //cancel selected buttons on scroll
        if (mode == 1) {
            // In mode 1 any drag cancels the recorded press, so lifting the finger after scrolling
            // triggers nothing.
            pressedIndex = -1;
            pendingIndex = -1;
        }
    }

    /*****************************************************************
      Remove a widget instance and its sprite
     */

    public static void removeInstance(Widget inst) {
        // Matching is by identity. An absent widget is a no-op, and a found one also has its
        // sprite removed from the scene.
        for (int i = 0; i < instances.size(); i++) {
            current = instances.get(i);
            if (current == inst) {
                if (current.sprite != null) SceneRenderer.removeSprite(current.sprite);
                instances.remove(i);
                current = null;
                return;
            }
        }
    }

    /*******************************************************************
      Delete instances
     */

    public static void clearAll() {
        // Instances are removed from the front one at a time, each sprite leaving the scene with
        // its widget.
        while (instances.size() > 0) {
            current = instances.get(0);
            if (current.sprite != null) SceneRenderer.removeSprite(current.sprite);
            instances.remove(0);
            current = null;
        }
        instances.clear();
    }
}
