/*
 * Keeps the game's shared state in static fields and drives the pause menu, the shop, the
 * level-complete screen, the reward-video offer and the background sprites from it. Most entry
 * points (updatePauseMenu, beginLevelTransition, buyPowerUp) first return early while a lock or
 * animation flag such as boardLocked, boardLocked2, animating, animating2 or endFlag is set. They
 * then hide the selection markers boardOverlay2, blueMarker and bonusBar and show or hide groups
 * of widgets with setState. showLevelComplete runs in two calls: the first works out the coin
 * reward and unlocks the next level, and the second pays out whatever coins were not yet counted.
 * Changes to progress, coins and settings are written through GameStorage.saveGameData.
 */
package game.board.core;
import android.util.Log;

import com.teltedex.gemsclassic.MyGLSurfaceView;
import com.teltedex.gemsclassic.OpenGLES20Activity;


/**
 * Central game controller holding the game's static state, its UI widgets and the menu logic.
 */
public class GameLogic {

    public static Widget levelHudPanel;
    public static Widget blueMarker;
    public static Widget movesLabel;
    public static Widget bonusBar;
    public static Widget adArrow;
    public static Widget levelPanel;
    public static Widget adOfferButton;
    public static Widget backButtonF;
    public static Widget gemBar;
    public static SoundPlayer soundPlayer;
    public static Widget barPanelA;
    /**
     * Reset to 0 by setSelectedPowerUp each time the selected power-up changes.
     */
    public static int selectionStep;
    public static Widget barPanelB;
    /**
     * Shown in bottomPanelCount by the closing call of showLevelComplete.
     */
    public static int resultCount;
    public static Widget boardView;
    /**
     * On the level-complete screen, bestScore must reach three quarters of this value to earn the
     * 30-coin extra.
     */
    public static int combo;
    public static Widget coinBar;
    /**
     * Shown in movesLabel by refreshBossCounter, which also picks its tint from this value.
     */
    public static int bossPhase;
    public static Widget comboBar;
    /**
     * Power-up prices (250, 500 or 1000) are taken from this balance, and buyPowerUp refuses a
     * paid charge that would take it below zero.
     */
    public static int coinBalance;
    public static Widget goalLabelJ;
    public static Widget hiddenOverlay;
    public static Hud aTotal;
    public static Widget goalIconK;
    public static Widget levelNumberIcon;
    public static Hud clockSprite;
    public static Widget goalIconL;
    public static Widget levelNumberIcon2;
    public static Widget levelTitleP;
    public static Model backgroundSprite;
    public static Widget continueButtonA;
    public static Model topBar;
    public static Widget failTextA;
    public static Model ballTransform;
    public static Widget menuTitleS;
    public static Model background;
    public static Widget menuTitleT;
    public static Widget continueButtonB;
    public static Widget dimOverlay;
    public static Widget boardOverlay;
    public static int ballLevel;
    public static Widget menuTitleX;
    public static Widget buyCoinsButton;
    public static Widget hintsToggle;
    public static Widget hintsToggle;
    public static int alignMode;
    /**
     * Starts at -1, meaning no index is selected.
     */
    public static int selectedIndex = -1;
    public static Widget bottomPanel;
    public static Widget bottomPanelCount;
    public static Widget bonusLabel;
    public static double alpha = 0.8;
    public static Widget bonusSprite;
    public static double speedFactor = 15.5;
    public static Widget boostButtonF;
    public static Widget bonusIcon;
    public static long startTime2;
    public static Widget boostLabelH;
    public static long elapsedMs;
    public static Widget boostLabelI;
    public static double elapsed;
    public static Widget boostLabelJ;
    public static Widget boostLabelK;
    public static Widget hudLabel;
    public static Widget anchorLeft;
    public static Widget anchorMiddle;
    public static Widget anchorRight;
    public static int bestScore;
    /**
     * Must be greater than 5 for the 30-coin extra on a stage-3 finish.
     */
    public static int comboCount;
    public static int bonusTimer2;
    /**
     * Stage 0 to 3 reached on the last finished level. It also indexes the four-entry
     * buttonTextures array, so it has to stay within 0 to 3.
     */
    public static int maxStage;
    public static Widget levelHudBar;
    /**
     * Coins of the current reward already counted. The closing call of showLevelComplete pays out
     * bonusLimit minus this value.
     */
    public static int displayCount;
    public static Widget bonusBar2;
    /**
     * Coin reward for the finished level, capped by the level's remaining slotGemCounts and
     * tripled for levels already marked done.
     */
    public static int bonusLimit;
    public static Widget bonusPanel2;
    public static Widget freeLabel;
    public static Widget bonusPanel;
    public static Widget boardOverlay2;
    public static float comboTimer;
    /**
     * speedFactor is declared earlier in the class, so its initializer runs first and this field
     * starts at 15.5. Later changes to speedFactor are not copied here.
     */
    public static double baseSpeed = GameLogic.speedFactor;
    public static boolean soundEnabled = true;
    /**
     * showRewardVideo only shows an ad while this flag is true.
     */
    public static boolean musicEnabled = true;
    public static boolean vibrateEnabled = true;
    public static boolean paused = false;

    // === Timer text strings ===
    public static String price1000 = "0.00";
    public static String price2500 = "0.00";
    public static String price5000 = "0.00";

    public static int difficulty2 = 1;
    public static int soundState = 0;
    public static int chainCount = 0;
    public static int chain = 0;
    public static int level = 0;

    // === Layout constants ===
    public static float panelWidth = 200.0F;
    public static float panelHeight = 80.0F;
    public static float spacing = 20.0F;

    public static String message = "";

    /**
     * Index 0 is shown on the bottom panel when the level-complete screen opens. Index maxStage
     * replaces it when the screen closes.
     */
    public static Texture[] buttonTextures = new Texture[4];
    /**
     * buildBackgrounds reads index 0 for the full-screen image, index 1 for the border strips and
     * index 2 for the board backdrop.
     */
    public static Material[] backgroundObjects = new Material[4];
    /**
     * updatePauseMenu shows all four of these and the matching fullPanels only for menu type 2,
     * and hides them on every close.
     */
    public static Widget[] coinButtonList = new Widget[4];
    public static Widget[] fullPanels = new Widget[4];
    /**
     * Compared with 0.3515625, 0.59765625 and 0.84375 to choose stage 1, 2 or 3 when a level is
     * completed.
     */
    public static float elapsedTime = 0.0F;

    // Selected power-up slot (1 to 3), 0 for none
    public static int effectMode = 0;
    /**
     * Charges held in power-up slot 1. boostThreeUses holds slot 2 and blueGems holds slot 3.
     */
    public static int bonusCount = 0;
    public static int boostThreeUses = 0;
    public static int blueGems = 0;
    /**
     * Slot number (1 to 3) whose next charge is free, or 0 when none is. Claiming the free charge
     * resets it to 0.
     */
    public static int activeHammer = 0;

    // === Game state flags ===
    public static boolean animating = false;
    public static int levelSelection = -1;
    public static boolean gameOver = false;
    /**
     * Cleared, together with finishTimer, when beginLevelTransition starts.
     */
    public static boolean finishing = false;
    public static boolean endFlag = false;
    public static int menuOption = -1;
    /**
     * Set by beginLevelTransition. While it is set, updatePauseMenu and buyPowerUp return early.
     */
    public static boolean animating2 = false;
    public static float finishTimer = 0.0F;
    public static boolean boardLocked = false;
    public static boolean boardLocked2 = false;
    /**
     * Set to 11 by the closing call of showLevelComplete.
     */
    public static int levelStatus = -1;
    public static float animationTime = 0.0F;

    /**
     * Refreshes the bottom bar counter; it is tinted red below one and untinted above five.
     */
    public static void refreshBossCounter() {
        // boardLocked2 clears the tint whatever the count is. Counts from 1 to 5 keep whatever
        // tint they already had.
        if (GameLogic.bossPhase > 5 || GameLogic.boardLocked2) {
            GameLogic.bottomBar.sprite.tintB = 0;
        }
        else if (GameLogic.bossPhase < 1) {
            GameLogic.bottomBar.sprite.setTintColor(1, -65536);
        }
        // The number is refreshed on every call, whichever tint branch ran.
        GameLogic.movesLabel.setNumericValue(GameLogic.bossPhase, "");
    }

    /**
     * Only acts while gameOver is set and a reward ad is flagged as available. gameOver is cleared
     * before the attempt and is set again only if the ad could not be shown, so the offer can be
     * tried again.
     */
    public static void showRewardVideo() {
        if (GameLogic.gameOver && OpenGLES20Activity.rewardAdAvailable) {
            boolean shown = false;
            // Music stops and the offer button and its arrow are hidden before the ad is
            // attempted, whatever the result.
            GameLogic.soundPlayer.stopMusic();
            GameLogic.adOfferButton.setState(0, 1);
            GameLogic.adArrow.setState(0, 1);
            GameLogic.gameOver = false;
            Log.e("AD_showRewardVideo", new StringBuilder("videoRewardAdLoading=").append(OpenGLES20Activity.rewardAdLoading).toString());
            Log.e("AD_showRewardVideo", "videoRewardAdAvailable=" + OpenGLES20Activity.rewardAdAvailable);
            OpenGLES20Activity.rewardAdShowing = false;
            // All three must hold: music enabled, the availability flag set and the rewarded ad
            // reporting that it is loaded. The RewardCallback instance is handed to show and
            // receives the ad's outcome.
            if (GameLogic.musicEnabled && OpenGLES20Activity.rewardAdAvailable && OpenGLES20Activity.activity.adManager.rewardedAd.isLoaded()) {
                final RewardCallback adCallback = new RewardCallback();
                OpenGLES20Activity.activity.adManager.rewardedAd.show(OpenGLES20Activity.activity, adCallback);
                shown = true;
            }
            if (shown) {
                Log.e("..showRewardedVideoAd()", "SUCCESS!");
            }
            else {
                Log.e("..showRewardedVideoAd()", "FAIL!");
                // Restores the state cleared above so the game-over screen can offer the video
                // again.
                GameLogic.gameOver = true;
            }
        }
    }

    /**
     * isOpen 1 opens the menu and any other value closes it. While open, menuType 0 shows the quit
     * variant with the level number, 2 shows the coin shop and any other value shows a plain back
     * variant.
     */
    public static void updatePauseMenu(final int isOpen, final int menuType) {
        // Any of these five flags blocks the menu, so it cannot open or close during board locks,
        // animations or while the ball is locked.
        if (GameLogic.boardLocked2) {
            return;
        }
        if (GameLogic.boardLocked) {
            return;
        }
        if (GameLogic.animating2) {
            return;
        }
        if (GameLogic.animating) {
            return;
        }
        if (Ball.locked) {
            return;
        }
        GameLogic.boardOverlay2.setState(0, 0);
        GameLogic.blueMarker.setState(0, 0);
        GameLogic.bonusBar.setState(0, 0);
        if (isOpen == 1) {
            // menuOption remembers which variant is open, and endFlag makes buyPowerUp return
            // early while the menu is up.
            GameLogic.menuOption = menuType;
            GameLogic.endFlag = true;
            setAnimState(1, 0.65f, 0);
            if (menuType == 0) {
                GameLogic.menuTitleT.setTextWithFont(Widget.getStringByName("Quit"), -1);
                GameLogic.continueButtonA.setState(1, 0);
                GameLogic.continueButtonB.setState(1, 0);
                // dimOverlay shows the word for Level followed by Tile.frameIndex, for example
                // "Level 12" when frameIndex is 12.
                GameLogic.dimOverlay.setTextWithFont(Widget.getStringByName("Level") + " " + Tile.frameIndex, -1);
                GameLogic.dimOverlay.setState(1, 0);
            }
            else if (menuType == 2) {
                GameLogic.menuTitleT.setTextWithFont(Widget.getStringByName("Back"), -1);
                GameLogic.continueButtonA.setState(0, 1);
                GameLogic.continueButtonB.setState(0, 1);
                GameLogic.menuTitleX.setState(1, 0);
                GameLogic.buyCoinsButton.setState(1, 0);
                GameLogic.dimOverlay.setState(0, 1);
                // Counters and slot colors are refreshed before the shop's four coin buttons and
                // panels are made visible.
                refreshCounters();
                refreshSlotColors();
                for (int i = 0; i < 4; ++i) {
                    GameLogic.coinButtonList[i].setState(1, 0);
                    GameLogic.fullPanels[i].setState(1, 0);
                }
            }
            else {
                GameLogic.menuTitleT.setTextWithFont(Widget.getStringByName("Back"), -1);
                GameLogic.continueButtonA.setState(0, 1);
                GameLogic.continueButtonB.setState(0, 1);
                GameLogic.dimOverlay.setState(0, 1);
            }
            refreshToggles();
            GameLogic.hiddenOverlay.setState(1, 0);
            // The shop variant leaves the toggles and title widgets hidden. Every other variant
            // shows them.
            if (menuType != 2) {
                GameLogic.levelNumberIcon.setState(1, 0);
                GameLogic.levelNumberIcon2.setState(1, 0);
                GameLogic.hintsToggle.setState(1, 0);
                GameLogic.failTextA.setState(1, 0);
                GameLogic.menuTitleS.setState(1, 0);
                GameLogic.hintsToggle.setState(1, 0);
            }
            GameLogic.levelTitleP.setState(1, 0);
            GameLogic.menuTitleT.setState(1, 0);
            if (Tile.enabledX) {
                Ball.setLevelDisplay(0);
            }
        }
        else {
            // Closing hides every widget that either variant can show, so it works whichever
            // menuType was open.
            GameLogic.endFlag = false;
            setAnimState(0, 0.0f, 0);
            GameLogic.hiddenOverlay.setState(0, 0);
            GameLogic.levelNumberIcon.setState(0, 0);
            GameLogic.levelNumberIcon2.setState(0, 0);
            GameLogic.hintsToggle.setState(0, 0);
            GameLogic.failTextA.setState(0, 0);
            GameLogic.menuTitleS.setState(0, 0);
            GameLogic.hintsToggle.setState(0, 0);
            GameLogic.levelTitleP.setState(0, 0);
            GameLogic.continueButtonA.setState(0, 0);
            GameLogic.menuTitleX.setState(0, 0);
            GameLogic.menuTitleT.setState(0, 0);
            GameLogic.continueButtonB.setState(0, 0);
            GameLogic.buyCoinsButton.setState(0, 0);
            GameLogic.dimOverlay.setState(0, 0);
            for (int i = 0; i < 4; ++i) {
                GameLogic.coinButtonList[i].setState(0, 0);
                GameLogic.fullPanels[i].setState(0, 0);
            }
            if (Tile.enabledX) {
                Ball.setLevelDisplay(0);
            }
            // Saves on close so that toggles or purchases made in the menu persist.
            GameStorage.saveGameData(MyGLSurfaceView.appContext);
        }
    }

    /**
     * show 1 opens the level-complete screen: it picks the stage, works out the coin reward,
     * updates level progress and resets the reward counters. Any other value closes the screen,
     * pays out the coins not yet counted and saves.
     */
    public static void showLevelComplete(final int show, final int selection) {
        // Stored on every call, both when the screen opens and when it closes.
        GameLogic.levelSelection = selection;
        GameLogic.boardOverlay2.setState(0, 0);
        GameLogic.blueMarker.setState(0, 0);
        GameLogic.bonusBar.setState(0, 0);
        if (show == 1) {
            GameLogic.soundPlayer.playMusic(MyGLSurfaceView.appContext, com.teltedex.gemsclassic.R.raw.cinematic_adventure_short, true);
            GameLogic.soundPlayer.setMusicVolume(0.45f);
            setAnimState(1, 0.65f, 0);
            // With no reward ad loaded or loading and the device online, an ActivityFinishTask is
            // posted to the UI thread.
            if (!OpenGLES20Activity.rewardAdAvailable && !OpenGLES20Activity.rewardAdLoading && OpenGLES20Activity.isOnline()) {
                OpenGLES20Activity.activity.runOnUiThread(new ActivityFinishTask());
            }
            // The stage reached from the level progress decides the coin reward
            int bonusBoost = 0;
            if (GameLogic.elapsedTime > 0.84375f) {
                GameLogic.maxStage = 3;
                // Levels 1 to 20 (currentLevel 1 to 20) pay half the coins of later levels at every
                // stage.
                if (Tile.currentLevel - 1 < 20) {
                    GameLogic.bonusLimit = 15;
                }
                else {
                    GameLogic.bonusLimit = 30;
                }
                // The extra 30 coins need stage 3, a bestScore of at least both targetScore and three
                // quarters of combo, and more than five combos.
                if (GameLogic.bestScore >= Tile.targetScore && GameLogic.bestScore >= GameLogic.combo * 0.75f && GameLogic.comboCount > 5) {
                    bonusBoost = 30;
                }
            }
            else if (GameLogic.elapsedTime > 0.59765625f) {
                GameLogic.maxStage = 2;
                if (Tile.currentLevel - 1 < 20) {
                    GameLogic.bonusLimit = 10;
                }
                else {
                    GameLogic.bonusLimit = 20;
                }
            }
            else if (GameLogic.elapsedTime > 0.3515625f) {
                GameLogic.maxStage = 1;
                if (Tile.currentLevel - 1 < 20) {
                    GameLogic.bonusLimit = 5;
                }
                else {
                    GameLogic.bonusLimit = 10;
                }
            }
            else {
                GameLogic.maxStage = 0;
                GameLogic.bonusLimit = 0;
            }
            // The reward cannot exceed the level's remaining slotGemCounts. With bonusLimit 30 and
            // 12 left, the reward becomes 12, the count drops to 0 and the 30-coin extra is lost.
            // With 50 left, the count drops to 20 and the extra is added.
            final int n = GameLogic.bonusLimit;
            final int n2 = Board.slotGemCounts[Tile.currentLevel - 1];
            if (n > n2) {
                GameLogic.bonusLimit = n2;
                Board.slotGemCounts[Tile.currentLevel - 1] = 0;
            }
            else {
                final int[] slotGemCounts = Board.slotGemCounts;
                final int n3 = Tile.currentLevel - 1;
                slotGemCounts[n3] -= GameLogic.bonusLimit;
                GameLogic.bonusLimit += bonusBoost;
            }
            // Levels flagged in doneFlags pay triple, for example 10 coins become 30. A zero
            // reward stays zero.
            if (Board.doneFlags[Tile.currentLevel - 1] && GameLogic.bonusLimit > 0) {
                GameLogic.bonusLimit *= 3;
            }
            // ids keeps the best stage plus one (1 to 4) for this level and is only ever raised,
            // so replaying with a lower stage keeps the earlier best.
            if (GameLogic.maxStage + 1 > Board.ids[Tile.currentLevel - 1]) {
                Board.ids[Tile.currentLevel - 1] = GameLogic.maxStage + 1;
            }
            // Unlocks the next level by moving its id from -1 to 0, and only when it is still
            // locked. The index bound keeps currentLevel inside the ids array for the last level.
            if (Tile.currentLevel < 300) {
                if (Board.ids[Tile.currentLevel] == -1) {
                    Board.ids[Tile.currentLevel] = 0;
                }
                Board.parentId = Tile.currentLevel;
            }
            // The reward count-up restarts from zero and comboTimer is set to 20 for the new
            // screen.
            GameLogic.bonusTimer2 = 0;
            GameLogic.comboTimer = 20.0f;
            GameLogic.displayCount = 0;
            GameLogic.levelHudBar.setState(0, 0);
            GameLogic.bonusBar2.setState(0, 0);
            GameLogic.bonusPanel2.setState(0, 0);
            GameLogic.bonusPanel.setState(0, 0);
            GameLogic.barPanelA.setState(0, 0);
            GameLogic.barPanelB.setState(0, 0);
            GameLogic.boardView.setState(0, 0);
            GameLogic.coinBar.setState(0, 0);
            GameLogic.comboBar.setState(0, 0);
            GameLogic.goalLabelJ.setState(0, 0);
            GameLogic.goalIconK.setState(0, 0);
            GameLogic.goalIconL.setState(0, 0);
            GameLogic.levelHudPanel.setState(0, 0);
            GameLogic.movesLabel.setState(0, 0);
            // The play HUD and power-up panels are hidden, and the bottom panel opens with texture
            // 0 and zeroed counters.
            updatePowerupPanels(0);
            GameLogic.bottomPanel.sprite.getBuffer(0).textures[0] = GameLogic.buttonTextures[0];
            GameLogic.bottomPanelCount.setNumericValue(0, "");
            GameLogic.bonusLabel.setNumericValue(0, "");
            GameLogic.bottomPanel.setState(1, 0);
            GameLogic.bottomPanelCount.setState(1, 0);
            GameLogic.bonusLabel.setState(1, 0);
            GameLogic.gameOver = false;
            // The same tint is applied to all three boost labels before they are shown.
            GameLogic.boostLabelH.sprite.setTintColor(1, -1711276033);
            GameLogic.boostLabelI.sprite.setTintColor(1, -1711276033);
            GameLogic.boostLabelJ.sprite.setTintColor(1, -1711276033);
            GameLogic.boostLabelH.setState(1, 0);
            GameLogic.boostLabelI.setState(1, 0);
            GameLogic.boostLabelJ.setState(1, 0);
            GameLogic.boostLabelK.setState(1, 0);
        }
        else {
            // Adds only the difference, so the coins paid across both calls total bonusLimit, even
            // when the count-up was cut short.
            if (GameLogic.displayCount < GameLogic.bonusLimit) {
                addCoins(GameLogic.bonusLimit - GameLogic.displayCount);
            }
            GameLogic.bonusLabel.setNumericValue(GameLogic.bonusLimit, "");
            GameLogic.bottomPanelCount.setNumericValue(GameLogic.resultCount, "");
            // The panel texture switches to the one for the reached stage. This works only because
            // maxStage stays between 0 and 3, matching the four textures.
            GameLogic.bottomPanel.sprite.getBuffer(0).textures[0] = GameLogic.buttonTextures[GameLogic.maxStage];
            setAnimState(1, 1.0f, 0);
            GameLogic.bottomPanel.setState(0, 0);
            GameLogic.bottomPanelCount.setState(0, 0);
            GameLogic.bonusLabel.setState(0, 0);
            GameLogic.bonusSprite.setState(0, 1);
            GameLogic.boostButtonF.setState(0, 1);
            GameLogic.bonusIcon.setState(0, 1);
            GameLogic.boostLabelH.setState(0, 0);
            GameLogic.boostLabelI.setState(0, 0);
            GameLogic.boostLabelJ.setState(0, 0);
            GameLogic.boostLabelK.setState(0, 0);
            GameLogic.backButtonF.setState(0, 0);
            GameLogic.coinPanel.setState(0, 1);
            GameLogic.adOfferButton.setState(0, 1);
            GameLogic.adArrow.setState(0, 1);
            // Sets levelStatus to 11 and saves the progress and coin changes made by the opening
            // call.
            GameLogic.levelStatus = 11;
            GameStorage.saveGameData(MyGLSurfaceView.appContext);
        }
    }

    /**
     * Returns while either board lock is set. Otherwise it stops the ball run, leaves play through
     * setPlaying(0), plays sound 32 with a loop count of 3, pauses the music and sets animating2
     * so menus and the shop stay blocked, then calls showOutcome with the outcome.
     */
    public static void beginLevelTransition(final int outcome) {
        if (GameLogic.boardLocked2) {
            return;
        }
        if (GameLogic.boardLocked) {
            return;
        }
        GameLogic.hudLabel.setState(0, 1);
        Ball.running = false;
        Ball.runTime = 0.0f;
        GameLogic.levelPanel.setState(0, 0);
        setPlaying(0);
        GameLogic.boardOverlay2.setState(0, 0);
        GameLogic.blueMarker.setState(0, 0);
        GameLogic.bonusBar.setState(0, 0);
        GameLogic.boardOverlay.setState(0, 1);
        GameLogic.soundPlayer.playWithLoop(32, 1.0f, 1.0f, 3);
        GameLogic.soundPlayer.setMusicPaused(1);
        // finishing and finishTimer are reset so the finish sequence starts again from zero.
        GameLogic.finishing = false;
        GameLogic.finishTimer = 0.0f;
        GameLogic.animating2 = true;
        GameLogic.boardLocked = false;
        showOutcome(1, outcome);
    }

    /**
     * Slot n is 1, 2 or 3 and costs 250, 500 or 1000 coins. If the slot holds at least one charge,
     * the call toggles selecting it. If the slot is empty, it buys one charge. That charge is free
     * when activeHammer matches the slot, which also clears activeHammer. Otherwise it is paid
     * from coinBalance, and the call does nothing if coinBalance is too low.
     */
    public static void buyPowerUp(final int n) {
        // Returns while the menu is open, the board is locked or animating, or the ball is locked
        // and shopAllowed is not set.
        if (GameLogic.endFlag) {
            return;
        }
        if (GameLogic.boardLocked2) {
            return;
        }
        if (GameLogic.animating2) {
            return;
        }
        if (GameLogic.animating) {
            return;
        }
        if (Ball.locked && !Ball.shopAllowed) {
            return;
        }
        // Hides the selection markers before any toggle or purchase.
        GameLogic.boardOverlay2.setState(0, 0);
        GameLogic.blueMarker.setState(0, 0);
        GameLogic.bonusBar.setState(0, 0);
        if (n != 1) {
            if (n == 2) {
                if (GameLogic.boostThreeUses > 0) {
                    // With a charge in hand, tapping the slot selects it, and tapping it again
                    // while it is selected clears the selection.
                    if (GameLogic.effectMode != 2) {
                        setSelectedPowerUp(2);
                        return;
                    }
                    setSelectedPowerUp(0);
                    return;
                }
                else {
                    // A free charge for this slot is allowed even when coinBalance is below the price.
                    if (GameLogic.coinBalance < 500 && GameLogic.activeHammer != 2) {
                        return;
                    }
                    // The selection is cleared before buying, so the new charge is not selected.
                    setSelectedPowerUp(0);
                    GameLogic.soundPlayer.playDefault(22);
                    ++GameLogic.boostThreeUses;
                    if (GameLogic.activeHammer == 2) {
                        GameLogic.activeHammer = 0;
                        Ball.setLevelDisplay(0);
                        GameLogic.freeLabel.setState(0, 0);
                    }
                    else {
                        // Coins are taken only when the charge was not the free one, and the coin
                        // panel shakes to show the change.
                        GameLogic.coinBalance -= 500;
                        updateScoreLabel();
                        GameLogic.coinPanel.startShakeY();
                    }
                }
            }
            else {
                if (n != 3) {
                    return;
                }
                // Slot 3 follows the same pattern as slot 2, with blueGems as its counter and a
                // price of 1000.
                if (GameLogic.blueGems > 0) {
                    if (GameLogic.effectMode != 3) {
                        setSelectedPowerUp(3);
                        return;
                    }
                    setSelectedPowerUp(0);
                    return;
                }
                else {
                    if (GameLogic.coinBalance < 1000 && GameLogic.activeHammer != 3) {
                        return;
                    }
                    setSelectedPowerUp(0);
                    GameLogic.soundPlayer.playDefault(22);
                    ++GameLogic.blueGems;
                    if (GameLogic.activeHammer == 3) {
                        GameLogic.activeHammer = 0;
                        Ball.setLevelDisplay(0);
                        GameLogic.freeLabel.setState(0, 0);
                    }
                    else {
                        GameLogic.coinBalance -= 1000;
                        updateScoreLabel();
                        GameLogic.coinPanel.startShakeY();
                    }
                    updateScoreLabel();
                    GameLogic.coinPanel.startShakeY();
                }
            }
        }
        else {
            // Slot 1 follows the same pattern, with bonusCount as its counter and a price of 250.
            if (GameLogic.bonusCount > 0) {
                if (GameLogic.effectMode != 1) {
                    setSelectedPowerUp(1);
                    return;
                }
                setSelectedPowerUp(0);
                return;
            }
            else {
                if (GameLogic.coinBalance < 250 && GameLogic.activeHammer != 1) {
                    return;
                }
                setSelectedPowerUp(0);
                GameLogic.soundPlayer.playDefault(22);
                ++GameLogic.bonusCount;
                if (GameLogic.activeHammer != 1) {
                    GameLogic.coinBalance -= 250;
                    updateScoreLabel();
                    GameLogic.coinPanel.startShakeY();
                }
                else {
                    GameLogic.activeHammer = 0;
                    Ball.setLevelDisplay(0);
                    GameLogic.freeLabel.setState(0, 0);
                }
            }
        }
        // Reached only after a purchase, because the toggle paths and an unknown slot number all
        // return earlier. The panels are refreshed and the new charge count is saved.
        updatePowerupPanels(-1);
        GameStorage.saveGameData(MyGLSurfaceView.appContext);
    }

    /**
     * Stores the mode (0 for none, 1 to 3 for a slot) and restarts selectionStep and
     * animationTime. The chosen slot's anchor has its tintB cleared and the other two get a shared
     * tint value. Mode 0 clears all three, and only modes 1 to 3 play a sound.
     */
    public static void setSelectedPowerUp(final int effectMode) {
        GameLogic.effectMode = effectMode;
        GameLogic.selectionStep = 0;
        GameLogic.boardOverlay2.setState(0, 0);
        GameLogic.blueMarker.setState(0, 0);
        GameLogic.bonusBar.setState(0, 0);
        GameLogic.animationTime = 0.0f;
        if (GameLogic.effectMode == 1) {
            GameLogic.soundPlayer.playWithRate(35, 0.7f, 0.65f);
            GameLogic.anchorLeft.sprite.tintB = 0;
            GameLogic.anchorMiddle.sprite.setTintColor(1, -8947849);
            GameLogic.anchorRight.sprite.setTintColor(1, -8947849);
        }
        else if (GameLogic.effectMode == 2) {
            GameLogic.soundPlayer.playWithRate(35, 0.7f, 0.65f);
            GameLogic.anchorMiddle.sprite.tintB = 0;
            GameLogic.anchorLeft.sprite.setTintColor(1, -8947849);
            GameLogic.anchorRight.sprite.setTintColor(1, -8947849);
        }
        else if (GameLogic.effectMode == 3) {
            GameLogic.soundPlayer.playWithRate(35, 0.7f, 0.65f);
            GameLogic.anchorRight.sprite.tintB = 0;
            GameLogic.anchorLeft.sprite.setTintColor(1, -8947849);
            GameLogic.anchorMiddle.sprite.setTintColor(1, -8947849);
        }
        else {
            GameLogic.anchorLeft.sprite.tintB = 0;
            GameLogic.anchorMiddle.sprite.tintB = 0;
            GameLogic.anchorRight.sprite.tintB = 0;
        }
    }

    /**
     * Builds the full-screen background, the board backdrop and two merged border sprites: topBar
     * for play and background for selection. The border height h is half the screen height left
     * above and below Tile.boardWidth.
     */
    public static void buildBackgrounds() {
        GameLogic.backgroundSprite = Model.createSprite(null, GameLogic.backgroundObjects[0]);
        // Scaled to 1.1 times the screen width on both axes and centred, so the square image
        // covers the whole screen.
        GameLogic.backgroundSprite.setScale(GlRenderer.screenWidth * 1.1f, GlRenderer.screenWidth * 1.1f, 1.0f);
        GameLogic.backgroundSprite.setPosition(GlRenderer.screenWidth * 0.5f, GlRenderer.screenHeight * 0.5F);
        GameLogic.backgroundSprite.setUvFrame(0, 1);
        GameLogic.backgroundSprite.drawMode = 0;
        GameLogic.backgroundSprite.setDepthWrite(false);
        GameLogic.backgroundSprite.layer = 0;
        // Height of each border bar and its share of the screen width, used for the texture coordinates
        final float h = (GlRenderer.screenHeight - Tile.boardWidth) * 0.5F;
        // Border height as a fraction of the screen width. For example, a 1920-high, 1080-wide
        // screen with a boardWidth of 1200 gives h = 360 and n = 0.333.
        final float n = h / GlRenderer.screenWidth;
        // Height available for the board backdrop, never less than the screen width. With the 1920
        // by 1080 example, n2 = 1920 - 540 = 1380, and the backdrop is centred at 690 + 360 =
        // 1050.
        float n2 = GlRenderer.screenHeight - 1.5F * h;
        if (n2 < GlRenderer.screenWidth) {
            n2 = GlRenderer.screenWidth;
        }
        GameLogic.ballTransform = Model.createSprite(null, GameLogic.backgroundObjects[2]);
        GameLogic.ballTransform.setScale(n2 * 1.05F, n2 * 1.05F, 1.0f);
        GameLogic.ballTransform.setPosition(GlRenderer.screenWidth * 0.5f, n2 * 0.5f + h);
        GameLogic.ballTransform.setUvFrame(0, 1);
        GameLogic.ballTransform.drawMode = 0;
        GameLogic.ballTransform.setDepthWrite(false);
        GameLogic.ballTransform.layer = 0;
        // Bottom border strip, h high and centred at h/2. Setting uvs entries 1 and 3 to 1 - n
        // keeps only the strip's share of the texture, for example from 0.667 upwards when n is
        // 0.333, so the texture is not stretched.
        final Model createSprite = Model.createSprite(null, GameLogic.backgroundObjects[1]);
        createSprite.setScale(GlRenderer.screenWidth, h, 1.0f);
        createSprite.setPosition(GlRenderer.screenWidth * 0.5f, h * 0.5f);
        createSprite.setUvFrame(0, 1);
        createSprite.drawMode = 0;
        createSprite.layer = 1;
        final MeshBuffer buffer = createSprite.meshes.get(0);
        buffer.uvs[1] = (buffer.uvs[3] = 1.0f - n);
        buffer.uploadUvs();
        // Top border strip, centred at screenHeight - h/2. Its uvs entries 5 and 7 are set to n,
        // the mirror of the bottom strip.
        final Model createSprite2 = Model.createSprite(null, GameLogic.backgroundObjects[1]);
        createSprite2.setScale(GlRenderer.screenWidth, h, 1.0f);
        createSprite2.setPosition(GlRenderer.screenWidth * 0.5f, GlRenderer.screenHeight - h * 0.5f);
        createSprite2.setUvFrame(0, 1);
        createSprite2.drawMode = 0;
        createSprite2.layer = 1;
        final MeshBuffer buffer2 = createSprite2.meshes.get(0);
        buffer2.uvs[7] = (buffer2.uvs[5] = n);
        buffer2.uploadUvs();
        (GameLogic.topBar = SceneRenderer.addSprite("BGTop", "_BGTop")).drawMode = 0;
        GameLogic.topBar.layer = 1;
        GameLogic.topBar.onUpdate(1);
        GameLogic.topBar.setPosition(0.0f, 0.0f);
        // The strip's position is multiplied by its scale before being merged into topBar. The
        // temporary sprite is then removed and the merged copy remains.
        createSprite.positionX *= createSprite.scaleX;
        createSprite.positionY *= createSprite.scaleY;
        SceneRenderer.mergeSprite(GameLogic.topBar, createSprite, false);
        SceneRenderer.removeSprite(createSprite);
        createSprite2.positionX *= createSprite2.scaleX;
        createSprite2.positionY *= createSprite2.scaleY;
        SceneRenderer.mergeSprite(GameLogic.topBar, createSprite2, false);
        SceneRenderer.removeSprite(createSprite2);
        // The merged topBar is rebuilt and set to layer 0 without depth writes, like the other
        // background sprites.
        SceneRenderer.updateSpriteParts(GameLogic.topBar);
        GameLogic.topBar.drawMode = 0;
        GameLogic.topBar.setDepthWrite(false);
        GameLogic.topBar.layer = 0;
        // Border set for background. The bottom strip matches topBar's bottom strip.
        final Model createSprite3 = Model.createSprite(null, GameLogic.backgroundObjects[1]);
        createSprite3.setScale(GlRenderer.screenWidth, h, 1.0f);
        createSprite3.setPosition(GlRenderer.screenWidth * 0.5f, h * 0.5f);
        createSprite3.setUvFrame(0, 1);
        createSprite3.drawMode = 0;
        createSprite3.layer = 1;
        final MeshBuffer buffer3 = createSprite3.meshes.get(0);
        buffer3.uvs[1] = (buffer3.uvs[3] = 1.0f - n);
        buffer3.uploadUvs();
        // The top strip is only 0.6 h high and centred at screenHeight - 0.3 h, so it still
        // touches the top edge. Its texture range is scaled by the same 0.6 to keep the texture's
        // proportions.
        final Model createSprite4 = Model.createSprite(null, GameLogic.backgroundObjects[1]);
        createSprite4.setScale(GlRenderer.screenWidth, h * 0.6f, 1.0f);
        createSprite4.setPosition(GlRenderer.screenWidth * 0.5f, GlRenderer.screenHeight - h * 0.3f);
        createSprite4.setUvFrame(0, 1);
        createSprite4.drawMode = 0;
        createSprite4.layer = 1;
        final MeshBuffer buffer4 = createSprite4.meshes.get(0);
        buffer4.uvs[7] = (buffer4.uvs[5] = n * 0.6f);
        buffer4.uploadUvs();
        (GameLogic.background = SceneRenderer.addSprite("BGTopSelect", "_BGTopSelect")).drawMode = 0;
        GameLogic.background.layer = 1;
        GameLogic.background.onUpdate(1);
        GameLogic.background.setPosition(0.0f, 0.0f);
        createSprite3.positionX *= createSprite3.scaleX;
        createSprite3.positionY *= createSprite3.scaleY;
        SceneRenderer.mergeSprite(GameLogic.background, createSprite3, false);
        SceneRenderer.removeSprite(createSprite3);
        createSprite4.positionX *= createSprite4.scaleX;
        createSprite4.positionY *= createSprite4.scaleY;
        SceneRenderer.mergeSprite(GameLogic.background, createSprite4, false);
        SceneRenderer.removeSprite(createSprite4);
        SceneRenderer.updateSpriteParts(GameLogic.background);
        GameLogic.background.drawMode = 0;
        // Only background has texture0Id set to 1. topBar keeps the value the merge gave it.
        GameLogic.background.getBuffer(0).texture0Id = 1;
        GameLogic.background.setDepthWrite(false);
        GameLogic.background.layer = 0;
    }

}
