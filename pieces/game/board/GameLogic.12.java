/*
 * Keeps shared game state in static fields. The nested Tile class holds a board of tiles drawn as
 * one mesh, and each tile's texture cell and corners are rewritten in place in that mesh. Touch
 * points are tested against a square around each tile's centre. A row or column tap marks every
 * crossed tile as cleared, awards points, spawns particles and patches that tile's slice of the
 * mesh arrays. The taps only raise dirty flags; updateTiles later uploads the edited arrays once
 * and resets the flags, while rebuildBuffers rewrites and uploads every tile at once.
 */
package game.board;

import java.util.ArrayList;

public class GameLogic {
    public static Texture backTilesTex;
    public static Texture barImage;
    public static int bossPhase;
    public static int combo;
    public static int chainCount;
    public static int level;
    public static Hud clockHud;
    public static Hud totalHud;
    public static Sprite animState;
    public static Model background;
    public static Model backgroundSprite;
    public static Model barSprite;
    public static Model spareTransform;
    public static float bgScroll;
    public static int alignMode;
    public static Model ballTransform;
    public static int selectedIndex = -1;
    public static long elapsedMs;
    public static double alpha = 0.8;
    public static Texture bgImage;
    public static double speedFactor = 15.5;
    public static Texture cursorImage;
    public static long startTime;
    public static long startTime2;
    public static Texture buttonTex;
    public static Texture backdrop;
    public static Texture overlayTex;
    public static Texture frameTex;
    /**
     * Assigned during static initialisation after speedFactor, so it starts at 15.5; a later
     * change to speedFactor does not carry over into it.
     */
    public static double baseSpeed = GameLogic.speedFactor;
    public static boolean soundEnabled = true;
    public static boolean vibrateEnabled = true;
    public static boolean paused = false;
    public static String price250 = "0.00";
    public static String price2500 = "0.00";
    public static int score2 = 0;
    public static int score3 = 0;
    public static float fontSize = 20.0F;
    /**
     * Fixed table of 43 textures; the board code below reads slots 14 and 7 for the particles it
     * spawns when a tile is cleared.
     */
    public static Texture[] sprites = new Texture[43];
    /**
     * Raised whenever a tile is cleared; no method of this class lowers it again, so whatever
     * reads it has to reset it itself.
     */
    public static boolean dirty = false;

    /**
     * Static members describe the whole board and its shared mesh, and instance fields describe
     * one tile. A tile's position in tiles fixes where its data lives in the mesh: 8 texture
     * floats from index i*8 and 12 vertex floats from index i*12.
     */
    public static class Tile {
        public static int gem2Goal;
        public static int kind1Count;
        public static int kind2Count;
        public static int kind3Count;
        public static int kind4Count;
        public static int kind5Count;
        public static int kind6Count;
        public static int kind7Count;
        public static int kind8Count;
        public static int kind9Count;
        public static int kind10Count;
        public static int kind11Count;
        public static int kind12Count;
        public static int kind13Count;
        public static Model boardActor;
        public static float dragX;
        public static float cellWidth;
        public static float dragY;
        public static float cellHeight;
        public static float hitY;
        /**
         * Every method that reads boardActor's mesh returns at once while this is false, so taps
         * and updates do nothing before the board exists.
         */
        public static boolean boardReady;
        /**
         * Set when texture coordinates were edited; updateTiles uploads them only while it is set
         * and then lowers it.
         */
        public static boolean boardDirty;
        /**
         * Set when quad corners were moved; updateTiles uploads the vertex array only while it is
         * set and then lowers it.
         */
        public static boolean verticesDirty;
        public static boolean animating;
        /**
         * Scratch reference that each loop reassigns. After touchHitTest returns true it is the
         * hit tile, and after a miss it is the last tile checked.
         */
        public static Tile current;
        /**
         * Side length of a drawn quad. Hit tests use each tile's originX instead, so the drawn
         * size and the touch size can differ.
         */
        public static float cellSize;
        public static float boardOffset;
        public static int tapCount;
        public static int clearedCount;
        /**
         * List order is mesh order, so inserting or removing a tile shifts the array offsets of
         * every tile after it.
         */
        public static ArrayList<Tile> tiles = new ArrayList<>();
        /**
         * Multiplied by 5 for the points of one row or column tap, so 40 with the default of 8.
         */
        public static int columns = 8;
        /**
         * Two slots holding kind numbers from 1 to 13, which getKindCount resolves to the matching
         * counter.
         */
        public static int[] kinds = new int[2];
        public static int enabledCount = 0;
        /**
         * Set by a tap that crosses at least one tile, whether cleared or not, and reset at the
         * start of every updateTiles.
         */
        public static boolean anyHit = false;
        /**
         * Both tap methods return early while this is false and only set it after passing that
         * check, so it has to be true before the first tap counts; it also gates the clearing pass
         * in updateTiles.
         */
        public static boolean tapEnabled = false;
        /**
         * Side of the square hit box centred on the tile, used by every hit test here.
         */
        public float originX;
        public float centerX;
        public float centerY;
        /**
         * Cell index into a 3x3 texture atlas read row by row. State 0 collapses the quad, and 4
         * marks a cleared tile and selects the middle cell.
         */
        public int state;
        /**
         * Set by a tap on the tile; updateTiles drops it on every tile each time it runs.
         */
        public boolean pendingClear;
        /**
         * Records whether the quad is currently collapsed to a point, so the per-tap code rewrites
         * corners only when visibility actually changes.
         */
        public boolean hidden;

        /**
         * Returns on the first tile in list order whose square contains the point, with exclusive
         * bounds, and stores that tile's centre in dragX and dragY; on a miss or a point exactly
         * on an edge they keep their old values. Example: a centre of (100,200) with originX 40
         * accepts x in (80,120) and y in (180,220).
         */
        public static boolean touchHitTest(float x, float y) {
            for (int i = 0; i < Tile.tiles.size(); i++) {
                Tile.current = Tile.tiles.get(i);
                if ((x > Tile.current.centerX - Tile.current.originX * 0.5F) && (x < Tile.current.originX * 0.5F + Tile.current.centerX)
                        && (y > Tile.current.centerY - Tile.current.originX * 0.5F) && (y < Tile.current.originX * 0.5F + Tile.current.centerY)) {
                    Tile.dragX = Tile.current.centerX;
                    Tile.dragY = Tile.current.centerY;
                    return true;
                }
            }

            return false;
        }

        /**
         * Clears every tile whose hit box spans y, across the full width, so one tap can take a
         * whole row.
         */
        public static void onTapRow(float y) {
            if(!Tile.boardReady) return;
            if(!tapEnabled) return;

            // Points are added before the loop, so a tap that crosses no tile, or only cleared
            // tiles, still scores columns*5.
            addScore(Tile.columns * 5);

            int i1;
            for (int i = 0; i < Tile.tiles.size(); i++) {
                Tile.current = Tile.tiles.get(i);
                if ((y > Tile.current.centerY - Tile.current.originX * 0.5F)
                        && (y < Tile.current.originX * 0.5F + Tile.current.centerY)) {

                    // An already cleared tile is skipped, so a repeat tap neither counts it twice
                    // nor spawns particles again, though it still counts as hit below.
                    if (Tile.current.state != 4) {
                        clearedCount += 1;
                        GameLogic.dirty = true;
                        // Three bursts per cleared tile, one with texture slot 14 and two with
                        // slot 7, all at the tile centre.
                        Particle.spawn(14, sprites[14],
                                current.centerX, current.centerY,
                                0.0F, -1);
                        Particle.spawn(15, sprites[7],
                                current.centerX, current.centerY,
                                0.0F, -1);
                        Particle.spawn(15, sprites[7],
                                current.centerX, current.centerY,
                                0.0F, -1);

                        current.pendingClear = true;
                        // Slot 2 of boardActor's meshes is the tile layer; its arrays are patched
                        // here but reach the mesh only when updateTiles uploads them.
                        Mesh iv = Tile.boardActor.meshes.get(2);

                        Tile.current.state = 4;
                        // the state picks a cell of the 3x3 tile atlas
                        float f6 = Tile.current.state * 0.33333334F % 1.0F;
                        // Worked for state 4: u = 4*(1/3) mod 1 ≈ 0.333 and v = floor(4/3)*(1/3) ≈
                        // 0.333, which is the middle cell; state 0 would give (0,0).
                        double d = Math.floor(Tile.current.state / 3.0F) * 0.333333343F;

                        // Eight floats per tile: a u,v pair for each of four corners, with the top
                        // pair at v = d and the bottom pair at v = d + 1/3.
                        i1 = i * 8;
                        Tile.boardDirty = true;
                        iv.uvs[i1 + 0] = f6;
                        iv.uvs[i1 + 1] = (float) d;
                        iv.uvs[i1 + 2] = (f6 + 0.33333334F);
                        iv.uvs[i1 + 3] = (float) d;
                        iv.uvs[i1 + 4] = (f6 + 0.33333334F);
                        iv.uvs[i1 + 5] = ((float) d + 0.33333334F);
                        iv.uvs[i1 + 6] = f6;
                        iv.uvs[i1 + 7] = ((float) d + 0.33333334F);

                        // Twelve floats per tile: x, y and z for four corners. Only x and y are
                        // written, so z keeps whatever the mesh held.
                        int i3 = i * 12;
                        // state 0 collapses the quad to a point, any other state gives it full size
                        if (Tile.current.state == 0) {
                            if (!Tile.current.hidden) {
                                iv.vertices[i3 + 0] = Tile.current.centerX;
                                // screenHeight - centerY - screenHeight reduces to -centerY, so
                                // screen y that grows downwards becomes negative mesh y.
                                iv.vertices[i3 + 1] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 3)] = Tile.current.centerX;
                                iv.vertices[(i3 + 4)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 6)] = Tile.current.centerX;
                                iv.vertices[(i3 + 7)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 9)] = Tile.current.centerX;
                                iv.vertices[(i3 + 10)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);

                                Tile.current.hidden = true;
                                Tile.verticesDirty = true;
                            }

                        } else {
                            // State has just been set to 4, so a tile that was collapsed gets its
                            // full cellSize square back, and a visible one is left as is.
                            if (Tile.current.hidden) {
                                iv.vertices[i3 + 0] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                                // Example: with centerY 200 and cellSize 40, the top edge lands at
                                // -180 and the bottom edge at -220 in mesh coordinates.
                                iv.vertices[i3 + 1] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 3] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 4] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 6] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 7] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 9] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 10] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);

                                Tile.current.hidden = false;
                                Tile.verticesDirty = true;
                            }
                        }

                    }
                    // Marked for any tile in the band, cleared or not; tapEnabled is already true
                    // here because of the guard at the top.
                    Tile.anyHit = true;
                    Tile.tapEnabled = true;
                }
            }

        }

        /**
         * Per-frame step. It finishes tiles flagged for clearing, drops every pendingClear flag,
         * then sends the edited arrays to the mesh at most once each. It has to run after the tap
         * handlers for their edits to show.
         */
        public static void updateTiles() {
            if(!Tile.boardReady) return;
            // Reset first, so anyHit reflects only taps made since the previous update.
            Tile.anyHit = false;
            Mesh iv = Tile.boardActor.meshes.get(2);

            int i;

            for (i = 0; i < Tile.tiles.size(); i++) {
                Tile.current = Tile.tiles.get(i);
                // A tile cleared by a tap already has state 4, so this branch acts only on a tile
                // flagged pendingClear while still uncleared, and only while taps are enabled.
                if (Tile.tapEnabled && Tile.current.pendingClear) {

                    if (Tile.current.state != 4) {
                        Tile.current.state = 4;
                        clearedCount += 1;
                        GameLogic.dirty = true;
                        Particle.spawn(14, sprites[14],
                                current.centerX, current.centerY,
                                0.0F, -1);
                        Particle.spawn(15, sprites[7],
                                current.centerX, current.centerY,
                                0.0F, -1);
                        Particle.spawn(15, sprites[7],
                                current.centerX, current.centerY,
                                0.0F, -1);

                        // Same atlas lookup as the tap code, giving the middle cell for state 4.
                        float f6 = Tile.current.state * 0.333333343F % 1.0F;
                        double d = Math.floor(Tile.current.state / 3.0F) * 0.333333343F;

                        int i1 = i * 8;
                        Tile.boardDirty = true;
                        iv.uvs[i1 + 0] = f6;
                        iv.uvs[i1 + 1] = (float) d;
                        iv.uvs[i1 + 2] = (f6 + 0.33333334F);
                        iv.uvs[i1 + 3] = (float) d;
                        iv.uvs[i1 + 4] = (f6 + 0.33333334F);
                        iv.uvs[i1 + 5] = ((float) d + 0.33333334F);
                        iv.uvs[i1 + 6] = f6;
                        iv.uvs[i1 + 7] = ((float) d + 0.33333334F);

                        int i3 = i * 12;
                        if (Tile.current.state == 0) {
                            if (!Tile.current.hidden) {
                                iv.vertices[i3 + 0] = Tile.current.centerX;
                                iv.vertices[i3 + 1] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 3)] = Tile.current.centerX;
                                iv.vertices[(i3 + 4)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 6)] = Tile.current.centerX;
                                iv.vertices[(i3 + 7)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 9)] = Tile.current.centerX;
                                iv.vertices[(i3 + 10)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);

                                Tile.current.hidden = true;
                                Tile.verticesDirty = true;
                            }

                        } else {
                            if (Tile.current.hidden) {
                                iv.vertices[i3 + 0] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 1] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 3] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 4] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 6] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 7] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 9] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 10] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);

                                Tile.current.hidden = false;
                                Tile.verticesDirty = true;
                            }

                        }
                    }
                }
                // Runs for every tile, so a flag raised while tapEnabled was false is dropped
                // without effect.
                Tile.current.pendingClear = false;
            }

            // Texture coordinates are uploaded once per frame however many tiles changed.
            if (Tile.boardDirty) {
                iv.uploadUvs();
            }

            if (Tile.verticesDirty) {
                iv.uploadVertices();
            }

            // The flags are reset even when nothing was uploaded, so the next frame's edits start
            // from false.
            Tile.boardDirty = false;
            Tile.verticesDirty = false;
        }

        /**
         * Counterpart of onTapRow for the vertical band around x: each crossed tile gets the same
         * points, counting, particles and mesh edits.
         */
        public static void onTapColumn(float x) {
            if(!Tile.boardReady) return;
            if(!tapEnabled) return;

            addScore(Tile.columns * 5);
            for (int i = 0; i < tiles.size(); i++) {
                Tile.current = tiles.get(i);
                // Only x is tested, so every tile in the column under the tap is taken, whatever
                // its y.
                if ((x > Tile.current.centerX - Tile.current.originX * 0.5F)
                        && (x < Tile.current.originX * 0.5F + Tile.current.centerX)) {

                    if (Tile.current.state != 4) {
                        clearedCount += 1;
                        GameLogic.dirty = true;
                        Particle.spawn(14, sprites[14],
                                current.centerX, current.centerY,
                                0.0F, -1);
                        Particle.spawn(15, sprites[7],
                                current.centerX, current.centerY,
                                0.0F, -1);
                        Particle.spawn(15, sprites[7],
                                current.centerX, current.centerY,
                                0.0F, -1);

                        current.pendingClear = true;
                        Mesh iv = Tile.boardActor.meshes.get(2);

                        Tile.current.state = 4;
                        // Same atlas lookup as the row tap; with state 4 it picks the middle cell.
                        float f6 = Tile.current.state * 0.333333343F % 1.0F;
                        double d = Math.floor(Tile.current.state / 3.0F) * 0.333333343F;

                        int i1 = i * 8;
                        Tile.boardDirty = true;
                        iv.uvs[i1 + 0] = f6;
                        iv.uvs[i1 + 1] = (float) d;
                        iv.uvs[i1 + 2] = (f6 + 0.33333334F);
                        iv.uvs[i1 + 3] = (float) d;
                        iv.uvs[i1 + 4] = (f6 + 0.33333334F);
                        iv.uvs[i1 + 5] = ((float) d + 0.33333334F);
                        iv.uvs[i1 + 6] = f6;
                        iv.uvs[i1 + 7] = ((float) d + 0.33333334F);

                        // Vertex offset of tile i, twelve floats per tile as in the row tap.
                        int i3 = i * 12;
                        if (Tile.current.state == 0) {
                            if (!Tile.current.hidden) {
                                iv.vertices[i3 + 0] = Tile.current.centerX;
                                iv.vertices[i3 + 1] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 3)] = Tile.current.centerX;
                                iv.vertices[(i3 + 4)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 6)] = Tile.current.centerX;
                                iv.vertices[(i3 + 7)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 9)] = Tile.current.centerX;
                                iv.vertices[(i3 + 10)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);

                                Tile.current.hidden = true;
                                Tile.verticesDirty = true;
                            }

                        } else {
                            if (Tile.current.hidden) {
                                iv.vertices[i3 + 0] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 1] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 3] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 4] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 6] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 7] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 9] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 10] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);

                                Tile.current.hidden = false;
                                Tile.verticesDirty = true;
                            }

                        }

                    }
                    // Set for every tile in the column, including ones that were already cleared.
                    Tile.anyHit = true;
                    Tile.tapEnabled = true;
                }
            }

        }


        /**
         * Same containment test as touchHitTest, but it leaves dragX and dragY alone; it still
         * moves current to the last tile examined.
         */
        public static boolean isTouched(float x, float y) {
            for (int i = 0; i < Tile.tiles.size(); i++) {
                Tile.current = Tile.tiles.get(i);
                if ((x > Tile.current.centerX - Tile.current.originX * 0.5F)
                        && (x < Tile.current.originX * 0.5F + Tile.current.centerX)
                        && (y > Tile.current.centerY - Tile.current.originX * 0.5F)
                        && (y < Tile.current.originX * 0.5F + Tile.current.centerY)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Resolves the kind stored in kinds[index] to its running counter, and returns 0 for a
         * kind outside 1 to 13, including the default 0. Example: kinds[1] = 5 returns kind5Count.
         * index must be 0 or 1, because kinds has two slots and any other index throws
         * ArrayIndexOutOfBoundsException.
         */
        public static int getKindCount(int index) {
            if (Tile.kinds[index] == 1) {
                return Tile.kind1Count;
            }
            if (Tile.kinds[index] == 2) {
                return Tile.kind2Count;
            }
            if (Tile.kinds[index] == 3) {
                return Tile.kind3Count;
            }

            if (Tile.kinds[index] == 4) {
                return Tile.kind4Count;
            }
            if (Tile.kinds[index] == 5) {
                return Tile.kind5Count;
            }
            if (Tile.kinds[index] == 6) {
                return Tile.kind6Count;
            }
            if (Tile.kinds[index] == 7) {
                return Tile.kind7Count;
            }
            if (Tile.kinds[index] == 8) {
                return Tile.kind8Count;
            }
            if (Tile.kinds[index] == 9) {
                return Tile.kind9Count;
            }
            if (Tile.kinds[index] == 10) {
                return Tile.kind10Count;
            }
            if (Tile.kinds[index] == 11) {
                return Tile.kind11Count;
            }
            if (Tile.kinds[index] == 12) {
                return Tile.kind12Count;
            }
            if (Tile.kinds[index] == 13) {
                return Tile.kind13Count;
            }
            return 0;
        }
        /**
         * Rewrites every tile's texture cell and corners from its state alone, without consulting
         * the hidden flag, then uploads both arrays unconditionally. It also sets hidden to match
         * each state, so later per-tap edits compare against correct flags.
         */
        public static void rebuildBuffers() {
            if(!Tile.boardReady) return;
            Mesh iv = Tile.boardActor.meshes.get(2);

            // j and k walk the texture and vertex arrays in steps of 8 and 12, matching the i*8
            // and i*12 offsets the tap code uses.
            int j = 0;
            int k = 0;

            int i = 0;

            while (i < Tile.tiles.size()) {
                Tile.current = Tile.tiles.get(i);
                // Example: state 5 gives u = 5*(1/3) mod 1 ≈ 0.667 and v = floor(5/3)*(1/3) ≈
                // 0.333, the right cell of the middle row.
                float f6 = Tile.current.state * 0.333333343F % 1.0F;
                double d = Math.floor(Tile.current.state / 3.0F) * 0.333333343F;

                iv.uvs[j] = f6;
                iv.uvs[j + 1] = (float) d;
                iv.uvs[j + 2] = (f6 + 0.33333334F);
                iv.uvs[j + 3] = (float) d;
                iv.uvs[j + 4] = (f6 + 0.33333334F);
                iv.uvs[j + 5] = ((float) d + 0.33333334F);
                iv.uvs[j + 6] = f6;
                iv.uvs[j + 7] = ((float) d + 0.33333334F);

                // State 0 puts all four corners on the centre, so the tile covers no area and
                // draws nothing.
                if (Tile.current.state == 0) {
                    iv.vertices[k] = (Tile.current.centerX);
                    iv.vertices[k + 1] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                    iv.vertices[k + 3] = (Tile.current.centerX);
                    iv.vertices[k + 4] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                    iv.vertices[k + 6] = (Tile.current.centerX);
                    iv.vertices[k + 7] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                    iv.vertices[k + 9] = (Tile.current.centerX);
                    iv.vertices[k + 10] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                    Tile.current.hidden = true;

                } else {

                    // Any other state gets a square of side cellSize around the centre, with y
                    // negated as in the tap code.
                    iv.vertices[k] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                    iv.vertices[k + 1] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                    iv.vertices[k + 3] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                    iv.vertices[k + 4] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                    iv.vertices[k + 6] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                    iv.vertices[k + 7] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                    iv.vertices[k + 9] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                    iv.vertices[k + 10] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                    Tile.current.hidden = false;
                }

                j += 8;
                k += 12;
                i++;
            }

            // Both arrays are sent here, and the dirty flags are cleared so updateTiles does not
            // upload them a second time.
            iv.uploadUvs();
            iv.uploadVertices();
            Tile.boardDirty = false;
            Tile.verticesDirty = false;
        }
    }

}
