/*
 * Global state and rules for a tile-matching board: shared sprites, textures, timers, settings and
 * counters, plus two nested types that act on the board. Critter drives roaming pieces of type 16,
 * which step to a free neighbouring cell on one update call and crack the ice cell under them on
 * the next. It also handles hits on those pieces and blocker pieces of type 1. Ball creates board
 * pieces, fires special pieces and re-rolls the ordinary pieces when needed. Both types, and the
 * Cell code they call, use static scratch pointers such as Critter.current, Ball.current,
 * Ball.checked and Cell.current, which every loop overwrites, so no caller can rely on their value
 * after any of these methods returns.
 */
package game.board;

import java.util.ArrayList;

public class GameLogic {
    public static Sprite logoSprite;
    public static Sprite frameSprite;
    public static SoundPlayer sound;
    public static int moves;
    public static int combo;
    public static int cascadeDepth;
    public static Model cursorModel;
    public static Model highlightModel;
    public static int stage;
    public static String statusText;
    public static int state;
    public static int selectedIndex = -1;
    public static long lastTime;
    public static double animScale = 0.5;
    public static double alpha = 0.8;
    public static Sprite cursorImage;
    public static double timeLimit = 15.5;
    public static Sprite bubbleImage;
    public static long elapsedMs;
    public static Sprite barSprite;
    public static long startTime;
    public static Sprite coinSprite;
    public static double elapsed;
    public static Sprite backgroundSprite;
    public static Sprite iconSprite;
    public static Sprite buttonSprite;
    public static Hud hud;
    public static Sprite menuSprite;
    public static Sprite pauseSprite;
    public static Sprite playSprite;
    public static Sprite retrySprite;
    public static Sprite nextSprite;
    public static Sprite homeSprite;
    public static Sprite soundSprite;
    public static Sprite musicSprite;
    public static Sprite starSprite;
    public static Sprite lockSprite;
    /**
     * This reads timeLimit during static initialisation, so it gets 15.5 only because timeLimit is
     * declared above it. If the two lines were swapped, timeLeft would start at 0.0.
     */
    public static double timeLeft = GameLogic.timeLimit;
    public static boolean musicEnabled = true;
    public static boolean soundEnabled = true;
    public static boolean vibrationEnabled = true;
    public static boolean paused = false;
    public static String bestTimeText = "0.00";
    public static String lastTimeText = "0.00";
    public static String totalTimeText = "0.00";
    public static String averageTimeText = "0.00";
    public static int wave = 1;
    public static int level = 1;
    public static int coins = 0;
    public static int stars = 0;
    public static int hints = 0;
    public static int world = 1;
    public static int bonus = 0;
    public static float panelWidth = 80.0F;
    public static float tileSize = 16.0F;
    public static float clipX = 30.0F;
    public static float spacing = 20.0F;
    public static Sprite[] sprites = new Sprite[43];
    /**
     * The Ball constructor indexes this array by ball type, so every type a ball can take must be
     * below its length of 22.
     */
    public static Texture[] textures = new Texture[22];
    /**
     * Set whenever a crack count or the critter count changes in this class.
     */
    public static boolean statsChanged = false;
    public static boolean tutorialMode = false;
    /**
     * shuffle checks this so that it does not call finishLevel a second time while a level is
     * already ending.
     */
    public static boolean levelEnding = false;

    public static class Critter {
        public static boolean active;
        public static boolean blockersEnabled;
        /**
         * Scratch pointer that every loop in this class reassigns. update relies on restoring it
         * after its inner scan of other critters.
         */
        public static Critter current;
        public static ArrayList<Critter> critters = new ArrayList<>();
        /**
         * Flips between 0 and 1 on every update call: 0 is the move step and 1 is the attack step.
         */
        public static int phase = 0;
        public static boolean moved = false;
        /**
         * Set to true at the end of a move step and cleared by hitAt, so critters attack only
         * after a move step in which none of them was hit.
         */
        public static boolean canAttack = false;
        public boolean hasTarget;
        public boolean dying;
        /**
         * The code treats 16 as a roaming critter and 1 as a blocker, and removeGroup never
         * removes types 1, 12 and 14.
         */
        public int type;
        public int groupId;
        public int state;
        public Model model;
        public float red;
        public float green;
        public float blue;
        public float alpha;
        public float velocityY;
        public float posX;
        public float posY;
        public float screenX;
        public float screenY;
        public float scale;
        public float angle;
        /**
         * Destination chosen in the move step. Other critters treat it as taken from that moment,
         * before the critter gets there.
         */
        public float targetX;
        public float targetY;

        // Alternates between choosing a free neighbouring cell for each roaming critter
        // and letting the critters strike the cells they stand on.
        public static void update() {
            // update only ever clears this flag.
            moved = false;
            for (int index = 0; index < critters.size(); index++) {
                Critter.current = critters.get(index);
                Critter critter = Critter.current;
                // Only roaming critters that are neither dying nor already heading for a target
                // take part in either step.
                if (critter.type == 16 && !critter.hasTarget && !critter.dying) {
                    if (phase == 0) {
                        // attempt is the highest cell layer a destination may have. Pass 0 accepts
                        // only cells where layerAt returns 0 or less, and later passes accept
                        // higher layers, so lower cells win when both are free. A success sets
                        // attempt to 4, which ends this loop.
                        for (int attempt = 0; attempt < 4; attempt++) {
                            // The starting direction is random. Each failed try turns it to the
                            // next value, wrapping from 3 back to 0, so four tries cover every
                            // direction once. Directions 0 and 1 move y by minus or plus one tile,
                            // and 2 and 3 move x by minus or plus one tile.
                            int direction = MathUtil.randomInt(0, 3);
                            if (direction > 3) {
                                direction = 0;
                            }
                            // Clearing the flag lets the while loop below run at least once.
                            Critter.current.hasTarget = false;
                            int tries = 0;
                            while (true) {
                                Critter mover = Critter.current;
                                if (mover.hasTarget || tries >= 4) {
                                    break;
                                }
                                // For a direction outside 0 to 3 the block exits early and keeps
                                // the previous target unchanged.
                                pickTarget: {
                                    float newY;
                                    if (direction == 0) {
                                        mover.targetX = mover.posX;
                                        newY = mover.posY - Cell.tileSize;
                                    } else if (direction == 1) {
                                        mover.targetX = mover.posX;
                                        newY = mover.posY + Cell.tileSize;
                                    } else {
                                        float newX;
                                        if (direction == 2) {
                                            newX = mover.posX - Cell.tileSize;
                                        } else {
                                            if (direction != 3) {
                                                break pickTarget;
                                            }
                                            newX = mover.posX + Cell.tileSize;
                                        }
                                        mover.targetX = newX;
                                        mover = Critter.current;
                                        newY = mover.posY;
                                    }
                                    mover.targetY = newY;
                                }
                                Critter candidate = Critter.current;
                                // A candidate is accepted only if it lies on the board and its
                                // layer is within the current pass's limit.
                                if (Cell.contains(candidate.targetX, candidate.targetY)
                                        && Cell.layerAt(Critter.current.targetX, Critter.current.targetY) <= attempt) {
                                    Critter chosen = Critter.current;
                                    float destX = chosen.targetX;
                                    float destY = chosen.targetY;
                                    int ballType = Ball.typeAt(destX, destY);
                                    boolean occupied;
                                    // Ball types 16 and 19 at the destination mark the cell as
                                    // occupied straight away, without scanning the other critters.
                                    if (ballType != 16 && ballType != 19) {
                                        int other = 0;
                                        // A cell is taken if another living roaming critter stands
                                        // on it or is heading for it, within a quarter tile. For
                                        // example, with tileSize 40 any critter closer than 10
                                        // units counts.
                                        while (true) {
                                            if (other >= critters.size()) {
                                                occupied = false;
                                                break;
                                            }
                                            if (other != index) {
                                                Critter.current = critters.get(other);
                                                Critter neighbour = Critter.current;
                                                if (neighbour.type == 16 && !neighbour.dying) {
                                                    if (MathUtil.distance(neighbour.posX, neighbour.posY, destX, destY) < Cell.tileSize * 0.25F) {
                                                        occupied = true;
                                                        break;
                                                    }
                                                    if (MathUtil.distance(neighbour.targetX, neighbour.targetY, destX, destY) < Cell.tileSize * 0.25F) {
                                                        occupied = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            other++;
                                        }
                                        // The scan above moved Critter.current to other critters.
                                        // This line puts it back on the mover, because the lines
                                        // that follow read it as the mover.
                                        Critter.current = critters.get(index);
                                    } else {
                                        occupied = true;
                                    }
                                    if (!occupied) {
                                        Critter.current.hasTarget = true;
                                        // Setting attempt to 4 and breaking out of the while loop
                                        // means the outer loop's increment ends it too, so one
                                        // target is chosen per critter.
                                        attempt = 4;
                                        break;
                                    }
                                    // Turn to the next direction and spend one of the four tries.
                                    if (++direction > 3) {
                                        direction = 0;
                                    }
                                } else if (++direction > 3) {
                                    direction = 0;
                                }
                                tries++;
                            }
                        }
                    } else if (canAttack) {
                        GameLogic.sound.playRandom(10, 0.75F, 1.25F);
                        Critter.current.scale = Cell.tileSize * 0.8F;
                        Critter attacker = Critter.current;
                        // The strike point is the critter's screen position. The loop hits the
                        // first cell whose square, extent wide, strictly contains that point.
                        float hitX = attacker.screenX;
                        float hitY = attacker.screenY;
                        if (Cell.hasIce) {
                            for (int cellIndex = 0; cellIndex < Cell.cells.size(); cellIndex++) {
                                Cell.current = Cell.cells.get(cellIndex);
                                Cell cell = Cell.current;
                                float centerX = cell.centerX;
                                float half = cell.extent * 0.5F;
                                if (hitX > centerX - half && hitX < centerX + half) {
                                    float centerY = cell.centerY;
                                    if (hitY > centerY - half && hitY < half + centerY) {
                                        int hits = cell.hits;
                                        boolean damaged;
                                        // Cracks stop at 3 hits. Only a cell's first hit adds to
                                        // the cracked counters, and a cell already at 3 is left
                                        // unchanged.
                                        if (hits < 3) {
                                            if (hits == 0) {
                                                Cell.crackedCount++;
                                                Cell.totalCracked++;
                                                GameLogic.statsChanged = true;
                                            }
                                            Cell.hitsChanged = true;
                                            Cell.current.hits++;
                                            damaged = true;
                                        } else {
                                            damaged = false;
                                        }
                                        if (damaged) {
                                            // Select the crack frame from a 3x3 atlas.
                                            Mesh mesh = Cell.scene.meshes.get(2);
                                            float hitLevel = Cell.current.hits;
                                            // For example, hits 1 gives u = 0.333 and v = 0; hits
                                            // 2 gives u = 0.667 and v = 0; hits 3 gives u of about
                                            // 0 and v = 0.333, which is the first frame of the
                                            // second row.
                                            float u = hitLevel * 0.33333334F % 1.0F;
                                            double floor = Math.floor(hitLevel / 3.0F);
                                            double third = 0.33333334F;
                                            float v = (float) (floor * third);
                                            // Each cell owns 8 floats in mesh 2's uv array, a u,v
                                            // pair for each of four corners. It also owns 12
                                            // vertex floats, three per corner, of which x and y
                                            // sit at offsets 0/1, 3/4, 6/7 and 9/10.
                                            int uvIndex = cellIndex * 8;
                                            Cell.uvsDirty = true;
                                            float[] uvs = mesh.uvs;
                                            // The corners are written in the order top-left,
                                            // top-right, bottom-right, bottom-left of the chosen
                                            // one-third-sized frame.
                                            uvs[uvIndex] = u;
                                            uvs[uvIndex + 1] = v;
                                            float uRight = u + 0.33333334F;
                                            uvs[uvIndex + 2] = uRight;
                                            uvs[uvIndex + 3] = v;
                                            uvs[uvIndex + 4] = uRight;
                                            float vBottom = v + 0.33333334F;
                                            uvs[uvIndex + 5] = vBottom;
                                            uvs[uvIndex + 6] = u;
                                            uvs[uvIndex + 7] = vBottom;
                                            int vertexIndex = cellIndex * 12;
                                            Cell hitCell = Cell.current;
                                            if (hitCell.hits == 0) {
                                                if (!hitCell.covered) {
                                                    // Collapse the quad to a single point.
                                                    float[] vertices = mesh.vertices;
                                                    vertices[vertexIndex] = hitCell.centerX;
                                                    float screenHeight = Screen.height;
                                                    Cell target = Cell.current;
                                                    // screenHeight cancels out here, so every corner
                                                    // gets x = centerX and y = -centerY, which makes the
                                                    // quad a single point.
                                                    float y = screenHeight - target.centerY - screenHeight;
                                                    vertices[vertexIndex + 1] = y;
                                                    float x = target.centerX;
                                                    vertices[vertexIndex + 3] = x;
                                                    vertices[vertexIndex + 4] = y;
                                                    vertices[vertexIndex + 6] = x;
                                                    vertices[vertexIndex + 7] = y;
                                                    vertices[vertexIndex + 9] = x;
                                                    vertexIndex += 10;
                                                    vertices[vertexIndex] = y;
                                                    target.covered = true;
                                                    Cell.verticesDirty = true;
                                                }
                                            } else if (hitCell.covered) {
                                                // Restore the full quad around the cell centre.
                                                float[] vertices = mesh.vertices;
                                                vertices[vertexIndex] = hitCell.centerX - Cell.tileSize * 0.5F;
                                                float screenHeight = Screen.height;
                                                Cell target = Cell.current;
                                                // For example, with centerX 100, centerY 50,
                                                // screenHeight 800 and tileSize 40, flippedY is 750,
                                                // top is -30 and bottom is -70. The corners become
                                                // (80,-30), (120,-30), (120,-70) and (80,-70).
                                                float flippedY = screenHeight - target.centerY;
                                                float halfTile = Cell.tileSize * 0.5F;
                                                float top = halfTile + flippedY - screenHeight;
                                                vertices[vertexIndex + 1] = top;
                                                float x = target.centerX;
                                                float right = halfTile + x;
                                                vertices[vertexIndex + 3] = right;
                                                vertices[vertexIndex + 4] = top;
                                                vertices[vertexIndex + 6] = right;
                                                float bottom = flippedY - halfTile - screenHeight;
                                                vertices[vertexIndex + 7] = bottom;
                                                vertices[vertexIndex + 9] = x - halfTile;
                                                vertexIndex += 10;
                                                vertices[vertexIndex] = bottom;
                                                target.covered = false;
                                                Cell.verticesDirty = true;
                                            }
                                        }
                                        // Only the first cell that contains the strike point is
                                        // processed, so one attack damages at most one cell.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Attacks are enabled only after a move step. hitAt can clear this flag before the
            // attack step runs.
            if (phase == 0) {
                canAttack = true;
            }
            phase = 1 - phase;
        }

        public static int getState(Critter critter) {
            return critter.state;
        }

        /**
         * Returns the value it stores, so the call can be used inside an expression.
         */
        public static int setState(Critter critter, int state) {
            critter.state = state;
            return state;
        }

        /**
         * Kills every living roaming critter whose posX and posY are each strictly within a
         * quarter tile of (x, y). Each kill adds 100 points, plays sound 33 and marks the critter
         * dying. It also gives it an upward velocity of 0.4 tile (-16 for tileSize 40), lowers
         * Cell.critterCount and blocks the next attack step.
         */
        public static void hitAt(float x, float y) {
            for (int index = 0; index < critters.size(); index++) {
                Critter.current = critters.get(index);
                Critter critter = Critter.current;
                if (critter.type == 16 && !critter.dying) {
                    float posX = critter.posX;
                    float tile = Cell.tileSize;
                    if (posX > x - tile * 0.25F) {
                        Critter target = Critter.current;
                        if (target.posX < tile * 0.25F + x) {
                            float posY = target.posY;
                            if (posY > y - tile * 0.25F && posY < tile * 0.25F + y) {
                                GameLogic.addScore(100);
                                GameLogic.sound.play(33);
                                Critter hit = Critter.current;
                                hit.dying = true;
                                hit.velocityY = -(Cell.tileSize * 0.4F);
                                Cell.critterCount--;
                                GameLogic.statsChanged = true;
                                canAttack = false;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Removes every critter in the group except types 1, 12 and 14, and drops each removed
         * critter's model from the renderer before taking it out of the list.
         */
        public static void removeGroup(int groupId) {
            for (int index = 0; index < critters.size(); index++) {
                Critter.current = critters.get(index);
                Critter critter = Critter.current;
                int type = critter.type;
                if (type != 1 && type != 12 && type != 14 && critter.groupId == groupId) {
                    Renderer.remove(critter.model);
                    critters.remove(index);
                    Critter.current = null;
                    // Steps back after a removal, because the next critter has shifted into this
                    // index and would otherwise be skipped.
                    index--;
                }
            }
        }

        /**
         * Tints the most recently added critter, then copies the first three channels of the
         * model's resulting tint into red, green and blue. An empty list makes the get call throw,
         * and the null check covers only a null entry.
         */
        public static void tintLast(int color) {
            ArrayList<Critter> list = critters;
            Critter.current = list.get(list.size() - 1);
            Critter last = Critter.current;
            if (last == null) {
                return;
            }
            last.model.setTint(1, color);
            Critter tinted = Critter.current;
            float[] tint = tinted.model.tint;
            tinted.red = tint[0];
            tinted.green = tint[1];
            tinted.blue = tint[2];
        }

        /**
         * Always false while blockersEnabled is off. Otherwise the point is blocked if it lies
         * strictly within 0.8 tile of any type-1 critter's screen position on both axes. For
         * example, with tileSize 40 and a blocker at (200, 300), x must fall between 168 and 232.
         */
        public static boolean isBlockedAt(float x, float y) {
            if (!blockersEnabled) {
                return false;
            }
            for (int index = 0; index < critters.size(); index++) {
                Critter.current = critters.get(index);
                Critter critter = Critter.current;
                if (critter.type == 1) {
                    float screenX = critter.screenX;
                    float tile = Cell.tileSize;
                    if (x > screenX - tile * 0.8F) {
                        Critter blocker = Critter.current;
                        if (x < tile * 0.8F + blocker.screenX) {
                            float screenY = blocker.screenY;
                            if (y > screenY - tile * 0.8F && y < tile * 0.8F + screenY) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
    }

    public static class Ball {
        public static float offsetX;
        public static float offsetY;
        public static int columns;
        public static int rows;
        public static int count;
        public static boolean busy;
        public static float speed;
        public static int selectedColumn;
        public static int selectedRow;
        public static int comboCount;
        public static float dragX;
        public static float dragY;
        public static float dragDistance;
        public static boolean canSwap = true;
        public static boolean canDrop = true;
        public static boolean swapping;
        public static boolean falling;
        public static boolean checkMatches = true;
        public static Model selectionModel;
        /**
         * Scratch pointer used by triggerSpecial; shuffle uses checked in the same way.
         */
        public static Ball current;
        public static Ball selected;
        public static Ball partner;
        public static Ball lastMoved;
        public static Ball checked;
        public static Ball hinted;
        public static int hintColumn;
        public static int hintRow;
        public static final int[] lightColors = {-49602, -18360, -6488222, -11759617, -37320, -5356033, -3478044};
        public static final int[] darkColors = {-65536, -8960, -12255488, -16759553, -48128, -2293505, -3478044};
        public static ArrayList<Ball> balls = new ArrayList<>();
        public static boolean locked = false;
        /**
         * In shuffle this value replaces neighbour types 7 to 9 before they are compared with a
         * ball's type.
         */
        public static int wildType = -1;
        public static int lastType = -1;
        /**
         * Counts the nested shuffle calls since the last shuffle(true).
         */
        public static int shuffleAttempts = 0;
        public static boolean noMoves = false;
        public static float noMovesTimer = 0.0F;
        public static boolean firstMove = true;
        public static boolean gameOver = false;
        public static int moveCounter = 0;
        public static boolean paused = false;
        public static boolean won = false;
        public static boolean lost = false;
        public static float fade = 0.0F;
        public static boolean restarting = false;
        public int color;
        public int targetRow;
        public float scaleBoost;
        public float velocityX;
        public float velocityY;
        public float scale;
        public float alpha;
        public float shakeX;
        public float shakeY;
        public int points = 0;
        public int hops = 0;
        public int delay = 0;
        public int ticks = 0;
        public int linkedIndex = -1;
        public float posX;
        public float posY;
        public float targetX;
        public float targetY;
        public float startX;
        public float startY;
        public int type;
        public int matchGroup;
        public int specialType;
        public boolean matched;
        public boolean removing;
        public int frame;
        public float blinkDelay;
        public float animPhase;
        public float animTime;
        public Model model;
        public int column;
        public int targetColumn;
        public int state;
        public int dropCount;
        public float rotation;

        /**
         * The spawn point becomes the current, target and start positions. The ball gets a random
         * type and animation frame, and a model textured by its type. The constructor adds the
         * ball to balls itself, so creating one puts it on the board list.
         */
        public Ball(float posX, float posY) {
            this.posX = posX;
            this.posY = posY;
            float x = targetX = this.posX;
            float y = targetY = this.posY;
            startX = x;
            startY = y;
            type = MathUtil.randomInt(0, Cell.maxType + 1);
            matchGroup = -1;
            specialType = -1;
            matched = false;
            removing = false;
            frame = MathUtil.randomInt(0, 16);
            // Only balls that start on frame 0 get a blink delay, a random value from 0 to 60; all
            // others get 0.
            if (frame == 0) {
                blinkDelay = MathUtil.randomFloat(0.0F, 60.0F);
            } else {
                blinkDelay = 0.0F;
            }
            animPhase = MathUtil.randomFloat(0.0F, 2.0F);
            animTime = 0.0F;
            model = Model.create(null, GameLogic.textures[type]);
            model.setFrame(frame, 4);
            refreshModel();
            model.layer = 1;
            column = Cell.columnOf(this.posX);
            targetColumn = -1;
            state = 0;
            dropCount = 0;
            rotation = 0.0F;
            balls.add(this);
        }

        // Explodes the first idle special ball (types 7 to 10).
        public static boolean triggerSpecial() {
            boolean found = false;
            for (int index = 0; index < balls.size(); index++) {
                current = balls.get(index);
                Ball ball = current;
                if (ball.state == 0) {
                    int type = ball.type;
                    if (type > 6 && type < 11) {
                        ball.explode(index, false);
                        return true;
                    }
                }
            }
            return found;
        }

        // Re-rolls the ordinary balls until the board has no ready match but a possible move;
        // gives up and ends the level after 40 attempts.
        public static void shuffle(boolean reset) {
            // shuffle(true) starts a new count. Each retry increments it, and past 40 the level
            // ends with finishLevel(1) unless it is already ending. In tutorial mode this cap does
            // not apply and retries continue.
            if (reset) {
                shuffleAttempts = 0;
            } else {
                shuffleAttempts++;
                if (shuffleAttempts > 40 && !GameLogic.tutorialMode) {
                    if (!GameLogic.levelEnding) {
                        GameLogic.finishLevel(1);
                    }
                    return;
                }
            }
            float[] neighbours = new float[4];
            // Every ordinary ball below type 7 gets a new type and loses its scale boost. Special
            // balls keep their type and place.
            for (int index = 0; index < balls.size(); index++) {
                checked = balls.get(index);
                Ball ball = checked;
                if (ball.type < 7) {
                    ball.setType(-1, -1);
                    checked.scaleBoost = 0.0F;
                }
            }
            // Only when the new layout already contains a match does each ordinary ball look at
            // its four neighbours one tile away and change its own type to break a line of three.
            if (hasMatches()) {
                for (int index = 0; index < balls.size(); index++) {
                    checked = balls.get(index);
                    if (checked.type < 7) {
                        // Neighbour lookups are taken around the ball being re-rolled.
                        Ball origin = checked;
                        neighbours[0] = typeAt(origin.posX, origin.posY - Cell.tileSize);
                        if (neighbours[0] > 6.0F && neighbours[0] < 10.0F) {
                            neighbours[0] = wildType;
                        }
                        Ball below = checked;
                        neighbours[1] = typeAt(below.posX, below.posY + Cell.tileSize);
                        if (neighbours[1] > 6.0F && neighbours[1] < 10.0F) {
                            neighbours[1] = wildType;
                        }
                        neighbours[2] = typeAt(checked.posX - Cell.tileSize, checked.posY);
                        if (neighbours[2] > 6.0F && neighbours[2] < 10.0F) {
                            neighbours[2] = wildType;
                        }
                        neighbours[3] = typeAt(checked.posX + Cell.tileSize, checked.posY);
                        if (neighbours[3] > 6.0F && neighbours[3] < 10.0F) {
                            neighbours[3] = wildType;
                        }
                        float up = neighbours[0];
                        int type = checked.type;
                        boolean changed;
                        // If the balls above and below share the type, it moves to the next type,
                        // wrapping past Cell.maxType to 0. For example, with maxType 5, type 5
                        // becomes 0. The left/right test then runs on the type that may already
                        // have changed.
                        if (up == type && neighbours[1] == type) {
                            int next = checked.type + 1;
                            if (next > Cell.maxType) {
                                next = 0;
                            }
                            checked.type = next;
                            changed = true;
                        } else {
                            changed = false;
                        }
                        float left = neighbours[2];
                        int newType = checked.type;
                        if (left == newType && neighbours[3] == newType) {
                            int next = checked.type + 1;
                            if (next > Cell.maxType) {
                                next = 0;
                            }
                            checked.type = next;
                            changed = true;
                        }
                        // setType is applied only to balls whose type changed, so the model is
                        // updated to show the new type.
                        if (changed) {
                            Ball ball = checked;
                            ball.setType(ball.type, -1);
                        }
                    }
                }
            }
            boolean retried;
            // A layout with no possible move is shuffled again. The match test below runs after
            // that nested call returns, so one frame of shuffle can retry twice.
            if (!hasPossibleMove()) {
                shuffle(false);
                retried = true;
            } else {
                retried = false;
            }
            if (hasMatches()) {
                shuffle(false);
                retried = true;
            }
            // The no-moves notice appears only on a shuffle that succeeded without retrying, and
            // only while cascadeDepth < Tile.targetScore. Outer frames of the recursion also skip
            // the notice, because retried is true for them.
            if (!retried && GameLogic.cascadeDepth < Cell.targetScore) {
                GameLogic.hud.show(1, 1);
                noMoves = true;
                noMovesTimer = 15.0F;
            }
        }
    }
}
