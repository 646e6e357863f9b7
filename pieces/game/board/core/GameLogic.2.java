package game.board.core;

import com.teltedex.gemsclassic.MyGLSurfaceView;

import java.util.ArrayList;

public class GameLogic {
    public static Widget askNoButton;
    public static Widget askYesButton;
    public static Widget boardSprite;
    public static SoundPlayer soundPlayer;
    public static int cascadeDepth;
    public static int levelScore;
    public static int coinBalance;
    public static Widget hiddenOverlay;
    public static Hud clockSprite;
    public static Hud aTotal;
    public static Model backgroundSprite;
    public static Model overlaySprite;
    public static Model background;
    public static Texture buttonTex;
    public static float boardSize;
    public static Material boltSprite;
    public static Material sparkSprite;
    public static Material streakSprite;
    public static Material plasmaSprite;
    public static Material coinSprite;

    public static int level;
    public static Widget adButton;
    /**
     * Starts at -1, which no index into the 300-entry rows can equal.
     */
    public static int selectedIndex = -1;
    public static long startTime;
    public static float boardCenterX;
    public static Widget bottomPanelLabel;
    public static long lastTime;
    public static float boardCenterY;
    public static Widget bottomPanelBar;
    public static double animScale = 0.5;
    public static Widget bottomPanelTitle;
    public static double alpha = 0.8;
    public static Widget boosterA;
    /**
     * Static fields are initialised in textual order, so speedFactor holds 15.5 before baseSpeed
     * on the later line copies it.
     */
    public static double speedFactor = 15.5;
    public static Widget boosterB;
    public static Widget boosterC;
    public static long elapsedMs;
    public static Widget hudButtonB;
    public static long startTime2;
    public static Widget disabledMarkA;
    public static double elapsed;
    public static Widget disabledMarkB;
    public static int frameCount;
    public static Widget finishedBanner;
    public static Widget askRateZeroLabel;
    public static Widget askRateOneLabel;
    public static Widget askRateTwoLabel;
    public static Widget buyCoinsLabel;
    public static Widget quitLabel;
    /**
     * Takes speedFactor's value once, at class initialisation; later changes to speedFactor do not
     * reach baseSpeed.
     */
    public static double baseSpeed = speedFactor;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    public static boolean vibrateEnabled = true;
    public static boolean paused = false;
    public static String price250 = "0.00";
    public static String price1000 = "0.00";
    public static String price2500 = "0.00";
    public static String price5000 = "0.00";
    public static int difficulty2 = 1;
    public static int difficulty3 = 1;
    public static int alignMode = 0;
    public static int hintCount = 0;
    public static int moveCount = 0;
    public static int stage = 1;
    public static int comboLevel = 0;
    public static float panelWidth = 200.0f;
    public static float panelHeight = 80.0f;
    public static float fontSize = 16.0f;
    public static float iconSize = 30.0f;
    /**
     * Indexes 0 and 41 are read by Actor below.
     */
    public static Texture[] sprites = new Texture[43];
    /**
     * Indexes 8, 9, 14 and 15 are read by the Actor constructor.
     */
    public static Material[] frames = new Material[22];

    public static class Board {
        public static Widget[] buttonRowH;
        public static Widget[] buttonRowI;
        public static Widget[] buttonRowJ;
        /**
         * refreshDaily treats an entry above -1 as present. A new Java int array is all zeros, so
         * until entries are set to -1 every one of the 300 counts as present.
         */
        public static int[] ids = new int[300];
        /**
         * Written by startLevel only for levels below 299; level 299 or higher leaves the previous
         * value in place.
         */
        public static int parentId = -1;
        public static boolean isFlipped;
        public static boolean isDragged = false;
        public static boolean endActive = false;
        public static boolean endReady = false;
        public static boolean endPending = false;
        public static Widget[] endButtons;
        public static boolean isBonusActive = false;
        public static boolean isMenuOpen = false;
        public static int bonusCount;
        public static int scrollIndex;
        public static float bonusScale;
        public static int comboCount;
        public static boolean isAnimating = false;
        public static float timeScale;
        public static int hitCount;
        public static float angle;
        public static float scrollOffset;
        public static float boardOffsetX;
        public static float boardOffsetY;
        public static boolean isHidden;
        public static int rewardType;
        public static int rewardSubtype;
        public static int rewardAmount;
        public static boolean isReady = false;

        /**
         * startLevel stores its argument here and resets currentLevel to -1 in the same call.
         */
        public static int lastLevel = -1;
        public static int currentLevel = -1;

        /**
         * Does nothing unless isDragged is true and neither isAnimating nor isMenuOpen is set.
         * setRateDialog clears isDragged, so once that dialog has been used, startLevel stays
         * inert until something outside these methods sets isDragged again.
         */
        public static void startLevel(int level) {
            if (!isDragged || isAnimating || isMenuOpen) {
                return;
            }
            soundPlayer.play(34, 1.0f);
            // Clears any pending press before the widgets change state.
            Widget.pressState = 0;

            Board.currentLevel = -1;
            Board.lastLevel = level;

            Board.isReady = true;
            // Only levels 0 to 298 update parentId; for example startLevel(299) sets lastLevel to
            // 299 but keeps the old parentId.
            if (level < 299) {
                parentId = level;
            }

            for (int i = 0; i < 300; i++) {
                buttonRowH[i].setState(0, 0);
                // Only the fourth tint channel changes; the first three keep their values.
                // setModeA and setModeB repeat this same treatment.
                buttonRowH[i].sprite.tintColor[3] = 0.5f;

                if (buttonRowI[i] != null) {
                    buttonRowI[i].setState(0, 0);
                    buttonRowI[i].sprite.tintColor[3] = 0.5f;
                }

                if (buttonRowJ[i] != null) {
                    buttonRowJ[i].setState(0, 1);
                }
            }

            finishedBanner.setState(0, 0);
            bottomPanelLabel.setState(0, 0);
            bottomPanelBar.setState(0, 1);
            bottomPanelTitle.setState(0, 0);
            hudButtonB.setState(0, 0);
            boosterA.setState(0, 0);
            boosterB.setState(0, 0);
            boosterC.setState(0, 0);
            disabledMarkA.setState(0, 1);
            disabledMarkB.setState(0, 1);

            // Called last, after every widget has its new state.
            GameLogic.setAnimState(1, 1.0f, 0);
        }

        /**
         * Reads ids, startTime and lastTime and writes isFlipped, lastTime and the reward fields;
         * isFlipped is true only on the call that grants a reward.
         */
        public static void refreshDaily() {
            int maxId = 0;
            // maxId ends as the highest index holding a value above -1, or 0 if none does.
            for (int i = 0; i < 300; i++) {
                if (ids[i] > -1) {
                    maxId = i;
                }
            }
            // When that highest index is below 9 the method returns early and leaves lastTime
            // unchanged, so the day count keeps running from the old lastTime.
            if (maxId < 9) {
                isFlipped = false;
                return;
            }

            // whole days passed since the last check
            long delta = (startTime - lastTime) / 86400000L;
            if (delta > 0) {
                lastTime = startTime;
                isFlipped = true;

                // reward type cycles through 0..5
                if (rewardType < 0) rewardType = 0;
                rewardType++;
                if (rewardType > 5) rewardType = 0;

                // Types 0 and 1 give 200 and 500, and types 2 to 4 give 1; rewardSubtype is
                // written only when the type is 5.
                switch (rewardType) {
                    case 0:
                        rewardAmount = 200;
                        break;
                    case 1:
                        rewardAmount = 500;
                        break;
                    case 2:
                    case 3:
                    case 4:
                        rewardAmount = 1;
                        break;
                    case 5:
                        // Any draw above 4 is clamped to 4, so the nested switch can only see 0 to
                        // 4. It maps those values with the same 200, 500 or 1 table as the outer
                        // switch.
                        rewardSubtype = MathUtil.randomInt(0, 4);
                        if (rewardSubtype > 4) rewardSubtype = 4;
                        switch (rewardSubtype) {
                            case 0:
                                rewardAmount = 200;
                                break;
                            case 1:
                                rewardAmount = 500;
                                break;
                            case 2:
                            case 3:
                            case 4:
                                rewardAmount = 1;
                                break;
                        }
                        break;
                }
                return;
            }

            // Only a gap of at least one full day backwards gets here, because a smaller negative
            // gap truncates to 0. It resynchronises lastTime without any reward and without
            // touching isFlipped.
            if (delta < 0) {
                lastTime = startTime;
                return;
            }

            // Reached when delta is 0, meaning less than one full day has passed either way.
            isFlipped = false;
        }

        /**
         * An argument of 1 shows the dialog and any other value hides it. Both paths clear
         * isDragged and isHidden.
         */
        public static void setRateDialog(int show) {
            isDragged = false;
            isHidden = false;

            if (show == 1) {
                boardSprite.setState(1, 0);
                // While this is true, startLevel, setModeA and setModeB return at once.
                isMenuOpen = true;

                for (int i = 0; i < 300; i++) {
                    buttonRowH[i].setState(0, 1);
                    if (buttonRowI[i] != null) {
                        buttonRowI[i].setState(0, 1);
                    }
                    if (buttonRowJ[i] != null) {
                        buttonRowJ[i].setState(0, 1);
                    }
                }

                // hitCount picks one of three text sets: 0 picks the plain keys, 1 the ALT keys,
                // and anything else the ALTb keys.
                if (hitCount == 0) {
                    askRateZeroLabel.setTextWithFont(Widget.getStringByName("askrate0"), -1);
                    askRateOneLabel.setTextWithFont(Widget.getStringByName("askrate1"), -1);
                    askRateTwoLabel.setTextWithFont(Widget.getStringByName("askrate2"), -1);
                } else if (hitCount == 1) {
                    askRateZeroLabel.setTextWithFont(Widget.getStringByName("askrate_ALT0"), -1);
                    askRateOneLabel.setTextWithFont(Widget.getStringByName("askrate_ALT1"), -1);
                    askRateTwoLabel.setTextWithFont(Widget.getStringByName("askrate_ALT2"), -1);
                } else {
                    askRateZeroLabel.setTextWithFont(Widget.getStringByName("askrate_ALTb0"), -1);
                    askRateOneLabel.setTextWithFont(Widget.getStringByName("askrate_ALTb1"), -1);
                    askRateTwoLabel.setTextWithFont(Widget.getStringByName("askrate_ALTb2"), -1);
                }

                // Advances 0 to 1 to 2 and back to 0, so three shows in a row use all three text
                // sets before repeating.
                hitCount++;
                if (hitCount > 2) hitCount = 0;

                hiddenOverlay.setState(1, 0);
                buyCoinsLabel.setState(1, 0);
                askNoButton.setState(1, 0);
                quitLabel.setState(1, 0);
                askYesButton.setState(1, 0);
                askRateZeroLabel.setState(1, 0);
                askRateOneLabel.setState(1, 0);
                askRateTwoLabel.setState(1, 0);
                return;
            }

            // The hide path puts the three rows and the dialog widgets into the opposite states
            // from the show path.
            boardSprite.setState(0, 0);
            isMenuOpen = false;

            for (int i = 0; i < 300; i++) {
                buttonRowH[i].setState(1, 0);
                if (buttonRowI[i] != null) {
                    buttonRowI[i].setState(1, 0);
                }
                if (buttonRowJ[i] != null) {
                    buttonRowJ[i].setState(1, 0);
                }
            }

            hiddenOverlay.setState(0, 0);
            buyCoinsLabel.setState(0, 0);
            askNoButton.setState(0, 0);
            quitLabel.setState(0, 0);
            askYesButton.setState(0, 0);
            askRateZeroLabel.setState(0, 0);
            askRateOneLabel.setState(0, 0);
            askRateTwoLabel.setState(0, 0);

            // Game data is saved only when the dialog closes, not when it opens.
            game.board.core.GameStorage.saveGameData(MyGLSurfaceView.appContext);
        }

        /**
         * An argument of 1 shows the screen; any other value hides it. Hiding reads endButtons, so
         * the show path must have run at least once, or endButtons is null and the loop throws a
         * NullPointerException.
         */
        public static void setEndScreen(int show) {
            // Cleared on both paths; endReady is set only on the show path and is not cleared
            // here.
            endPending = false;

            if (show == 1) {
                endActive = true;
                endReady = true;
                isBonusActive = false;

                for (int i = 0; i < 300; i++) {
                    buttonRowH[i].setState(0, 1);
                    if (buttonRowI[i] != null) {
                        buttonRowI[i].setState(0, 1);
                    }
                    if (buttonRowJ[i] != null) {
                        buttonRowJ[i].setState(0, 1);
                    }
                }

                // Each show builds five new widgets and replaces the previous array, so the hide
                // path only reaches the newest set.
                endButtons = new Widget[5];
                // The buttons are spaced 1.5 button widths apart, and the first one sits 2 steps
                // above boardCenterY so the five are centred on it. With screenWidth 800, bw is 40
                // and the step is 60, so y runs from boardCenterY - 120 to boardCenterY + 120.
                float bw = GlRenderer.screenWidth / 20.0f;
                float y = boardCenterY - 2.0f * (bw * 1.5f);
                for (int i = 0; i < 5; i++) {
                    endButtons[i] = new Widget(null, buttonTex, boardCenterX, y, bw, 0.55f, 40, 1);
                    endButtons[i].setTint(1.0f, 0.8f, 0.2f);
                    // Text keys run from "end0" to "end4" in top-to-bottom order.
                    endButtons[i].setTextWithFont(Widget.getStringByName("end" + i), -1);
                    // Each button gets both calls in this order, so (1, 0) is the last state it is
                    // given.
                    endButtons[i].setState(0, 1);
                    endButtons[i].setState(1, 0);
                    y += bw * 1.5f;
                }

                // tintColor is used in place, so these writes change the ad button's sprite
                // directly; the fourth channel is left as it was.
                float[] adTint = adButton.sprite.tintColor;
                adTint[0] = 1.0f;
                adTint[1] = 1.0f;
                adTint[2] = 1.0f;

                GameLogic.setAnimState(1, 1.0f, 0);
                return;
            }

            endActive = false;
            for (int i = 0; i < 5; i++) {
                endButtons[i].setState(0, 0);
            }

            for (int i = 0; i < 300; i++) {
                buttonRowH[i].setState(1, 0);
                if (buttonRowI[i] != null) {
                    buttonRowI[i].setState(1, 0);
                }
                if (buttonRowJ[i] != null) {
                    buttonRowJ[i].setState(1, 0);
                }
            }

            // Pushes the stored board offset out through Widget before the animation state is set
            // back to 0.
            Widget.setGlobalValue(boardOffsetX);
            GameLogic.setAnimState(0, 0.0f, 0);
        }

        /**
         * Uses the same guard as startLevel, except that it does not require isDragged. An
         * argument of 1 gives the rows startLevel's treatment and calls updatePauseMenu with first
         * argument 1; any other value restores the rows and passes 0. The second argument is
         * always 1.
         */
        public static void setModeA(int on) {
            if (isAnimating || isMenuOpen) {
                return;
            }

            if (on == 1) {
                for (int i = 0; i < 300; i++) {
                    buttonRowH[i].setState(0, 0);
                    buttonRowH[i].sprite.tintColor[3] = 0.5f;

                    if (buttonRowI[i] != null) {
                        buttonRowI[i].setState(0, 0);
                        buttonRowI[i].sprite.tintColor[3] = 0.5f;
                    }

                    if (buttonRowJ[i] != null) {
                        buttonRowJ[i].setState(0, 1);
                    }
                }

                GameLogic.updatePauseMenu(1, 1);
                return;
            }

            for (int i = 0; i < 300; i++) {
                buttonRowH[i].setState(1, 0);
                if (buttonRowI[i] != null) {
                    buttonRowI[i].setState(1, 0);
                }
                if (buttonRowJ[i] != null) {
                    buttonRowJ[i].setState(1, 0);
                }
            }

            GameLogic.updatePauseMenu(0, 1);
        }

        /**
         * Identical to setModeA except that it passes 2, not 1, as the second argument to
         * updatePauseMenu.
         */
        public static void setModeB(int on) {
            if (isAnimating || isMenuOpen) {
                return;
            }

            if (on == 1) {
                for (int i = 0; i < 300; i++) {
                    buttonRowH[i].setState(0, 0);
                    buttonRowH[i].sprite.tintColor[3] = 0.5f;

                    if (buttonRowI[i] != null) {
                        buttonRowI[i].setState(0, 0);
                        buttonRowI[i].sprite.tintColor[3] = 0.5f;
                    }

                    if (buttonRowJ[i] != null) {
                        buttonRowJ[i].setState(0, 1);
                    }
                }

                GameLogic.updatePauseMenu(1, 2);
                return;
            }

            for (int i = 0; i < 300; i++) {
                buttonRowH[i].setState(1, 0);
                if (buttonRowI[i] != null) {
                    buttonRowI[i].setState(1, 0);
                }
                if (buttonRowJ[i] != null) {
                    buttonRowJ[i].setState(1, 0);
                }
            }

            GameLogic.updatePauseMenu(0, 2);
        }
    }

    public static class Actor {
        public static boolean attackPhase;
        public static boolean alarm;
        /**
         * A shared cursor; after resetBats runs it refers to the last actor in all, whatever its
         * type.
         */
        public static Actor current;
        /**
         * Every constructed actor is appended, including those without a sprite; nothing shown
         * here ever removes one.
         */
        public static ArrayList<Actor> all = new ArrayList<Actor>();
        public static int turnPhase = 0;
        public static boolean inRange = false;
        public static boolean attacking = false;
        public boolean dying;
        public boolean hasTarget;
        public int type;
        public int slot;
        public int index;
        public Model sprite;
        public float colorR;
        public float colorG;
        public float colorB;
        public float intensity;
        public float frameTimer;
        public int subState;
        public float velocityY;
        public float homeX;
        public float homeY;
        public float posX;
        public float posY;
        public float scale;
        public float counter;
        public int frame;
        public float targetX;
        public float targetY;
        public float blend;

        /**
         * The type picks the sprite and fields. Types 7 and 11 share the last branch, and types 2
         * to 5 create no sprite. Type 16 also has no sprite until resetBats builds one.
         */
        public Actor(int slot, int type, int subType, float x, float y, float targetX, float targetY) {
            // For types 0 and 1, slot must be a valid index into Ball.balls, because
            // Ball.balls.get(slot) is read for the tint or the UV frame.
            this.type = type;
            this.slot = slot;
            this.index = -1;

            if (type == 0) {
                this.sprite = Model.createSprite(null, streakSprite);

                // Kinds 0 to 6 take their colour from Ball.colorsB; any other kind, including a
                // negative one, passes -1.
                int gemColor = Ball.getSpecialKind(Ball.balls.get(slot));
                if (gemColor >= 0 && gemColor <= 6) {
                    this.sprite.setTint(1, Ball.colorsB[gemColor]);
                } else {
                    this.sprite.setTint(1, -1);
                }

                this.sprite.translateVertices(0.0f, 0.5f, 0.0f);
                this.sprite.setScale(Tile.cellSize, Tile.cellSize, 1.0f);
                this.sprite.setPosition(x, y);
                this.sprite.layer = 1;
                // The bolt is turned toward the target and stretched by the distance in cell
                // units. With cellSize 50 and a target 150 away, length is 3.0.
                float angle = -MathUtil.angleBetween(x, y, targetX, targetY);
                float length = MathUtil.distance(x, y, targetX, targetY) / Tile.cellSize;
                this.sprite.rotateVertices(angle, 1.0f, length);
                // Read after setTint, so colorR, colorG and colorB hold the colour just chosen.
                float[] color = this.sprite.tintColor;
                this.colorR = color[0];
                this.colorG = color[1];
                this.colorB = color[2];
                this.intensity = 1.0f;
                this.frameTimer = 1.0f;
            } else if (type == 1) {
                this.subState = subType;
                // Vertical speed is a tenth of a cell; the home point and the current point both
                // start at (x, y).
                this.velocityY = Tile.cellSize * 0.1f;
                this.homeX = x;
                this.homeY = y;
                this.posX = x;
                this.posY = y;
                // subType 0 or 1 uses frames[8]; any higher value uses frames[9].
                this.sprite = Model.createSprite(null, subType < 2 ? frames[8] : frames[9]);
                this.sprite.setScale(Tile.cellSize * 1.3f, Tile.cellSize * 1.3f, 1.0f);
                this.sprite.setPosition(x, y);
                this.sprite.setUvFrame(Ball.getSpecialKind(Ball.balls.get(slot)), 3);
                this.sprite.layer = 1;
            } else if (type != 6 && type != 7 && type != 11) {
                if (type == 8) {
                    this.sprite = Model.createSprite(null, boltSprite);
                    // Same stretched-bolt setup as types 0, 7 and 11, but it sets no intensity,
                    // tint or counter.
                    this.sprite.translateVertices(0.0f, 0.5f, 0.0f);
                    this.sprite.setScale(Tile.cellSize, Tile.cellSize, 1.0f);
                    this.sprite.setPosition(x, y);
                    this.sprite.setUvFrame(0, 2);
                    this.sprite.layer = 1;
                    float angle = -MathUtil.angleBetween(x, y, targetX, targetY);
                    float length = MathUtil.distance(x, y, targetX, targetY) / Tile.cellSize;
                    this.sprite.rotateVertices(angle, 1.0f, length);
                } else if (type == 9) {
                    this.sprite = Model.createSprite(null, sparkSprite);
                    this.sprite.setScale(Tile.cellSize * 1.0f, Tile.cellSize * 1.0f, 1.0f);
                    this.sprite.setPosition(x, y);
                    this.sprite.setUvFrame(0, 2);
                    this.sprite.layer = 1;
                } else if (type == 10) {
                    this.sprite = Model.createSprite(null, plasmaSprite);
                    this.scale = Tile.cellSize * 0.5f;
                    this.sprite.setScale(this.scale, this.scale, 1.0f);
                    this.sprite.setPosition(x, y);
                    this.sprite.setUvFrame(0, 2);
                    this.sprite.layer = 1;
                    this.posX = x;
                    this.posY = y;
                    this.intensity = 1.0f;
                    this.frameTimer = 1.0f;
                    this.sprite.setTint(1, -1);
                } else if (type == 12) {
                    // The sound plays as soon as a type 12 actor is constructed.
                    soundPlayer.playDefault(17);
                    this.sprite = Model.createSprite(null, frames[14]);
                    this.sprite.name = "ANKH_";
                    this.scale = Tile.cellSize * 0.5f;
                    this.sprite.setScale(this.scale, this.scale, 1.0f);
                    this.sprite.setPosition(x, y);
                    this.sprite.setUvFrame(0, 1);
                    this.sprite.layer = 1;
                    this.posX = x;
                    this.posY = y;
                    this.intensity = 1.0f;
                    this.frameTimer = 1.0f;
                    this.counter = 0.0f;
                    this.sprite.setTint(1, -1);
                    this.subState = 0;
                } else if (type == 13) {
                    this.sprite = Model.createSprite(null, frames[15]);
                    // Same setup as type 12, with a larger scale (0.84 cells), frames[15], no
                    // sound and no name.
                    this.scale = Tile.cellSize * 0.84f;
                    this.sprite.setScale(this.scale, this.scale, 1.0f);
                    this.sprite.setPosition(x, y);
                    this.sprite.setUvFrame(0, 1);
                    this.sprite.layer = 1;
                    this.posX = x;
                    this.posY = y;
                    this.intensity = 1.0f;
                    this.frameTimer = 1.0f;
                    this.counter = 0.0f;
                    this.sprite.setTint(1, -1);
                    this.subState = 0;
                } else if (type == 14) {
                    this.sprite = Model.createSprite(null, coinSprite);
                    this.scale = Tile.cellSize * 0.4f;
                    this.sprite.setScale(this.scale, this.scale, 1.0f);
                    this.sprite.setPosition(x, y);
                    this.frame = MathUtil.randomInt(0, 14);
                    this.sprite.setUvFrame(this.frame, 4);
                    this.sprite.layer = 1;
                    this.homeX = x;
                    this.homeY = y;
                    this.posX = x;
                    this.posY = y;
                    // The target is a random point in a square three cells wide, centred on (x,
                    // y). With cellSize 40 and x = 200, targetX falls between 140 and 260.
                    this.targetX = (x - Tile.cellSize * 1.5f) + MathUtil.randomFloat(0.0f, Tile.cellSize * 3.0f);
                    this.targetY = (y - Tile.cellSize * 1.5f) + MathUtil.randomFloat(0.0f, Tile.cellSize * 3.0f);
                    this.intensity = 1.0f;
                    this.frameTimer = 1.0f;
                    this.subState = 0;
                    this.blend = 0.0f;
                } else if (type == 15) {
                    // Only type 15 is built from a texture rather than a material, and only it
                    // uses layer 0.
                    this.sprite = Model.createSprite(sprites[0], null);
                    this.sprite.getBuffer(0).bufferMode = 12;
                    this.sprite.setScale(Tile.cellSize * 2.7f, Tile.cellSize * 2.7f, 1.0f);
                    this.sprite.setPosition(x, y);
                    this.sprite.setUvFrame(0, 1);
                    this.sprite.layer = 0;
                    this.intensity = 1.0f;
                    this.sprite.setTint(1, -1);
                    this.counter = 8.0f;
                } else if (type == 16) {
                    // No sprite is made here; resetBats creates it later at homeX and homeY.
                    this.homeX = x;
                    this.homeY = y;
                    this.targetX = x;
                    this.targetY = y;
                    this.posX = x;
                    this.posY = y;
                } else if (type == 17) {
                    this.sprite = Model.createSprite(null, coinSprite);
                    this.scale = Tile.cellSize * 0.55f;
                    this.sprite.setScale(this.scale, this.scale, 1.0f);
                    this.frame = MathUtil.randomInt(0, 14);
                    this.sprite.setUvFrame(this.frame, 4);
                    this.sprite.layer = 1;
                    // The x and y arguments are ignored: the coin starts at a random x across the
                    // screen and one coin-scale above y = 0. With cellSize 40, scale is 22 and
                    // homeY is -22.
                    this.homeX = MathUtil.randomFloat(0.0f, GlRenderer.screenWidth);
                    this.homeY = -this.scale;
                    this.posX = this.homeX;
                    this.posY = this.homeY;
                    this.targetX = 0.0f;
                    this.targetY = 0.0f;
                    this.intensity = 1.0f;
                    this.frameTimer = 1.0f;
                    this.subState = 0;
                    this.blend = 0.0f;
                    // A random vertical speed between 0 and 0.2, not tied to cellSize.
                    this.velocityY = MathUtil.randomFloat(0.0f, 0.2f);
                    this.sprite.setPosition(this.homeX, this.homeY);
                }
            } else if (type == 6) {
                this.sprite = Model.createSprite(null, sparkSprite);
                // Spark like type 9, but 1.5 cells wide instead of 1, with a counter of 8.
                this.sprite.setScale(Tile.cellSize * 1.5f, Tile.cellSize * 1.5f, 1.0f);
                this.sprite.setPosition(x, y);
                this.sprite.setUvFrame(0, 2);
                this.sprite.layer = 1;
                this.intensity = 1.0f;
                this.sprite.setTint(1, -1);
                this.counter = 8.0f;
            } else {
                // types 7 and 11: bolt stretched from (x, y) toward the target
                this.sprite = Model.createSprite(null, boltSprite);
                this.sprite.translateVertices(0.0f, 0.5f, 0.0f);
                this.sprite.setScale(Tile.cellSize, Tile.cellSize, 1.0f);
                this.sprite.setPosition(x, y);
                this.sprite.setUvFrame(0, 2);
                this.sprite.layer = 1;
                float angle = -MathUtil.angleBetween(x, y, targetX, targetY);
                float length = MathUtil.distance(x, y, targetX, targetY) / Tile.cellSize;
                this.sprite.rotateVertices(angle, 1.0f, length);
                this.intensity = 1.0f;
                this.sprite.setTint(1, -1);
                // Types 7 and 11 start with a counter of 12, while types 6 and 15 start with 8.
                this.counter = 12.0f;
            }
            // Added only after every field is set, so the list never holds a half-built actor.
            all.add(this);
        }

        /**
         * The loop rebuilds sprites only for type 16 actors. It gives them frames 0 to 3 in turn
         * and alternates subState between 0 and 1, so neighbouring bats start out of step.
         * Calling it again creates new sprites for them.
         */
        public static void resetBats() {
            // These three static flags are reset on every call, even when all holds no type 16
            // actors.
            inRange = false;
            attacking = true;
            turnPhase = 0;
            int frameIndex = 0;
            int subState = 0;
            // frameIndex and subState advance only when a bat is found, so other actors in between
            // do not shift the pattern. Five bats get frames 0, 1, 2, 3, 0 and subStates 0, 1, 0,
            // 1, 0.
            for (int i = 0; i < all.size(); i++) {
                current = all.get(i);

                if (current.type == 16) {
                    current.sprite = Model.createSprite(sprites[41], null);
                    // Each bat is drawn 1.6 cells wide and starts from its home point, not from
                    // posX and posY.
                    current.scale = Tile.cellSize * 1.6f;
                    current.sprite.setScale(current.scale, current.scale, 1.0f);
                    current.sprite.setPosition(current.homeX, current.homeY);
                    current.sprite.layer = 1;
                    current.counter = 0.0f;
                    current.frame = frameIndex;
                    frameIndex++;
                    if (frameIndex > 3) frameIndex = 0;
                    current.sprite.setUvFrame(current.frame, 2);
                    // A random start timer keeps the bat animations from running in sync.
                    current.frameTimer = MathUtil.randomFloat(0.0f, 2.0f);
                    current.subState = subState;
                    subState = 1 - subState;

                    // Both flags are cleared, so a bat that was dying or had a target starts
                    // afresh.
                    current.dying = false;
                    current.hasTarget = false;
                }
            }
        }
    }
}
