/*
 * Keeps the game's global settings, sprites and counters in static fields, and in the nested Tile
 * class the board: a shared tile list, goal counters and each tile's geometry and state.
 * rebuildBoard merges every tile's models into one board mesh and frees them. tapCell and
 * toggleDirection then edit that mesh in place, rewriting a tile's UVs and vertices at slots given
 * by its list index. tapCell changes tile states, score and counters, toggleDirection spreads
 * state 6 into one empty neighbour per call, and clearAll tears down particles, actors, tiles,
 * balls and the mesh. Lookups overwrite the shared static current reference.
 */
package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

import java.util.ArrayList;

public class GameState {
    public static Sprite bgSprite;
    public static Sprite bubbleImage;
    public static Widget levelPanel;
    public static Sprite barImage;
    public static SoundPlayer soundPlayer;
    public static int cascadeDepth;
    public static int highScore;
    public static Model backgroundSprite;
    public static int gameScreen;
    public static Model barSprite;
    public static int selectedIndex = -1;
    public static long startTime;
    public static double scaleFactor = 0.5;
    public static double alpha = 0.8;
    public static Sprite backdrop;
    public static double speedFactor = 15.5;
    public static Sprite coinsPanelTex;
    public static Sprite backTilesTex;
    public static long elapsedMs;
    public static Sprite buttonSprite;
    public static long lastTime;
    public static Sprite iconSprite;
    public static Sprite coinSprite2;
    public static Sprite flashSprite;
    public static Widget bonusPanel;
    public static Sprite cursorImage;
    public static Sprite barSprite2;
    public static Sprite backSprite;
    public static Sprite backgroundSprite2;
    /**
     * Copied from speedFactor during class initialisation, which works because speedFactor is
     * declared above it and so already holds 15.5; later changes to speedFactor do not reach this
     * field.
     */
    public static double baseSpeed = GameState.speedFactor;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    public static boolean vibrateEnabled = true;
    public static boolean paused = false;
    public static String price250 = "0.00";
    public static String price1000 = "0.00";
    public static String price5000 = "0.00";
    public static int difficulty = 1;
    public static int stage = 1;
    public static int alignMode = 0;
    public static int soundState = 0;
    public static int chainCount = 0;
    public static int multiplier = 1;
    public static int chain = 0;
    public static float panelWidth = 200.0F;
    public static float panelHeight = 80.0F;
    public static float tileSize = 16.0F;
    public static float baseY = 30.0F;
    public static float spacing = 20.0F;
    public static float fadeRate = 0.5F;
    public static String message = "";
    /**
     * Particle sprites are looked up here by fixed index; tapCell reads slots 7, 14 to 18 and 25
     * to 28.
     */
    public static Sprite[] sprites = new Sprite[43];
    /**
     * rebuildBoard assigns buttons[2] as the material of the second copy of each base tile it
     * merges when boardReady is set.
     */
    public static Material[] buttons = new Material[3];
    /**
     * Set to true whenever tapCell or toggleDirection changes one of the tile counters.
     */
    public static boolean dirty = false;
    public static boolean boardLocked = false;

    /**
     * Instances are single board cells, while the static members describe the board as a whole, so
     * there is one board per process.
     */
    public static class Tile {
        /**
         * These goal and progress counters are read through getStat by kind codes 5 to 13; codes 1
         * to 4 map to layeredTileCount, goldTileCount, redCount and slimeCount declared further
         * down.
         */
        public static int scarabCount;
        public static int ankhCount;
        public static int gem0Goal;
        public static int gem1Goal;
        public static int gem2Goal;
        public static int pow89Goal;
        public static int pow7Goal;
        public static int pow10Goal;
        public static int batCount;
        public static int bestCombo;
        public static int moveCount;
        /**
         * The single merged mesh built by rebuildBoard; tapCell and toggleDirection treat its
         * buffer 2 as one quad per tile, in the order of tiles, and rewrite it in place.
         */
        public static Model boardActor;
        public static float cellWidth;
        public static float cellHeight;
        public static float boardX;
        public static float boardY;
        public static boolean boardReady;
        /**
         * Set when the UVs (boardDirty) or vertex positions (verticesDirty) of the board mesh are
         * rewritten; nothing in this class clears them.
         */
        public static boolean boardDirty;
        public static boolean verticesDirty;
        public static boolean animating;
        /**
         * Shared scratch references used as loop variables by the static methods; findCellAt and
         * the other lookups overwrite current, so a caller must not rely on it across those calls.
         */
        public static Tile currentTile;
        public static Tile current;
        public static float cellSize;
        public static float boardOffsetX;
        public static int placedCount;
        public static int layeredTileCount;
        public static int goldTileCount;
        public static int redCount;
        public static int slimeCount;
        /**
         * A tile's index in this list is also its slot in the merged mesh, with UVs at index*8 and
         * vertices at index*12, so the list must keep the order it had when rebuildBoard ran.
         */
        public static ArrayList<Tile> tiles = new ArrayList<>();
        public static int columns = 8;
        public static int currentLevel = -1;
        public static int maxColor = -1;
        public static int stepIndex = 0;
        /**
         * The two goal kind codes that getStat reads; only indices 0 and 1 are valid.
         */
        public static int[] kinds = new int[2];
        /**
         * Cleared by toggleDirection and when a state 6 tile is tapped; nothing in this class sets
         * it to true.
         */
        public static boolean spreading = false;
        /**
         * 0 scans the tiles forward and 1 scans them backward; toggleDirection flips it before
         * each scan, so the first call scans backward.
         */
        public static int scanDirection = 0;
        public static boolean anyHit = false;
        /**
         * Set when a state 4 tile is tapped and never cleared in this class; while it is set,
         * tapCell turns any other tapped tile into state 4.
         */
        public static boolean stateFourHit = false;
        public Model borderTile;
        public Model cornerTile;
        public Model extraCornerTile;
        /**
         * Used as the side length of the square hit area centred on centerX, centerY in every
         * touch lookup.
         */
        public float originX;
        public float centerX;
        public float centerY;
        public int column;
        /**
         * 0 is empty and drawn collapsed, 1 to 3 count down by one per tap, 4 is what tapCell
         * converts tiles to, and 6 is what toggleDirection spreads; the value also picks a cell of
         * a 3x3 texture atlas.
         */
        public int state;
        public Model baseTile;
        public boolean marked;
        public boolean touched;
        /**
         * True while the tile's quad is squashed to its centre point, so the collapse and the
         * restore step each run only once.
         */
        public boolean collapsed;

        /**
         * Builds the single board mesh by merging every tile's models into a fresh boardActor and
         * then removing the individual sprites. Each tile must still hold a non-null baseTile,
         * because this method dereferences each one without a check and nulls all of them.
         */
        public static void rebuildBoard() {
            // Dropping any previous board first keeps a rebuild from leaving a stale mesh in the
            // scene.
            if (boardActor != null) {
                SceneRenderer.removeSprite(boardActor);
            }
            boardActor = SceneRenderer.addSprite("Board", "_Board");
            boardActor.drawMode = 1;
            boardActor.setPosition(0.0F, 0.0F);
            boardActor.textureSlot = -1;
            for (int i = 0; i < tiles.size(); i++) {
                currentTile = tiles.get(i);
                Model baseTile = currentTile.baseTile;
                // Positions are multiplied by the model's scale in place before merging; every
                // model is freed before the method returns, so none of them is scaled twice.
                baseTile.positionX *= baseTile.scaleX;
                baseTile.positionY *= baseTile.scaleY;
                SceneRenderer.mergeSprite(boardActor, baseTile, false);
                // Without boardReady the base tile is merged once and freed here; with it, the
                // same model is kept for a second merge below.
                if (!boardReady) {
                    SceneRenderer.removeSprite(currentTile.baseTile);
                    currentTile.baseTile = null;
                }
            }

            // With boardReady each base tile is merged a second time, now with a second UV set and
            // the buttons[2] material, so the board gains an extra copy of every tile quad.
            if (boardReady) {
                for (int i = 0; i < tiles.size(); i++) {
                    currentTile = tiles.get(i);
                    MeshBuffer buffer = currentTile.baseTile.buffers.get(0);
                    buffer.hasUv2 = 1;
                    // When no second UV buffer exists, the primary UVs are copied, so the second
                    // set starts out identical and a later edit to one array does not alter the
                    // other.
                    if (buffer.uv2Buffer == null) {
                        float[] uvs = buffer.uvs;
                        float[] copy = new float[uvs.length];
                        System.arraycopy(uvs, 0, copy, 0, uvs.length);
                        buffer.uv2s = copy;
                    }
                    currentTile.baseTile.buffers.get(0).material = GameState.buttons[2];
                    SceneRenderer.mergeSprite(boardActor, currentTile.baseTile, false);
                    SceneRenderer.removeSprite(currentTile.baseTile);
                    currentTile.baseTile = null;
                }
            }

            // Border, corner and extra corner pieces are optional per tile; each one that is
            // present is scaled, merged and freed the same way as the base tile.
            for (int i = 0; i < tiles.size(); i++) {
                currentTile = tiles.get(i);
                if (currentTile.borderTile != null) {
                    currentTile.borderTile.positionX *= currentTile.borderTile.scaleX;
                    currentTile.borderTile.positionY *= currentTile.borderTile.scaleY;
                    SceneRenderer.mergeSprite(boardActor, currentTile.borderTile, false);
                    SceneRenderer.removeSprite(currentTile.borderTile);
                    currentTile.borderTile = null;
                }

                if (currentTile.cornerTile != null) {
                    currentTile.cornerTile.positionX *= currentTile.cornerTile.scaleX;
                    currentTile.cornerTile.positionY *= currentTile.cornerTile.scaleY;
                    SceneRenderer.mergeSprite(boardActor, currentTile.cornerTile, false);
                    SceneRenderer.removeSprite(currentTile.cornerTile);
                    currentTile.cornerTile = null;
                }

                if (currentTile.extraCornerTile != null) {
                    currentTile.extraCornerTile.positionX *= currentTile.extraCornerTile.scaleX;
                    currentTile.extraCornerTile.positionY *= currentTile.extraCornerTile.scaleY;
                    SceneRenderer.mergeSprite(boardActor, currentTile.extraCornerTile, false);
                    SceneRenderer.removeSprite(currentTile.extraCornerTile);
                    currentTile.extraCornerTile = null;
                }
            }

            // Once every piece is merged, the board parts are refreshed in a single call and the
            // board is set to draw without writing depth.
            SceneRenderer.updateSpriteParts(boardActor);
            boardActor.depthWrite = false;
            boardActor.depthOverride = true;
        }

        /**
         * Returns the game to an empty scene. It resets panels and flags, frees every particle,
         * actor, ANKH_ sprite, tile model, ball model and the board mesh, and then empties their
         * lists. It checks for models that are already null, so it can run after rebuildBoard has
         * freed the tile models.
         */
        public static void clearAll() {
            GameState.bonusPanel.setState(0, 1);
            Ball.exploded = false;
            Ball.dimTimer = 0.0F;
            GameState.levelPanel.setState(0, 1);
            GameState.setPlaying(0);
            animating = false;
            GameState.boardLocked = false;

            // Particles in both the active list and the pool own renderers, so both lists are
            // walked before they are cleared.
            for (int i = 0; i < Particle.active.size(); i++) {
                Particle.current = Particle.active.get(i);
                SceneRenderer.removeActor(Particle.current.renderer);
                Particle.current = null;
            }

            for (int i = 0; i < Particle.pool.size(); i++) {
                Particle.current = Particle.pool.get(i);
                SceneRenderer.removeActor(Particle.current.renderer);
                Particle.current = null;
            }

            Particle.active.clear();
            Particle.pool.clear();
            for (int i = 0; i < Actor.all.size(); i++) {
                Actor.current = Actor.all.get(i);
                SceneRenderer.removeSprite(Actor.current.sprite);
                Actor.current = null;
            }

            Actor.all.clear();
            // GameState.barSprite is borrowed as the loop variable here and set to null after the
            // loop.
            for (int i = 0; i < SceneRenderer.sprites.size(); i++) {
                GameState.barSprite = SceneRenderer.sprites.get(i);
                if (GameState.barSprite.name.equals("ANKH_")) {
                    ArrayList<MeshBuffer> buffers = GameState.barSprite.buffers;
                    // Buffers are emptied only for enabled sprites, but every matching sprite
                    // loses its buffer reference and is removed.
                    if (buffers != null && GameState.barSprite.enabled == 1) {
                        buffers.clear();
                    }
                    GameState.barSprite.buffers = null;
                    GameState.barSprite.bufferCount = 0;
                    SceneRenderer.spriteCount--;
                    // Removing by index shifts the rest of the list left, so i is stepped back to
                    // examine the sprite now at the same position; without that step the sprite
                    // after each removed one would be skipped.
                    SceneRenderer.sprites.remove(i);
                    i--;
                }
            }

            GameState.barSprite = null;
            // Each tile model is checked for null because rebuildBoard nulls them after merging.
            for (int i = 0; i < tiles.size(); i++) {
                current = tiles.get(i);
                if (current.baseTile != null) {
                    SceneRenderer.removeSprite(current.baseTile);
                    current.baseTile = null;
                }

                if (current.borderTile != null) {
                    SceneRenderer.removeSprite(current.borderTile);
                    current.borderTile = null;
                }

                if (current.cornerTile != null) {
                    SceneRenderer.removeSprite(current.cornerTile);
                    current.cornerTile = null;
                }

                if (current.extraCornerTile != null) {
                    SceneRenderer.removeSprite(current.extraCornerTile);
                    current.extraCornerTile = null;
                }

                current = null;
            }
            if (boardActor != null) {
                SceneRenderer.removeSprite(boardActor);
                boardActor = null;
            }

            tiles.clear();
            if (Ball.batchSprite != null) {
                SceneRenderer.removeSprite(Ball.batchSprite);
                Ball.batchSprite = null;
            }

            for (int i = 0; i < Ball.balls.size(); i++) {
                Ball.current = Ball.balls.get(i);
                if (Ball.current.transform != null) {
                    SceneRenderer.removeSprite(Ball.current.transform);
                    Ball.current.transform = null;
                }

                Ball.current = null;
            }

            // All static Ball references are cleared so that none of them still points at a cell
            // or ball from the cleared board.
            Ball.current2 = null;
            Ball.anchorCell = null;
            Ball.candidateCell = null;
            Ball.candidate = null;
            Ball.currentTile = null;
            Ball.balls.clear();
            // Hiding the banner is posted to the UI thread of the activity rather than run here.
            OpenGLES20Activity.instance.runOnUiThread(new ResetSoundTask());
        }

        /**
         * Applies a tap to the first tile whose square hit area strictly contains the point, and
         * returns that tile's state after the tap. It returns -1 when the board is not ready or no
         * tile is hit. A branch chosen by state changes the state, score and counters and spawns
         * particles, and then the tile's quad in the board mesh is patched.
         */
        public static int tapCell(float touchX, float touchY) {
            // While boardReady is false, every tap is ignored.
            if (!boardReady) {
                return -1;
            }
            for (int i = 0; i < tiles.size(); i++) {
                current = tiles.get(i);
                Tile tile = current;
                // The hit square has side originX, so a tile centred at (100, 200) with originX 64
                // accepts x in (68, 132) and y in (168, 232), with the edges excluded.
                float half = tile.originX * 0.5F;
                if (touchX > tile.centerX - half && touchX < tile.centerX + half
                        && touchY > tile.centerY - half && touchY < half + tile.centerY) {
                    tile.touched = true;
                    // Tapping a state 4 tile only arms the flag: the tile matches none of the
                    // branches below and reports no change.
                    if (tile.state == 4) {
                        stateFourHit = true;
                    }
                    boolean changed;
                    // This branch is checked first, so once the flag is armed it converts any tile
                    // not in state 4, including empty and state 6 tiles, to state 4 for 5 points,
                    // without the redCount or layeredTileCount updates of the other branches.
                    if (stateFourHit && current.state != 4) {
                        GameState.addScore(5);
                        goldTileCount++;
                        GameState.dirty = true;
                        anyHit = true;
                        current.state = 4;
                        Particle.spawn(14, GameState.sprites[14], current.centerX, current.centerY, 0.0F, -1);
                        Particle.spawn(15, GameState.sprites[7], current.centerX, current.centerY, 0.0F, -1);
                        Particle.spawn(15, GameState.sprites[7], current.centerX, current.centerY, 0.0F, -1);
                        changed = true;
                    } else if (current.state > 0 && current.state < 4) {
                        int state = current.state;
                        // The score falls as the state rises: state 3 gives 1 point, state 2 gives
                        // 2 and state 1 gives 3.
                        GameState.addScore(4 - state);
                        // Only a state 1 tile lowers layeredTileCount, because it is about to
                        // become 0.
                        if (current.state == 1) {
                            layeredTileCount--;
                            GameState.dirty = true;
                        }
                        // Once animFrame reaches 5, this sound no longer plays from here.
                        if (Ball.animFrame < 5) {
                            GameState.soundPlayer.playDefault(11);
                            Ball.animFrame++;
                        }
                        // The piece count grows as the state falls: state 3 spawns two pieces,
                        // state 2 three and state 1 four, each at quarter-cell offsets around the
                        // centre.
                        if (current.state < 3) {
                            Particle.spawn(16, GameState.sprites[15],
                                    current.centerX - cellSize * 0.125F, current.centerY - cellSize * 0.125F,
                                    0.0F, -1);
                            if (current.state < 2) {
                                Particle.spawn(16, GameState.sprites[16],
                                        cellSize * 0.125F + current.centerX, current.centerY - cellSize * 0.125F,
                                        0.0F, -1);
                            }
                        }
                        Particle.spawn(16, GameState.sprites[17],
                                current.centerX - cellSize * 0.125F, cellSize * 0.125F + current.centerY,
                                0.0F, -1);
                        Particle.spawn(16, GameState.sprites[18],
                                cellSize * 0.125F + current.centerX, cellSize * 0.125F + current.centerY,
                                0.0F, -1);

                        anyHit = true;
                        current.state--;
                        changed = true;
                    } else if (current.state != 6) {
                        changed = false;
                    } else {
                        // A tapped state 6 tile is emptied outright for 2 points and lowers
                        // redCount.
                        spreading = false;
                        GameState.addScore(2);
                        redCount--;
                        GameState.dirty = true;
                        if (Ball.animFrame < 5) {
                            GameState.soundPlayer.playDefault(13);
                            Ball.animFrame++;
                        }
                        Particle.spawn(16, GameState.sprites[25],
                                current.centerX - cellSize * 0.125F, current.centerY - cellSize * 0.125F,
                                0.0F, -1);
                        Particle.spawn(16, GameState.sprites[26],
                                current.centerX + cellSize * 0.125F, current.centerY - cellSize * 0.125F,
                                0.0F, -1);
                        Particle.spawn(16, GameState.sprites[27],
                                current.centerX - cellSize * 0.125F, cellSize * 0.125F + current.centerY,
                                0.0F, -1);
                        Particle.spawn(16, GameState.sprites[28],
                                cellSize * 0.125F + current.centerX, cellSize * 0.125F + current.centerY,
                                0.0F, -1);

                        anyHit = true;
                        current.state = 0;
                        changed = true;
                    }
                    if (changed) {
                        // The tile's texture comes from a 3x3 atlas indexed by its state
                        MeshBuffer meshbuffer = boardActor.buffers.get(2);
                        // Example: state 4 gives u = 1.333 mod 1 = 0.333 and v = floor(4/3) / 3 =
                        // 0.333, the middle cell of the atlas; state 0 gives the cell at (0, 0).
                        float state = current.state;
                        float u = state * 0.33333334F % 1.0F;
                        float v = (float) (Math.floor(state / 3.0F) * 0.33333334F);
                        // Each tile owns four UV pairs (8 floats) and four vertices of three
                        // floats (12 floats) in buffer 2, at offsets given by its list index.
                        int uvIndex = i * 8;
                        boardDirty = true;
                        float[] uvs = meshbuffer.uvs;
                        uvs[uvIndex] = u;
                        uvs[uvIndex + 1] = v;
                        uvs[uvIndex + 2] = u + 0.33333334F;
                        uvs[uvIndex + 3] = v;
                        uvs[uvIndex + 4] = u + 0.33333334F;
                        uvs[uvIndex + 5] = v + 0.33333334F;
                        uvs[uvIndex + 6] = u;
                        uvs[uvIndex + 7] = v + 0.33333334F;
                        int vertexIndex = i * 12;
                        if (current.state == 0) {
                            if (!current.collapsed) {
                                // An empty tile collapses its quad to a single point
                                float[] vertices = meshbuffer.vertices;
                                vertices[vertexIndex] = current.centerX;
                                float screenHeight = GlRenderer.screenHeight;
                                // The expression reduces to -centerY, which maps the touch-space y
                                // onto the mesh's y axis; the third coordinate of each vertex is
                                // left untouched.
                                float pointY = screenHeight - current.centerY - screenHeight;
                                vertices[vertexIndex + 1] = pointY;
                                vertices[vertexIndex + 3] = current.centerX;
                                vertices[vertexIndex + 4] = pointY;
                                vertices[vertexIndex + 6] = current.centerX;
                                vertices[vertexIndex + 7] = pointY;
                                vertices[vertexIndex + 9] = current.centerX;
                                vertices[vertexIndex + 10] = pointY;
                                current.collapsed = true;
                                verticesDirty = true;
                            }
                        } else if (current.collapsed) {
                            float[] vertices = meshbuffer.vertices;
                            vertices[vertexIndex] = current.centerX - cellSize * 0.5F;
                            float screenHeight = GlRenderer.screenHeight;
                            float flippedY = screenHeight - current.centerY;
                            // Example: cellSize 64 and centre (100, 200) give x values 68 and 132
                            // and y values -168 and -232, using the same -centerY flip as above.
                            float halfCell = cellSize * 0.5F;
                            float topY = halfCell + flippedY - screenHeight;
                            vertices[vertexIndex + 1] = topY;
                            float rightX = halfCell + current.centerX;
                            vertices[vertexIndex + 3] = rightX;
                            vertices[vertexIndex + 4] = topY;
                            vertices[vertexIndex + 6] = rightX;
                            float bottomY = flippedY - halfCell - screenHeight;
                            vertices[vertexIndex + 7] = bottomY;
                            vertices[vertexIndex + 9] = current.centerX - halfCell;
                            vertices[vertexIndex + 10] = bottomY;
                            current.collapsed = false;
                            verticesDirty = true;
                        }
                    }
                    // The new state is returned, so an emptied tile reports 0 rather than -1.
                    return current.state;
                }
            }
            return -1;
        }

        /**
         * Returns the column of the first tile whose horizontal span contains x, ignoring y, or -1
         * when none does; it overwrites the shared current reference.
         */
        public static int findColumnAt(float touchX) {
            for (int i = 0; i < tiles.size(); i++) {
                current = tiles.get(i);
                if (touchX > current.centerX - current.originX * 0.5F && touchX < current.originX * 0.5F + current.centerX)
                    return current.column;
            }

            return -1;
        }

        /**
         * Returns the state of the first tile whose square hit area contains the point, or -1 when
         * none does, so a point off the board never reads as a tile state; toggleDirection relies
         * on this to probe neighbours.
         */
        public static int findCellAt(float touchX, float touchY) {
            for (int i = 0; i < tiles.size(); i++) {
                current = tiles.get(i);
                if (touchX > current.centerX - current.originX * 0.5F && touchX < current.originX * 0.5F + current.centerX
                        && touchY > current.centerY - current.originX * 0.5F && touchY < current.originX * 0.5F + current.centerY)
                    return current.state;
            }

            return -1;
        }

        /**
         * Creates one Ball at the centre of every tile, in list order; this method does not store
         * the new objects.
         */
        public static void spawnAll() {
            for (int i = 0; i < tiles.size(); i++) {
                currentTile = tiles.get(i);
                new Ball(currentTile.centerX, currentTile.centerY);
            }
        }

        /**
         * Reports one side flag of the tile under the point, where side 0 to 3 means hasUp,
         * hasDown, hasLeft and hasRight. For any other side value the hit tile gives no answer and
         * the loop goes on, so the result is false unless another tile also contains the point.
         */
        public static synchronized boolean isFlagAt(float touchX, float touchY, int side) {
            for (int i = 0; i < tiles.size(); i++) {
                current = tiles.get(i);
                if (touchX > current.centerX - current.originX * 0.5F && touchX < current.originX * 0.5F + current.centerX
                        && touchY > current.centerY - current.originX * 0.5F && touchY < current.originX * 0.5F + current.centerY) {
                    if (side == 0)
                        return current.hasUp;

                    if (side == 1)
                        return current.hasDown;

                    if (side == 2)
                        return current.hasLeft;

                    if (side == 3)
                        return current.hasRight;
                }
            }

            return false;
        }

        /**
         * Maps the goal kind code in kinds[index] to its counter: 1 to 4 give the board tile
         * counts and 5 to 13 the static goal fields, while 0 or any other code gives 0. index must
         * be 0 or 1, the length of kinds.
         */
        public static int getStat(int index) {
            if (kinds[index] == 1)
                return layeredTileCount;

            if (kinds[index] == 2)
                return goldTileCount;

            if (kinds[index] == 3)
                return redCount;

            if (kinds[index] == 4)
                return slimeCount;

            if (kinds[index] == 5)
                return scarabCount;

            if (kinds[index] == 6)
                return ankhCount;

            if (kinds[index] == 7)
                return gem0Goal;

            if (kinds[index] == 8)
                return gem1Goal;

            if (kinds[index] == 9)
                return gem2Goal;

            if (kinds[index] == 10)
                return pow89Goal;

            if (kinds[index] == 11)
                return pow7Goal;

            if (kinds[index] == 12)
                return pow10Goal;

            if (kinds[index] == 13)
                return batCount;

            return 0;
        }

        // Turns the first empty tile next to a red tile red, scanning alternately forwards and backwards
        public static void toggleDirection() {
            // Flipping first makes consecutive calls alternate: starting from 0, the first call
            // scans from the end of the list and the next from the start.
            spreading = false;
            scanDirection = 1 - scanDirection;
            for (int i = 0; i < tiles.size(); i++) {
                if (scanDirection == 1)
                    currentTile = tiles.get(tiles.size() - 1 - i);
                else
                    currentTile = tiles.get(i);
                // Only an empty tile can change. Its four neighbours are probed exactly one
                // cellSize away, so the grid spacing must equal cellSize, and a probe that falls
                // off the board returns -1 and never counts.
                if (currentTile.state == 0) {
                    boolean changed;
                    if (findCellAt(currentTile.centerX + cellSize, currentTile.centerY) != 6
                            && findCellAt(currentTile.centerX - cellSize, currentTile.centerY) != 6
                            && findCellAt(currentTile.centerX, currentTile.centerY - cellSize) != 6
                            && findCellAt(currentTile.centerX, currentTile.centerY + cellSize) != 6) {
                        changed = false;
                    } else {
                        redCount++;
                        GameState.dirty = true;
                        anyHit = true;
                        currentTile.state = 6;
                        changed = true;
                    }
                    // Every path inside this block returns, so at most one tile changes per call.
                    if (changed) {
                        MeshBuffer meshbuffer = boardActor.buffers.get(2);
                        float state = currentTile.state;
                        // State 6 gives u of about 0 and v = 2/3, the first cell of the atlas's
                        // third row.
                        float u = state * 0.33333334F % 1.0F;
                        float v = (float) (Math.floor(state / 3.0F) * 0.33333334F);
                        int index;
                        // For a backward scan the list index is mirrored, so the UV and vertex
                        // offsets point at the changed tile's own slot.
                        if (scanDirection == 1)
                            index = (tiles.size() - 1 - i) * 8;
                        else
                            index = i * 8;
                        boardDirty = true;
                        float[] uvs = meshbuffer.uvs;
                        uvs[index] = u;
                        uvs[index + 1] = v;
                        uvs[index + 2] = u + 0.33333334F;
                        uvs[index + 3] = v;
                        uvs[index + 4] = u + 0.33333334F;
                        uvs[index + 5] = v + 0.33333334F;
                        uvs[index + 6] = u;
                        uvs[index + 7] = v + 0.33333334F;
                        if (scanDirection == 1)
                            index = (tiles.size() - 1 - i) * 12;
                        else
                            index = i * 12;
                        // Because the state was just set to 6, the else branch applies: a
                        // collapsed empty tile gets its full quad back, while one that is not
                        // collapsed returns early with only its UVs changed.
                        if (currentTile.state == 0) {
                            if (currentTile.collapsed)
                                return;

                            float[] vertices = meshbuffer.vertices;
                            vertices[index] = currentTile.centerX;
                            float screenHeight = GlRenderer.screenHeight;
                            float centerY = currentTile.centerY;
                            vertices[index + 1] = screenHeight - centerY - screenHeight;
                            vertices[index + 3] = currentTile.centerX;
                            vertices[index + 4] = screenHeight - centerY - screenHeight;
                            vertices[index + 6] = currentTile.centerX;
                            vertices[index + 7] = screenHeight - centerY - screenHeight;
                            vertices[index + 9] = currentTile.centerX;
                            vertices[index + 10] = screenHeight - centerY - screenHeight;
                            currentTile.collapsed = true;
                        } else {
                            if (!currentTile.collapsed)
                                return;

                            float[] vertices = meshbuffer.vertices;
                            vertices[index] = currentTile.centerX - cellSize * 0.5F;
                            float screenHeight = GlRenderer.screenHeight;
                            float centerY = currentTile.centerY;
                            vertices[index + 1] = cellSize * 0.5F + (screenHeight - centerY) - screenHeight;
                            vertices[index + 3] = cellSize * 0.5F + currentTile.centerX;
                            vertices[index + 4] = cellSize * 0.5F + (screenHeight - centerY) - screenHeight;
                            vertices[index + 6] = cellSize * 0.5F + currentTile.centerX;
                            vertices[index + 7] = screenHeight - centerY - cellSize * 0.5F - screenHeight;
                            vertices[index + 9] = currentTile.centerX - cellSize * 0.5F;
                            vertices[index + 10] = screenHeight - centerY - cellSize * 0.5F - screenHeight;
                            currentTile.collapsed = false;
                        }
                        // This is set only when the vertices were actually rewritten; the UV
                        // change alone was already flagged by boardDirty.
                        verticesDirty = true;
                        return;
                    }
                }
            }
        }
    }
}
