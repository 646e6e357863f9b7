/*
 * Keeps the board's shared game state in static fields, with the pieces and their rules in the
 * nested Ball class. handleAction resolves a special swap between the pieces in current and
 * current2: it lowers Tile goal counters, adds score, starts effects and calls act on each piece
 * inside the effect's area. hasMatch checks for a line of three by stepping one cell at a time
 * along the row and the column, asking hasBallAt about each point. kindAt finds the settled piece
 * under a point and records its index and color in hitSlot and hitColor. These routines all reuse
 * the static scratch fields anchorCell and candidateCell, so each call overwrites what the
 * previous call left there.
 */
package game.board;

import java.util.ArrayList;

public class GameState {

    public static Texture bgImage;

    public static SoundPlayer soundPlayer;// the sound player

    public static int cascadeDepth;
    public static int combo;
    public static int bossPhase;

    public static Model traySprite;
    public static Model animationSprite;
    public static Model ballTransform;

    public static int keysMap;
    public static int level;

    public static int selectedIndex = -1;

    public static long startTime;

    public static float fadeRate = 0.5f;

    public static double alpha = 0.8;

    public static long elapsedTime;
    public static double elapsedSeconds;

    public static Texture bgTexture;
    public static Texture barTexture;
    public static Texture spriteSheet;
    public static Texture backSprite;
    public static Texture zombieSpriteSheet;
    public static Texture burstSprite;
    public static Texture birdSprite;

    /**
     * These price strings read "0.00" until something assigns them.
     */
    public static String price250 = "0.00";
    public static String price2500 = "0.00";
    public static String price5000 = "0.00";

    public static int ballLevel = 1;
    public static int difficulty3 = 1;
    public static int alignMode = 0;

    public static float panelHeight = 80.0f;
    public static float tileSize = 16.0f;

    public static float dragThreshold = 0.5f;

    public static String message = "";

    /**
     * Has room for 43 entries, but handleAction only reads indices 0, 6, 7, 8 and 9, so at least
     * those must be loaded before a special swap resolves.
     */
    public static Texture[] sprites = new Texture[43];

    /**
     * Every branch of handleAction sets this to true once the Tile goal counters have changed.
     */
    public static boolean dirty = false;

    /**
     * One instance per board piece, holding its position, target, kind and color. The static
     * members hold the piece list, the selected pair and scratch references shared by the static
     * methods.
     */
    public static class Ball {

        public static int ballCount;
        public static int nextId;
        public static boolean lastDrop;
        public static float ballSize;
        public static int matchCount;
        public static float clearTimer;

        public static boolean active = true;

        public static Ball current;
        public static Ball current2;
        public static Ball anchorCell;
        public static Ball candidateCell;

        public static final int[] colorsA = {-49602, -18360, -6488222, -11759617, -37320, -5356033, -3478044};

        /**
         * The list every loop scans by index. handleAction's self and kindAt's hitSlot are indices
         * into it, so those indices are only valid while the list's order stays the same.
         */
        public static ArrayList<Ball> balls = new ArrayList<>();

        /**
         * kindAt resets both to -1 on each call and sets them only when a piece is hit, so -1
         * after a call means nothing was found.
         */
        public static int hitColor = -1;
        public static int hitSlot = -1;

        public static int hintCount = 0;
        public static boolean exploded = false;

        /**
         * Branches 2 and 3 of handleAction clear this while they loop over the board and set it
         * back to true when they finish.
         */
        public static boolean allowInput = true;

        public static boolean slimeCanSpread = false;

        /**
         * handleAction sets this to 8 for branch 0 and to 15 for branches 1 and 2. Branch 3 only
         * raises it to 12 when it is lower, so a running 15 stays at 15.
         */
        public static float bonusTimer = 0.0f;

        /**
         * handleAction sets this to 1 on pieces that are converted or spared, and pairs it with an
         * animTime count.
         */
        public int animState;
        public float posX2;
        public float baseSize;
        public float animTime;
        /**
         * 0 marks a settled piece: hasBallAt and kindAt only look at pieces in state 0.
         * handleAction sets current to 7 after it acts.
         */
        public int state = 0;
        public float posX;
        public float posY;
        public float targetX;
        public float targetY;
        /**
         * Plain kinds are below 7. Kinds 7 to 9 carry the type they match in color, and color -1
         * means no second type.
         */
        public int kind;
        public int color;
        public int column;
        public Model transform;
        /**
         * Index into Tile.cellWidths, the height a piece in this column must pass to count as
         * resting.
         */
        public int column2;
        /**
         * Only pieces with dropSteps 0 are hit by branches 0, 1, 3, 4 and 5. Branch 2 ignores this
         * field.
         */
        public int dropSteps;

        /**
         * Resolves a special swap; combo selects the effect (0 to 5), and any other value does
         * nothing. Expects current and current2 set and self to be the index of current in balls.
         * Each branch decrements two Tile counters, marks the board dirty and adds its score
         * before clearing neighbours.
         */
        public static void handleAction(int self, int combo) {

            // A single loop index shared by every branch's scans.
            int i;
            if (combo == 0) {

                Tile.pow89Goal--;
                Tile.pow89Goal--;

                dirty = true;

                addScore(25);

                soundPlayer.playDefault(5);

                // Four kind-7 actors run from the piece to Tile.maxX and Tile.dragY along its row
                // and to Tile.cellWidth and Tile.cellHeight along its column. A kind-6 actor is
                // placed at the piece itself.
                new Actor(-1, 7, 0, current.posX, current.posY, Tile.maxX, current.posY);
                new Actor(-1, 7, 0, current.posX, current.posY, Tile.dragY, current.posY);
                new Actor(-1, 7, 0, current.posX, current.posY, current.posX, Tile.cellWidth);
                new Actor(-1, 7, 0, current.posX, current.posY, current.posX, Tile.cellHeight);
                new Actor(-1, 6, 0, current.posX, current.posY, 0.0f, 0.0f);

                // Moves color into kind and sets color to -1 on both pieces, so later checks that read
                // color > -1 no longer treat them as carrying a second type.
                current2.kind = current2.color;
                current2.color = -1;
                current.kind = current.color;
                current.color = -1;

                for (i = 0; i < balls.size(); i++) {
                    anchorCell = balls.get(i);

                    // Skips the swapped piece itself and any piece that is still dropping.
                    if (i != self && anchorCell.dropSteps == 0) {
                        int anchorKind = anchorCell.kind;
                        // Kinds 14, 15, -14 and -15 are never cleared by this branch. The height
                        // test keeps pieces that have not landed: with a column height of 100,
                        // posY must be above 99.99.
                        if (anchorKind != 14 && anchorKind != 15 && anchorKind != -14 && anchorKind != -15
                                && anchorCell.posY > Tile.cellWidths[anchorCell.column2] - 0.01f) {
                            // Same column or same row
                            if ((anchorCell.posX > current.posX - Tile.cellSize * 0.5f && anchorCell.posX < Tile.cellSize * 0.5f + current.posX)
                                    || (anchorCell.posY > current.posY - Tile.cellSize * 0.5f && anchorCell.posY < Tile.cellSize * 0.5f + current.posY)) {
                                // With cellSize 16 and current at x 40, a piece is hit when its x
                                // lies in (32, 48) or its y lies within half a cell of current's
                                // y, covering one full column and one full row.
                                anchorCell.act(i, false);
                            }
                        }
                    }
                }

                // The swapped piece is acted on only after every neighbour, and is then set to
                // state 7, which hasBallAt and kindAt skip.
                current.act(self, false);
                current.state = 7;
                bonusTimer = 8.0f;
            } else {
                if (combo == 1) {
                    Tile.pow7Goal--;
                    Tile.pow7Goal--;
                    dirty = true;

                    addScore(50);

                    // Plays sound 2 twice, with 0.6 and 0.8 as the third argument.
                    soundPlayer.playWithRate(2, 1.0f, 0.6f);
                    soundPlayer.playWithRate(2, 1.0f, 0.8f);

                    Particle.spawn(8, sprites[8], current.posX, current.posY, 0.0f, -1);
                    Particle.spawn(9, sprites[9], current.posX, current.posY, 0.0f, -1);

                    current2.kind = current2.color;
                    current2.color = -1;
                    current.kind = current.color;
                    current.color = -1;
                    bonusTimer = 15.0f;

                    // Unlike branch 0, this branch converts both pieces and sets the timer before
                    // the loop runs.
                    for (i = 0; i < balls.size(); i++) {
                        anchorCell = balls.get(i);

                        int anchorKind = anchorCell.kind;
                        if (anchorKind != 14 && anchorKind != 15 && anchorKind != -14 && anchorKind != -15
                                && i != self && anchorCell.dropSteps == 0
                                && anchorCell.posY > Tile.cellWidths[anchorCell.column2] - 0.01f) {
                            // Both axes must pass (AND), so the area is a square 2.5 cells out
                            // from current. With cellSize 16 and x 40, the range (0, 80) covers
                            // the pieces at 8, 24, 40, 56 and 72, five columns by five rows.
                            if (anchorCell.posX > current.posX - Tile.cellSize * 2.5f && anchorCell.posX < Tile.cellSize * 2.5f + current.posX
                                    && anchorCell.posY > current.posY - Tile.cellSize * 2.5f && anchorCell.posY < Tile.cellSize * 2.5f + current.posY) {
                                // Kind-7 pieces in the square are not acted on. They are set to
                                // animState 1 with animTime 10.
                                if (anchorCell.kind != 7) {
                                    anchorCell.act(i, false);
                                } else {
                                    anchorCell.animState = 1;
                                    anchorCell.animTime = 10.0f;
                                }
                            }
                        }
                    }
                    current.act(self, false);
                    current.state = 7;
                } else {
                    if (combo == 2) {
                        Tile.pow10Goal--;
                        Tile.pow10Goal--;

                        dirty = true;

                        addScore(500);
                        bonusTimer = 15.0f;
                        allowInput = false;

                        // Acts on every resting piece, including the swapped pair, whatever its
                        // kind or dropSteps.
                        for (i = 0; i < balls.size(); i++) {
                            anchorCell = balls.get(i);
                            if (anchorCell.posY > Tile.cellWidths[anchorCell.column2] - 0.01f) {
                                // A kind-10 piece is turned into kind 6 and gets a kind-10 actor
                                // at its spot before act runs on it.
                                if (anchorCell.kind == 10) {
                                    anchorCell.kind = 6;
                                    new Actor(-1, 10, 0, anchorCell.posX, anchorCell.posY, 0.0f, 0.0f);
                                }
                                anchorCell.act(i, false);
                            }
                        }
                        allowInput = true;
                    } else {
                        if (combo == 3) {
                            Tile.pow7Goal--;
                            Tile.pow89Goal--;
                            dirty = true;

                            addScore(75);

                            soundPlayer.playDefault(6);

                            // Twelve kind-11 actors cover three rows (current's y and one cell
                            // above and below) and three columns (current's x and one cell left
                            // and right), each line drawn in both directions.
                            new Actor(-1, 11, 0, current.posX, current.posY, Tile.maxX, current.posY);
                            // Each actor is followed by tintLast with a colour, which tints
                            // the actor just created; the lines come in pairs running both ways
                            // along a row or column.
                            Actor.tintLast(0xffff0000);
                            new Actor(-1, 11, 0, current.posX, current.posY, Tile.dragY, current.posY);
                            Actor.tintLast(0xffff0000);
                            new Actor(-1, 11, 0, current.posX, current.posY - Tile.cellSize, Tile.maxX, current.posY - Tile.cellSize);
                            Actor.tintLast(0xff00ff00);
                            new Actor(-1, 11, 0, current.posX, current.posY - Tile.cellSize, Tile.dragY, current.posY - Tile.cellSize);
                            Actor.tintLast(0xff00ff00);
                            new Actor(-1, 11, 0, current.posX, current.posY + Tile.cellSize, Tile.maxX, current.posY + Tile.cellSize);
                            Actor.tintLast(0xff0000ff);
                            new Actor(-1, 11, 0, current.posX, current.posY + Tile.cellSize, Tile.dragY, current.posY + Tile.cellSize);
                            Actor.tintLast(0xff0000ff);
                            new Actor(-1, 11, 0, current.posX, current.posY, current.posX, Tile.cellWidth);
                            Actor.tintLast(0xffff00cc);
                            new Actor(-1, 11, 0, current.posX, current.posY, current.posX, Tile.cellHeight);
                            Actor.tintLast(0xffff00cc);
                            new Actor(-1, 11, 0, current.posX - Tile.cellSize, current.posY, current.posX - Tile.cellSize, Tile.cellWidth);
                            Actor.tintLast(0xffffff00);
                            new Actor(-1, 11, 0, current.posX - Tile.cellSize, current.posY, current.posX - Tile.cellSize, Tile.cellHeight);
                            Actor.tintLast(0xffffff00);
                            new Actor(-1, 11, 0, current.posX + Tile.cellSize, current.posY, current.posX + Tile.cellSize, Tile.cellWidth);
                            Actor.tintLast(0xff00ddff);
                            new Actor(-1, 11, 0, current.posX + Tile.cellSize, current.posY, current.posX + Tile.cellSize, Tile.cellHeight);
                            Actor.tintLast(0xff00ddff);
                            current2.kind = current2.color;
                            current2.color = -1;
                            current.kind = current.color;
                            current.color = -1;

                            allowInput = false;

                            for (i = 0; i < balls.size(); i++) {
                                anchorCell = balls.get(i);
                                // This branch has no kind exclusion, so kinds 14 and 15 are
                                // cleared here, unlike in branches 0 and 1.
                                if (i != self && anchorCell.dropSteps == 0
                                        && anchorCell.posY > Tile.cellWidths[anchorCell.column2] - 0.01f) {
                                    // The 1.5-cell bands (OR) make a plus shape three lines wide.
                                    // With cellSize 16 and current y 40, the rows at 24, 40 and 56
                                    // fall inside (16, 64).
                                    if ((anchorCell.posX > current.posX - Tile.cellSize * 1.5f && anchorCell.posX < Tile.cellSize * 1.5f + current.posX)
                                            || (anchorCell.posY > current.posY - Tile.cellSize * 1.5f && anchorCell.posY < Tile.cellSize * 1.5f + current.posY)) {
                                        anchorCell.act(i, false);
                                    }
                                }
                            }

                            if (bonusTimer < 12.0f) {
                                bonusTimer = 12.0f;
                            }

                            current.act(self, false);
                            current.state = 7;
                            allowInput = true;
                        } else {
                            if (combo == 4) {
                                Tile.pow10Goal--;
                                Tile.pow89Goal--;
                                dirty = true;
                                addScore(35);
                                soundPlayer.playWithRate(0, 1.0f, 0.6f);

                                // friendSlot must end up as an index, so current2 has to be in
                                // balls: the end of this branch calls balls.get(friendSlot).
                                int friendSlot = -1;
                                // Read before the loop, because current2.color is left untouched
                                // here and is the type being converted across the board.
                                int partnerColor = current2.color;
                                // Finds the index of current2 in the list
                                for (i = 0; i < balls.size(); i++) {
                                    anchorCell = balls.get(i);
                                    if (anchorCell == current2) {
                                        friendSlot = i;
                                        break;
                                    }
                                }

                                // Toggles between 0 and 1 at each conversion, so converted pieces
                                // take shapes 8, 9, 8, 9 in list order.
                                int somethingCount = 0;
                                for (i = 0; i < balls.size(); i++) {
                                    anchorCell = balls.get(i);
                                    if (i != self && i != friendSlot) {
                                        if (anchorCell.posY > Tile.cellWidths[anchorCell.column2] - 0.01f && anchorCell.dropSteps == 0) {
                                            int anchorKind = anchorCell.kind;
                                            // Any resting piece whose kind equals the partner's
                                            // color is converted in place to shape 8 or 9, keeping
                                            // its old kind as the second argument. It is then
                                            // scaled to a quarter of baseSize.
                                            if (anchorKind == partnerColor) {
                                                anchorCell.setShape(somethingCount + 8, anchorKind);
                                                anchorCell.posX2 = anchorCell.baseSize * 0.25f;
                                                anchorCell.transform.setScale(anchorCell.posX2, anchorCell.posX2, 1.0f);
                                                anchorCell.transform.setPosition(anchorCell.posX, anchorCell.posY);
                                                somethingCount = 1 - somethingCount;

                                                Particle.spawn(0, sprites[0], anchorCell.posX, anchorCell.posY, 0.0f, -1);
                                                Particle.spawn(5, sprites[6], anchorCell.posX, anchorCell.posY, 0.0f, -1);
                                                Particle.spawn(5, sprites[7], anchorCell.posX, anchorCell.posY, 0.0f, -1);
                                                Particle.spawn(5, sprites[6], anchorCell.posX, anchorCell.posY, 0.0f, -1);
                                                Particle.spawn(5, sprites[7], anchorCell.posX, anchorCell.posY, 0.0f, -1);

                                                // After tapCell, any actor at the cell is killed
                                                // only while Tile.batCount is positive.
                                                Tile.tapCell(anchorCell.posX, anchorCell.posY);

                                                if (Tile.batCount > 0) {
                                                    Actor.killAt(anchorCell.posX, anchorCell.posY);
                                                }

                                                anchorCell.animState = 1;
                                                // Adds 20 to MathUtil.randomFloat(0, 30), so a draw
                                                // of 12 gives 32. This spreads out the converted
                                                // pieces' timers.
                                                anchorCell.animTime = MathUtil.randomFloat(0.0f, 30.0f) + 20.0f;
                                            } else if (anchorKind == 8 || anchorKind == 9) {
                                                if (anchorCell.color == partnerColor) {
                                                    anchorCell.act(i, false);
                                                }
                                            }
                                        }
                                    }
                                }

                                // The swapped piece gets act with true, unlike every other call
                                // here. current2 is then fetched again by index and acted on with
                                // false.
                                current.act(self, true);

                                current2 = balls.get(friendSlot);
                                current2.act(friendSlot, false);

                            } else {
                                if (combo == 5) {

                                    Tile.pow10Goal--;
                                    Tile.pow7Goal--;
                                    dirty = true;

                                    addScore(25);

                                    soundPlayer.playWithRate(0, 1.0f, 0.6f);
                                    int friendSlot = -1;
                                    int partnerColor = current2.color;
                                    // Finds the index of current2 in the list
                                    for (i = 0; i < balls.size(); i++) {
                                        anchorCell = balls.get(i);
                                        if (anchorCell == current2) {
                                            friendSlot = i;
                                            break;
                                        }
                                    }
                                    for (i = 0; i < balls.size(); i++) {
                                        anchorCell = balls.get(i);

                                        if (i != self && i != friendSlot) {
                                            if (anchorCell.posY > Tile.cellWidths[anchorCell.column2] - 0.01f && anchorCell.dropSteps == 0) {
                                                int anchorKind = anchorCell.kind;
                                                if (anchorKind == partnerColor) {
                                                    // Matching pieces all become shape 7 here, not
                                                    // alternating 8 and 9. Their timers are 20 plus
                                                    // randomFloat(0, 20).
                                                    anchorCell.setShape(7, anchorKind);
                                                    anchorCell.posX2 = anchorCell.baseSize * 0.25f;
                                                    anchorCell.transform.setScale(anchorCell.posX2, anchorCell.posX2, 1.0f);
                                                    anchorCell.transform.setPosition(anchorCell.posX, anchorCell.posY);
                                                    Particle.spawn(0, sprites[0], anchorCell.posX, anchorCell.posY, 0.0f, -1);

                                                    Particle.spawn(5, sprites[6], anchorCell.posX, anchorCell.posY, 0.0f, -1);
                                                    Particle.spawn(5, sprites[7], anchorCell.posX, anchorCell.posY, 0.0f, -1);
                                                    Particle.spawn(5, sprites[6], anchorCell.posX, anchorCell.posY, 0.0f, -1);
                                                    Particle.spawn(5, sprites[7], anchorCell.posX, anchorCell.posY, 0.0f, -1);

                                                    anchorCell.animState = 1;
                                                    anchorCell.animTime = MathUtil.randomFloat(0.0f, 20.0f) + 20.0f;
                                                } else if (anchorKind == 7 && anchorCell.color == partnerColor) {
                                                    anchorCell.act(i, false);
                                                }
                                            }
                                        }
                                    }
                                    // current2 is not acted on in this branch. It only starts
                                    // animating, with animTime 20.
                                    current.act(self, true);
                                    current2 = balls.get(friendSlot);
                                    current2.animState = 1;
                                    current2.animTime = 20.0f;
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * Whether a settled gem at (x, y) matches the given kind and colour.
         */
        public static boolean hasBallAt(float x, float y, int kind, int color) {
            // Returns whether a settled piece (state 0, within 0.2 of a cell above its column's
            // resting height) sits within a quarter cell of (x, y) and can match the given
            // kind/color pair. Stops at the first piece under the point even if it does not match.
            int i = 0;
            while (i < balls.size()) {
                candidateCell = balls.get(i);
                // The margin here is 0.2 of a cell, looser than handleAction's 0.01. A piece still
                // settling just under its resting height can already take part in a match.
                if (candidateCell.state == 0
                        && candidateCell.posY > Tile.cellWidths[candidateCell.column2] - 0.2f * Tile.cellSize) {
                    // The quarter-cell box means a probe one cellSize away finds the neighbour
                    // even if positions drift by up to 0.25 cell.
                    if (x > candidateCell.posX - Tile.cellSize * 0.25f && x < Tile.cellSize * 0.25f + candidateCell.posX
                            && y > candidateCell.posY - Tile.cellSize * 0.25f && y < Tile.cellSize * 0.25f + candidateCell.posY) {

                        // Same kind matches when both rows agree and are set, or for any plain
                        // kind below 7 regardless of color.
                        if (candidateCell.kind == kind && (candidateCell.color == color && candidateCell.color > -1 || kind < 7)) {
                            return true;
                        }
                        // Cross matches: a piece's kind equals the other's color, with -1 treated as
                        // no color.
                        if ((candidateCell.kind == color && color > -1) || (candidateCell.color == kind && candidateCell.color > -1)) {
                            return true;
                        }
                        // Kinds 7 to 9 carry their match type in color, so they are compared through
                        // it in either direction.
                        if (candidateCell.kind > 6 && candidateCell.kind < 10
                                && (candidateCell.color == kind || candidateCell.color == color && color > -1)) {
                            return true;
                        }
                        // The mirror case is when the probing piece is kind 7 to 9. For example, a
                        // probe of kind 8 with color 2 matches a settled kind-2 piece through
                        // color == candidateCell.kind.
                        if (kind > 6 && kind < 10
                                && (color == candidateCell.kind || color == candidateCell.color && color > -1)) {
                            return true;
                        }

                        // The first piece whose box holds the point decides the result. Once one
                        // is found, no other piece is checked.
                        return false;
                    }
                }
                i++;

            }
            return false;
        }

        /**
         * Whether the gem at index i is part of a match.
         */
        public static boolean hasMatch(int i, boolean atTarget) {

            // -1 is answered false before balls.get, so this value can be passed safely as "no
            // piece".
            if (i == -1) {
                return false;
            }
            anchorCell = balls.get(i);
            // Reads the piece's own kind and color once. Every probe then compares neighbours
            // against this pair through hasBallAt.
            int kind = anchorCell.kind;
            int color = anchorCell.color;

            float fromY;
            float fromX;
            // atTarget true tests the piece's target position, which lets a move be checked before it
            // happens.
            if (atTarget) {
                fromX = anchorCell.targetX;
                fromY = anchorCell.targetY;
            } else {
                fromX = anchorCell.posX;
                fromY = anchorCell.posY;
            }
            // Starts at 1 to count the piece itself. The left and right runs share this counter,
            // so one match on each side reaches 3 and returns true.
            int x = 1;
            // Each run stops at the first point where hasBallAt fails, so only an unbroken run
            // counts. A gap ends the run.
            for (float stepX = fromX - Tile.cellSize; hasBallAt(stepX, fromY, kind, color); stepX -= Tile.cellSize) {
                ++x;
                if (x > 2) {
                    return true;
                }
            }
            for (float stepX = Tile.cellSize + fromX; hasBallAt(stepX, fromY, kind, color); stepX += Tile.cellSize) {
                ++x;
                if (x > 2) {
                    return true;
                }
            }
            // The vertical count starts again at 1 and is never added to x. Two matches in the row
            // plus one in the column does not count as a match.
            int y = 1;
            for (float stepY = fromY - Tile.cellSize; hasBallAt(fromX, stepY, kind, color); stepY -= Tile.cellSize) {
                ++y;
                if (y > 2) {
                    return true;
                }
            }
            for (float stepY = fromY + Tile.cellSize; hasBallAt(fromX, stepY, kind, color); stepY += Tile.cellSize) {
                ++y;
                if (y > 2) {
                    return true;
                }
            }
            // Reached only when neither the row nor the column holds three pieces together, the
            // tested piece included.
            return false;
        }

        /**
         * Stores v in slimeCanSpread and passes it back so it can be used inline.
         */
        public static boolean setSlimeCanSpread(boolean v) {
            slimeCanSpread = v;
            return v;
        }

        public static float getPosX(Ball ball) {
            return ball.posX;
        }

        /**
         * Returns the kind of the gem at the given position, and records its index and row.
         */
        public static synchronized int kindAt(float x, float y) {
            // Reset first so a miss leaves -1 in both, never the previous call's values.
            hitColor = -1;
            hitSlot = -1;
            for (int i = 0; i < balls.size(); i++) {
                candidateCell = balls.get(i);
                // Unlike hasBallAt, there is no resting-height test here, so any piece in state 0
                // can be hit, even before it reaches its column height.
                if (candidateCell.state == 0
                        && x > candidateCell.posX - Tile.cellSize * 0.25f && x < Tile.cellSize * 0.25f + candidateCell.posX
                        && y > candidateCell.posY - Tile.cellSize * 0.25f && y < Tile.cellSize * 0.25f + candidateCell.posY) {
                    hitSlot = i;
                    hitColor = candidateCell.color;
                    // Returns the first match in list order. If boxes overlap, the lower index
                    // wins and is what hitSlot records.
                    return candidateCell.kind;
                }
            }
            return -1;
        }
    }
}
