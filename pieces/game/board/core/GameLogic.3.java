/*
 * Keeps the game's shared static settings, textures and counters, and in the nested Ball class
 * applies the board's match rules to one static list of balls. hasPossibleMove probes each ball's
 * four neighbours for a legal move. resolveMatches finds runs of three or more balls that
 * hasBallAt accepts as the same kind and colour, turns some matched balls into bonus pieces or
 * sends them toward one, starts line-clear actors, and raises the cascade depth before calling
 * resetPositions. The methods pass work to each other through static scratch fields (current,
 * anchorCell, candidateCell, candidate) and flags such as cursor, pendingDrops and bonusTimer, so
 * any helper called inside a loop can repoint them. The synchronized methods lock Ball.class,
 * which excludes them from one another but not from the unsynchronized ones.
 */
package game.board.core;

import java.util.ArrayList;

/**
 * Every member is static, so one copy of each setting is shared by all callers.
 */
public class GameLogic {

    public static Texture borderSprite;
    public static SoundPlayer soundPlayer;
    public static int screenWidth;
    public static int screenHeight;
    public static Layer topLayer;
    public static Layer bottomLayer;
    public static Model barSprite;
    public static Model backgroundSprite;
    public static Model boardSprite;
    public static float density;
    public static int stage;
    public static int level;
    public static String levelName;
    public static int cascadeDepth;
    public static Model overlaySprite;
    public static int selectedIndex = -1;
    public static double speedFactor = 0.8;
    public static double advanceSpeed = 15.5;
    public static Texture bgSprite;
    public static float leftX;
    public static Texture backTilesTex;
    public static float rightX;
    public static long startTime;
    public static double elapsedTime;
    public static Texture cloudSprite;
    public static int moveCount;
    public static Texture backSprite;
    public static Texture arrowSprite;
    public static Texture goalsPanelTex;
    public static Texture bubbleImage;
    public static Texture cannonImage;
    public static Texture arrowImage;
    public static Texture bgImage;
    public static Texture barImage;
    public static Texture dotImage;
    public static Texture frameImage;
    public static Texture panelImage;
    /**
     * Static initialisers run in textual order and advanceSpeed is declared earlier, so
     * currentSpeed starts at 15.5; later changes to advanceSpeed do not carry over to it.
     */
    public static double currentSpeed = GameLogic.advanceSpeed;
    public static boolean firstRun = true;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    public static boolean paused = false;
    public static String price250 = "0.00";
    public static String price1000 = "0.00";
    public static String price5000 = "0.00";
    public static int speedLevel = 1;
    public static int bonusLevel = 0;
    public static int hintLevel = 0;
    public static int zoomLevel = 1;
    public static int themeIndex = 0;
    public static float tileSize = 16.0F;
    public static float baseY = 30.0F;
    public static float spacing = 20.0F;
    public static float fadeRate = 0.5F;
    public static String statusText = "";
    /**
     * resolveMatches reads slots 34 to 39 for its combo particles, so the array needs at least 40
     * entries; 43 fits.
     */
    public static Texture[] sprites = new Texture[43];
    /**
     * resolveMatches and spreadSlime set this to true whenever they change a Tile goal counter or
     * the trapped count.
     */
    public static boolean dirty = false;

    /**
     * Each instance is one piece on the board, and the static members hold the state shared by the
     * whole board.
     */
    public static class Ball {
        /**
         * cannonX, cannonY, combo and ballCount make up the result of hasPossibleMove: the
         * position, direction and colour of the first move it finds.
         */
        public static float cannonX;
        public static float cannonY;
        /**
         * Holds the direction of the found move (0 top, 1 bottom, 2 left, 3 right), or -1 when
         * hasPossibleMove found none.
         */
        public static int combo;
        /**
         * Set to colorsA[kind] for colour kinds 0 to 6 and to -1 for any other kind.
         */
        public static int ballCount;
        public static int lastIndex;
        public static boolean dragging;
        public static int animFrame;
        public static int animTimer;
        public static float dragX;
        public static float dragY;
        /**
         * When false, resolveMatches sets every anchor's kind2 to -1, so no bonus piece is ever
         * created.
         */
        public static boolean active = true;
        /**
         * resolveMatches sets this to false after it plays one of its two combo sounds and never
         * sets it back to true, so each of those sounds plays at most once while the flag stays
         * false.
         */
        public static boolean alive = true;
        /**
         * resolveMatches sets cleared and clears falling when the cascade depth passes 3, but only
         * if the current level's Board timer is positive.
         */
        public static boolean cleared;
        public static boolean falling;
        public static boolean active2 = true;
        public static Model batchSprite;
        /**
         * These four are shared scratch fields and are not owned by any single method; every loop
         * reassigns them, and the unshown helpers it calls may repoint them, so code that needs a
         * ball again must read it back from balls.
         */
        public static Ball current;
        public static Ball anchorCell;
        public static Ball candidateCell;
        public static Ball candidate;
        /**
         * cursor and pendingDrops are list indices that resolveMatches reads to decide which ball
         * keeps or receives a bonus. It then resets both to -1, so they only apply to the next
         * resolveMatches call.
         */
        public static int cursor;
        public static int pendingDrops;
        /**
         * Indexed by a colour kind 0 to 6, one entry per kind; hasPossibleMove never reads it for
         * kind 7 or above.
         */
        public static final int[] colorsA = {-49602, -18360, -6488222, -11759617, -37320, -5356033, -3478044};
        /**
         * List positions act as ball identities in dropTarget, cursor and pendingDrops, so
         * removing or reordering balls invalidates any index stored in them.
         */
        public static ArrayList<Ball> balls = new ArrayList<>();
        public static int hitSlot = -1;
        public static int hintCount = 0;
        public static boolean exploded = false;
        public static boolean slimeCanSpread = false;
        public static boolean blockedA = false;
        public static boolean blockedB = false;
        /**
         * resolveMatches sets this to 14 for a kind-8 bonus and to 10 for a kind-9 bonus; while it
         * is positive, resetPositions returns without doing anything.
         */
        public static float bonusTimer = 0.0F;
        /**
         * Holds the bonus kind (7 to 10) this ball becomes when its match resolves, or -1 for
         * none. Because an int field defaults to 0, resolveMatches treats an untouched ball as
         * already carrying a bonus.
         */
        public int kind2;
        public float scale;
        public float baseSize;
        public float destX;
        public float ceilingY;
        // 0 = idle; states 4, 5 and 7 are kept by resetPositions()
        public int state = 0;
        /**
         * Set to 1 when resolveMatches puts the ball into a match; the later passes use it to pick
         * out matched balls.
         */
        public int dropFlag = 0;
        /**
         * Within resolveMatches these two fields are temporary marks. bounceFrames marks a ball
         * found in the anchor's row scan and bonusPoints one found in its column scan, and the
         * join loop clears both marks on every ball it visits.
         */
        public int bounceFrames = 0;
        public int bonusPoints = 0;
        /**
         * Index in balls of the bonus ball that this matched ball flies to, or -1; resolveMatches
         * and resetPositions both set it back to -1.
         */
        public int dropTarget = -1;
        public float posX;
        public float posY;
        /**
         * homeX and homeY are the resting position that resetPositions returns a ball to;
         * resolveMatches sets them to the current position before a ball flies off or grows.
         */
        public float homeX;
        public float homeY;
        public float targetX;
        public float targetY;
        public int kind;
        public int color;
        public int nextAction;
        public boolean falling2;
        public boolean isBonus;
        public Model transform;
        /**
         * Column index into Tile.cellBottom and Tile.cellTop2, so it must lie inside those arrays.
         */
        public int column2;
        /**
         * A ball whose dropSteps is non-zero is skipped in the landing pass of resetPositions and
         * therefore keeps state 0.
         */
        public int dropSteps;

        // Turns the first idle colour ball that touches a cell of kind 11 into kind 11.
        public static void spreadSlime() {
            // slimeCanSpread is cleared on every call even when no ball is converted.
            slimeCanSpread = false;
            // Balls are checked in list order, so when several qualify only the earliest is
            // converted.
            for (int i = 0; i < balls.size(); i++) {
                current = balls.get(i);
                // Only idle colour kinds 0 to 6 can be converted; special kinds and balls in any
                // other state are left alone.
                if (current.state != 0 || current.kind >= 7) continue;
                if (findBallAt(current.posX - Tile.minSize, current.posY) != 11
                        && findBallAt(current.posX + Tile.minSize, current.posY) != 11
                        && findBallAt(current.posX, current.posY - Tile.minSize) != 11
                        && findBallAt(current.posX, current.posY + Tile.minSize) != 11) {
                    continue;
                }
                // Converting one ball raises Tile.trappedCount by exactly one per call.
                Tile.trappedCount++;
                GameLogic.dirty = true;
                GameLogic.soundPlayer.playDefault(15);
                current.setShape(11, -1);
                // The converted ball starts at one fifth of its base size; with baseSize 50 that
                // gives a scale of 10.
                current.scale = current.baseSize * 0.2F;
                current.transform.setScale(current.scale, current.scale, 1.0F);
                current.transform.setPosition(current.posX, current.posY);
                // This rescales the ball held in the shared candidateCell field, not the converted
                // ball, to 0.9 of that ball's own base size.
                candidateCell.scale = current.baseSize * 0.9F;
                candidateCell.transform.setScale(candidateCell.scale, candidateCell.scale, 1.0F);
                candidateCell.transform.setPosition(candidateCell.posX, candidateCell.posY);
                return;
            }
        }

        /**
         * Changes the first idle ball whose centre lies strictly within a quarter cell of (x, y)
         * on both axes. For example, with minSize 40 and a ball at (100, 200), x must be between
         * 90 and 110 and y between 190 and 210, bounds excluded. If no ball matches, nothing
         * changes.
         */
        public static synchronized void selectBallAt(float x, float y, int kind, int nextKind, boolean hinted, boolean highlighted) {
            for (int i = 0; i < balls.size(); i++) {
                candidateCell = balls.get(i);
                if (candidateCell.state == 0) {
                    if (x > candidateCell.posX - Tile.minSize * 0.25f && x < candidateCell.posX + Tile.minSize * 0.25f) {
                        if (y > candidateCell.posY - Tile.minSize * 0.25f && y < candidateCell.posY + Tile.minSize * 0.25f) {
                            // Kinds above 6 keep the previous kind as the second shape argument
                            // unless hinted or highlighted, which pass 0; colour kinds pass -1.
                            if (kind > 6) {
                                if (hinted || highlighted) {
                                    candidateCell.setShape(kind, 0);
                                } else {
                                    // Reads candidateCell.kind before setShape runs, so the ball's
                                    // old kind is what gets passed on.
                                    candidateCell.setShape(kind, candidateCell.kind);
                                }
                                candidateCell.nextAction = nextKind;
                            } else {
                                candidateCell.setShape(kind, -1);
                            }
                            // Both flags are written for every kind, including colour kinds.
                            candidateCell.falling2 = hinted;
                            candidateCell.isBonus = highlighted;
                            return;
                        }
                    }
                }
            }
        }

        /**
         * Returns the value it stores, so the call can be used inside a condition.
         */
        public static boolean setDragging(boolean b) { dragging = b; return b; }
        public static float getY(Ball ball) { return ball.posY; }

        public static boolean hasReadyMatch() {
            for (int i = 0; i < balls.size(); i++) {
                // Leaves candidate pointing at the last ball checked, which other methods may
                // read.
                candidate = balls.get(i);
                // Returns true at the first idle ball whose hasMatch check passes; an empty list
                // gives false.
                if (candidate.state == 0 && hasMatch(i, false)) {
                    return true;
                }
            }
            return false;
        }

        // Probes the four neighbouring cells of each ball; on the first valid move it stores
        // the ball's position, colour and direction.
        public static boolean hasPossibleMove() {
            // The outputs are cleared first, so after a false return cannonX and cannonY are 0 and
            // combo is -1.
            cannonX = 0.0f;
            cannonY = 0.0f;
            combo = -1;
            for (int i = 0; i < balls.size(); i++) {
                candidate = balls.get(i);
                // Balls in state 6 or above are never probed.
                if (candidate.state >= 6) continue;
                // The condition reduces to blockedA && !blockedB && !falling2. With blockedA set
                // and blockedB clear, only balls whose falling2 is true are probed; in every other
                // case all balls are probed.
                if (blockedA && !blockedB && !(blockedA && candidate.falling2)) continue;
                for (int dir = 0; dir < 4; dir++) {
                    // Compute adjacent cell position
                    if (dir == 0) { // top
                        candidate.targetX = candidate.posX;
                        candidate.targetY = candidate.posY - Tile.minSize;
                    } else if (dir == 1) { // bottom
                        candidate.targetX = candidate.posX;
                        candidate.targetY = candidate.posY + Tile.minSize;
                    } else if (dir == 2) { // left
                        candidate.targetX = candidate.posX - Tile.minSize;
                        candidate.targetY = candidate.posY;
                    } else { // right
                        candidate.targetX = candidate.posX + Tile.minSize;
                        candidate.targetY = candidate.posY;
                    }
                    // The ball is marked -1 during the probe so hasMatch does not see it as idle;
                    // every path restores it to 0.
                    candidate.state = -1;
                    // Neighbours that Tile.isTouched rejects are skipped without calling
                    // findBallAt or hasMatch.
                    if (Tile.isTouched(candidate.targetX, candidate.targetY)) {
                    int found = findBallAt(candidate.targetX, candidate.targetY);
                    // A move toward a neighbour whose findBallAt result is 11 to 17 or 19 is never
                    // counted, whatever hasMatch would say.
                    if (found != 11 && found != 12 && found != 13 && found != 14
                            && found != 15 && found != 16 && found != 17
                            && found != 19 && hasMatch(i, true)) {
                        // The ball is re-read because findBallAt and hasMatch may reassign the
                        // shared candidate field.
                        candidate = balls.get(i);
                        candidate.state = 0;
                        cannonX = candidate.posX;
                        cannonY = candidate.posY;
                        ballCount = (candidate.kind < 7) ? colorsA[candidate.kind] : -1;
                        combo = dir;
                        return true;
                    }
                    }
                    candidate = balls.get(i);
                    // This runs after each direction that is not accepted, so a probed ball leaves
                    // with state 0 whatever its state was before.
                    candidate.state = 0;
                }
            }
            return false;
        }

        public static void prepareBatch() {
            // Assumes batchSprite holds at least 20 buffers; clearing counts hides every gem
            // without freeing buffers.
            for (int t = 0; t < 20; t++) {
                // batchSprite must be set before this call, and its buffers list must hold at
                // least 20 entries.
                MeshBuffer b = batchSprite.buffers.get(t);
                b.vertexCount   = 0;
                b.triangleCount = 0;
            }
        }

        public static synchronized void resolveMatches() {
            // Counts every ball marking in the pass below and can count the same ball more than
            // once; only whether it is above zero matters.
            int markCount = 0;
            // Set whenever any anchor picks a bonus kind, even if that bonus is later cancelled;
            // it decides whether plain matched balls fly toward a bonus.
            boolean bonusMade = false;
            for (int i = 0; i < balls.size(); i++) {
                anchorCell = balls.get(i);
                // State -1 is the probe marker left by hasPossibleMove; it is cleared first so those
                // balls count as idle for matching.
                if (anchorCell.state == -1) {
                    anchorCell.state = 0;
                }
            }
            for (int i = 0; i < balls.size(); i++) {
                anchorCell = balls.get(i);
                anchorCell.dropTarget = -1;
                if (anchorCell.state != 0) continue;
                // The same test is repeated in the effect pass. With cellBottom 400 and minSize
                // 40, a ball at posY 392 or lower is skipped and one at 393 is checked.
                if (anchorCell.posY <= Tile.cellBottom[anchorCell.column2] - Tile.minSize * 0.2f) continue;
                int kind = anchorCell.kind;
                int color = anchorCell.color;
                float fx = anchorCell.posX;
                float fy = anchorCell.posY;
                float tx = fx - Tile.minSize;
                int rowRun = 1;
                // Each scan walks cell by cell while hasBallAt matches kind and color; it leaves the
                // matching ball in candidateCell, which is why candidateCell is marked inside the
                // loop rather than a local.
                while (hasBallAt(tx, fy, kind, color)) { candidateCell.bounceFrames = 1; tx -= Tile.minSize; rowRun++; }
                tx = fx + Tile.minSize;
                while (hasBallAt(tx, fy, kind, color)) { candidateCell.bounceFrames = 1; tx += Tile.minSize; rowRun++; }
                float ty = fy - Tile.minSize;
                int columnRun = 1;
                while (hasBallAt(fx, ty, kind, color)) { candidateCell.bonusPoints = 1; ty -= Tile.minSize; columnRun++; }
                ty = fy + Tile.minSize;
                while (hasBallAt(fx, ty, kind, color)) { candidateCell.bonusPoints = 1; ty += Tile.minSize; columnRun++; }
                // This becomes 0 when any neighbour that joins the match has a kind2 that is not
                // negative. In that case the anchor may only keep a cross bonus (kind2 7).
                int bonusAllowed = 1;
                int j;
                for (j = 0; j < balls.size(); j++) {
                    candidateCell = balls.get(j);
                    // The anchor is skipped here; its own marks are cleared after the run test
                    // below.
                    if (candidateCell == anchorCell) continue;
                    // neighbours marked by the scans above join the match only if their line is long enough
                    if (candidateCell.bounceFrames == 1) {
                        // A ball marked by both scans is handled by the row test first, which
                        // clears both marks, so the column test then finds bonusPoints already at
                        // 0.
                        if (rowRun > 2) { if (candidateCell.kind2 > -1) bonusAllowed = 0; candidateCell.dropFlag = 1; candidateCell.bounceFrames = 0; candidateCell.bonusPoints = 0; markCount++; }
                        else { candidateCell.bounceFrames = 0; candidateCell.bonusPoints = 0; }
                    }
                    if (candidateCell.bonusPoints == 1) {
                        if (columnRun > 2) { if (candidateCell.kind2 > -1) bonusAllowed = 0; candidateCell.dropFlag = 1; candidateCell.bounceFrames = 0; candidateCell.bonusPoints = 0; markCount++; }
                        else { candidateCell.bounceFrames = 0; candidateCell.bonusPoints = 0; }
                    }
                }
                // rowRun and columnRun include the anchor itself, so a line of three (for example two
                // neighbours plus the anchor gives rowRun = 3) is the shortest that matches.
                if (rowRun <= 2 && columnRun <= 2) continue;
                anchorCell.dropFlag = 1;
                anchorCell.bounceFrames = 0;
                anchorCell.bonusPoints = 0;
                // Order matters: a line of five or more wins over a cross, a cross over a line of
                // four; for example rowRun = 3 and columnRun = 3 gives kind2 7, rowRun = 5 gives 10.
                if (rowRun > 4 || columnRun > 4) {
                    anchorCell.kind2 = 10;
                    bonusMade = true;
                } else if (rowRun > 2 && columnRun > 2) {
                    anchorCell.kind2 = 7;
                    bonusMade = true;
                } else if (rowRun > 3) {
                    anchorCell.kind2 = 8;
                    bonusMade = true;
                } else if (columnRun > 3) {
                    anchorCell.kind2 = 9;
                    bonusMade = true;
                } else {
                    anchorCell.kind2 = -1;
                }
                // A cross bonus (7) survives a neighbour's existing bonus, but lines of four or
                // five do not.
                if (!active || (bonusAllowed == 0 && anchorCell.kind2 != 7)) {
                    anchorCell.kind2 = -1;
                }
                markCount++;
            }
            // A bonus created at the moved ball is handed over to it from another ball of the same kind.
            for (int i = 0; i < balls.size(); i++) {
                anchorCell = balls.get(i);
                // Only a matched ball without a bonus that sits at cursor or pendingDrops can take
                // one over.
                if (anchorCell.dropFlag != 1 || (i != cursor && i != pendingDrops) || anchorCell.kind2 != -1) continue;
                for (int j = 0; j < balls.size(); j++) {
                    candidateCell = balls.get(j);
                    if (candidateCell == anchorCell) continue;
                    if (candidateCell.dropFlag != 1 || candidateCell.kind2 <= -1) continue;
                    // Every other matched ball of the same kind that holds a bonus is cleared in
                    // turn, and the anchor keeps the kind2 of the last one in list order.
                    if (candidateCell.kind == anchorCell.kind) {
                        anchorCell.kind2 = candidateCell.kind2;
                        candidateCell.kind2 = -1;
                    }
                }
            }
            int fromBonusIndex = -1;
            int toBonusIndex = -1;
            for (int i = 0; i < balls.size(); i++) {
                anchorCell = balls.get(i);
                if (anchorCell.dropFlag != 1 || anchorCell.kind2 <= -1) continue;
                // cursor is checked first, so if cursor and pendingDrops are the same index only
                // fromBonusIndex is set.
                if (i == cursor) { fromBonusIndex = i; continue; }
                if (i == pendingDrops) { toBonusIndex = i; continue; }
            }
            for (int i = 0; i < balls.size(); i++) {
                anchorCell = balls.get(i);
                if (anchorCell.dropFlag != 1 || anchorCell.kind2 != -1) continue;
                // If a ball's kind matches both bonus balls, the second assignment wins, so
                // toBonusIndex overrides fromBonusIndex.
                if (fromBonusIndex > -1 && i != fromBonusIndex) {
                    candidateCell = balls.get(fromBonusIndex);
                    if (candidateCell.kind == anchorCell.kind) {
                        anchorCell.dropTarget = fromBonusIndex;
                    }
                }
                if (toBonusIndex > -1 && i != toBonusIndex) {
                    candidateCell = balls.get(toBonusIndex);
                    if (candidateCell.kind == anchorCell.kind) {
                        anchorCell.dropTarget = toBonusIndex;
                    }
                }
            }
            cursor=-1; pendingDrops=-1;

            boolean fire = false;
            // pop_x and pop_y record the first matched ball processed in the loop below; that is
            // where the combo particle appears.
            float pop_x=0, pop_y=0;
            for (int i = 0; i < balls.size(); i++) {
                anchorCell = balls.get(i);
                if (anchorCell.dropFlag != 1) continue;
                if (anchorCell.posY <= Tile.cellBottom[anchorCell.column2] - Tile.minSize * 0.2f) continue;
                if (anchorCell.kind2 == -1) {
                    // A plain matched ball flies only when some bonus was made this call and its
                    // kind matched a bonus ball at cursor or pendingDrops; otherwise it goes to
                    // act(i, false).
                    if (bonusMade && anchorCell.dropTarget != -1) {
                        // flies to the bonus ball of its match
                        if      (anchorCell.kind == 0) { Tile.bmGem1Centre--;   GameLogic.dirty = true; }
                        else if (anchorCell.kind == 1) { Tile.bmBronzeCentre--; GameLogic.dirty = true; }
                        else if (anchorCell.kind == 2) { Tile.bmGemCentre--;    GameLogic.dirty = true; }
                        else if (anchorCell.kind == 7) { Tile.bmPairBrustActive--; GameLogic.dirty = true; }
                        else if (anchorCell.kind == 8 || anchorCell.kind == 9) { Tile.bmBallBonus--; GameLogic.dirty = true; }
                        else if (anchorCell.kind == 10) { Tile.bmBallSwaplineCentre--; GameLogic.dirty = true; }
                        if (!fire) { pop_x = anchorCell.posX; pop_y = anchorCell.posY; fire = true; }
                        candidateCell = balls.get(anchorCell.dropTarget);
                        // The flight goes from the ball's current position (saved as home) to the
                        // bonus ball's position, and state 5 keeps resetPositions from moving the
                        // ball back.
                        anchorCell.targetX = candidateCell.posX;
                        anchorCell.targetY = candidateCell.posY;
                        anchorCell.homeX = anchorCell.posX;
                        anchorCell.homeY = anchorCell.posY;
                        anchorCell.transform.setPosition(anchorCell.posX, anchorCell.posY);
                        anchorCell.state = 5;
                        anchorCell.dropTarget = -1;
                        anchorCell.checkNeighbours();
                        Tile.tapCell(anchorCell.posX, anchorCell.posY);
                        if (Tile.batCount > 0) Actor.killAt(anchorCell.posX, anchorCell.posY);
                    } else {
                        anchorCell.dropTarget = -1;
                        if (!fire) { pop_x = anchorCell.posX; pop_y = anchorCell.posY; fire = true; }
                        anchorCell.act(i, false);
                    }
                } else {
                    // The counters and effects below depend on the ball's current kind, before
                    // setShape gives it kind2; a ball that was already a special piece triggers
                    // its own effect here.
                    if      (anchorCell.kind == 0) { Tile.bmGem1Centre--;   GameLogic.dirty = true; }
                    else if (anchorCell.kind == 1) { Tile.bmBronzeCentre--; GameLogic.dirty = true; }
                    else if (anchorCell.kind == 2) { Tile.bmGemCentre--;    GameLogic.dirty = true; }

                    if (!fire) { pop_x = anchorCell.posX; pop_y = anchorCell.posY; fire = true; }

                    if (anchorCell.kind == 7) {
                        Tile.bmPairBrustActive--; GameLogic.dirty = true;
                        GameLogic.addScore(30);
                    } else if (anchorCell.kind == 8 || anchorCell.kind == 9) {
                        Tile.bmBallBonus--; GameLogic.dirty = true;
                        GameLogic.addScore(15);
                        GameLogic.soundPlayer.playDefault(4);
                        // A kind-8 piece sends two actors along its column, one to Tile.cellBottom
                        // and one to Tile.cellTop2. A kind-9 piece sends two along its row, to
                        // leftX and rightX.
                        if (anchorCell.kind == 8) {
                            bonusTimer = 14.0f;
                            new Actor(i, 0, 0, anchorCell.posX, anchorCell.posY, anchorCell.posX, Tile.cellBottom[anchorCell.column2]);
                            new Actor(i, 0, 0, anchorCell.posX, anchorCell.posY, anchorCell.posX, Tile.cellTop2[anchorCell.column2]);
                            new Actor(i, 1, 0, anchorCell.posX, anchorCell.posY, 0, 0);
                            new Actor(i, 1, 1, anchorCell.posX, anchorCell.posY, 0, 0);
                        } else {
                            bonusTimer = 10.0f;
                            new Actor(i, 0, 0, anchorCell.posX, anchorCell.posY, GameLogic.leftX, anchorCell.posY);
                            new Actor(i, 0, 0, anchorCell.posX, anchorCell.posY, GameLogic.rightX, anchorCell.posY);
                            new Actor(i, 1, 2, anchorCell.posX, anchorCell.posY, 0, 0);
                            new Actor(i, 1, 3, anchorCell.posX, anchorCell.posY, 0, 0);
                        }
                    } else if (anchorCell.kind == 10) {
                        Tile.bmBallSwaplineCentre--; GameLogic.dirty = true;
                        GameLogic.addScore(100);
                    }

                    // The ball becomes its bonus kind with the old kind as the second argument,
                    // then enters state 4 at its current position, scaled to 2.5 times its base
                    // size.
                    anchorCell.setShape(anchorCell.kind2, anchorCell.kind);
                    anchorCell.state = 4;
                    anchorCell.homeX = anchorCell.posX;
                    anchorCell.homeY = anchorCell.posY;
                    anchorCell.targetX = anchorCell.posX;
                    anchorCell.targetY = anchorCell.posY;
                    anchorCell.scale = anchorCell.baseSize * 2.5f;
                    anchorCell.transform.setScale(anchorCell.scale, anchorCell.scale, 1.0f);
                    anchorCell.transform.setPosition(anchorCell.posX, anchorCell.posY);
                    anchorCell.checkNeighbours();
                    Tile.tapCell(anchorCell.posX, anchorCell.posY);
                    if (Tile.batCount > 0) Actor.killAt(anchorCell.posX, anchorCell.posY);
                    GameLogic.soundPlayer.play(3, 0.8f);
                }
            }

            // Tile.updateTiles is called on every invocation, even when nothing matched.
            Tile.updateTiles();
            if (markCount > 0) {
                GameLogic.incrementCascadeDepth();
                // The combo sprite index is cascade depth minus one plus 32, so counts 3 to 8 use
                // sprites 34 to 39, inside the 43-slot array.
                if (fire && GameLogic.getCascadeDepth() > 2 && GameLogic.getCascadeDepth() < 9) {
                    Particle.spawn(27, GameLogic.sprites[GameLogic.getCascadeDepth() - 1 + 32], pop_x, pop_y, 0.0f, -1);
                    if (!GameLogic.isPanelOpen() && !GameLogic.isGameOver() && !GameLogic.isRunning()) {
                        if (alive) {
                            // Depth above 5 is checked first, so a depth of 6 or more plays sound
                            // 29 and a depth of exactly 5 plays sound 31.
                            if (GameLogic.getCascadeDepth() > 5)      { GameLogic.soundPlayer.playWithLoop(29, 1.0f, 1.0f, 3); alive = false; }
                            else if (GameLogic.getCascadeDepth() > 4) { GameLogic.soundPlayer.playWithLoop(31, 1.0f, 1.0f, 3); alive = false; }
                        }
                        if (GameLogic.getCascadeDepth() > 3 && falling) {
                            // Board.timers is indexed with currentLevel - 1, so currentLevel must be
                            // at least 1 here.
                            if (Board.timers[Tile.currentLevel - 1] > 0) {
                                cleared = true;
                                falling = false;
                            }
                        }
                    }
                }
                // If a kind-8 or kind-9 bonus fired in this call, bonusTimer is positive and this
                // call returns immediately.
                resetPositions();
            }
        }

        /**
         * Compares every pair of idle balls and treats two balls whose centres are less than a
         * quarter cell apart on both axes as overlapping.
         */
        public static void separateOverlaps(){
            for (int i = 0; i < balls.size(); i++) {
                anchorCell = balls.get(i);
                if (anchorCell.state != 0) continue;
                for (int j = 0; j < balls.size(); j++) {
                    candidateCell = balls.get(j);
                    // Each unordered pair is visited twice, once from each side, so act may run
                    // for both balls of a pair.
                    if (candidateCell == anchorCell || candidateCell.state != 0) continue;
                    if (!((candidateCell.posX > anchorCell.posX-Tile.minSize*0.25f && candidateCell.posX < anchorCell.posX+Tile.minSize*0.25f)
                          && (candidateCell.posY > anchorCell.posY-Tile.minSize*0.25f && candidateCell.posY < anchorCell.posY+Tile.minSize*0.25f)))
                        continue;
                    // A colour ball overlapping a special one is removed; among two colour
                    // balls the one with the lower index is removed, else the candidate goes.
                    if (anchorCell.kind <= 6 && candidateCell.kind > 6)
                        anchorCell.act(i, true);
                    else if (j > i && anchorCell.kind <= 6)
                        anchorCell.act(i, true);
                    else
                        candidateCell.act(j, true);
                }
            }
        }

        public static void finishBatch(){
            // The buffer count of 20 must match prepareBatch, or stale counts in later buffers
            // would be uploaded or left behind.
            for (int t = 0; t < 20; t++) {
                MeshBuffer b = batchSprite.buffers.get(t);
                // Only buffers that hold triangles are uploaded, skipping gem textures no gem uses.
                if (b.triangleCount <= 0) continue;
                b.uploadVertices();
                b.uploadUvs();
            }
        }

        public static synchronized void resetPositions(){
            // While bonusTimer is positive no ball is touched, dragging is not cleared, and
            // dropTarget values survive.
            if (bonusTimer > 0) return;
            dragging = false;
            for (int i = 0; i < balls.size(); i++) {
                current = balls.get(i);
                current.dropTarget = -1;
                // Balls that are flying (5), growing into a bonus (4) or already settled (7) keep
                // their position and state.
                if (current.state == 7 || current.state == 4 || current.state == 5) continue;
                current.state = 0;
                current.posX = current.homeX;
                current.posY = current.homeY;
                current.targetX = current.homeX;
                current.targetY = current.homeY;
            }
            for (int i = 0; i < balls.size(); i++) {
                current = balls.get(i);
                // Only balls that the first loop reset to 0 and that have no pending dropSteps get
                // a landing check.
                if (current.state != 0 || current.dropSteps != 0) continue;
                current.ceilingY = current.landingLimit(i);
                // destX is raised to at least 0.015 of a cell; with minSize 40 the minimum is 0.6.
                if (current.destX < Tile.minSize * 0.015f) current.destX = Tile.minSize * 0.015f;
                // The ball is moved up to ceilingY only when both its posY and ceilingY are below
                // cellBottom - minSize and posY is below ceilingY. For example, with cellBottom
                // 400 and minSize 40 the limit is 360, so posY 200 with ceilingY 300 becomes 300,
                // while posY 200 with ceilingY 370 is left alone.
                if (current.posY < Tile.cellBottom[current.column2] - Tile.minSize && current.ceilingY < Tile.cellBottom[current.column2] - Tile.minSize
                        && current.posY < current.ceilingY) {
                    current.posY = current.ceilingY;
                }
                // Every ball that reaches this point ends in state 7, so it is skipped by the
                // first loop of the next call and by the matching passes, which only look at state
                // 0.
                current.state = 7;
            }
        }

    }
}
