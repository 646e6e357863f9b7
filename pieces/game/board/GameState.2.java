/*
 * Keeps the game's shared runtime state in static fields: HUD widgets, score and coin counters,
 * booster stocks, settings flags and sprite motion values. It also holds the methods that change
 * those values and show or hide the matching widgets. Coin changes from addCoins and buyHint
 * update coinBalance, refresh the score label and re-run updatePowerupPanels. That method picks
 * each booster button's tile and price text from its stock, the coin balance and activeHammer.
 * showResultPanel(1) fills the level-goal panel from Tile's level and task data, and
 * showResultPanel(0) hides it again, restores the booster panels and restarts the music. The
 * widget fields are dereferenced directly, so they must be assigned before any method that touches
 * them runs.
 */
package game.board;

import com.teltedex.gemsclassic.MyGLSurfaceView;
import com.teltedex.gemsclassic.OpenGLES20Activity;

public class GameState {
    public static Widget scoreLabel;
    public static Widget blueMarker;
    public static Widget movesLabel;
    public static Widget bonusBar;
    public static Widget mainSprite;
    public static Widget backButtonF;
    public static Widget bonusPanel;
    public static float fallSpeed;
    public static SoundPlayer soundPlayer;
    public static Widget coinBar;
    public static float gravity;
    public static int cascadeDepth;
    public static Widget comboBar;
    public static float spinRate;
    public static int levelScore;
    public static Widget goalLabelJ;
    public static float gravityAccel;
    public static int combo;
    public static Widget goalIconK;
    public static float animTimer;
    public static int bossPhase;
    public static Widget goalIconLx;
    public static int coinBalance;
    public static Widget bonusBar2;
    public static Widget shopPanel;
    public static Widget boosterBar;
    public static Widget completeBanner;
    public static Widget oneDigitScore;
    public static Model model;
    public static Widget taskLabelB;
    public static Widget taskLabelC;
    public static Widget goalTypeIcon;
    public static Widget goalIconA;
    public static float panSlideY;
    public static Widget goalIconB;
    public static Widget goalTitle;
    public static int level;
    public static Widget goalTarget;
    public static int effectMode;
    public static Widget goalValueA;
    public static Widget goalValueB;
    public static Widget goalValueC;
    public static int multiplier;
    public static double alpha = 0.8;
    public static double speedFactor = 15.5;
    public static long elapsedMs;
    public static long startTime;
    public static double elapsed;
    public static Widget anchorLeft;
    public static Widget anchorMiddle;
    public static Widget anchorRight;
    public static Widget powerupCountA;
    public static Widget powerupCountB;
    public static Widget powerupCountC;
    public static Widget powerupPriceA;
    public static Widget barPanelA;
    public static Widget powerupPriceB;
    public static Widget barPanelB;
    public static Widget powerupPriceC;
    public static Widget gemBar;
    public static Widget bonusPanelYc;
    public static Widget boardView;
    public static Widget boardOverlay2;
    /**
     * Static fields initialise in the order they are written, so this reads speedFactor as 15.5
     * only because speedFactor is declared above; placed before it, currentSpeed would start at
     * 0.0.
     */
    public static double currentSpeed = GameState.speedFactor;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    public static boolean vibrateEnabled = true;
    public static boolean paused = false;
    public static String priceTextA = "0.00";
    public static String priceTextB = "0.00";
    public static String priceTextC = "0.00";
    public static String priceTextD = "0.00";
    public static int gameSpeed = 1;
    /**
     * soundSetting, vibrationSetting and hintSetting are flipped with 1 - value by the toggle
     * methods, so they must hold only 0 or 1; a stored 2 would flip to -1 and never return to the
     * pair.
     */
    public static int soundSetting = 0;
    public static int vibrationSetting = 0;
    public static int controlMode = 0;
    public static int hintSetting = 1;
    public static int themeIndex = 0;
    public static float panelWidth = 200.0F;
    public static float boardSize = 80.0F;
    public static float tileSize = 16.0F;
    public static float spacing = 20.0F;
    public static float fadeRate = 0.5F;
    public static String message = "";
    /**
     * updateTabs reads index tab for an unselected tab and tab + 4 for the selected one, with tab
     * from 0 to 3, so all eight slots must be filled before it runs.
     */
    public static Texture[] coinTextures = new Texture[8];
    /**
     * setPlaying reads buttons2[gemIndex] right after resetting gemIndex to 2, so that slot at
     * least must be filled first.
     */
    public static Material[] buttons2 = new Material[9];
    public static boolean initialized = false;
    /**
     * Both arrays have four entries to match the loop bound of 4 in updateTabs; a shorter array
     * would throw there.
     */
    public static Widget[] tabButtons = new Widget[4];
    public static Widget[] tabLabels = new Widget[4];
    public static boolean dirty = false;
    public static int gemCount = 0;
    public static int bonusCount = 0;
    public static int blueGems = 0;
    public static int boostThreeUses = 0;
    public static int activeHammer = 0;
    public static boolean hasBonus = false;
    public static boolean animating = false;
    public static boolean bonusWarned2 = false;
    public static boolean bonusActive = false;
    public static float bonusTimer = 0.0F;
    /**
     * Values 0 to 3 highlight one tab in updateTabs; any other value leaves all four tabs dimmed.
     */
    public static int selectedTab = 1;
    public static boolean animating2 = false;
    public static boolean boardLocked = false;
    public static boolean boardLocked2 = false;
    public static boolean levelActive = false;
    public static int dashPhase = 0;
    public static int gemIndex = 2;
    /**
     * Stays -1 until setScreen stores a screen id.
     */
    public static int pendingScreen = -1;
    public static int menuMode = 0;

    /**
     * boardLocked2 also gates the panel refresh in addCoins and the target check in addScore.
     */
    public static boolean isGameOver() {
        return boardLocked2;
    }

    public static int setMoveCount(int v) {
        GameState.combo = v;
        return v;
    }

    public static boolean isAnimating2() {
        return animating2;
    }

    public static int getShuffleCharges() {
        return bossPhase;
    }

    public static int setEffectMode(int v) {
        GameState.effectMode = v;
        return v;
    }

    public static void reset() {
        layoutBoard();
    }

    public static void updateScoreView() {
        showBestScore();
    }

    /**
     * Coins land in coinBalance; the power-up panels are only refreshed while the board is not locked,
     * because prices depend on the coin total.
     */
    public static void addCoins(int amount) {
        coinBalance += amount;
        updateScoreLabel();
        // amount is not checked, so a negative value lowers the balance and still triggers the
        // label refresh and the shake.
        bonusPanel.startShakeY();
        if (!boardLocked2) {
            updatePowerupPanels(-1);
        }
    }

    public static void refreshCoins() {
        updateScoreLabel();
    }

    // Adds points scaled by the cascade depth
    public static void addScore(int points) {
        // Worked example: with cascadeDepth 3 the factor is 3 * 3 * 0.5 + 1 = 5.5, so 10 points
        // add 55; depth 0 gives factor 1 and depth 1 gives 1.5. A float above the int range is
        // clamped to Integer.MAX_VALUE by the cast.
        int current = cascadeDepth;
        // The multiplier is current * current * 0.5 + 1 for the cascade depth, and the
        // result is truncated to int after adding levelScore, so fractional points are lost on each
        // call.
        score2 = (int) (points * ((float) current * current * 0.5F + 1.0F) + score2);

        // The level is only flagged dirty while the board is not locked, so points that arrive
        // after the game is over never reach the target check; the test is >=, so an exact hit on
        // Tile.targetScore counts.
        if (!boardLocked2 && levelScore >= Tile.targetScore) {
            dirty = true;
        }

        // The score display is refreshed on every call, whether or not the target check set dirty.
        showBestScore();
    }

    public static boolean isBoardLocked() {
        return boardLocked;
    }

    public static int getMoveCount() {
        return combo;
    }

    public static void setScreen(int screenId) {
        GameState.pendingScreen = screenId;
        // menuMode becomes 0 only for screens 4 and 5; every other id, including -1, gives 2.
        int screen = GameState.pendingScreen;
        GameState.menuMode = (screen != 4 && screen != 5) ? 2 : 0;
    }

    /**
     * An argument of 1 resets and launches mainSprite and marks the level active; any other value
     * hides the sprite and clears levelActive.
     */
    public static void setPlaying(int v) {
        if (v == 1) {
            GameState.dashPhase = 0;
            GameState.fallSpeed = 0.0F;
            GameState.gemIndex = 2;
            GameState.animTimer = 0.0F;
            // Swaps the material on the sprite's first buffer so the launched sprite uses the gem
            // picked by the reset gemIndex of 2.
            mainSprite.sprite.buffers.get(0).material = buttons2[GameState.gemIndex];

            // The start point is 70% of screen width and 85% of screen height, recomputed on each
            // call so it follows the current screen size.
            mainSprite.shownX = GlRenderer.screenWidth * 0.7F;
            mainSprite.position = GlRenderer.screenHeight * 0.85F;

            Widget me = mainSprite;
            // hiddenPos and hiddenPos2 take the start point, so the sprite's resting and shown
            // positions match at launch.
            float startX = me.hiddenPos = me.shownX;
            float startY = me.hiddenPos2 = me.position;
            float size = me.charSize;
            // Initial gravity is negative and proportional to the sprite size, e.g. charSize 100
            // gives -0.7, so larger sprites start with a larger push.
            gravity = -(0.007F * size);

            GameState.spinRate = 0.0F;
            gravityAccel = 0.002F;

            // The x offset of half the size centres the sprite on startX, e.g. startX 700 and size
            // 100 draw it from 650.
            me.sprite.setPosition(startX - size * 0.5F, startY);

            Widget sprite = mainSprite;
            // The state fields are written directly here instead of through setState, which the
            // hiding branch uses.
            sprite.state = 1;
            sprite.visibleFlag = 1;
            sprite.animating = 0;
            GameState.levelActive = true;
        } else {
            mainSprite.setState(0, 1);
            GameState.levelActive = false;
        }
    }

    public static boolean isPanelOpen() {
        return animating;
    }

    public static float getPanSlide() {
        return panSlideY;
    }

    /**
     * An argument of 1 shows the level-goal panel and any other value closes it.
     */
    public static void showResultPanel(int visible) {
        if (visible == 1) {
            animating = true;
            // Opening the panel restarts bonusTimer at 100 and clears both bonus flags, so no
            // bonus carries over into the next level.
            bonusTimer = 100.0F;

            bonusWarned2 = false;
            bonusActive = false;
            // These three are the same booster highlight widgets that updatePowerupPanels hides
            // when a stock is empty.
            boardOverlay2.setState(0, 0);
            blueMarker.setState(0, 0);
            bonusBar.setState(0, 0);

            setAnimState(1, 0.65F, 0);

            completeBanner.setState(1, 0);

            // The level number goes into one of three widgets chosen by digit count: level 7 uses
            // oneDigitScore, 42 uses taskLabelB and 150 uses taskLabelC. Only the chosen one is
            // shown, and closing the panel hides all three.
            int level = Tile.currentLevel;
            Widget scoreView;
            if (level < 10) {
                oneDigitScore.setNumericValue(level, "");
                scoreView = oneDigitScore;
            } else if (level < 100) {
                taskLabelB.setNumericValue(level, "");
                scoreView = taskLabelB;
            } else {
                taskLabelC.setNumericValue(level, "");
                scoreView = taskLabelC;
            }
            scoreView.setState(1, 0);

            Widget lastValue;
            // Only a stepIndex of exactly 1 takes the one-task branch; any other value reads both
            // kinds[0] and kinds[1].
            if (Tile.stepIndex == 1) {
                // One active task
                if (Tile.kinds[0] == 0) {
                    // Task kind 0 shows the target score as plain text and no icon.
                    goalTitle.setTextWithFont(Widget.getStringByName("goal_targetscore"), -1);
                    goalTarget.setTextWithFont(new StringBuilder("").append(Tile.targetScore).toString(), -1);
                    lastValue = goalTarget;
                } else {
                    // The title resource name is built from the kind, so kind 3 looks up
                    // "goal_type3".
                    goalTitle.setTextWithFont(Widget.getStringByName(new StringBuilder("goal_type").append(Tile.kinds[0]).toString()), -1);
                    goalTypeIcon.setTileUv(Tile.kinds[0], 4);

                    // Kind 2 shows a count from getKindCount and every other kind shows getStat;
                    // the two-task branch applies the same rule to each slot.
                    if (Tile.kinds[0] != 2)
                        goalValueA.setNumericValue(Tile.getStat(0), "");
                    else
                        goalValueA.setNumericValue(Tile.getKindCount(0), "");

                    goalTypeIcon.setState(1, 0);
                    lastValue = goalValueA;
                }
            } else {
                // Two active tasks
                if (Tile.kinds[0] > 6 && Tile.kinds[1] > 6)
                    goalTitle.setTextWithFont(Widget.getStringByName("goal_multigems"), -1);
                else
                    goalTitle.setTextWithFont(Widget.getStringByName("goal_multitasks"), -1);

                goalIconA.setTileUv(Tile.kinds[0], 4);

                if (Tile.kinds[0] != 2)
                    goalValueB.setNumericValue(Tile.getStat(0), "");
                else
                    goalValueB.setNumericValue(Tile.getKindCount(0), "");

                goalIconB.setTileUv(Tile.kinds[1], 4);

                if (Tile.kinds[1] != 2)
                    goalValueC.setNumericValue(Tile.getStat(1), "");
                else
                    goalValueC.setNumericValue(Tile.getKindCount(1), "");

                goalIconA.setState(1, 0);
                goalValueB.setState(1, 0);
                goalIconB.setState(1, 0);
                lastValue = goalValueC;
            }

            // Each branch leaves its last value widget in lastValue so one call can show it
            // together with the title.
            lastValue.setState(1, 0);
            goalTitle.setState(1, 0);
        } else {
            // Closing refreshes the booster buttons only when activeHammer is above 0, and shows
            // bonusPanelYc only when it is above 1.
            if (activeHammer > 0)
                updatePowerupPanels(-1);

            if (activeHammer > 1)
                bonusPanelYc.setState(1, 0);

            animating = false;
            setAnimState(0, 0.65F, 0);

            // The level display mode passed to Ball is 1 when Tile.enabledX is set and 0
            // otherwise.
            if (Tile.enabledX)
                Ball.setLevelDisplay(1);
            else
                Ball.setLevelDisplay(0);

            // The looping background track restarts at full volume each time the panel closes.
            soundPlayer.playMusic(MyGLSurfaceView.appContext, com.teltedex.gemsclassic.R.raw.egyptian_ceremony, true);
            soundPlayer.setMusicVolume(1.0F);

            // Every goal widget is hidden regardless of which branch showed it, so the next
            // opening starts from a hidden panel.
            completeBanner.setState(0, 0);

            goalTitle.setState(0, 0);
            goalTarget.setState(0, 0);

            oneDigitScore.setState(0, 0);
            taskLabelB.setState(0, 0);
            taskLabelC.setState(0, 0);

            goalTypeIcon.setState(0, 0);
            goalValueA.setState(0, 0);
            goalIconA.setState(0, 0);
            goalValueB.setState(0, 0);
            goalIconB.setState(0, 0);
            goalValueC.setState(0, 0);
        }
    }

    public static int getGemCount() {
        return gemCount;
    }

    // Shows or hides the three power-up buttons; -1 keeps the current visibility
    public static void updatePowerupPanels(int enableGem) {
        // The -1 case is turned into 1 or 0 from hasBonus, so the shown or hidden branch is re-run
        // with fresh coin and stock values.
        if (enableGem == -1) {
            enableGem = (hasBonus) ? 1 : 0;
        }

        // Only 1 shows the buttons; 0 or any other value reaches the hiding branch.
        if (enableGem == 1) {
            hasBonus = true;

            // Each slot's tile index is the slot number plus 3 times its status: left uses 0, 3
            // and 6, middle 1, 4 and 7, right 2, 5 and 8. Status 0 is unaffordable, 1 is buyable
            // and 2 is in stock.
            if (bonusCount > 0) {
                anchorLeft.setTileUv(6, 3);
                powerupCountA.setTextWithFont(new StringBuilder("").append(bonusCount).toString(), -1);

                // setState runs only when the widget is hidden, so a count already on screen is
                // not restarted when the panel refreshes.
                if (powerupCountA.state == 0) {
                    powerupCountA.setState(1, 0);
                }
                powerupPriceA.setState(0, 0);
            } else {
                boardOverlay2.setState(0, 0);
                // The left price is 250, so a balance of 249 gives the greyed tile with no price
                // and 250 shows "250". An activeHammer of 1 overrides the balance and shows
                // "FREE".
                if (coinBalance < 250 && activeHammer != 1) {
                    anchorLeft.setTileUv(0, 3);
                    powerupPriceA.setState(0, 0);
                } else {
                    anchorLeft.setTileUv(3, 3);

                    if (activeHammer == 1)
                        powerupPriceA.setTextWithFont("FREE", -1);
                    else
                        powerupPriceA.setTextWithFont("250    ", -1);

                    if (powerupPriceA.state == 0)
                        powerupPriceA.setState(1, 0);
                }
                powerupCountA.setState(0, 0);
            }

            if (blueGems > 0) {
                anchorMiddle.setTileUv(7, 3);
                powerupCountB.setTextWithFont(new StringBuilder("").append(blueGems).toString(), -1);

                if (powerupCountB.state == 0)
                    powerupCountB.setState(1, 0);
                powerupPriceB.setState(0, 0);
            } else {
                blueMarker.setState(0, 0);
                // The middle slot uses the same rule with a price of 500 and activeHammer 2 for
                // the free case.
                if (coinBalance < 500 && activeHammer != 2) {
                    anchorMiddle.setTileUv(1, 3);
                    powerupPriceB.setState(0, 0);
                } else {
                    anchorMiddle.setTileUv(4, 3);
                    if (activeHammer == 2)
                        powerupPriceB.setTextWithFont("FREE", -1);
                    else
                        powerupPriceB.setTextWithFont("500    ", -1);

                    if (powerupPriceB.state == 0)
                        powerupPriceB.setState(1, 0);
                }
                powerupCountB.setState(0, 0);
            }

            if (boostThreeUses > 0) {
                anchorRight.setTileUv(8, 3);
                powerupCountC.setTextWithFont(new StringBuilder("").append(boostThreeUses).toString(), -1);

                if (powerupCountC.state == 0)
                    powerupCountC.setState(1, 0);
                powerupPriceC.setState(0, 0);
            } else {
                bonusBar.setState(0, 0);
                // The right slot uses the same rule with a price of 1000 and activeHammer 3 for
                // the free case.
                if (coinBalance < 1000 && activeHammer != 3) {
                    anchorRight.setTileUv(2, 3);
                    powerupPriceC.setState(0, 0);
                } else {
                    anchorRight.setTileUv(5, 3);
                    powerupPriceC.setTextWithFont((activeHammer == 3) ? "FREE" : "1000    ", -1);

                    if (powerupPriceC.state == 0)
                        powerupPriceC.setState(1, 0);
                }
                powerupCountC.setState(0, 0);
            }

            // The three anchors are shown last and only when hidden, so repeat calls keep them
            // steady.
            if (anchorLeft.state == 0) {
                anchorLeft.setState(1, 0);
            }
            if (anchorMiddle.state == 0) {
                anchorMiddle.setState(1, 0);
            }
            if (anchorRight.state == 0) {
                anchorRight.setState(1, 0);
            }
        } else {
            // Hiding clears hasBonus, so a later call with -1 keeps the buttons hidden.
            hasBonus = false;
            anchorLeft.setState(0, 0);
            anchorMiddle.setState(0, 0);
            anchorRight.setState(0, 0);
            powerupCountA.setState(0, 0);
            powerupCountB.setState(0, 0);
            powerupCountC.setState(0, 0);
            powerupPriceA.setState(0, 0);
            powerupPriceB.setState(0, 0);
            powerupPriceC.setState(0, 0);
            boardOverlay2.setState(0, 0);
            blueMarker.setState(0, 0);
            bonusBar.setState(0, 0);
        }
    }

    public static void initLevelState() {
        resetRound();
    }

    public static int getHintCount() {
        return effectMode;
    }

    public static int nextEffectMode() {
        // Post-increment returns the old value: with effectMode 3 the call returns 3 and leaves 4.
        return effectMode++;
    }

    /**
     * The HUD widgets are hidden with setState(0, 0), except bonusPanelYc, which gets (0, 1).
     * initialized is set only after all of them are hidden.
     */
    public static void hideLevelHud() {
        setAnimState(1, 1.0F, 0);
        scoreLabel.setState(0, 0);
        movesLabel.setState(0, 0);
        barPanelA.setState(0, 0);
        barPanelB.setState(0, 0);
        coinPanel.setState(0, 0);
        boardView.setState(0, 0);
        backButtonF.setState(0, 0);
        bonusPanel.setState(0, 0);
        coinBar.setState(0, 0);
        goalLabelJ.setState(0, 0);
        comboBar.setState(0, 0);
        goalIconK.setState(0, 0);
        bonusBar2.setState(0, 0);
        goalIconLx.setState(0, 0);
        shopPanel.setState(0, 0);
        boosterBar.setState(0, 0);
        bonusPanelYc.setState(0, 1);
        initialized = true;
    }

    public static void buyHint() {
        // With fewer than 100 coins nothing changes: no sound, no charge and no save.
        if (coinBalance >= 100) {
            GameState.soundPlayer.playDefault(22);
            GameState.soundPlayer.setMusicPaused(0);
            // bossPhase is set to 5 rather than added to, so buying with 2 left still gives 5.
            bossPhase = 5;
            // The balance is lowered before the label and panel refreshes so they show the new
            // total. The save comes last so the stored data includes the charge.
            coinBalance -= 100;

            refreshBossCounter();

            updateScoreLabel();
            updatePowerupPanels(-1);
            showOutcome(0, 0);
            animating2 = false;

            GameFileStore.saveGameData(MyGLSurfaceView.appContext);
        }
    }

    /**
     * The checks run in a fixed order and any failure returns false. When no ad is loading or
     * loaded, a request is started and false is returned, so a later call can succeed once the ad
     * is loaded. Fewer than 8 filled slots also returns false.
     */
    public static boolean canShowAd() {
        if (!GameState.vibrateEnabled || GameState.paused) return false;

        if (!OpenGLES20Activity.isOnline()) return false;

        if (!OpenGLES20Activity.adLoading && !OpenGLES20Activity.adLoaded) {
            OpenGLES20Activity.adManager.requestAd();
            return false;
        }

        if (!OpenGLES20Activity.adLoaded) {
            return false;
        }

        if (!OpenGLES20Activity.adsEnabled) {
            return false;
        }

        if (!OpenGLES20Activity.consentGiven) {
            return false;
        }

        if (Board.countFilledSlots() < 8) return false;

        return true;
    }

    /**
     * Static synchronized methods lock on the GameState class, so the three toggles cannot
     * interleave with each other while flipping and saving.
     */
    public static synchronized void toggleHints() {
        hintSetting = 1 - hintSetting;
        saveSettings();
    }

    public static synchronized void toggleSound() {
        soundSetting = 1 - soundSetting;
        // The music pause state is re-applied after the flip and before saving.
        soundPlayer.setMusicPaused(SoundPlayer.musicState);
        saveSettings();
    }

    public static synchronized void toggleVibration() {
        vibrationSetting = 1 - vibrationSetting;
        saveSettings();
    }

    // Highlights the selected tab and dims the others
    public static void updateTabs() {
        for (int tab = 0; tab < 4; tab++) {
            Widget label;
            float red;
            float green;
            float blue;
            if (tab == selectedTab) {
                // The selected tab takes texture tab + 4 and a yellow label (1, 0.9, 0); e.g.
                // selectedTab 1 uses coinTextures[5]. The other tabs use their own index and a dim
                // brown (0.5, 0.4, 0.3).
                tabButtons[tab].sprite.getBuffer(0).textures[0] = coinTextures[tab + 4];
                label = tabLabels[tab];
                red = 1.0F;
                green = 0.9F;
                blue = 0.0F;
            } else {
                tabButtons[tab].sprite.getBuffer(0).textures[0] = coinTextures[tab];
                label = tabLabels[tab];
                red = 0.5F;
                green = 0.4F;
                blue = 0.3F;
            }
            label.setColor(red, green, blue);
        }
    }

    /**
     * Nested static holder for board layout values, scroll state, status flags and per-slot
     * arrays; parentId, currentLevel and lastLevel start at -1.
     */
    public static class Board {
        public static Widget[] buttonRowH;
        public static Widget[] buttonRowI;
        public static Widget[] buttonRowJ;
        public static Widget[] buttonRowR;
        public static int hitCount;
        public static int animCounter;
        public static int highestFilled;
        public static int rewardType;
        public static int rewardSubtype;
        public static int rewardAmount;
        public static float boardTop;
        public static int colorCount;
        public static float bottomY;
        public static int bonusIndex;
        public static float boardOffsetX;
        public static float boardOffsetY;
        public static float firstColumnX;
        public static float firstRowY;
        public static float cellSize;
        public static float gapSize;
        public static float mapHeight;
        public static float alphaLevel;
        public static boolean isBusy;
        public static int parentId = -1;
        public static boolean isBlinking;
        public static boolean isEnabledFlag;
        public static boolean isDragged;
        public static boolean isMenuOpen;
        public static boolean isFlipped;
        public static int comboCount;
        public static int bonusCount;
        public static int spawnCount;
        public static float dailyTimer;
        public static float stepSize;
        public static float timeScale;
        public static float scrollLimit;
        public static float scrollTarget;
        public static float scrollSpeed;
        public static float scrollOffset;
        public static float angle;
        /**
         * All seven per-slot arrays have 300 entries, so one index addresses the same slot in
         * each; indexes from 300 upward throw.
         */
        public static int[] ids = new int[300];
        public static int[] slotGemCounts = new int[300];
        public static int[] timers = new int[300];
        public static boolean[] activeFlags = new boolean[300];
        public static boolean[] hitFlags = new boolean[300];
        public static boolean[] clickFlags = new boolean[300];
        public static boolean[] doneFlags = new boolean[300];
        public static boolean isAnimating = false;
        public static boolean isReady = false;
        public static boolean isFinishing = false;
        public static boolean isExploding = false;
        public static boolean isFading = false;
        public static boolean isBonusActive = false;
        public static boolean isScrolling = false;
        public static boolean endActive = false;
        public static boolean endReady = false;
        public static boolean isPaused = false;
        public static int currentLevel = -1;
        public static int lastLevel = -1;
        public static boolean isLocked = false;
    }
}
