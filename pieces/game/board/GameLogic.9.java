/*
 * Holds the game's global state in static fields and defines the board gem. Its destroy method
 * takes a gem out of play and reuses the same object as a new gem falling back into its column.
 * destroy reads and writes shared goal counters in Board, static Piece fields (sound throttles,
 * shake strength, scratch references) and GameLogic's score and goalsChanged flag. Special gem
 * types either change into another type in place and return early, or set off area effects (blast,
 * row or column rockets, colour lightning) that may destroy other gems in the shared pieces list
 * before this gem is reset and given a drop target.
 */
package game.board;

import java.util.ArrayList;

/**
 * Shared game state and the gems of the board.
 */
public class GameLogic {

    public static Texture bgSprite;
    public static SoundPlayer soundPlayer;
    public static int screenWidth;
    public static int screenHeight;
    public static int frameCount;
    public static Model ballTransform;
    public static Model barSprite;
    public static Model background;
    public static float scrollOffset;
    public static int gameState;
    public static int selectedLevel;
    public static String levelName;
    public static int cascadeDepth;
    public static Model panelModel;
    public static long lastFrameTime;
    public static float fadeRate = 0.5F;
    public static long startTime;
    public static double alpha = 0.8;
    public static Texture goalsPanelTex;
    public static double speedFactor = 15.5;
    public static float leftX;
    public static Texture backSprite;
    public static float rightX;
    public static long pauseTime;
    public static double elapsed;
    public static Texture backgroundSprite;
    public static int bestScore;
    public static Texture cloudSprite;
    public static Texture bubbleImage;
    public static Texture shopPanelTex;
    public static Texture burstSprite;
    public static Texture arrowImage;
    public static Texture dotImage;
    public static Texture cannonImage;
    public static Texture bgImage;
    public static Texture cursorImage;
    public static Texture coinsPanelTex;
    public static Texture bannerImage;
    public static Texture barImage;
    /**
     * Static fields start up in textual order, so this copies speedFactor's 15.5 only because
     * speedFactor is declared above; if the two lines swapped places, baseSpeed would get 0.0.
     */
    public static double baseSpeed = GameLogic.speedFactor;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    public static String statusText = "0.00";
    public static String price250 = "0.00";
    public static String price1000 = "0.00";
    public static String price5000 = "0.00";
    public static int difficulty = 1;
    public static int combo = 0;
    public static int chain = 0;
    public static int turnCount = 0;
    public static float panelHeight = 80.0F;
    public static float tileSize = 16.0F;
    public static float timeBar = 30.0F;
    public static float spacing = 20.0F;
    public static float buttonScale = 0.5F;
    public static String message = "";
    /**
     * destroy reads entries 0 to 30 of this array by fixed index.
     */
    public static Texture[] sprites = new Texture[43];
    /**
     * destroy sets this to true whenever it lowers a level goal counter (colour, bomb, rocket,
     * lightning, stone or item counts).
     */
    public static boolean goalsChanged = false;

    /**
     * A gem on the board.
     */
    public static class Piece {
        public static float touchX;
        public static float touchY;
        public static int moveCount;
        public static int comboCount;
        /**
         * destroy sets this to 100 on every call that gets past its opening checks.
         */
        public static float idleTimer;
        /**
         * destroy only increments this, and only while it is below 3, and plays the matching sound
         * in the same step. Once it reaches 3, type 16 and 19 gems are destroyed silently.
         */
        public static int zapSoundCount;
        /**
         * Works like zapSoundCount, but for the sound played when a type 12 gem is destroyed.
         */
        public static int sparkSoundCount;
        /**
         * A plain gem's pop sound plays only while this is negative, and playing it sets the value
         * back to 0.2.
         */
        public static float popCooldown;
        public static float hintTimer;
        public static boolean inputEnabled = true;
        public static boolean hintsEnabled = true;
        /**
         * Used only when a recycled gem has nextType -1: the gem becomes type 17 instead, and the
         * flag is cleared so it applies to one gem.
         */
        public static boolean spawnSpecialNext;
        public static boolean swapping;
        public static Piece template;
        public static Piece selected;
        /**
         * destroy overwrites this as a scratch reference during lightning target selection.
         */
        public static Piece other;
        /**
         * Scratch reference overwritten by every blast scan. Nested destroy calls write to it too,
         * which is why the blast loop copies it into a local straight away.
         */
        public static Piece neighbor;
        public static int fallingCount;
        /**
         * Seven ARGB colours. destroy indexes this array by the gem type in its plain-gem branch
         * to tint the pop particles.
         */
        public static final int[] lightColors = {-49602, -18360, -6488222, -11759617, -37320, -5356033, -3478044};
        public static final int[] baseColors = {-65536, -8960, -12255488, -16759553, -48128, -2293505, -3478044};
        /**
         * The index that destroy receives and passes to Effect refers to a position in this list.
         */
        public static ArrayList<Piece> pieces = new ArrayList<>();
        public static int pickedIndex = -1;
        public static int swapIndex = -1;
        public static int cascadeCount = 0;
        public static boolean shuffling = false;
        /**
         * When false, destroy skips some of the particles it would otherwise spawn; sounds, goal
         * counts and scoring are unchanged.
         */
        public static boolean fullEffects = true;
        public static boolean stoneActive = false;
        /**
         * destroy sets this to 14 for a type 8 gem, 12 for a bomb and 10 for a type 9 gem. Type 17
         * only raises it to 10 and never lowers a larger value.
         */
        public static float shakeStrength = 0.0F;
        /**
         * destroy resets this to -1 whenever it clears the gem's swap state.
         */
        public int swapTarget;
        /**
         * Set to 1 with triggerTimer 10 when a bomb lies inside another bomb's blast. The second
         * bomb then waits instead of being destroyed inside the first one's scan.
         */
        public int triggered;
        public float scale;
        public float fullScale;
        public float triggerTimer;
        /**
         * A nonzero value keeps the gem out of blast and lightning scans. Lightning sets it to 1
         * with a timer of 25.
         */
        public float chainHitTimer;
        public float fallSpeed;
        /**
         * Set by computeDropY at the end of every destroy that recycles the gem.
         */
        public float targetY;
        public int state = 0;
        public int swapDx = 0;
        public int swapDy = 0;
        public int swapStep = 0;
        public float posX;
        public float posY;
        public float startX;
        public float startY;
        public float lastX;
        public float lastY;
        /**
         * Some values are negative. A bomb sets its own type to -7 while its blast scans
         * neighbours, and an item gem is turned into -14 in place. ±14 and ±15 are treated as
         * indestructible by a non-quiet destroy.
         */
        public int type;
        /**
         * For types 7 to 10 this field, not type, decides which colour goal a destroyed special
         * counts toward and whether lightning matches it.
         */
        public int color;
        /**
         * -1 means no preset successor: the recycled gem becomes type 17 if spawnSpecialNext is
         * set, otherwise setType(-1, -1) is called.
         */
        public int nextType;
        public int layer;
        public Model sprite;
        public int column;
        /**
         * Index in pieces of the gem a lightning gem is paired with, or -1. It chooses the
         * lightning target colour and is cleared back to -1 by destroy.
         */
        public int linkedIndex;
        public int chainHit;
        /**
         * While this is 1, a non-quiet destroy returns at once. Quiet calls ignore it.
         */
        public int locked;
        public float lockTimer;

        /**
         * Destroys the gem and releases it again above its column.
         * With quiet = true, the effects and the level goals' counts are skipped.
         */
        public final void destroy(int index, boolean quiet) {
            // With respawned gems placed one cell above columnTop, a smaller Y is higher up. A gem
            // more than 1.5 cells above the top is not destroyed; it only has chainHit cleared so
            // scans can hit it again. Example: cellSize 40 and columnTop 100 reject any posY below
            // 40.
            if (this.posY < Board.columnTop[column] - Board.cellSize * 1.5F) {
                chainHit = 0;
                return;
            }
            // The lock, the indestructible types and states 4 and 5 each stop only a non-quiet
            // call. A quiet call destroys the gem regardless of all three.
            if (!quiet && locked == 1) {
                return;
            }
            if (!quiet) {
                if (type == 14 || type == 15 || type == -14 || type == -15) {
                    return;
                }
            }
            if (!quiet) {
                if (state == 4 || state == 5) {
                    return;
                }
            }
            // Pending effects tied to this index are cleared, except for the indestructible types
            // and type 17.
            if (type != 14 && type != 15 && type != -14 && type != -15 && type != 17) {
                Effect.clearFor(index);
            }
            if (type == 11) {
                stoneActive = false;
            }
            // A plain gem of type 0, 1 or 2, or a special of type 7 to 10 whose color is 0, 1 or
            // 2, lowers the red, yellow or green goal and also its own special counter. Any other
            // special lowers only its own counter. Example: type 8 with color 1 lowers yellowLeft
            // and rocketsLeft; type 7 with color 4 lowers only bombsLeft.
            if (!quiet) {
                if (type != 0 && (type <= 6 || type >= 11 || color != 0)) {
                    if (type != 1 && (type <= 6 || type >= 11 || color != 1)) {
                        if (type != 2 && (type <= 6 || type >= 11 || color != 2)) {
                            if (type == 7) {
                                Board.bombsLeft--;
                                GameLogic.goalsChanged = true;
                            } else if (type != 8 && type != 9) {
                                if (type == 10) {
                                    Board.lightningLeft--;
                                    GameLogic.goalsChanged = true;
                                } else if (type == 11) {
                                    Board.stonesLeft--;
                                    GameLogic.goalsChanged = true;
                                }
                            } else {
                                Board.rocketsLeft--;
                                GameLogic.goalsChanged = true;
                            }
                        } else {
                            Board.greenLeft--;
                            GameLogic.goalsChanged = true;
                            if (type != 7) {
                                if (type != 8 && type != 9) {
                                    if (type == 10) {
                                        Board.lightningLeft--;
                                    }
                                } else {
                                    Board.rocketsLeft--;
                                }
                            } else {
                                Board.bombsLeft--;
                            }
                        }
                    } else {
                        Board.yellowLeft--;
                        GameLogic.goalsChanged = true;
                        if (type != 7) {
                            if (type != 8 && type != 9) {
                                if (type == 10) {
                                    Board.lightningLeft--;
                                }
                            } else {
                                Board.rocketsLeft--;
                            }
                        } else {
                            Board.bombsLeft--;
                        }
                    }
                } else {
                    Board.redLeft--;
                    GameLogic.goalsChanged = true;
                    if (type != 7) {
                        if (type != 8 && type != 9) {
                            if (type == 10) {
                                Board.lightningLeft--;
                            }
                        } else {
                            Board.rocketsLeft--;
                        }
                    } else {
                        Board.bombsLeft--;
                    }
                }
            }
            idleTimer = 100.0F;
            int respawnMode;
            int points;
            if (!quiet) {
                // A type 13 gem is not removed. It becomes type 12, keeps its colour, locks for 30
                // and returns with no score or recycling. While the lock stays 1, the next
                // non-quiet destroy stops at the lock check.
                if (type == 13) {
                    GameLogic.soundPlayer.play(14);
                    Particle.spawn(18, GameLogic.sprites[20],
                            this.posX - Board.cellSize * 0.25F, this.posY - Board.cellSize * 0.25F, 0.0F, -1);
                    Particles.spawn(18, GameLogic.sprites[20], Board.cellSize * 0.25F + this.posX,
                            Board.cellSize * 0.25F + this.posY, 0.0F, -1);
                    Particles.spawn(18, GameLogic.sprites[21], this.posX - Board.cellSize * 0.25F,
                            Board.cellSize * 0.25F + this.posY, 0.0F, -1);
                    Particle.spawn(18, GameLogic.sprites[21],
                            Board.cellSize * 0.25F + this.posX, this.posY - Board.cellSize * 0.25F, 0.0F, -1);
                    Particles.spawn(1, GameLogic.sprites[9], this.posX, this.posY, 0.0F, -1);
                    setType(12, color);
                    locked = 1;
                    lockTimer = 30.0F;
                    return;
                }
                // A type 19 gem likewise turns into a locked type 16 and returns early, with the
                // zap sound limited by zapSoundCount.
                if (type == 19) {
                    if (zapSoundCount < 3) {
                        GameLogic.soundPlayer.play(10);
                        zapSoundCount++;
                    }
                    Particle.spawn(20, GameLogic.sprites[29],
                            this.posX - Board.cellSize * 0.25F, this.posY - Board.cellSize * 0.25F, 0.0F, -1);
                    Particles.spawn(20, GameLogic.sprites[29], this.posX + Board.cellSize * 0.25F,
                            this.posY + Board.cellSize * 0.25F, 0.0F, -1);
                    if (fullEffects) {
                        Particles.spawn(20, GameLogic.sprites[29], this.posX - Board.cellSize * 0.25F,
                                this.posY + Board.cellSize * 0.25F, 0.0F, -1);
                        Particle.spawn(20, GameLogic.sprites[29],
                                Board.cellSize * 0.25F + this.posX, this.posY - Board.cellSize * 0.25F, 0.0F, -1);
                    }
                    setType(16, -1);
                    locked = 1;
                    lockTimer = 30.0F;
                    return;
                }
                detach();
                int cleared;
                // clearCellAt returns a count, which the plain-gem branch below uses to decide on
                // extra particles. Types 11 and 16 leave the cell alone and count as 0.
                if (type != 11 && type != 16 && type != 19) {
                    cleared = Board.clearCellAt(this.posX, this.posY);
                    if (Board.jellyLeft > 0) {
                        Effect.spawnAt(this.posX, this.posY);
                    }
                } else {
                    cleared = 0;
                }
                if (type != 11 && type != 12 && type != 17) {
                    Particles.spawn(0, GameLogic.sprites[0], this.posX, this.posY, 0.0F, -1);
                    Particles.spawn(1, GameLogic.sprites[1], this.posX, this.posY, 0.0F, -1);
                }
                // Sets the base points and respawnMode for each type. respawnMode 1 is used only
                // by type 12 and keeps the gem where it is; mode 0 sends it back above its column.
                // Points may be raised again further down.
                if (type >= 7) {
                    if (type == 7) {
                        GameLogic.soundPlayer.play(2);
                        GameLogic.soundPlayer.play(2);
                        Particles.spawn(6, GameLogic.sprites[8], this.posX, this.posY, 0.0F, -1);
                        Particles.spawn(7, GameLogic.sprites[9], this.posX, this.posY, 0.0F, -1);
                        respawnMode = 0;
                        points = 15;
                    } else if (type != 11) {
                        if (type == 12) {
                            if (sparkSoundCount < 3) {
                                GameLogic.soundPlayer.play(12);
                                sparkSoundCount++;
                            }
                            Particle.spawn(19, GameLogic.sprites[22],
                                    this.posX - Board.cellSize * 0.25F, this.posY - Board.cellSize * 0.25F, 0.0F, -1);
                            Particles.spawn(19, GameLogic.sprites[23], Board.cellSize * 0.25F + this.posX,
                                    Board.cellSize * 0.25F + this.posY, 0.0F, -1);
                            Particles.spawn(19, GameLogic.sprites[24], this.posX - Board.cellSize * 0.25F,
                                    Board.cellSize * 0.25F + this.posY, 0.0F, -1);
                            if (fullEffects) {
                                Particle.spawn(19, GameLogic.sprites[23],
                                        Board.cellSize * 0.25F + this.posX, this.posY - Board.cellSize * 0.25F, 0.0F, -1);
                                Particles.spawn(19, GameLogic.sprites[22], this.posX, this.posY, 0.0F, -1);
                            }
                            respawnMode = 1;
                            points = 10;
                        } else {
                            if (type == 16) {
                                if (zapSoundCount < 3) {
                                    GameLogic.soundPlayer.play(10);
                                    zapSoundCount++;
                                }
                                Particle.spawn(20, GameLogic.sprites[29],
                                        this.posX - Board.cellSize * 0.25F, this.posY - Board.cellSize * 0.25F, 0.0F, -1);
                                Particles.spawn(20, GameLogic.sprites[29], this.posX + Board.cellSize * 0.25F,
                                        this.posY + Board.cellSize * 0.25F, 0.0F, -1);
                                if (fullEffects) {
                                    Particles.spawn(20, GameLogic.sprites[29], this.posX - Board.cellSize * 0.25F,
                                            this.posY + Board.cellSize * 0.25F, 0.0F, -1);
                                    Particle.spawn(20, GameLogic.sprites[29],
                                            Board.cellSize * 0.25F + this.posX, this.posY - Board.cellSize * 0.25F, 0.0F, -1);
                                }
                            } else if (type == 17) {
                                // Board.level is used as a 1-based index into the booster counts.
                                // The count is clamped at 0 so repeated destroys cannot drive it
                                // negative.
                                Stats.boosterCounts[Board.level - 1]--;
                                if (Stats.boosterCounts[Board.level - 1] < 0) {
                                    Stats.boosterCounts[Board.level - 1] = 0;
                                }
                                Particles.spawn(18, GameLogic.sprites[30], this.posX, this.posY, 0.0F, -1);
                                Particles.spawn(18, GameLogic.sprites[30], this.posX, this.posY, 0.0F, -1);
                                Particles.spawn(0, GameLogic.sprites[14], this.posX, this.posY, 0.0F, -1);
                                GameLogic.soundPlayer.play(22);
                                // One Effect is created per shard, but the shard sound plays only
                                // for the first three shards to cap overlapping sounds.
                                int shardCount = Rng.nextInt(8, 20);
                                for (int shard = 0; shard < shardCount; shard++) {
                                    if (shard < 3) {
                                        GameLogic.soundPlayer.play(20);
                                    }
                                    new Effect(index, 14, 0, this.posX, this.posY, 0.0F, 0.0F);
                                }
                                if (shakeStrength < 10.0F) {
                                    shakeStrength = 10.0F;
                                }
                            }
                            points = 10;
                            respawnMode = 0;
                        }
                    } else {
                        GameLogic.soundPlayer.play(16);
                        if (fullEffects) {
                            Particles.spawn(17, GameLogic.sprites[19], this.posX, this.posY, 0.0F, -1);
                            Particles.spawn(17, GameLogic.sprites[19], this.posX, this.posY, 0.0F, -1);
                            Particles.spawn(17, GameLogic.sprites[19], this.posX, this.posY, 0.0F, -1);
                        }
                        respawnMode = 0;
                        points = 15;
                    }
                } else {
                    // Plain gems (type below 7) pop with a slightly randomised pitch, starting
                    // from a random value between 0.925 and 0.975. popCooldown keeps several pops
                    // in one burst from all playing.
                    if (popCooldown < 0.0F) {
                        SoundPlayer player = GameLogic.soundPlayer;
                        float pitch = Rng.nextFloat(0.925F, 0.975F);
                        player.playPitched(1, 1.0F, GameLogic.randomUnit() * 0.05F + pitch);
                        popCooldown = 0.2F;
                    }
                    if (fullEffects) {
                        Particles.spawn(2, GameLogic.sprites[2], this.posX, this.posY, 0.0F, -1);
                        Particles.tint(lightColors[type], 1.0F, 1.0F);
                        // The two extra particles spawn only when clearCellAt reported 0 or more
                        // than 3.
                        if (cleared < 1 || cleared > 3) {
                            Particles.spawn(2, GameLogic.sprites[3], this.posX, this.posY, 0.0F, -1);
                            Particles.tint(lightColors[type], 1.0F, 1.0F);
                            Particles.spawn(2, GameLogic.sprites[4], this.posX, this.posY, 0.0F, -1);
                            Particles.tint(lightColors[type], 1.0F, 1.0F);
                        }
                    }
                    points = 10;
                    respawnMode = 0;
                }
                // Type 8 sends effects from the gem to columnTop and columnBottom of its own
                // column. Type 9, below, sends them from leftX to rightX along its row.
                if (type == 8) {
                    GameLogic.soundPlayer.play(4);
                    shakeStrength = 14.0F;
                    new Effect(index, 0, 0, this.posX, this.posY, this.posX, Board.columnTop[column]);
                    new Effect(index, 0, 0, this.posX, this.posY, this.posX, Board.columnBottom[column]);
                    new Effect(index, 1, 0, this.posX, this.posY, 0.0F, 0.0F);
                    new Effect(index, 1, 1, this.posX, this.posY, 0.0F, 0.0F);
                    points = 15;
                } else if (type != 9) {
                    if (type == 7) {
                        GameLogic.vibrate();
                        shakeStrength = 12.0F;
                        // The bomb marks itself -7 before scanning. Any nested destroy that scans
                        // for neighbours then skips it, so the same bomb cannot be destroyed again
                        // from within its own chain.
                        type = -7;
                        // The blast hits the gems within 1.25 cells
                        for (int j = 0; j < pieces.size(); j++) {
                            if (j != index) {
                                neighbor = pieces.get(j);
                                // A local copy is used because the recursive destroy below can
                                // overwrite the shared neighbor field.
                                Piece near = neighbor;
                                if (near.type != 14 && near.type != 15 && near.type != -14 && near.type != -15
                                        && near.type != -7 && near.chainHit == 0) {
                                    float cell = Board.cellSize;
                                    if (near.posX > this.posX - 1.25F * cell && near.posX < 1.25F * cell + this.posX
                                            && near.posY > this.posY - 1.25F * cell && near.posY < cell * 1.25F + this.posY) {
                                        if (near.type != 7) {
                                            near.destroy(j, false);
                                        } else {
                                            near.triggered = 1;
                                            near.triggerTimer = 10.0F;
                                        }
                                    }
                                }
                            }
                        }
                        points = 20;
                    } else if (type == 10) {
                        GameLogic.soundPlayer.play(7);
                        GameLogic.soundPlayer.play(7);
                        GameLogic.vibrate();
                        int targetColor;
                        // With no linked gem, a random colour is chosen. With one, the linked
                        // gem's type is used, unless it is above maxColor (a special), in which
                        // case a random colour is drawn. Any draw above maxColor is folded to 0.
                        if (this.linkedIndex == -1) {
                            targetColor = Rng.nextInt(0, Board.maxColor + 1);
                            if (targetColor > Board.maxColor) {
                                targetColor = 0;
                            }
                        } else {
                            other = pieces.get(this.linkedIndex);
                            targetColor = other.type;
                            int limit = Board.maxColor;
                            if (targetColor > limit) {
                                limit++;
                                targetColor = Rng.nextInt(0, limit);
                                if (targetColor > Board.maxColor) {
                                    targetColor = 0;
                                }
                            }
                        }
                        float fromX = this.posX;
                        float fromY = this.posY;
                        new Effect(index, 9, 0, fromX, fromY, 0.0F, 0.0F);
                        new Effect(index, 10, 0, fromX, fromY, 0.0F, 0.0F);
                        GameLogic.resetAttempts(0);
                        // Lightning strikes every gem of the chosen colour; with none, the next colour is tried
                        int found = 0;
                        // Each pass hits every visible gem of the target colour in states 0 to 3
                        // or 7, including specials of types 7 to 9 whose color matches. Passes
                        // continue until one hits something, and at most four colours are tried.
                        // Example: with maxColor 5 and target 5 finding nothing, colours 0, 1 and
                        // 2 follow.
                        while (found == 0 && GameLogic.attempts() < 4) {
                            for (int j = 0; j < pieces.size(); j++) {
                                if (j != index) {
                                    other = pieces.get(j);
                                    if (other.type != 14 && other.type != 15 && other.type != -14 && other.type != -15
                                            && other.chainHit == 0) {
                                        int otherState = other.state;
                                        if (otherState == 0 || otherState == 1 || otherState == 2 || otherState == 3
                                                || otherState == 7) {
                                            if ((other.type == targetColor
                                                    || other.type > 6 && other.type < 10 && other.color == targetColor)
                                                    && other.posY > Board.columnTop[other.column] - Board.cellSize * 0.25F) {
                                                // Each bolt starts at the previous hit, so the
                                                // effects hop from gem to gem. Hit gems get chainHit
                                                // with a timer of 25 rather than being destroyed
                                                // here.
                                                new Effect(j, 8, 0, fromX, fromY, other.posX, other.posY);
                                                fromX = other.posX;
                                                fromY = other.posY;
                                                new Effect(j, 9, 0, fromX, fromY, 0.0F, 0.0F);
                                                new Effect(j, 10, 0, fromX, fromY, 0.0F, 0.0F);
                                                other.chainHit = 1;
                                                other.chainHitTimer = 25.0F;
                                                found = 1;
                                            }
                                        }
                                    }
                                }
                            }
                            GameLogic.nextAttempt();
                            targetColor++;
                            if (targetColor > Board.maxColor) {
                                targetColor = 0;
                            }
                        }
                        // The lightning gem is not recycled. It clears its own swap and trigger
                        // state, marks itself chainHit with timer 25, scores 25 and returns before
                        // the respawn code below.
                        state = 0;
                        chainHit = 1;
                        chainHitTimer = 25.0F;
                        this.linkedIndex = -1;
                        swapDx = 0;
                        swapDy = 0;
                        swapStep = 0;
                        swapTarget = -1;
                        triggered = 0;
                        triggerTimer = 0.0F;
                        GameLogic.addScore(25);
                        return;
                    }
                } else {
                    GameLogic.soundPlayer.play(4);
                    shakeStrength = 10.0F;
                    new Effect(index, 0, 0, this.posX, this.posY, GameLogic.leftX, this.posY);
                    new Effect(index, 0, 0, this.posX, this.posY, GameLogic.rightX, this.posY);
                    new Effect(index, 1, 2, this.posX, this.posY, 0.0F, 0.0F);
                    new Effect(index, 1, 3, this.posX, this.posY, 0.0F, 0.0F);
                    points = 15;
                }
            } else {
                // A quiet destroy skips all effects and goal counts but still recycles the gem for
                // 10 points.
                respawnMode = 0;
                points = 10;
            }
            this.linkedIndex = -1;
            swapDx = 0;
            swapDy = 0;
            swapStep = 0;
            swapTarget = -1;
            sprite.frame = 0;
            // The gem's new type is chosen before it is repositioned, because the in-place branch
            // below checks the new type.
            if (this.nextType == -1) {
                if (spawnSpecialNext) {
                    setType(17, -1);
                    spawnSpecialNext = false;
                } else {
                    setType(-1, -1);
                }
            } else {
                if (this.nextType == 17) {
                    GameLogic.soundPlayer.play(19);
                }
                setType(this.nextType, -1);
            }
            // The gem moves one cell above its column top and is clamped so posY never exceeds
            // spawnLimitY. The call order matters: reserveSpawnRow takes computeStackY's result
            // before spawnLimitY is read for the clamp. The gem then starts falling (state 7) at
            // 40% of full scale, unlocked.
            if (respawnMode == 0) {
                this.posY = Board.columnTop[column] - Board.cellSize;
                GameLogic.reserveSpawnRow(computeStackY(index, true));
                if (this.posY > GameLogic.spawnLimitY()) {
                    this.posY = GameLogic.spawnLimitY();
                }
                fallSpeed = Board.cellSize * 0.02F;
                this.scale = template.fullScale * 0.4F;
                locked = 0;
                state = 7;
            } else {
                // In-place respawn (type 12 only) keeps the position, starts at 50% scale and
                // locks a new type below 11 for 20 unless it is already locked.
                fallSpeed = Board.cellSize * 0.02F;
                this.scale = template.fullScale * 0.5F;
                state = 7;
                if (type < 11 && locked == 0) {
                    locked = 1;
                    lockTimer = 20.0F;
                }
            }
            startX = this.posX;
            startY = this.posY;
            lastX = startX;
            lastY = startY;
            // The sprite is set to the template's current scale, while this.scale keeps the
            // reduced value set above.
            float size = template.scale;
            sprite.setScale(size, size, 1.0F);
            sprite.setPosition(this.posX, this.posY);
            // Computed after posY and type are final, because the drop target depends on this
            // gem's new start position.
            targetY = computeDropY(index);
            triggered = 0;
            triggerTimer = 0.0F;
            chainHit = 0;
            chainHitTimer = 0.0F;
            // A gem that respawned in place as type 14 counts as a collected item at once. It
            // lowers itemsLeft and is turned into type -14 with no colour and no preset successor.
            if (respawnMode == 1 && type == 14) {
                Board.itemsLeft--;
                GameLogic.goalsChanged = true;
                new Effect(index, 12, 0, this.posX, this.posY, 0.0F, 0.0F);
                type = -14;
                color = -1;
                this.nextType = -1;
            }
            // The score is added last, using any override such as 15 for rockets or 20 for a bomb.
            GameLogic.addScore(points);
        }
    }
}
