/*
 * Holds the game's shared state as public static fields: meshes, models, the sound player,
 * counters and settings, plus two nested classes that read and change that state. Ball instances
 * look up neighbouring cells through kindAt and apply effects to the shared Ball.currentBall. They
 * also size their transform from Tile.cellSize, so cellSize must be set before updateScale runs.
 * Each Tile constructor builds a sprite from GameLogic.tileMesh and GameLogic.materials and
 * appends itself to the static Tile.tiles list. Both of those arrays must therefore be filled
 * before any Tile is created.
 */
package game.board;


import java.util.ArrayList;

public class GameLogic {
    public static Mesh ballMesh;
    public static Mesh boardMesh;
    public static Mesh frameMesh;
    public static Mesh shadowMesh;
    public static Mesh glowMesh;
    public static SoundPlayer soundPlayer;
    public static int state;
    public static Model backgroundModel;
    public static Model overlayModel;
    public static int mode;
    public static long elapsed;
    public static Mesh tileMesh;
    /**
     * Starts at 15.5 and is a double, unlike the int counters around it.
     */
    public static double timeLimit = 15.5;
    public static Mesh arrowMesh;
    public static double time;
    public static Mesh cursorMesh;
    public static int level;
    public static Mesh panelMesh;
    public static Mesh buttonMesh;
    public static Mesh iconMesh;
    public static Mesh starMesh;
    public static Mesh coinMesh;
    public static Mesh gemMesh;
    public static Mesh bombMesh;
    public static Mesh rockMesh;
    public static Mesh iceMesh;
    public static Mesh fireMesh;
    public static Mesh sparkMesh;
    public static Mesh smokeMesh;
    public static Mesh trailMesh;
    public static Mesh digitMesh;
    public static Mesh fontMesh;
    public static Mesh logoMesh;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    /**
     * A pattern string kept next to score; nothing in this file reads either field.
     */
    public static String scoreFormat = "0.00";
    public static int score = 0;
    /**
     * Fixed at 43 slots, which start null until filled elsewhere. checkNeighbours reads slots 9,
     * 20 and 21, so those must hold meshes before it runs.
     */
    public static Mesh[] sprites = new Mesh[43];
    /**
     * Only three slots, so the materialIndex passed to the Tile constructor must be 0, 1 or 2, or
     * the array access throws.
     */
    public static Material[] materials = new Material[3];

    /**
     * A ball on the board. Instance fields hold its position, kind, colour and animation values.
     * Static fields hold state shared by every ball, including the one ball that neighbour effects
     * land on.
     */
    public static class Ball {
        public static int nextId;
        public static boolean moving;
        /**
         * Target of every effect in checkNeighbours, whichever ball makes the call; it must be
         * non-null whenever a neighbour of kind 11, 12, 13, 16 or 19 is found.
         */
        public static Ball currentBall;
        /**
         * Seven colour values, indexed by a colour number elsewhere.
         */
        public static final int[] colorsA;
        public static int hintCount;
        /**
         * Set to false by the static block. checkNeighbours only ever sets it to false, never back
         * to true.
         */
        public static boolean slimeCanSpread;
        public int animState;
        public float posX2;
        public float baseSize;
        public float depth;
        public float animTime;
        public float posX;
        public float posY;
        public int kind;
        public int color;
        public int column;
        public Model transform;
        public int frameCount;
        public int flashFrames;
        public float alphaLevel;

        // Looks at the four neighbouring cells and reacts on the current ball.
        public final void checkNeighbours() {
            // Balls of kind 11, 12, 13, 16 or 17 skip the whole check. Kind 19 is not in this
            // list, so a kind-19 ball still scans even though 19 counts as a reacting neighbour.
            if (this.kind != 11 && this.kind != 12 && this.kind != 13 &&
                    this.kind != 16 && this.kind != 17) {

                int neighbourKind;
                // Neighbours are found from this ball's own posX and posY, one cellSize away, but
                // every effect below is written to currentBall. The caller must make these the
                // same ball or accept that the effect lands elsewhere.
                neighbourKind = kindAt(this.posX - Tile.cellSize, this.posY);
                // A neighbour of kind 11 or 12 starts the animation with animTime 1.0 and also
                // clears slimeCanSpread. A neighbour of kind 16 or 19 starts the same animation but
                // leaves slimeCanSpread unchanged.
                if (neighbourKind == 11 || neighbourKind == 12) {
                    currentBall.animState = 1;
                    currentBall.animTime = 1.0f;
                    slimeCanSpread = false;
                } else if (neighbourKind == 13) {
                    // A kind-13 neighbour plays sound 14 and places four effects of layer 18 at
                    // quarter-cell diagonal offsets. For example, with cellSize 64 the offsets are
                    // plus or minus 16 on each axis. It then adds a layer-1 sprite at the centre
                    // and reshapes the ball to shape 12 with its current colour.
                    GameLogic.soundPlayer.playDefault(14);
                    Particle.spawn(18,GameLogic.sprites[20], currentBall.posX - Tile.cellSize*0.25f, currentBall.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Graphics.addSprite(18,GameLogic.sprites[20], currentBall.posX + Tile.cellSize*0.25f, currentBall.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Graphics.addSprite(18,GameLogic.sprites[21], currentBall.posX - Tile.cellSize*0.25f, currentBall.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[21], currentBall.posX + Tile.cellSize*0.25f, currentBall.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Graphics.addSprite(1,GameLogic.sprites[9], currentBall.posX, currentBall.posY, 0.0f, -1);
                    currentBall.setShape(12, currentBall.color);
                    // One flash frame and alpha 30 are set last, so they overwrite whatever
                    // setShape may have left in these fields.
                    currentBall.flashFrames = 1;
                    currentBall.alphaLevel = 30.0f;
                } else if (neighbourKind == 16 || neighbourKind == 19) {
                    currentBall.animState = 1;
                    currentBall.animTime = 1.0f;
                }

                // Right neighbour. The four directions are checked one after another with no early
                // exit. Two matching neighbours run their effect twice, and a later direction can
                // overwrite animTime or the shape set by an earlier one.
                neighbourKind = kindAt(this.posX + Tile.cellSize, this.posY);
                if (neighbourKind == 11 || neighbourKind == 12) {
                    currentBall.animState = 1;
                    currentBall.animTime = 1.0f;
                    slimeCanSpread = false;
                } else if (neighbourKind == 13) {
                    GameLogic.soundPlayer.playDefault(14);
                    Particle.spawn(18,GameLogic.sprites[20], currentBall.posX - Tile.cellSize*0.25f, currentBall.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Graphics.addSprite(18,GameLogic.sprites[20], currentBall.posX + Tile.cellSize*0.25f, currentBall.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Graphics.addSprite(18,GameLogic.sprites[21], currentBall.posX - Tile.cellSize*0.25f, currentBall.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[21], currentBall.posX + Tile.cellSize*0.25f, currentBall.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Graphics.addSprite(1,GameLogic.sprites[9], currentBall.posX, currentBall.posY, 0.0f, -1);
                    currentBall.setShape(12, currentBall.color);
                    currentBall.flashFrames = 1;
                    currentBall.alphaLevel = 30.0f;
                } else if (neighbourKind == 16 || neighbourKind == 19) {
                    currentBall.animState = 1;
                    currentBall.animTime = 1.0f;
                }

                // Neighbour one cell lower in y.
                neighbourKind = kindAt(this.posX, this.posY - Tile.cellSize);
                if (neighbourKind == 11 || neighbourKind == 12) {
                    currentBall.animState = 1;
                    currentBall.animTime = 1.0f;
                    slimeCanSpread = false;
                } else if (neighbourKind == 13) {
                    GameLogic.soundPlayer.playDefault(14);
                    Particle.spawn(18,GameLogic.sprites[20], currentBall.posX - Tile.cellSize*0.25f, currentBall.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Graphics.addSprite(18,GameLogic.sprites[20], currentBall.posX + Tile.cellSize*0.25f, currentBall.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Graphics.addSprite(18,GameLogic.sprites[21], currentBall.posX - Tile.cellSize*0.25f, currentBall.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[21], currentBall.posX + Tile.cellSize*0.25f, currentBall.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Graphics.addSprite(1,GameLogic.sprites[9], currentBall.posX, currentBall.posY, 0.0f, -1);
                    currentBall.setShape(12, currentBall.color);
                    currentBall.flashFrames = 1;
                    currentBall.alphaLevel = 30.0f;
                } else if (neighbourKind == 16 || neighbourKind == 19) {
                    currentBall.animState = 1;
                    currentBall.animTime = 1.0f;
                }

                // Neighbour one cell higher in y.
                neighbourKind = kindAt(this.posX, this.posY + Tile.cellSize);
                if (neighbourKind == 11 || neighbourKind == 12) {
                    currentBall.animState = 1;
                    currentBall.animTime = 1.0f;
                    slimeCanSpread = false;
                } else if (neighbourKind == 13) {
                    GameLogic.soundPlayer.playDefault(14);
                    Particle.spawn(18,GameLogic.sprites[20], currentBall.posX - Tile.cellSize*0.25f, currentBall.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Graphics.addSprite(18,GameLogic.sprites[20], currentBall.posX + Tile.cellSize*0.25f, currentBall.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Graphics.addSprite(18,GameLogic.sprites[21], currentBall.posX - Tile.cellSize*0.25f, currentBall.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[21], currentBall.posX + Tile.cellSize*0.25f, currentBall.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Graphics.addSprite(1,GameLogic.sprites[9], currentBall.posX, currentBall.posY, 0.0f, -1);
                    currentBall.setShape(12, currentBall.color);
                    currentBall.flashFrames = 1;
                    currentBall.alphaLevel = 30.0f;
                } else if (neighbourKind == 16 || neighbourKind == 19) {
                    currentBall.animState = 1;
                    currentBall.animTime = 1.0f;
                }
            }
        }

        /**
         * Picks a size factor from kind and multiplies it by Tile.cellSize. Kinds 8 and 9 get 0.9,
         * kind 11 gets 1.1, kinds 12, 13 and 17 get 1.0, and kinds 16 and 19 get 0.925. Every
         * other kind gets 0.84, so with cellSize 50 a default ball is 42 units.
         */
        public final void updateScale() {
            float size;
            if (this.kind != 8 && this.kind != 9) {
                if (this.kind == 11) {
                    size = 1.1F * Tile.cellSize;
                } else if (this.kind != 12 && this.kind != 13) {
                    if (this.kind != 16 && this.kind != 19) {
                        if (this.kind == 17) {
                            size = 1.0F * Tile.cellSize;
                        } else {
                            size = 0.84F * Tile.cellSize;
                        }
                    } else {
                        size = 0.925F * Tile.cellSize;
                    }
                } else {
                    size = 1.0F * Tile.cellSize;
                }
            } else {
                size = 0.9F * Tile.cellSize;
            }

            this.baseSize = size;
            // Depth follows the full cell size, whatever the kind.
            this.depth = Tile.cellSize;
            this.posX2 = this.baseSize;
            // The same value scales x and y, keeping the ball square. The z scale stays at 1 so
            // depth does not grow with the board.
            this.transform.setScale(this.posX2, this.posX2,1.0f);
            // Position is set after scale and taken straight from posX and posY, so they must
            // already be in board coordinates.
            this.transform.setPosition(this.posX, this.posY);
        }

        static {
            colorsA = new int[] { -49602, -18360, -6488222, -11759617, -37320, -5356033, -3478044 };
            Ball.hintCount = 0;
            Ball.slimeCanSpread = false;
        }
    }

    /**
     * One board cell. Static fields carry board-wide layout, goals, counters and the list of every
     * tile built. Instance fields carry the cell's grid place, kind, remaining count and per-frame
     * flags.
     */
    public static class Tile {
        public static int totalMoves;
        public static int movesLeft;
        public static int points;
        public static int bestPoints;
        public static int levelNumber;
        public static int stage;
        public static int goal;
        public static int combo;
        public static int maxCombo;
        public static int bonus;
        public static int scarabCount;
        public static int gem0Goal;
        public static int gem1Goal;
        public static int silverCollected;
        public static int goldCollected;
        public static int gem2Goal;
        public static int rowOffset;
        public static int colOffset;
        public static int pow89Goal;
        public static int pow10Goal;
        public static int chainTotal;
        public static int timeLeft;
        public static int slotIndex;
        public static Model boardActor;
        public static float dragX;
        public static float dragY;
        public static float maxX;
        public static float cellWidth;
        public static float cellHeight;
        public static float hitY;
        /**
         * Set true by the constructor once any tile starts with a positive count; nothing here
         * resets it.
         */
        public static boolean hasCountedTiles;
        public static boolean boardReady;
        public static boolean highlightOn;
        public static boolean boardDirty;
        public static Tile current;
        public static Tile previous;
        /**
         * Side length of one cell. Ball.checkNeighbours uses it as the step to adjacent cells, and
         * Ball.updateScale uses it as the base size.
         */
        public static float cellSize;
        public static float offsetX;
        public static float offsetY;
        public static int boardLeft;
        public static int boardTop;
        public static int boardWidth;
        public static int boardHeight;
        public static int boardRows;
        public static float[] columnMinY;
        public static float[] columnMaxY;
        /**
         * Every constructed Tile appends itself here; nothing in this file removes entries.
         */
        public static ArrayList<Tile> tiles;
        public static int columns;
        public static int currentLevel;
        public static int maxColor;
        public static int stepIndex;
        public static int[] kinds;
        public static boolean enabledX;
        public static boolean enabledY;
        public static boolean dragging;
        public static int slimeCount;
        public static boolean swapping;
        public static boolean paused;

        public Model baseTile;
        public Model cornerTile;
        public Model extraCornerTile;
        public float scale;
        public float centerX;
        public float centerY;
        public int column;
        public int row;
        public int kind;
        public int state;
        public boolean isLocked;
        public boolean hidden;
        public int initialCount;
        public int count;
        public Model sprite;
        public boolean matched;
        public boolean marked;
        public boolean falling;
        public boolean sliding;
        public boolean exploding;
        public boolean frozen;
        public boolean visited;
        public boolean removed;
        public boolean selected;
        public boolean blocked;

        /**
         * Stores the grid place, the world centre and the counters, then builds a sprite at that
         * centre. GameLogic.tileMesh and the chosen material must already be loaded. The
         * constructor registers the tile in the shared list as its last step.
         */
        public Tile(int materialIndex, int column, int row, float centerX, float centerY, float scale, int kind, int initialCount, int state, boolean locked, boolean hidden) {
            this.scale = scale;
            this.centerX = centerX;
            this.centerY = centerY;
            this.column = column;
            this.row = row;
            this.kind = kind;
            this.state = state;
            isLocked = locked;
            this.hidden = hidden;
            this.initialCount = initialCount;
            // The live count starts equal to initialCount, so initialCount keeps the starting
            // value for later comparison.
            count = this.initialCount;
            if (count > 0) {
                hasCountedTiles = true;
            }
            this.sprite = Model.create(GameLogic.tileMesh, null);
            // Only the first part of the new model receives the material. The model must have at
            // least one part, or get(0) throws.
            this.sprite.parts.get(0).material = GameLogic.materials[materialIndex];
            this.sprite.setRenderMode(0, 3);
            Model sprite = this.sprite;
            // The same scale is used for x and y; z stays at 1, as in Ball.updateScale.
            sprite.scaleX = scale;
            sprite.scaleY = scale;
            sprite.scaleZ = 1.0F;
            sprite.setPosition(centerX, centerY);
            this.sprite.layer = 1;
            matched = false;
            marked = false;
            falling = false;
            sliding = false;
            exploding = false;
            frozen = false;
            visited = false;
            removed = false;
            selected = false;
            blocked = false;
            // Registration comes last, so the tile only enters the list after its sprite and
            // fields are set. If any earlier step throws, the list is left unchanged.
            tiles.add(this);
        }

        static {
            // Both per-column bound arrays hold nine entries, while columns starts at 8.
            Tile.columnMinY = new float[9];
            Tile.columnMaxY = new float[9];
            Tile.tiles = new ArrayList<Tile>();
            Tile.columns = 8;
            // currentLevel and maxColor start at -1, and stepIndex starts at 0.
            Tile.currentLevel = -1;
            Tile.maxColor = -1;
            Tile.stepIndex = 0;
            // Two slots, both starting at 0.
            Tile.kinds = new int[2];
            Tile.enabledX = false;
            Tile.enabledY = false;
            Tile.dragging = false;
            Tile.slimeCount = 0;
            Tile.swapping = false;
            Tile.paused = false;
        }
    }
}
