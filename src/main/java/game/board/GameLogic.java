package game.board;

import android.os.SystemClock;
import com.teltedex.gemsclassic.MyGLSurfaceView;
import com.teltedex.gemsclassic.OpenGLES20Activity;
import android.content.Context;
import com.teltedex.gemsclassic.R;
import android.opengl.GLES20;
import java.util.ArrayList;
import android.app.Activity;
import android.util.Log;

public class GameLogic {
    public static Texture container;
    public static Model topBar;
    public static Widget blueMarker;
    public static float scoreStepTimer;
    public static Texture overlayIcon;
    public static Widget movesLabel;
    public static Widget bonusBar;
    public static Widget bonusPanel;
    public static float levelTimer;
    public static Texture logoImage;
    public static Widget hintPanel;
    public static Widget hintLineTop;
    public static Widget levelPanel;
    public static Widget hintLineBottom;
    public static Widget comboBar;
    public static Texture bubbleImage;
    public static Texture dailyIcons;
    public static Widget powerupPriceSmall;
    public static Texture gameOverScene;
    public static Widget powerupPriceMedium;
    public static Widget powerupPriceLarge;
    public static float boardSize;
    public static Texture goalsPanelTex;
    public static Widget hammerBooster;
    public static float gravity;
    public static float fallSpeed;
    public static int cascadeDepth;
    public static Texture adButtonTex;
    public static int hammerCount = 0;
    public static Widget bombBooster;
    public static float boardOffsetX;
    public static float boardOffsetY;
    public static int levelScore;
    public static Texture shopPanelTex;
    public static Widget bombCount;
    public static Widget shuffleBooster;
    public static float tileWidth;
    public static float tileHeight;
    public static int combo;
    public static Widget shuffleCount;
    public static Widget goalIconFirst;
    public static float gap;
    public static float bossTimer;
    public static int level;
    public static Texture adx1ButtonTex;
    public static Widget goalIconSecond;
    public static Widget goalIconThird;
    public static int coinBalance;
    public static Widget hudRightButton;
    public static int maxStage;
    public static Hud scoreHud;
    public static Widget bottomPanelTitle;
    public static Widget bottomPanelLabel;
    public static Hud clockSprite;
    public static Widget bottomPanelBar;
    public static float flipTimer;
    public static Sprite animState;
    public static Widget menuTitle;
    public static Widget menuSubtitle;
    public static Model background;
    public static Widget menuHeader;
    public static Widget menuFooter;
    public static Model ballTransform;
    public static Widget finishedBanner;
    public static Widget menuCaption;
    public static Model altBackground;
    public static Widget shopPanel;
    public static Widget scoreDigit;
    public static Widget backgroundFrame;
    public static Widget levelNumberShadow;
    public static Texture adx0ButtonTex;
    public static Widget continueButton;
    public static float animationTime;
    public static Widget pieceWidget;
    public static int frameCount;
    public static Material frame;
    public static Widget comboSprite;
    public static int frameCounter;
    public static Material boltSprite;
    public static Widget continueLeftButton;
    public static int alignMode;
    public static Material sparkSprite;
    public static Widget continueRightButton;
    public static Widget hudLeftButton;
    public static String statusText = "";
    public static Material streakSprite;
    public static Widget boostButton;
    public static Widget failText;
    public static Material plasmaSprite;
    public static Widget buyMovesButton;
    public static Widget secondBonusCounter;
    public static int imgIndex;
    public static Model boardModel;
    public static Widget boostLabelTop;
    /**
     * The screen the frame loop runs: -1 none yet, 0 the level map, 1 a level (set by
     * Tile.loadLevel).
     */
    public static int selectedIndex = -1;
    public static long elapsedMs;
    public static float midY;
    public static Widget boostLabelBottom;
    public static Widget boostLabelLeft;
    public static float dragThreshold = 0.5F;
    public static long pauseTime;
    public static float animTimer;
    public static Widget boostLabelRight;
    public static Widget adButton;
    public static double animScale = 0.5;
    public static float animPhase;
    public static Widget buyCoinsButton;
    public static double alpha = 0.8;
    public static Texture adx2ButtonTex;
    public static float progress;
    public static double baseSpeed = 15.5;
    public static Texture adx3ButtonTex;
    public static float labelLeftX;
    public static Widget adOfferButton;
    public static Widget goalValueFirst;
    public static long startTime;
    public static Texture studioLogoTex;
    public static float currentY;
    public static Widget goalValueSecond;
    public static Widget goalValueThird;
    public static long lastTime;
    public static Texture bgSprite;
    public static float unitSize;
    public static double elapsed;
    public static float iconSize;
    public static Widget disabledMarkLeft;
    public static int soundState;
    public static Texture borderSprite;
    public static float smallIconSize;
    public static Widget disabledMarkRight;
    public static Texture coinsPanelTex;
    public static float lineHeight;
    public static float smallHeight;
    public static Texture adBtnTex;
    public static float shakeTimer;
    public static Widget bonusCaption;
    public static Widget bonusHint;
    public static float barWidth;
    public static Widget taskLabel;
    public static Widget taskCaption;
    public static Texture cannonImage;
    public static float barHeight;
    public static Widget loseBanner;
    public static float topY;
    public static float boardCenterX;
    public static Widget bottomPanelHeading;
    public static Widget upArrow;
    public static int bestScore;
    public static Texture cursorImage;
    public static float boardCenterY;
    public static Widget downArrow;
    public static Widget powerupIcon;
    public static int comboCount;
    public static float leftX;
    public static Widget powerupLabel;
    public static Widget boostCaption;
    public static float rightX;
    public static Widget boostHint;
    public static Widget boostTitle;
    public static int pendingCount;
    public static Texture panelImage;
    public static float bottomY;
    public static Widget boostValue;
    public static Widget backgroundWidget;
    public static int displayScore;
    public static Texture starImage;
    public static Widget secondBonusPanel;
    public static Widget levelTitle;
    public static Widget noThanksButton;
    public static int displayCount;
    public static Texture gemImage;
    public static Widget yesButton;
    public static Widget sidePanel;
    public static Widget headerPanel;
    public static int toggleState;
    public static Texture frameImage;
    public static Widget footerPanel;
    public static Widget centerPanel;
    public static Widget leftPanel;
    public static int bossPhase;
    public static Texture glowSprite;
    public static Widget rightPanel;
    public static Widget boardOverlay2;
    public static Widget turnOnButton;
    public static float blendProgress;
    /**
     * This value is copied from baseSpeed once, when the class is initialised. Changing baseSpeed
     * later does not change speed.
     */
    public static double speed = GameLogic.baseSpeed;
    public static boolean soundEnabled = true;
    public static boolean musicEnabled = true;
    public static boolean vibrateEnabled = true;
    public static boolean levelComplete = false;
    /**
     * These texts start as "0.00", showing two decimal places before any value has been formatted
     * into them.
     */
    public static String price250 = "0.00";
    public static String price1000 = "0.00";
    public static String price2500 = "0.00";
    public static String price5000 = "0.00";
    public static int multiplier = 1;
    public static int difficulty = 1;
    public static int chainCount = 0;
    public static int chain = 0;
    public static int overlayMode = 0;
    public static int speedLevel = 1;
    public static float panelWidth = 200.0F;
    public static float panelHeight = 80.0F;
    public static float tileSize = 16.0F;
    public static float baseY = 30.0F;
    public static float spacing = 20.0F;
    public static float fadeRate = 0.5F;
    public static String message = "";
    /**
     * The array sizes are fixed. An index outside a given length throws instead of growing the
     * array.
     */
    public static Texture[] sprites = new Texture[43];
    public static Texture[] buttonTextures = new Texture[4];
    public static Texture[] buttonTextures2 = new Texture[12];
    public static Texture[] coinTextures = new Texture[8];
    public static Texture[] pieceTextures = new Texture[22];
    public static Texture[] backgroundTextures = new Texture[4];
    public static Texture[] hatTextures = new Texture[9];
    public static Material[] frames = new Material[22];
    public static Material[] buttons = new Material[3];
    public static Material[] backgroundObjects = new Material[4];
    public static Material[] buttons2 = new Material[9];
    public static boolean initialized = false;
    public static Widget[] buttons3 = new Widget[4];
    public static int goalsMet = 0;
    public static float rowHeight = 0.0F;
    public static float finishTimer = 0.0F;
    public static boolean levelActive = false;
    public static boolean endFlag = false;
    public static int dashPhase = 0;
    public static int flipState = 0;
    public static int bonusCount = 0;
    public static int blueGems = 0;
    public static int boostThreeUses = 0;
    public static int activeHammer = 0;
    public static boolean levelActive2 = false;
    public static boolean levelActive3 = false;
    public static boolean gameOver = false;
    public static boolean paused = false;
    public static float flagTimer = 0.0F;
    /**
     * -1 means no screen switch is pending. activeDialog, menuOption, ballLevel and soundHandle
     * use -1 in the same way.
     */
    public static int screenChange = -1;
    public static boolean dirty = false;
    public static boolean quitFlag = false;
    public static boolean animating = false;
    public static int menuOption = -1;
    public static int difficultyLevel = 1;
    public static boolean animating2 = false;
    public static float flagTimer2 = 0.0F;
    public static boolean boardLocked = false;
    public static boolean boardLocked2 = false;
    public static int ballLevel = -1;
    public static int dialogShownCount = 0;
    public static int hintCount = 0;
    public static int tutorialStep = 0;
    public static int soundHandle = -1;
    public static boolean gameActive = false;
    public static int rewardCount = 0;
    public static int gemIndex = 2;
    public static float dragOffset = 0.0F;
    public static int selectedOption = 0;
    public static float scrollX = 0.0F;
    public static float scrollY = 0.0F;
    public static int activeDialog = -1;
    public static int dialogStep = 0;
    /**
     * Starts a new round. Both early exits return before any widget or counter is touched, so the
     * caller cannot tell whether the reset happened.
     */
    public static void resetRound() {
        // While Actor.alarm is set, the round is not reset. The board is only locked, and every
        // other field stays as it was.
        if (Actor.alarm) { GameLogic.boardLocked = true; return; }
        // A reset requested while animating2 is true is dropped without any change, not postponed.
        if (GameLogic.animating2) { return; }
        freeLabel.setState(0, 1);
        Ball.exploded = false;
        Ball.bonusTimer = 0;
        levelPanel.setState(0, 0);
        boardOverlay2.setState(0, 0);
        blueMarker.setState(0, 0);
        bonusBar.setState(0, 0);
        leftPanelGem.setState(0, 1);
        // Takes a snapshot of levelScore into bestScore. resetAll clears levelScore to 0, so calling
        // resetAll first would make this copy 0.
        bestScore = GameLogic.levelScore;
        // comboCount takes the current level value. resetAll sets level to 0, so the order of the
        // two calls decides what is stored here.
        comboCount = level;
        displayScore = 0;
        scoreStepTimer = 10;
        levelTimer = 2;
        // The two lock flags are set to opposite values. boardLocked is cleared here even though
        // the alarm branch above sets it.
        boardLocked2 = true;
        boardLocked = false;
        bossStage = 0;
        resultLocked = false;
        displayTime = 10;

        // The hidden position is GlRenderer.screenWidth plus 0.51 times charSize. With charSize 100,
        // for example, it sits 51 units past originX.
        completePanel.targetX = GlRenderer.screenWidth + (completePanel.size * 0.51f);
        movesLabel.sprite.tintEnabled = 0;
        // The order matters: completePanel is set to (0, 1) first and then to (1, 0), and it uses the
        // hiddenPos computed just above, so that assignment must stay before these calls.
        completePanel.setState(0, 1);
        completePanel.setState(1, 0);
    }
    /**
     * Puts scores, level, booster counters and all per-slot board arrays back to their starting
     * values. It touches no widget, so it can run before any widget exists.
     */
    public static void resetAll() {
        GameLogic.cascadeDepth = 0;
        GameLogic.levelScore = 0;
        GameLogic.combo = 0;
        GameLogic.level = 0;
        // Unlike the other counters, which are cleared to 0, coinBalance starts at 100.
        GameLogic.coinBalance = 100;

        GameLogic.bonusCount = 0;
        GameLogic.blueGems = 0;
        GameLogic.boostThreeUses = 0;
        GameLogic.activeHammer = 0;

        // Resets all 300 board slots, so Board.ids, slotGemCounts, timers, activeFlags, hitFlags,
        // clickFlags and doneFlags must each hold at least 300 entries, or this loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 300; i++) {
            Board.ids[i] = -1;
            // Slots 0 to 19 get a gem count of 15 and slots 20 to 299 get 30. For example, slot 19
            // gets 15 and slot 20 gets 30.
            if (i < 20) { Board.slotGemCounts[i] = 15; }
            else        { Board.slotGemCounts[i] = 30; }
            // Only slots 0, 1 and 2 start with a timer of 0. Every later slot starts at 5.
            if (i < 3) { Board.timers[i] = 0; }
            else       { Board.timers[i] = 5; }
            Board.activeFlags[i] = false;
            Board.hitFlags[i] = false;
            Board.clickFlags[i] = false;
            // Exactly eight slots start marked done: 14, 24, 49, 74, 99, 149, 199 and 249. Every
            // other slot below 300 is set to false, so the loop never leaves a done flag over from
            // an earlier round.
            if (i == 14 || i == 24 || i == 49 || i == 74
                    || i == 99 || i == 149 || i == 199 || i == 249) {
                Board.doneFlags[i] = true;
            } else {
                Board.doneFlags[i] = false;
            }
        }
        // Runs after the loop on purpose: the loop has just set every id to -1, including slot 0.
        // Only slot 0 starts with id 0; moving this line above the loop would lose that.
        Board.ids[0] = 0;
    }
	public static float scoreTimer;
	public static float coinTimer;
	public static Widget adArrow;
	public static Widget boardSprite;
	public static Widget mainSprite;
	public static SoundPlayer soundPlayer;
	public static float arrowX;
	public static float jumpSpeedX;
	public static float jumpSpeedY;
	public static float arrowMaxX;
	public static int scoreTarget;
	public static float arrowMinX;
	public static float rateLabel;
	public static int arrowDirection;
	public static float pendingShift;
	public static Model overlayModel;
	public static Model shadowModel;
	public static int scoreGoal;
	public static int pendingTotal;
	public static int scoreTotal;
	public static String tStringForDisplay;
	public static int mode;
	public static Model frameModel;
	public static Widget completePanel;
	public static long levelStartTime;
	public static long pauseStartTime;
	public static Texture iconTexture;
	public static double speedFactor = 15.5;
	public static Texture frameTexture;
	public static Texture glowTexture;
	public static Texture shadowTexture;
	public static long currentTime;
	public static Texture labelTexture;
	public static Texture badgeTexture;
	public static Texture arrowTexture;
	public static Texture panelTexture;
	public static float stageDelay;
	public static int gemsCollected;
	public static int maxCombo;
	public static int bossPhase2;
	public static int bonusLimit;
	public static float stageTimer;
	public static boolean effectsEnabled = true;
	public static boolean debugMode = false;
	public static String priceSmall = "0.00";
	public static String priceMedium = "0.00";
	public static String priceLarge = "0.00";
	public static int frameLimiter = 1;
	public static int purchaseCount = 0;
	public static int sessionCount = 0;
	public static int playCount = 0;
	public static int launchCount = 0;
	public static float panelMargin = 20.0F;
	public static int fadeDirection = 0;
	public static float progressTarget = 0.0F;
	public static float progressB = 0.0F;
	public static boolean progressActive = false;
	public static int flip = 0;
	public static boolean hasBonus = false;
	public static boolean animFlag = false;
	public static boolean bonusActive = false;
	public static float gameTimer = 0.0F;
	public static int levelSelection = -1;
	public static boolean resultLocked = false;
	public static int bossStage = -1;
	public static float displayTime = 0.0F;
	public static int toggleC = 0;
	public static int toggleD = 0;
	public static int toggleE = 0;
	public static float markerTimer = 0.0F;
	public static int currentPause = 0;
	public static void updateFrame() {
		// Smooth the measured frame time and derive the animation step from it
		currentTime = SystemClock.elapsedRealtime();
		long previous = lastFrameTime;
		// On the first frame lastFrameTime is still 0, so the elapsed time falls back to the current
		// smoothed step (15.5 ms at start) instead of the whole uptime.
		elapsed = previous > 0L ? currentTime - previous : speedFactor;
		double frameTime = elapsed;
		// baseSpeed is a 4:1 running average of the frame time, and speedFactor moves only 2.5% of
		// the way toward it each frame. The step therefore changes slowly even when single frames
		// spike. Example: baseSpeed 15.5 and a 40 ms frame give (62+40)/5 = 20.4, and speedFactor
		// becomes 15.5 + 4.9*0.025 ≈ 15.62.
		baseSpeed = (baseSpeed * 4.0 + frameTime) / 5.0;
		speedFactor = (baseSpeed - speedFactor) * 0.025 + speedFactor;
		lastFrameTime = currentTime;
		// Cap the frame rate by sleeping out the rest of a 20 ms frame
		if (frameLimiter == 1) {
			try {
				// Sleeps out the rest of a 20 ms frame: a 12 ms frame sleeps 8 ms. When less than
				// 1 ms would remain (for example at 19.5 ms), or the frame overran, it still
				// sleeps 1 ms so the thread always yields.
				if (frameTime < 20.0 && 20.0 - frameTime > 1.0) Thread.sleep((long) (20.0 - frameTime));
				else Thread.sleep(1L);
			}
			catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		// The step is expressed in units of a 33.33 ms frame and capped at alpha (0.8). Example:
		// speedFactor 20 gives 0.6. Every timer below is decremented by dragThreshold, so their
		// constants count roughly 30 fps frames.
		animScale = speedFactor / 33.33;
		if (animScale > alpha) animScale = alpha;
		
		dragThreshold = (float) animScale;
	
		// A requested screen change waits currentPause frames, is cleared to -1 and is then
		// dispatched once, so a purchase result the UI thread sets meanwhile is kept. A value with
		// no case is simply dropped.
		if (screenChange > -1) {
			if (currentPause > 0) {
				--currentPause;
			}
			else {
				int change = screenChange;
				screenChange = -1;
				switch (change) {
					case 16:
						// Cases 16 to 19 map directly to difficulty 0 to 3, and that difficulty
						// chooses the coin amount in case 23.
						difficulty = 0;
						updateTabs();
						soundPlayer.play(34, 1.0F);
						break;
					case 17:
						difficulty = 1;
						updateTabs();
						soundPlayer.play(34, 1.0F);
						break;
					case 18:
						difficulty = 2;
						updateTabs();
						soundPlayer.play(34, 1.0F);
						break;
					case 19:
						difficulty = 3;
						updateTabs();
						soundPlayer.play(34, 1.0F);
						break;
						
					case 20:
						if (OpenGLES20Activity.isOnline()) {
							OpenGLES20Activity.instance.runOnUiThread(new ActivityOverlayTask());
						}
						else {
							OpenGLES20Activity.instance.runOnUiThread(new NoNetworkAlertTask());
						}
						break;
						
					case 22:
						OpenGLES20Activity.instance.runOnUiThread(new PurchasePendingTask());
						break;
						
					case 23:
						// Coins are credited according to the current difficulty. Any other
						// difficulty value adds nothing but still saves and refreshes the display.
						if (difficulty == 0) coinBalance += 250;
						else if (difficulty == 1) coinBalance += 1000;
						else if (difficulty == 2) coinBalance += 2500;
						else if (difficulty == 3) coinBalance += 5000;
						
						// The counter shows only five characters, so totals above 99999 are shown
						// as a fixed label.
						if (coinBalance > 99999) {
							bottomPanelBar.setTextWithFont("100K+", -1);
						}
						else {
							tStringForDisplay = new StringBuilder("     ").append(coinBalance).toString();
							// Left-pads with five spaces and keeps the last five characters, which
							// right-aligns the number: 42 becomes "   42".
							tStringForDisplay = tStringForDisplay.substring(tStringForDisplay.length() - 5);
							bottomPanelBar.setTextWithFont(tStringForDisplay, -1);
						}
						updateScoreLabel();
						bottomPanelLabel.startShakeY();
						bottomPanelBar.startShakeY();
						OpenGLES20Activity.instance.runOnUiThread(new PurchaseCompleteTask());
						
						if (hasBonus) updatePowerupPanels(1);
						// Saves after the coins are credited and the display is refreshed, so the
						// stored total includes this purchase.
						GameFileStore.saveGameData(MyGLSurfaceView.appContext);
						break;
						
					case 24:
						OpenGLES20Activity.instance.runOnUiThread(new PurchaseFailedTask());
						break;
						
					case 25:
						OpenGLES20Activity.instance.runOnUiThread(new NoNetworkRetryTask());
						break;
						
					default:
						break;
				}
			}
		}
		
		if (selectedIndex == 1) {
			if (initialized) {
				// Waits until the fade overlay is fully opaque and no widget is animating, so the
				// board is cleared and rebuilt while hidden.
				if (animState.color[3] >= 0.9999F && !Widget.isAnimating()) {
					Tile.clearAll();
					Board.startLevel();
					initialized = false;
				}
			}
			else if (!animating && !levelComplete) {
				if (Tile.animating) {
					Ball.update();
					Actor.updateAll();
				}
				Particle.updateAll(dragThreshold);
			}
		}
		else if (selectedIndex == 0) {
			if (Board.endActive) {
				// The flag is set only while frameCount is below 1. The end screen therefore opens
				// only when frameCount becomes positive again after having been zero, not while it
				// stays positive.
				if (Board.isBonusActive && frameCount > 0) Board.setEndScreen(0);
				if (frameCount < 1) Board.isBonusActive = true;
			}
			else {
				if (!Board.isBusy && Board.isHidden) {
					// These idle timers only grow, and each opens its dialog once it passes 10
					// units.
					Board.idleTimer += dragThreshold;
					if (Board.idleTimer > 10.0F) {
						Board.setRateDialog(1);
					}
				}
				else if (!Board.isBusy && Board.isFlipped) {
					Board.dailyTimer += dragThreshold;
					if (Board.dailyTimer > 10.0F) {
						Board.applyReward(1);
					}
				}
				
				if (Board.isBusy) {
					Board.stepSize -= dragThreshold;
					if (Board.stepSize < 0.0F) {
						// Toggles between 0 and 1 every 20 units, and that value is used directly
						// as the highlight's alpha, making it blink.
						Board.animCounter = 1 - Board.animCounter;
						continueButton.sprite.tintColor[3] = Board.animCounter;
						Board.stepSize = 20.0F;
					}
					
					if (Board.isBlinking && frameCount > 0) Board.toggleBoardView(0);
					if (frameCount < 1) Board.isBlinking = true;
				}
				else if (!Board.isFlipped && !Board.isAnimating && !Board.isMenuOpen && frameCount < 1) {
					Board.isDragged = true;
				}
				if (!Board.isBusy && !Board.isReady && Board.isEnabledFlag && !Board.isFlipped && !Board.isAnimating && !Board.isMenuOpen) {
					// bonusIndex runs 0 → 1 → 2: the marks appear after 50 units, disappear after
					// another 200, and the flag is then cleared so this block stops.
					if (Board.bonusIndex == 0) {
						Board.scrollTarget += dragThreshold;
						if (Board.scrollTarget > 50.0F) {
							rateButton.setState(1, 0);
							rateText.setState(1, 0);
							Board.bonusIndex = 1;
							Board.scrollTarget = 0.0F;
						}
					} else {
						Board.scrollTarget += dragThreshold;
						if (Board.scrollTarget > 200.0F) {
							rateButton.setState(0, 0);
							rateText.setState(0, 0);
							Board.isEnabledFlag = false;
							Board.bonusIndex = 2;
							Board.scrollTarget = 0.0F;
						}
					}
				}
				
				if (Board.isReady) {
					// Teardown runs only once the overlay is opaque. The board offset is saved
					// before Widget.value is reset.
					if (animState.color[3] >= 0.9999F && !Widget.isAnimating()) {
						Board.boardOffsetX = Widget.value;
						soundPlayer.stopMusic();
						Widget.enabled = 0;
						Widget.value = 0.0F;
						for (int i = 0; i < Widget.instances.size(); ++i) {
							Widget.current = Widget.instances.get(i);
							Widget.current.draggable = 0;
						}
						for (int i = 0; i < 300; ++i) {
							Widget.removeInstance(Board.buttonRowH[i]);
							if (Board.buttonRowI[i] != null)
							Widget.removeInstance(Board.buttonRowI[i]);
							if (Board.buttonRowJ[i] != null)
							Widget.removeInstance(Board.buttonRowJ[i]);
						}
						Board.buttonRowH = null;
						Board.buttonRowI = null;
						Board.buttonRowJ = null;
						
						boardSprite.setState(0, 0);
						ballTransform.layer = 0;
						adButton.setState(0, 1);
						
						background.getBuffer(0).textureFlag = 0;
				    	adButton.sprite.tintEnabled = 0;
				    	rateButton.setState(0, 1);
				    	rateText.setState(0, 1);
				    	// A negative lastLevel means no level is reloaded.
				    	if (Board.lastLevel > -1) Tile.loadLevel(Board.lastLevel);
					}
				}
				else if (!Board.isBusy && !Board.isFlipped && !Board.isAnimating && !Board.isMenuOpen) {
					if (Board.buttonRowJ[Board.highestFilled] != null) {
						Board.timeScale -= dragThreshold * 0.06F;
						if (Board.timeScale < -3.0F) {
							++Board.colorCount;
							// Once colorCount passes 8 it drops back to 7, so after the first
							// climb it alternates between 7 and 8.
							if (Board.colorCount > 8) Board.colorCount = 7;
							Board.buttonRowJ[Board.highestFilled].setTileUv(Board.colorCount, 3);
							Board.timeScale = 1.0F;
						}
						// timeScale starts each cycle at 1 and falls toward -3. Alpha follows it
						// down to 0 and stays 0 for the rest of the cycle.
						if (Board.timeScale > 0.0F) {
							Board.buttonRowJ[Board.highestFilled].sprite.tintColor[3] = Board.timeScale;
						}
						else Board.buttonRowJ[Board.highestFilled].sprite.tintColor[3] = 0.0F;
					}
					if (Board.isScrolling) {
						// The scroll accelerates by 0.033 per unit up to 0.2 and stops exactly at
						// offset 1. The global value is a blend from Widget.value (offset 0) to
						// boardOffsetY (offset 1).
						Board.angle = dragThreshold * 0.033F + Board.angle;
				    	if (Board.angle > 0.2F) Board.angle = 0.2F;
				    	Board.scrollOffset = Board.angle * dragThreshold + Board.scrollOffset;
				    	if (Board.scrollOffset >= 1.0F) {
				    		Board.isScrolling = false;
				    		Board.scrollOffset = 1.0F;
				    	}
				    	Widget.setGlobalValue(Board.boardOffsetY * Board.scrollOffset + (1.0F - Board.scrollOffset) * Widget.value);
					}
					// This blinks between tile columns 0 and 6 every 16 units, only for the
					// highest filled entry whose id is 0 and which is not done.
					if (Board.highestFilled > -1 && Board.ids[Board.highestFilled] == 0 && !Board.doneFlags[Board.highestFilled]) {
				    	Board.blinkTimer -= dragThreshold;
				    	if (Board.blinkTimer < 0.0F) {
				    		Board.spawnCount = 1 - Board.spawnCount;
				    		if (Board.spawnCount == 0) {
				    			Board.buttonRowH[Board.highestFilled].setTileUv(0, 3);
				    		}
				    		else {
				    			Board.buttonRowH[Board.highestFilled].setTileUv(6, 3);
				    		}
				    		Board.blinkTimer = 16.0F;
				    	}
					}
				}
				
				if (!Board.endActive) {
					// The ad button darkens as the overlay becomes more opaque: alpha 0.3 gives a
					// tint of 0.7.
					adButton.sprite.tintColor[0] = 1.0F - animState.color[3];
					adButton.sprite.tintColor[1] = 1.0F - animState.color[3];
					adButton.sprite.tintColor[2] = 1.0F - animState.color[3];
				}
			}
			Particle.updateAll(dragThreshold);
		}
		
		soundPlayer.update(currentTime);
		
		// Fade the screen overlay in or out
		if (fadeDirection == 1) {
			// The fade-in stops at pendingShift, not at 1. The fade-out clears active only on
			// reaching 0, so the overlay fades out only while active is set.
			animState.color[3] = dragThreshold * 0.045F + animState.color[3];
			if (animState.color[3] >= pendingShift) 
				animState.color[3] = pendingShift;
		}
		else if (animState.active != 0) {
			animState.color[3] -= dragThreshold * 0.045F;
			if (animState.color[3] < 0.0F) {
				animState.color[3] = 0.0F;
				animState.active = 0;
			}
		}
		
		if (!levelComplete && !boardLocked2) {
			if (bossPhase > 0 && bossPhase < 6) {
				flipTimer -= dragThreshold;
				if (flipTimer < 0.0F) {
					flipState = 1 - flipState;
					
					if (flipState == 1)
						movesLabel.sprite.setTint(1, -43691);
					else movesLabel.sprite.tintEnabled = 0;
					// The bar flashes every 3 units in phase 1 and every 6 units in phases 2 to 5.
					flipTimer = bossPhase > 1 ? 6.0F : 3.0F;
				}
			}
		}
		
		// Swings the cursor back and forth along its bar
		if (adArrow.state == 1) {
			
			// rateLabel bounces between 0 and 1 at 0.045 per unit, about 22 units per sweep.
			if (arrowDirection == 0) {
				rateLabel = dragThreshold * 0.045F + rateLabel;
				if (rateLabel > 1.0F) {
					arrowDirection = 1;
					rateLabel = 1.0F;
				}
			}
			else {
				rateLabel -= dragThreshold * 0.045F;
				if (rateLabel < 0.0F) {
					arrowDirection = 0;
					rateLabel = 0.0F;
				}
			}
			
			// Linear blend: rateLabel 0 gives arrowMinX, rateLabel 1 gives arrowMaxX, and 0.5
			// gives the midpoint.
			arrowX = (1.0F - rateLabel) * arrowMinX + arrowMaxX * rateLabel;
			
			Model arrowModel = adArrow.sprite;
			// Dividing by scaleX turns the screen-space value into the model's own position units.
			arrowModel.positionX = arrowX / arrowModel.scaleX;
		}
		
		if (!levelComplete && activeHammer > 0 && freeLabel.state == 1) {
			flagTimer -= dragThreshold;
			if (flagTimer < 0.0F) {
				freeLabel.startShakeY();
				flagTimer = 20.0F;
			}
		}
		
		if (!levelComplete && !animating2 && !boardLocked2) {
			if (flip > 0) {
				markerTimer -= dragThreshold;
				if (markerTimer < 0.0F) {
					// Calling setState(1,1) and then setState(0,0) restarts the marker's
					// show-and-hide every 15 units. flip chooses which of the three markers.
					if (flip == 1) {
						boardOverlay2.setState(1, 1);
						boardOverlay2.setState(0, 0);
					}
					else if (flip == 2) {
						blueMarker.setState(1, 1);
						blueMarker.setState(0, 0);
					}
					else if (flip == 3) {
						bonusBar.setState(1, 1);
						bonusBar.setState(0, 0);
					}
					markerTimer = 15.0F;
				}
			}
		}
		
		if (animating && !Widget.isAnimating()) {
			
			gameTimer -= dragThreshold;
			
			// The sound plays once, when gameTimer first drops below 92. A new press (frameCount
			// goes from zero to positive) after gameTimer is below 80 skips straight to the result
			// by forcing the timer negative.
			if (!animFlag && gameTimer < 92.0F) {
				soundPlayer.play(23, 0.35F);
				animFlag = true;
			}
			if (!bonusActive) {
				if (frameCount < 1) bonusActive = true;
			}
			else if (frameCount > 0 && gameTimer < 80.0F) {
				gameTimer = -1.0F;
			}
			
			if (gameTimer < 0.0F) {
				showResultPanel(0);
			}
		}
		
		// Level-end sequence
		if (boardLocked2) {
			if (levelActive) {
				if (dashPhase == 0) {
					// fallSpeed reaches 1 after about 12.5 units. The material switches to index 3
					// above 0.4 and to index 4 above 0.5, and never goes back to a lower index.
					fallSpeed = dragThreshold * 0.08F + fallSpeed;
					if (fallSpeed >= 1.0F) {
						fallSpeed = 1.0F;
						dashPhase = 1;
					}
					if (fallSpeed > 0.5F) {
						if (gemIndex < 4) {
							gemIndex = 4;
							mainSprite.sprite.buffers.get(0).material = buttons2[gemIndex];
						}
					}
					else if (fallSpeed > 0.4F && gemIndex < 3) {
						gemIndex = 3;
						mainSprite.sprite.buffers.get(0).material = buttons2[gemIndex];
					}
					
					mainSprite.posX = GlRenderer.screenWidth * 0.5F * fallSpeed + 0.7F * GlRenderer.screenWidth * (1.0F - fallSpeed);
					mainSprite.posY = GlRenderer.screenHeight * 0.5F * fallSpeed + 0.85F * GlRenderer.screenHeight * (1.0F - fallSpeed);
					mainSprite.sprite.setPosition(mainSprite.posX - mainSprite.size * 0.5F, mainSprite.posY);
				}
				else {
					animTimer += dragThreshold;
					
					if (animTimer > 1.33F) {
						++gemIndex;
						// gemIndex stops at 7, which stays inside buttons2 (9 entries).
						if (gemIndex > 7) gemIndex = 7;
						
						mainSprite.sprite.buffers.get(0).material = buttons2[gemIndex];
						animTimer = 0.0F;
					}
					
					mainSprite.posX = jumpSpeedX * dragThreshold + mainSprite.posX;
					mainSprite.posY = jumpSpeedY * dragThreshold + mainSprite.posY;
					mainSprite.targetX = mainSprite.posX;
					mainSprite.targetY = mainSprite.posY;
					float size = mainSprite.size;
					float previousGravity = gravity;
					// Vertical speed grows by size*gravity per unit, and gravity itself grows by
					// 0.0005 per unit.
					jumpSpeedY = size * previousGravity * dragThreshold + jumpSpeedY;
					gravity = dragThreshold * 0.0005F + previousGravity;
					
					// Upward speed is floored at -0.9 × the sprite size per unit.
					float limit = -(size * 0.9F);
					if (jumpSpeedY < limit)
						jumpSpeedY = limit;
					
					mainSprite.sprite.setPosition(mainSprite.posX - mainSprite.size * 0.5F, mainSprite.posY);
					
					// Play ends once the sprite's centre is half a sprite below the bottom edge.
					if (mainSprite.posY > mainSprite.size * 0.5F + GlRenderer.screenHeight)
						setPlaying(0);
				}
			}
			
			if (bossStage == 0) {
				displayTime -= dragThreshold;
				if (!Widget.isAnimating() && displayTime < 0.0F) {
					soundPlayer.stopMusic();
					soundPlayer.playMusic(MyGLSurfaceView.appContext, com.teltedex.gemsclassic.R.raw.complete, false);
					soundPlayer.setMusicVolume(1.0F);
					Particle.spawn(22, sprites[31], boardCenterX, boardCenterY, 0.0F, -1);
					displayTime = 5.0F;
					bossStage = 1;
				}
			}
			else if (bossStage == 1) {
				displayTime -= dragThreshold;
				if (displayTime < 0.0F) {
					setPlaying(1);
					
					for (int i = 0; i < 10; ++i)
						Particle.spawn(24, sprites[7], boardCenterX, boardCenterY, 0.0F, -1);
					
					Particle.spawn(23, sprites[31], boardCenterX, boardCenterY, 0.0F, -1);
					Particle.spawn(22, sprites[32], boardCenterX, boardCenterY, 0.0F, -1);
					
					displayTime = 90.0F;
					stageDelay = 0.0F;
					bossStage = 2;
				}
			}
			else if (bossStage == 2) {
				stageDelay -= dragThreshold;
				if (stageDelay < 0.0F) {
					Particle.spawn(25, sprites[7], boardCenterX, boardCenterY, 0.0F, -1);
					stageDelay = 4.0F;
				}
				displayTime -= dragThreshold;
				if (displayTime < 0.0F) {
					completePanel.targetX = -(completePanel.size * 0.51F);
					completePanel.setState(0, 0);
					displayTime = 10.0F;
					bossStage = 3;
				}
			}
			else if (bossStage == 3) {
				if (Ball.idle) {
					displayTime -= dragThreshold;
					if (displayTime < 0.0F) {
						stageDelay = 0.0F;
						bossStage = 4;
					}
				}
			}
			else if (bossStage == 4) {
				stageDelay -= dragThreshold;
				if (stageDelay < 0.0F) {
					if (!Ball.hasFallingCell()) {
						displayTime = 30.0F;
						bossStage = 5;
					}
					stageDelay = 10.0F;
				}
			}
			else if (bossStage == 5) {
				if (Ball.idle) {
					displayTime -= dragThreshold;
					if (displayTime < 0.0F) {
						stageDelay = 0.0F;
						bossStage = 6;
					}
				}
			}
			else if (bossStage == 6) {
				stageDelay -= dragThreshold;
				if (stageDelay < 0.0F) {
					// Each pass handles at most one ball whose dropSteps is 0 and whose kind is
					// below 7, awarding 50 points, and takes 5 from bossPhase. The stage moves on
					// once no such ball is found or bossPhase is 4 or less.
					if (bossPhase > 4) {
						boolean gateFlag = false;
						for (int i = 0; i < Ball.balls.size(); ++i) {
		        			Ball.current = Ball.balls.get(i);
		        			if (Ball.current.dropSteps == 0 && Ball.current.kind < 7) {
		        				soundPlayer.playWithRate(0, 1.0F, 0.5F);
		        				soundPlayer.playWithRate(0, 0.4F, 0.55F);
		        				Particle.spawn(0, sprites[0], Ball.current.posX, Ball.current.posY, 0.0F, -1);
		        				Particle.spawn(5, sprites[6], Ball.current.posX, Ball.current.posY, 0.0F, -1);
		        				Particle.spawn(5, sprites[7], Ball.current.posX, Ball.current.posY, 0.0F, -1);
		        				Particle.spawn(5, sprites[6], Ball.current.posX, Ball.current.posY, 0.0F, -1);
		        				Particle.spawn(5, sprites[7], Ball.current.posX, Ball.current.posY, 0.0F, -1);
		        				Ball.current.scale = Ball.current.baseSize * 0.2F;
		        				
		        				Ball.current.setShape(Ball.matchCount + 8, Ball.current.kind);
		        				// matchCount toggles 0/1, so consecutive balls alternate between
		        				// shapes 8 and 9.
		        				Ball.matchCount = 1 - Ball.matchCount;
				
		        				addScore(50);
		        				gateFlag = true;
		        				break;
		        			}
		        		}
						if (!gateFlag) {
							displayTime = 50.0F;
							bossStage = 7;
							Ball.active = false;
						}
						
						bossPhase -= 5;
						if (bossPhase < 0) bossPhase = 0;
						refreshBossCounter();
						movesLabel.startShakeY();
					}
					else {
						bossPhase = 0;
						refreshBossCounter();
						displayTime = 50.0F;
						bossStage = 7;
						Ball.active = false;
					}
					stageDelay = 4.0F;
				}
			}
			else if (bossStage == 7) {
				stageDelay -= dragThreshold;
				if (stageDelay < 0.0F) {
					if (!Ball.hasFallingCell()) {
						displayTime = 30.0F;
						bossStage = 8;
					}
					stageDelay = 5.0F;
				}
			}
			else if (bossStage == 8) {
				if (Ball.idle) {
					displayTime -= dragThreshold;
					if (displayTime < 0.0F) {
						showLevelComplete(1, -1);
						stageDelay = 0.0F;
						bossStage = 9;
					}
				}
			}
			else if (bossStage == 9) {
				if (bossPhase2 < maxStage) {
					stageTimer -= dragThreshold;
					if (stageTimer < 0.0F) {
						// These are pitch rates for the queued sound. bossPhase2 also indexes
						// buttonTextures (4 entries), so maxStage must stay at 3 or below.
						if (bossPhase2 == 0) boardSize = 1.0F;
						else if (bossPhase2 == 1) boardSize = 1.18921F;
						else if (bossPhase2 == 2) boardSize = 1.33484F;
						soundPlayer.queueSound(25, 0.45F, boardSize, currentTime);	
						++bossPhase2;
						
						resultsDialog.sprite.getBuffer(0).textureSlots[0] = buttonTextures[bossPhase2];
						if (bossPhase2 == 1) {
							starGlowLeft.setState(1, 1);
							starGlowLeft.setState(0, 0);
						}
						else if (bossPhase2 == 2) {
							starGlowCenter.setState(1, 1);
							starGlowCenter.setState(0, 0);
						}
						else if (bossPhase2 == 3) {
							starGlowRight.setState(1, 1);
							starGlowRight.setState(0, 0);
						}
						stageTimer = 10.0F;
					}
				}
				else {
					gameOver = true;
					resultsRetryButton.sprite.tintEnabled = 0;
					resultsMenuButton.sprite.tintEnabled = 0;
					resultsNextButton.sprite.tintEnabled = 0;
				}
				
				// Count the score up, then the bonus coins, then show the rank
				if (displayScore < levelScore) {
					scoreTimer -= dragThreshold;
					if (scoreTimer < 0.0F) {
						scoreGoal = levelScore - displayScore;
						// The step size shrinks as the gap closes, so large scores count up
						// quickly without overshooting. Example: levelScore 12000 adds 1000 every 0.6
						// units until the gap is 10000 or less. The clamp catches the last partial
						// step.
						if (scoreGoal > 10000) displayScore += 1000;
						else if (scoreGoal > 5000) displayScore += 500;
						else if (scoreGoal > 1000) displayScore += 250;
						else if (scoreGoal > 100) displayScore += 25;
						else displayScore += 5;
						if (displayScore > levelScore) displayScore = levelScore;
						resultScoreText.setNumericValue(Integer.valueOf(displayScore), "");
						scoreTimer = 0.6F;
					}
				}
				else if (displayCount < bonusLimit) {
					coinTimer -= dragThreshold;
					if (coinTimer < 0.0F) {
						++displayCount;
						toggleE = 1 - toggleE;
						// toggleE makes the coin sound play on every second coin. The previous
						// handle is stopped first so the sounds do not stack.
						if (toggleE == 0) {
							if (soundHandle > -1)
					    		soundPlayer.pool.stop(soundHandle);
					    	
							soundHandle = soundPlayer.play(26, 0.6F);
						}
						rewardCoinsText.setNumericValue(Integer.valueOf(displayCount), "");
						addCoins(1);
						// Coins tick faster (0.75) while more than 50 remain.
						coinTimer = bonusLimit - displayCount > 50 ? 0.75F : 1.2F;
					}
				}
				else if (bossPhase2 >= maxStage) {
					if (!resultLocked) {

						int rank;
						// Rank 4 needs all three stages plus the gem goal, 75% of scoreTarget, and
						// a combo above 5. toggleC flips only when rank 3 is given.
						if (maxStage == 3 && gemsCollected >= Tile.targetScore && gemsCollected >= scoreTarget * 0.75F && maxCombo > 5) {
							soundPlayer.queueSound(30, 1.0F, 1.0F, currentTime);
							resultStar3.setState(1, 0);
							rank = 4;
						}
						else if (maxStage == 3) {
							toggleC = 1 - toggleC;
							resultStar2.setState(1, 0);
							rank = 3;
						}
						else if (maxStage == 2) {
							resultStar1.setState(1, 0);
							rank = 2;
						}
						else {
							rank = 1;
						}
						
						// currentLevel > 5 also keeps the currentLevel - 1 lookup below in range.
						if (soundEnabled && musicEnabled && Tile.currentLevel > 5) {
							arrowDirection = 0;
							rateLabel = 0.5F;
							
							arrowX = (1.0F - rateLabel) * arrowMinX + arrowMaxX * rateLabel;
							
							if (rank == 4) {
								adOfferButton.sprite.getBuffer(0).textureSlots[0] = adx3ButtonTex;
								// Rank 4 offers double the bonus.
								pendingCount = bonusLimit * 2;
							}
							else {
								adOfferButton.sprite.getBuffer(0).textureSlots[0] = adx2ButtonTex;
								pendingCount = bonusLimit;
							}
							
							if (bonusLimit > 0 && !Board.activeFlags[Tile.currentLevel - 1]) {
								if (OpenGLES20Activity.rewardAdAvailable) {
									adOfferButton.setAction(6, 0.0F);
									adArrow.setState(1, 0);
									Model arrowModel = adArrow.sprite;
									arrowModel.positionX = arrowX / arrowModel.scaleX;
									adOfferButton.setState(1, 0);
								}
								else {
									if (OpenGLES20Activity.rewardedAdFailed) {
										adOfferButton.sprite.getBuffer(0).textureSlots[0] = adx0ButtonTex;
										adOfferButton.setState(1, 0);
									}
									else if (!OpenGLES20Activity.rewardAdLoading) {
										adOfferButton.setState(0, 0);
									}
									else {
										adOfferButton.sprite.getBuffer(0).textureSlots[0] = adx1ButtonTex;
										adOfferButton.setState(1, 0);
									}
									
									adOfferButton.selectable = 0;
									adArrow.setState(0, 1);
								}
							}
						}
					}
					// This runs every frame once counting has finished, so the move to stage 10
					// happens even when the result is locked.
					stageDelay = 0.0F;
					bossStage = 10;

					if (bonusLimit == 0) rewardCoinsText.startShakeX();
					else rewardCoinsText.startShakeY();
				}
			}
			else if (bossStage == 10) {
				if (maxStage > 1) {
					stageDelay -= dragThreshold;
					if (stageDelay < 0.0F) {
						// One Actor is spawned per delay (3 units with three stages, 4.5 with two)
						// while the level is done and a bonus exists; otherwise random particles
						// spawn every 2.5 units.
						if (Board.doneFlags[Tile.currentLevel - 1] && bonusLimit > 0) {
							new Actor(-1, 17, 0, 0.0F, 0.0F, 0.0F, 0.0F);
							
							stageDelay = maxStage > 2 ? 3.0F : 4.5F;
						}
						else {
							toggleD = 1 - toggleD;
							Particle.spawn(26, sprites[toggleD + 6], MathUtil.randomFloat(0.0F, GlRenderer.screenWidth), MathUtil.randomFloat(0.0F, GlRenderer.screenHeight), 0.0F, -1);
							stageDelay = 2.5F;
						}
					}
				}
			}
			else if (bossStage == 11) {
				// The reload waits until the overlay reaches pendingShift and the bottom panel is
				// hidden, so it happens off-screen.
				if (animState.color[3] >= pendingShift && !Widget.isAnimating() && resultsDialog.visibleFlag == 0) {
					soundPlayer.stopMusic();
					Tile.clearAll();
					
					if (levelSelection == 1) {
						Tile.loadLevel(Tile.currentLevel);
					}
					else if (levelSelection == 2) {
						// Level 300 is the last one; moving past it shows the end screen instead
						// of loading a level.
						if (Tile.currentLevel >= 300) {
							Board.endPending = true;
							showLevelComplete(0, 0);
							hideLevelHud();
						}
						else {
							Tile.loadLevel(Tile.currentLevel + 1);
						}
					}
					
					boardLocked2 = false;
				}
				else {
					// The music fades with the overlay: alpha 0.6 gives volume 0.45, and alpha 1
					// gives 0.27.
					soundPlayer.setMusicVolume((1.0F - (animState.color[3] - 0.6F)) * 0.45F);
				}
			}
		}
		
		if (animating2 && !Widget.isAnimating()) {
			finishTimer += dragThreshold;
			
			if (finishTimer > 5.0F) {
				endFlag = true;
				// Clamped just above 5 so the timer stops growing once endFlag is set.
				finishTimer = 5.1F;
			}
		}
		
		if (dirty) updateGoals(false, 0);
		
		if (progressActive) {
			progressTarget = (float) levelScore / scoreTarget;
			if (progressTarget > 1.0F) progressTarget = 1.0F;
			
			if (progressB < progressTarget) {
				progressB = dragThreshold * 0.0125F + progressB;
				// progressB climbs at 0.0125 per unit and never overshoots the target. The layout
				// is redone only while the bar is moving.
				if (progressB >= progressTarget) {
					progressB = progressTarget;
					progressActive = false;
				}
				layoutBoard();
			}
		}
		
		// Runs last, so widgets animate with the state set earlier in this frame.
		Widget.updateAll(dragThreshold);
	}
    public static Widget askRateNoText;
    public static Widget askRateYesText;
    public static Widget tutorialPanel;
    public static Widget tutorialLine1;
    public static Widget tutorialLine2;
    public static Widget failDialog;
    public static Widget failHeader;
    public static Widget failQuitButton;
    public static Widget failQuitText;
    public static float arrowBaseX;
    public static Widget buyMovesText;
    public static Widget buyMovesPrice;
    public static Widget failMessage;
    public static Widget menuDialog;
    public static Hud timedLevelResults;
    public static Widget soundToggle;
    public static Hud startTotalB;
    public static Widget shopText;
    public static Widget musicToggle;
    public static Widget goalPanel;
    public static Widget menuQuitButton;
    public static Sprite overlaySprite;
    public static Widget goalCountOneDigit;
    public static Widget menuContinueButton;
    public static Sprite shadowSprite;
    public static Widget goalCountTwoDigits;
    public static Widget soundText;
    public static Sprite frameSprite;
    public static Widget goalCountThreeDigits;
    public static Widget musicText;
    public static Widget goalIconCenter;
    public static Widget menuQuitText;
    public static Widget goalIconLeft;
    public static Widget menuContinueText;
    public static float timeScale;
    public static Widget goalIconRight;
    public static Widget menuLevelText;
    public static Widget goalTitleText;
    public static Widget leftPanelGem;
    public static Widget goalScoreText;
    public static Widget goalIconCountCenter;
    public static Widget buyCoinsText;
    public static Widget goalIconCountLeft;
    public static Widget goalIconCountRight;
    public static Widget hintsText;
    public static Widget resultsDialog;
    public static Widget resultScoreText;
    public static Widget rewardCoinsText;
    public static Widget resultStar1;
    public static Widget resultStar2;
    public static Widget resultStar3;
    public static Widget resultsRetryButton;
    public static Widget hudButtonB;
    public static Widget resultsMenuButton;
    public static Widget rateButton;
    public static Widget resultsNextButton;
    public static Widget rateText;
    public static Widget resultsNextText;
    public static Widget slidePanel;
    public static float panelHeight2;
    public static Widget starGlowLeft;
    public static Widget starGlowCenter;
    public static Widget starGlowRight;
    public static Widget copyrightText;
    public static Widget boosterButtonLeft;
    public static float tileSize2;
    public static Widget boosterButtonMiddle;
    public static Widget dailyRewardIcon;
    public static Widget boosterButtonRight;
    public static Widget dailyText;
    public static Widget boosterCountLeft;
    public static Widget dailyAmountText;
    public static Widget boosterCountMiddle;
    public static Widget thanksButton;
    public static float boardSpacing;
    public static Widget boosterCountRight;
    public static Widget thanksText;
    public static float slotHeight;
    public static Widget boosterPriceLeft;
    public static Widget askRateTitle;
    public static Widget boosterPriceMiddle;
    public static Widget askRateLine1;
    public static Widget boosterPriceRight;
    public static Widget askRateLine2;
    public static Widget progressBarTrack;
    public static Widget askRateNoButton;
    public static Widget progressBarFill;
    public static Widget askRateYesButton;
    public static int boxCenter = 0;
    public static Widget[] buttonList = new Widget[4];
    public static Widget[] panelList = new Widget[4];
    /**
     * Builds every HUD, dialog and menu widget for a level screen, then loads saved data and
     * applies it. The layout is derived only from GlRenderer.screenWidth and screenHeight, so
     * those must be set before this runs.
     */
    public static void buildLayout() {
        //Needs to be first

        OpenGLES20Activity.activity.runOnUiThread(new ActivityResumeTask());

        Context c=MyGLSurfaceView.appContext;
        soundPlayer = new SoundPlayer(c);

        // Set up all the default sounds
        soundPlayer.loadSound(0, R.raw.clack);
        soundPlayer.loadSound(1, R.raw.pop);
        soundPlayer.loadSound(2, R.raw.bomb);
        soundPlayer.loadSound(3, R.raw.powerup);
        soundPlayer.loadSound(4, R.raw.dirpow);
        soundPlayer.loadSound(5, R.raw.zap);
        soundPlayer.loadSound(6, R.raw.bigzap);
        soundPlayer.loadSound(7, R.raw.starpow);
        soundPlayer.loadSound(8, R.raw.swap);
        soundPlayer.loadSound(9, R.raw.bad);
        soundPlayer.loadSound(10, R.raw.tile_break1);
        soundPlayer.loadSound(11, R.raw.tile_break2);
        soundPlayer.loadSound(12, R.raw.woodbreak);
        soundPlayer.loadSound(13, R.raw.icebreak);
        soundPlayer.loadSound(14, R.raw.chainbreak);
        soundPlayer.loadSound(15, R.raw.slime_move);
        soundPlayer.loadSound(16, R.raw.slime_die);
        soundPlayer.loadSound(17, R.raw.ankh);
        soundPlayer.loadSound(18, R.raw.scarab);
        soundPlayer.loadSound(19, R.raw.coinsack);
        soundPlayer.loadSound(20, R.raw.coin_fly);
        soundPlayer.loadSound(21, R.raw.coin_land);
        soundPlayer.loadSound(22, R.raw.cashreg);
        soundPlayer.loadSound(23, R.raw.goalcard);
        soundPlayer.loadSound(24, R.raw.complete);
        soundPlayer.loadSound(25, R.raw.awardstar);
        soundPlayer.loadSound(26, R.raw.awardcoin);
        soundPlayer.loadSound(29, R.raw.vo_claps);
        soundPlayer.loadSound(30, R.raw.vo_perfect);
        soundPlayer.loadSound(31, R.raw.claps);
        soundPlayer.loadSound(32, R.raw.fail);
        soundPlayer.loadSound(33, R.raw.bat);
        soundPlayer.loadSound(34, R.raw.ui0);
        soundPlayer.loadSound(35, R.raw.ui1);
        soundPlayer.loadSound(36, R.raw.ui2);

        // A full-screen black overlay is created hidden, scaled to the screen size and centred.
        // depthFunc 519 is GL_ALWAYS, so the overlay never fails the depth test.
        animState = SceneRenderer.addActor("hud/black.png", 3, 1, 1);
        animState.setFrame(1);

        animState.active = 0;
        animState.scaleX = GlRenderer.screenWidth;
        animState.scaleY = GlRenderer.screenHeight;
        animState.setScreenPosition(GlRenderer.screenWidth * 0.5f, GlRenderer.screenHeight * 0.5f);
        animState.renderMode = 1;
        animState.setVisible(false);
        animState.depthFunc = 519;

        {
            // Hidden text holders
            timedLevelResults = SceneRenderer.addText("dummy");
            timedLevelResults.setFrame(1);


            startTotalB = SceneRenderer.addText("dummy2");
            startTotalB.setFrame(1);
        }

        startTime = System.currentTimeMillis();
        lastTime = startTime;

        // Sprites load before Widget.clearAll. Every widget below is created after the clear, so
        // none of them is removed by it.
        loadSprites(false);

        String s = OpenGLES20Activity.instance.getResources().getString(R.string.About_Story);
        int len = s.length();

        //Clear all Widgets
        Widget.clearAll();

        // Every position below is derived from these values. Changing their order or meaning moves
        // the whole layout.
        boardCenterX = GlRenderer.screenWidth * 0.5f;
        boardCenterY = GlRenderer.screenHeight * 0.5f;
        unitSize = GlRenderer.screenWidth/100.0f;
        bottomY = GlRenderer.screenHeight - unitSize;
        leftX = unitSize;
        rightX = GlRenderer.screenWidth - unitSize;
        iconSize = GlRenderer.screenWidth/32.0f;
        rowHeight = GlRenderer.screenWidth/20.0f;

        boolean soundOn = soundEnabled;

        float extra = 0;

        // The vertical margin reserved above and below the board depends on screen height. Heights
        // under 500 get 4, heights over 719 get 94, and heights 500 to 719 get 54.
        if (GlRenderer.screenHeight < 500) extra = 4;
        else if (GlRenderer.screenHeight > 719) extra = 94;
        else if (GlRenderer.screenHeight > 399) extra = 54;
        else extra = 34;

        // The worked example below uses a 720x1280 screen. unitSize is 7.2 and extra is 94, so
        // margin = 94 + (720/3.25)/1.33 = 94 + 166.6 = 260.6.
        float margin = extra + ((GlRenderer.screenWidth / 3.25f)/1.33f);
        // The board edge is the height left after both margins, capped at the screen width so the
        // board stays square on screen. For 720x1280: 1280 - 521.1 = 758.9, which is capped to
        // 720.
        Tile.boardWidth = GlRenderer.screenHeight - (margin * 2);
        if (Tile.boardWidth > GlRenderer.screenWidth) {
            Tile.boardWidth = GlRenderer.screenWidth;
        }
        // spare is the strip left above and below the board. For 720x1280: (1280 - 720) / 2 = 280.
        float  spare = (GlRenderer.screenHeight - Tile.boardWidth) * 0.5f;
        // Upper bound for the side panel size, so panels fit in the strip minus its margin. For
        // 720x1280: (280 - 94) * 1.33 = 247.4.
        float  maxTile = (spare - extra)*1.33f;

        // topY sits just above the board and midY just below it, each offset by 1% of the screen
        // height. For 720x1280: topY = 640 - 360 - 12.8 = 267.2 and midY = 1012.8.
        topY = boardCenterY - Tile.boardWidth*0.5f - GlRenderer.screenHeight/100;
        midY = boardCenterY + Tile.boardWidth*0.5f + GlRenderer.screenHeight/100;

        tileSize2 = GlRenderer.screenWidth / 3.25f;

        // The width-based tile size wins unless it overflows the strip. For 720x1280, 221.5 is
        // under 247.4, so it is kept.
        if (tileSize2 > maxTile) {
            tileSize2 = maxTile;
        }

        // The progress bar fills the width left between the two side panels. For 720x1280:
        // barWidth = 720 - 1.8 * 221.5 = 321.3 and barHeight = 61.2.
        barWidth = GlRenderer.screenWidth-1.8f*tileSize2;
        barHeight = barWidth/5.25f;
        gap = tileSize2/4.0f;
        // The stat panel height is two thirds of the strip, capped at one third of the screen
        // width. For 720x1280: 186.7, which stays under 240.
        panelHeight2 = spare / 1.5f;

        if (panelHeight2 > GlRenderer.screenWidth/3.0f) {
            panelHeight2 = GlRenderer.screenWidth/3.0f;
        }

        // Text and icon sizes follow panelHeight2. For 186.7 these give smallHeight about 28.0,
        // lineHeight 25.5 and tileHeight 46.7.
        smallHeight = panelHeight2 / 6.66f;
        lineHeight = panelHeight2 / 7.33f;
        tileHeight = panelHeight2 / 4.0f;
        // The booster button size is what is left of the strip after the panel row and a unit of
        // margin. For 720x1280: 280 - (116.7 + 7.2) = 156.1.
        boardSpacing = spare - (panelHeight2*0.625f + unitSize);

        // For 720x1280: (280 - 84.6) * 2 = 390.8.
        slotHeight = (spare - (extra*0.90f))*2.0f;

        buildBackgrounds();

        float levelPanelSize = GlRenderer.screenWidth*0.46f;
        float boardSpriteSize = GlRenderer.screenWidth*0.37f;
        float mainSpriteSize = GlRenderer.screenWidth*0.36f;

        // This panel starts two thirds off the left edge.
        levelPanel = new Widget(null, hatTextures[0], -(0.33f*levelPanelSize), midY - levelPanelSize*0.5f, levelPanelSize, 0, 1, 0);
        levelPanel.setPinned(true);
        levelPanel.setSpeedScale(0.0125f, 0.15f);
        levelPanel.setState(0, 1);

        // The board sprite starts beyond the right screen edge by a third of its size.
        boardSprite = new Widget(null, hatTextures[8], boardSpriteSize*0.33f + GlRenderer.screenWidth, GlRenderer.screenHeight - spare*0.5f - boardSpriteSize*0.5f, boardSpriteSize, 0, 1, 2);
        boardSprite.setSpeedScale(0.0125f, 0.15f);
        boardSprite.setState(0, 1);

        mainSprite = new Widget(null, hatTextures[2], boardCenterX, midY - (mainSpriteSize*0.5f), mainSpriteSize, 0, 1, 1);
        mainSprite.setPinned(true);
        mainSprite.setEffect(true);
        mainSprite.setState(0, 1);

        backgroundFrame = new Widget(null, studioLogoTex, boardCenterX, boardCenterY + 1, GlRenderer.screenWidth*0.90f, 0, 1, 1);
        backgroundFrame.setPinned(true);
        backgroundFrame.posY = GlRenderer.screenHeight*0.60f;
        backgroundFrame.setSpeedScale(0.0225f, 0.2f);
        backgroundFrame.setState(0, 1);

        adButton = new Widget(background, null, 0, 0, 1.0F, 0, 1, 0);
        adButton.posX = 0;
        adButton.posY = 0;
        adButton.targetX = 0;
        adButton.targetY = 0;
        adButton.setEffect(true);
        adButton.sprite.setTint(1, -1);
        adButton.setPinned(true);
        adButton.setState(0, 1);

        loseBanner = new Widget(null, logoTex, boardCenterX, bottomY - spare*0.22f, spare*0.95f, 0, 1, 1);
        loseBanner.sprite.setTint(1, -1);
        loseBanner.setEffect(true);
        loseBanner.setPinned(true);
        loseBanner.setState(0, 1);

        float footerOffset = spare*0.6f;

        copyrightText = new Widget(null, buttonTex, boardCenterX, bottomY - (iconSize*0.7f + footerOffset), iconSize, 0.6f, 48, 1);
        copyrightText.setColor(0.70f,0.70f,0.70f);
        copyrightText.setEffect(true);
        copyrightText.setPinned(true);
        copyrightText.setTextWithFont(Widget.getStringByName("copy"),-1);
        copyrightText.setState(0, 1);

        buttonFrameB = new Widget(null, buttonTex, boardCenterX, bottomY - (1.7f*iconSize + footerOffset), iconSize, 0.6f, 48, 1);
        buttonFrameB.setColor(0.55f,0.55f,0.55f);
        buttonFrameB.setEffect(true);
        buttonFrameB.setPinned(true);
        buttonFrameB.setTextWithFont(Widget.getStringByName("data"),-1);
        buttonFrameB.setState(0, 1);

        continueButton = new Widget(null, buttonTex, boardCenterX, GlRenderer.screenHeight * 0.65f, rowHeight, 0.6f, 48, 1);
        continueButton.setColor(1.0f,0.85f,0.2f);
        continueButton.setEffect(true);
        continueButton.setPinned(true);
        continueButton.setTextWithFont(Widget.getStringByName("TapStart"),-1);
        continueButton.setState(0, 1);

        finishedBanner = new Widget(null, studioLogoTex, leftX, topY - slotHeight*0.25f, slotHeight, 0, 1, 0);
        finishedBanner.setPinned(true);
        finishedBanner.setState(0, 1);

        bottomPanelLabel = new Widget(null, coinsPanelTex, rightX, topY - panelHeight2*1.2f*0.25f, panelHeight2*1.2f, 0, 1, 2);
        bottomPanelLabel.setPinned(true);
        bottomPanelLabel.setState(0, 1);

        bottomPanelBar = new Widget(null, buttonTex, rightX - panelHeight2*1.2f*0.40f, bottomPanelLabel.posY, smallHeight*1.2f, 0.60f, 5, 2);
        bottomPanelBar.setEffect(true);
        bottomPanelBar.sprite.setTint(1, -1);
        bottomPanelBar.setPinned(true);
        bottomPanelBar.setState(0, 1);

        smallIconSize = footerOffset*0.55f;

        bottomPanelTitle = new Widget(null, buttonTextures2[7], leftX, bottomY - smallIconSize*0.54f, smallIconSize, 0, 1, 0);
        bottomPanelTitle.setTileUv(0, 2);
        bottomPanelTitle.setAction(14, 0.0f);
        bottomPanelTitle.setPinned(true);
        bottomPanelTitle.setState(0, 1);

        hudButtonB = new Widget(null, buttonTextures2[9], 1.1f*smallIconSize + leftX, bottomY - smallIconSize*0.54f, smallIconSize, 0, 1, 0);
        hudButtonB.setAction(21, 0.0f);
        hudButtonB.setPinned(true);
        hudButtonB.setState(0, 1);

        boosterA = new Widget(null, buttonTextures2[7], rightX - 1.1f*smallIconSize*2.0f, bottomY - smallIconSize*0.54f, smallIconSize, 0, 1, 2);
        boosterA.setTileUv(1, 2);
        boosterA.setAction(15, 0.0f);
        boosterA.setPinned(true);
        boosterA.setState(0, 1);

        boosterB = new Widget(null, buttonTextures2[7], rightX - 1.1f*smallIconSize, bottomY - smallIconSize*0.54f, smallIconSize, 0, 1, 2);
        boosterB.setTileUv(2, 2);
        boosterB.setAction(16, 0.0f);
        boosterB.setPinned(true);
        boosterB.setState(0, 1);

        boosterC = new Widget(null, buttonTextures2[7], rightX, bottomY - smallIconSize*0.54f, smallIconSize, 0, 1, 2);
        boosterC.setTileUv(3, 2);
        boosterC.setAction(17, 0.0f);
        boosterC.setPinned(true);
        boosterC.setState(0, 1);

        rateButton = new Widget(null, buttonTextures2[8], rightX - 1.1f*smallIconSize*2.7f, bottomY - smallIconSize*0.54f, smallIconSize*2.2f, 0, 1, 2);
        // The rate button slides straight up until it is one full size beyond the top. posY is
        // mirrored through screenHeight first, so its start matches the vertical convention of its
        // targets.
        rateButton.targetX = rateButton.posX;
        rateButton.posY = GlRenderer.screenHeight - rateButton.posY;
        rateButton.targetY = -rateButton.size;
        rateButton.setSpeedScale(0.025f, 0.25f);
        rateButton.slideMode = 1;
        rateButton.setPinned(true);
        rateButton.setState(0, 1);

        // The rate text copies the button's target and speeds, so both move as one.
        rateText = new Widget(null, buttonTex, rateButton.size*0.46f + rateButton.posX, bottomY - 0.54f*smallIconSize, smallIconSize*0.38f, 0.6f, 12, 1);
        rateText.targetY = rateButton.targetY;
        rateText.speed = rateButton.speed;
        rateText.speedScale = rateButton.speedScale;
        rateText.setTextWithFont(Widget.getStringByName("Rate"), -1);
        rateText.setPinned(true);
        rateText.setState(0, 1);

        // Tutorial
        tutorialPanel = new Widget(null, tutorialTex, boardCenterX, rowHeight*0.5f + (2.5f*rowHeight + topY), 1.0f, 0, 1, 1);
        tutorialPanel.sprite.scaleX = GlRenderer.screenWidth;
        tutorialPanel.sprite.scaleY = rowHeight*3.5f;
        tutorialPanel.posX = boardCenterX - tutorialPanel.sprite.scaleX*0.5f;
        tutorialPanel.posY = GlRenderer.screenHeight - (rowHeight*0.5f + (2.5f*rowHeight + topY));
        tutorialPanel.targetX = tutorialPanel.posX;
        tutorialPanel.targetY = tutorialPanel.posY;
        tutorialPanel.sprite.setPosition(tutorialPanel.targetX, tutorialPanel.targetY);
        tutorialPanel.sprite.setTint(1, -1);
        tutorialPanel.setEffect(true);

        tutorialLine1 = new Widget(null, buttonTex, boardCenterX, 2.5f*rowHeight + topY, rowHeight, 0.6f, 32, 1);
        tutorialLine1.setTextWithFont("Swipe the gems to line up", -1);
        tutorialLine1.sprite.setTint(1, -1);
        tutorialLine1.setEffect(true);

        tutorialLine2 = new Widget(null, buttonTex, boardCenterX, 2.5f*rowHeight + topY + rowHeight, rowHeight, 0.6f, 32, 1);
        tutorialLine2.setTextWithFont("3 or more in a row!", -1);
        tutorialLine2.sprite.setTint(1, -1);
        tutorialLine2.setEffect(true);

        scoreLabel = new Widget(null, numberFontTex, boardCenterX, topY - (barHeight*0.25f + barWidth*0.25f), barHeight, 0.6f, 7, 1);
        scoreLabel.setNumericValue(Integer.valueOf(27500), "");

        leftPanel = new Widget(null, leftPanelTex, 0.0f, topY - tileSize2*0.5f, tileSize2, 0, 1, 0);
        rightPanel = new Widget(null, rightPanelTex, GlRenderer.screenWidth, topY - tileSize2*0.5f, tileSize2, 0, 1, 2);

        // The gem is placed at fixed fractions of the left panel, so it follows the panel's size.
        // Panel size 221.5 puts it 74.4 right and 148.0 down from the panel's top left.
        leftPanelGem = new Widget(null, sprites[0], 0.3359375f*leftPanel.size + leftPanel.posX, leftPanel.size*0.66796875f + (leftPanel.posY - leftPanel.size*0.5f), 1.0f, 0, 1, 1);
        leftPanelGem.sprite.setTint(1, 0);
        leftPanelGem.sprite.setVisibility(0);
        leftPanelGem.setAction(13, tileSize2*0.3f);
        leftPanelGem.setState(0, 1);

        // The moves number keeps the right panel's speeds and uses a target offset from it, so it
        // travels with the panel.
        movesLabel = new Widget(null, numberFontTex, 0.6640625f*tileSize2 + rightPanel.posX, tileSize2*0.1640625f + rightPanel.posY, gap, 0.6f, 2, 1);
        movesLabel.targetX = tileSize2*0.6640625f + rightPanel.targetX;
        movesLabel.posY = GlRenderer.screenHeight - movesLabel.posY;
        movesLabel.targetY = movesLabel.posY;
        movesLabel.speed = rightPanel.speed;
        movesLabel.speedScale = rightPanel.speedScale;
        movesLabel.slideMode = 2;
        movesLabel.setNumericValue(Integer.valueOf(87), "");

        // Progress bars show one horizontal band of the texture each
        progressBarTrack = new Widget(null, statusBarTex, boardCenterX, topY - 0.08f*barWidth, barWidth, 0, 1, 1);
        // The sprite shows only a band a quarter of the texture tall. The V coordinates of the
        // quad are rewritten to match, so the band is not squashed. Indices 1 and 3 hold the top
        // edge and 5 and 7 the bottom edge.
        progressBarTrack.sprite.scaleY = 0.25f;
        progressBarTrack.sprite.setPosition(progressBarTrack.posX, progressBarTrack.posY);
        float trackHalf = progressBarTrack.sprite.scaleY*0.5f;
        MeshBuffer trackQuad = progressBarTrack.sprite.buffers.get(0);
        float[] trackUvs = trackQuad.uvs;
        // The track uses the band centred at V 0.25, which is 0.125 to 0.375. uploadUvs must
        // follow any UV edit, or the old coordinates stay on the GPU.
        trackUvs[3] = trackUvs[1] = 0.25f - trackHalf;
        trackUvs[7] = trackUvs[5] = trackHalf + 0.25f;
        trackQuad.uploadUvs();

        progressBarFill = new Widget(null, statusBarTex, boardCenterX, topY - 0.08f*barWidth, barWidth, 0, 1, 1);
        progressBarFill.sprite.scaleY = 0.25f;
        progressBarFill.sprite.setPosition(progressBarFill.posX, progressBarFill.posY);
        float fillHalf = progressBarFill.sprite.scaleY*0.5f;
        MeshBuffer fillQuad = progressBarFill.sprite.buffers.get(0);
        float[] fillUvs = fillQuad.uvs;
        // The fill uses the band centred at V 0.75, which is 0.625 to 0.875, of the same texture.
        fillUvs[3] = fillUvs[1] = 0.75f - fillHalf;
        fillUvs[7] = fillUvs[5] = fillHalf + 0.75f;
        fillQuad.uploadUvs();

        // This runs only after both progress bar widgets exist, since they are assigned just
        // above.
        layoutBoard();

        // Boosters
        boosterButtonLeft = new Widget(null, boosterTex, rightX - 2.0f*boardSpacing, bottomY - boardSpacing*0.5f, boardSpacing, 0, 1, 2);
        // The three boosters slide to negative Y targets spaced 0.5, 1.0 and 1.5 of boardSpacing,
        // so they leave one after another.
        boosterButtonLeft.targetX = boosterButtonLeft.posX;
        boosterButtonLeft.posY = GlRenderer.screenHeight - boosterButtonLeft.posY;
        boosterButtonLeft.targetY = -(boardSpacing*0.5f);
        boosterButtonLeft.slideMode = 1;
        boosterButtonLeft.setAction(3, 0.0f);
        boosterButtonLeft.setTileUv(3, 3);
        boosterButtonLeft.setState(0, 1);

        boosterButtonMiddle = new Widget(null, boosterTex, rightX - boardSpacing, bottomY - boardSpacing*0.5f, boardSpacing, 0, 1, 2);
        boosterButtonMiddle.targetX = boosterButtonMiddle.posX;
        boosterButtonMiddle.posY = GlRenderer.screenHeight - boosterButtonMiddle.posY;
        boosterButtonMiddle.targetY = -(boardSpacing*1.0f);
        boosterButtonMiddle.slideMode = 1;
        boosterButtonMiddle.setAction(4, 0.0f);
        boosterButtonMiddle.setTileUv(4, 3);
        boosterButtonMiddle.setState(0, 1);

        boosterButtonRight = new Widget(null, boosterTex, rightX, bottomY - boardSpacing*0.5f, boardSpacing, 0, 1, 2);
        boosterButtonRight.targetX = boosterButtonRight.posX;
        boosterButtonRight.posY = GlRenderer.screenHeight - boosterButtonRight.posY;
        boosterButtonRight.targetY = -(boardSpacing*1.5f);
        boosterButtonRight.slideMode = 1;
        boosterButtonRight.setAction(5, 0.0f);
        boosterButtonRight.setTileUv(5, 3);
        boosterButtonRight.setState(0, 1);

        // Each glow is centred on its booster. Its Y is mirrored back from the booster's flipped
        // posY.
        boardOverlay2 = new Widget(null, sprites[5], boosterButtonLeft.size*0.5f + boosterButtonLeft.posX, GlRenderer.screenHeight - boosterButtonLeft.posY, boardSpacing*1.25f, 0, 1, 1);
        boardOverlay2.sprite.getBuffer(0).kind = 12;
        boardOverlay2.setEffect(true);
        boardOverlay2.sprite.setTint(1, -1);
        boardOverlay2.setColor(1.0f, 0.2f, 0.2f);
        boardOverlay2.setState(0, 1);

        blueMarker = new Widget(null, sprites[5], boosterButtonMiddle.size*0.5f + boosterButtonMiddle.posX, GlRenderer.screenHeight - boosterButtonMiddle.posY, boardSpacing*1.25f, 0, 1, 1);
        blueMarker.sprite.getBuffer(0).kind = 12;
        blueMarker.setEffect(true);
        blueMarker.sprite.setTint(1, -1);
        blueMarker.setColor(0.2f, 0.6f, 1.0f);
        blueMarker.setState(0, 1);

        bonusBar = new Widget(null, sprites[5], boosterButtonRight.size*0.5f + boosterButtonRight.posX, GlRenderer.screenHeight - boosterButtonRight.posY, boardSpacing*1.25f, 0, 1, 1);
        bonusBar.sprite.getBuffer(0).kind = 12;
        bonusBar.setEffect(true);
        bonusBar.sprite.setTint(1, -1);
        bonusBar.setColor(0.7f, 0.2f, 1.0f);
        bonusBar.setState(0, 1);

        // Count badges sit 0.815 of boardSpacing right of and below each booster's corner, and
        // they share the booster's speeds so they stay attached while sliding.
        boosterCountLeft = new Widget(null, buttonTex, boardSpacing*0.8148148f + boosterButtonLeft.posX, boardSpacing*0.8148148f + (GlRenderer.screenHeight - boosterButtonLeft.posY - boardSpacing*0.5f), smallHeight, 0.6f, 1, 1);
        boosterCountLeft.speed = boosterButtonLeft.speed;
        boosterCountLeft.speedScale = boosterButtonLeft.speedScale;
        boosterCountLeft.targetY = boardSpacing*0.5f + boosterButtonLeft.targetY - boardSpacing*0.8148148f;
        boosterCountLeft.setTextWithFont("1", -1);
        boosterCountLeft.setState(0, 1);

        boosterCountMiddle = new Widget(null, buttonTex, boardSpacing*0.8148148f + boosterButtonMiddle.posX, boardSpacing*0.8148148f + (GlRenderer.screenHeight - boosterButtonMiddle.posY - boardSpacing*0.5f), smallHeight, 0.6f, 1, 1);
        boosterCountMiddle.speed = boosterButtonMiddle.speed;
        boosterCountMiddle.speedScale = boosterButtonMiddle.speedScale;
        boosterCountMiddle.targetY = boardSpacing*0.5f + boosterButtonMiddle.targetY - boardSpacing*0.8148148f;
        boosterCountMiddle.setTextWithFont("2", -1);
        boosterCountMiddle.setState(0, 1);

        boosterCountRight = new Widget(null, buttonTex, boardSpacing*0.8148148f + boosterButtonRight.posX, boardSpacing*0.8148148f + (GlRenderer.screenHeight - boosterButtonRight.posY - boardSpacing*0.5f), smallHeight, 0.6f, 1, 1);
        boosterCountRight.speed = boosterButtonRight.speed;
        boosterCountRight.speedScale = boosterButtonRight.speedScale;
        boosterCountRight.targetY = boardSpacing*0.5f + boosterButtonRight.targetY - boardSpacing*0.8148148f;
        boosterCountRight.setTextWithFont("9", -1);
        boosterCountRight.setState(0, 1);

        // Price labels share their booster's speeds and targets. The trailing spaces in the text
        // are part of the label as drawn.
        boosterPriceLeft = new Widget(null, buttonTex, 0.3427777f*boardSpacing + boosterButtonLeft.posX, boardSpacing*0.5f + boosterButtonLeft.posY - boardSpacing*0.8402778f, smallHeight, 0.6f, 4, 0);
        boosterPriceLeft.speed = boosterButtonLeft.speed;
        boosterPriceLeft.speedScale = boosterButtonLeft.speedScale;
        boosterPriceLeft.targetX = boosterPriceLeft.posX;
        boosterPriceLeft.targetY = boardSpacing*0.5f + boosterButtonLeft.targetY - boardSpacing*0.8402778f;
        boosterPriceLeft.slideMode = 1;
        boosterPriceLeft.setColor(1.0f, 0.65f, 0.0f);
        boosterPriceLeft.setTextWithFont("250    ", -1);
        boosterPriceLeft.setState(0, 1);

        boosterPriceMiddle = new Widget(null, buttonTex, 0.3427777f*boardSpacing + boosterButtonMiddle.posX, boardSpacing*0.5f + boosterButtonMiddle.posY - boardSpacing*0.8402778f, smallHeight, 0.6f, 4, 0);
        boosterPriceMiddle.speed = boosterButtonMiddle.speed;
        boosterPriceMiddle.speedScale = boosterButtonMiddle.speedScale;
        boosterPriceMiddle.targetX = boosterPriceMiddle.posX;
        boosterPriceMiddle.targetY = boardSpacing*0.5f + boosterButtonMiddle.targetY - boardSpacing*0.8402778f;
        boosterPriceMiddle.slideMode = 1;
        boosterPriceMiddle.setColor(1.0f, 0.65f, 0.0f);
        boosterPriceMiddle.setTextWithFont("725    ", -1);
        boosterPriceMiddle.setState(0, 1);

        boosterPriceRight = new Widget(null, buttonTex, 0.3427777f*boardSpacing + boosterButtonRight.posX, boardSpacing*0.5f + boosterButtonRight.posY - boardSpacing*0.8402778f, smallHeight, 0.6f, 4, 0);
        boosterPriceRight.speed = boosterButtonRight.speed;
        boosterPriceRight.speedScale = boosterButtonRight.speedScale;
        boosterPriceRight.targetX = boosterPriceRight.posX;
        boosterPriceRight.targetY = boardSpacing*0.5f + boosterButtonRight.targetY - boardSpacing*0.8402778f;
        boosterPriceRight.slideMode = 1;
        boosterPriceRight.setColor(1.0f, 0.65f, 0.0f);
        boosterPriceRight.setTextWithFont("1500    ", -1);
        boosterPriceRight.setState(0, 1);

        // Side panels
        coinPanel = new Widget(null, coinsPanelTex, rightX, panelHeight2*0.25f + midY, panelHeight2, 0, 1, 2);
        // The panel shows the middle half of its texture, V 0.25 to 0.75. The same crop is
        // repeated for the stars, levels and shop panels below.
        coinPanel.sprite.scaleY = 0.5f;
        coinPanel.sprite.setPosition(coinPanel.posX, coinPanel.posY);
        float coinHalf = coinPanel.sprite.scaleY*0.5f;
        MeshBuffer coinQuad = coinPanel.sprite.buffers.get(0);
        float[] coinUvs = coinQuad.uvs;
        coinUvs[3] = coinUvs[1] = 0.5f - coinHalf;
        coinUvs[7] = coinUvs[5] = coinHalf + 0.5f;
        coinQuad.uploadUvs();

        bonusPanel = new Widget(null, buttonTex, rightX - panelHeight2*0.4f, coinPanel.posY, smallHeight, 0.6f, 4, 2);
        bonusPanel.setTextWithFont("  56", -1);

        coinBar = new Widget(null, goalsPanelTex, leftX, panelHeight2*0.25f + midY, panelHeight2, 0, 1, 0);
        coinBar.sprite.scaleY = 0.5f;
        coinBar.sprite.setPosition(coinBar.posX, coinBar.posY);
        float starsHalf = coinBar.sprite.scaleY*0.5f;
        MeshBuffer starsQuad = coinBar.sprite.buffers.get(0);
        float[] starsUvs = starsQuad.uvs;
        starsUvs[3] = starsUvs[1] = 0.5f - starsHalf;
        starsUvs[7] = starsUvs[5] = starsHalf + 0.5f;
        starsQuad.uploadUvs();

        comboBar = new Widget(null, goalIconsTex, panelHeight2*0.19140625f + leftX, coinBar.posY, tileHeight, 0, 1, 1);
        comboBar.setTileUv(0, 4);

        goalLabelJ = new Widget(null, buttonTex, panelHeight2*0.4f + leftX, coinBar.posY, lineHeight, 0.6f, 6, 0);
        goalLabelJ.setTextWithFont("27/81", -1);

        bonusBar2 = new Widget(null, goalsPanelTex, leftX, 0.65f*panelHeight2 + midY, panelHeight2, 0, 1, 0);
        bonusBar2.sprite.scaleY = 0.5f;
        bonusBar2.sprite.setPosition(bonusBar2.posX, bonusBar2.posY);
        float levelsHalf = bonusBar2.sprite.scaleY*0.5f;
        MeshBuffer levelsQuad = bonusBar2.sprite.buffers.get(0);
        float[] levelsUvs = levelsQuad.uvs;
        levelsUvs[3] = levelsUvs[1] = 0.5f - levelsHalf;
        levelsUvs[7] = levelsUvs[5] = levelsHalf + 0.5f;
        levelsQuad.uploadUvs();

        goalIconL = new Widget(null, goalIconsTex, panelHeight2*0.19140625f + leftX, bonusBar2.posY, tileHeight, 0, 1, 1);
        goalIconL.setTileUv(1, 4);

        goalIconK = new Widget(null, buttonTex, panelHeight2*0.4f + leftX, bonusBar2.posY, lineHeight, 0.6f, 6, 0);
        goalIconK.setTextWithFont("4/152", -1);

        shopPanel = new Widget(null, shopPanelTex, leftX, 0.8f*panelHeight2 + (panelHeight2*0.25f + midY), panelHeight2, 0, 1, 0);
        shopPanel.sprite.scaleY = 0.5f;
        shopPanel.sprite.setPosition(shopPanel.posX, shopPanel.posY);
        float shopHalf = shopPanel.sprite.scaleY*0.5f;
        MeshBuffer shopQuad = shopPanel.sprite.buffers.get(0);
        float[] shopUvs = shopQuad.uvs;
        shopUvs[3] = shopUvs[1] = 0.5f - shopHalf;
        shopUvs[7] = shopUvs[5] = shopHalf + 0.5f;
        shopQuad.uploadUvs();
        shopPanel.setAction(27, 0.0f);

        shopText = new Widget(null, buttonTex, panelHeight2*0.4f + leftX, shopPanel.posY, lineHeight, 0.64f, 8, 0);
        shopText.setTextWithFont(Widget.getStringByName("shop"), -1);

        slidePanel = new Widget(null, shuffleTex, boardCenterX, boardCenterY, GlRenderer.screenWidth*0.55f, 0, 1, 1);
        slidePanel.targetX = -(slidePanel.size*0.51f);
        slidePanel.targetY = boardCenterY;
        slidePanel.slideMode = 0;
        slidePanel.setSpeedScale(0.01f, 0.065f);
        slidePanel.setState(0, 1);

        completePanel = new Widget(null, stageClearTex, boardCenterX, boardCenterY, GlRenderer.screenWidth*0.7f, 0, 1, 1);
        completePanel.targetX = completePanel.size*0.51f + GlRenderer.screenWidth;
        completePanel.targetY = boardCenterY;
        completePanel.slideMode = 0;
        completePanel.setSpeedScale(0.0125f, 0.1f);
        completePanel.setState(0, 1);

        // Level goals
        goalPanel = new Widget(null, goalCardTex, boardCenterX, boardCenterY + 1.0f, GlRenderer.screenWidth*0.8f, 0, 1, 1);
        goalPanel.setSpeedScale(0.025f, 0.15f);
        goalPanel.setState(0, 1);

        // Every goal child copies goalPanel's speed and speedScale, and each child's target keeps
        // the same offset from goalPanel.targetY. Because of this they move with the panel.
        goalTitleText = new Widget(null, buttonTex, boardCenterX, boardCenterY + 1.0f - 0.05f*goalPanel.size, goalPanel.size/22.0f, 0.625f, 30, 1);
        goalTitleText.targetY = goalPanel.size*0.05f + goalPanel.targetY;
        goalTitleText.speed = goalPanel.speed;
        goalTitleText.speedScale = goalPanel.speedScale;
        goalTitleText.setTextWithFont("COMPLETE ALL THE TASKS BELOW", -1);
        goalTitleText.setState(0, 1);

        goalScoreText = new Widget(null, buttonTex, boardCenterX, goalPanel.size*0.5f + (boardCenterY + 1.0f) - goalPanel.size*0.375f, goalPanel.size/10.0f, 0.625f, 7, 1);
        goalScoreText.targetY = goalPanel.size*0.375f + (goalPanel.targetY - goalPanel.size*0.5f);
        goalScoreText.speed = goalPanel.speed;
        goalScoreText.speedScale = goalPanel.speedScale;
        goalScoreText.setTextWithFont("27500", -1);
        goalScoreText.setState(0, 1);

        // The one-, two- and three-digit count widgets share one spot. Their size shrinks as the
        // digit count grows, so each fits the same space.
        goalCountOneDigit = new Widget(null, numberFontTex, boardCenterX, 0.2109375f*goalPanel.size + (boardCenterY + 1.0f - goalPanel.size*0.5f), goalPanel.size*0.12f, 0.6f, 1, 1);
        goalCountOneDigit.targetY = goalPanel.size*0.5f + goalPanel.targetY - goalPanel.size*0.2109375f;
        goalCountOneDigit.speed = goalPanel.speed;
        goalCountOneDigit.speedScale = goalPanel.speedScale;
        goalCountOneDigit.setNumericValue(Integer.valueOf(9), "");
        goalCountOneDigit.setState(0, 1);

        goalCountTwoDigits = new Widget(null, numberFontTex, boardCenterX, 0.2109375f*goalPanel.size + (boardCenterY + 1.0f - goalPanel.size*0.5f), goalPanel.size*0.11f, 0.6f, 2, 1);
        goalCountTwoDigits.targetY = goalPanel.size*0.5f + goalPanel.targetY - goalPanel.size*0.2109375f;
        goalCountTwoDigits.speed = goalPanel.speed;
        goalCountTwoDigits.speedScale = goalPanel.speedScale;
        goalCountTwoDigits.setNumericValue(Integer.valueOf(37), "");
        goalCountTwoDigits.setState(0, 1);

        goalCountThreeDigits = new Widget(null, numberFontTex, boardCenterX, 0.2109375f*goalPanel.size + (boardCenterY + 1.0f - goalPanel.size*0.5f), goalPanel.size*0.0825f, 0.6f, 3, 1);
        goalCountThreeDigits.targetY = goalPanel.size*0.5f + goalPanel.targetY - goalPanel.size*0.2109375f;
        goalCountThreeDigits.speed = goalPanel.speed;
        goalCountThreeDigits.speedScale = goalPanel.speedScale;
        goalCountThreeDigits.setNumericValue(Integer.valueOf(587), "");
        goalCountThreeDigits.setState(0, 1);

        goalIconCenter = new Widget(null, goalIconsTex, boardCenterX, goalPanel.size*0.5f + (boardCenterY + 1.0f) - goalPanel.size*0.375f, goalPanel.size*0.165f, 0, 1, 1);
        goalIconCenter.targetY = goalPanel.size*0.375f + (goalPanel.targetY - goalPanel.size*0.5f);
        goalIconCenter.speed = goalPanel.speed;
        goalIconCenter.speedScale = goalPanel.speedScale;
        goalIconCenter.setTileUv(4, 4);
        goalIconCenter.setState(0, 1);

        goalIconCountCenter = new Widget(null, numberFontTex, boardCenterX, goalPanel.size*0.5f + (boardCenterY + 1.0f) - goalPanel.size*0.3f, goalPanel.size*0.165f*0.3f, 0.6f, 2, 1);
        goalIconCountCenter.targetY = goalPanel.size*0.3f + (goalPanel.targetY - goalPanel.size*0.5f);
        goalIconCountCenter.speed = goalPanel.speed;
        goalIconCountCenter.speedScale = goalPanel.speedScale;
        goalIconCountCenter.setNumericValue(Integer.valueOf(37), "");
        goalIconCountCenter.setState(0, 1);

        // The side goal icons are offset by 0.6 of an icon size each way from centre.
        float goalIconSize = goalPanel.size*0.165f;
        goalIconLeft = new Widget(null, goalIconsTex, boardCenterX - 0.6f*goalIconSize, goalPanel.size*0.5f + (boardCenterY + 1.0f) - goalPanel.size*0.375f, goalIconSize, 0, 1, 1);
        goalIconLeft.targetY = goalPanel.size*0.375f + (goalPanel.targetY - goalPanel.size*0.5f);
        goalIconLeft.speed = goalPanel.speed;
        goalIconLeft.speedScale = goalPanel.speedScale;
        goalIconLeft.setTileUv(4, 4);
        goalIconLeft.setState(0, 1);

        float goalCountSize = 0.165f*goalPanel.size;
        goalIconCountLeft = new Widget(null, numberFontTex, boardCenterX - 0.6f*goalCountSize, goalPanel.size*0.5f + (boardCenterY + 1.0f) - goalPanel.size*0.3f, goalCountSize*0.3f, 0.6f, 2, 1);
        goalIconCountLeft.targetY = goalPanel.size*0.3f + (goalPanel.targetY - goalPanel.size*0.5f);
        goalIconCountLeft.speed = goalPanel.speed;
        goalIconCountLeft.speedScale = goalPanel.speedScale;
        goalIconCountLeft.setNumericValue(Integer.valueOf(24), "");
        goalIconCountLeft.setState(0, 1);

        goalIconRight = new Widget(null, goalIconsTex, 0.6f*goalIconSize + boardCenterX, goalPanel.size*0.5f + (boardCenterY + 1.0f) - goalPanel.size*0.375f, goalIconSize, 0, 1, 1);
        goalIconRight.targetY = goalPanel.size*0.375f + (goalPanel.targetY - goalPanel.size*0.5f);
        goalIconRight.speed = goalPanel.speed;
        goalIconRight.speedScale = goalPanel.speedScale;
        goalIconRight.setTileUv(6, 4);
        goalIconRight.setState(0, 1);

        goalIconCountRight = new Widget(null, numberFontTex, 0.6f*goalCountSize + boardCenterX, goalPanel.size*0.5f + (boardCenterY + 1.0f) - goalPanel.size*0.3f, goalCountSize*0.3f, 0.6f, 2, 1);
        goalIconCountRight.targetY = goalPanel.size*0.3f + (goalPanel.targetY - goalPanel.size*0.5f);
        goalIconCountRight.speed = goalPanel.speed;
        goalIconCountRight.speedScale = goalPanel.speedScale;
        goalIconCountRight.setNumericValue(Integer.valueOf(24), "");
        goalIconCountRight.setState(0, 1);

        // Level results
        resultsDialog = new Widget(null, buttonTextures[2], boardCenterX, boardCenterY + 1.0f, GlRenderer.screenWidth*0.95f, 0, 1, 1);
        resultsDialog.setSpeedScale(0.025f, 0.15f);
        resultsDialog.setState(0, 1);

        // The results children follow resultsDialog the same way the goal children follow
        // goalPanel.
        resultScoreText = new Widget(null, numberFontTex, boardCenterX, 0.4609375f*resultsDialog.size + (boardCenterY + 1.0f - resultsDialog.size*0.5f), resultsDialog.size/9.5f, 0.6f, 7, 1);
        resultScoreText.targetY = resultsDialog.size*0.5f + resultsDialog.targetY - resultsDialog.size*0.4609375f;
        resultScoreText.speed = resultsDialog.speed;
        resultScoreText.speedScale = resultsDialog.speedScale;
        resultScoreText.setNumericValue(Integer.valueOf(27500), "");
        resultScoreText.setState(0, 1);

        rewardCoinsText = new Widget(null, numberFontTex, 0.23046875f*resultsDialog.size + (boardCenterX - resultsDialog.size*0.5f), boardCenterY + 1.0f + resultsDialog.size*0.5f - 0.6386719f*resultsDialog.size, resultsDialog.size/14.0f, 0.6f, 3, 0);
        rewardCoinsText.targetX = rewardCoinsText.posX;
        rewardCoinsText.targetY = resultsDialog.size*0.6386719f + (resultsDialog.targetY - resultsDialog.size*0.5f);
        rewardCoinsText.slideMode = 1;
        rewardCoinsText.speed = resultsDialog.speed;
        rewardCoinsText.speedScale = resultsDialog.speedScale;
        rewardCoinsText.sprite.setTint(1, -13244);
        rewardCoinsText.setNumericValue(Integer.valueOf(100), "");
        rewardCoinsText.setState(0, 1);

        // The three stars start centred and slide off past the right edge. Each star has slightly
        // different speeds, so they part as they go.
        resultStar1 = new Widget(null, rateGoodTex, boardCenterX, resultsDialog.size*0.5f + (boardCenterY + 1.0f) - resultsDialog.size*0.3203125f, resultsDialog.size*0.45f, 0, 1, 1);
        resultStar1.targetX = resultStar1.size*0.51f + GlRenderer.screenWidth;
        resultStar1.targetY = resultStar1.posY;
        resultStar1.slideMode = 0;
        resultStar1.setSpeedScale(0.12f, 0.2f);
        resultStar1.setState(0, 1);

        resultStar2 = new Widget(null, rateFantasticTex, boardCenterX, resultsDialog.size*0.5f + (boardCenterY + 1.0f) - resultsDialog.size*0.3203125f, resultsDialog.size*0.45f, 0, 1, 1);
        resultStar2.targetX = resultStar2.size*0.51f + GlRenderer.screenWidth;
        resultStar2.targetY = resultStar2.posY;
        resultStar2.slideMode = 0;
        resultStar2.setSpeedScale(0.12f, 0.225f);
        resultStar2.setState(0, 1);

        resultStar3 = new Widget(null, ratePerfectTex, boardCenterX, resultsDialog.size*0.5f + (boardCenterY + 1.0f) - resultsDialog.size*0.3203125f, resultsDialog.size*0.45f, 0, 1, 1);
        resultStar3.targetX = resultStar3.size*0.51f + GlRenderer.screenWidth;
        resultStar3.targetY = resultStar3.posY;
        resultStar3.slideMode = 0;
        resultStar3.setSpeedScale(0.125f, 0.25f);
        resultStar3.setState(0, 1);

        adArrow = new Widget(null, adArrowTex, rewardCoinsText.width*1.5f + rewardCoinsText.posX, GlRenderer.screenHeight - rewardCoinsText.posY, rewardCoinsText.size*1.75f, 0, 1, 1);
        adArrow.setEffect(true);
        adArrow.sprite.setTint(1, -1);
        adArrow.setState(0, 1);
        // The arrow may move from 0.2 of its size left of its start to 0.1 of its size right of
        // it.
        arrowBaseX = adArrow.posX;
        arrowMinX = arrowBaseX - 0.2f*adArrow.size;
        arrowMaxX = adArrow.size*0.1f + arrowBaseX;

        adOfferButton = new Widget(null, adx1ButtonTex, rewardCoinsText.width*1.8f + rewardCoinsText.posX, GlRenderer.screenHeight - rewardCoinsText.posY, rewardCoinsText.size*1.5f, 0, 1, 1);
        // The hand's drawn width and its widget width are doubled together.
        adOfferButton.sprite.scaleX = 2.0f;
        adOfferButton.width *= 2.0f;
        adOfferButton.setEffect(true);
        adOfferButton.sprite.setTint(1, -1);
        adOfferButton.setAction(6, 0.0f);
        adOfferButton.setState(0, 1);

        resultsRetryButton = new Widget(null, buttonTextures2[0], boardCenterX - resultsDialog.size*0.5f + 0.125f*resultsDialog.size, boardCenterY + 1.0f + resultsDialog.size*0.5f - resultsDialog.size*0.216f, resultsDialog.size*0.12f, 0, 1, 1);
        resultsRetryButton.targetY = resultsDialog.size*0.216f + (resultsDialog.targetY - resultsDialog.size*0.5f);
        resultsRetryButton.speed = resultsDialog.speed;
        resultsRetryButton.speedScale = resultsDialog.speedScale;
        resultsRetryButton.setAction(0, 0.0f);
        resultsRetryButton.setState(0, 1);

        resultsMenuButton = new Widget(null, buttonTextures2[1], 0.135f*resultsDialog.size + (0.125f*resultsDialog.size + (boardCenterX - resultsDialog.size*0.5f)), boardCenterY + 1.0f + resultsDialog.size*0.5f - resultsDialog.size*0.216f, resultsDialog.size*0.12f, 0, 1, 1);
        resultsMenuButton.targetY = resultsDialog.size*0.216f + (resultsDialog.targetY - resultsDialog.size*0.5f);
        resultsMenuButton.speed = resultsDialog.speed;
        resultsMenuButton.speedScale = resultsDialog.speedScale;
        resultsMenuButton.setAction(1, 0.0f);
        resultsMenuButton.setState(0, 1);

        resultsNextButton = new Widget(null, buttonTextures2[2], boardCenterX + resultsDialog.size*0.5f - 0.125f*resultsDialog.size, boardCenterY + 1.0f + resultsDialog.size*0.5f - resultsDialog.size*0.216f, resultsDialog.size*0.12f, 0, 1, 1);
        resultsNextButton.sprite.scaleX = 2.2f;
        resultsNextButton.width *= 2.2f;
        resultsNextButton.posX = resultsNextButton.posX - 0.14f*resultsDialog.size;
        resultsNextButton.targetX = resultsNextButton.posX;
        resultsNextButton.targetY = resultsDialog.size*0.216f + (resultsDialog.targetY - resultsDialog.size*0.5f);
        resultsNextButton.speed = resultsDialog.speed;
        resultsNextButton.speedScale = resultsDialog.speedScale;
        resultsNextButton.setAction(2, 0.0f);
        resultsNextButton.setState(0, 1);

        resultsNextText = new Widget(null, buttonTex, resultsDialog.size * 0.12f * 1.3f + resultsNextButton.posX, resultsDialog.size*0.5f + (boardCenterY + 1.0f) - resultsDialog.size*0.216f, resultsNextButton.size*0.425f, 0.6f, 10, 1);
        resultsNextText.targetY = resultsDialog.size*0.216f + (resultsDialog.targetY - resultsDialog.size*0.5f);
        resultsNextText.speed = resultsDialog.speed;
        resultsNextText.speedScale = resultsDialog.speedScale;
        resultsNextText.setTextWithFont(Widget.getStringByName("Next"), -1);
        resultsNextText.setState(0, 1);

        starGlowLeft = new Widget(null, sprites[5], 0.3515625f*resultsDialog.size + (boardCenterX - resultsDialog.size*0.5f), 0.20703125f*resultsDialog.size + (boardCenterY + 1.0f - resultsDialog.size*0.5f), resultsDialog.size*0.2f, 0, 1, 1);
        starGlowLeft.sprite.getBuffer(0).kind = 12;
        starGlowLeft.setEffect(true);
        starGlowLeft.sprite.setTint(1, -1);
        starGlowLeft.setColor(1.0f, 0.9f, 0.2f);
        starGlowLeft.setState(0, 1);

        starGlowCenter = new Widget(null, sprites[5], boardCenterX, 0.16796875f*resultsDialog.size + (boardCenterY + 1.0f - resultsDialog.size*0.5f), resultsDialog.size*0.2f, 0, 1, 1);
        starGlowCenter.setEffect(true);
        starGlowCenter.sprite.setTint(1, -1);
        starGlowCenter.setColor(1.0f, 0.9f, 0.2f);
        starGlowCenter.setState(0, 1);

        starGlowRight = new Widget(null, sprites[5], 0.64453125f*resultsDialog.size + (boardCenterX - resultsDialog.size*0.5f), 0.20703125f*resultsDialog.size + (boardCenterY + 1.0f - resultsDialog.size*0.5f), resultsDialog.size*0.2f, 0, 1, 1);
        starGlowRight.setEffect(true);
        starGlowRight.sprite.setTint(1, -1);
        starGlowRight.setColor(1.0f, 0.9f, 0.2f);
        starGlowRight.setState(0, 1);

        freeLabel = new Widget(null, sprites[11], boosterButtonLeft.posX, boosterButtonLeft.posY - boardSpacing, boardSpacing*0.8f, 0, 1, 1);
        // The badge is centred over the left booster and sits 0.75 of boardSpacing below its posY.
        freeLabel.posX = boosterButtonLeft.size*0.5f + boosterButtonLeft.posX - freeLabel.size*0.5f;
        freeLabel.posY = boardSpacing*0.75f + boosterButtonLeft.posY;
        freeLabel.targetX = freeLabel.posX;
        freeLabel.targetY = freeLabel.posY;
        freeLabel.setTileUv(0, 1);
        freeLabel.setEffect(true);
        freeLabel.sprite.setTint(1, -1);
        freeLabel.setState(0, 1);

        // Out of moves dialog
        failDialog = new Widget(null, containerTex, boardCenterX, boardCenterY - 1.0f, GlRenderer.screenWidth*0.95f, 0, 1, 1);
        failDialog.setSpeedScale(0.025f, 0.15f);
        failDialog.setState(0, 1);

        failHeader = new Widget(null, failedTex, boardCenterX, failDialog.size*0.3203125f + (boardCenterY - 1.0f - failDialog.size*0.5f), failDialog.size*0.7f, 0, 1, 1);
        failHeader.targetY = failDialog.size*0.5f + failDialog.targetY - failDialog.size*0.3203125f;
        failHeader.speedScale = failDialog.speedScale;
        failHeader.speed = failDialog.speed;
        failHeader.setState(0, 1);

        failQuitButton = new Widget(null, buttonTextures2[3], boardCenterX - failDialog.size*0.5f, boardCenterY - 1.0f + failDialog.size*0.5f - failDialog.size*0.3203125f, failDialog.size*0.12f, 0, 1, 1);
        // sprite.width and width are scaled by the same factor so the drawn button and its bounds
        // stay in step. posX then moves right by half the new width, off the dialog's left edge.
        failQuitButton.sprite.scaleX = 2.2f;
        failQuitButton.width *= 2.2f;
        failQuitButton.posX = failQuitButton.width*0.5f + failQuitButton.posX;
        failQuitButton.targetX = failQuitButton.posX;
        failQuitButton.targetY = failDialog.size*0.3203125f + (failDialog.targetY - failDialog.size*0.5f);
        failQuitButton.speed = failDialog.speed;
        failQuitButton.speedScale = failDialog.speedScale;
        failQuitButton.setAction(7, 0.0f);
        failQuitButton.setState(0, 1);

        buyMovesButton = new Widget(null, buttonTextures2[4], failDialog.size*0.5f + boardCenterX, boardCenterY - 1.0f + failDialog.size*0.5f - failDialog.size*0.3203125f, failDialog.size*0.12f, 0, 1, 1);
        // This button widens 3.2 times and is pulled left from the dialog's right edge by 1.025 of
        // its width, leaving a small gap.
        buyMovesButton.sprite.scaleX = 3.2f;
        buyMovesButton.width *= 3.2f;
        buyMovesButton.posX -= buyMovesButton.width*1.025f;
        buyMovesButton.targetX = buyMovesButton.posX;
        buyMovesButton.targetY = failDialog.size*0.3203125f + (failDialog.targetY - failDialog.size*0.5f);
        buyMovesButton.speed = failDialog.speed;
        buyMovesButton.speedScale = failDialog.speedScale;
        buyMovesButton.setAction(8, 0.0f);
        buyMovesButton.setState(0, 1);

        failQuitText = new Widget(null, buttonTex, failQuitButton.width*0.5f + failQuitButton.posX, GlRenderer.screenHeight - failQuitButton.posY, failQuitButton.size*0.425f, 0.6f, 10, 1);
        failQuitText.targetY = failQuitButton.targetY;
        failQuitText.speed = failQuitButton.speed;
        failQuitText.speedScale = failQuitButton.speedScale;
        failQuitText.setTextWithFont(Widget.getStringByName("Quit"), -1);
        failQuitText.setState(0, 1);

        buyMovesText = new Widget(null, buttonTex, buyMovesButton.width*0.33f + buyMovesButton.posX, GlRenderer.screenHeight - buyMovesButton.posY, buyMovesButton.size*0.425f, 0.55f, 10, 1);
        buyMovesText.targetY = buyMovesButton.targetY;
        buyMovesText.speed = buyMovesButton.speed;
        buyMovesText.speedScale = buyMovesButton.speedScale;
        buyMovesText.setTextWithFont(Widget.getStringByName("BuyMoves"), -1);
        buyMovesText.setState(0, 1);

        buyMovesPrice = new Widget(null, numberFontTex, buyMovesButton.width*0.77f + buyMovesButton.posX, GlRenderer.screenHeight - buyMovesButton.posY, buyMovesButton.size*0.4f, 0.55f, 3, 1);
        buyMovesPrice.targetY = buyMovesButton.targetY;
        buyMovesPrice.speed = buyMovesButton.speed;
        buyMovesPrice.speedScale = buyMovesButton.speedScale;
        buyMovesPrice.setNumericValue(Integer.valueOf(100), "");
        buyMovesPrice.setState(0, 1);

        // The two half-size terms cancel, so the message sits at the dialog's centre height.
        failMessage = new Widget(null, buttonTex, boardCenterX, boardCenterY - 1.0f - failDialog.size*0.5f + failDialog.size*0.5f, failDialog.size/22.0f, 0.64f, 40, 1);
        failMessage.targetY = failDialog.targetY + failDialog.size*0.5f - failDialog.size*0.5f;
        failMessage.speed = failDialog.speed;
        failMessage.speedScale = failDialog.speedScale;
        failMessage.setTextWithFont(Widget.getStringByName("fail_nomoves"), -1);
        failMessage.setState(0, 1);

        // Pause menu
        menuDialog = new Widget(null, containerTex, boardCenterX, boardCenterY - 1.0f, GlRenderer.screenWidth*0.95f, 0, 1, 1);
        menuDialog.setSpeedScale(0.025f, 0.15f);
        menuDialog.setState(0, 1);

        float menuTextSize = menuDialog.size/20.0f;
        menuLevelText = new Widget(null, buttonTex, boardCenterX, boardCenterY - 1.0f - 0.28f*menuDialog.size - 1.5f*menuTextSize, menuTextSize, 0.64f, 20, 1);
        // failDialog and menuDialog are both 0.95 of the screen width, so failDialog.size gives
        // the same value here.
        menuLevelText.targetY = menuDialog.size*0.28f + menuDialog.targetY - failDialog.size/20.0f*1.5f;
        menuLevelText.speed = menuDialog.speed;
        menuLevelText.speedScale = menuDialog.speedScale;
        menuLevelText.setColor(1.0f, 0.8f, 0.2f);
        menuLevelText.setTextWithFont(Widget.getStringByName("Level") + " 1", -1);
        menuLevelText.setState(0, 1);

        soundToggle = new Widget(null, buttonTextures2[6], 0.132f*menuDialog.size + (boardCenterX - menuDialog.size*0.5f), menuDialog.size*0.34f + (boardCenterY - 1.0f - menuDialog.size*0.5f), menuDialog.size*0.12f, 0, 1, 1);
        soundToggle.targetX = soundToggle.posX;
        soundToggle.targetY = menuDialog.size*0.5f + menuDialog.targetY - menuDialog.size*0.34f;
        soundToggle.speed = menuDialog.speed;
        soundToggle.speedScale = menuDialog.speedScale;
        soundToggle.setAction(9, 0.0f);
        soundToggle.setTileUv(1, 2);
        soundToggle.setState(0, 1);

        musicToggle = new Widget(null, buttonTextures2[6], 0.132f*menuDialog.size + (boardCenterX - menuDialog.size*0.5f), 0.16f*menuDialog.size + (menuDialog.size*0.34f + (boardCenterY - 1.0f - menuDialog.size*0.5f)), menuDialog.size*0.12f, 0, 1, 1);
        musicToggle.targetX = musicToggle.posX;
        musicToggle.targetY = menuDialog.size*0.5f + menuDialog.targetY - menuDialog.size*0.34f - menuDialog.size*0.16f;
        musicToggle.speed = menuDialog.speed;
        musicToggle.speedScale = menuDialog.speedScale;
        musicToggle.setAction(10, 0.0f);
        musicToggle.setTileUv(3, 2);
        musicToggle.setState(0, 1);

        hintsToggle = new Widget(null, buttonTextures2[11], 0.132f*menuDialog.size + boardCenterX, menuDialog.size*0.34f + (boardCenterY - 1.0f - menuDialog.size*0.5f), menuDialog.size*0.12f, 0, 1, 1);
        hintsToggle.targetX = hintsToggle.posX;
        hintsToggle.targetY = menuDialog.size*0.5f + menuDialog.targetY - menuDialog.size*0.34f;
        hintsToggle.speed = menuDialog.speed;
        hintsToggle.speedScale = menuDialog.speedScale;
        hintsToggle.setAction(28, 0.0f);
        hintsToggle.setState(0, 1);

        // The labels mirror posY through screenHeight before sliding vertically, like the rate
        // button.
        soundText = new Widget(null, buttonTex, 0.24f*menuDialog.size + (0.132f*menuDialog.size + (boardCenterX - menuDialog.size*0.5f)), menuDialog.size*0.34f + (boardCenterY - 1.0f - menuDialog.size*0.5f), failDialog.size/20.0f, 0.64f, 40, 0);
        soundText.slideMode = 1;
        soundText.targetX = soundText.posX;
        soundText.posY = GlRenderer.screenHeight - soundText.posY;
        soundText.targetY = menuDialog.size*0.5f + menuDialog.targetY - menuDialog.size*0.34f;
        soundText.speed = menuDialog.speed;
        soundText.speedScale = menuDialog.speedScale;
        soundText.setTextWithFont(Widget.getStringByName("SoundOn"), -1);
        soundText.setState(0, 1);

        musicText = new Widget(null, buttonTex, 0.24f*menuDialog.size + (0.132f*menuDialog.size + (boardCenterX - menuDialog.size*0.5f)), menuDialog.size*0.16f + (menuDialog.size*0.34f + (boardCenterY - 1.0f - menuDialog.size*0.5f)), failDialog.size/20.0f, 0.64f, 40, 0);
        musicText.slideMode = 1;
        musicText.targetX = musicText.posX;
        musicText.posY = GlRenderer.screenHeight - musicText.posY;
        musicText.targetY = menuDialog.size*0.5f + menuDialog.targetY - menuDialog.size*0.34f - menuDialog.size*0.16f;
        musicText.speed = menuDialog.speed;
        musicText.speedScale = menuDialog.speedScale;
        musicText.setTextWithFont(Widget.getStringByName("MusicOn"), -1);
        musicText.setState(0, 1);

        hintsText = new Widget(null, buttonTex, 0.19f*menuDialog.size + (0.132f*menuDialog.size + boardCenterX), menuDialog.size*0.34f + (boardCenterY - 1.0f - menuDialog.size*0.5f), failDialog.size/20.0f, 0.64f, 40, 0);
        hintsText.slideMode = 1;
        hintsText.targetX = hintsText.posX;
        hintsText.posY = GlRenderer.screenHeight - hintsText.posY;
        hintsText.targetY = menuDialog.size*0.5f + menuDialog.targetY - menuDialog.size*0.34f;
        hintsText.speed = menuDialog.speed;
        hintsText.speedScale = menuDialog.speedScale;
        hintsText.setTextWithFont(Widget.getStringByName("HintsOn"), -1);
        hintsText.setState(0, 1);

        menuQuitButton = new Widget(null, buttonTextures2[3], boardCenterX - menuDialog.size*0.5f, boardCenterY - 1.0f + menuDialog.size*0.5f - menuDialog.size*0.3203125f, menuDialog.size*0.12f, 0, 1, 1);
        menuQuitButton.sprite.scaleX = 2.2f;
        menuQuitButton.width *= 2.2f;
        menuQuitButton.posX = menuQuitButton.width*0.5f + menuQuitButton.posX;
        menuQuitButton.targetX = menuQuitButton.posX;
        menuQuitButton.targetY = menuDialog.size*0.3203125f + (menuDialog.targetY - menuDialog.size*0.5f);
        menuQuitButton.speed = menuDialog.speed;
        menuQuitButton.speedScale = menuDialog.speedScale;
        menuQuitButton.setAction(11, 0.0f);
        menuQuitButton.setState(0, 1);

        menuContinueButton = new Widget(null, buttonTextures2[5], menuDialog.size*0.5f + boardCenterX, boardCenterY - 1.0f + menuDialog.size*0.5f - menuDialog.size*0.3203125f, menuDialog.size*0.12f, 0, 1, 1);
        menuContinueButton.sprite.scaleX = 3.2f;
        menuContinueButton.width *= 3.2f;
        menuContinueButton.posX -= menuContinueButton.width*1.025f;
        menuContinueButton.targetX = menuContinueButton.posX;
        menuContinueButton.targetY = menuDialog.size*0.3203125f + (menuDialog.targetY - menuDialog.size*0.5f);
        menuContinueButton.speed = menuDialog.speed;
        menuContinueButton.speedScale = menuDialog.speedScale;
        menuContinueButton.setAction(12, 0.0f);
        menuContinueButton.setState(0, 1);

        // This button takes the same spot as the Continue button.
        buyCoinsButton = new Widget(null, buttonTextures2[5], menuDialog.size*0.5f + boardCenterX, boardCenterY - 1.0f + menuDialog.size*0.5f - menuDialog.size*0.3203125f, menuDialog.size*0.12f, 0, 1, 1);
        buyCoinsButton.sprite.scaleX = 3.2f;
        buyCoinsButton.width *= 3.2f;
        buyCoinsButton.posX -= buyCoinsButton.width*1.025f;
        buyCoinsButton.targetX = buyCoinsButton.posX;
        buyCoinsButton.targetY = menuDialog.size*0.3203125f + (menuDialog.targetY - menuDialog.size*0.5f);
        buyCoinsButton.speed = menuDialog.speed;
        buyCoinsButton.speedScale = menuDialog.speedScale;
        buyCoinsButton.setAction(22, 0.0f);
        buyCoinsButton.setState(0, 1);

        menuQuitText = new Widget(null, buttonTex, menuQuitButton.width*0.5f + menuQuitButton.posX, GlRenderer.screenHeight - menuQuitButton.posY, menuQuitButton.size*0.425f, 0.6f, 10, 1);
        menuQuitText.targetY = menuQuitButton.targetY;
        menuQuitText.speed = menuQuitButton.speed;
        menuQuitText.speedScale = menuQuitButton.speedScale;
        menuQuitText.setTextWithFont(Widget.getStringByName("Quit"), -1);
        menuQuitText.setState(0, 1);

        menuContinueText = new Widget(null, buttonTex, menuContinueButton.width*0.5f + menuContinueButton.posX, GlRenderer.screenHeight - menuContinueButton.posY, menuContinueButton.size*0.425f, 0.55f, 10, 1);
        menuContinueText.targetY = menuContinueButton.targetY;
        menuContinueText.speed = menuContinueButton.speed;
        menuContinueText.speedScale = menuContinueButton.speedScale;
        menuContinueText.setTextWithFont(Widget.getStringByName("Continue"), -1);
        menuContinueText.setState(0, 1);

        buyCoinsText = new Widget(null, buttonTex, buyCoinsButton.width*0.5f + buyCoinsButton.posX, GlRenderer.screenHeight - buyCoinsButton.posY, buyCoinsButton.size*0.425f, 0.55f, 15, 1);
        buyCoinsText.targetY = buyCoinsButton.targetY;
        buyCoinsText.speed = buyCoinsButton.speed;
        buyCoinsText.speedScale = buyCoinsButton.speedScale;
        buyCoinsText.setTextWithFont(Widget.getStringByName("buycoins"), -1);
        buyCoinsText.setState(0, 1);

        // Coin packs, cropped horizontally to the middle of the texture
        float packStep = menuDialog.size*0.925f*0.25f;
        float packSize = 1.551515f*packStep;
        float packX = boardCenterX - 1.5f*packStep;
        float packY = GlRenderer.screenHeight - (packSize*0.5f + (menuDialog.size * 0.12f * 0.685f + buyCoinsButton.posY));
        // packX advances one step per pack, which gives centres at -1.5, -0.5, 0.5 and 1.5 steps
        // from boardCenterX.
        for (int i = 0; i < 4; i++) {
            buttonList[i] = new Widget(null, coinTextures[i + 4], packX, packY, packSize, 0, 1, 1);
            // Each pack shows only the middle 0.64453125 of its texture width. The widget width is
            // scaled by the same factor so that hit area and drawing agree.
            buttonList[i].sprite.scaleX = 0.64453125f;
            buttonList[i].width *= buttonList[i].sprite.scaleX;
            buttonList[i].posX = packX - packStep*0.5f;
            buttonList[i].targetX = buttonList[i].posX;
            buttonList[i].sprite.setPosition(buttonList[i].posX, buttonList[i].posY);
            float packHalf = buttonList[i].sprite.scaleX*0.5f;
            MeshBuffer packQuad = buttonList[i].sprite.buffers.get(0);
            float[] packUvs = packQuad.uvs;
            // The left U edge is set at indices 0 and 6 and the right edge at 2 and 4. That is
            // about 0.178 to 0.822, centred on 0.5.
            float packLeft = packUvs[0] = 0.5f - packHalf;
            packUvs[4] = packUvs[2] = packHalf + 0.5f;
            packUvs[6] = packLeft;
            packQuad.uploadUvs();
            // The target keeps the pack's offset from the dialog, so it lands where the dialog
            // lands. Pack actions are 23 to 26, by index.
            buttonList[i].targetY = buttonList[i].posY - menuDialog.posY + menuDialog.targetY;
            buttonList[i].speed = menuDialog.speed;
            buttonList[i].speedScale = menuDialog.speedScale;
            buttonList[i].setAction(i + 23, 0.0f);
            buttonList[i].setState(0, 1);
            packX += packStep;
        }
        // This loop runs after the pack loop because each label reads the final posX, posY and
        // size of its pack.
        for (int i = 0; i < 4; i++) {
            panelList[i] = new Widget(null, buttonTex, buttonList[i].height * 0.64453125f * 0.5f + buttonList[i].posX, GlRenderer.screenHeight - (buttonList[i].posY - buttonList[i].size*0.4f), buttonList[i].size*0.125f, 0.55f, 8, 1);
            panelList[i].setColor(1.0f, 0.9f, 0.0f);
            panelList[i].setTextWithFont("$7.99", -1);
            // The price labels keep the same offset from the dialog as their packs.
            panelList[i].targetY = panelList[i].posY - menuDialog.posY + menuDialog.targetY;
            panelList[i].speed = menuDialog.speed;
            panelList[i].speedScale = menuDialog.speedScale;
            panelList[i].setState(0, 1);
        }

        // Daily reward
        dailyRewardIcon = new Widget(null, dailyIconsTex, boardCenterX, GlRenderer.screenHeight - menuDialog.posY, menuDialog.size*0.24f, 0, 1, 1);
        dailyRewardIcon.targetX = dailyRewardIcon.posX;
        dailyRewardIcon.targetY = menuDialog.targetY;
        dailyRewardIcon.speed = menuDialog.speed;
        dailyRewardIcon.speedScale = menuDialog.speedScale;
        // Action 9 is also used by soundToggle.
        dailyRewardIcon.setAction(9, 0.0f);
        dailyRewardIcon.setTileUv(2, 3);
        dailyRewardIcon.setState(0, 1);

        dailyAmountText = new Widget(null, numberFontTex, boardCenterX, 0.05f*menuDialog.size + (GlRenderer.screenHeight - menuDialog.posY), menuDialog.size*0.06f, 0.6f, 3, 1);
        dailyAmountText.targetY = menuDialog.targetY - menuDialog.size*0.05f;
        dailyAmountText.speed = menuDialog.speed;
        dailyAmountText.speedScale = menuDialog.speedScale;
        dailyAmountText.setNumericValue(Integer.valueOf(150), "");
        dailyAmountText.setState(0, 1);

        dailyText = new Widget(null, buttonTex, boardCenterX, GlRenderer.screenHeight - menuDialog.posY - menuDialog.size*0.22f, menuDialog.size*0.06f, 0.6f, 24, 1);
        dailyText.targetY = menuDialog.size*0.22f + menuDialog.targetY;
        dailyText.speed = menuDialog.speed;
        dailyText.speedScale = menuDialog.speedScale;
        dailyText.setColor(1.0f, 0.8f, 0.2f);
        dailyText.setTextWithFont(Widget.getStringByName("daily"), -1);
        dailyText.setState(0, 1);

        thanksButton = new Widget(null, buttonTextures2[5], boardCenterX, menuDialog.size*0.5f + (boardCenterY - 1.0f) - 0.3203125f*menuDialog.size, menuDialog.size*0.12f, 0, 1, 1);
        thanksButton.sprite.scaleX = 2.2f;
        // Width is read before the scale. posX moves right by half the old width and then left by
        // half the new width, a net shift of -0.6 of the old width. For an old width of 10, that
        // is +5 - 11 = -6.
        float thanksWidth = thanksButton.width;
        thanksButton.posX = thanksWidth*0.5f + thanksButton.posX;
        thanksButton.width = thanksWidth*2.2f;
        thanksButton.posX -= thanksButton.width*0.5f;
        thanksButton.targetX = thanksButton.posX;
        thanksButton.targetY = menuDialog.size*0.3203125f + (menuDialog.targetY - menuDialog.size*0.5f);
        thanksButton.speed = menuDialog.speed;
        thanksButton.speedScale = menuDialog.speedScale;
        thanksButton.setAction(18, 0.0f);
        thanksButton.setState(0, 1);

        thanksText = new Widget(null, buttonTex, thanksButton.width*0.5f + thanksButton.posX, GlRenderer.screenHeight - thanksButton.posY, menuQuitButton.size*0.425f, 0.6f, 10, 1);
        thanksText.targetY = thanksButton.targetY;
        thanksText.speed = thanksButton.speed;
        thanksText.speedScale = thanksButton.speedScale;
        thanksText.setTextWithFont(Widget.getStringByName("Thanks"), -1);
        thanksText.setState(0, 1);

        // Rating request
        askRateNoButton = new Widget(null, buttonTextures2[3], boardCenterX - menuDialog.size*0.5f, boardCenterY - 1.0f + menuDialog.size*0.5f - 0.3203125f*menuDialog.size, menuDialog.size*0.12f, 0, 1, 1);
        askRateNoButton.sprite.scaleX = 2.2f;
        askRateNoButton.width *= 2.2f;
        askRateNoButton.posX = askRateNoButton.width*0.5f + askRateNoButton.posX;
        askRateNoButton.targetX = askRateNoButton.posX;
        askRateNoButton.targetY = menuDialog.size*0.3203125f + (menuDialog.targetY - menuDialog.size*0.5f);
        askRateNoButton.speed = menuDialog.speed;
        askRateNoButton.speedScale = menuDialog.speedScale;
        askRateNoButton.setAction(19, 0.0f);
        askRateNoButton.setState(0, 1);

        askRateYesButton = new Widget(null, buttonTextures2[5], menuDialog.size*0.5f + boardCenterX, boardCenterY - 1.0f + menuDialog.size*0.5f - 0.3203125f*menuDialog.size, menuDialog.size*0.12f, 0, 1, 1);
        askRateYesButton.sprite.scaleX = 3.2f;
        askRateYesButton.width *= 3.2f;
        askRateYesButton.posX -= askRateYesButton.width*1.025f;
        askRateYesButton.targetX = askRateYesButton.posX;
        askRateYesButton.targetY = menuDialog.size*0.3203125f + (menuDialog.targetY - menuDialog.size*0.5f);
        askRateYesButton.speed = menuDialog.speed;
        askRateYesButton.speedScale = menuDialog.speedScale;
        askRateYesButton.setAction(20, 0.0f);
        askRateYesButton.setState(0, 1);

        askRateNoText = new Widget(null, buttonTex, askRateNoButton.width*0.5f + askRateNoButton.posX, GlRenderer.screenHeight - askRateNoButton.posY, askRateNoButton.size*0.425f, 0.6f, 10, 1);
        askRateNoText.targetY = askRateNoButton.targetY;
        askRateNoText.speed = askRateNoButton.speed;
        askRateNoText.speedScale = askRateNoButton.speedScale;
        askRateNoText.setTextWithFont(Widget.getStringByName("askrateNO"), -1);
        askRateNoText.setState(0, 1);

        askRateYesText = new Widget(null, buttonTex, askRateYesButton.width*0.5f + askRateYesButton.posX, GlRenderer.screenHeight - askRateYesButton.posY, askRateYesButton.size*0.425f, 0.66f, 10, 1);
        askRateYesText.targetY = askRateYesButton.targetY;
        askRateYesText.speed = askRateYesButton.speed;
        askRateYesText.speedScale = askRateYesButton.speedScale;
        askRateYesText.setTextWithFont(Widget.getStringByName("askrateYES"), -1);
        askRateYesText.setState(0, 1);

        askRateTitle = new Widget(null, buttonTex, boardCenterX, GlRenderer.screenHeight - menuDialog.posY - menuDialog.size*0.22f, menuDialog.size*0.06f, 0.6f, 24, 1);
        askRateTitle.targetY = menuDialog.size*0.22f + menuDialog.targetY;
        askRateTitle.speed = menuDialog.speed;
        askRateTitle.speedScale = menuDialog.speedScale;
        askRateTitle.setColor(1.0f, 0.8f, 0.2f);
        askRateTitle.setTextWithFont(Widget.getStringByName("askrate0"), -1);
        askRateTitle.setState(0, 1);

        // The lines are stacked below the title by multiples of the title height. Because the
        // title is set first, its height can be read here.
        askRateLine1 = new Widget(null, buttonTex, boardCenterX, askRateTitle.height*1.6f + (GlRenderer.screenHeight - menuDialog.posY - menuDialog.size*0.22f), menuDialog.size*0.05f, 0.55f, 32, 1);
        askRateLine1.targetY = menuDialog.size*0.22f + menuDialog.targetY - askRateTitle.height*1.6f;
        askRateLine1.speed = menuDialog.speed;
        askRateLine1.speedScale = menuDialog.speedScale;
        askRateLine1.setColor(1.0f, 1.0f, 1.0f);
        askRateLine1.setTextWithFont(Widget.getStringByName("askrate1"), -1);
        askRateLine1.setState(0, 1);

        askRateLine2 = new Widget(null, buttonTex, boardCenterX, askRateTitle.height*1.6f + 1.8f*askRateTitle.height + (GlRenderer.screenHeight - menuDialog.posY - menuDialog.size*0.22f), menuDialog.size*0.05f, 0.55f, 32, 1);
        askRateLine2.targetY = menuDialog.size*0.22f + menuDialog.targetY - (askRateTitle.height*1.6f + 1.8f*askRateTitle.height);
        askRateLine2.speed = menuDialog.speed;
        askRateLine2.speedScale = menuDialog.speedScale;
        askRateLine2.setColor(1.0f, 1.0f, 1.0f);
        askRateLine2.setTextWithFont(Widget.getStringByName("askrate2"), -1);
        askRateLine2.setState(0, 1);

        // These widgets get effect and tint only after all of them exist, then they are put in
        // state 0 together.
        progressBarTrack.setEffect(true);
        progressBarTrack.sprite.setTint(1, -1);
        progressBarFill.setEffect(true);
        progressBarFill.sprite.setTint(1, -1);
        bonusPanel.setEffect(true);
        bonusPanel.sprite.setTint(1, -1);
        goalLabelJ.setEffect(true);
        goalLabelJ.sprite.setTint(1, -1);
        goalIconK.setEffect(true);
        goalIconK.sprite.setTint(1, -1);
        shopText.setEffect(true);
        shopText.sprite.setTint(1, -1);
        comboBar.setEffect(true);
        comboBar.sprite.setTint(1, -1);
        goalIconL.setEffect(true);
        goalIconL.sprite.setTint(1, -1);
        scoreLabel.setState(0, 1);
        movesLabel.setState(0, 1);
        leftPanel.setState(0, 1);
        rightPanel.setState(0, 1);
        progressBarTrack.setState(0, 1);
        progressBarFill.setState(0, 1);
        coinPanel.setState(0, 1);
        bonusPanel.setState(0, 1);
        coinBar.setState(0, 1);
        goalLabelJ.setState(0, 1);
        comboBar.setState(0, 1);
        bonusBar2.setState(0, 1);
        goalIconK.setState(0, 1);
        goalIconL.setState(0, 1);
        shopPanel.setState(0, 1);
        shopText.setState(0, 1);
        tutorialPanel.setState(0, 1);
        tutorialLine1.setState(0, 1);
        tutorialLine2.setState(0, 1);

        // The defaults from resetAll come before loadGameData, so loaded values replace them.
        resetAll();
        // level is the built flag GlRenderer and MyGLSurfaceView wait on; resetAll clears it.
        level = 1;
        GameFileStore.loadGameData(MyGLSurfaceView.appContext);
        // The launch count is raised on the loaded value, then saved. Loading after this line
        // would lose the increment.
        Board.launches++;
        Board.refreshDaily();
        Board.updateRatePrompt();
        GameFileStore.saveGameData(MyGLSurfaceView.appContext);
        System.gc();
        // finishSetup runs last, after the saved data has been applied.
        finishSetup();
    }
	public static boolean started = false;
	public static float targetWidth = 200.0f;
	public static float targetHeight = 80.0f;
	
	public static Texture buttonTex, logoTex, dailyIconsTex;
	public static Texture numberFontTex, leftPanelTex, rightPanelTex, statusBarTex;
	public static Texture goalIconsTex, tutorialTex, goalCardTex, stageClearTex, shuffleTex;
	public static Texture rateGoodTex, rateFantasticTex, ratePerfectTex;
	public static Texture boosterTex, adArrowTex, containerTex, failedTex;
	public static Texture tilesTex, backTilesTex;
	public static Texture coinSprite, streakTex, plasmaTex, boltTex, sparkTex;
	

	// When reloaded, the existing materials only get their texture slots rebound.
	public static void loadSprites(boolean reloaded){
		
		// Texture.halfSize must be set before any Texture below is built, so that every texture on
		// a screen shorter than 500 pixels loads with the same setting.
		if (GlRenderer.screenHeight < 500) Texture.halfSize = true;
		else Texture.halfSize = false;
		
		buttonTex = new Texture(MyGLSurfaceView.appContext, "hud/font.png",0,0,0);

		logoTex = new Texture(MyGLSurfaceView.appContext, "title/logo512.png",1,0,0);
		studioLogoTex = new Texture(MyGLSurfaceView.appContext, "title/teltedex512.png",1,0,0);
		
		dailyIconsTex = new Texture(MyGLSurfaceView.appContext, "hud/icons_daily.png",1,0,0);
		
		numberFontTex = new Texture(MyGLSurfaceView.appContext, "hud/nums.png",0,0,0);
		
		leftPanelTex = new Texture(MyGLSurfaceView.appContext, "hud/orbl.png",0,0,0);
		
		rightPanelTex = new Texture(MyGLSurfaceView.appContext, "hud/orbr.png",0,0,0);
		
		statusBarTex = new Texture(MyGLSurfaceView.appContext, "hud/sbar.png",0,0,0);
		
		coinsPanelTex = new Texture(MyGLSurfaceView.appContext, "hud/cont_coins.png",0,0,0);
		goalsPanelTex = new Texture(MyGLSurfaceView.appContext, "hud/cont_goals.png",0,0,0);
		shopPanelTex = new Texture(MyGLSurfaceView.appContext, "hud/cont_shop.png",0,0,0);
		
		goalIconsTex = new Texture(MyGLSurfaceView.appContext, "hud/goals.png",0,0,0);
		tutorialTex = new Texture(MyGLSurfaceView.appContext, "hud/hintbg.png",0,0,0);
		goalCardTex = new Texture(MyGLSurfaceView.appContext, "hud/goalcard.png",0,0,0);
		
		stageClearTex = new Texture(MyGLSurfaceView.appContext, "hud/stageclear.png",0,0,0);
		shuffleTex = new Texture(MyGLSurfaceView.appContext, "hud/shuffle.png",0,0,0);
		
		// This loop fills buttonTextures with wincard_0stars to wincard_3stars, so the index
		// equals the star count from 0 to 3.
		for (int i = 0; i < 4; i++)
			buttonTextures[i] = new Texture(MyGLSurfaceView.appContext,
					"hud/wincard_"+i+"stars.png",0,0,0);
		rateGoodTex = new Texture(MyGLSurfaceView.appContext,
				"hud/rate_good.png",0,0,0);
		rateFantasticTex = new Texture(MyGLSurfaceView.appContext,
				"hud/rate_fantastic.png",0,0,0);
		ratePerfectTex = new Texture(MyGLSurfaceView.appContext,
				"hud/rate_perfect.png",0,0,0);
		
		// buttonTextures2 is indexed by fixed position from 0 to 11, and its length of 12 must
		// cover the last entry.
		buttonTextures2[0] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_levelselect.png",0,0,0);
		buttonTextures2[1] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_retry.png",0,0,0);
		buttonTextures2[2] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_next.png",0,0,0);
		buttonTextures2[3] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_quit.png",0,0,0);
		buttonTextures2[4] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_buymoves.png",0,0,0);
		buttonTextures2[5] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_continue.png",0,0,0);
		
		buttonTextures2[6] = new Texture(MyGLSurfaceView.appContext,
				"hud/butns_options.png",0,0,0);
		buttonTextures2[7] = new Texture(MyGLSurfaceView.appContext,
				"hud/butns_social.png",0,0,0);
		buttonTextures2[8] = new Texture(MyGLSurfaceView.appContext,
				"hud/cont_rate.png",0,0,0);
		
		
		buttonTextures2[9] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_shop.png",0,0,0);
		buttonTextures2[10] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_hints0.png",0,0,0);
		buttonTextures2[11] = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_hints1.png",0,0,0);
		
		// The plain and "s" variants sit four slots apart. For example, i = 1 puts shopitem1.png
		// at index 1 and shopitem1s.png at index 5, which fills indices 0 to 7 of the 8-slot
		// array.
		for (int i = 0; i < 4; i++){
		coinTextures[i] = new Texture(MyGLSurfaceView.appContext,
				"hud/shopitem"+i+".png",0,0,0);
		coinTextures[i+4] = new Texture(MyGLSurfaceView.appContext,
				"hud/shopitem"+i+"s.png",0,0,0);
		}
		
		boosterTex = new Texture(MyGLSurfaceView.appContext,
				"hud/hammers.png",0,0,0);
		adArrowTex = new Texture(MyGLSurfaceView.appContext,
				"hud/ad_arrow.png",0,0,0);
		
		adx1ButtonTex = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_adxl.png",1,0,0);
		adx0ButtonTex = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_adx0.png",1,0,0);
		adx2ButtonTex = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_adx2.png",1,0,0);
		adx3ButtonTex = new Texture(MyGLSurfaceView.appContext,
				"hud/butn_adx3.png",1,0,0);
		
		containerTex = new Texture(MyGLSurfaceView.appContext,
				"hud/container.png",0,0,0);
		failedTex = new Texture(MyGLSurfaceView.appContext,
				"hud/youfailed.png",0,0,0);
		
		tilesTex = new Texture(MyGLSurfaceView.appContext, "gfx/tiles.png",
				0, 0, 1);
		
		backTilesTex = new Texture(MyGLSurfaceView.appContext, "gfx/backtiles.png",
				0, 0, 1);
		
		
		bubbleImage = new Texture(MyGLSurfaceView.appContext, "gfx/edges.png",
				0, 0, 1);
		
		
		
		backgroundTextures[0] = new Texture(MyGLSurfaceView.appContext, "bg/bg_main.png",
				0, 0, 1);
		
		// The order of slot binding and adding to the mesh list here matches the other background
		// materials. Reload writes only slot 0, so any other state set in the else branch survives
		// a reload unchanged.
		if(reloaded){
			backgroundObjects[0].textureSlots[0] = backgroundTextures[0];
		} else {
			backgroundObjects[0] = new Material(0, 0, -1, 0.0f);
			backgroundObjects[0].setLightMode(0);
			backgroundObjects[0].textureFlag = 0;
			backgroundObjects[0].depthTest = false;
			backgroundObjects[0].textureSlots[0] = backgroundTextures[0];
			backgroundObjects[0].setShader("default2D");
			SceneRenderer.meshes.add(backgroundObjects[0]);
		}
		
		
		backgroundTextures[1] = new Texture(MyGLSurfaceView.appContext, "bg/bg_ends.png",
				0, 0, 1);
		
		if(reloaded){
			backgroundObjects[1].textureSlots[0] = backgroundTextures[1];
		} else {
			backgroundObjects[1] = new Material(0, 0, -1, 0.0f);
			backgroundObjects[1].setLightMode(0);
			backgroundObjects[1].textureFlag = 0;
			backgroundObjects[1].depthTest = false;
			backgroundObjects[1].textureSlots[0] = backgroundTextures[1];
			backgroundObjects[1].setShader("default2D");
			SceneRenderer.meshes.add(backgroundObjects[1]);
		}
		
		
		backgroundTextures[2] = new Texture(MyGLSurfaceView.appContext, "bg/bg_select0.png",
				0, 0, 1);
		
		if(reloaded){
			backgroundObjects[2].textureSlots[0] = backgroundTextures[2];
		} else {
			backgroundObjects[2] = new Material(0, 0, -1, 0.0f);
			backgroundObjects[2].setLightMode(0);
			backgroundObjects[2].textureFlag = 0;
			backgroundObjects[2].depthTest = false;
			backgroundObjects[2].textureSlots[0] = backgroundTextures[2];
			backgroundObjects[2].setShader("default2D");
			SceneRenderer.meshes.add(backgroundObjects[2]);
		}
		
		
		coinSprite = new Texture(MyGLSurfaceView.appContext, "sprites/coin.png",
				0, 0, 0);
		
		// Every sprite material follows the same pattern. On a first load it is created with depth
		// testing off, given the 2D shader and added to SceneRenderer.meshes. On a reload only its
		// slot 0 is rebound.
		if(reloaded){
			coinSprite2.textureSlots[0] = coinSprite;
		} else {
			coinSprite2 = new Material(0, 13, -1, 0.0f);
			coinSprite2.setLightMode(0);
			coinSprite2.depthTest = false;
			coinSprite2.textureSlots[0] = coinSprite;
			coinSprite2.setShader("default2D");
			SceneRenderer.meshes.add(coinSprite2);
		}
		
		
		streakTex = new Texture(MyGLSurfaceView.appContext, "sprites/streak.png",
				0, 0, 0);
		
		if(reloaded){
			streakSprite.textureSlots[0] = streakTex;
		} else {
			streakSprite = new Material(0, 12, -1, 0.0f);
			streakSprite.setLightMode(0);
			streakSprite.depthTest = false;
			streakSprite.textureSlots[0] = streakTex;
			streakSprite.setShader("default2D");
			SceneRenderer.meshes.add(streakSprite);
		}
		
		
		plasmaTex = new Texture(MyGLSurfaceView.appContext, "sprites/plasma.png",
				0, 0, 0);
		
		if(reloaded){
			plasmaSprite.textureSlots[0] = plasmaTex;
		} else {
			plasmaSprite = new Material(0, 12, -1, 0.0f);
			plasmaSprite.setLightMode(0);
			plasmaSprite.depthTest = false;
			plasmaSprite.textureSlots[0] = plasmaTex;
			plasmaSprite.setShader("default2D");
			SceneRenderer.meshes.add(plasmaSprite);
		}
		
		
		boltTex = new Texture(MyGLSurfaceView.appContext, "sprites/bolt.png",
				0, 0, 0);
		
		if(reloaded){
			boltSprite.textureSlots[0] = boltTex;
		} else {
			boltSprite = new Material(0, 12, -1, 0.0f);
			boltSprite.setLightMode(0);
			boltSprite.depthTest = false;
			boltSprite.textureSlots[0] = boltTex;
			boltSprite.setShader("default2D");
			SceneRenderer.meshes.add(boltSprite);
		}
		
		sparkTex = new Texture(MyGLSurfaceView.appContext, "sprites/spark.png",
				0, 0, 0);
		
		if(reloaded){
			sparkSprite.textureSlots[0] = sparkTex;
		} else {
			sparkSprite = new Material(0, 12, -1, 0.0f);
			sparkSprite.setLightMode(0);
			sparkSprite.depthTest = false;
			sparkSprite.textureSlots[0] = sparkTex;
			sparkSprite.setShader("default2D");
			SceneRenderer.meshes.add(sparkSprite);
		}
		
		
		// buttons[0] and buttons[1] share tilesTex and the same 0.7 alpha, and differ only in
		// their tint color. Reload therefore rebinds only the texture, and the tint and alpha set
		// at creation are kept.
		if(reloaded){
			buttons[0].textureSlots[0] = tilesTex;
		} else {
			buttons[0] = new Material(0, 13, 0xFFDDDDDD, 0.0f);
			buttons[0].color[3] = 0.7f;
			buttons[0].setLightMode(0);
			buttons[0].depthTest = false;
			buttons[0].textureSlots[0] = tilesTex;
			buttons[0].setShader("default2D");
			SceneRenderer.meshes.add(buttons[0]);
		}
		
		
		if(reloaded){
			buttons[1].textureSlots[0] = tilesTex;
		} else {
			buttons[1] = new Material(0, 13, 0xFF777777, 0.0f);
			buttons[1].color[3] = 0.7f;
			buttons[1].setLightMode(0);
			buttons[1].depthTest = false;
			buttons[1].textureSlots[0] = tilesTex;
			buttons[1].setShader("default2D");
			SceneRenderer.meshes.add(buttons[1]);
		}
		
		
		// This material samples two textures through the "backtile" shader. The reload branch must
		// rebind both slots in the same order, with back tiles in slot 0 and tiles in slot 1.
		if(reloaded){
			buttons[2].textureSlots[0] = backTilesTex;
			buttons[2].textureSlots[1] = tilesTex;
		} else {
			buttons[2] = new Material(0, 13, -1, 0.0f);
			buttons[2].setLightMode(0);
			buttons[2].depthTest = false;
			buttons[2].textureSlots[0] = backTilesTex;
			buttons[2].textureSlots[1] = tilesTex;
			buttons[2].setShader("backtile");
			SceneRenderer.meshes.add(buttons[2]);
		}
		
		
		pieceTextures[0] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_gem0.png", 0, 0, 0);
		pieceTextures[1] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_gem1.png", 0, 0, 0);
		pieceTextures[2] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_gem2.png", 0, 0, 0);
		pieceTextures[3] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_gem3.png", 0, 0, 0);
		pieceTextures[4] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_gem4.png", 0, 0, 0);
		pieceTextures[5] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_gem5.png", 0, 0, 0);
		pieceTextures[6] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_gem6.png", 0, 0, 0);
		pieceTextures[7] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_pow0.png", 0, 0, 0);
		pieceTextures[8] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_pow1.png", 0, 0, 0);
		pieceTextures[9] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_pow2.png", 0, 0, 0);
		pieceTextures[10] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_pow3.png", 0, 0, 0);
		pieceTextures[11] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_slime.png", 0, 0, 0);
		pieceTextures[12] = new Texture(MyGLSurfaceView.appContext, "gfx/woodcrate.png", 0, 0, 0);
		pieceTextures[13] = new Texture(MyGLSurfaceView.appContext, "gfx/woodcrate2.png", 0, 0, 0);
		pieceTextures[14] = new Texture(MyGLSurfaceView.appContext, "gfx/ankh.png", 0, 0, 0);
		pieceTextures[15] = new Texture(MyGLSurfaceView.appContext, "gfx/scarab.png", 0, 0, 0);
		pieceTextures[16] = new Texture(MyGLSurfaceView.appContext, "gfx/stone.png", 0, 0, 0);
		pieceTextures[17] = new Texture(MyGLSurfaceView.appContext, "gfx/coinbag.png", 0, 0, 0);
		pieceTextures[18] = new Texture(MyGLSurfaceView.appContext, "gfx/squares.png", 0, 0, 0);
		pieceTextures[19] = new Texture(MyGLSurfaceView.appContext, "gfx/stone2.png", 0, 0, 0);
		pieceTextures[20] = new Texture(MyGLSurfaceView.appContext, "gfx/square_coinrush.png", 0, 0, 0);
		pieceTextures[21] = new Texture(MyGLSurfaceView.appContext, "gfx/square_locked_coinrush.png", 0, 0, 0);
		
		// The bound of 22 must equal the length of pieceTextures and frames. frames[i] always
		// draws pieceTextures[i], so both arrays share one index scheme.
		for(int i = 0; i < 22; i++) {
			if(reloaded){
				frames[i].textureSlots[0] = pieceTextures[i];
			} else {
				frames[i] = new Material(0, 13, -1, 0.0f);
				frames[i].setLightMode(0);
				frames[i].depthTest = false;
				frames[i].textureSlots[0] = pieceTextures[i];
				frames[i].setShader("default2D");
				SceneRenderer.meshes.add(frames[i]);
			}
		}
		
		
		// sprites is a flat table where each group takes a fixed index range: ring 0, smash 1, bit
		// 2-4, glow 5, sparkle 6-7, explosion 8-9, arrows 10-13, gstar 14, tile bits 15-18, slime
		// 19, chain 20-21, wood 22-24, ice 25-28, stone 29, coin bag 30, sc_glow 31-32, combo
		// 33-39, hammer 40, bat 41. Inserting a file shifts every later index that callers rely
		// on.
		sprites[0] = new Texture(MyGLSurfaceView.appContext, "sprites/ring.png",
				1,0,0);
		
		sprites[1] = new Texture(MyGLSurfaceView.appContext, "sprites/smash.png",
				1,0,0);
		
		for(int i = 0; i < 3; i++){
		sprites[2+i] = new Texture(MyGLSurfaceView.appContext, "sprites/bit"+i+".png",
				1,0,0);
		}
		
		sprites[5] = new Texture(MyGLSurfaceView.appContext, "sprites/glow.png",
				1,0,0);
		
		sprites[6] = new Texture(MyGLSurfaceView.appContext, "sprites/sparkle.png",
				1,0,0);
		
		sprites[7] = new Texture(MyGLSurfaceView.appContext, "sprites/sparkle2.png",
				1,0,0);
		
		sprites[8] = new Texture(MyGLSurfaceView.appContext, "sprites/exploring.png",
				1,0,0);
		
		sprites[9] = new Texture(MyGLSurfaceView.appContext, "sprites/explostar.png",
				1,0,0);
		
		for(int i = 0; i < 4; i++){
		sprites[10+i] = new Texture(MyGLSurfaceView.appContext, "sprites/arrow"+i+".png",
				1,0,0);
		}
		
		sprites[14] = new Texture(MyGLSurfaceView.appContext, "sprites/gstar.png",
				1,0,0);
		
		for(int i = 0; i < 4; i++){
		sprites[15+i] = new Texture(MyGLSurfaceView.appContext, "sprites/tilebit"+i+".png",
				1,0,0);
		}
		
		sprites[19] = new Texture(MyGLSurfaceView.appContext, "sprites/slimebit.png",
				1,0,0);
		
		for(int i = 0; i < 2; i++){
		sprites[20+i] = new Texture(MyGLSurfaceView.appContext, "sprites/chainbit"+i+".png",
				1,0,0);
		}
		
		for(int i = 0; i < 3; i++){
		sprites[22+i] = new Texture(MyGLSurfaceView.appContext, "sprites/woodshard"+i+".png",
				1,0,0);
		}
		
		for(int i = 0; i < 4; i++){
		sprites[25+i] = new Texture(MyGLSurfaceView.appContext, "sprites/icebit"+i+".png",
				1,0,0);
		}
		
		sprites[29] = new Texture(MyGLSurfaceView.appContext, "sprites/stonebit.png",
				1,0,0);
		
		sprites[30] = new Texture(MyGLSurfaceView.appContext, "sprites/coinbagbit.png",
				1,0,0);
		
		for(int i = 0; i < 2; i++){
			sprites[31+i] = new Texture(MyGLSurfaceView.appContext, "sprites/sc_glow"+i+".png",
					1,0,0);
			}
		
		// The file names start at 1 but the indices start at 33. sprites[33] holds combo1.png and
		// sprites[39] holds combo7.png, so the next free index is 40.
		for(int i = 0; i < 7; i++){
			sprites[33+i] = new Texture(MyGLSurfaceView.appContext, "sprites/combo"+(i+1)+".png",
					1,0,0);
			}
		
		sprites[40] = new Texture(MyGLSurfaceView.appContext, "sprites/hammer_smash.png",
				1,0,0);
		
		// This sheet is the only entry in sprites loaded with a first argument of 0 rather than 1.
		sprites[41] = new Texture(MyGLSurfaceView.appContext, "gfx/sheet_bat.png",
				0,0,0);
		
		
		// The hat files are not stored in name order: hat_hint2 goes at index 8, after the jump
		// and fall frames. buttons2[i] is bound to hatTextures[i], so each index must stay the
		// same.
		hatTextures[0] = new Texture(MyGLSurfaceView.appContext, "char/hat_hint0.png",1,0,0);
		hatTextures[1] = new Texture(MyGLSurfaceView.appContext, "char/hat_hint1.png",1,0,0);
		hatTextures[2] = new Texture(MyGLSurfaceView.appContext, "char/hat_jump0.png",1,0,0);
		hatTextures[3] = new Texture(MyGLSurfaceView.appContext, "char/hat_jump1.png",1,0,0);
		hatTextures[4] = new Texture(MyGLSurfaceView.appContext, "char/hat_jump2.png",1,0,0);
		hatTextures[5] = new Texture(MyGLSurfaceView.appContext, "char/hat_fall0.png",1,0,0);
		hatTextures[6] = new Texture(MyGLSurfaceView.appContext, "char/hat_fall1.png",1,0,0);
		hatTextures[7] = new Texture(MyGLSurfaceView.appContext, "char/hat_fall2.png",1,0,0);
		hatTextures[8] = new Texture(MyGLSurfaceView.appContext, "char/hat_hint2.png",1,0,0);
	
		// The bound of 9 must equal the length of both hatTextures and buttons2.
		for(int i = 0; i < 9; i++) {
			if(reloaded){
				buttons2[i].textureSlots[0] = hatTextures[i];
			} else {
				buttons2[i] = new Material(0, 13, -1, 0.0f);
				buttons2[i].setLightMode(0);
				buttons2[i].depthTest = false;
				buttons2[i].textureSlots[0] = hatTextures[i];
				buttons2[i].setShader("default2D");
				SceneRenderer.meshes.add(buttons2[i]);
			}
		}
	}
	
	
	static {
		// The array sizes must cover the highest index written in loadSprites, because loadSprites
		// fills these arrays by index and never allocates them. sprites is filled up to index 41,
		// frames and pieceTextures through 21, and buttons2 and hatTextures through 8.
		sprites = new Texture[43];
		buttonTextures = new Texture[4];
		buttonTextures2 = new Texture[12];
		coinTextures = new Texture[8];
		pieceTextures = new Texture[22];
		backgroundTextures = new Texture[4];
		hatTextures = new Texture[9];
		frames = new Material[22];
		buttons = new Material[3];
		backgroundObjects = new Material[4];
		buttons2 = new Material[9];
	}
	public static double damping = 0.8;
	public static Widget coinBar;
	public static Widget boosterC;
	public static Texture barSprite2;
	public static Widget backGrid;
	// Booster A / B / C
	public static Widget boosterA;
	public static Widget boosterB;
	public static Widget scoreLabel;
	public static Widget buttonFrameB;
	public static String titleText = "";
	public static float scaleFactor;
	public static boolean isPlaying = false;
	public static Model backgroundSprite;
	public static Model barSprite;
	public static int stepCount;
	public static int gameMode;
	public static int counter;
	public static int levelStep = 1;
	public static Widget coinPanel, bonusBar2;

    // Level board state
    // Outer members the gem code (Ball) calls.
    // Short buzz when a bomb or a colour bomb goes off (Ball.act) and when a booster is used.
    public static void vibrate(int ms) {
        if (!vibrationEnabled) {
            return;
        }
        android.os.Vibrator vibrator = (android.os.Vibrator) MyGLSurfaceView.appContext
                .getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(ms);
        }
    }
    public static void vibrate() {
        vibrate(15);
    }
    // Accessors of the shared try counter used by the colour search loops (breakMatches, act).
    public static int resetAttempts(int v) {
        attempts = v;
        return v;
    }
    public static int attempts() {
        return attempts;
    }
    public static int nextAttempt() {
        return attempts++;
    }
    // Highest start y of a respawned gem: act() reserves the stacking gap of its column and caps
    // the new gem's posY at it, so gems refilled into one column do not overlap.
    public static float spawnRowY;
    public static float reserveSpawnRow(float y) {
        spawnRowY = y;
        return y;
    }
    public static float spawnLimitY() {
        return spawnRowY;
    }
    // Selects booster 1 to 3, or none for 0 and -1 (a used booster, or a tutorial tap).
    public static void selectTool(int tool) {
        setSelectedPowerUp(tool > 0 ? tool : 0);
    }
    // Stock of the selected booster: 1 hammer, 2 row and column, 3 colour bomb.
    public static int toolCharges() {
        if (effectMode == 1) {
            return bonusCount;
        }
        if (effectMode == 2) {
            return blueGems;
        }
        if (effectMode == 3) {
            return boostThreeUses;
        }
        return 0;
    }
    // Distance left to the swap target, stored by setSpeed one line before each call.
    public static float getRemainingTime() {
        return boardSize;
    }
    // Level-end checks of Ball.update. A won level locks the board (resetRound sets boardLocked2).
    public static boolean isLevelWon() {
        return boardLocked2;
    }
    // Moves left; with none left the fail panel offers more moves (beginLevelTransition).
    public static int remainingGoals() {
        return getMoveCount();
    }
    // No level clock is counted down, so a level never times out here.
    public static boolean isTimeUp() {
        return false;
    }
    public static void stopTimer() {
        updateTimer();
    }
    public static void setRunning(boolean running) {
        setPlaying(running ? 1 : 0);
    }
    // Accessors of frameCounter, used by the level loader's settle loop (Tile.loadLevel).
    public static int setFrameCounter(int v) {
        frameCounter = v;
        return v;
    }
    public static int getFrameCounter() {
        return frameCounter;
    }
    public static int nextFrameId() {
        return frameCounter++;
    }
    // Saves the settings toggled in the pause menu (they are part of the game data file).
    public static void saveSettings() {
        GameFileStore.saveGameData(MyGLSurfaceView.appContext);
    }
    /**
     * Last step of buildLayout: shows the first screen. Board.startLevel builds the level map
     * and, on its first show, opens the title screen over it.
     */
    public static void finishSetup() {
        Board.startLevel();
    }
    // The level's target score, kept by Tile.loadLevel in Tile.targetScore and scoreTarget (the full
    // star bar; a level without goals, goal kind 0, is won on it): its tile count times its moves
    // before the raise. The loader counts both just before this call.
    public static int computeLevelValue() {
        return Tile.tileCount * (Tile.baseMoveCount > 0 ? Tile.baseMoveCount : getMoveCount());
    }
    // Read by MyGLSurfaceView on gamepad button Y into an unused local; nothing sets it.
    public static int arcing;
	public static class Board {
		public static Widget[] cellExtras;
		public static int parentId = -1;
		public static float boardOffsetY;
		public static float boardOffsetX;
		public static float scrollOffset;
		public static float angle;
		public static int rewardType;
		public static int rewardSubtype;
		public static int rewardAmount;
		public static float boardTop;
		public static float alphaLevel;
		public static float cellSize;
		public static float gapSize;
		public static float firstColumnX;
		public static float firstRowY;
		public static float bottomY;
		public static float scrollTarget;
		public static float stepSize;
		public static float dailyTimer;
		public static float mapHeight;
		public static int[] ids = new int[300];
		public static int[] slotGemCounts = new int[300];
		public static boolean[] doneFlags = new boolean[300];
		public static boolean isBusy = false;
		public static boolean isBlinking = false;
		public static boolean exploding;
		public static boolean isDragged = false;
		public static boolean endReady = false;
		public static boolean endPending = false;
		public static boolean isBonusActive = false;
		public static boolean isMenuOpen = false;
		public static boolean isAnimating = false;
		public static boolean isReady = false;
		public static boolean finishing;
		public static int lastLevel = -1;
		public static int currentLevel = -1;
		public static boolean isEnabledFlag = false;
		public static boolean isHidden;
		public static float timeScale;
		public static int bonusIndex;
		public static int colorCount;
		public static int highestFilled;
		public static int launches;
		public static int gemTotal;
		public static int animCounter;
		public static void startLevel() {
			System.gc();
			GLES20.glClearColor(0, 0, 0, 1.0f);
			freeLabel.setState(0, 1);
			Ball.exploded = false;
			Ball.bonusTimer = 0.0f;

			levelPanel.setState(0, 1);

			setPlaying(0);
			dailyTimer = 0;
			isDragged = false;
			boardLocked2 = false;
			boardLocked = false;
			animating2 = false;
			Board.currentLevel = -1;
			Board.timeScale = 1.0f;
			Board.colorCount = 7;
			Board.highestFilled = 0;
			// Keeps the last index with a non-negative id, even when it comes after gaps.
			// countFilledSlots instead stops at the first gap.
			for (int m = 0; m < 300; m++)
				if (Board.ids[m] > -1) {
					Board.highestFilled = m;
				}

			// The scroll state is reset only when more than eight cells are filled and the board
			// is not fading.
			if (Board.highestFilled > 7 && !isFading) {
				isEnabledFlag = true;
				Board.bonusIndex = 0;
				Board.scrollTarget = 0.0f;
			} else {
				isEnabledFlag = false;
			}

			// All board geometry is derived from the screen size here, so startLevel must run
			// again after a resize before the cells are rebuilt.
			Board.boardTop = (GlRenderer.screenHeight - Tile.boardWidth) * 0.5f;
			// Four cells take two thirds of the width and the rest becomes gaps. On a 600-wide
			// screen, a cell is 100, the gap is (600 - 400) / 4 = 50, and the board is 3 * 50 +
			// 400 = 550 wide.
			Board.cellSize = GlRenderer.screenWidth / 6.0f;
			float boardSpan = Board.cellSize * 4.0f;
			Board.gapSize = (GlRenderer.screenWidth - boardSpan) / 4.0f;
			float boardWidth = Board.gapSize * 3.0f + boardSpan;
			Board.alphaLevel = boardWidth;

			// First-cell centre positions
			Board.firstColumnX = boardCenterX - boardWidth / 2.0f + Board.cellSize * 0.5f;
			Board.firstRowY = Board.cellSize * 0.5f + Board.boardTop + Board.gapSize;

			// Holds the height of 75 rows, enough for all 300 cells at four per row. It is used as
			// the scroll range for the drag limit below.
			Board.mapHeight = (Board.cellSize + Board.gapSize) * 75.0f;
			Board.bottomY = GlRenderer.screenHeight - Board.boardTop * 1.6f;

			// Scroll towards the row of the chosen cell, or of the last filled one
			int targetIndex = Board.parentId;
			// Row of the scroll target at four cells per row; the parent cell wins when set,
			// otherwise the last filled cell. For example, index 13 gives row 3.25, so the float
			// division keeps the fraction.
			float targetRow = (targetIndex <= -1 ? Board.highestFilled : targetIndex) / 4.0f;
			// Puts the target row about a third of the way down the visible height. A negative
			// offset means the board must scroll down to reach it, which starts the scroll below.
			Board.boardOffsetY = -((Board.cellSize + Board.gapSize) * targetRow - Board.bottomY * 0.33f);
			if (Board.boardOffsetY < 0.0f) {
				Board.angle = 0.05f;
				Board.scrollOffset = 0.0f;
				Board.isScrolling = true;
			} else {
				Board.isScrolling = false;
			}

			soundPlayer.playMusic(MyGLSurfaceView.appContext, R.raw.magical_story, true);
			soundPlayer.setMusicVolume(1.0f);
			isReady = false;
			lastLevel = -1;
			background.getBuffer(0).textureFlag = 1;
			backgroundSprite.layer = 0;
			topBar.layer = 0;
			scoreLabel.setState(0, 0);

			movesLabel.setState(0, 0);

			leftPanel.setState(0, 0);
			rightPanel.setState(0, 0);

			tutorialLine1.setState(0, 0);
			tutorialLine2.setState(0, 0);
			coinPanel.setState(0, 0);
			progressBarFill.setState(0, 0);

			progressBarTrack.setState(0, 0);
			bonusPanel.setState(0, 0);
			coinBar.setState(0, 0);
			goalLabelJ.setState(0, 0);
			comboBar.setState(0, 0);
			goalIconK.setState(0, 0);
			bonusBar2.setState(0, 0);
			goalIconL.setState(0, 0);

			shopPanel.setState(0, 0);
			shopText.setState(0, 0);
			tutorialPanel.setState(0, 0);

			freeLabel.setState(0, 1);
			boardOverlay2.setState(0, 1);
			blueMarker.setState(0, 1);
			boardSprite.setState(0, 1);
			bonusBar.setState(0, 1);
			updatePowerupPanels(0);

			leftPanelGem.setState(0, 1);

			// Fresh arrays are made on every start, and the old widgets are not deleted here.
			// cellExtras is not rebuilt.
			buttonRowH = new Widget[300];
			buttonRowI = new Widget[300];
			buttonRowJ = new Widget[300];

			float startY = (GlRenderer.screenHeight - Board.boardTop * 0.6f);
			float endY = GlRenderer.screenWidth;

			// Dragging is allowed from 0 up to minus (the full height minus half the visible
			// bottom), so the whole board can be scrolled into view.
			float dropStart = -(Board.mapHeight - Board.bottomY * 0.5f);

			Widget.enabled = 1;
			Widget.mode = 1;
			Widget.value = 0.0f;
			Widget.minValue = dropStart;
			Widget.maxValue = 0.0f;

			Widget.bounds[0] = Board.boardTop;
			Widget.bounds[1] = startY;

			Widget.bounds[2] = 0.0f;
			Widget.bounds[3] = endY;

			int slotCounter = 0;

			for (int y5 = 0; y5 < 300; y5++) {
				// A cell is drawn as done only if its flag is set and its id is 0 or -1. Any other
				// cell has its flag cleared, so a stale flag cannot survive a restart.
				if (Board.doneFlags[y5] && Board.ids[y5] < 1) {
					if (Board.ids[y5] == -1) {
						Board.buttonRowH[y5] = new Widget(null, pieceTextures[21], Board.firstColumnX,
								Board.firstRowY, Board.cellSize, 0.0f, 1, 1);
					} else {
						Board.buttonRowH[y5] = new Widget(null, pieceTextures[20], Board.firstColumnX,
								Board.firstRowY, Board.cellSize, 0.0f, 1, 1);
						// Widget id is the cell index plus 101, so tap handlers can recover the
						// index by subtracting 101. The ids stay above the booster ids 15 to 17.
						Board.buttonRowH[y5].setAction(y5 + 100 + 1, 0.0f);

						Board.buttonRowJ[y5] = new Widget(null, pieceTextures[18], Board.firstColumnX,
								Board.firstRowY, Board.cellSize, 0.0f, 1, 1);
						Board.buttonRowJ[y5].sprite.setTint(1, -1);
						Board.buttonRowJ[y5].setTileUv(7, 3);
						Board.buttonRowJ[y5].refresh();
						Board.buttonRowJ[y5].setState(1, 1);
					}
				} else {
					Board.doneFlags[y5] = false;
					Board.buttonRowH[y5] = new Widget(null, pieceTextures[18], Board.firstColumnX,
							Board.firstRowY, Board.cellSize, 0.0f, 1, 1);
					if (Board.ids[y5] == -1) {
						Board.buttonRowH[y5].setTileUv(5, 3);
					} else {
						if (Board.ids[y5] != 0) {
							// A positive id selects the tile column in the atlas row 3. Ids at or
							// above the atlas width are not checked.
							Board.buttonRowH[y5].setTileUv(Board.ids[y5], 3);
							Board.buttonRowH[y5].setAction(y5 + 100 + 1, 0.0f);

						} else {
							// Empty cell: hollow tile with an overlay on top
							Board.buttonRowH[y5].setTileUv(0, 3);
							Board.buttonRowH[y5].setAction(y5 + 100 + 1, 0.0f);

							Board.buttonRowJ[y5] = new Widget(null, pieceTextures[18], Board.firstColumnX,
									Board.firstRowY, Board.cellSize, 0.0f, 1, 1);
							Board.buttonRowJ[y5].sprite.setTint(1, -1);
							Board.buttonRowJ[y5].setTileUv(7, 3);
							Board.buttonRowJ[y5].refresh();
							Board.buttonRowJ[y5].setState(1, 1);
						}
					}
				}
				Board.buttonRowH[y5].setEffect(true);
				Board.buttonRowH[y5].sprite.setTint(1, -1);
				Board.buttonRowH[y5].refresh();

				Board.buttonRowH[y5].setState(1, 1);

				// Locked cells with id -1 get no number label, so buttonRowI stays null for them.
				// Later loops must null-check it.
				if (Board.ids[y5] > -1) {
					// Cell number label, smaller for more digits
					int cellNumber = y5 + 1;
					// Cells 1 to 300 never go past three digits, so the four-digit branch is not
					// reached with a 300-cell board.
					if (cellNumber > 999) {
						Board.buttonRowI[y5] = new Widget(null, numberFontTex, Board.firstColumnX,
								Board.firstRowY, Board.cellSize * 0.34f, 0.6f, 4, 1);
					} else {
						if (cellNumber > 99) {
							Board.buttonRowI[y5] = new Widget(null, numberFontTex, Board.firstColumnX,
									Board.firstRowY, Board.cellSize * 0.38f, 0.6f, 3, 1);
						} else {
							if (cellNumber > 9) {
								Board.buttonRowI[y5] = new Widget(null, numberFontTex, Board.firstColumnX,
										Board.firstRowY, Board.cellSize * 0.4f, 0.6f, 2, 1);
							} else
								Board.buttonRowI[y5] = new Widget(null, numberFontTex, Board.firstColumnX,
										Board.firstRowY, Board.cellSize * 0.4f, 0.0f, 1, 1);
						}
					}
					Board.buttonRowI[y5].setEffect(true);
					Board.buttonRowI[y5].sprite.setTint(1, -1);
					Board.buttonRowI[y5].setNumericValue(cellNumber, "");

					Board.buttonRowI[y5].refresh();

					Board.buttonRowI[y5].setState(1, 1);
				}

				// Advance to the next cell; four cells per row
				slotCounter++;
				// After the fourth cell, wraps back to the first column and moves down one cell
				// plus one gap.
				if (slotCounter > 3) {
					Board.firstColumnX = boardCenterX - boardWidth / 2.0f + Board.cellSize * 0.5f;
					Board.firstRowY += Board.cellSize + Board.gapSize;
					slotCounter = 0;
				} else {
					Board.firstColumnX += Board.cellSize + Board.gapSize;
				}
			}
			// Show the finish screen, or release its widgets
			if (!finishing) {
				toggleBoardView(1);
			} else {
				if (backgroundFrame != null) {
					Widget.removeInstance(backgroundFrame);
					backgroundFrame = null;
				}
				if (loseBanner != null) {
					Widget.removeInstance(loseBanner);
					loseBanner = null;
					if (logoTex != null) {
						logoTex.release();
						logoTex = null;
					}
				}
				if (copyrightText != null) {
					Widget.removeInstance(copyrightText);
					copyrightText = null;
				}
				if (buttonFrameB != null) {
					Widget.removeInstance(buttonFrameB);
					buttonFrameB = null;
				}
				if (continueButton != null) {
					Widget.removeInstance(continueButton);
					continueButton = null;
				}
			}

			ballTransform.layer = 1;

			adButton.setState(1, 1);
			adButton.sprite.setTint(1, 0xff000000);
			if (!isBusy)
				finishedBanner.setState(1, 0);

			// Score text, right-aligned in five characters
			if (coinBalance > 99999) {
				bottomPanelBar.setTextWithFont("100K+", -1);
			} else {
				message = "     " + coinBalance;
				message = message.substring(message.length() - 5);
				bottomPanelBar.setTextWithFont(message, -1);
			}

			if (!isBusy) {
				bottomPanelLabel.setState(1, 0);
				bottomPanelBar.setState(1, 0);
				bottomPanelTitle.setState(1, 0);
				if (canShowAd()) {
					hudButtonB.setState(1, 0);
				} else {
					hudButtonB.setState(0, 1);
				}
				boosterA.setState(1, 0);
				boosterB.setState(1, 0);
				boosterC.setState(1, 0);

				boosterA.setAction(15, 0.0f);
				boosterA.sprite.tintEnabled = 0;
				boosterB.setAction(16, 0.0f);
				boosterB.sprite.tintEnabled = 0;
				boosterC.setAction(17, 0.0f);
				boosterC.sprite.tintEnabled = 0;
			}
			Widget.setGlobalValue(elapsedMs);

			setAnimState(1, 1.0f, 1);
			setAnimState(0, 0.0f, 0);

			// The banner is shown only when the board is showing and more than five cells are
			// filled. The UI thread is used because this runs on the GL thread.
			if (!isBusy && Board.highestFilled > 5) {
				OpenGLES20Activity.activity.runOnUiThread(new EnableFullscreenTask());
			} else {
				OpenGLES20Activity.activity.runOnUiThread(new DisableFullscreenTask());
			}

			if (!exploding) {
				OpenGLES20Activity.activity.runOnUiThread(new ReportProgressTask());
			}

			// The end screen opens only when the last cell is filled, the end is pending and it
			// has not already been shown.
			if (Board.ids[299] > 0 && !Board.endReady && Board.endPending) {

				setEndScreen(1);

			}

			updateTimer();
			// The frame loop now runs the level map.
			selectedIndex = 0;

		}
		/**
		 * Switches between the finish screen and the level board.
		 *
		 * @param mode 1 = show the finish screen, otherwise show the board
		 */
		public static void toggleBoardView(int mode) {
			if (mode == 1) {
				for (int y5 = 0; y5 < 300; y5++) {
					// buttonRowH must have been filled by startLevel, because every slot is used
					// here without a null check.
					buttonRowH[y5].setState(0, 1);
					if (buttonRowI[y5] != null) {
						buttonRowI[y5].setState(0, 1);
					}
					if (buttonRowJ[y5] != null) {
						buttonRowJ[y5].setState(0, 1);
					}
				}
				finishedBanner.setState(0, 1);

				bottomPanelLabel.setState(0, 0);
				bottomPanelBar.setState(0, 0);
				bottomPanelTitle.setState(0, 0);
				hudButtonB.setState(0, 0);

				boosterA.setState(0, 0);
				boosterB.setState(0, 0);
				boosterC.setState(0, 0);

				backgroundFrame.setState(1, 0);

				loseBanner.setState(1, 0);
				buttonFrameB.setState(1, 0);
				copyrightText.setState(1, 0);
				continueButton.setState(1, 1);
				isBusy = true;
				finishing = true;
				isBlinking = false;
				isDragged = false;

				animCounter = 0;
				stepSize = 30.0f;
				continueButton.sprite.tintColor[3] = 0.0f;
			} else {
				// When flipped is set, the cells stay hidden and only the surrounding HUD is
				// restored.
				if (!isFlipped) {
					for (int y5 = 0; y5 < 300; y5++) {
						buttonRowH[y5].setState(1, 0);
						if (buttonRowI[y5] != null) {
							buttonRowI[y5].setState(1, 0);
						}
						if (buttonRowJ[y5] != null) {
							buttonRowJ[y5].setState(1, 0);
						}
					}
				}
				backgroundFrame.setState(0, 0);
				loseBanner.setState(0, 0);
				buttonFrameB.setState(0, 0);
				copyrightText.setState(0, 0);
				continueButton.setState(0, 0);
				finishedBanner.setState(1, 0);

				bottomPanelLabel.setState(1, 0);
				bottomPanelBar.setState(1, 0);
				bottomPanelTitle.setState(1, 0);

				if (canShowAd()) {
					hudButtonB.setState(1, 0);
				} else {
					hudButtonB.setState(0, 1);
				}
				boosterA.setState(1, 0);
				boosterB.setState(1, 0);
				boosterC.setState(1, 0);

				boosterA.setAction(15, 0.0f);
				boosterA.sprite.tintEnabled = 0;
				boosterB.setAction(16, 0.0f);
				boosterB.sprite.tintEnabled = 0;
				boosterC.setAction(17, 0.0f);
				boosterC.sprite.tintEnabled = 0;
				Widget.setGlobalValue(elapsedMs);
				// Cleared last, after the boosters are re-enabled, so code that checks isBusy sees
				// a fully restored HUD.
				isBusy = false;
			}
		}
		/**
		 * Shows the reward panel (mode 1), or hides it and adds the reward to
		 * the player's totals, capping the counters at 9, and saves.
		 */
		public static void applyReward(int mode) {
			isDragged = false;
			if (mode == 1) {
				soundPlayer.playWithRate(23, 0.6f, 1.2f);
				isAnimating = true;
				for (int y5 = 0; y5 < 300; y5++) {
					buttonRowH[y5].setState(0, 1);
					if (buttonRowI[y5] != null) {

						buttonRowI[y5].setState(0, 1);
					}
					if (buttonRowJ[y5] != null) {

						buttonRowJ[y5].setState(0, 1);
					}
				}

				// Reward type 5 wraps another type in rewardSubtype, and the icon shows the
				// wrapped type.
				dailyRewardIcon.setTileUv(rewardType == 5 ? rewardSubtype : rewardType, 3);

				// A single reward hides the count label, so "1" is never shown.
				if (rewardAmount > 1) {

					dailyAmountText.setNumericValue(rewardAmount, "");
					dailyAmountText.setState(1, 0);
				} else {
					dailyAmountText.setState(0, 1);
				}

				menuDialog.setState(1, 0);
				dailyRewardIcon.setState(1, 0);
				dailyText.setState(1, 0);
				thanksButton.setState(1, 0);
				thanksText.setState(1, 0);
				isFlipped = false;

			} else {
				isAnimating = false;

				for (int y5 = 0; y5 < 300; y5++) {
					buttonRowH[y5].setState(1, 0);
					if (buttonRowI[y5] != null) {
						buttonRowI[y5].setState(1, 0);
					}
					if (buttonRowJ[y5] != null) {
						buttonRowJ[y5].setState(1, 0);
					}
				}
				menuDialog.setState(0, 0);
				dailyRewardIcon.setState(0, 0);
				dailyAmountText.setState(0, 0);
				dailyText.setState(0, 0);
				thanksButton.setState(0, 0);
				thanksText.setState(0, 0);
				isFlipped = false;
				// Types 0 and 1 both add to the score. Type 5 adds by its subtype in the same way.
				// Unknown types add nothing but are still saved.
				switch (rewardType) {
				case 0:
				case 1:
					coinBalance += rewardAmount;
					break;
				case 2:

					bonusCount += rewardAmount;
					break;
				case 3:

					blueGems += rewardAmount;
					break;
				case 4:
					boostThreeUses += rewardAmount;
					break;
				case 5:
					switch (rewardSubtype) {
					case 0:
					case 1:
						coinBalance += rewardAmount;
						break;
					case 2:
						bonusCount += rewardAmount;
						break;
					case 3:
						blueGems += rewardAmount;
						break;
					case 4:
						boostThreeUses += rewardAmount;
						break;
					}
					break;
				}

				// The three booster counters are capped at 9 after adding. The score is not
				// capped; only its display changes above 99999.
				if (bonusCount > 9) {
					bonusCount = 9;
				}
				if (blueGems > 9) {
					blueGems = 9;
				}
				if (boostThreeUses > 9) {
					boostThreeUses = 9;
				}
				if (coinBalance > 99999) {
					bottomPanelBar.setTextWithFont("100K+", -1);
				} else {
					message = "     " + coinBalance;
					message = message.substring(message.length() - 5);

					bottomPanelBar.setTextWithFont(message, -1);
				}

				// Saves only on hide, after the reward has been added, so closing the panel is
				// what commits the reward.
				GameFileStore.saveGameData(MyGLSurfaceView.appContext);

			}
		}
		// Index of the last cell before the first unfilled one
		public static int countFilledSlots() {
			// Returns 0 both when no cell is filled and when only cell 0 is filled.
			int y = 0;

			for (int y4 = 0; y4 < 300; y4++) {
				if (Board.ids[y4] > -1) {
					y = y4;
				} else {
					break;
				}
			}
			return y;
		}
		/**
		 * Handles a tap on booster 0=A / 1=B / 2=C. Ignored while the reward
		 * panel or the menu is shown.
		 */
		public synchronized static void onBoosterClicked(int index) {
			if (isAnimating || isMenuOpen)
				return;
			// The booster index is kept in currentLevel, which startLevel resets to -1.
			currentLevel = index;

			// On the slow path each booster is greyed out, isEnabledFlag is cleared and a notice
			// is shown. The follow-up task on the UI thread is posted on either path.
			if (currentLevel == 0) {
				if (OpenGLES20Activity.isOnline()) {
					boosterA.startShakeY();
					isFading = true;
				} else {
					boosterA.startShakeX();
					boosterA.sprite.setTint(1, 0x77FFFFFF);
					isEnabledFlag = false;
					rateButton.setState(0, 0);
					rateText.setState(0, 0);

					OpenGLES20Activity.activity.runOnUiThread(new NoNetworkDialogTask());
				}
				GameFileStore.saveGameData(MyGLSurfaceView.appContext);
				OpenGLES20Activity.activity.runOnUiThread(new ActivityPauseTask());
			} else if (currentLevel == 1) {
				if (OpenGLES20Activity.isOnline()) {
					boosterB.startShakeY();
				} else {
					boosterB.startShakeX();
					boosterB.sprite.setTint(1, 0x77FFFFFF);
					isEnabledFlag = false;
					rateButton.setState(0, 0);
					rateText.setState(0, 0);

					OpenGLES20Activity.activity.runOnUiThread(new NoNetworkToastTask());
				}
				OpenGLES20Activity.activity.runOnUiThread(new ReportLevelTask());

			} else if (currentLevel == 2) {
				if (OpenGLES20Activity.isOnline()) {
					boosterC.startShakeY();
				} else {
					boosterC.startShakeX();
					boosterC.sprite.setTint(1, 0x77FFFFFF);
					isEnabledFlag = false;
					rateButton.setState(0, 0);
					rateText.setState(0, 0);
					OpenGLES20Activity.activity.runOnUiThread(new NoNetworkPromptTask());
				}
				OpenGLES20Activity.activity.runOnUiThread(new ActivityStopTask());

			} else {
				// Indexes other than 0 to 2 still overwrite currentLevel before this return.
				return;
			}

		}
		// Sets isHidden on the fast path when the launch count is 3, 6, 15, 20,
		// 25 or above 50, or the gem total is above 100; clears it otherwise.
		public static void updateRatePrompt() {
			// Flipped or fading always wins and clears the flag, before the fast-path check is
			// made.
			if (Board.isFlipped || Board.isFading) {
				Board.isHidden = false;

				return;
			}

			if (OpenGLES20Activity.isOnline()) {
				boolean askRating = false;

				// Only these exact launch counts count at or below 50. Counts from 51 upward always
				// count.
				if (Board.launches == 3 || Board.launches == 6 || Board.launches == 15 || Board.launches == 20
						|| Board.launches == 25 || Board.launches > 50) {
					askRating = true;
				}

				if (Board.gemTotal > 100) {
					askRating = true;
				}

				if (askRating) {
					Board.isHidden = true;

				} else {
					Board.isHidden = false;

				}
			} else {
				Board.isHidden = false;
			}
		}
        public static Widget[] buttonRowH;
        public static Widget[] buttonRowI;
        public static Widget[] buttonRowJ;
        public static Widget[] buttonRowR;
        public static int hitCount;
        public static boolean isFlipped;
        public static int bonusCount;
        public static int spawnCount;
        public static float idleTimer;
        public static float blinkTimer;
        public static int[] timers = new int[300];
        public static boolean[] activeFlags = new boolean[300];
        public static boolean[] hitFlags = new boolean[300];
        public static boolean[] clickFlags = new boolean[300];
        public static boolean isFinishing = false;
        public static boolean isExploding = false;
        public static boolean isFading = false;
        public static boolean isScrolling = false;
        public static boolean endActive = false;
        public static boolean isPaused = false;
        public static boolean isLocked = false;
        public static Widget[] endButtons;
        public static int scrollIndex;
        public static float bonusScale;
        public static void selectLevel(int level) {
            // Starting a level needs isDragged set and no animation or open menu. setRateDialog
            // clears isDragged, so no level starts after the rate dialog until isDragged is set
            // again.
            if (!isDragged || isAnimating || isMenuOpen) {
                return;
            }
            soundPlayer.play(34, 1.0f);
            Widget.enabled = 0;

            Board.currentLevel = -1;
            Board.lastLevel = level;

            Board.isReady = true;
            // Index 299 is the last slot and is never stored as parentId; lastLevel still records
            // it.
            if (level < 299) {
                parentId = level;
            }

            // All 300 entries of buttonRowH are used without a null check, so that row must be
            // filled completely, while buttonRowI and buttonRowJ may have gaps.
            for (int i = 0; i < 300; i++) {
                buttonRowH[i].setState(0, 0);
                // Half alpha dims the level buttons while the level-start animation runs.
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
            rateButton.setState(0, 1);
            rateText.setState(0, 1);

            GameLogic.setAnimState(1, 1.0f, 0);
        }
        public static void refreshDaily() {
            // maxId ends as the highest index whose id is not negative, not as a count, so the
            // daily reward needs some entry at index 9 or above to be set.
            int maxId = 0;
            for (int i = 0; i < 300; i++) {
                if (ids[i] > -1) {
                    maxId = i;
                }
            }
            // With no qualifying entry the method returns before lastTime is read or written, so
            // days passed before then are not counted later.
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

                // Types 0 and 1 give amounts 200 and 500, types 2 to 4 give 1, and type 5 draws
                // one of those same amounts through rewardSubtype. rewardSubtype is only written
                // on type 5, so on other types it keeps its earlier value.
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
                        // The clamp keeps rewardSubtype inside the cases of the inner switch even
                        // if randomInt returns its upper bound or more; any value from 0 to 4 maps
                        // to an amount.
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

            // A negative delta means startTime is earlier than lastTime; resetting lastTime here
            // makes the next check count days from this start time instead of waiting for the
            // clock to pass the stored value.
            if (delta < 0) {
                lastTime = startTime;
                return;
            }

            isFlipped = false;
        }
        /**
         * A show value of 1 opens the rate dialog; any other value closes it and saves game data.
         * Opening never saves.
         */
        public static void setRateDialog(int show) {
            isDragged = false;
            isHidden = false;

            if (show == 1) {
                boardSprite.setState(1, 0);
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

                // hitCount picks one of three text sets and then steps 0, 1, 2, 0, so each opening
                // shows the next set in turn.
                if (hitCount == 0) {
                    askRateTitle.setTextWithFont(Widget.getStringByName("askrate0"), -1);
                    askRateLine1.setTextWithFont(Widget.getStringByName("askrate1"), -1);
                    askRateLine2.setTextWithFont(Widget.getStringByName("askrate2"), -1);
                } else if (hitCount == 1) {
                    askRateTitle.setTextWithFont(Widget.getStringByName("askrate_ALT0"), -1);
                    askRateLine1.setTextWithFont(Widget.getStringByName("askrate_ALT1"), -1);
                    askRateLine2.setTextWithFont(Widget.getStringByName("askrate_ALT2"), -1);
                } else {
                    askRateTitle.setTextWithFont(Widget.getStringByName("askrate_ALTb0"), -1);
                    askRateLine1.setTextWithFont(Widget.getStringByName("askrate_ALTb1"), -1);
                    askRateLine2.setTextWithFont(Widget.getStringByName("askrate_ALTb2"), -1);
                }

                hitCount++;
                if (hitCount > 2) hitCount = 0;

                menuDialog.setState(1, 0);
                askRateYesText.setState(1, 0);
                askRateNoButton.setState(1, 0);
                askRateNoText.setState(1, 0);
                askRateYesButton.setState(1, 0);
                askRateTitle.setState(1, 0);
                askRateLine1.setState(1, 0);
                askRateLine2.setState(1, 0);
                return;
            }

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

            menuDialog.setState(0, 0);
            askRateYesText.setState(0, 0);
            askRateNoButton.setState(0, 0);
            askRateNoText.setState(0, 0);
            askRateYesButton.setState(0, 0);
            askRateTitle.setState(0, 0);
            askRateLine1.setState(0, 0);
            askRateLine2.setState(0, 0);

            // Saving happens only on close, after the widget states are restored, so the hitCount
            // change made when opening is stored at that point.
            GameFileStore.saveGameData(MyGLSurfaceView.appContext);
        }
        /**
         * A show value of 1 builds the end screen; any other value tears it down. Teardown reads
         * endButtons, so it must not run before a show, or a NullPointerException follows.
         */
        public static void setEndScreen(int show) {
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

                // A new set of five buttons is made on every show. Widgets from an earlier show
                // are not hidden here first.
                endButtons = new Widget[5];
                // The buttons are spaced 1.5 button widths apart, and the first one sits 2 steps
                // above boardCenterY so the five are centred on it. With screenWidth 800, bw is 40
                // and the step is 60, so y runs from boardCenterY - 120 to boardCenterY + 120.
                float bw = GlRenderer.screenWidth / 20.0f;
                float y = boardCenterY - 2.0f * (bw * 1.5f);
                for (int i = 0; i < 5; i++) {
                    endButtons[i] = new Widget(null, buttonTex, boardCenterX, y, bw, 0.55f, 40, 1);
                    endButtons[i].setColor(1.0f, 0.8f, 0.2f);
                    // Labels are looked up by the names end0 to end4.
                    endButtons[i].setTextWithFont(Widget.getStringByName("end" + i), -1);
                    // The button is first set with flag 1 and then with flag 0 in slot 1, the same
                    // pairing the level buttons get when shown and hidden.
                    endButtons[i].setState(0, 1);
                    endButtons[i].setState(1, 0);
                    y += bw * 1.5f;
                }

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

            // The stored board offset is passed on before the closing animation state is set.
            Widget.setGlobalValue(boardOffsetX);
            GameLogic.setAnimState(0, 0.0f, 0);
        }
        /**
         * setModeA and setModeB differ only in the second argument to updatePauseMenu (1 or 2).
         * Both do nothing while an animation runs or a menu is open, so the level buttons keep
         * their current state.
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
    public static Sprite logoSprite;
    public static int moves;
    public static Model cursorModel;
    public static Model highlightModel;
    public static int stage;
    public static int state;
    public static double timeLimit = 15.5;
    public static Sprite iconSprite;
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
     * This is initialised from timeLimit when the class loads, so later changes to timeLimit do
     * not reach it.
     */
    public static double timeLeft = GameLogic.timeLimit;
    public static boolean vibrationEnabled = true;
    public static String bestTimeText = "0.00";
    public static String lastTimeText = "0.00";
    public static String totalTimeText = "0.00";
    public static String averageTimeText = "0.00";
    public static int wave = 1;
    public static int coins = 0;
    public static int stars = 0;
    public static int hints = 0;
    public static int world = 1;
    public static int bonus = 0;
    public static float clipX = 30.0F;
    public static Texture[] textures = new Texture[22];
    public static boolean levelEnding = false;

    /**
     * A gem on the board.
     */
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
        public static Ball current;
        public static Ball selected;
        public static Ball lastMoved;
        public static Ball checked;
        public static int hintColumn;
        public static int hintRow;
        public static final int[] lightColors = {-49602, -18360, -6488222, -11759617, -37320, -5356033, -3478044};
        public static final int[] darkColors = {-65536, -8960, -12255488, -16759553, -48128, -2293505, -3478044};
        public static ArrayList<Ball> balls = new ArrayList<>();
        public static boolean locked = false;
        // Lets buyPowerUp open the shop while locked is set; nothing sets it, so it stays closed.
        public static boolean shopAllowed;
        public static int wildType = -1;
        public static int lastType = -1;
        public static int shuffleAttempts = 0;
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
        public int partner = -1;
        public float posX;
        public float posY;
        public float targetX;
        public float targetY;
        public int matchGroup;
        public boolean matched;
        public int frame;
        public float animTime;
        public int column;
        public int targetColumn;
        public int state;
        public int dropCount;
        public float rotation;
        public Ball(float posX, float posY) {
            this.posX = posX;
            this.posY = posY;
            float x = targetX = this.posX;
            float y = targetY = this.posY;
            landedX = x;
            landedY = y;
            // randomInt is called with Tile.maxColor + 1 as the upper bound, and the texture is indexed
            // by type, so textures must hold an entry for every type it can return.
            kind = MathUtil.randomInt(0, Tile.maxColor + 1);
            matchGroup = -1;
            color = -1;
            matched = false;
            animState = 0;
            frame = MathUtil.randomInt(0, 16);
            // Only balls that draw frame 0 get a random blink delay of up to 60.
            if (frame == 0) {
                physicsTimer = MathUtil.randomFloat(0.0F, 60.0F);
            } else {
                physicsTimer = 0.0F;
            }
            ttl = MathUtil.randomFloat(0.0F, 2.0F);
            animTime = 0.0F;
            transform = Model.createSprite(null, GameLogic.frames[kind]);
            transform.setUvFrame(frame, 4);
            updateScale();
            transform.layer = 1;
            column = Tile.findColumnAt(this.posX);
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
                    int kind = ball.kind;
                    // Types 7 to 10 are special. Only balls in state 0 are considered, and the
                    // first one found explodes.
                    if (kind > 6 && kind < 11) {
                        ball.act(index, false);
                        return true;
                    }
                }
            }
            return found;
        }
        // Re-rolls the ordinary balls until the board has no ready match but a possible move;
        // gives up and ends the level after 40 attempts.
        public static void shuffle(boolean reset) {
            if (reset) {
                shuffleAttempts = 0;
            } else {
                shuffleAttempts++;
                if (shuffleAttempts > 40 && !Tile.freezePhysics) {
                    if (!GameLogic.boardLocked2) {
                        GameLogic.beginLevelTransition(1);
                    }
                    return;
                }
            }
            float[] neighbours = new float[4];
            for (int index = 0; index < balls.size(); index++) {
                checked = balls.get(index);
                Ball ball = checked;
                // Only ordinary types (below 7) are re-rolled. Specials keep their type and
                // position.
                if (ball.kind < 7) {
                    ball.setShape(-1, -1);
                    checked.scaleBoost = 0.0F;
                }
            }
            if (hasReadyMatch()) {
                for (int index = 0; index < balls.size(); index++) {
                    checked = balls.get(index);
                    if (checked.kind < 7) {
                        // Neighbour lookups are taken around the ball being re-rolled.
                        neighbours[0] = kindAt(checked.posX, checked.posY - Tile.cellSize);
                        // Neighbours of types 7 to 9 are replaced with wildType, so they never
                        // force a re-roll.
                        if (neighbours[0] > 6.0F && neighbours[0] < 10.0F) {
                            neighbours[0] = wildType;
                        }
                        neighbours[1] = kindAt(checked.posX, checked.posY + Tile.cellSize);
                        if (neighbours[1] > 6.0F && neighbours[1] < 10.0F) {
                            neighbours[1] = wildType;
                        }
                        neighbours[2] = kindAt(checked.posX - Tile.cellSize, checked.posY);
                        if (neighbours[2] > 6.0F && neighbours[2] < 10.0F) {
                            neighbours[2] = wildType;
                        }
                        neighbours[3] = kindAt(checked.posX + Tile.cellSize, checked.posY);
                        if (neighbours[3] > 6.0F && neighbours[3] < 10.0F) {
                            neighbours[3] = wildType;
                        }
                        float up = neighbours[0];
                        int kind = checked.kind;
                        boolean changed;
                        // A ball that completes a vertical or horizontal triple is bumped to the
                        // next type, wrapping past Tile.maxColor to 0. A single bump may still leave
                        // another triple, which the hasReadyMatch check below catches.
                        if (up == kind && neighbours[1] == kind) {
                            int next = checked.kind + 1;
                            if (next > Tile.maxColor) {
                                next = 0;
                            }
                            checked.kind = next;
                            changed = true;
                        } else {
                            changed = false;
                        }
                        float left = neighbours[2];
                        int newType = checked.kind;
                        if (left == newType && neighbours[3] == newType) {
                            int next = checked.kind + 1;
                            if (next > Tile.maxColor) {
                                next = 0;
                            }
                            checked.kind = next;
                            changed = true;
                        }
                        if (changed) {
                            Ball ball = checked;
                            ball.setShape(ball.kind, -1);
                        }
                    }
                }
            }
            boolean retried;
            // Both a board with no possible move and a board with a ready match trigger a
            // recursive re-roll. The counter ends the recursion, and the level ends after more
            // than 40 failed shuffles unless tutorial mode is on.
            if (!hasPossibleMove()) {
                shuffle(false);
                retried = true;
            } else {
                retried = false;
            }
            if (hasReadyMatch()) {
                shuffle(false);
                retried = true;
            }
            // The no-moves notice appears only on a shuffle that succeeded without retrying, and
            // only while cascadeDepth < Tile.targetScore. Outer frames of the recursion also skip
            // the notice, because retried is true for them.
            if (!retried && GameLogic.cascadeDepth < Tile.targetScore) {
                GameLogic.slidePanel.setState(1, 1);
                toastVisible = true;
                toastTimer = 15.0F;
            }
        }
		public static float swipeThreshold;
		public static int comboLevel;
		public static int selectedIndex;
		public static int dragDeltaX;
		public static int dragDeltaY;
		public static float touchStartX;
		public static float touchStartY;
		public static boolean canTouch = true;
		public static boolean settled;
		public static Model batchSprite;
		public static Ball picked;
		public static Ball matchGem;
		public static Ball lineGem;
		public static int swapFrom;
		public static int swapTo;
		public static final int[] colorsA = {-49602, -18360, -6488222, -11759617, -37320, -5356033, -3478044};
		public static final int[] colorsB = {-65536, -8960, -12255488, -16759553, -48128, -2293505, -3478044};
		public static boolean swapPending = false;
		public static int emptyKind = -1;
		public static int chainCount = 0;
		public static boolean hintVisible = false;
		public static boolean shuffling = false;
		public static boolean hintMode = false;
		public static boolean hintBlocking = false;
		public int matchLength;
		public float removeTimer;
		public int moveSteps = 0;
		public int fallSteps = 0;
		public int bounce = 0;
		public int dropTarget = -1;
		public int kind;
		public Model transform;
		/** Starts swapping the selected gem with its neighbour in the given direction (0 up, 1 down, 2 left, 3 right). */
		public static synchronized void swipe(int direction) {
			if (swapPending) {
				return;
			}
			if (locked && selectedIndex != -1) {
				if (!GameLogic.paused && !GameLogic.gameOver && !GameLogic.levelComplete && !GameLogic.dialogOpen
						&& GameLogic.selectedIndex == 1) {
					dragDeltaX = 0;
					dragDeltaY = 0;
					hintVisible = false;
					picked = balls.get(selectedIndex);
					// Kinds 11-14, 16, 17 and 19 can not be moved
					if (picked.state == -1 && picked.kind != 11 && picked.kind != 12 && picked.kind != 13
							&& picked.kind != 14 && picked.kind != 16 && picked.kind != 17 && picked.kind != 19) {
						// A blocked direction cancels the selection without playing a sound or
						// using a move.
						if (!Tile.isFlagAt(picked.posX, picked.posY, direction)) {
							picked.state = 0;
							selectedIndex = -1;
							return;
						}
						GameLogic.idleFrames = 0;
						swapping = true;
						int fromIndex = selectedIndex;
						int fromKind = picked.kind;
						// Clearing locked before the animation starts keeps further swipe
						// calls from this touch out of the method.
						locked = false;
						// The home position is saved so a rejected swap (state 2) can animate both
						// gems back to where they were.
						picked.landedX = picked.posX;
						picked.landedY = picked.posY;
						if (direction == 0) {
							picked.targetX = picked.posX;
							picked.targetY = picked.posY - Tile.cellSize;
						} else if (direction == 1) {
							picked.targetX = picked.posX;
							picked.targetY = picked.posY + Tile.cellSize;
						} else if (direction == 2) {
							picked.targetX = picked.posX - Tile.cellSize;
							picked.targetY = picked.posY;
						} else if (direction == 3) {
							picked.targetX = picked.posX + Tile.cellSize;
							picked.targetY = picked.posY;
						}
						// Scans for the gem whose centre lies within a quarter cell of the target
						// point, e.g. with cellSize 80 that is a 40-unit-wide box around the
						// target. Only gems in state 0 qualify, so gems still moving are never
						// picked as partners.
						int toIndex = 0;
						while (true) {
							if (toIndex >= balls.size()) {
								toIndex = -1;
								break;
							}
							if (toIndex != fromIndex) {
								current = balls.get(toIndex);
								if (current.state == 0
										&& current.posX > picked.targetX - Tile.cellSize * 0.25F
										&& current.posX < Tile.cellSize * 0.25F + picked.targetX
										&& current.posY > picked.targetY - Tile.cellSize * 0.25F
										&& current.posY < Tile.cellSize * 0.25F + picked.targetY) {
									// An immovable gem in the target cell ends the swipe. Both
									// gems keep their positions, and the picked gem returns to
									// state 0.
									if (current.kind != 11 && current.kind != 12 && current.kind != 13
											&& current.kind != 14 && current.kind != 16 && current.kind != 17
											&& current.kind != 19) {
										// The partner is sent to the picked gem's home, so the two
										// gems trade places. swapPending then blocks new swipes
										// until it is cleared elsewhere.
										current.landedX = current.posX;
										current.landedY = current.posY;
										current.targetX = picked.landedX;
										current.targetY = picked.landedY;
										current.state = -1;
										swapPending = true;
										break;
									}
									locked = false;
									picked.state = 0;
									selectedIndex = -1;
									return;
								}
							}
							toIndex++;
						}
						// 1 = the swap stays, 2 = the gems swap back
						int result;
						// Kind 10 swapped with most kinds is accepted without a match test; only
						// the kind 10 gem gets a partner index.
						if (fromKind == 10 && toIndex > -1 && current.kind != 15 && current.kind != 16
								&& current.kind != 17 && current.kind != 19) {
							swapFrom = fromIndex;
							swapTo = toIndex;
							picked.partner = toIndex;
							result = 1;
						} else if (current.kind == 10 && toIndex > -1 && fromKind != 15 && fromKind != 16
								&& fromKind != 17 && current.kind != 19) {
							swapFrom = fromIndex;
							swapTo = toIndex;
							current.partner = fromIndex;
							result = 1;
						} else if ((fromKind == 8 || fromKind == 9) && toIndex > -1
								&& (current.kind == 8 || current.kind == 9)) {
							swapFrom = fromIndex;
							swapTo = toIndex;
							current.partner = fromIndex;
							picked.partner = toIndex;
							result = 1;
						} else if (fromKind == 7 && toIndex > -1 && current.kind == 7) {
							swapFrom = fromIndex;
							swapTo = toIndex;
							current.partner = fromIndex;
							picked.partner = toIndex;
							result = 1;
						} else if (((fromKind == 8 || fromKind == 9) && toIndex > -1 && current.kind == 7)
								|| (fromKind == 7 && toIndex > -1 && (current.kind == 8 || current.kind == 9))) {
							swapFrom = fromIndex;
							swapTo = toIndex;
							current.partner = fromIndex;
							picked.partner = toIndex;
							result = 1;
						} else if (toIndex > -1 && current.kind != fromKind) {
							if (hasMatch(fromIndex, true)) {
								swapFrom = fromIndex;
								swapTo = toIndex;
								result = 1;
							} else if (!hasMatch(toIndex, true)) {
								result = 2;
							} else {
								swapFrom = fromIndex;
								swapTo = toIndex;
								result = 1;
							}
						} else {
							result = 2;
						}
						// While a hint is shown, only a swap that involves a hinted gem is
						// allowed; any other is turned back.
						if (hintMode && !picked.hinted && !current.hinted) {
							result = 2;
						}
						if (result == 1) {
							if (hintMode) {
								setLevelDisplay(0);
							}
							// A valid swap costs one move. The counter never goes below 0, even if
							// it was already 0 before the swipe.
							GameLogic.soundPlayer.play(8);
							GameLogic.soundPlayer.play(8);
							GameLogic.bossPhase--;
							if (GameLogic.bossPhase < 1) {
								GameLogic.bossPhase = 0;
							}
							GameLogic.refreshBossCounter();
							Actor.boardChanged = true;
						} else {
							GameLogic.soundPlayer.play(9);
							GameLogic.soundPlayer.play(9, 0.5F);
						}
						// Both gems get the same result state, so they animate together, either
						// staying or swapping back. Without a partner gem current is only the last
						// gem scanned, so it is left alone.
						picked.state = result;
						if (toIndex > -1) {
							current.state = result;
						}
						selectedIndex = -1;
						return;
					}
					// A gem that is not in state -1, or is immovable, drops the selection without
					// any effect.
					selectedIndex = -1;
				}
			}
		}
		/** Rebuilds the shared model that draws all gems, one mesh per gem texture. */
		public static void buildBatch() {
			int count = balls.size();
			// Any earlier batch model is removed first so that only one gem batch stays in the
			// scene.
			if (batchSprite != null) {
				SceneRenderer.removeSprite(batchSprite);
				batchSprite = null;
			}
			batchSprite = SceneRenderer.addSprite("GemBatch", "_GemBatch");
			batchSprite.drawMode = 1;
			batchSprite.setPosition(0.0F, 0.0F);
			batchSprite.transformMode = 1;
			// One mesh for each of the first 20 gem textures. Each mesh reserves a quad (4
			// vertices, 2 triangles) for every gem, e.g. 64 gems give 256 vertices and 128
			// triangles per mesh. The vertices start at zero and are positioned later by
			// updateVertices.
			for (int textureIndex = 0; textureIndex < 20; textureIndex++) {
				MeshBuffer mesh = batchSprite.addBuffer(0);
				mesh.material = GameLogic.frames[textureIndex];
				mesh.hasNormals = 0;
				mesh.hasUv2 = 0;
				mesh.allocateVertices(count * 4);
				mesh.allocateIndices(count * 2);
				// The quad for the gem at list index n starts at vertex 4n. This ties the mesh
				// layout to the order of balls, so the batch must be rebuilt when the list changes
				// size.
				for (int gem = 0; gem < count; gem++) {
					mesh.addVertex(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
					mesh.addVertex(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
					mesh.addVertex(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
					mesh.addVertex(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
					int base = gem * 4;
					mesh.addTriangle(base, base + 1, base + 2);
					mesh.addTriangle(base, base + 2, base + 3);
				}
				mesh.upload();
			}
			// The model starts disabled, and its active index is cleared until prepareBatch and
			// finishBatch have filled in every gem.
			batchSprite.enabled = 0;
			batchSprite.textureSlot = -1;
			prepareBatch();
			for (int i = 0; i < balls.size(); i++) {
				current = balls.get(i);
				current.updateVertices();
			}
			finishBatch();
		}
		/** Gives every gem that is part of a match a color that none of its four neighbours has. */
		public static void breakMatches() {
			float[] neighbours = new float[4];
			for (int i = 0; i < balls.size(); i++) {
				current = balls.get(i);
				if (hasMatch(i, false)) {
					// Neighbours of kinds 7-9 are treated as emptyKind. Special gems therefore
					// never block a color choice.
					neighbours[0] = kindAt(current.posX, current.posY - Tile.cellSize);
					if (neighbours[0] > 6.0F && neighbours[0] < 10.0F) {
						neighbours[0] = emptyKind;
					}
					neighbours[1] = kindAt(current.posX, current.posY + Tile.cellSize);
					if (neighbours[1] > 6.0F && neighbours[1] < 10.0F) {
						neighbours[1] = emptyKind;
					}
					neighbours[2] = kindAt(current.posX - Tile.cellSize, current.posY);
					if (neighbours[2] > 6.0F && neighbours[2] < 10.0F) {
						neighbours[2] = emptyKind;
					}
					neighbours[3] = kindAt(current.posX + Tile.cellSize, current.posY);
					if (neighbours[3] > 6.0F && neighbours[3] < 10.0F) {
						neighbours[3] = emptyKind;
					}
					// Color choices start at the next kind and wrap from Tile.maxColor back to 0. At
					// most four more candidates are tried, which is enough to get past four
					// neighbours.
					int newKind = current.kind + 1;
					if (newKind > Tile.maxColor) {
						newKind = 0;
					}
					GameLogic.attempts = 0;
					int candidate = newKind;
					while (GameLogic.attempts < 4) {
						float value = candidate;
						if (value != neighbours[0] && value != neighbours[1] && value != neighbours[2]
								&& value != neighbours[3]) {
							break;
						}
						candidate++;
						if (candidate > Tile.maxColor) {
							candidate = 0;
						}
						GameLogic.nextAttempt();
					}
					// If no free color was found, newKind stays as kind + 1, so the gem still
					// changes color even when it keeps touching a neighbour of that color.
					if (candidate != current.kind) {
						float value = candidate;
						if (value != neighbours[0] && value != neighbours[1] && value != neighbours[2]
								&& value != neighbours[3]) {
							newKind = candidate;
						}
					}
					current.kind = newKind;
					// The texture is looked up by the new kind, so kind must stay within
					// pieceTextures.
					current.transform.buffers.get(0).material =
							SceneRenderer.findMesh(GameLogic.pieceTextures[current.kind].path);
				}
			}
		}
		/** Applies the active power-up to this gem. */
		public final void usePower(int index) {
			int ownKind = kind;
			// Kinds 14 and 15 are immune to power-ups. On them the call does nothing at all, and
			// the power mode is not reset either.
			if (ownKind != 14 && ownKind != 15) {
				int power = GameLogic.effectMode;
				if (power == 1) {
					GameLogic.soundPlayer.playWithRate(2, 1.0F, 0.6F);
					GameLogic.soundPlayer.playWithRate(2, 1.0F, 1.0F);
					GameLogic.soundPlayer.playWithRate(2, 1.0F, 1.2F);
					GameLogic.soundPlayer.playWithRate(10, 1.0F, 1.2F);
					Particle.spawn(30, GameLogic.sprites[40], this.posX, this.posY, 0.0F, -1);
					Particle.spawn(28, GameLogic.sprites[32], this.posX, this.posY, 0.0F, -1);
					Particle.spawn(29, GameLogic.sprites[31], this.posX, this.posY, 0.0F, -1);
					act(index, false);
					GameLogic.bonusCount--;
					Actor.boardChanged = true;
				} else if (power == 2) {
					Particle.spawn(30, GameLogic.sprites[40], this.posX, this.posY, 0.0F, -1);
					GameLogic.vibrate(15);
					GameLogic.soundPlayer.play(5);
					new Actor(-1, 7, 0, this.posX, this.posY, Tile.boardLeft, this.posY);
					new Actor(-1, 7, 0, this.posX, this.posY, Tile.maxX, this.posY);
					new Actor(-1, 7, 0, this.posX, this.posY, this.posX, Tile.boardTop);
					new Actor(-1, 7, 0, this.posX, this.posY, this.posX, Tile.maxY);
					new Actor(-1, 6, 0, this.posX, this.posY, 0.0F, 0.0F);
					// Removes every settled gem in this gem's row and column
					for (int i = 0; i < balls.size(); i++) {
						lineGem = balls.get(i);
						int otherKind = lineGem.kind;
						if (otherKind != 14 && otherKind != 15 && i != index && lineGem.animState == 0) {
							// Only gems resting on their column floor count, so falling gems are
							// not hit by the row and column blast.
							if (lineGem.posY > Tile.columnMinY[lineGem.column] - 0.01F) {
								float tolerance = Tile.cellSize * 0.25F;
								// A gem is hit when either its x or its y lies within a quarter
								// cell of this gem's, which selects the whole row and the whole
								// column.
								if ((lineGem.posX > this.posX - tolerance && lineGem.posX < tolerance + this.posX)
										|| (lineGem.posY > this.posY - tolerance
												&& lineGem.posY < tolerance + this.posY)) {
									lineGem.act(i, false);
								}
							}
						}
					}
					act(index, false);
					shakeStrength = 8.0F;
					GameLogic.blueGems--;
					Actor.boardChanged = true;
				} else if (power == 3) {
					Particle.spawn(30, GameLogic.sprites[40], this.posX, this.posY, 0.0F, -1);
					GameLogic.vibrate(15);
					GameLogic.soundPlayer.play(7);
					GameLogic.soundPlayer.play(7);
					int targetColor = ownKind;
					int special;
					// Special gems (7-9) pass their own kind on to every gem of their color
					if (targetColor > 6 && targetColor < 10) {
						special = targetColor;
						targetColor = this.color;
					} else {
						// Kinds above 9 have no color of their own, so a random color from 0 to
						// Tile.maxColor becomes the target.
						if (targetColor > 9) {
							targetColor = MathUtil.randomInt(0, Tile.maxColor + 1);
							if (targetColor > Tile.maxColor) {
								targetColor = 0;
							}
						}
						special = -1;
					}
					float originX = this.posX;
					float originY = this.posY;
					new Actor(index, 9, 0, originX, originY, 0.0F, 0.0F);
					new Actor(index, 10, 0, originX, originY, 0.0F, 0.0F);
					int alternate = 0;
					for (int i = 0; i < balls.size(); i++) {
						if (i != index) {
							matchGem = balls.get(i);
							int otherKind = matchGem.kind;
							if (otherKind != 14 && otherKind != 15 && matchGem.animState == 0) {
								int otherState = matchGem.state;
								// Gems in states 0-3 and 7 can be converted; gems in any other
								// state are left alone.
								if (otherState == 0 || otherState == 1 || otherState == 2 || otherState == 3
										|| otherState == 7) {
									int matchKind = matchGem.kind;
									if ((matchKind == targetColor
											|| matchKind > 6 && matchKind < 10 && matchGem.color == targetColor)
											&& matchGem.posY > Tile.columnMinY[matchGem.column] - Tile.cellSize * 0.25F) {
										new Actor(i, 8, 0, originX, originY, matchGem.posX, matchGem.posY);
										new Actor(i, 9, 0, matchGem.posX, matchGem.posY, 0.0F, 0.0F);
										new Actor(i, 10, 0, matchGem.posX, matchGem.posY, 0.0F, 0.0F);
										if (special == 7) {
											matchGem.setShape(7, matchGem.kind);
											matchGem.scale = matchGem.baseSize * 0.25F;
											matchGem.transform.setScale(matchGem.scale, matchGem.scale, 1.0F);
											matchGem.transform.setPosition(matchGem.posX, matchGem.posY);
										} else if (special == 8 || special == 9) {
											// Striped kinds 8 and 9 are handed out in turn, so the
											// converted gems alternate between the two.
											matchGem.setShape(alternate + 8, matchGem.kind);
											matchGem.scale = matchGem.baseSize * 0.25F;
											matchGem.transform.setScale(matchGem.scale, matchGem.scale, 1.0F);
											matchGem.transform.setPosition(matchGem.posX, matchGem.posY);
											alternate = 1 - alternate;
										}
										matchGem.animState = 1;
										if (special > -1) {
											// Converted special gems get a random delay of 25-45,
											// which spreads out their removals. Plain gems are all
											// removed together after 25.
											matchGem.animTime = MathUtil.randomFloat(0.0F, 20.0F) + 25.0F;
										} else {
											matchGem.animTime = 25.0F;
										}
									}
								}
							}
						}
					}
					state = 0;
					animState = 1;
					animTime = 25.0F;
					partner = -1;
					moveSteps = 0;
					fallSteps = 0;
					bounce = 0;
					matchGroup = -1;
					matchLength = 0;
					removeTimer = 0.0F;
					GameLogic.boostThreeUses--;
					// The color bomb clears boardChanged, while the other powers set it.
					Actor.boardChanged = false;
				}
				// Every power, including an unknown value, ends by saving and refreshing the
				// booster panels, and resetting the power mode and the selected button.
				GameFileStore.saveGameData(MyGLSurfaceView.appContext);
				GameLogic.updatePowerupPanels(-1);
				GameLogic.setSelectedPowerUp(0);
				GameLogic.selectTool(-1);
			}
		}
		/** Shows (mode 1) or hides the level hint and dims the gems that are not part of it. */
		public static void setLevelDisplay(int mode) {
			if (mode == 1) {
				MeshBuffer mesh;
				Material texture;
				// The panel texture depends on whether any hints remain: texture 1 if some are
				// left, texture 0 if none.
				if (GameLogic.hintCount > 0) {
					mesh = GameLogic.levelPanel.sprite.buffers.get(0);
					texture = GameLogic.buttons2[1];
				} else {
					mesh = GameLogic.levelPanel.sprite.buffers.get(0);
					texture = GameLogic.buttons2[0];
				}
				mesh.material = texture;
				GameLogic.levelPanel.setState(1, 0);
				// The hint text keys are built from the level number, e.g. "hintline0_level"
				// followed by 5.
				GameLogic.tutorialLine1.setTextWithFont(
						Widget.getStringByName(new StringBuilder("hintline0_level").append(Tile.currentLevel).toString()), -1);
				GameLogic.tutorialLine2.setTextWithFont(
						Widget.getStringByName(new StringBuilder("hintline1_level").append(Tile.currentLevel).toString()), -1);
				GameLogic.tutorialPanel.setState(1, 0);
				GameLogic.tutorialLine1.setState(1, 0);
				GameLogic.tutorialLine2.setState(1, 0);
				hintMode = true;
				// Hints block the board only in tutorial mode.
				hintBlocking = Tile.lockBoard;
				// With the batch model, the whole batch is dimmed at once. Without it, each gem is
				// dimmed on its own, and hinted or highlighted gems stay untinted.
				if (batchSprite != null) {
					batchSprite.setTint(1, -10066330);
				} else {
					for (int i = 0; i < balls.size(); i++) {
						current = balls.get(i);
						if (!current.hinted && !current.highlighted) {
							current.transform.setTint(1, -10066330);
						} else {
							current.transform.tintEnabled = 0;
						}
					}
				}
			} else {
				GameLogic.levelPanel.setState(0, 0);
				GameLogic.tutorialPanel.setState(0, 0);
				GameLogic.tutorialLine1.setState(0, 0);
				GameLogic.tutorialLine2.setState(0, 0);
				hintMode = false;
				hintBlocking = false;
				if (batchSprite != null) {
					batchSprite.tintEnabled = 0;
				} else {
					for (int i = 0; i < balls.size(); i++) {
						current = balls.get(i);
						current.transform.tintEnabled = 0;
					}
				}
			}
		}
		public static float setDragDistance(float value) {
			Ball.dragDistance = value;
			return value;
		}
		public static int lookupKind(float x, float y) {
			return kindAt(x, y);
		}
		public static int setSelectedIndex(int index) {
			selectedIndex = index;
			return index;
		}
		public static int colorOf(Ball ball) {
			return ball.color;
		}
		public static void spawnGem(float x, float y, int kind, int variant, boolean hinted, boolean highlighted) {
			selectBallAt(x, y, kind, variant, hinted, highlighted);
		}
		public static int nextId;
		public static Ball current2;
		// Cleared with the other gem references when the board is torn down (Tile.clearAll).
		public static Tile currentTile;
		public int kind2;
		public static boolean active = true;
		public static boolean cleared = false;
		public static boolean alive = true;
		public float ceilingY;
		public static Ball candidateCell;
		public static int hitIndex = -1;
		public int dropFlag = 0;
		public int bounceFrames = 0;
		public int bonusPoints = 0;
		public int nextType;
		public float effectTimer;
		public static float bonusTimer = 0f;
		/*
		 * Finds the lowest free position in this ball's column, ignoring the
		 * ball at the given index
		 */
		public final float landingLimit(int skip) {
			float limit = Tile.columnMaxY[column];
			for (int i = 0; i < balls.size(); i++) {
				current2 = balls.get(i);
				// current2 is a shared static, so it holds the last ball scanned after this
				// returns, and calls on other balls overwrite it.
				if (i != skip) {
					Ball other = current2;
					if (other.column == column) {
						// Only balls below, or less than a quarter cell above, this ball can bound
						// its landing spot.
						if (other.posY > posY - Tile.cellSize / 4f) {
							if (other.state != 7) {
								// A resting ball leaves room one cell above itself; a state 7 ball
								// counts from ceilingY instead of posY.
								float slot = current2.posY - Tile.cellSize;
								if (slot < limit) {
									limit = slot;
									// Step up a cell at a time until the slot is touching per
									// Tile.isTouched or reaches the column's columnMinY bound.
									while (limit > Tile.columnMinY[current2.column]
											&& !Tile.isTouched(current2.posX,
													limit)) {
										limit -= Tile.cellSize;
									}
								}
							} else if (current2.state == 7) {
								if (current2.ceilingY - Tile.cellSize < limit) {
									limit = current2.ceilingY - Tile.cellSize;
									while (limit > Tile.columnMinY[current2.column]
											&& !Tile.isTouched(current2.posX,
													limit)) {
										limit -= Tile.cellSize;
									}
								}
							}
						}
					}
				}
			}
			return limit;
		}
		/**
		 * Like landingLimit but scans from the end, uses a half-cell window, and with full set
		 * counts every ball in the column, including state 7, without stepping up.
		 */
		public final float findFloorGap(int skip, boolean full) {
			float limit = Tile.columnMaxY[column];
			for (int i = balls.size() - 1; i > -1; i--) {
				current2 = balls.get(i);
				if (skip != i) {
					if (current2.state != 7 || (full && current2.state == 7)) { 
						Ball other = current2;
						if (other.column == column) {
							if (full || current2.posY > posY - Tile.cellSize * 0.5f) {
								float limit2 = current2.posY - Tile.cellSize;
								if (limit2 < limit) {
									limit = current2.posY - Tile.cellSize;
									if(!full) {
										while (limit > Tile.columnMinY[current2.column]
												&& !Tile.isTouched(current2.posX,
														limit)) {
											limit -= Tile.cellSize;
										}
									}
								}
							}
						}
					}
				}
			}
			return limit;
		}
		/*
		 * Assigns a new kind and resets the sprite frame
		 */
		public final void setShape(int kind, int val) {
			int previousKind = this.kind;
			// A kind of -1 picks a random kind from 0 to Tile.maxColor, as with randomInt's
			// exclusive upper bound.
			if (kind == -1) {
				kind = MathUtil.randomInt(0, Tile.maxColor + 1);
			} else if (kind == nextType) {
				nextType = -1;
			}
			this.kind = kind;
			MeshBuffer mb = transform.buffers.get(0);
			mb.material = frames[kind];
			// Kinds 7 to 9 use a 3-frame strip; a val outside 0..6 gets a random color.
			if (kind > 6 && kind < 10) {
				color = val < 0 || val > 6 ? MathUtil
						.randomInt(0, Tile.maxColor) : val;
				transform.setUvFrame(color, 3);
			} else if (kind == 12 || kind == 13 || kind == 14 || kind == 15
					|| kind == 16 || kind == 17 || kind == 19) {
				color = -1;
				transform.setUvFrame(0, 1);
			} else {
				color = -1;
				transform.setUvFrame(frame, 4);
			}
			// Per-ball effect counters are cleared so a reused ball starts its new kind fresh.
			dropFlag = 0;
			bounceFrames = 0;
			bonusPoints = 0;
			kind2 = -1;
			effectTimer = 0.0F;
			updateScale();
		}
		/*
		 * Updates the vertices array to redraw the frame
		 */
		public final void updateVertices() {
			// A negative kind is moved to layer 1 and adds nothing to the batch.
			if (this.kind < 0) {
				this.transform.layer = 1;
				return;
			}
			this.transform.layer = 0;
			MeshBuffer src = this.transform.buffers.get(0);
			MeshBuffer dst = GameLogic.Ball.batchSprite.buffers.get(this.kind);
			// One quad is two triangles and four vertices, appended at the batch buffer's current
			// vertexCount; the caller must reset the counts each frame.
			dst.triangleCount += 2;
			for (int j = 0; j < 4; j++) {
				// State 5 draws at landedX/landedY rather than the live position.
				if (this.state == 5) {
					dst.vertices[(dst.vertexCount * 3)] = (this.landedX + src.vertices[(j * 3)] * this.transform.scaleX);
					// Y is negated because board y grows downward while mesh y grows upward.
					dst.vertices[(dst.vertexCount * 3 + 1)] = (-this.landedY + src.vertices[(j * 3 + 1)]
							* this.transform.scaleY);
				} else {
					dst.vertices[(dst.vertexCount * 3)] = (this.posX + src.vertices[(j * 3)] * this.transform.scaleX);
					dst.vertices[(dst.vertexCount * 3 + 1)] = (-this.posY + src.vertices[(j * 3 + 1)]
							* this.transform.scaleY);
				}
				dst.uvs[(dst.vertexCount * 2)] = src.uvs[(j * 2)];
				dst.uvs[(dst.vertexCount * 2 + 1)] = src.uvs[(j * 2 + 1)];
				dst.vertexCount += 1;
			}
		}
        public static boolean moving;
        public static int hintCount;
        public static boolean slimeCanSpread;
        public int animState;
        public float baseSize;
        public int frameCount;
        public int flashFrames;
        public float alphaLevel;
        // Looks at the four neighbouring cells and reacts on the current ball.
        public final void checkNeighbours() {
            // Balls of kinds 11, 12, 13, 16 and 17 skip the neighbour check entirely. Every other
            // kind looks at its four neighbours in the order left, right, up, down.
            if (this.kind != 11 && this.kind != 12 && this.kind != 13 &&
                    this.kind != 16 && this.kind != 17) {

                // The four blocks below are identical except for the probed position, and each one
                // acts on candidateCell, the neighbour kindAt found, rather than on this ball. Their effects add up: if two
                // neighbours match, the second block runs its branch again on top of the first.
                // Change all four together or the directions will react differently.
                int neighbourKind;
                // The neighbour is probed one full cell away from this ball's centre. With a
                // cellSize of 64 the left probe is at posX - 64 and the same posY.
                neighbourKind = kindAt(this.posX - Tile.cellSize, this.posY);
                // A neighbour of kind 11 or 12 starts the animation with animTime 1.0 and also
                // clears slimeCanSpread. A neighbour of kind 16 or 19 starts the same animation but
                // leaves slimeCanSpread unchanged.
                if (neighbourKind == 11 || neighbourKind == 12) {
                    candidateCell.animState = 1;
                    candidateCell.animTime = 1.0f;
                    slimeCanSpread = false;
                } else if (neighbourKind == 13) {
                    GameLogic.soundPlayer.play(14);
                    // The four sprites sit a quarter cell off the centre on each axis. With a
                    // cellSize of 64 they land 16 units away from posX and posY.
                    Particle.spawn(18,GameLogic.sprites[20], candidateCell.posX - Tile.cellSize*0.25f, candidateCell.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[20], candidateCell.posX + Tile.cellSize*0.25f, candidateCell.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[21], candidateCell.posX - Tile.cellSize*0.25f, candidateCell.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[21], candidateCell.posX + Tile.cellSize*0.25f, candidateCell.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(1,GameLogic.sprites[9], candidateCell.posX, candidateCell.posY, 0.0f, -1);
                    candidateCell.setShape(12, candidateCell.color);
                    candidateCell.flashFrames = 1;
                    // alphaLevel restarts at 30 whenever this branch runs, even if an earlier
                    // neighbour already set it.
                    candidateCell.alphaLevel = 30.0f;
                } else if (neighbourKind == 16 || neighbourKind == 19) {
                    candidateCell.animState = 1;
                    candidateCell.animTime = 1.0f;
                }

                neighbourKind = kindAt(this.posX + Tile.cellSize, this.posY);
                if (neighbourKind == 11 || neighbourKind == 12) {
                    candidateCell.animState = 1;
                    candidateCell.animTime = 1.0f;
                    slimeCanSpread = false;
                } else if (neighbourKind == 13) {
                    GameLogic.soundPlayer.play(14);
                    Particle.spawn(18,GameLogic.sprites[20], candidateCell.posX - Tile.cellSize*0.25f, candidateCell.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[20], candidateCell.posX + Tile.cellSize*0.25f, candidateCell.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[21], candidateCell.posX - Tile.cellSize*0.25f, candidateCell.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[21], candidateCell.posX + Tile.cellSize*0.25f, candidateCell.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(1,GameLogic.sprites[9], candidateCell.posX, candidateCell.posY, 0.0f, -1);
                    candidateCell.setShape(12, candidateCell.color);
                    candidateCell.flashFrames = 1;
                    candidateCell.alphaLevel = 30.0f;
                } else if (neighbourKind == 16 || neighbourKind == 19) {
                    candidateCell.animState = 1;
                    candidateCell.animTime = 1.0f;
                }

                neighbourKind = kindAt(this.posX, this.posY - Tile.cellSize);
                if (neighbourKind == 11 || neighbourKind == 12) {
                    candidateCell.animState = 1;
                    candidateCell.animTime = 1.0f;
                    slimeCanSpread = false;
                } else if (neighbourKind == 13) {
                    GameLogic.soundPlayer.play(14);
                    Particle.spawn(18,GameLogic.sprites[20], candidateCell.posX - Tile.cellSize*0.25f, candidateCell.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[20], candidateCell.posX + Tile.cellSize*0.25f, candidateCell.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[21], candidateCell.posX - Tile.cellSize*0.25f, candidateCell.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[21], candidateCell.posX + Tile.cellSize*0.25f, candidateCell.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(1,GameLogic.sprites[9], candidateCell.posX, candidateCell.posY, 0.0f, -1);
                    candidateCell.setShape(12, candidateCell.color);
                    candidateCell.flashFrames = 1;
                    candidateCell.alphaLevel = 30.0f;
                } else if (neighbourKind == 16 || neighbourKind == 19) {
                    candidateCell.animState = 1;
                    candidateCell.animTime = 1.0f;
                }

                neighbourKind = kindAt(this.posX, this.posY + Tile.cellSize);
                if (neighbourKind == 11 || neighbourKind == 12) {
                    candidateCell.animState = 1;
                    candidateCell.animTime = 1.0f;
                    slimeCanSpread = false;
                } else if (neighbourKind == 13) {
                    GameLogic.soundPlayer.play(14);
                    Particle.spawn(18,GameLogic.sprites[20], candidateCell.posX - Tile.cellSize*0.25f, candidateCell.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[20], candidateCell.posX + Tile.cellSize*0.25f, candidateCell.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[21], candidateCell.posX - Tile.cellSize*0.25f, candidateCell.posY + Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(18,GameLogic.sprites[21], candidateCell.posX + Tile.cellSize*0.25f, candidateCell.posY - Tile.cellSize*0.25f, 0.0f,-1);
                    Particle.spawn(1,GameLogic.sprites[9], candidateCell.posX, candidateCell.posY, 0.0f, -1);
                    candidateCell.setShape(12, candidateCell.color);
                    candidateCell.flashFrames = 1;
                    candidateCell.alphaLevel = 30.0f;
                } else if (neighbourKind == 16 || neighbourKind == 19) {
                    candidateCell.animState = 1;
                    candidateCell.animTime = 1.0f;
                }
            }
        }
        /**
         * Sets baseSize as a fraction of cellSize chosen by kind, then applies it as a uniform x/y
         * scale at the ball's position. Kinds 8 and 9 use 0.9. Kind 11 uses 1.1, so it draws
         * larger than its cell. Kinds 12, 13 and 17 use 1.0. Kinds 16 and 19 use 0.925. Every
         * other kind uses 0.84. With a cellSize of 80 the default size is 67.2.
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
            // touchSize (the tap box used by update) follows cellSize regardless of kind.
            this.touchSize = Tile.cellSize;
            this.scale = this.baseSize;
            // scale mirrors baseSize, so x and y always get the same scale and z stays at 1.
            this.transform.setScale(this.scale, this.scale,1.0f);
            // transform must already be assigned before this runs, because it is dereferenced
            // without a check.
            this.transform.setPosition(this.posX, this.posY);
        }
        static {
            Ball.hintCount = 0;
            Ball.slimeCanSpread = false;
        }
        public static boolean lastDrop;
        public static float ballSize;
        public static int matchCount;
        public static float clearTimer;
        public static Ball anchorCell;
        public static int hitColor = -1;
        public static int hitSlot = -1;
        public static boolean exploded = false;
        public static boolean allowInput = true;
        public int dropSteps;
        /**
         * Resolves a special swap; combo selects the effect (0 to 5), and any other value does
         * nothing. Expects current and current2 set and self to be the index of current in balls.
         * Each branch decrements two Tile counters, marks the board dirty and adds its score
         * before clearing neighbours.
         */
        public static void resolveCombo(int self, int combo) {

            int i;
            if (combo == 0) {

                Tile.pow89Goal--;
                Tile.pow89Goal--;

                dirty = true;

                addScore(25);

                soundPlayer.play(5);

                new Actor(-1, 7, 0, current.posX, current.posY, Tile.maxX, current.posY);
                new Actor(-1, 7, 0, current.posX, current.posY, Tile.boardLeft, current.posY);
                new Actor(-1, 7, 0, current.posX, current.posY, current.posX, Tile.boardTop);
                new Actor(-1, 7, 0, current.posX, current.posY, current.posX, Tile.maxY);
                new Actor(-1, 6, 0, current.posX, current.posY, 0.0f, 0.0f);

                // Moves color into kind and sets color to -1 on both pieces, so later checks that read
                // color > -1 no longer treat them as carrying a second type.
                current2.kind = current2.color;
                current2.color = -1;
                current.kind = current.color;
                current.color = -1;

                for (i = 0; i < balls.size(); i++) {
                    anchorCell = balls.get(i);

                    // Only settled pieces are hit: not the trigger itself, not still dropping
                    // (dropSteps 0), and at or below their column's resting height less 0.01 of
                    // float slack.
                    if (i != self && anchorCell.dropSteps == 0) {
                        int anchorKind = anchorCell.kind;
                        // Kinds 14, 15 and their negatives are excluded from the cross clear.
                        if (anchorKind != 14 && anchorKind != 15 && anchorKind != -14 && anchorKind != -15
                                && anchorCell.posY > Tile.columnMinY[anchorCell.column] - 0.01f) {
                            // Same column or same row
                            if ((anchorCell.posX > current.posX - Tile.cellSize * 0.5f && anchorCell.posX < Tile.cellSize * 0.5f + current.posX)
                                    || (anchorCell.posY > current.posY - Tile.cellSize * 0.5f && anchorCell.posY < Tile.cellSize * 0.5f + current.posY)) {
                                anchorCell.act(i, false);
                            }
                        }
                    }
                }

                // The trigger is acted on last, after its neighbours, so its own removal cannot
                // shift the indices the loop above used.
                current.act(self, false);
                current.state = 7;
                // Only branch 3 compares before raising bonusTimer, keeping it at no less than 12;
                // the others assign it directly.
                bonusTimer = 8.0f;
            } else {
                if (combo == 1) {
                    Tile.pow7Goal--;
                    Tile.pow7Goal--;
                    dirty = true;

                    addScore(50);

                    soundPlayer.playWithRate(2, 1.0f, 0.6f);
                    soundPlayer.playWithRate(2, 1.0f, 0.8f);

                    Particle.spawn(8, sprites[8], current.posX, current.posY, 0.0f, -1);
                    Particle.spawn(9, sprites[9], current.posX, current.posY, 0.0f, -1);

                    current2.kind = current2.color;
                    current2.color = -1;
                    current.kind = current.color;
                    current.color = -1;
                    bonusTimer = 15.0f;

                    for (i = 0; i < balls.size(); i++) {
                        anchorCell = balls.get(i);

                        int anchorKind = anchorCell.kind;
                        if (anchorKind != 14 && anchorKind != 15 && anchorKind != -14 && anchorKind != -15
                                && i != self && anchorCell.dropSteps == 0
                                && anchorCell.posY > Tile.columnMinY[anchorCell.column] - 0.01f) {
                            // Square area test: a 2.5-cell half-width covers a 5x5 block centred
                            // on the trigger.
                            if (anchorCell.posX > current.posX - Tile.cellSize * 2.5f && anchorCell.posX < Tile.cellSize * 2.5f + current.posX
                                    && anchorCell.posY > current.posY - Tile.cellSize * 2.5f && anchorCell.posY < Tile.cellSize * 2.5f + current.posY) {
                                // Kind 7 inside the block is not cleared; it gets animState 1 with
                                // animTime 10 instead.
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
                        // Input is switched off while every settled piece on the board is cleared,
                        // then switched back on.
                        allowInput = false;

                        for (i = 0; i < balls.size(); i++) {
                            anchorCell = balls.get(i);
                            if (anchorCell.posY > Tile.columnMinY[anchorCell.column] - 0.01f) {
                                // Kind 10 is rewritten to 6 before it is acted on, and spawns its
                                // own actor at its position.
                                if (anchorCell.kind == 10) {
                                    anchorCell.kind = 6;
                                    new Actor(-1, 10, 0, anchorCell.posX, anchorCell.posY, 0.0f, 0.0f);
                                }
                                // Unlike the other branches, this loop also acts on self and on
                                // pieces still dropping or of kinds 14/15.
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

                            soundPlayer.play(6);

                            new Actor(-1, 11, 0, current.posX, current.posY, Tile.maxX, current.posY);
                            // Each actor is followed by tintLast with a colour, which tints
                            // the actor just created; the lines come in pairs running both ways
                            // along a row or column.
                            Actor.tintLast(0xffff0000);
                            new Actor(-1, 11, 0, current.posX, current.posY, Tile.boardLeft, current.posY);
                            Actor.tintLast(0xffff0000);
                            new Actor(-1, 11, 0, current.posX, current.posY - Tile.cellSize, Tile.maxX, current.posY - Tile.cellSize);
                            Actor.tintLast(0xff00ff00);
                            new Actor(-1, 11, 0, current.posX, current.posY - Tile.cellSize, Tile.boardLeft, current.posY - Tile.cellSize);
                            Actor.tintLast(0xff00ff00);
                            new Actor(-1, 11, 0, current.posX, current.posY + Tile.cellSize, Tile.maxX, current.posY + Tile.cellSize);
                            Actor.tintLast(0xff0000ff);
                            new Actor(-1, 11, 0, current.posX, current.posY + Tile.cellSize, Tile.boardLeft, current.posY + Tile.cellSize);
                            Actor.tintLast(0xff0000ff);
                            new Actor(-1, 11, 0, current.posX, current.posY, current.posX, Tile.boardTop);
                            Actor.tintLast(0xffff00cc);
                            new Actor(-1, 11, 0, current.posX, current.posY, current.posX, Tile.maxY);
                            Actor.tintLast(0xffff00cc);
                            new Actor(-1, 11, 0, current.posX - Tile.cellSize, current.posY, current.posX - Tile.cellSize, Tile.boardTop);
                            Actor.tintLast(0xffffff00);
                            new Actor(-1, 11, 0, current.posX - Tile.cellSize, current.posY, current.posX - Tile.cellSize, Tile.maxY);
                            Actor.tintLast(0xffffff00);
                            new Actor(-1, 11, 0, current.posX + Tile.cellSize, current.posY, current.posX + Tile.cellSize, Tile.boardTop);
                            Actor.tintLast(0xff00ddff);
                            new Actor(-1, 11, 0, current.posX + Tile.cellSize, current.posY, current.posX + Tile.cellSize, Tile.maxY);
                            Actor.tintLast(0xff00ddff);
                            current2.kind = current2.color;
                            current2.color = -1;
                            current.kind = current.color;
                            current.color = -1;

                            allowInput = false;

                            for (i = 0; i < balls.size(); i++) {
                                anchorCell = balls.get(i);
                                if (i != self && anchorCell.dropSteps == 0
                                        && anchorCell.posY > Tile.columnMinY[anchorCell.column] - 0.01f) {
                                    // Band of 1.5 cells each side, so three columns and three rows
                                    // through the trigger are cleared.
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

                                // Both shape-spread branches need current2's index; friendSlot
                                // stays -1 if current2 is not in balls, and balls.get(-1) then
                                // throws.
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

                                int somethingCount = 0;
                                for (i = 0; i < balls.size(); i++) {
                                    anchorCell = balls.get(i);
                                    if (i != self && i != friendSlot) {
                                        if (anchorCell.posY > Tile.columnMinY[anchorCell.column] - 0.01f && anchorCell.dropSteps == 0) {
                                            int anchorKind = anchorCell.kind;
                                            if (anchorKind == partnerColor) {
                                                // Alternates shapes 8 and 9 across matching pieces
                                                // through somethingCount toggling 0,1,0,...
                                                anchorCell.setShape(somethingCount + 8, anchorKind);
                                                // Starts the converted piece at a quarter of
                                                // baseSize so it visibly grows back.
                                                anchorCell.scale = anchorCell.baseSize * 0.25f;
                                                anchorCell.transform.setScale(anchorCell.scale, anchorCell.scale, 1.0f);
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
                                                // Random delay of 20 to 50 staggers when the
                                                // converted pieces go off.
                                                anchorCell.animTime = MathUtil.randomFloat(0.0f, 30.0f) + 20.0f;
                                            } else if (anchorKind == 8 || anchorKind == 9) {
                                                if (anchorCell.color == partnerColor) {
                                                    anchorCell.act(i, false);
                                                }
                                            }
                                        }
                                    }
                                }

                                // The second argument true is passed only for the trigger in
                                // branches 4 and 5; its neighbours use false.
                                current.act(self, true);

                                // Re-read by index before acting, since act on current may have
                                // changed which entry current2 referred to.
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
                                            if (anchorCell.posY > Tile.columnMinY[anchorCell.column] - 0.01f && anchorCell.dropSteps == 0) {
                                                int anchorKind = anchorCell.kind;
                                                if (anchorKind == partnerColor) {
                                                    // Converts every matching piece to shape 7 with a 20
                                                    // to 40 random delay, instead of the alternating 8/9
                                                    // of branch 4.
                                                    anchorCell.setShape(7, anchorKind);
                                                    anchorCell.scale = anchorCell.baseSize * 0.25f;
                                                    anchorCell.transform.setScale(anchorCell.scale, anchorCell.scale, 1.0f);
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
                                    current.act(self, true);
                                    current2 = balls.get(friendSlot);
                                    // current2 is not cleared here; it gets a fixed delay of 20
                                    // like the converted pieces.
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
                if (candidateCell.state == 0
                        && candidateCell.posY > Tile.columnMinY[candidateCell.column] - 0.2f * Tile.cellSize) {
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
                        if (kind > 6 && kind < 10
                                && (color == candidateCell.kind || color == candidateCell.color && color > -1)) {
                            return true;
                        }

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

            // -1 is the "no piece" index and never counts as trapped.
            if (i == -1) {
                return false;
            }
            anchorCell = balls.get(i);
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
            // Counts the piece itself plus matching neighbours walking outward; a third in one
            // line returns true. For example, one match on the left and one on the right gives x =
            // 3.
            int x = 1;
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
            // Vertical count starts fresh, so two in a row plus two in a column do not add up.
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
            // Both hit fields are reset first so a miss leaves them at -1 rather than holding a
            // stale hit.
            hitColor = -1;
            hitSlot = -1;
            for (int i = 0; i < balls.size(); i++) {
                candidateCell = balls.get(i);
                // Unlike hasBallAt, this does not require the piece to be settled in its column,
                // only state 0; the first piece in list order wins.
                if (candidateCell.state == 0
                        && x > candidateCell.posX - Tile.cellSize * 0.25f && x < Tile.cellSize * 0.25f + candidateCell.posX
                        && y > candidateCell.posY - Tile.cellSize * 0.25f && y < Tile.cellSize * 0.25f + candidateCell.posY) {
                    hitSlot = i;
                    hitColor = candidateCell.color;
                    return candidateCell.kind;
                }
            }
            return -1;
        }
        public static int lastIndex;
        public static boolean dragging;
        public static int animFrame;
        public static int animTimer;
        public static boolean active2 = true;
        public static Ball candidate;
        // Turns the first idle colour ball that touches a cell of kind 11 into kind 11.
        public static void spreadSlime() {
            // slimeCanSpread is cleared on every call even when no ball is converted.
            slimeCanSpread = false;
            for (int i = 0; i < balls.size(); i++) {
                current = balls.get(i);
                // Only idle balls with a colour kind (0 to 6) can be converted.
                if (current.state != 0 || current.kind >= 7) continue;
                if (kindAt(current.posX - Tile.cellSize, current.posY) != 11
                        && kindAt(current.posX + Tile.cellSize, current.posY) != 11
                        && kindAt(current.posX, current.posY - Tile.cellSize) != 11
                        && kindAt(current.posX, current.posY + Tile.cellSize) != 11) {
                    continue;
                }
                Tile.slimeCount++;
                GameLogic.dirty = true;
                GameLogic.soundPlayer.play(15);
                current.setShape(11, -1);
                current.scale = current.baseSize * 0.2F;
                current.transform.setScale(current.scale, current.scale, 1.0F);
                current.transform.setPosition(current.posX, current.posY);
                // candidateCell is whatever the last call to kindAt or selectBallAt left
                // there; it is rescaled to 0.9 of its base size.
                candidateCell.scale = current.baseSize * 0.9F;
                candidateCell.transform.setScale(candidateCell.scale, candidateCell.scale, 1.0F);
                candidateCell.transform.setPosition(candidateCell.posX, candidateCell.posY);
                // At most one ball is converted per call.
                return;
            }
        }
        public static synchronized void selectBallAt(float x, float y, int kind, int nextKind, boolean hinted, boolean highlighted) {
            for (int i = 0; i < balls.size(); i++) {
                candidateCell = balls.get(i);
                if (candidateCell.state == 0) {
                    // A hit needs the point strictly within a quarter cell of the ball centre on
                    // both axes.
                    if (x > candidateCell.posX - Tile.cellSize * 0.25f && x < candidateCell.posX + Tile.cellSize * 0.25f) {
                        if (y > candidateCell.posY - Tile.cellSize * 0.25f && y < candidateCell.posY + Tile.cellSize * 0.25f) {
                            // Kinds above 6 keep the previous kind as the second shape argument
                            // unless hinted or highlighted, which pass 0; colour kinds pass -1.
                            if (kind > 6) {
                                if (hinted || highlighted) {
                                    candidateCell.setShape(kind, 0);
                                } else {
                                    candidateCell.setShape(kind, candidateCell.kind);
                                }
                                candidateCell.nextType = nextKind;
                            } else {
                                candidateCell.setShape(kind, -1);
                            }
                            candidateCell.hinted = hinted;
                            candidateCell.highlighted = highlighted;
                            return;
                        }
                    }
                }
            }
        }
        public static boolean setDragging(boolean b) { dragging = b; return b; }
        public static float getY(Ball ball) { return ball.posY; }
        public static boolean hasReadyMatch() {
            for (int i = 0; i < balls.size(); i++) {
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
            // hintType stays -1 and the hint position zero when no move is found.
            hintX = 0.0f;
            hintY = 0.0f;
            hintType = -1;
            for (int i = 0; i < balls.size(); i++) {
                candidate = balls.get(i);
                if (candidate.state >= 6) continue;
                // While a hint panel that does not block the board is shown, only the hinted balls
                // are probed.
                if (hintMode && !hintBlocking && !candidate.hinted) continue;
                for (int dir = 0; dir < 4; dir++) {
                    // Compute adjacent cell position
                    if (dir == 0) { // top
                        candidate.targetX = candidate.posX;
                        candidate.targetY = candidate.posY - Tile.cellSize;
                    } else if (dir == 1) { // bottom
                        candidate.targetX = candidate.posX;
                        candidate.targetY = candidate.posY + Tile.cellSize;
                    } else if (dir == 2) { // left
                        candidate.targetX = candidate.posX - Tile.cellSize;
                        candidate.targetY = candidate.posY;
                    } else { // right
                        candidate.targetX = candidate.posX + Tile.cellSize;
                        candidate.targetY = candidate.posY;
                    }
                    // The ball is marked -1 during the probe so hasMatch does not see it as idle;
                    // every path restores it to 0.
                    candidate.state = -1;
                    if (Tile.isTouched(candidate.targetX, candidate.targetY)) {
                    int found = kindAt(candidate.targetX, candidate.targetY);
                    // Cells holding kinds 11 to 17 or 19 block a move.
                    if (found != 11 && found != 12 && found != 13 && found != 14
                            && found != 15 && found != 16 && found != 17
                            && found != 19 && hasMatch(i, true)) {
                        // The ball is re-read because kindAt and hasMatch may reassign the
                        // shared candidate field.
                        candidate = balls.get(i);
                        candidate.state = 0;
                        hintX = candidate.posX;
                        hintY = candidate.posY;
                        // Only colour kinds 0 to 6 map into colorsA; other kinds give -1.
                        hintColor = (candidate.kind < 7) ? colorsA[candidate.kind] : -1;
                        hintType = dir;
                        return true;
                    }
                    }
                    candidate = balls.get(i);
                    candidate.state = 0;
                }
            }
            return false;
        }
        public static void prepareBatch() {
            // Assumes batchSprite holds at least 20 buffers; clearing counts hides every gem
            // without freeing buffers.
            for (int t = 0; t < 20; t++) {
                MeshBuffer b = batchSprite.buffers.get(t);
                b.vertexCount   = 0;
                b.triangleCount = 0;
            }
        }
        public static synchronized void resolveMatches() {
            int markCount = 0;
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
                // Balls still sitting more than a fifth of a cell above the bottom of their column
                // are treated as in flight and never start a match.
                if (anchorCell.posY <= Tile.columnMinY[anchorCell.column] - Tile.cellSize * 0.2f) continue;
                int kind = anchorCell.kind;
                int color = anchorCell.color;
                float fx = anchorCell.posX;
                float fy = anchorCell.posY;
                float tx = fx - Tile.cellSize;
                int rowRun = 1;
                // Each scan walks cell by cell while hasBallAt matches kind and color; it leaves the
                // matching ball in candidateCell, which is why candidateCell is marked inside the
                // loop rather than a local.
                while (hasBallAt(tx, fy, kind, color)) { candidateCell.bounceFrames = 1; tx -= Tile.cellSize; rowRun++; }
                tx = fx + Tile.cellSize;
                while (hasBallAt(tx, fy, kind, color)) { candidateCell.bounceFrames = 1; tx += Tile.cellSize; rowRun++; }
                float ty = fy - Tile.cellSize;
                int columnRun = 1;
                while (hasBallAt(fx, ty, kind, color)) { candidateCell.bonusPoints = 1; ty -= Tile.cellSize; columnRun++; }
                ty = fy + Tile.cellSize;
                while (hasBallAt(fx, ty, kind, color)) { candidateCell.bonusPoints = 1; ty += Tile.cellSize; columnRun++; }
                int bonusAllowed = 1;
                int j;
                for (j = 0; j < balls.size(); j++) {
                    candidateCell = balls.get(j);
                    if (candidateCell == anchorCell) continue;
                    // neighbours marked by the scans above join the match only if their line is long enough
                    if (candidateCell.bounceFrames == 1) {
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
                // The flag tested here is the static Ball.active, not a per-ball field, so
                // clearing it drops every bonus created in this pass, except a cross bonus (kind2
                // 7) when a marked neighbour already held a bonus.
                if (!active || (bonusAllowed == 0 && anchorCell.kind2 != 7)) {
                    anchorCell.kind2 = -1;
                }
                markCount++;
            }
            // A bonus created at the moved ball is handed over to it from another ball of the same kind.
            for (int i = 0; i < balls.size(); i++) {
                anchorCell = balls.get(i);
                // Only balls at swapFrom or swapTo qualify; the last kind-matching donor found
                // wins if several exist.
                if (anchorCell.dropFlag != 1 || (i != swapFrom && i != swapTo) || anchorCell.kind2 != -1) continue;
                for (int j = 0; j < balls.size(); j++) {
                    candidateCell = balls.get(j);
                    if (candidateCell == anchorCell) continue;
                    if (candidateCell.dropFlag != 1 || candidateCell.kind2 <= -1) continue;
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
                // swapFrom is checked first, so if swapFrom and swapTo are the same index only
                // fromBonusIndex is set.
                if (i == swapFrom) { fromBonusIndex = i; continue; }
                if (i == swapTo) { toBonusIndex = i; continue; }
            }
            for (int i = 0; i < balls.size(); i++) {
                anchorCell = balls.get(i);
                if (anchorCell.dropFlag != 1 || anchorCell.kind2 != -1) continue;
                // When both targets exist and share the kind, the swapTo target is applied
                // last and overrides the swapFrom target.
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
            // Both indices are consumed here; later passes rely on -1 meaning no pending moved
            // ball.
            swapFrom=-1; swapTo=-1;

            boolean fire = false;
            float pop_x=0, pop_y=0;
            for (int i = 0; i < balls.size(); i++) {
                anchorCell = balls.get(i);
                if (anchorCell.dropFlag != 1) continue;
                if (anchorCell.posY <= Tile.columnMinY[anchorCell.column] - Tile.cellSize * 0.2f) continue;
                if (anchorCell.kind2 == -1) {
                    // Balls with a target fly to it (state 5) only when some bonus was created
                    // this pass; otherwise they are removed where they stand through act.
                    if (bonusMade && anchorCell.dropTarget != -1) {
                        // flies to the bonus ball of its match
                        if      (anchorCell.kind == 0) { Tile.gem0Goal--;   GameLogic.dirty = true; }
                        else if (anchorCell.kind == 1) { Tile.gem1Goal--; GameLogic.dirty = true; }
                        else if (anchorCell.kind == 2) { Tile.gem2Goal--;    GameLogic.dirty = true; }
                        else if (anchorCell.kind == 7) { Tile.pow7Goal--; GameLogic.dirty = true; }
                        else if (anchorCell.kind == 8 || anchorCell.kind == 9) { Tile.pow89Goal--; GameLogic.dirty = true; }
                        else if (anchorCell.kind == 10) { Tile.pow10Goal--; GameLogic.dirty = true; }
                        // The first ball popped fixes the particle position used for the combo
                        // effect below.
                        if (!fire) { pop_x = anchorCell.posX; pop_y = anchorCell.posY; fire = true; }
                        candidateCell = balls.get(anchorCell.dropTarget);
                        anchorCell.targetX = candidateCell.posX;
                        anchorCell.targetY = candidateCell.posY;
                        anchorCell.landedX = anchorCell.posX;
                        anchorCell.landedY = anchorCell.posY;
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
                    // Kinds 0 to 2 are counted down here; kinds 7 to 10 are counted down in the
                    // branches that follow, together with their score.
                    if      (anchorCell.kind == 0) { Tile.gem0Goal--;   GameLogic.dirty = true; }
                    else if (anchorCell.kind == 1) { Tile.gem1Goal--; GameLogic.dirty = true; }
                    else if (anchorCell.kind == 2) { Tile.gem2Goal--;    GameLogic.dirty = true; }

                    if (!fire) { pop_x = anchorCell.posX; pop_y = anchorCell.posY; fire = true; }

                    if (anchorCell.kind == 7) {
                        Tile.pow7Goal--; GameLogic.dirty = true;
                        GameLogic.addScore(30);
                    } else if (anchorCell.kind == 8 || anchorCell.kind == 9) {
                        Tile.pow89Goal--; GameLogic.dirty = true;
                        GameLogic.addScore(15);
                        GameLogic.soundPlayer.play(4);
                        if (anchorCell.kind == 8) {
                            bonusTimer = 14.0f;
                            new Actor(i, 0, 0, anchorCell.posX, anchorCell.posY, anchorCell.posX, Tile.columnMinY[anchorCell.column]);
                            new Actor(i, 0, 0, anchorCell.posX, anchorCell.posY, anchorCell.posX, Tile.columnMaxY[anchorCell.column]);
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
                        Tile.pow10Goal--; GameLogic.dirty = true;
                        GameLogic.addScore(100);
                    }

                    // The ball becomes its bonus shape, keeping the old kind as second argument,
                    // and enters state 4 with a 2.5x pop scale.
                    anchorCell.setShape(anchorCell.kind2, anchorCell.kind);
                    anchorCell.state = 4;
                    anchorCell.landedX = anchorCell.posX;
                    anchorCell.landedY = anchorCell.posY;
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

            Tile.updateTiles();
            if (markCount > 0) {
                GameLogic.incrementCascadeDepth();
                // The combo sprite index is cascade depth minus one plus 32, so counts 3 to 8 use
                // sprites 34 to 39, inside the 43-slot array.
                if (fire && GameLogic.getCascadeDepth() > 2 && GameLogic.getCascadeDepth() < 9) {
                    Particle.spawn(27, GameLogic.sprites[GameLogic.getCascadeDepth() - 1 + 32], pop_x, pop_y, 0.0f, -1);
                    if (!GameLogic.isPanelOpen() && !GameLogic.isGameOver() && !GameLogic.isAnimating2()) {
                        if (alive) {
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
                // resetPositions returns at once while bonusTimer is positive, so a line bonus (14
                // or 10) delays the reset.
                resetPositions();
            }
        }
        public static void separateOverlaps(){
            for (int i = 0; i < balls.size(); i++) {
                anchorCell = balls.get(i);
                if (anchorCell.state != 0) continue;
                for (int j = 0; j < balls.size(); j++) {
                    candidateCell = balls.get(j);
                    if (candidateCell == anchorCell || candidateCell.state != 0) continue;
                    // Two idle balls overlap when their centres are closer than a quarter cell on
                    // both axes.
                    if (!((candidateCell.posX > anchorCell.posX-Tile.cellSize*0.25f && candidateCell.posX < anchorCell.posX+Tile.cellSize*0.25f)
                          && (candidateCell.posY > anchorCell.posY-Tile.cellSize*0.25f && candidateCell.posY < anchorCell.posY+Tile.cellSize*0.25f)))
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
            for (int t = 0; t < 20; t++) {
                MeshBuffer b = batchSprite.buffers.get(t);
                // Only buffers that hold triangles are uploaded, skipping gem textures no gem uses.
                if (b.triangleCount <= 0) continue;
                b.uploadVertices();
                b.uploadUvs();
            }
        }
        public static synchronized void resetPositions(){
            if (bonusTimer > 0) return;
            dragging = false;
            for (int i = 0; i < balls.size(); i++) {
                current = balls.get(i);
                current.dropTarget = -1;
                // States 4, 5 and 7 are balls already popping, flying or settled and keep their
                // current positions.
                if (current.state == 7 || current.state == 4 || current.state == 5) continue;
                current.state = 0;
                current.posX = current.landedX;
                current.posY = current.landedY;
                current.targetX = current.landedX;
                current.targetY = current.landedY;
            }
            for (int i = 0; i < balls.size(); i++) {
                current = balls.get(i);
                if (current.state != 0 || current.dropSteps != 0) continue;
                current.ceilingY = current.landingLimit(i);
                // fallSpeed is held at no less than 1.5% of a cell.
                if (current.fallSpeed < Tile.cellSize * 0.015f) current.fallSpeed = Tile.cellSize * 0.015f;
                // A ball is lifted to its landing limit only when both it and the limit lie more
                // than one cell above the column bottom and the limit is below it.
                if (current.posY < Tile.columnMinY[current.column] - Tile.cellSize && current.ceilingY < Tile.columnMinY[current.column] - Tile.cellSize
                        && current.posY < current.ceilingY) {
                    current.posY = current.ceilingY;
                }
                // Every idle ball with no pending drop steps is marked settled.
                current.state = 7;
            }
        }
		public static float hintX;
		public static float hintY;
		public static int hintType;
		public static int hintColor;
		public static boolean elastic;
		public static float hintTimer;
		public static int dropTicks;
		public static int chainScore;
		public static float pulseTimer;
		public static float landSoundCooldown;
		public static float dropTickTimer;
		public static boolean enabled = true;
		public static boolean roundEnded = true;
		public static boolean frozen;
		public static boolean dimmed;
		// Nothing sets it true: as true from the start, the first update of the session discarded
		// every other gem on the board.
		public static boolean fallen = false;
		public static Model templateModel;
		public static boolean blocked = false;
		public static int hintStep = 0;
		public static boolean toastVisible = false;
		public static float toastTimer = 0.0F;
		public static int swapCount = 0;
		public static boolean needsCheck = false;
		public static boolean idle = false;
		public float touchSize;
		public float fallSpeed;
		public int clearDelay = 0;
		public int groupId = -1;
		public float x;
		public float y;
		public float landedX;
		public float landedY;
		public boolean hinted;
		public boolean highlighted;
		public float physicsTimer;
		public float ttl;
		public float sparkTimer;
		/**
		 * Advances every ball by one tick, with the per-tick step in dragThreshold, then runs the
		 * board-wide phases. The flags busy, falling, unsettled and tapping collected in the loop
		 * gate the later phases, so matching, column drops, hints, swaps and launches only run
		 * once nothing is still moving.
		 */
		public static synchronized void update() {
			idle = false;
			if (fallen) {
				updateScales();
			}
			// Timers below 0 are clamped to -0.1, so they do not drift further negative. A check
			// of "<= 0" then fires as soon as the timer is due.
			if (bonusTimer > -1.0F) {
				bonusTimer -= GameLogic.dragThreshold;
			}
			if (dropTicks > 0) {
				dropTickTimer -= GameLogic.dragThreshold;
				if (dropTickTimer < 0.0F) {
					dropTicks--;
					dropTickTimer = 1.0F;
				}
			}
			landSoundCooldown -= GameLogic.dragThreshold;
			if (landSoundCooldown < -0.1F) {
				landSoundCooldown = -0.1F;
			}
			pulseTimer -= GameLogic.dragThreshold;
			if (pulseTimer < -0.1F) {
				pulseTimer = -0.1F;
			}
			int busy = 0;
			int falling = 0;
			int slimeCount = 0;
			int unsettled = 0;
			int tapping = 0;
			// The loop reads balls.size() on every pass, and several branches continue straight to
			// the next index after pop or discard. Any change to how those calls edit the list
			// would also shift which ball index i names.
			for (int i = 0; i < balls.size(); i++) {
				current = balls.get(i);
				if (current.kind == 11) {
					slimeCount++;
				}
				if (current.animState == 1) {
					current.animTime -= GameLogic.dragThreshold;
					if (current.animTime < 0.0F) {
						if (current.kind == 10) {
							current.act(i, true);
						} else {
							current.act(i, false);
						}
					}
				}
				if (current.flashFrames == 1) {
					current.alphaLevel -= GameLogic.dragThreshold;
					if (current.alphaLevel < 0.0F) {
						current.flashFrames = 0;
						current.alphaLevel = 0.0F;
					}
				}
				if (current.triggered == 1) {
					if (current.kind != 14 && current.kind != -14) {
						current.triggerTimer -= GameLogic.dragThreshold;
						if (current.triggerTimer < 0.0F) {
							current.triggered = 0;
							current.act(i, false);
						}
					} else {
						current.triggered = 0;
					}
				}
				// a resting ball touched by the active actor is popped
				if (current.kind != 14 && current.kind != 15 && current.kind != -14 && current.kind != -15
						&& current.animState == 0 && current.posY > Tile.columnMinY[current.column] - 0.01F
						&& Actor.isBlockedAt(current.posX, current.posY) && Actor.current.slot != i) {
					if (current.kind == 12 || current.kind == 13) {
						Actor.current.slot = i;
					}
					current.act(i, false);
				}
				// Tutorial boards animate only balls marked hinted or highlighted. Types 8 and 9 get
				// no idle animation.
				if ((current.kind <= 7 || current.kind >= 10) && (!hintMode || current.hinted || current.highlighted)) {
					if (current.kind == 7) {
						if (current.state == 0) {
							current.physicsTimer -= GameLogic.dragThreshold;
							if (current.physicsTimer < 0.0F) {
								Particle.spawn(4, GameLogic.sprites[5], current.posX, current.posY, 0.0F, -1);
								Particle.applyColor(colorsB[current.color], 1.0F, 1.0F);
								current.physicsTimer = 30.0F;
							}
						}
					} else if (current.kind == 10) {
						current.physicsTimer = 0.0F;
						current.ttl -= GameLogic.dragThreshold;
						if (current.ttl < 0.0F) {
							current.frame++;
							if (current.frame > 15) {
								current.frame = 0;
							}
							current.transform.setUvFrame(current.frame, 4);
							current.ttl = 1.0F;
						}
					} else if (current.kind == 11) {
						current.physicsTimer = 0.0F;
						current.ttl -= GameLogic.dragThreshold;
						if (current.ttl < 0.0F) {
							current.frame++;
							if (current.frame > 15) {
								current.frame = 0;
							}
							current.transform.setUvFrame(current.frame, 4);
							current.ttl = 1.0F;
						}
					} else if (current.kind != 12 && current.kind != 13 && current.kind != 14
							&& current.kind != 15 && current.kind != -15 && current.kind != 16
							&& current.kind != 19) {
						if (current.kind == 17) {
							current.physicsTimer -= GameLogic.dragThreshold;
							if (current.physicsTimer < 0.0F) {
								Particle.spawn(21, GameLogic.sprites[7], current.posX, current.posY, 0.0F, -1);
								current.physicsTimer = 20.0F;
							}
						} else if (current.physicsTimer > 0.01F) {
							current.physicsTimer -= GameLogic.dragThreshold;
							if (current.physicsTimer < 0.01F) {
								current.physicsTimer = 0.0F;
							}
						} else {
							current.physicsTimer = 0.0F;
							current.ttl -= GameLogic.dragThreshold;
							// Idle sparkle runs through a 16-frame sheet in rows of 4. After each
							// full loop it rests for 60 units, or 20 with a tutorial sparkle.
							if (current.ttl < 0.0F) {
								current.frame++;
								if (current.frame > 15) {
									if (hintMode && (current.hinted || current.highlighted)) {
										Particle.spawn(4, GameLogic.sprites[5], current.posX, current.posY, 0.0F, -1);
										Particle.applyColor(colorsB[0], 1.0F, 1.0F);
										current.physicsTimer = 20.0F;
									} else {
										current.physicsTimer = 60.0F;
									}
									current.frame = 0;
								}
								current.transform.setUvFrame(current.frame, 4);
								current.ttl = 1.0F;
							}
						}
					}
				}
				if (current.state == -1) {
					// ball picked by a tap
					if (GameLogic.frameCount < 1) {
						selectedIndex = -1;
						current.state = 0;
					} else if (current.kind == 17 && selectedIndex == i) {
						if (hintMode && current.hinted) {
							// Each level shows its tutorial hint only once, because the flag is
							// set to true at the end of this branch. The array index is
							// currentLevel minus 1, so levels are numbered from 1.
							if (!Board.hitFlags[Tile.currentLevel - 1] && GameLogic.hintLock < 1) {
								Actor.clearFor(i);
								GameLogic.tutorialLine1.setTextWithFont(Widget.getStringByName("hintline0_level" + Tile.currentLevel + "b"), -1);
								GameLogic.tutorialLine2.setTextWithFont(Widget.getStringByName("hintline1_level" + Tile.currentLevel + "b"), -1);
								GameLogic.tutorialLine1.setState(0, 1);
								GameLogic.tutorialLine1.setState(1, 0);
								GameLogic.tutorialLine2.setState(0, 1);
								GameLogic.tutorialLine2.setState(1, 0);
								GameLogic.freeLabel.posX = GameLogic.boosterButtonLeft.size * 0.5F + GameLogic.boosterButtonLeft.posX
										- GameLogic.freeLabel.size * 0.5F;
								GameLogic.freeLabel.posY = GameLogic.boardSpacing * 0.75F + GameLogic.boosterButtonLeft.posY;
								GameLogic.freeLabel.targetX = GameLogic.freeLabel.posX;
								GameLogic.freeLabel.targetY = GameLogic.freeLabel.posY;
								GameLogic.freeLabel.setState(1, 0);
								current.hinted = false;
								GameLogic.levelPanel.sprite.buffers.get(0).material = GameLogic.buttons2[1];
								GameLogic.activeHammer = 1;
								GameLogic.selectTool(-1);
								Board.hitFlags[Tile.currentLevel - 1] = true;
							} else {
								Actor.clearFor(i);
								GameLogic.activeHammer = 0;
								GameLogic.selectTool(-1);
								setLevelDisplay(0);
							}
						}
						selectedIndex = -1;
						GameLogic.frameCount--;
						current.act(i, false);
					} else if (GameLogic.toolCharges() > 0) {
						selectedIndex = -1;
						GameLogic.frameCount--;
						current.usePower(i);
					}
					tapping = 1;
				} else if (current.state == 0) {
					if (current.posY < Tile.columnMinY[current.column] - 0.01F) {
						unsettled = 1;
					}
					// A tap is only taken while a finger is down and no other ball is selected.
					// The hit test is a square of side touchSize centred on the ball, and the
					// bounds are strict, so a touch exactly on an edge misses.
					if (GameLogic.frameCount > 0 && selectedIndex == -1
							&& MyGLSurfaceView.touchX > current.posX - current.touchSize * 0.5F
							&& MyGLSurfaceView.touchX < current.touchSize * 0.5F + current.posX
							&& MyGLSurfaceView.touchY > current.posY - current.touchSize * 0.5F
							&& MyGLSurfaceView.touchY < current.touchSize * 0.5F + current.posY) {
						selectedIndex = i;
						current.state = -1;
						locked = true;
					}
					// The ball grows back by a tenth of its full scale per tick unit and is
					// clamped at baseSize. At dragThreshold 0.5 it reaches full size from zero
					// in 20 ticks.
					current.scale += current.baseSize * 0.1F * GameLogic.dragThreshold;
					if (current.scale > current.baseSize) {
						current.scale = current.baseSize;
					}
					current.transform.setScale(current.scale, current.scale, 1.0F);
					current.transform.setPosition(current.posX, current.posY);
				} else if (current.state == 1) {
					// swap move towards the target cell
					elastic = false;
					if (current.posX < current.targetX) {
						current.posX += Tile.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.posX > current.targetX) {
							current.posX = current.targetX;
						}
					} else if (current.posX > current.targetX) {
						current.posX -= Tile.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.posX < current.targetX) {
							current.posX = current.targetX;
						}
					}
					if (current.posY < current.targetY) {
						current.posY += Tile.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.posY > current.targetY) {
							current.posY = current.targetY;
						}
					} else if (current.posY > current.targetY) {
						current.posY -= Tile.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.posY < current.targetY) {
							current.posY = current.targetY;
						}
					}
					GameLogic.setSpeed(MathUtil.distance(current.posX, current.posY, current.targetX, current.targetY));
					// The move counts as finished once the remaining distance is under a tenth of
					// a cell. With a step of 0.2 cell times dragThreshold (0.1 cell at 0.5), the
					// last step may stop short, so the ball is snapped exactly onto its target.
					if (GameLogic.getRemainingTime() < Tile.cellSize * 0.1F) {
						slimeCanSpread = true;
						Tile.spreading = true;
						current.posX = current.targetX;
						current.posY = current.targetY;
						current.landedX = current.posX;
						current.landedY = current.posY;
						current.column = Tile.findColumnAt(current.posX);
						if (current.kind == 10) {
							current.scale = current.baseSize;
							current.transform.setScale(current.scale, current.scale, 1.0F);
							current.transform.setPosition(current.posX, current.posY);
							// For type 10, partner holds the index of the swap partner in balls
							// rather than a row. It is reset to -1 once it has been used, so the
							// partner pairing is handled only once.
							if (current.partner > -1) {
								current2 = balls.get(current.partner);
								current2.posX = current2.targetX;
								current2.posY = current2.targetY;
								current2.landedX = current2.posX;
								current2.landedY = current2.posY;
								current2.column = Tile.findColumnAt(current2.posX);
								current2.partner = -1;
								current2.state = 0;
								// The result depends on the partner's type. A partner below 7 just
								// pops this ball, while partners of type 7, 8/9 or 10 pass a
								// different combination code to resolveCombo.
								if (current2.kind < 7) {
									current.act(i, false);
									busy = 1;
									continue;
								}
								if (current2.kind == 7) {
									resolveCombo(i, 5);
									needsCheck = true;
									busy = 1;
									continue;
								}
								if (current2.kind == 8 || current2.kind == 9) {
									resolveCombo(i, 4);
									needsCheck = true;
									busy = 1;
									continue;
								}
								if (current2.kind == 10) {
									resolveCombo(i, 2);
									needsCheck = true;
									busy = 1;
									continue;
								}
							}
						} else if (current.kind == 7 && current.partner > -1) {
							// Only the ball at swapFrom resolves a special-on-special
							// combination. Its partner simply settles, so the combination fires
							// once rather than twice.
							if (i != swapFrom) {
								current.state = 0;
								needsCheck = true;
								busy = 1;
								continue;
							}
							current2 = balls.get(current.partner);
							current2.posX = current2.targetX;
							current2.posY = current2.targetY;
							current2.landedX = current2.posX;
							current2.landedY = current2.posY;
							current2.column = Tile.findColumnAt(current2.posX);
							current2.partner = -1;
							current.partner = -1;
							if (current2.kind == 7) {
								resolveCombo(i, 1);
								needsCheck = true;
								busy = 1;
								continue;
							}
							if (current2.kind == 8 || current2.kind == 9) {
								resolveCombo(i, 3);
								needsCheck = true;
								busy = 1;
								continue;
							}
							if (current2.kind == 10) {
								current.state = 0;
								needsCheck = true;
								busy = 1;
								continue;
							}
						} else if ((current.kind == 8 || current.kind == 9) && current.partner > -1) {
							if (i != swapFrom) {
								current.state = 0;
								needsCheck = true;
								busy = 1;
								continue;
							}
							current2 = balls.get(current.partner);
							current2.posX = current2.targetX;
							current2.posY = current2.targetY;
							current2.landedX = current2.posX;
							current2.landedY = current2.posY;
							current2.column = Tile.findColumnAt(current2.posX);
							current2.partner = -1;
							current.partner = -1;
							if (current2.kind == 8 || current2.kind == 9) {
								resolveCombo(i, 0);
								needsCheck = true;
								busy = 1;
								continue;
							}
							if (current2.kind == 7) {
								resolveCombo(i, 3);
								needsCheck = true;
								busy = 1;
								continue;
							}
							if (current2.kind == 10) {
								current.state = 0;
								needsCheck = true;
								busy = 1;
								continue;
							}
						} else {
							current.state = 0;
							needsCheck = true;
						}
					}
					current.scale = current.baseSize;
					current.transform.setScale(current.scale, current.scale, 1.0F);
					current.transform.setPosition(current.posX, current.posY);
					busy = 1;
				} else if (current.state == 2) {
					// failed swap: move out, then back (state 3)
					elastic = false;
					if (current.posX < current.targetX) {
						current.posX += Tile.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.posX > current.targetX) {
							current.posX = current.targetX;
						}
					} else if (current.posX > current.targetX) {
						current.posX -= Tile.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.posX < current.targetX) {
							current.posX = current.targetX;
						}
					}
					if (current.posY < current.targetY) {
						current.posY += Tile.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.posY > current.targetY) {
							current.posY = current.targetY;
						}
					} else if (current.posY > current.targetY) {
						current.posY -= Tile.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.posY < current.targetY) {
							current.posY = current.targetY;
						}
					}
					GameLogic.setSpeed(MathUtil.distance(current.posX, current.posY, current.targetX, current.targetY));
					if (GameLogic.getRemainingTime() < Tile.cellSize * 0.1F) {
						current.posX = current.targetX;
						current.posY = current.targetY;
						current.state = 3;
					}
					current.scale = current.baseSize;
					current.transform.setScale(current.scale, current.scale, 1.0F);
					current.transform.setPosition(current.posX, current.posY);
					busy = 1;
				} else if (current.state == 3) {
					elastic = false;
					if (current.posX < current.landedX) {
						current.posX += Tile.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.posX > current.landedX) {
							current.posX = current.landedX;
						}
					} else if (current.posX > current.landedX) {
						current.posX -= Tile.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.posX < current.landedX) {
							current.posX = current.landedX;
						}
					}
					if (current.posY < current.landedY) {
						current.posY += Tile.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.posY > current.landedY) {
							current.posY = current.landedY;
						}
					} else if (current.posY > current.landedY) {
						current.posY -= Tile.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.posY < current.landedY) {
							current.posY = current.landedY;
						}
					}
					GameLogic.setSpeed(MathUtil.distance(current.posX, current.posY, current.landedX, current.landedY));
					if (GameLogic.getRemainingTime() < Tile.cellSize * 0.1F) {
						current.posX = current.landedX;
						current.posY = current.landedY;
						current.state = 0;
					}
					current.scale = current.baseSize;
					current.transform.setScale(current.scale, current.scale, 1.0F);
					current.transform.setPosition(current.posX, current.posY);
					busy = 1;
				} else if (current.state == 4) {
					current.sparkTimer -= GameLogic.dragThreshold;
					if (current.sparkTimer < 0.0F) {
						Particle.spawn(5, GameLogic.sprites[6], current.posX, current.posY, 0.0F, -1);
						Particle.spawn(5, GameLogic.sprites[7], current.posX, current.posY, 0.0F, -1);
						current.sparkTimer = 2.0F;
					}
					// Shrinks by 0.14 of full scale per tick unit until it reaches baseSize.
					// This assumes the state was entered with scale above full size.
					current.scale -= current.baseSize * 0.14F * GameLogic.dragThreshold;
					if (current.scale <= current.baseSize) {
						current.scale = current.baseSize;
						current.state = 0;
					}
					current.transform.setScale(current.scale, current.scale, 1.0F);
					current.transform.setPosition(current.posX, current.posY);
					busy = 1;
				} else if (current.state == 5) {
					// flying from the landed position towards the target, then popped
					if (current.targetY < Tile.columnMinY[current.column] - 0.02F) {
						current.act(i, true);
					}
					current.sparkTimer -= GameLogic.dragThreshold;
					if (current.sparkTimer < 0.0F) {
						Particle.spawn(5, GameLogic.sprites[6], current.posX, current.posY, 0.0F, -1);
						Particle.spawn(5, GameLogic.sprites[7], current.posX, current.posY, 0.0F, -1);
						current.sparkTimer = 2.0F;
					}
					if (current.landedX < current.targetX) {
						current.landedX += Tile.cellSize * 0.265F * GameLogic.dragThreshold;
						if (current.landedX > current.targetX) {
							current.landedX = current.targetX;
						}
					} else if (current.landedX > current.targetX) {
						current.landedX -= Tile.cellSize * 0.265F * GameLogic.dragThreshold;
						if (current.landedX < current.targetX) {
							current.landedX = current.targetX;
						}
					}
					if (current.landedY < current.targetY) {
						current.landedY += Tile.cellSize * 0.265F * GameLogic.dragThreshold;
						if (current.landedY > current.targetY) {
							current.landedY = current.targetY;
						}
					} else if (current.landedY > current.targetY) {
						current.landedY -= Tile.cellSize * 0.265F * GameLogic.dragThreshold;
						if (current.landedY < current.targetY) {
							current.landedY = current.targetY;
						}
					}
					GameLogic.setSpeed(MathUtil.distance(current.landedX, current.landedY, current.targetX, current.targetY));
					if (GameLogic.getRemainingTime() < Tile.cellSize * 0.1F) {
						current.landedX = current.posX;
						current.landedY = current.posY;
						current.state = 0;
						current.transform.layer = 0;
						current.act(i, true);
					}
					current.scale = current.baseSize;
					current.transform.setScale(current.scale, current.scale, 1.0F);
					current.transform.setPosition(current.landedX, current.landedY);
					busy = 1;
				} else if (current.state == 7) {
					// falling
					elastic = false;
					// Speeds up by 0.06 cell per tick unit, up to half a cell. At dragThreshold
					// 0.5 the ball moves at most a quarter cell per tick, which keeps it from
					// jumping past its landing spot.
					current.fallSpeed += Tile.cellSize * 0.06F * GameLogic.dragThreshold;
					if (current.fallSpeed > Tile.cellSize * 0.5F) {
						current.fallSpeed = Tile.cellSize * 0.5F;
					}
					current.posY += current.fallSpeed * GameLogic.dragThreshold;
					if (current.posY > Tile.columnMinY[current.column] - Tile.cellSize) {
						current.scale += current.baseSize * 0.15F * GameLogic.dragThreshold;
						if (current.scale > current.baseSize) {
							current.scale = current.baseSize;
						}
						current.transform.setScale(current.scale, current.scale, 1.0F);
					}
					current.ceilingY = current.landingLimit(i);
					if (current.posY >= current.ceilingY) {
						if (current.posY > Tile.columnMinY[current.column] - 0.01F) {
							// The landing sound needs a fast impact, fewer than 20 recent drops,
							// and an expired cooldown of 0.7. dropTicks then drains by one per
							// time unit, which is set by dropTickTimer.
							if (current.fallSpeed > Tile.cellSize * 0.2F && dropTicks < 20 && landSoundCooldown <= 0.0F) {
								GameLogic.soundPlayer.play(0);
								dropTicks++;
								landSoundCooldown = 0.7F;
								dropTickTimer = 1.0F;
							}
							// Keeping 10% of the speed lets a ball landing on the floor settle
							// without stopping dead on the next fall.
							current.fallSpeed *= 0.1F;
						}
						current.posY = current.ceilingY;
						if (Tile.findFreeSpot(current.posX, current.posY)) {
							current.posX = Tile.freeX;
							current.posY = Tile.freeY;
						}
						current.landedX = current.posX;
						current.landedY = current.posY;
						current.targetX = current.posX;
						current.targetY = current.posY;
						current.state = 0;
						needsCheck = true;
						// A type 15 ball resting on a cell of kind 5 counts as a reached target.
						// It is set to -15 and hidden with zero scale, so it is neither counted
						// nor checked again.
						if (current.kind == 15 && Tile.findCellAt(current.posX, current.posY) == 5) {
							Tile.scarabCount--;
							GameLogic.dirty = true;
							GameLogic.soundPlayer.play(18);
							current.kind = -15;
							current.baseSize = 0.0F;
							current.scale = 0.0F;
							current.transform.setScale(current.scale, current.scale, 1.0F);
							current.transform.setPosition(current.posX, current.posY);
							new Actor(i, 13, 0, current.posX, current.posY, 0.0F, 0.0F);
						}
					} else if (current.posY < Tile.columnMinY[current.column] - Tile.cellSize
							&& current.ceilingY < Tile.columnMinY[current.column] - Tile.cellSize
							&& current.posY < current.ceilingY) {
						current.posY = current.ceilingY;
					}
					current.transform.setPosition(current.posX, current.posY);
					falling = 1;
				}
				// A ball below its column's visible floor is drawn on layer 1. While the fall is
				// finishing, such balls are discarded, except tutorial balls marked hinted or
				// highlighted, which are kept.
				if (current.posY > Tile.columnMinY[current.column] - Tile.cellSize
						&& current.kind != 14 && current.kind != -14) {
					if (fallen) {
						if (!hintMode || !current.hinted && !current.highlighted) {
							current.discard();
							continue;
						}
					}
					current.transform.layer = 1;
				} else {
					current.transform.layer = 0;
				}
			}
			// Matching waits until no ball is animating or falling, so a match is never judged on
			// positions that are still changing. Setting busy here keeps the later phases from
			// running in the same tick as the match check.
			if (busy == 0 && falling == 0 && needsCheck) {
				elastic = false;
				separateOverlaps();
				resolveMatches();
				needsCheck = false;
				busy = 1;
			}
			// Columns are only dropped when nothing else is busy. A ball resting above its column
			// floor counts as unsettled.
			if (busy == 0 && unsettled == 1) {
				resetPositions();
				busy = 1;
			}
			if (tapping == 0 && busy == 0 && falling == 0 && !GameLogic.isGameOver() && !GameLogic.isPanelOpen() && !hintBlocking) {
				hintTimer -= GameLogic.dragThreshold;
				if (hintTimer < 0.0F) {
					elastic = false;
					// When the hint timer runs out and no move is left, the board is reshuffled.
					// Otherwise a hint is shown at hintX/hintY, either because hints are enabled
					// or because this is the tutorial. The tutorial repeats hints sooner, every 45
					// units instead of 100.
					if (!hasPossibleMove()) {
						elastic = false;
						shuffle(true);
						busy = 1;
					} else if (GameLogic.multiplier == 1 || hintMode) {
						Particle.spawn(0, GameLogic.sprites[0], hintX, hintY, 0.0F, -1);
						Particle.spawn(3, GameLogic.sprites[0], hintX, hintY, 0.0F, -1);
						Particle.applyColor(hintColor, 1.0F, 1.0F);
						Particle.spawn(hintType + 10, GameLogic.sprites[hintType + 10], hintX, hintY, 0.0F, -1);
					}
					if (hintMode) {
						hintTimer = 45.0F;
					} else {
						hintTimer = 100.0F;
					}
				}
			}
			// Once the board is still and no finger is down, the selection, the swap lock and the
			// cascade count are reset for the next move.
			if (busy == 0 && falling == 0 && GameLogic.frameCount < 1) {
				selectedIndex = -1;
				elastic = true;
				swapPending = false;
				GameLogic.setCascadeDepth(0);
				chainScore = 0;
			}
			if (Tile.anyHit) {
				Tile.updateTiles();
			}
			// Level end, timer and goal checks only run while the actors and all balls are idle,
			// so a result is never reached in the middle of an animation.
			if (!Actor.alarm && !Actor.attackPhase && busy == 0 && falling == 0) {
				idle = true;
				Tile.busy = false;
				if (GameLogic.isLevelWon() || GameLogic.isGameOver()) {
					GameLogic.beginLevelTransition(0);
					roundEnded = true;
				}
				if (GameLogic.isTimeUp()) {
					GameLogic.stopTimer();
					GameLogic.setRunning(false);
				} else if (GameLogic.remainingGoals() < 1 && !GameLogic.isPanelOpen() && !GameLogic.isGameOver() && !GameLogic.isAnimating2()) {
					GameLogic.beginLevelTransition(0);
				}
			}
			if (slimeCount > 0 && slimeCanSpread && !Actor.alarm && busy == 0 && falling == 0) {
				spreadSlime();
			}
			if (Tile.redCount > 0 && Tile.spreading && !Actor.alarm && busy == 0 && falling == 0) {
				Tile.toggleDirection();
			}
			if (Tile.batCount > 0 && Actor.boardChanged && !GameLogic.isGameOver() && !GameLogic.isPanelOpen()
					&& !Actor.alarm && busy == 0 && falling == 0) {
				Actor.takeBatTurn();
			}
			if (fallen) {
				finishFall();
			}
			if (toastVisible) {
				toastTimer -= GameLogic.dragThreshold;
				if (toastTimer < 0.0F) {
					GameLogic.slidePanel.setState(0, 0);
					toastVisible = false;
				}
			}
		}
		// Refreshes the size of every ball after the board has been (re)built.
		public static void updateScales() {
			for (int i = 0; i < balls.size(); i++) {
				balls.get(i).updateScale();
			}
		}
		// Ends the pass that drops the balls lying below their column's floor (see update).
		public static void finishFall() {
			fallen = false;
		}
		// Takes a ball out of play: its sprite leaves the scene and it leaves the list.
		public final void discard() {
			SceneRenderer.removeSprite(transform);
			balls.remove(this);
		}
		// True while any ball is still falling (state 7); the result sequence waits for it.
		public static boolean hasFallingCell() {
			for (int i = 0; i < balls.size(); i++) {
				if (balls.get(i).state == 7) {
					return true;
				}
			}
			return false;
		}
		// Fade timer of the level-start bonus icon; reset with exploded (resetRound and others).
		public static float dimTimer;
        public static float touchX;
        public static float touchY;
        public static int moveCount;
        public static int zapSoundCount;
        public static int sparkSoundCount;
        public static boolean inputEnabled = true;
        public static boolean hintsEnabled = true;
        public static boolean spawnSpecialNext;
        public static Ball other;
        public static Ball neighbor;
        public static int fallingCount;
        public static final int[] baseColors = {-65536, -8960, -12255488, -16759553, -48128, -2293505, -3478044};
        public static int pickedIndex = -1;
        public static int cascadeCount = 0;
        public static boolean fullEffects = true;
        public static float shakeStrength = 0.0F;
        public int swapTarget;
        public int triggered;
        public float triggerTimer;
        public int swapDx = 0;
        public int swapDy = 0;
        public int swapStep = 0;
        public float lastX;
        public float lastY;
        public int layer;
        /**
         * Destroys the gem and releases it again above its column.
         * With quiet = true, the effects and the level goals' counts are skipped.
         */
        public final void act(int index, boolean quiet) {
            // A piece still more than one and a half cells above its column top has not entered
            // the board yet, so it only loses its chain mark and is neither destroyed nor counted.
            if (this.posY < Tile.columnMinY[column] - Tile.cellSize * 1.5F) {
                animState = 0;
                return;
            }
            // Outside quiet mode, locked pieces, types 14 and 15 and their negatives, and pieces
            // in state 4 or 5 cannot be destroyed; quiet mode skips all three checks.
            if (!quiet && flashFrames == 1) {
                return;
            }
            if (!quiet) {
                if (kind == 14 || kind == 15 || kind == -14 || kind == -15) {
                    return;
                }
            }
            if (!quiet) {
                if (state == 4 || state == 5) {
                    return;
                }
            }
            // Effects tied to this index are cleared for every type except 14, 15, their negatives
            // and 17.
            if (kind != 14 && kind != 15 && kind != -14 && kind != -15 && kind != 17) {
                Actor.clearFor(index);
            }
            if (kind == 11) {
                slimeCanSpread = false;
            }
            // Goal counters: types 0 to 2 count toward the red, yellow and green goals, and so do
            // types 7 to 10 whose color is 0 to 2, which also count toward their own special goal.
            // Type 7 counts as a bomb, 8 and 9 as rockets, 10 as lightning and 11 as stone.
            if (!quiet) {
                if (kind != 0 && (kind <= 6 || kind >= 11 || color != 0)) {
                    if (kind != 1 && (kind <= 6 || kind >= 11 || color != 1)) {
                        if (kind != 2 && (kind <= 6 || kind >= 11 || color != 2)) {
                            if (kind == 7) {
                                Tile.pow7Goal--;
                                GameLogic.dirty = true;
                            } else if (kind != 8 && kind != 9) {
                                if (kind == 10) {
                                    Tile.pow10Goal--;
                                    GameLogic.dirty = true;
                                } else if (kind == 11) {
                                    Tile.slimeCount--;
                                    GameLogic.dirty = true;
                                }
                            } else {
                                Tile.pow89Goal--;
                                GameLogic.dirty = true;
                            }
                        } else {
                            Tile.gem2Goal--;
                            GameLogic.dirty = true;
                            if (kind != 7) {
                                if (kind != 8 && kind != 9) {
                                    if (kind == 10) {
                                        Tile.pow10Goal--;
                                    }
                                } else {
                                    Tile.pow89Goal--;
                                }
                            } else {
                                Tile.pow7Goal--;
                            }
                        }
                    } else {
                        Tile.gem1Goal--;
                        GameLogic.dirty = true;
                        if (kind != 7) {
                            if (kind != 8 && kind != 9) {
                                if (kind == 10) {
                                    Tile.pow10Goal--;
                                }
                            } else {
                                Tile.pow89Goal--;
                            }
                        } else {
                            Tile.pow7Goal--;
                        }
                    }
                } else {
                    Tile.gem0Goal--;
                    GameLogic.dirty = true;
                    if (kind != 7) {
                        if (kind != 8 && kind != 9) {
                            if (kind == 10) {
                                Tile.pow10Goal--;
                            }
                        } else {
                            Tile.pow89Goal--;
                        }
                    } else {
                        Tile.pow7Goal--;
                    }
                }
            }
            // Set before any early return below, so every non-quiet destroy that gets this far
            // resets the idle timer.
            hintTimer = 100.0F;
            int respawnMode;
            int points;
            if (!quiet) {
                // Type 13 is not removed. It turns into type 12 of the same color and is locked
                // for 30 ticks, and no points are added.
                if (kind == 13) {
                    GameLogic.soundPlayer.play(14);
                    Particle.spawn(18, GameLogic.sprites[20],
                            this.posX - Tile.cellSize * 0.25F, this.posY - Tile.cellSize * 0.25F, 0.0F, -1);
                    Particle.spawn(18, GameLogic.sprites[20], Tile.cellSize * 0.25F + this.posX,
                            Tile.cellSize * 0.25F + this.posY, 0.0F, -1);
                    Particle.spawn(18, GameLogic.sprites[21], this.posX - Tile.cellSize * 0.25F,
                            Tile.cellSize * 0.25F + this.posY, 0.0F, -1);
                    Particle.spawn(18, GameLogic.sprites[21],
                            Tile.cellSize * 0.25F + this.posX, this.posY - Tile.cellSize * 0.25F, 0.0F, -1);
                    Particle.spawn(1, GameLogic.sprites[9], this.posX, this.posY, 0.0F, -1);
                    setShape(12, color);
                    flashFrames = 1;
                    alphaLevel = 30.0F;
                    return;
                }
                // Type 19 likewise turns into type 16 with no color, locked for 30 ticks, with no
                // respawn and no score.
                if (kind == 19) {
                    // The shared counter stops this sound after three plays until something else
                    // resets it.
                    if (zapSoundCount < 3) {
                        GameLogic.soundPlayer.play(10);
                        zapSoundCount++;
                    }
                    Particle.spawn(20, GameLogic.sprites[29],
                            this.posX - Tile.cellSize * 0.25F, this.posY - Tile.cellSize * 0.25F, 0.0F, -1);
                    Particle.spawn(20, GameLogic.sprites[29], this.posX + Tile.cellSize * 0.25F,
                            this.posY + Tile.cellSize * 0.25F, 0.0F, -1);
                    if (fullEffects) {
                        Particle.spawn(20, GameLogic.sprites[29], this.posX - Tile.cellSize * 0.25F,
                                this.posY + Tile.cellSize * 0.25F, 0.0F, -1);
                        Particle.spawn(20, GameLogic.sprites[29],
                                Tile.cellSize * 0.25F + this.posX, this.posY - Tile.cellSize * 0.25F, 0.0F, -1);
                    }
                    setShape(16, -1);
                    flashFrames = 1;
                    alphaLevel = 30.0F;
                    return;
                }
                checkNeighbours();
                int cleared;
                // Types 11, 16 and 19 leave the cell under them as it is, so cleared stays 0 for
                // them.
                if (kind != 11 && kind != 16 && kind != 19) {
                    cleared = Tile.tapCell(this.posX, this.posY);
                    if (Tile.batCount > 0) {
                        Actor.killAt(this.posX, this.posY);
                    }
                } else {
                    cleared = 0;
                }
                if (kind != 11 && kind != 12 && kind != 17) {
                    Particle.spawn(0, GameLogic.sprites[0], this.posX, this.posY, 0.0F, -1);
                    Particle.spawn(1, GameLogic.sprites[1], this.posX, this.posY, 0.0F, -1);
                }
                // Types 0 to 6 are ordinary colored pieces. Everything from 7 up picks its own
                // sound, effects, respawn mode and points below.
                if (kind >= 7) {
                    if (kind == 7) {
                        GameLogic.soundPlayer.play(2);
                        GameLogic.soundPlayer.play(2);
                        Particle.spawn(6, GameLogic.sprites[8], this.posX, this.posY, 0.0F, -1);
                        Particle.spawn(7, GameLogic.sprites[9], this.posX, this.posY, 0.0F, -1);
                        respawnMode = 0;
                        points = 15;
                    } else if (kind != 11) {
                        if (kind == 12) {
                            if (sparkSoundCount < 3) {
                                GameLogic.soundPlayer.play(12);
                                sparkSoundCount++;
                            }
                            Particle.spawn(19, GameLogic.sprites[22],
                                    this.posX - Tile.cellSize * 0.25F, this.posY - Tile.cellSize * 0.25F, 0.0F, -1);
                            Particle.spawn(19, GameLogic.sprites[23], Tile.cellSize * 0.25F + this.posX,
                                    Tile.cellSize * 0.25F + this.posY, 0.0F, -1);
                            Particle.spawn(19, GameLogic.sprites[24], this.posX - Tile.cellSize * 0.25F,
                                    Tile.cellSize * 0.25F + this.posY, 0.0F, -1);
                            if (fullEffects) {
                                Particle.spawn(19, GameLogic.sprites[23],
                                        Tile.cellSize * 0.25F + this.posX, this.posY - Tile.cellSize * 0.25F, 0.0F, -1);
                                Particle.spawn(19, GameLogic.sprites[22], this.posX, this.posY, 0.0F, -1);
                            }
                            // Respawn mode 1 keeps the piece where it is and does not lift it
                            // above the column, unlike mode 0.
                            respawnMode = 1;
                            points = 10;
                        } else {
                            if (kind == 16) {
                                if (zapSoundCount < 3) {
                                    GameLogic.soundPlayer.play(10);
                                    zapSoundCount++;
                                }
                                Particle.spawn(20, GameLogic.sprites[29],
                                        this.posX - Tile.cellSize * 0.25F, this.posY - Tile.cellSize * 0.25F, 0.0F, -1);
                                Particle.spawn(20, GameLogic.sprites[29], this.posX + Tile.cellSize * 0.25F,
                                        this.posY + Tile.cellSize * 0.25F, 0.0F, -1);
                                if (fullEffects) {
                                    Particle.spawn(20, GameLogic.sprites[29], this.posX - Tile.cellSize * 0.25F,
                                            this.posY + Tile.cellSize * 0.25F, 0.0F, -1);
                                    Particle.spawn(20, GameLogic.sprites[29],
                                            Tile.cellSize * 0.25F + this.posX, this.posY - Tile.cellSize * 0.25F, 0.0F, -1);
                                }
                            } else if (kind == 17) {
                                // Levels are numbered from 1, so the booster slot is level - 1.
                                // The count is kept from going below zero.
                                Board.timers[Tile.currentLevel - 1]--;
                                if (Board.timers[Tile.currentLevel - 1] < 0) {
                                    Board.timers[Tile.currentLevel - 1] = 0;
                                }
                                Particle.spawn(18, GameLogic.sprites[30], this.posX, this.posY, 0.0F, -1);
                                Particle.spawn(18, GameLogic.sprites[30], this.posX, this.posY, 0.0F, -1);
                                Particle.spawn(0, GameLogic.sprites[14], this.posX, this.posY, 0.0F, -1);
                                GameLogic.soundPlayer.play(22);
                                // Spawns between 8 and 20 shard effects. Only the first three play
                                // a sound, to avoid stacking many copies.
                                int shardCount = MathUtil.randomInt(8, 20);
                                for (int shard = 0; shard < shardCount; shard++) {
                                    if (shard < 3) {
                                        GameLogic.soundPlayer.play(20);
                                    }
                                    new Actor(index, 14, 0, this.posX, this.posY, 0.0F, 0.0F);
                                }
                                // Only raises the shake and never lowers a stronger shake that is
                                // already running.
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
                            Particle.spawn(17, GameLogic.sprites[19], this.posX, this.posY, 0.0F, -1);
                            Particle.spawn(17, GameLogic.sprites[19], this.posX, this.posY, 0.0F, -1);
                            Particle.spawn(17, GameLogic.sprites[19], this.posX, this.posY, 0.0F, -1);
                        }
                        respawnMode = 0;
                        points = 15;
                    }
                } else {
                    // Pop sound throttle: after a play, the next one waits until pulseTimer drops
                    // below zero again. The pitch is about 0.925 to 0.975 plus a small random
                    // offset.
                    if (pulseTimer < 0.0F) {
                        SoundPlayer player = GameLogic.soundPlayer;
                        float pitch = MathUtil.randomFloat(0.925F, 0.975F);
                        player.playWithRate(1, 1.0F, MathUtil.randomFloat(0.0F, 1.0F) * 0.05F + pitch);
                        pulseTimer = 0.2F;
                    }
                    if (fullEffects) {
                        Particle.spawn(2, GameLogic.sprites[2], this.posX, this.posY, 0.0F, -1);
                        // Indexing lightColors by type relies on types 0 to 6 here, matching the
                        // seven entries.
                        Particle.applyColor(lightColors[kind], 1.0F, 1.0F);
                        // The extra burst sprites are shown only when the cell clear returned a
                        // value outside 1 to 3.
                        if (cleared < 1 || cleared > 3) {
                            Particle.spawn(2, GameLogic.sprites[3], this.posX, this.posY, 0.0F, -1);
                            Particle.applyColor(lightColors[kind], 1.0F, 1.0F);
                            Particle.spawn(2, GameLogic.sprites[4], this.posX, this.posY, 0.0F, -1);
                            Particle.applyColor(lightColors[kind], 1.0F, 1.0F);
                        }
                    }
                    points = 10;
                    respawnMode = 0;
                }
                // Type 8 fires beams to the top and bottom of its own column; type 9 below fires
                // them to leftX and rightX on its row.
                if (kind == 8) {
                    GameLogic.soundPlayer.play(4);
                    shakeStrength = 14.0F;
                    new Actor(index, 0, 0, this.posX, this.posY, this.posX, Tile.columnMinY[column]);
                    new Actor(index, 0, 0, this.posX, this.posY, this.posX, Tile.columnMaxY[column]);
                    new Actor(index, 1, 0, this.posX, this.posY, 0.0F, 0.0F);
                    new Actor(index, 1, 1, this.posX, this.posY, 0.0F, 0.0F);
                    points = 15;
                } else if (kind != 9) {
                    if (kind == 7) {
                        GameLogic.vibrate();
                        shakeStrength = 12.0F;
                        // Marked as -7 before the loop so that other blasts, and this one if it
                        // reaches itself again, skip this piece instead of looping back.
                        kind = -7;
                        // The blast hits the gems within 1.25 cells
                        for (int j = 0; j < balls.size(); j++) {
                            if (j != index) {
                                neighbor = balls.get(j);
                                Ball near = neighbor;
                                if (near.kind != 14 && near.kind != 15 && near.kind != -14 && near.kind != -15
                                        && near.kind != -7 && near.animState == 0) {
                                    float cell = Tile.cellSize;
                                    if (near.posX > this.posX - 1.25F * cell && near.posX < 1.25F * cell + this.posX
                                            && near.posY > this.posY - 1.25F * cell && near.posY < cell * 1.25F + this.posY) {
                                        // A neighbouring bomb is not destroyed at once. It is
                                        // armed with a 10 tick timer, so bomb chains go off one
                                        // after another and not by deep recursion.
                                        if (near.kind != 7) {
                                            near.act(j, false);
                                        } else {
                                            near.triggered = 1;
                                            near.triggerTimer = 10.0F;
                                        }
                                    }
                                }
                            }
                        }
                        points = 20;
                    } else if (kind == 10) {
                        GameLogic.soundPlayer.play(7);
                        GameLogic.soundPlayer.play(7);
                        GameLogic.vibrate();
                        int targetColor;
                        // With no linked piece a random color 0 to Tile.maxColor is chosen. Otherwise
                        // the linked piece's type is used, and if that type is not a plain color a
                        // random color is chosen.
                        if (this.partner == -1) {
                            targetColor = MathUtil.randomInt(0, Tile.maxColor + 1);
                            if (targetColor > Tile.maxColor) {
                                targetColor = 0;
                            }
                        } else {
                            other = balls.get(this.partner);
                            targetColor = other.kind;
                            int limit = Tile.maxColor;
                            if (targetColor > limit) {
                                limit++;
                                targetColor = MathUtil.randomInt(0, limit);
                                if (targetColor > Tile.maxColor) {
                                    targetColor = 0;
                                }
                            }
                        }
                        float fromX = this.posX;
                        float fromY = this.posY;
                        new Actor(index, 9, 0, fromX, fromY, 0.0F, 0.0F);
                        new Actor(index, 10, 0, fromX, fromY, 0.0F, 0.0F);
                        GameLogic.resetAttempts(0);
                        // Lightning strikes every gem of the chosen colour; with none, the next colour is tried
                        int found = 0;
                        // Tries at most four colors, moving to the next color and wrapping to 0
                        // after Tile.maxColor, until at least one piece is hit.
                        while (found == 0 && GameLogic.attempts() < 4) {
                            for (int j = 0; j < balls.size(); j++) {
                                if (j != index) {
                                    other = balls.get(j);
                                    if (other.kind != 14 && other.kind != 15 && other.kind != -14 && other.kind != -15
                                            && other.animState == 0) {
                                        int otherState = other.state;
                                        // Only pieces in states 0 to 3 or 7 that have mostly
                                        // entered the board, less than a quarter cell above the
                                        // column top, can be struck. Each struck piece links the
                                        // bolt effect onward from the previous one.
                                        if (otherState == 0 || otherState == 1 || otherState == 2 || otherState == 3
                                                || otherState == 7) {
                                            if ((other.kind == targetColor
                                                    || other.kind > 6 && other.kind < 10 && other.color == targetColor)
                                                    && other.posY > Tile.columnMinY[other.column] - Tile.cellSize * 0.25F) {
                                                new Actor(j, 8, 0, fromX, fromY, other.posX, other.posY);
                                                fromX = other.posX;
                                                fromY = other.posY;
                                                new Actor(j, 9, 0, fromX, fromY, 0.0F, 0.0F);
                                                new Actor(j, 10, 0, fromX, fromY, 0.0F, 0.0F);
                                                // Struck pieces are only marked here with a 25 tick
                                                // timer; they are destroyed later, not inside this
                                                // loop.
                                                other.animState = 1;
                                                other.animTime = 25.0F;
                                                found = 1;
                                            }
                                        }
                                    }
                                }
                            }
                            GameLogic.nextAttempt();
                            targetColor++;
                            if (targetColor > Tile.maxColor) {
                                targetColor = 0;
                            }
                        }
                        // Lightning does not respawn. The piece stays in place as a chain-hit
                        // piece, its swap and trigger data are cleared, and it scores 25 by
                        // itself.
                        state = 0;
                        animState = 1;
                        animTime = 25.0F;
                        this.partner = -1;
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
                    new Actor(index, 0, 0, this.posX, this.posY, GameLogic.leftX, this.posY);
                    new Actor(index, 0, 0, this.posX, this.posY, GameLogic.rightX, this.posY);
                    new Actor(index, 1, 2, this.posX, this.posY, 0.0F, 0.0F);
                    new Actor(index, 1, 3, this.posX, this.posY, 0.0F, 0.0F);
                    points = 15;
                }
            } else {
                respawnMode = 0;
                points = 10;
            }
            this.partner = -1;
            swapDx = 0;
            swapDy = 0;
            swapStep = 0;
            swapTarget = -1;
            frame = 0;
            // A queued nextType takes priority. With none queued, a pending special request turns
            // the respawn into type 17 once; otherwise the kind is left for setShape(-1) to choose.
            if (this.nextType == -1) {
                if (spawnSpecialNext) {
                    setShape(17, -1);
                    spawnSpecialNext = false;
                } else {
                    setShape(-1, -1);
                }
            } else {
                if (this.nextType == 17) {
                    GameLogic.soundPlayer.play(19);
                }
                setShape(this.nextType, -1);
            }
            if (respawnMode == 0) {
                // Mode 0 restarts the piece one cell above its column and reserves a spawn row for
                // its stack position. The start height is capped at spawnLimitY so stacked spawns
                // do not overlap.
                this.posY = Tile.columnMinY[column] - Tile.cellSize;
                GameLogic.reserveSpawnRow(findFloorGap(index, true));
                if (this.posY > GameLogic.spawnLimitY()) {
                    this.posY = GameLogic.spawnLimitY();
                }
                fallSpeed = Tile.cellSize * 0.02F;
                this.scale = this.baseSize * 0.4F;
                flashFrames = 0;
                state = 7;
            } else {
                fallSpeed = Tile.cellSize * 0.02F;
                this.scale = this.baseSize * 0.5F;
                state = 7;
                // A piece in respawn mode 1 that is not locked and has a type below 11 is locked
                // for 20 ticks.
                if (kind < 11 && flashFrames == 0) {
                    flashFrames = 1;
                    alphaLevel = 20.0F;
                }
            }
            // The start and last positions are reset to the new spot so the interpolation does not
            // slide in from where the piece was destroyed.
            landedX = this.posX;
            landedY = this.posY;
            lastX = landedX;
            lastY = landedY;
            float size = this.scale;
            transform.setScale(size, size, 1.0F);
            transform.setPosition(this.posX, this.posY);
            // The landing target is recomputed after posY changes, because it depends on the new
            // position and type.
            ceilingY = landingLimit(index);
            triggered = 0;
            triggerTimer = 0.0F;
            animState = 0;
            animTime = 0.0F;
            // A type 14 item created by a mode 1 respawn is collected at once: the item goal
            // drops, the piece becomes -14 with no color, and it cannot be destroyed again.
            if (respawnMode == 1 && kind == 14) {
                Tile.ankhCount--;
                GameLogic.dirty = true;
                new Actor(index, 12, 0, this.posX, this.posY, 0.0F, 0.0F);
                kind = -14;
                color = -1;
                this.nextType = -1;
            }
            // Points are added only at the end, after the respawn; paths that return early either
            // score nothing or add their own score.
            GameLogic.addScore(points);
        }
    }
	public static int idleFrames;
	public static Model backgroundModel;
	public static float fadeAlpha;
	public static int attempts;
	public static long lastFrameTime;
	public static float volume = 0.5F;
	public static double maxSpeed = 15.5;
	public static Sprite titleSprite;
	public static double elapsedSeconds;
	public static int highScore;
	public static Sprite panelSprite;
	public static Sprite hintSprite;
	public static Sprite shuffleSprite;
	public static Sprite bombSprite;
	public static boolean rated = false;
	public static String priceHuge = "0.00";
	public static int currentLevel = 1;
	public static int maxLevel = 1;
	public static float margin = 20.0F;
	public static boolean dialogOpen = false;
	public static float screenRatio;
	public static int rows;
	public static int ammo;
	public static int maxSize;
	public static Model scoreSprite;
	public static int shotCount;
	public static int phase = 1;
    public static int screenWidth;
    public static int screenHeight;
    public static float scrollOffset;
    public static int selectedLevel;
    public static String levelName;
    public static Model panelModel;
    public static int turnCount = 0;
    public static float timeBar = 30.0F;
    public static float buttonScale = 0.5F;

    public static Texture ballMesh;
    public static Texture boardMesh;
    public static Texture frameMesh;
    public static Texture shadowMesh;
    public static Texture glowMesh;
    public static Texture arrowMesh;
    public static double time;
    public static Texture cursorMesh;
    public static Texture panelMesh;
    public static Texture buttonMesh;
    public static Texture iconMesh;
    public static Texture starMesh;
    public static Texture coinMesh;
    public static Texture gemMesh;
    public static Texture bombMesh;
    public static Texture rockMesh;
    public static Texture iceMesh;
    public static Texture fireMesh;
    public static Texture sparkMesh;
    public static Texture smokeMesh;
    public static Texture trailMesh;
    public static Texture digitMesh;
    public static Texture fontMesh;
    public static Texture logoMesh;
    public static String scoreFormat = "0.00";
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
        public static boolean boardReady;
        public static boolean highlightOn;
        public static boolean boardDirty;
        public static Tile current;
        public static Tile previous;
        public static float cellSize;
        public static float offsetX;
        public static float offsetY;
        public static float boardLeft;
        public static float boardTop;
        public static float boardWidth;
        public static int boardHeight;
        public static int boardRows;
        public static ArrayList<Tile> tiles;
        public static int columns;
        public static int currentLevel;
        public static int stepIndex;
        public static int[] kinds;
        public static int slimeCount;
        public static boolean swapping;
        public static boolean paused;
        public Model baseTile;
        public Model cornerTile;
        public Model extraCornerTile;
        public float centerX;
        public float centerY;
        public int column;
        public int state;
        public boolean isLocked;
        public boolean hidden;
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
         * Building a Tile registers it in the shared static tiles list, so every constructed tile
         * stays reachable through Tile.tiles. materialIndex must be 0, 1 or 2, because buttons
         * has three slots.
         */
        public Tile(int materialIndex, int column, int row, float centerX, float centerY, float scale, int kind, int state, int variant, boolean hidden, boolean locked) {
            this.originX = scale;
            this.centerX = centerX;
            this.centerY = centerY;
            this.column = column;
            this.gridRow = row;
            this.gemKind = kind;
            this.state = state;
            this.gemVariant = variant;
            isLocked = locked;
            this.hidden = hidden;
            // This only ever sets boardReady to true. Once any tile with a positive layer state
            // exists, the flag stays true until other code clears it.
            if (state > 0) {
                boardReady = true;
            }
            this.baseTile = Model.createSprite(GameLogic.tilesTex, null);
            // Only the first part of the tile mesh gets the chosen material.
            this.baseTile.buffers.get(0).material = GameLogic.buttons[materialIndex];
            this.baseTile.setUvFrame(0, 3);
            Model sprite = this.baseTile;
            sprite.scaleX = scale;
            sprite.scaleY = scale;
            // Scale is uniform in x and y, taken from the scale argument, while z is fixed at 1.
            sprite.scaleZ = 1.0F;
            sprite.setPosition(centerX, centerY);
            this.baseTile.layer = 1;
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
            // Registration happens last, so the list only receives a tile whose sprite and flags
            // are fully set up.
            tiles.add(this);
        }
        static {
            Tile.columnMinY = new float[9];
            Tile.columnMaxY = new float[9];
            // The list is created in the static initializer, so it already exists before the first
            // constructor call adds to it.
            Tile.tiles = new ArrayList<Tile>();
            Tile.columns = 8;
            // currentLevel and maxColor start at -1, and stepIndex starts at 0.
            Tile.currentLevel = -1;
            Tile.maxColor = -1;
            Tile.stepIndex = 0;
            Tile.kinds = new int[2];
            Tile.freezePhysics = false;
            Tile.lockBoard = false;
            Tile.dragging = false;
            Tile.slimeCount = 0;
            Tile.swapping = false;
            Tile.paused = false;
        }
    public static int tileCount;
    public static Model cursorModel;
    public static float maxY;
    public static boolean levelComplete;
    public static boolean levelFailed;
    public static boolean gameOver;
    public static Tile currentTile;
    public static Tile otherTile;
    public static float gridSize;
    public static int baseMoveCount;
    public static int targetScore;
    public static float[] columnMinY = new float[9];
    public static float[] columnMaxY = new float[9];
    public static int maxColor = -1;
    public static boolean freezePhysics = false;
    public static boolean lockBoard = false;
    public static boolean dragging = false;
    public static boolean firstPlaceable = false;
    public static boolean lastPlaceable = false;
    public int gridRow;
    public int gemKind;
    public int gemVariant;
    public boolean hasUp;
    public boolean hasDown;
    public boolean hasLeft;
    public boolean hasRight;
    public boolean hasUpLeft;
    public boolean hasUpRight;
    public boolean hasDownLeft;
    public boolean hasDownRight;
    /**
     * Loads level `level` (1-based; used as index level-1 into Board arrays) from the string
     * resource "level<n>": first char is the column count, then "[settings]" separated by ";",
     * then one char per cell, row by row. Resets all per-level counters, builds tiles, neighbour
     * flags and border sprites, places gems, then sleeps 750 ms on the calling thread before
     * opening the goal card (showResultPanel(1)).
     */
    public static void loadLevel(int level)
    {
      GameLogic.playCount++;

      // reset background texture
      GameLogic.topBar.getBuffer(0).textureFlag = 0;

      // default states
      animating = false;
      levelComplete = false;
      levelFailed = false;
      gameOver = false;
      freezePhysics = false;
      lockBoard = false;
      GameLogic.activeHammer = 0;
      maxColor = 6;
      currentLevel = level;

      // init countings
      layeredTileCount = 0;
      goldTileCount = 0;
      redCount = 0;
      slimeCount = 0;
      scarabCount = 0;
      ankhCount = 0;
      gem0Goal = 0;
      gem1Goal = 0;
      gem2Goal = 0;
      pow89Goal = 0;
      pow7Goal = 0;
      pow10Goal = 0;
      stepIndex = 0;
      batCount = 0;
      tileCount = 0;
      baseMoveCount = 0;
      kinds[0] = -1;
      kinds[1] = -1;

      // get settings of current level, without white space
      String s2 = Widget.getStringByName("level" + level).replaceAll("\\s+", "");

      // first char is the number of columns
      columns = Integer.parseInt(Character.toString(s2.charAt(0)));

      // skip first char
      s2 = s2.substring(1, s2.length());

      // get settings between the brackets
      String s3 = s2.substring(1, s2.lastIndexOf("]"));

      // split settings
      String[] settings = s3.split(";");

      // Defaults used when the level has no MV: or TS: entry.
      GameLogic.bossPhase = 99;
      GameLogic.timeLimit = 5000;

      for (String s : settings)
      {
        // Six spaces are appended so substring(0,3..6) never throws on short settings like "TS"
        // or an empty entry.
        s = s.trim() + "      ";

        if (s.substring(0,3).equals("TS:"))
        {
          // lastIndexOf on the padded string equals the index in the trimmed one, because only
          // trailing spaces were added; "TS:120" gives 120. A non-numeric value throws
          // NumberFormatException.
          GameLogic.timeLimit = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,3).equals("MV:"))
        {
          GameLogic.bossPhase = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,3).equals("GM:"))
        {
          maxColor = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,4).equals("HAM:"))
        {
          // the booster hint is only offered once per level
          if (!Board.hitFlags[currentLevel - 1])
          {
            GameLogic.activeHammer = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));

            // no hint for a booster that is already owned
            if ((GameLogic.activeHammer == 1 && GameLogic.bonusCount > 0) || (GameLogic.activeHammer == 2 && GameLogic.blueGems > 0) || (GameLogic.activeHammer == 3 && GameLogic.boostThreeUses > 0))
            {
              GameLogic.activeHammer = 0;
            }
            else
            {
              // The booster hint freezes physics and locks the board until it is handled.
              freezePhysics = true;
              lockBoard = true;

              // place the bonus panel above the matching anchor
              if (GameLogic.activeHammer == 1)
              {
                GameLogic.freeLabel.posX = GameLogic.boosterButtonLeft.posX + GameLogic.boosterButtonLeft.size * 0.5f - GameLogic.freeLabel.size * 0.5f;
                GameLogic.freeLabel.posY = GameLogic.boosterButtonLeft.posY + 0.75f * GameLogic.boardSpacing;
              }
              else if (GameLogic.activeHammer == 2)
              {
                GameLogic.freeLabel.posX = GameLogic.boosterButtonMiddle.posX + GameLogic.boosterButtonMiddle.size * 0.5f - GameLogic.freeLabel.size * 0.5f;
                GameLogic.freeLabel.posY = GameLogic.boosterButtonMiddle.posY + 0.75f * GameLogic.boardSpacing;
              }
              else if (GameLogic.activeHammer == 3)
              {
                GameLogic.freeLabel.posX = GameLogic.boosterButtonRight.posX + GameLogic.boosterButtonRight.size * 0.5f - GameLogic.freeLabel.size * 0.5f;
                GameLogic.freeLabel.posY = GameLogic.boosterButtonRight.posY + 0.75f * GameLogic.boardSpacing;
              }

              // The computed place is also stored as the hidden position, so the panel does not
              // slide in.
              GameLogic.freeLabel.targetX = GameLogic.freeLabel.posX;
              GameLogic.freeLabel.targetY = GameLogic.freeLabel.posY;

              Board.hitFlags[currentLevel - 1] = true;
            }
          }
        }
        else if (s.substring(0,5).equals("GEM0:"))
        {
          gem0Goal = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,5).equals("GEM1:"))
        {
          gem1Goal = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,5).equals("GEM2:"))
        {
          gem2Goal = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,5).equals("POW7:"))
        {
          pow7Goal = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,6).equals("POW89:"))
        {
          pow89Goal = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
        else if (s.substring(0,6).equals("POW10:"))
        {
          pow10Goal = Integer.parseInt(s.trim().substring(s.lastIndexOf(":") + 1, s.trim().length()));
        }
      }

      // set level layout string
      s2 = s2.substring(s3.length() + 2,s2.length());

      // get tile size
      cellSize = boardWidth / columns;
      gridSize = cellSize * columns;

      // set first around center
      float xx = GameLogic.boardCenterX - (gridSize * 0.5f) + (cellSize * 0.5f);
      float yy = GameLogic.boardCenterY - (gridSize * 0.5f) + (cellSize * 0.5f);

      boardLeft = GameLogic.boardCenterX - (gridSize * 0.5f);
      boardTop = GameLogic.boardCenterY - (gridSize * 0.5f);
      maxX = GameLogic.boardCenterX + (gridSize * 0.5f);
      maxY = GameLogic.boardCenterY + (gridSize * 0.5f);

      // init
      for (int r = 0; r < 9; r++)
      {
        columnMinY[r] = GlRenderer.screenHeight;
        columnMaxY[r] = 0;
      }

      // alternating rows/col
      int alt = 0;
      int alt2 = 0;
      int row = 0;
      int col = 0;

      // getting level layout string char by char
      for (int r = 0; r < s2.length(); r ++)
      {
        String ch = Character.toString(s2.charAt(r));

        // "." leaves the cell empty
        if (!ch.equals("."))
        {
          int type;
          int iType = 0;
          int bonus = -1;
          boolean hidden = false;
          boolean locked = false;

          // split each character in level string
          if (ch.equals("O"))
          {
            type = 7;
          }
          else if (ch.equals("|"))
          {
            type = 8;
          }
          else if (ch.equals("-"))
          {
            type = 9;
          }
          else if (ch.equals("!"))
          {
            type = 10;
          }
          else if (ch.equals("X"))
          {
            scarabCount ++;
            type = 15;
          }
          else if (ch.equals("S"))
          {
            slimeCount ++;
            type = 11;
          }
          else if (ch.equals("c"))
          {
            type = 12;
          }
          else if (ch.equals("C"))
          {
            type = 13;
          }
          else if (ch.equals("a"))
          {
            ankhCount ++;
            type = 12;
            bonus = 14;
          }
          else if (ch.equals("A"))
          {
            ankhCount ++;
            type = 13;
            bonus = 14;
          }
          else if (ch.equals("?"))
          {
            type = 13;
            // About one time in eight, if the level still has chances, this cell gets bonus 17;
            // otherwise a random bonus from MathUtil.randomInt(7, 10).
            bonus = MathUtil.randomInt(0, 8) == 2 && Board.timers[currentLevel - 1] > 0 ? 17 : MathUtil.randomInt(7, 10);
          }
          else if (ch.equals("r"))
          {
            type = 16;
          }
          else if (ch.equals("E"))
          {
            type = 19;
          }
          else if (ch.equals("R"))
          {
            layeredTileCount ++;
            iType = 1;
            type = 16;
          }
          else if (ch.equals("@"))
          {
            layeredTileCount ++;
            iType = 2;
            type = 16;
          }
          else if (ch.equals("$") && Board.timers[currentLevel - 1] > 0)
          {
            Board.timers[currentLevel - 1] --;
            type = 17;
          }
          else if (ch.equals("U"))
          {
            freezePhysics = true;
            type = 0;
            hidden = true;
          }
          else if (ch.equals("u"))
          {
            freezePhysics = true;
            type = 0;
            locked = true;
          }
          else if (ch.equals("b") && !Board.clickFlags[currentLevel - 1])
          {
            freezePhysics = true;
            lockBoard = true;
            Board.clickFlags[currentLevel - 1] = true;
            type = 17;
            hidden = true;
          }
          else if (ch.equals("0") || ch.equals("1") || ch.equals("2") || ch.equals("3") || ch.equals("4") || ch.equals("5") || ch.equals("6"))
          {
            type = Integer.parseInt(ch);
          }
          else
          {
            type = -1;
          }

          // gem variants
          if (ch.equals("t"))
          {
            layeredTileCount ++;
            iType = 1;
          }
          else if (ch.equals("T"))
          {
            layeredTileCount ++;
            iType = 2;
          }
          else if (ch.equals("Y"))
          {
            layeredTileCount ++;
            iType = 3;
          }
          else if (ch.equals("g"))
          {
            goldTileCount ++;
            iType = 4;
          }
          else if (ch.equals("x"))
          {
            iType = 5;
          }
          else if (ch.equals("i"))
          {
            redCount ++;
            iType = 6;
          }
          else if (ch.equals("z"))
          {
            // A spawner also creates an Actor at the cell and counts as a special gem, so it adds
            // to both counters.
            batCount ++;
            layeredTileCount ++;
            new Actor(-1, 16, 0, xx, yy, 0.0F, 0.0F);
            iType = 1;
          }

          tileCount ++;

          // create tile element
          new Tile(alt, col, row, xx, yy, cellSize, type, iType, bonus, hidden, locked);

          // track the vertical extent of each column
          if (yy < columnMinY[col])
          {
            columnMinY[col] = yy;
          }

          if (yy > columnMaxY[col])
          {
            columnMaxY[col] = yy;
          }
        }

        // go to next tile
        alt = 1-alt;
        col++;
        xx += cellSize;

        // A row ends after `columns` chars, counting "." cells too, so the layout must give
        // exactly that many per row.
        if (col > columns - 1)
        {
          row++;
          yy += cellSize;
          xx = GameLogic.boardCenterX - (gridSize * 0.5f) + (cellSize * 0.5f);
          alt = 1 - alt2;
          alt2 = alt;
          col = 0;
        }
      }

      // pick up to two goal kinds for this level
      if (stepIndex < 2 && batCount > 0)
      {
        kinds[stepIndex] = 13;
        stepIndex ++;
      }

      if (stepIndex < 2 && layeredTileCount > 0)
      {
        kinds[stepIndex] = 1;
        stepIndex ++;
      }

      if (stepIndex < 2 && goldTileCount > 0)
      {
        kinds[stepIndex] = 2;
        stepIndex ++;
      }

      if (stepIndex < 2 && redCount > 0)
      {
        kinds[stepIndex] = 3;
        stepIndex ++;
      }

      if (stepIndex < 2 && slimeCount > 0)
      {
        kinds[stepIndex] = 4;
        stepIndex ++;
      }

      if (stepIndex < 2 && scarabCount > 0)
      {
        kinds[stepIndex] = 5;
        stepIndex ++;
      }

      if (stepIndex < 2 && ankhCount > 0)
      {
        kinds[stepIndex] = 6;
        stepIndex ++;
      }

      if (stepIndex < 2 && gem0Goal > 0)
      {
        kinds[stepIndex] = 7;
        stepIndex ++;
      }
      if (stepIndex < 2 && gem1Goal > 0)
      {
        kinds[stepIndex] = 8;
        stepIndex ++;
      }
      if (stepIndex < 2 && gem2Goal > 0)
      {
        kinds[stepIndex] = 9;
        stepIndex ++;
      }
      if (stepIndex < 2 && pow7Goal > 0)
      {
        kinds[stepIndex] = 11;
        stepIndex ++;
      }
      if (stepIndex < 2 && pow89Goal > 0)
      {
        kinds[stepIndex] = 10;
        stepIndex ++;
      }
      if (stepIndex < 2 && pow10Goal > 0)
      {
        kinds[stepIndex] = 12;
        stepIndex ++;
      }

      // With no goal kinds, kind 0 is used and the move count is raised by half, e.g. 20 becomes
      // 30.
      if (stepIndex == 0)
      {
        kinds[0] = 0;
        stepIndex = 1;

        // without goals the level gets more moves
        baseMoveCount = GameLogic.getMoveCount();
        GameLogic.setMoveCount((int)(GameLogic.getMoveCount() * 1.5f));
      }

      // Kept as the starting counts of the goals, to compare with the live counters during play.
      kind1Count = layeredTileCount;
      kind3Count = redCount;
      kind4Count = slimeCount;
      kind5Count = scarabCount;
      kind6Count = ankhCount;
      kind7Count = gem0Goal;
      kind8Count = gem1Goal;
      kind9Count = gem2Goal;
      kind10Count = pow89Goal;
      kind11Count = pow7Goal;
      kind12Count = pow10Goal;
      kind13Count = batCount;

      // get neighbours
      for (int r2 = 0; r2 < tiles.size(); r2 ++)
      {
        final Tile t2 = tiles.get(r2);

        currentTile = t2;

        t2.hasUp = false;
        t2.hasDown = false;
        t2.hasLeft = false;
        t2.hasRight = false;
        t2.hasUpLeft = false;
        t2.hasUpRight = false;
        t2.hasDownLeft = false;
        t2.hasDownRight = false;

        for (int r = 0; r <tiles.size(); r++)
        {
          if (r2 == r) continue;

          final Tile t3 = tiles.get(r);

          otherTile = t3;

          if (t3.column == t2.column)
          {
            if (t3.gridRow == t2.gridRow - 1)
            {
              t2.hasUp = true;
            }
            else if (t3.gridRow == t2.gridRow + 1)
            {
              t2.hasDown = true;
            }
          }
          else if (t3.gridRow == t2.gridRow)
          {
            if (t3.column == t2.column - 1)
            {
              t2.hasLeft = true;
            }
            else if (t3.column == t2.column + 1)
            {
              t2.hasRight = true;
            }
          }

          if (t3.column == t2.column-1 && t3.gridRow == t2.gridRow-1)
          {
            t2.hasUpLeft = true;
          }
          else if (t3.column == t2.column+1 && t3.gridRow ==  t2.gridRow-1)
          {
            t2.hasUpRight = true;
          }
          else if (t3.column == t2.column-1 && t3.gridRow == t2.gridRow+1)
          {
            t2.hasDownLeft = true;
          }
          else if (t3.column == t2.column+1 && t3.gridRow == t2.gridRow+1)
          {
            t2.hasDownRight = true;
          }
        }
      }

      // tile border sprites
      for (int r2 = 0; r2 < tiles.size(); r2 ++)
      {
        final Tile t2 = tiles.get(r2);

        currentTile = t2;

        // Any missing straight neighbour means the tile lies on an edge of the shape and needs a
        // border sprite.
        if (!t2.hasUp || !t2.hasDown || !t2.hasLeft || !t2.hasRight)
        {
          // border around tile
          t2.borderTile = Model.createSprite(GameLogic.bubbleImage, null);
          t2.borderTile.setScale(t2.originX, t2.originX, 1);
          t2.borderTile.setPosition(t2.centerX, t2.centerY);
          t2.borderTile.layer = 1;
        }

        // A corner sprite is needed where two straight neighbours meet without the diagonal
        // between them, or for a one-wide vertical or horizontal strip.
        if (!t2.hasUpLeft && t2.hasUp && t2.hasLeft || !t2.hasUpRight && t2.hasUp && t2.hasRight || !t2.hasDownLeft && t2.hasDown && t2.hasLeft || !t2.hasDownRight && t2.hasDown && t2.hasRight || !t2.hasLeft && !t2.hasRight && t2.hasUp && t2.hasDown || !t2.hasUp && !t2.hasDown && t2.hasLeft && t2.hasRight)
        {
          // inner corner sprite
          t2.cornerTile = Model.createSprite(GameLogic.bubbleImage, null);
          t2.cornerTile.setScale(t2.originX, t2.originX, 1);
          t2.cornerTile.setPosition(t2.centerX, t2.centerY);
          t2.cornerTile.layer = 1;
        }

        // frame of the border sprite and of the base tile
        int b1;
        int b2;

        if (!t2.hasUp)
        {
          if (t2.hasDown)
          {
            boolean left = t2.hasLeft;
            if (!left)
            {
              if (t2.hasRight)
              {
                b1 = 0;
                b2 = 1;
              }
              else
              {
                b1 = 3;
                b2 = 5;
              }
            }
            else if (t2.hasRight)
            {
              b1 = 1;
              b2 = 0;
            }
            else if (left)
            {
              b1 = 2;
              b2 = 2;
            }
            else
            {
              b1 = 3;
              b2 = 5;
            }
          }
          else
          {
            boolean left = t2.hasLeft;
            if (!left)
            {
              if (t2.hasRight)
              {
                b1 = 5;
                b2 = 7;
              }
              else
              {
                b1 = 0;
                b2 = 0;
              }
            }
            else if (!t2.hasRight && left)
            {
              b1 = 11;
              b2 = 8;
            }
            else
            {
              b1 = 0;
              b2 = 0;
            }
          }
        }
        else if (!t2.hasDown)
        {
          boolean left = t2.hasLeft;
          if (!left)
          {
            if (t2.hasRight)
            {
              b1 = 8;
              b2 = 3;
            }
            else
            {
              b1 = 7;
              b2 = 6;
            }
          }
          else if (t2.hasRight)
          {
            b1 = 9;
            b2 = 0;
          }
          else if (left)
          {
            b1 = 10;
            b2 = 4;
          }
          else
          {
            b1 = 7;
            b2 = 6;
          }
        }
        else
        {
          boolean left = t2.hasLeft;
          if (!left)
          {
            if (t2.hasRight)
            {
              b1 = 4;
            }
            else
            {
              b1 = 0;
            }
          }
          else if (!t2.hasRight && left)
          {
            b1 = 6;
          }
          else
          {
            b1 = 0;
          }
          b2 = 0;
        }

        // frames of the corner sprites
        int dt;
        int lt;

        if (!t2.hasUpLeft && t2.hasUp && t2.hasLeft)
        {
          dt = 13;
        }
        else
        {
          dt = 0;
        }

        if (!t2.hasUpRight && t2.hasUp && t2.hasRight)
        {
          if (dt > 0)
          {
            lt = 12;
          }
          else
          {
            dt = 12;
            lt = 0;
          }
        }
        else
        {
          lt = 0;
        }
        if (!t2.hasDownLeft && t2.hasDown && t2.hasLeft)
        {
          if (dt > 0)
          {
            lt = 15;
          }
          else
          {
            dt = 15;
          }
        }
        if (!t2.hasDownRight && t2.hasDown && t2.hasRight)
        {
          if (dt > 0)
          {
            lt = 14;
          }
          else
          {
            dt = 14;
          }
        }
        // One-wide strips override the border frame b1 as well as adding a corner frame.
        if (!t2.hasLeft && !t2.hasRight && t2.hasUp && t2.hasDown)
        {
          if (dt > 0)
          {
            b1 = 4;
            lt = 6;
          }
          else
          {
            b1 = 4;
            dt = 6;
          }
        }
        if (!t2.hasUp && !t2.hasDown && t2.hasLeft && t2.hasRight)
        {
          if (dt > 0)
          {
            b1 = 1;
            lt = 9;
          }
          else
          {
            b1 = 1;
            dt = 9;
          }
        }

        // set the mapping of the drawn sprite in the UV matrix
        t2.baseTile.setUvFrame(b2, 3);
        if (t2.borderTile != null) t2.borderTile.setUvFrame(b1, 4);
        if (t2.cornerTile != null) t2.cornerTile.setUvFrame(dt, 4);

        if (lt>0)
        {
          if (t2.extraCornerTile == null)
          {
            // second corner sprite
            t2.extraCornerTile = Model.createSprite(GameLogic.bubbleImage, null);
            t2.extraCornerTile.setScale(t2.originX, t2.originX, 1);
            t2.extraCornerTile.setPosition(t2.centerX, t2.centerY);
            t2.extraCornerTile.layer = 1;
            t2.extraCornerTile.setUvFrame(lt, 4);
          }
        }
      }

      rebuildBoard();
      rebuildBuffers();
      spawnAll();

      // The settle loop runs unless physics is frozen without a board lock; it stops after 40
      // frames or when no move is available.
      if (!freezePhysics || lockBoard)
      {
        GameLogic.setFrameCounter(0);

        while (GameLogic.getFrameCounter() < 40 && Ball.hasReadyMatch())
        {
          Ball.breakMatches();

          GameLogic.nextFrameId();
        }
      }

      // add gems
      for (int r2 = 0; r2 < tiles.size(); r2 ++)
      {
        otherTile = tiles.get(r2);

        if (otherTile.gemKind > -1)
        {
          Ball.selectBallAt(otherTile.centerX, otherTile.centerY, otherTile.gemKind, otherTile.gemVariant, otherTile.hidden, otherTile.isLocked);
        }
      }

      if (Ball.active2)
      {
        Ball.buildBatch();
      }

      // spawn an actor on the first hidden gem of kind 17
      for (int r2 = 0; r2 < tiles.size(); r2 ++)
      {
        otherTile = tiles.get(r2);

        // Only the first hidden kind-17 gem gets an actor, and only while physics is frozen.
        if (freezePhysics && otherTile.gemKind == 17 && otherTile.hidden)
        {
          Ball.kindAt(otherTile.centerX, otherTile.centerY);

          new Actor(Ball.hitSlot, 15, 0, Ball.getPosX(Ball.candidateCell), Ball.getY(Ball.candidateCell), 0.0F, 0.0F);

          break;
        }
      }

      // default states
      firstPlaceable = false;
      lastPlaceable = false;
      Ball.dragging = false;
      Ball.inputEnabled = true;
      Ball.setSelectedIndex(-1);
      Ball.setSlimeCanSpread(false);
      dragging = false;
      Ball.needsCheck = true;
      Actor.resetBats();
      GameLogic.setPendingOffset(0);
      GameLogic.setScore(0);
      Ball.setDragDistance(0.0F);
      Ball.swapping = false;
      Ball.idle = true;
      Ball.settled = true;
      GameLogic.setPendingOffset(0.0F);
      GameLogic.setSlideOffset(-0.0F);
      GameLogic.setFrozen(false);
      GameLogic.setAnimating(false);
      GameLogic.setSelectedIndex(-1);
      GameLogic.setDragPosition(0.0F);
      targetScore = GameLogic.computeLevelValue();
      // The 3-star score of the progress bar: the tile count times the moves the level is played
      // with.
      GameLogic.scoreTarget = tileCount * GameLogic.getMoveCount();

      // init widgets
      GameLogic.backgroundSprite.setVisibility(1);
      GameLogic.topBar.setVisibility(1);
      GameLogic.coinBar.setState(1, 0);
      GameLogic.goalLabelJ.setState(1, 0);
      GameLogic.scoreLabel.setState(1, 0);
      GameLogic.progressBarFill.setState(1, 0);
      GameLogic.rightPanel.setState(1, 0);
      GameLogic.movesLabel.setState(1, 0);
      GameLogic.progressBarTrack.setState(1, 0);
      GameLogic.comboBar.setState(1, 0);
      GameLogic.leftPanel.setState(1, 0);
      GameLogic.coinPanel.setState(1, 0);
      GameLogic.bonusPanel.setState(1, 0);
      GameLogic.bonusBar2.setState(1, 0);
      GameLogic.goalIconL.setState(1, 0);
      GameLogic.goalIconK.setState(1, 0);

      if (GameLogic.canShowAd())
      {
        GameLogic.shopPanel.setState(1, 0);
        GameLogic.shopText.setState(1, 0);
      }
      else
      {
        GameLogic.shopPanel.setState(0, 1);
        GameLogic.shopText.setState(0, 1);
      }

      GameLogic.freeLabel.setState(0, 1);
      GameLogic.leftPanelGem.setState(1, 1);
      GameLogic.setCascadeDepth(0);

      // update the booster panels without the booster hint
      int savedMode = GameLogic.activeHammer;
      GameLogic.activeHammer = 0;
      GameLogic.updatePowerupPanels(1);
      GameLogic.activeHammer = savedMode;

      GameLogic.resultsDialog.setState(0, 1);
      GameLogic.resultScoreText.setState(0, 1);
      GameLogic.rewardCoinsText.setState(0, 1);
      GameLogic.reset();
      GameLogic.updateScoreView();
      GameLogic.refreshBossCounter();
      GameLogic.refreshCoins();
      GameLogic.updateGoals(true, 0);
      GameLogic.notifyOutcome(1);
      GameLogic.setAnimState(1, 1.0F, 1);
      GameLogic.setAnimState(0, 0.0F, 0);

      animating = true;
      GameLogic.selectedIndex = 1;

      System.gc();

      Activity activity;
      Runnable runnable;

      // Levels 1 and 2 (the tutorials) start with the banner ad hidden, later ones with it shown;
      // both tasks run on the UI thread.
      if (currentLevel > 2)
      {
        activity = OpenGLES20Activity.instance;
        runnable = new EnableSoundTask();
      }
      else
      {
        activity = OpenGLES20Activity.instance;
        runnable = new DisableSoundTask();
      }

      activity.runOnUiThread(runnable);

      try
      {
        // Blocks this thread 750 ms so the UI task can run first; an interrupt only prints a trace
        // and the level still starts.
        Thread.sleep(750L);
      }
      catch (InterruptedException e1)
      {
        e1.printStackTrace();
      }

      GameLogic.showResultPanel(1);
    }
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
        public static boolean verticesDirty;
        public static boolean animating;
        public static float boardOffset;
        public static int tapCount;
        public static int clearedCount;
        public static int enabledCount = 0;
        public static boolean anyHit = false;
        public static boolean tapEnabled = false;
        public float originX;
        public boolean pendingClear;
        public static boolean touchHitTest(float x, float y) {
            for (int i = 0; i < Tile.tiles.size(); i++) {
                // Tile.current is a shared static. After any of these loops it is left pointing at
                // the last tile examined, not necessarily at a tile that was hit.
                Tile.current = Tile.tiles.get(i);
                // The hit box is a square of side originX centred on the tile, and originX serves
                // as both width and height. The first tile in list order wins, and its centre is
                // recorded as the drag anchor.
                if ((x > Tile.current.centerX - Tile.current.originX * 0.5F) && (x < Tile.current.originX * 0.5F + Tile.current.centerX)
                        && (y > Tile.current.centerY - Tile.current.originX * 0.5F) && (y < Tile.current.originX * 0.5F + Tile.current.centerY)) {
                    Tile.dragX = Tile.current.centerX;
                    Tile.dragY = Tile.current.centerY;
                    return true;
                }
            }

            return false;
        }
        public static void onTapRow(float y) {
            // boardActor and its mesh at index 2 are read below, so nothing runs until the board
            // is built. A tap is also ignored while tapEnabled is false.
            if(!Tile.boardReady) return;
            if(!tapEnabled) return;

            // Score is added once per accepted tap, before the loop runs. It is added even when no
            // tile lies in the row, and the amount is the same however many tiles were hit.
            addScore(Tile.columns * 5);

            int i1;
            for (int i = 0; i < Tile.tiles.size(); i++) {
                Tile.current = Tile.tiles.get(i);
                // Only the y extent is tested, so every tile whose band contains y is hit, across
                // all columns. The comparisons are strict, so a y exactly on a tile edge hits
                // neither neighbour.
                if ((y > Tile.current.centerY - Tile.current.originX * 0.5F)
                        && (y < Tile.current.originX * 0.5F + Tile.current.centerY)) {

                    if (Tile.current.state != 4) {
                        clearedCount += 1;
                        GameLogic.dirty = true;
                        // The sprites array has 43 entries, and entries 14 and 7 must already be
                        // loaded before any tile can be cleared.
                        Particle.spawn(14, sprites[14],
                                current.centerX, current.centerY,
                                0.0F, -1);
                        Particle.spawn(15, sprites[7],
                                current.centerX, current.centerY,
                                0.0F, -1);
                        Particle.spawn(15, sprites[7],
                                current.centerX, current.centerY,
                                0.0F, -1);

                        // The tile is already set to state 4 below. When updateTiles later sees
                        // pendingClear it skips the clear branch for this tile and only resets the
                        // flag, so clearedCount and the particles are not counted a second time.
                        current.pendingClear = true;
                        MeshBuffer iv = Tile.boardActor.buffers.get(2);

                        Tile.current.state = 4;
                        // the state picks a cell of the 3x3 tile atlas
                        float f6 = Tile.current.state * 0.33333334F % 1.0F;
                        // For state 4 the cell is column 4 × 1/3 mod 1 = 1/3 and row floor(4/3) ×
                        // 1/3 = 1/3, so the tile shows the atlas square from (0.333, 0.333) to
                        // (0.667, 0.667). State 0 gives the square at (0, 0).
                        double d = Math.floor(Tile.current.state / 3.0F) * 0.333333343F;

                        // Each tile owns 8 floats in the uv buffer, one u,v pair for each of its
                        // four corners. Tile i therefore starts at i × 8, and the buffer must hold
                        // at least tiles.size() × 8 floats.
                        i1 = i * 8;
                        // Neither onTap method uploads anything. The edited uvs and vertices reach
                        // the GPU only on the next updateTiles call, which checks these dirty
                        // flags.
                        Tile.boardDirty = true;
                        iv.uvs[i1 + 0] = f6;
                        iv.uvs[i1 + 1] = (float) d;
                        iv.uvs[i1 + 2] = (f6 + 0.33333334F);
                        iv.uvs[i1 + 3] = (float) d;
                        iv.uvs[i1 + 4] = (f6 + 0.33333334F);
                        iv.uvs[i1 + 5] = ((float) d + 0.33333334F);
                        iv.uvs[i1 + 6] = f6;
                        iv.uvs[i1 + 7] = ((float) d + 0.33333334F);

                        // Each tile owns 12 floats in the vertex buffer, x,y,z for four corners.
                        // Only x and y are written here; z at offsets 2, 5, 8 and 11 keeps
                        // whatever was last stored.
                        int i3 = i * 12;
                        // state 0 collapses the quad to a point, any other state gives it full size
                        if (Tile.current.state == 0) {
                            // Vertices are rewritten only when collapsed disagrees with the state.
                            // This relies on collapsed always matching the buffer contents, which
                            // rebuildBuffers establishes for every tile.
                            if (!Tile.current.collapsed) {
                                iv.vertices[i3 + 0] = Tile.current.centerX;
                                // screenHeight − centerY − screenHeight reduces to −centerY, so
                                // mesh y runs opposite to screen y. Every vertex write below uses
                                // the same flip.
                                iv.vertices[i3 + 1] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 3)] = Tile.current.centerX;
                                iv.vertices[(i3 + 4)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 6)] = Tile.current.centerX;
                                iv.vertices[(i3 + 7)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 9)] = Tile.current.centerX;
                                iv.vertices[(i3 + 10)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);

                                Tile.current.collapsed = true;
                                Tile.verticesDirty = true;
                            }

                        } else {
                            if (Tile.current.collapsed) {
                                iv.vertices[i3 + 0] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 1] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 3] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 4] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 6] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 7] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 9] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 10] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);

                                Tile.current.collapsed = false;
                                Tile.verticesDirty = true;
                            }
                        }

                    }
                    // These flags are set for every tile in the band, including tiles already in
                    // state 4. anyHit stays true until updateTiles resets it.
                    Tile.anyHit = true;
                    Tile.tapEnabled = true;
                }
            }

        }
        public static void updateTiles() {
            if(!Tile.boardReady) return;
            Tile.anyHit = false;
            MeshBuffer iv = Tile.boardActor.buffers.get(2);

            int i;

            for (i = 0; i < Tile.tiles.size(); i++) {
                Tile.current = Tile.tiles.get(i);
                // A flagged tile is processed here only while tapEnabled is true. Line 262 resets
                // pendingClear for every tile anyway, so a flag raised while taps are disabled is
                // dropped.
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

                        // The same atlas mapping as in onTapRow: state × 1/3 mod 1 gives the
                        // column and floor(state / 3) × 1/3 gives the row.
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
                            if (!Tile.current.collapsed) {
                                iv.vertices[i3 + 0] = Tile.current.centerX;
                                iv.vertices[i3 + 1] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 3)] = Tile.current.centerX;
                                iv.vertices[(i3 + 4)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 6)] = Tile.current.centerX;
                                iv.vertices[(i3 + 7)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 9)] = Tile.current.centerX;
                                iv.vertices[(i3 + 10)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);

                                Tile.current.collapsed = true;
                                Tile.verticesDirty = true;
                            }

                        } else {
                            if (Tile.current.collapsed) {
                                iv.vertices[i3 + 0] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 1] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 3] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 4] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 6] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 7] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 9] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 10] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);

                                Tile.current.collapsed = false;
                                Tile.verticesDirty = true;
                            }

                        }
                    }
                }
                // Every tile's flag is reset on each pass, whether or not it was acted on, so a
                // flag lasts for one update at most.
                Tile.current.pendingClear = false;
            }

            // Uploads happen only for the buffers that changed since the last pass. Both flags are
            // then reset, so the next frame uploads nothing unless something sets them again.
            if (Tile.boardDirty) {
                iv.uploadUvs();
            }

            if (Tile.verticesDirty) {
                iv.uploadVertices();
            }

            Tile.boardDirty = false;
            Tile.verticesDirty = false;
        }
        public static void onTapColumn(float x) {
            if(!Tile.boardReady) return;
            if(!tapEnabled) return;

            addScore(Tile.columns * 5);
            for (int i = 0; i < tiles.size(); i++) {
                Tile.current = tiles.get(i);
                // This is the column counterpart of onTapRow. Only the x extent is tested, so a
                // whole column of tiles is hit at once.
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
                        MeshBuffer iv = Tile.boardActor.buffers.get(2);

                        Tile.current.state = 4;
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
                            if (!Tile.current.collapsed) {
                                iv.vertices[i3 + 0] = Tile.current.centerX;
                                iv.vertices[i3 + 1] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 3)] = Tile.current.centerX;
                                iv.vertices[(i3 + 4)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 6)] = Tile.current.centerX;
                                iv.vertices[(i3 + 7)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                                iv.vertices[(i3 + 9)] = Tile.current.centerX;
                                iv.vertices[(i3 + 10)] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);

                                Tile.current.collapsed = true;
                                Tile.verticesDirty = true;
                            }

                        } else {
                            if (Tile.current.collapsed) {
                                iv.vertices[i3 + 0] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 1] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 3] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 4] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 6] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 7] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                                iv.vertices[i3 + 9] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                                iv.vertices[i3 + 10] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);

                                Tile.current.collapsed = false;
                                Tile.verticesDirty = true;
                            }

                        }

                    }
                    Tile.anyHit = true;
                    Tile.tapEnabled = true;
                }
            }

        }
        /**
         * This uses the same square test as touchHitTest but leaves dragX and dragY untouched, so
         * it can probe a point without moving the drag anchor.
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
         * index must be 0 or 1 because kinds has length 2; any other value throws. A stored kind
         * outside 1 to 13 returns 0.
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
         * The buffers are rewritten for every tile from its state alone, ignoring the current
         * collapsed values, and then uploaded unconditionally. This puts collapsed back in step with the
         * buffers for the incremental updates to rely on.
         */
        public static void rebuildBuffers() {
            if(!Tile.boardReady) return;
            MeshBuffer iv = Tile.boardActor.buffers.get(2);

            int j = 0;
            int k = 0;

            int i = 0;

            // j and k advance by 8 and 12 per tile, matching the i × 8 and i × 12 offsets used by
            // the incremental paths.
            while (i < Tile.tiles.size()) {
                Tile.current = Tile.tiles.get(i);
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

                if (Tile.current.state == 0) {
                    iv.vertices[k] = (Tile.current.centerX);
                    iv.vertices[k + 1] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                    iv.vertices[k + 3] = (Tile.current.centerX);
                    iv.vertices[k + 4] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                    iv.vertices[k + 6] = (Tile.current.centerX);
                    iv.vertices[k + 7] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                    iv.vertices[k + 9] = (Tile.current.centerX);
                    iv.vertices[k + 10] = (GlRenderer.screenHeight - Tile.current.centerY - GlRenderer.screenHeight);
                    Tile.current.collapsed = true;

                } else {

                    iv.vertices[k] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                    iv.vertices[k + 1] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                    iv.vertices[k + 3] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                    iv.vertices[k + 4] = (GlRenderer.screenHeight - Tile.current.centerY + Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                    iv.vertices[k + 6] = (Tile.current.centerX + Tile.cellSize * 0.5F);
                    iv.vertices[k + 7] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                    iv.vertices[k + 9] = (Tile.current.centerX - Tile.cellSize * 0.5F);
                    iv.vertices[k + 10] = (GlRenderer.screenHeight - Tile.current.centerY - Tile.cellSize * 0.5F - GlRenderer.screenHeight);
                    Tile.current.collapsed = false;
                }

                j += 8;
                k += 12;
                i++;
            }

            // Both dirty flags are cleared after the full upload, because any edits pending before
            // this call have just been overwritten and sent.
            iv.uploadUvs();
            iv.uploadVertices();
            Tile.boardDirty = false;
            Tile.verticesDirty = false;
        }
        public static int ankhCount;
        public static int pow7Goal;
        public static int batCount;
        public static int bestCombo;
        public static int moveCount;
        public static float boardX;
        public static float boardY;
        public static float boardOffsetX;
        public static int placedCount;
        public static int layeredTileCount;
        public static int goldTileCount;
        public static int redCount;
        public static boolean spreading = false;
        public static int scanDirection = 0;
        public static boolean stateFourHit = false;
        // Cleared by Ball.update once the gems and actors are all still.
        public static boolean busy;
        // Where a landed gem is snapped to by findFreeSpot.
        public static float freeX;
        public static float freeY;
        /**
         * Whether a tile lies under (x, y); if so its centre is stored in freeX and freeY, so a
         * gem that lands there sits exactly on the grid. The hit box is the one findCellAt uses.
         */
        public static boolean findFreeSpot(float x, float y) {
            for (int i = 0; i < tiles.size(); i++) {
                current = tiles.get(i);
                if (x > current.centerX - current.originX * 0.5F && x < current.originX * 0.5F + current.centerX
                        && y > current.centerY - current.originX * 0.5F && y < current.originX * 0.5F + current.centerY) {
                    freeX = current.centerX;
                    freeY = current.centerY;
                    return true;
                }
            }

            return false;
        }
        public Model borderTile;
        public boolean touched;
        public boolean collapsed;
        /**
         * Merges every tile's pieces into a single "Board" sprite so that the board is drawn in
         * one batch. Piece positions are multiplied by their scale before merging, so each piece
         * must be merged at most once per build. Later code expects the board's buffer 2 to hold
         * the tile quads in the same order as the tiles list.
         */
        public static void rebuildBoard() {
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
                baseTile.positionX *= baseTile.scaleX;
                baseTile.positionY *= baseTile.scaleY;
                SceneRenderer.mergeSprite(boardActor, baseTile, false);
                // When the board is not yet ready, the base tiles are merged once and then
                // released. When it is ready, they are kept for a second pass.
                if (!boardReady) {
                    SceneRenderer.removeSprite(currentTile.baseTile);
                    currentTile.baseTile = null;
                }
            }

            // This second pass merges each base tile again, with a second uv set and buttons[2] as
            // its material, and only then releases it. It needs baseTile to still be non-null for
            // every tile.
            if (boardReady) {
                for (int i = 0; i < tiles.size(); i++) {
                    currentTile = tiles.get(i);
                    MeshBuffer buffer = currentTile.baseTile.buffers.get(0);
                    buffer.hasUv2 = 1;
                    // When there is no uv2 buffer yet, the second uv set starts as a copy of the
                    // first, so the two can later change independently.
                    if (buffer.uv2Buffer == null) {
                        float[] uvs = buffer.uvs;
                        float[] copy = new float[uvs.length];
                        System.arraycopy(uvs, 0, copy, 0, uvs.length);
                        buffer.uv2s = copy;
                    }
                    currentTile.baseTile.buffers.get(0).material = GameLogic.buttons[2];
                    SceneRenderer.mergeSprite(boardActor, currentTile.baseTile, false);
                    SceneRenderer.removeSprite(currentTile.baseTile);
                    currentTile.baseTile = null;
                }
            }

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

            SceneRenderer.updateSpriteParts(boardActor);
            // Turning off depth writes lets sprites drawn after the board show over it no matter
            // their depth.
            boardActor.depthWrite = false;
            boardActor.depthOverride = true;
        }
        /**
         * Resets a round: closes the panels, stops play, and removes every particle, actor,
         * "ANKH_" sprite, tile piece, the board and the balls from the renderer before the lists
         * are cleared. The lists are cleared only after the renderer removal, so that no sprite is
         * left orphaned.
         */
        public static void clearAll() {
            GameLogic.freeLabel.setState(0, 1);
            Ball.exploded = false;
            Ball.dimTimer = 0.0F;
            GameLogic.levelPanel.setState(0, 1);
            GameLogic.setPlaying(0);
            animating = false;
            GameLogic.boardLocked = false;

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
            // The loop removes from the list it walks and steps i back, so the element that shifts
            // into slot i is not skipped. spriteCount is kept in step by hand.
            for (int i = 0; i < SceneRenderer.sprites.size(); i++) {
                GameLogic.barSprite = SceneRenderer.sprites.get(i);
                if (GameLogic.barSprite.name.equals("ANKH_")) {
                    ArrayList<MeshBuffer> buffers = GameLogic.barSprite.buffers;
                    if (buffers != null && GameLogic.barSprite.enabled == 1) {
                        buffers.clear();
                    }
                    GameLogic.barSprite.buffers = null;
                    GameLogic.barSprite.bufferCount = 0;
                    SceneRenderer.spriteCount--;
                    SceneRenderer.sprites.remove(i);
                    i--;
                }
            }

            GameLogic.barSprite = null;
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

            Ball.current2 = null;
            Ball.anchorCell = null;
            Ball.candidateCell = null;
            Ball.candidate = null;
            Ball.currentTile = null;
            Ball.balls.clear();
            // Hiding the banner is posted to the UI thread of the activity rather than run here.
            OpenGLES20Activity.instance.runOnUiThread(new ResetSoundTask());
        }
        public static int tapCell(float touchX, float touchY) {
            if (!boardReady) {
                return -1;
            }
            for (int i = 0; i < tiles.size(); i++) {
                current = tiles.get(i);
                Tile tile = current;
                // originX is used as the tile's full width for the hit test; the box is square,
                // using the same half-width on both axes.
                float half = tile.originX * 0.5F;
                if (touchX > tile.centerX - half && touchX < tile.centerX + half
                        && touchY > tile.centerY - half && touchY < half + tile.centerY) {
                    tile.touched = true;
                    // Once a state-4 tile has been touched, stateFourHit stays set, and every
                    // later tile touched in any state except 4 is turned into state 4 for 5
                    // points.
                    if (tile.state == 4) {
                        stateFourHit = true;
                    }
                    boolean changed;
                    if (stateFourHit && current.state != 4) {
                        GameLogic.addScore(5);
                        goldTileCount++;
                        GameLogic.dirty = true;
                        anyHit = true;
                        current.state = 4;
                        Particle.spawn(14, GameLogic.sprites[14], current.centerX, current.centerY, 0.0F, -1);
                        Particle.spawn(15, GameLogic.sprites[7], current.centerX, current.centerY, 0.0F, -1);
                        Particle.spawn(15, GameLogic.sprites[7], current.centerX, current.centerY, 0.0F, -1);
                        changed = true;
                    } else if (current.state > 0 && current.state < 4) {
                        int state = current.state;
                        GameLogic.addScore(4 - state);
                        if (current.state == 1) {
                            layeredTileCount--;
                            GameLogic.dirty = true;
                        }
                        // animFrame caps the sound and its count at 5; it is only raised here, so
                        // it must be reset elsewhere for the sound to play again.
                        if (Ball.animFrame < 5) {
                            GameLogic.soundPlayer.play(11);
                            Ball.animFrame++;
                        }
                        if (current.state < 3) {
                            Particle.spawn(16, GameLogic.sprites[15],
                                    current.centerX - cellSize * 0.125F, current.centerY - cellSize * 0.125F,
                                    0.0F, -1);
                            if (current.state < 2) {
                                Particle.spawn(16, GameLogic.sprites[16],
                                        cellSize * 0.125F + current.centerX, current.centerY - cellSize * 0.125F,
                                        0.0F, -1);
                            }
                        }
                        Particle.spawn(16, GameLogic.sprites[17],
                                current.centerX - cellSize * 0.125F, cellSize * 0.125F + current.centerY,
                                0.0F, -1);
                        Particle.spawn(16, GameLogic.sprites[18],
                                cellSize * 0.125F + current.centerX, cellSize * 0.125F + current.centerY,
                                0.0F, -1);

                        anyHit = true;
                        current.state--;
                        changed = true;
                    } else if (current.state != 6) {
                        changed = false;
                    } else {
                        // Clearing a red tile stops the spread for this turn.
                        spreading = false;
                        GameLogic.addScore(2);
                        redCount--;
                        GameLogic.dirty = true;
                        if (Ball.animFrame < 5) {
                            GameLogic.soundPlayer.play(13);
                            Ball.animFrame++;
                        }
                        Particle.spawn(16, GameLogic.sprites[25],
                                current.centerX - cellSize * 0.125F, current.centerY - cellSize * 0.125F,
                                0.0F, -1);
                        Particle.spawn(16, GameLogic.sprites[26],
                                current.centerX + cellSize * 0.125F, current.centerY - cellSize * 0.125F,
                                0.0F, -1);
                        Particle.spawn(16, GameLogic.sprites[27],
                                current.centerX - cellSize * 0.125F, cellSize * 0.125F + current.centerY,
                                0.0F, -1);
                        Particle.spawn(16, GameLogic.sprites[28],
                                cellSize * 0.125F + current.centerX, cellSize * 0.125F + current.centerY,
                                0.0F, -1);

                        anyHit = true;
                        current.state = 0;
                        changed = true;
                    }
                    if (changed) {
                        // The tile's texture comes from a 3x3 atlas indexed by its state
                        MeshBuffer meshbuffer = boardActor.buffers.get(2);
                        float state = current.state;
                        float u = state * 0.33333334F % 1.0F;
                        float v = (float) (Math.floor(state / 3.0F) * 0.33333334F);
                        // Each tile owns 8 floats in the uv array (4 corners times u,v), in the
                        // same order as the tiles list, so tile i starts at i * 8. The order of
                        // tiles must not change after the board mesh is built.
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
                        // Each tile owns 12 floats in the vertex array (4 corners times x,y,z);
                        // only x and y are written here, z at +2, +5, +8 and +11 is left
                        // untouched.
                        int vertexIndex = i * 12;
                        if (current.state == 0) {
                            if (!current.collapsed) {
                                // An empty tile collapses its quad to a single point
                                float[] vertices = meshbuffer.vertices;
                                vertices[vertexIndex] = current.centerX;
                                float screenHeight = GlRenderer.screenHeight;
                                // This reduces to -centerY: the point sits at the tile centre in
                                // the mesh's flipped, negative-y space.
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
                            float halfCell = cellSize * 0.5F;
                            // The y value stays in the same flipped space as the collapsed point:
                            // top = -centerY + cellSize/2, bottom = -centerY - cellSize/2.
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
                    // This returns the tile's state after the tap, or -1 when the board is not
                    // ready or no tile contains the point. The bounds are strict, so a touch
                    // exactly on an edge misses.
                    return current.state;
                }
            }
            return -1;
        }
        /**
         * Returns the column of the first tile whose horizontal span holds touchX, ignoring y, or
         * -1 if none does.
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
         * This returns the state of the tile under the point, or -1 for a miss. Its neighbour
         * checks use -1 for off-board, and -1 never equals 6.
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
        public static void spawnAll() {
            for (int i = 0; i < tiles.size(); i++) {
                currentTile = tiles.get(i);
                new Ball(currentTile.centerX, currentTile.centerY);
            }
        }
        /**
         * side 0 to 3 picks which flag is returned; any other side, or no tile under the point,
         * gives false.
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
         * kinds holds two entries, so index must be 0 or 1. Codes outside 1 to 13 give 0.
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
            spreading = false;
            // Flipping the direction on every call alternates the scan between forward and
            // backward, so the spread does not always favour one end of the board.
            scanDirection = 1 - scanDirection;
            for (int i = 0; i < tiles.size(); i++) {
                if (scanDirection == 1)
                    currentTile = tiles.get(tiles.size() - 1 - i);
                else
                    currentTile = tiles.get(i);
                if (currentTile.state == 0) {
                    boolean changed;
                    // The neighbours are found one cellSize away on each axis. This relies on tile
                    // centres being spaced exactly cellSize apart.
                    if (findCellAt(currentTile.centerX + cellSize, currentTile.centerY) != 6
                            && findCellAt(currentTile.centerX - cellSize, currentTile.centerY) != 6
                            && findCellAt(currentTile.centerX, currentTile.centerY - cellSize) != 6
                            && findCellAt(currentTile.centerX, currentTile.centerY + cellSize) != 6) {
                        changed = false;
                    } else {
                        redCount++;
                        GameLogic.dirty = true;
                        anyHit = true;
                        currentTile.state = 6;
                        changed = true;
                    }
                    if (changed) {
                        MeshBuffer meshbuffer = boardActor.buffers.get(2);
                        float state = currentTile.state;
                        float u = state * 0.33333334F % 1.0F;
                        float v = (float) (Math.floor(state / 3.0F) * 0.33333334F);
                        int index;
                        // The buffer offset must come from the tile's real position in the list,
                        // not from the loop counter, when scanning backwards.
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
                        // The state here is always 6, so only the else branch applies: it restores
                        // the quad of a collapsed tile. At most one tile spreads per call, because
                        // every path returns.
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
                            // This returns before verticesDirty is set, so a tile that was not
                            // collapsed has only its uvs updated, which boardDirty already covers.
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
                        verticesDirty = true;
                        return;
                    }
                }
            }
        }
    }
  public static Texture overlayTexture;
  public static Texture cursorTexture;
  public static Texture dialogTexture;
  public static Actor screenEffect;
  public static Widget scoreCounter;
  public static Widget moveCounter;
  public static Widget pausePanel;
  public static Model selectionModel;
  public static Model hintModel;
  public static float aspectRatio;
  public static int touchX;
  public static int touchY;
  public static int menuState;
  public static float musicVolume = 0.5F;
  public static double friction = 0.8;
  public static Texture effectsTexture;
  public static double defaultGravity = 15.5;
  public static Texture fontTexture;
  public static Texture hudTexture;
  public static Texture iconsTexture;
  public static double velocity;
  public static Texture gemsTexture;
  public static Texture buttonsTexture;
  public static Texture logoTexture;
  public static Texture popupTexture;
  public static Texture starsTexture;
  public static Texture rewardsTexture;
  public static Texture titleTexture;
  public static Texture powerupTexture;
  public static Texture digitsTexture;
  public static Texture windowTexture;
  public static Texture sparkTexture;
  public static Texture backgroundTexture;
  public static boolean soundOn = true;
  public static boolean musicOn = true;
  public static boolean vibrationOn = true;
  public static String bonusText = "0.00";
  public static int unlockedLevel = 1;
  public static int page = 0;
  public static int speedSetting = 1;
  public static float minSpeed = 80.0F;
  public static float swipeThreshold = 16.0F;
  public static float swapSpeed = 20.0F;
  public static float fadeSpeed = 0.5F;
  public static int firstBoosterCount = 0;
  public static int secondBoosterCount = 0;
  public static int thirdBoosterCount = 0;
    public static Hud clockHud;
    public static Hud totalHud;
    public static Model spareTransform;
    public static float bgScroll;
    public static Texture overlayTex;
    public static Texture frameTex;
    public static float fontSize = 20.0F;
    public static Widget goalLabelJ;
    public static Widget goalIconL;
    public static Widget goalIconK;
    public static int goalTotal;
    public static Widget hintsToggle;
    public static boolean enabled = false;
    public static int optionState = 1;
    public static float pendingOffset = 0.0F;
    public static void showOutcome(int status, int reason) {
        boardOverlay2.setState(0,0);
        blueMarker.setState(0,0);
        bonusBar.setState(0,0);
        if (status == 1) {
            setAnimState(1, 0.65f,0);

            // Reason 0 offers the buy-moves controls; any other reason hides them and shows the
            // no-shuffle text.
            if( reason == 0 ){
                failMessage.setTextWithFont(Widget.getStringByName("fail_nomoves"), -1);
                buyMovesPrice.setNumericValue(100, "");
                // set buy moves state
                if( coinBalance >= 100 ) {
                    buyMovesText.sprite.tintEnabled=0;
                    buyMovesPrice.sprite.tintEnabled=0;
                    buyMovesButton.sprite.tintEnabled=0;
                } else {
                    buyMovesText.sprite.setTint(1, -1711276033 );
                    buyMovesPrice.sprite.setTint(1, -1711276033 );
                    buyMovesButton.sprite.setTint(1, 2013265919 );
                }
                buyMovesText.setState(1, 0);
                buyMovesPrice.setState(1, 0);
                buyMovesButton.setState(1, 0);
            } else {
                failMessage.setTextWithFont(Widget.getStringByName("fail_noshuffle"), -1);
                buyMovesText.setState(0, 1);
                buyMovesPrice.setState(0, 1);
                buyMovesButton.setState(0, 1);
            }

            failDialog.setState(1,0);
            failHeader.setState(1, 0);
            failQuitButton.setState(1, 0);
            failQuitText.setState(1, 0);
            failMessage.setState(1, 0);
        } else {
            setAnimState(0, 0f,0);
            failDialog.setState(0,0);
            failHeader.setState(0, 0);
            failQuitButton.setState(0, 0);
            buyMovesButton.setState(0, 0);
            failQuitText.setState(0, 0);
            buyMovesText.setState(0, 0);
            buyMovesPrice.setState(0, 0);
            failMessage.setState(0, 0);
            // On a non-failure status the fail widgets are hidden and the pause button comes back.
            leftPanelGem.setState(1, 1);
        }
    }
    /**
     * Copies the four coin-pack prices into panelList, whose slots 0 to 3 must all be set before
     * this is called.
     */
    public static synchronized void refreshCounters() {
        panelList[0].setTextWithFont(price250, -1);
        panelList[1].setTextWithFont(price1000, -1);
        panelList[2].setTextWithFont(price2500, -1);
        panelList[3].setTextWithFont(price5000, -1);
    }
    // Resets the frame timing state and restarts it from the current clock
    public static void updateTimer() {
        dragThreshold = 0.0f;
        animScale = 0;
        speedFactor = 0;
        baseSpeed = speedFactor;
        lastFrameTime = 0;
        // The frame time and the last-frame mark are both taken from the same elapsedRealtime
        // reading, so the first measured interval starts from zero.
        currentTime = SystemClock.elapsedRealtime();
        lastFrameTime = currentTime;
        // Because lastFrameTime was just set equal to currentTime, a positive clock gives
        // elapsed = 0; the speedFactor branch only runs when the clock reads zero or less, and
        // speedFactor is 0 here as well.
        elapsed = (lastFrameTime > 0) ? currentTime - lastFrameTime : speedFactor;
        // Blends four parts of the old average with one part of the new sample, so baseSpeed 10
        // and elapsed 0 would give (40 + 0) / 5 = 8; after the resets above both inputs are 0 and
        // the result is 0.
        baseSpeed = (baseSpeed * 4 + elapsed) / 5.0;
        lastFrameTime = currentTime;
    }
    /**
     * Centers the board horizontally on boardCenterX, then writes progressB into uvs[2] and uvs[4]
     * of the first mesh. Both writes have to come before uploadUvs, or the new values are never
     * uploaded.
     */
    public static synchronized void layoutBoard() {
        progressBarFill.sprite.scaleX = progressB;
        progressBarFill.posX = boardCenterX - barWidth * 0.5f;
        // The y value is flipped against the screen height, so position counts down from the top
        // of the screen.
        progressBarFill.sprite.setPosition( progressBarFill.posX, GlRenderer.screenHeight - progressBarFill.posY );
        MeshBuffer mesh = progressBarFill.sprite.buffers.get( 0 );
        mesh.uvs[2] = progressB;
        mesh.uvs[4] = progressB;
        mesh.uploadUvs();
    }
    public static synchronized void updateScoreLabel() {
        // Thresholds are checked from the highest down, so each score takes only the first label
        // it passes; 25000 shows "20K+".
        if( coinBalance > 49999 ){
            bonusPanel.setTextWithFont( "50K+", -1 );
        } else if( coinBalance > 39999 ){
            bonusPanel.setTextWithFont( "40K+", -1 );
        } else if( coinBalance > 29999 ){
            bonusPanel.setTextWithFont( "30K+", -1 );
        } else if( coinBalance > 19999 ){
            bonusPanel.setTextWithFont( "20K+", -1 );
        } else if( coinBalance > 9999 ){
            bonusPanel.setTextWithFont( "10K+", -1 );
        } else {
            // right-aligned in four characters
            GameLogic.statusText = "     " + coinBalance;
            // Keeps only the last four characters of the space-padded number, so 42 becomes "  42"
            // and 9999 stays "9999"; this branch only runs below 10000, where the value never
            // needs more than four digits.
            GameLogic.statusText = GameLogic.statusText.substring(GameLogic.statusText.length() - 4);
            bonusPanel.setTextWithFont(statusText, -1);
        }
    }
    /**
     * Each toggle state picks its label text and icon tile; a value of 0 means on for sound and
     * music.
     */
    public static void refreshToggles() {
        if (soundState == 0) {
            soundText.setTextWithFont(Widget.getStringByName("SoundOn"), -1);
            soundToggle.setTileUv(1, 2);
        } else {
            soundText.setTextWithFont(Widget.getStringByName("SoundOff"), -1);
            soundToggle.setTileUv(0, 2);
        }

        if (alignMode == 0) {
            musicText.setTextWithFont(Widget.getStringByName("MusicOn"), -1);
            musicToggle.setTileUv(3, 2);
        } else {
            musicText.setTextWithFont(Widget.getStringByName("MusicOff"), -1);
            musicToggle.setTileUv(2, 2);
        }

        // A multiplier of 0 uses texture slot 10; every other value, including negative ones, uses
        // slot 11.
        if (multiplier == 0) {
            hintsToggle.sprite.buffers.get(0).material.textureSlots[0] = buttonTextures2[10];
        } else {
            hintsToggle.sprite.buffers.get(0).material.textureSlots[0] = buttonTextures2[11];
        }
    }
    /**
     * Sets progressActive after showing levelScore on the score label.
     */
    public static synchronized void showBestScore() {
        scoreLabel.setNumericValue(levelScore, "");
        progressActive = true;
    }
    public static float setPendingOffset(float v) {
        return pendingOffset = v;
    }
    public static int setCascadeDepth(int v) {
        return cascadeDepth = v;
    }
    /**
     * show == 1 copies the type and property onto animState; otherwise only type 1 forces
     * animState active, and any other type leaves animState unchanged.
     */
    public static void setAnimState( int type, float property, int show ) {
        fadeDirection = type;
        pendingShift = property;
        if( show == 1 ) {
            animState.active = type;
            animState.color[3] = property;
        } else if( type == 1 ) {
            animState.active = 1;
        }
    }
    /**
     * Refreshes at most two goal displays from Tile.kinds[0] and Tile.kinds[1], with
     * Tile.stepIndex goals in use, and counts how many are met in goalsMet. Tile 15 marks a goal
     * as met. While boardLocked2 is set no goal is counted, so resetRound is never reached.
     */
    public static void updateGoals( boolean updateAnim, int animDir ) {
        // Both counters are cleared first, so the count always reflects only this call and is
        // never carried over from an earlier one.
        dirty = false;
        goalsMet = 0;
        if( Tile.stepIndex > 0 ) {
            // Kind 0 compares levelScore with Tile.targetScore; kinds 3 and 4 are met once their stat
            // drops below 1; kind 2 shows progress as stat/total; any other kind shows the
            // remaining count and is met when its stat reaches 0.
            if( Tile.kinds[ 0 ] == 0 ) {
                goalLabelJ.setTextWithFont( new StringBuilder().append("").append( Tile.targetScore ).toString(), -1 );
                if( !boardLocked2 && levelScore >= Tile.targetScore )
                    { comboBar.setTileUv( 15, 4 ); goalsMet++; }
            } else if( Tile.kinds[ 0 ] == 3 ){
                goalLabelJ.setTextWithFont( new StringBuilder().append("").append( Tile.getStat(0) ).toString(), -1 );
                if( !boardLocked2 && Tile.getStat(0)<1 )
                    { comboBar.setTileUv( 15, 4 ); goalsMet++; }
            } else if( Tile.kinds[ 0 ] == 4 ){
                goalLabelJ.setTextWithFont( new StringBuilder().append("").append( Tile.getStat(0) ).toString(), -1 );
                if( !boardLocked2 && Tile.getStat(0)<1 )
                    { comboBar.setTileUv( 15, 4 ); goalsMet++; }
            } else if( Tile.kinds[ 0 ] == 2 ){
                goalTotal = Tile.getKindCount( 0 );
                ballLevel = Tile.getStat(0);
                goalLabelJ.setTextWithFont( new StringBuilder().append( ballLevel ).append( "/" ).append( goalTotal ).toString(), -1 );
                if( !boardLocked2 && ballLevel >= goalTotal )
                    { comboBar.setTileUv(15, 4); goalsMet++; }
            } else {
                goalTotal = Tile.getKindCount( 0 );
                ballLevel = Tile.getStat(0);
                // A negative stat is clamped to 0, so the label never shows more remaining than
                // the total; with total 10 and stat -2 it reads "10/10".
                if( ballLevel < 0 )
                    ballLevel = 0;
                goalLabelJ.setTextWithFont( new StringBuilder().append( goalTotal - ballLevel ).append( "/" ).append( goalTotal ).toString(), -1 );
                if( boardLocked2 || ballLevel >= 1 ) {
                    if( !boardLocked2 )
                        comboBar.setTileUv( Tile.kinds[ 0 ], 4 );
                } else
                    { comboBar.setTileUv(15, 4); goalsMet++; }
            }
            if ( updateAnim ) {
                // When animating, the icon is reset to the goal's own kind tile, which replaces
                // any met tile set just above.
                comboBar.setTileUv( Tile.kinds[ 0 ],4 );
                coinBar.setState(1, animDir);
                comboBar.setState(1, animDir);
                goalLabelJ.setState(1, animDir);
            }

            if( Tile.stepIndex > 1 ) {
                if (Tile.kinds[1] == 0) {
                    goalIconK.setTextWithFont(new StringBuilder().append("").append(Tile.targetScore).toString(), -1);
                    if (!boardLocked2 && levelScore >= Tile.targetScore)
                    { goalIconL.setTileUv( 15, 4); goalsMet++; }
                } else if (Tile.kinds[1] == 3) {
                    goalIconK.setTextWithFont(new StringBuilder().append("").append(Tile.getStat(1)).toString(), -1);
                    if (!boardLocked2 && Tile.getStat(1)<1)
                    {goalIconL.setTileUv(15, 4); goalsMet++;}
                } else if (Tile.kinds[1] == 4) {
                    goalIconK.setTextWithFont(new StringBuilder().append("").append(Tile.getStat(1)).toString(), -1);
                    if (!boardLocked2 && Tile.getStat(1)<1)
                    {goalIconL.setTileUv(15, 4); goalsMet++;}
                } else if (Tile.kinds[1] == 2) {
                    goalTotal = Tile.getKindCount( 1 );
                    ballLevel = Tile.getStat(1);
                    goalIconK.setTextWithFont( new StringBuilder().append( ballLevel ).append( "/" ).append( goalTotal ).toString(), -1 );
                    if( !boardLocked2 && ballLevel >= goalTotal )
                        { goalIconL.setTileUv( 15, 4);  goalsMet++; }
                } else {
                    goalTotal = Tile.getKindCount( 1 );
                    ballLevel = Tile.getStat(1);
                    if( ballLevel < 0 )
                        ballLevel = 0;
                    goalIconK.setTextWithFont( new StringBuilder().append( goalTotal - ballLevel ).append( "/" ).append( goalTotal ).toString(), -1 );
                    if( boardLocked2 || ballLevel >= 1 ) {
                        if( !boardLocked2 )
                            goalIconL.setTileUv( Tile.kinds[ 1 ], 4 );
                    } else
                        { goalIconL.setTileUv( 15, 4);  goalsMet++; }
                }
                if ( updateAnim ) {
                    goalIconL.setTileUv( Tile.kinds[ 1 ],4 );
                    bonusBar2.setState(1, animDir);
                    goalIconL.setState(1, animDir);
                    goalIconK.setState(1, animDir);
                }
            } else if( updateAnim ) {
                bonusBar2.setState(0, animDir);
                goalIconL.setState(0, animDir);
                goalIconK.setState(0, animDir);
            }
            // resetRound runs once every active goal is met; with two goals, goalsMet must reach
            // 2.
            if( !boardLocked2 && goalsMet >= Tile.stepIndex ){
                resetRound();
            }
        } else if ( updateAnim ) {
            coinBar.setState(0, animDir);
            comboBar.setState(0, animDir);
            goalLabelJ.setState(0, animDir);
            bonusBar2.setState(0, animDir);
            goalIconL.setState(0, animDir);
            goalIconK.setState(0, animDir);
        }
    }
    public static boolean setFrozen(boolean v) {
        return boardLocked2 = v;
    }
    public static float setSlideOffset(float v) {
        return progressB = v;
    }
    public static int getCascadeDepth() {
        return cascadeDepth;
    }
    public static int setScore(int v) {
        return levelScore = v;
    }
    public static boolean setPaused(boolean value) {
        return boardLocked = value;
    }
    public static float setDragPosition(float value) {
        return displayTime = value;
    }
    /**
     * Returns the count as it was before the increment.
     */
    public static int incrementCascadeDepth() {
        return cascadeDepth++;
    }
    public static int setSelectedIndex(int index) {
        return bossPhase2 = index;
    }
    public static boolean setAnimating(boolean value) {
        return animating2 = value;
    }
    public static float setSpeed(float v) {
        return boardSize = v;
    }
    public static void notifyOutcome( int outcome ) {
        setSelectedPowerUp( outcome );
    }
    public static Model model;
    public static float panSlideY;
    public static int effectMode;
    public static double currentSpeed = GameLogic.speedFactor;
    public static String priceTextA = "0.00";
    public static String priceTextB = "0.00";
    public static String priceTextC = "0.00";
    public static String priceTextD = "0.00";
    public static int gameSpeed = 1;
    public static int soundSetting = 0;
    public static int vibrationSetting = 0;
    public static int controlMode = 0;
    public static int hintSetting = 1;
    public static int themeIndex = 0;
    public static int gemCount = 0;
    public static boolean isGameOver() {
        return boardLocked2;
    }
    /**
     * Returns the value it was given so callers can assign and use it in one expression.
     */
    public static int setMoveCount(int v) {
        GameLogic.bossPhase = v;
        return v;
    }
    public static boolean isAnimating2() {
        return animating2;
    }
    public static int getShuffleCharges() {
        return bossPhase;
    }
    /**
     * Returns the value it was given so it can be used inline.
     */
    public static int setEffectMode(int v) {
        GameLogic.effectMode = v;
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
        // The shake gives visible feedback on every call, even when the amount is zero or
        // negative.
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
        int current = cascadeDepth;
        // The multiplier is current * current * 0.5 + 1 for the cascade depth, and the
        // result is truncated to int after adding levelScore, so fractional points are lost on each
        // call.
        levelScore = (int) (points * ((float) current * current * 0.5F + 1.0F) + levelScore);

        // The level is only flagged dirty while the board is not locked, so points that arrive
        // after the game is over never reach the target check; the test is >=, so an exact hit on
        // Tile.targetScore counts.
        if (!boardLocked2 && levelScore >= Tile.targetScore) {
            dirty = true;
        }

        showBestScore();
    }
    public static boolean isBoardLocked() {
        return boardLocked;
    }
    public static int getMoveCount() {
        return bossPhase;
    }
    public static void setScreen(int screenId) {
        GameLogic.screenChange = screenId;
        int screen = GameLogic.screenChange;
        // Screens 4 and 5 are dispatched on the next frame; every other id, including -1, waits
        // 2 frames.
        GameLogic.currentPause = (screen != 4 && screen != 5) ? 2 : 0;
    }
    /**
     * Any value other than 1 takes the stop branch, so 0 and unexpected values both end the level.
     */
    public static void setPlaying(int v) {
        if (v == 1) {
            GameLogic.dashPhase = 0;
            GameLogic.fallSpeed = 0.0F;
            GameLogic.gemIndex = 2;
            GameLogic.animTimer = 0.0F;
            // The material is taken from buttons2 at gemIndex, which was just set to 2, so
            // buttons2 must hold at least three entries by this point.
            mainSprite.sprite.buffers.get(0).material = buttons2[GameLogic.gemIndex];

            // Positions are fractions of the screen, 70% across and 85% up, so the sprite lands in
            // the same relative spot on any resolution.
            mainSprite.posX = GlRenderer.screenWidth * 0.7F;
            mainSprite.posY = GlRenderer.screenHeight * 0.85F;

            Widget me = mainSprite;
            // The current position is copied into the hidden fields so the sprite starts and rests
            // at the same point.
            float startX = me.targetX = me.posX;
            float startY = me.targetY = me.posY;
            float size = me.size;
            // The upward start speed is scaled by charSize so the jump looks the same for any
            // sprite size; a charSize of 100 gives -0.7.
            jumpSpeedY = -(0.007F * size);

            GameLogic.jumpSpeedX = 0.0F;
            gravity = 0.002F;

            // Subtracting half the size centres the sprite horizontally on startX.
            me.sprite.setPosition(startX - size * 0.5F, startY);

            Widget sprite = mainSprite;
            sprite.state = 1;
            sprite.visibleFlag = 1;
            sprite.animating = 0;
            GameLogic.levelActive = true;
        } else {
            mainSprite.setState(0, 1);
            GameLogic.levelActive = false;
        }
    }
    public static boolean isPanelOpen() {
        return animating;
    }
    public static float getPanSlide() {
        return panSlideY;
    }
    /**
     * A value of 1 opens the level result panel; any other value closes it and restores normal
     * play.
     */
    public static void showResultPanel(int visible) {
        if (visible == 1) {
            animating = true;
            // The bonus widgets are reset before the panel opens, so the result screen never shows
            // a half-finished bonus state.
            gameTimer = 100.0F;

            animFlag = false;
            bonusActive = false;
            boardOverlay2.setState(0, 0);
            blueMarker.setState(0, 0);
            bonusBar.setState(0, 0);

            setAnimState(1, 0.65F, 0);

            goalPanel.setState(1, 0);

            int level = Tile.currentLevel;
            Widget scoreView;
            // The label is chosen by digit count: below 10 uses the one-digit label, below 100 the
            // two-digit one, and anything else the third, so 100 and above share one layout.
            if (level < 10) {
                goalCountOneDigit.setNumericValue(level, "");
                scoreView = goalCountOneDigit;
            } else if (level < 100) {
                goalCountTwoDigits.setNumericValue(level, "");
                scoreView = goalCountTwoDigits;
            } else {
                goalCountThreeDigits.setNumericValue(level, "");
                scoreView = goalCountThreeDigits;
            }
            scoreView.setState(1, 0);

            Widget lastValue;
            // A stepIndex of exactly 1 means a single goal; any other value is handled as two
            // goals and reads kinds[1].
            if (Tile.stepIndex == 1) {
                // One active task
                if (Tile.kinds[0] == 0) {
                    // Kind 0 is a score goal, so it shows the target score instead of a tile icon.
                    goalTitleText.setTextWithFont(Widget.getStringByName("goal_targetscore"), -1);
                    goalScoreText.setTextWithFont(new StringBuilder("").append(Tile.targetScore).toString(), -1);
                    lastValue = goalScoreText;
                } else {
                    goalTitleText.setTextWithFont(Widget.getStringByName(new StringBuilder("goal_type").append(Tile.kinds[0]).toString()), -1);
                    goalIconCenter.setTileUv(Tile.kinds[0], 4);

                    // Kind 2 shows its count from getKindCount, while every other kind uses
                    // getStat.
                    if (Tile.kinds[0] != 2)
                        goalIconCountCenter.setNumericValue(Tile.getStat(0), "");
                    else
                        goalIconCountCenter.setNumericValue(Tile.getKindCount(0), "");

                    goalIconCenter.setState(1, 0);
                    lastValue = goalIconCountCenter;
                }
            } else {
                // Two active tasks
                if (Tile.kinds[0] > 6 && Tile.kinds[1] > 6)
                    goalTitleText.setTextWithFont(Widget.getStringByName("goal_multigems"), -1);
                else
                    goalTitleText.setTextWithFont(Widget.getStringByName("goal_multitasks"), -1);

                goalIconLeft.setTileUv(Tile.kinds[0], 4);

                if (Tile.kinds[0] != 2)
                    goalIconCountLeft.setNumericValue(Tile.getStat(0), "");
                else
                    goalIconCountLeft.setNumericValue(Tile.getKindCount(0), "");

                goalIconRight.setTileUv(Tile.kinds[1], 4);

                if (Tile.kinds[1] != 2)
                    goalIconCountRight.setNumericValue(Tile.getStat(1), "");
                else
                    goalIconCountRight.setNumericValue(Tile.getKindCount(1), "");

                goalIconLeft.setState(1, 0);
                goalIconCountLeft.setState(1, 0);
                goalIconRight.setState(1, 0);
                lastValue = goalIconCountRight;
            }

            // Whichever value widget was set last on the chosen branch is shown here, so each
            // branch only has to record its final widget.
            lastValue.setState(1, 0);
            goalTitleText.setState(1, 0);
        } else {
            // Power-up panels are rebuilt only when a hammer is active, and the extra bonus panel
            // only when activeHammer is above 1.
            if (activeHammer > 0)
                updatePowerupPanels(-1);

            if (activeHammer > 1)
                freeLabel.setState(1, 0);

            animating = false;
            setAnimState(0, 0.65F, 0);

            if (Tile.freezePhysics)
                Ball.setLevelDisplay(1);
            else
                Ball.setLevelDisplay(0);

            // Closing the panel restarts the looping in-game music at full volume.
            soundPlayer.playMusic(MyGLSurfaceView.appContext, com.teltedex.gemsclassic.R.raw.egyptian_ceremony, true);
            soundPlayer.setMusicVolume(1.0F);

            goalPanel.setState(0, 0);

            goalTitleText.setState(0, 0);
            goalScoreText.setState(0, 0);

            goalCountOneDigit.setState(0, 0);
            goalCountTwoDigits.setState(0, 0);
            goalCountThreeDigits.setState(0, 0);

            goalIconCenter.setState(0, 0);
            goalIconCountCenter.setState(0, 0);
            goalIconLeft.setState(0, 0);
            goalIconCountLeft.setState(0, 0);
            goalIconRight.setState(0, 0);
            goalIconCountRight.setState(0, 0);
        }
    }
    public static int getGemCount() {
        return gemCount;
    }
    // Shows or hides the three power-up buttons; -1 keeps the current visibility
    public static void updatePowerupPanels(int enableGem) {
        // -1 keeps whatever visibility hasBonus already records, so callers can refresh counts and
        // prices without toggling the panels.
        if (enableGem == -1) {
            enableGem = (hasBonus) ? 1 : 0;
        }

        if (enableGem == 1) {
            hasBonus = true;

            // When the player owns a charge, the owned count is shown and the price is hidden;
            // otherwise the icon depends on whether the player can afford the item.
            if (bonusCount > 0) {
                boosterButtonLeft.setTileUv(6, 3);
                boosterCountLeft.setTextWithFont(new StringBuilder("").append(bonusCount).toString(), -1);

                if (boosterCountLeft.state == 0) {
                    boosterCountLeft.setState(1, 0);
                }
                boosterPriceLeft.setState(0, 0);
            } else {
                boardOverlay2.setState(0, 0);
                // The first power-up costs 250 coins; with activeHammer set to 1 it is shown as
                // free whatever the balance is.
                if (coinBalance < 250 && activeHammer != 1) {
                    boosterButtonLeft.setTileUv(0, 3);
                    boosterPriceLeft.setState(0, 0);
                } else {
                    boosterButtonLeft.setTileUv(3, 3);

                    if (activeHammer == 1)
                        boosterPriceLeft.setTextWithFont("FREE", -1);
                    else
                        boosterPriceLeft.setTextWithFont("250    ", -1);

                    if (boosterPriceLeft.state == 0)
                        boosterPriceLeft.setState(1, 0);
                }
                boosterCountLeft.setState(0, 0);
            }

            if (blueGems > 0) {
                boosterButtonMiddle.setTileUv(7, 3);
                boosterCountMiddle.setTextWithFont(new StringBuilder("").append(blueGems).toString(), -1);

                if (boosterCountMiddle.state == 0)
                    boosterCountMiddle.setState(1, 0);
                boosterPriceMiddle.setState(0, 0);
            } else {
                blueMarker.setState(0, 0);
                // The second power-up costs 500 coins, and activeHammer 2 makes it free.
                if (coinBalance < 500 && activeHammer != 2) {
                    boosterButtonMiddle.setTileUv(1, 3);
                    boosterPriceMiddle.setState(0, 0);
                } else {
                    boosterButtonMiddle.setTileUv(4, 3);
                    if (activeHammer == 2)
                        boosterPriceMiddle.setTextWithFont("FREE", -1);
                    else
                        boosterPriceMiddle.setTextWithFont("500    ", -1);

                    if (boosterPriceMiddle.state == 0)
                        boosterPriceMiddle.setState(1, 0);
                }
                boosterCountMiddle.setState(0, 0);
            }

            if (boostThreeUses > 0) {
                boosterButtonRight.setTileUv(8, 3);
                boosterCountRight.setTextWithFont(new StringBuilder("").append(boostThreeUses).toString(), -1);

                if (boosterCountRight.state == 0)
                    boosterCountRight.setState(1, 0);
                boosterPriceRight.setState(0, 0);
            } else {
                bonusBar.setState(0, 0);
                // The third power-up costs 1000 coins, and activeHammer 3 makes it free.
                if (coinBalance < 1000 && activeHammer != 3) {
                    boosterButtonRight.setTileUv(2, 3);
                    boosterPriceRight.setState(0, 0);
                } else {
                    boosterButtonRight.setTileUv(5, 3);
                    boosterPriceRight.setTextWithFont((activeHammer == 3) ? "FREE" : "1000    ", -1);

                    if (boosterPriceRight.state == 0)
                        boosterPriceRight.setState(1, 0);
                }
                boosterCountRight.setState(0, 0);
            }

            // Anchors are switched on only when they are hidden, so shown ones are not restarted.
            if (boosterButtonLeft.state == 0) {
                boosterButtonLeft.setState(1, 0);
            }
            if (boosterButtonMiddle.state == 0) {
                boosterButtonMiddle.setState(1, 0);
            }
            if (boosterButtonRight.state == 0) {
                boosterButtonRight.setState(1, 0);
            }
        } else {
            hasBonus = false;
            boosterButtonLeft.setState(0, 0);
            boosterButtonMiddle.setState(0, 0);
            boosterButtonRight.setState(0, 0);
            boosterCountLeft.setState(0, 0);
            boosterCountMiddle.setState(0, 0);
            boosterCountRight.setState(0, 0);
            boosterPriceLeft.setState(0, 0);
            boosterPriceMiddle.setState(0, 0);
            boosterPriceRight.setState(0, 0);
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
        // Post-increment: the caller gets the value before the step, and effectMode is left one
        // higher.
        return effectMode++;
    }
    public static void hideLevelHud() {
        setAnimState(1, 1.0F, 0);
        scoreLabel.setState(0, 0);
        movesLabel.setState(0, 0);
        leftPanel.setState(0, 0);
        rightPanel.setState(0, 0);
        coinPanel.setState(0, 0);
        progressBarFill.setState(0, 0);
        progressBarTrack.setState(0, 0);
        bonusPanel.setState(0, 0);
        coinBar.setState(0, 0);
        goalLabelJ.setState(0, 0);
        comboBar.setState(0, 0);
        goalIconK.setState(0, 0);
        bonusBar2.setState(0, 0);
        goalIconL.setState(0, 0);
        shopPanel.setState(0, 0);
        shopText.setState(0, 0);
        freeLabel.setState(0, 1);
        initialized = true;
    }
    public static void buyHint() {
        // Nothing happens with fewer than 100 coins; a purchase sets bossPhase to 5, charges 100
        // and saves the game at once.
        if (coinBalance >= 100) {
            GameLogic.soundPlayer.play(22);
            GameLogic.soundPlayer.setMusicPaused(0);
            bossPhase = 5;
            coinBalance -= 100;

            refreshBossCounter();

            updateScoreLabel();
            updatePowerupPanels(-1);
            showOutcome(0, 0);
            animating2 = false;

            GameFileStore.saveGameData(MyGLSurfaceView.appContext);
        }
    }
    public static boolean canShowAd() {
        // The checks run from cheapest to costliest; if no ad is loaded and none is loading, a
        // request is started and false is still returned.
        if (!GameLogic.vibrateEnabled || GameLogic.paused) return false;

        if (!OpenGLES20Activity.isOnline()) return false;

        if (!OpenGLES20Activity.billingConnecting && !OpenGLES20Activity.billingConnected) {
            OpenGLES20Activity.adManager.requestAd();
            return false;
        }

        if (!OpenGLES20Activity.billingConnected) {
            return false;
        }

        if (!OpenGLES20Activity.billingSetupOk) {
            return false;
        }

        if (!OpenGLES20Activity.skuDetailsLoaded) {
            return false;
        }

        // Ads are held back until at least 8 slots are filled.
        if (Board.countFilledSlots() < 8) return false;

        return true;
    }
    public static synchronized void toggleHints() {
        // Flips between 0 and 1; this assumes the setting is already 0 or 1.
        hintSetting = 1 - hintSetting;
        saveSettings();
    }
    public static synchronized void toggleSound() {
        soundState = 1 - soundState;
        refreshToggles();
        saveSettings();
    }
    public static synchronized void toggleVibration() {
        vibrationSetting = 1 - vibrationSetting;
        saveSettings();
    }
    // Music on/off (menu id 10): alignMode 1 is music off, and pauses the playing track; on again,
    // the track resumes at the volume last asked for, which setMusicVolume muted while off.
    public static synchronized void toggleMusic() {
        alignMode = 1 - alignMode;
        soundPlayer.setMusicVolume(SoundPlayer.volume);
        soundPlayer.setMusicPaused(alignMode);
        refreshToggles();
        saveSettings();
    }
    // Hints on/off (menu id 28, the hints button): multiplier is the saved hints setting.
    public static synchronized void toggleDisplayMode() {
        multiplier = 1 - multiplier;
        refreshToggles();
        saveSettings();
    }
    // Highlights the selected tab and dims the others
    public static void updateTabs() {
        // The selected tab uses textures 4 to 7 and the others use 0 to 3, so coinTextures needs
        // all eight entries.
        for (int tab = 0; tab < 4; tab++) {
            Widget label;
            float red;
            float green;
            float blue;
            if (tab == difficulty) {
                buttonList[tab].sprite.getBuffer(0).textureSlots[0] = coinTextures[tab + 4];
                label = panelList[tab];
                red = 1.0F;
                green = 0.9F;
                blue = 0.0F;
            } else {
                buttonList[tab].sprite.getBuffer(0).textureSlots[0] = coinTextures[tab];
                label = panelList[tab];
                red = 0.5F;
                green = 0.4F;
                blue = 0.3F;
            }
            label.setColor(red, green, blue);
        }
    }
    public static int difficulty2 = 1;
    public static int difficulty3 = 1;

    public static class Actor
    {
        public static ArrayList<Actor> all = new ArrayList<Actor>();
        public static Actor current = null;
        public static int turnPhase = 0;
        public static boolean alarm = false;
        public static boolean attackPhase = false;
        public int type;
        public int slot;
        public float posX;
        public float posY;
        public float scale;
        public float velocityY;
        public float startX;
        public float startY;
        public float targetX;
        public float targetY;
        public float blend;
        public int frame;
        public float frameTimer;
        public float counter;
        public int subState;
        public float colorR;
        public float colorG;
        public float colorB;
        public float intensity;
        public boolean hasTarget;
        public boolean dying;
        public Model sprite;
        // Advances every active actor by one step; a case that breaks out of the switch removes its actor.
        public static void updateAll()
        {
            // Both flags are recomputed from scratch each tick, so they hold only while at least
            // one actor of a raising type is still in the list after this pass starts.
            alarm = false;
            attackPhase = false;
            for (int i1 = 0; i1 < all.size(); i1++)
            {
                // Each pass reloads the actor at the current index; only falling out of the outer
                // switch reaches the removal code at the bottom, while every "continue" keeps the
                // actor alive for another tick.
                current = all.get(i1);
                switch (current.type)
                {
                    case 0:
                        // dragThreshold is used throughout as the per-tick time step; every timer,
                        // velocity and fade here scales with it, so changing it changes the pace
                        // of every actor at once.
                        current.frameTimer -= dragThreshold;
                        // Type 0 waits until its timer runs out, then fades its tint toward black
                        // by 0.2 time steps per tick; with dragThreshold 0.5 the intensity drops
                        // by 0.1 per tick, so an intensity of 1 takes about ten ticks before the
                        // actor is removed.
                        if (!(current.frameTimer < 0.0F))
                        {
                            continue;
                        }
                        if (current.intensity <= 0.0F)
                        {
                            break;
                        }
                        current.sprite.tintColor[0] = current.colorR * current.intensity;
                        current.sprite.tintColor[1] = current.colorG * current.intensity;
                        current.sprite.tintColor[2] = current.colorB * current.intensity;
                        current.intensity -= dragThreshold * 0.2F;
                        continue;
                    case 1:
                        // Any live type 1 actor marks the attack phase; the alarm is raised only
                        // while it is within 0.16 of a tile size of the top edge of y.
                        attackPhase = true;
                        if (current.posY < Tile.cellSize * 0.16F)
                        {
                            alarm = true;
                        }
                        // Velocity grows by 0.03 tile sizes per step and is clamped at 0.4 tile
                        // sizes, so the projectile accelerates to a fixed top speed regardless of
                        // how long it travels.
                        current.velocityY += Tile.cellSize * 0.03F * dragThreshold;
                        if (current.velocityY > Tile.cellSize * 0.4F)
                        {
                            current.velocityY = Tile.cellSize * 0.4F;
                        }

                        // subState picks the travel direction: 0 up, 1 down, 2 left, 3 right.
                        // Other values leave the actor in place forever because the default case
                        // continues without removing it.
                        switch (current.subState)
                        {
                            case 0:
                                current.posY -= current.velocityY * dragThreshold;
                                current.sprite.setPosition(current.posX, current.posY);
                                if (current.posY < Tile.boardTop)
                                {
                                    // Reaching the boundary always removes the actor, but the
                                    // column or row is only resolved if some tile was hit or
                                    // marked; otherwise it vanishes without touching the board.
                                    if (Tile.anyHit || Tile.tapEnabled)
                                    {
                                        Tile.onTapColumn(current.posX);
                                        Tile.updateTiles();
                                    }
                                    break;
                                }
                                continue;

                            case 1:
                                current.posY += current.velocityY * dragThreshold;
                                current.sprite.setPosition(current.posX, current.posY);
                                if (current.posY > Tile.maxY)
                                {
                                    if (Tile.anyHit || Tile.tapEnabled)
                                    {
                                        Tile.onTapColumn(current.posX);
                                        Tile.updateTiles();
                                    }
                                    break;
                                }
                                continue;

                            case 2:
                                current.posX -= current.velocityY * dragThreshold;
                                current.sprite.setPosition(current.posX, current.posY);
                                // Leftward travel is bounded by Tile.boardLeft while the other three
                                // directions use the min and max bounds; the row tap uses posY
                                // because the actor moves horizontally.
                                if (current.posX < Tile.boardLeft)
                                {
                                    if (Tile.anyHit || Tile.tapEnabled)
                                    {
                                        Tile.onTapRow(current.posY);
                                        Tile.updateTiles();
                                    }
                                    break;
                                }
                                continue;

                            case 3:
                                current.posX += current.velocityY * dragThreshold;
                                current.sprite.setPosition(current.posX, current.posY);
                                if (current.posX > Tile.maxX)
                                {
                                    if (Tile.anyHit || Tile.tapEnabled)
                                    {
                                        Tile.onTapRow(current.posY);
                                        Tile.updateTiles();
                                    }
                                    break;
                                }
                                continue;

                            default:
                                continue;
                        }
                        // Reached only when an inner case breaks, meaning the projectile left the
                        // board; this falls through to removal.
                        break;

                    // Types 6, 7 and 11 share a four-frame loop advancing every two steps, then
                    // fade by 0.1 steps per tick once their counter runs out. Setting the counter
                    // to -1 after each fade step keeps it negative, so fading continues on every
                    // later tick without waiting again.
                    case 6:
                        current.frameTimer -= dragThreshold;
                        if (current.frameTimer < 0.0F)
                        {
                            current.frame++;
                            if (current.frame > 3)
                            {
                                current.frame = 0;
                            }
                            current.sprite.setUvFrame(current.frame, 2);
                            current.frameTimer = 2.0F;
                        }
                        current.counter -= dragThreshold;
                        if (!(current.counter < 0.0F))
                        {
                            continue;
                        }
                        if (current.intensity <= 0.0F)
                        {
                            break;
                        }
                        current.sprite.tintColor[0] = current.intensity;
                        current.sprite.tintColor[1] = current.intensity;
                        current.sprite.tintColor[2] = current.intensity;
                        current.intensity -= dragThreshold * 0.1F;
                        current.counter = -1.0F;
                        continue;

                    // Types 7, 8 and 11 keep the alarm raised for as long as they live. Types 8
                    // and 9 only animate and are never removed here.
                    case 8:
                        alarm = true;
                        current.frameTimer -= dragThreshold;
                        if (current.frameTimer < 0.0F)
                        {
                            current.frame++;
                            if (current.frame > 3)
                            {
                                current.frame = 0;
                            }
                            current.sprite.setUvFrame(current.frame, 2);
                            current.frameTimer = 2.0F;
                        }
                        continue;

                    case 9:
                        current.frameTimer -= dragThreshold;
                        if (current.frameTimer < 0.0F)
                        {
                            current.frame++;
                            if (current.frame > 3)
                            {
                                current.frame = 0;
                            }
                            current.sprite.setUvFrame(current.frame, 2);
                            current.frameTimer = 2.0F;
                        }
                        continue;

                    case 7:
                        alarm = true;
                        current.frameTimer -= dragThreshold;
                        if (current.frameTimer < 0.0F)
                        {
                            current.frame++;
                            if (current.frame > 3)
                            {
                                current.frame = 0;
                            }
                            current.sprite.setUvFrame(current.frame, 2);
                            current.frameTimer = 2.0F;
                        }
                        current.counter -= dragThreshold;
                        if (!(current.counter < 0.0F))
                        {
                            continue;
                        }
                        if (current.intensity <= 0.0F)
                        {
                            break;
                        }
                        current.sprite.tintColor[0] = current.intensity;
                        current.sprite.tintColor[1] = current.intensity;
                        current.sprite.tintColor[2] = current.intensity;
                        current.intensity -= dragThreshold * 0.1F;
                        current.counter = -1.0F;
                        continue;

                    case 10:
                        current.frameTimer -= dragThreshold;
                        if (current.frameTimer < 0.0F)
                        {
                            current.frame++;
                            if (current.frame > 3)
                            {
                                current.frame = 0;
                            }
                            current.sprite.setUvFrame(current.frame, 2);
                            current.frameTimer = 2.0F;
                        }
                        // Type 10 has no delay: it grows by 0.12 tile sizes per step up to 3 tile
                        // sizes, and only starts fading once it passes 1.5 tile sizes, so it
                        // expands first and then dissolves while still growing.
                        if (current.intensity <= 0.0F)
                        {
                            break;
                        }
                        current.sprite.tintColor[0] = current.intensity;
                        current.sprite.tintColor[1] = current.intensity;
                        current.sprite.tintColor[2] = current.intensity;
                        current.scale += Tile.cellSize * 0.12F * dragThreshold;
                        if (current.scale > Tile.cellSize * 3.0F)
                        {
                            current.scale = Tile.cellSize * 3.0F;
                        }
                        if (current.scale > Tile.cellSize * 1.5F)
                        {
                            current.intensity -= dragThreshold * 0.1F;
                        }
                        current.sprite.setScale(current.scale, current.scale, 1.0F);
                        current.sprite.setPosition(current.posX, current.posY);
                        continue;

                    case 11:
                        alarm = true;
                        current.frameTimer -= dragThreshold;
                        if (current.frameTimer < 0.0F)
                        {
                            current.frame++;
                            if (current.frame > 3)
                            {
                                current.frame = 0;
                            }
                            current.sprite.setUvFrame(current.frame, 2);
                            current.frameTimer = 2.0F;
                        }
                        current.counter -= dragThreshold;
                        if (!(current.counter < 0.0F))
                        {
                            continue;
                        }
                        if (current.intensity <= 0.0F)
                        {
                            break;
                        }
                        current.sprite.tintColor[0] = current.intensity * current.colorR;
                        current.sprite.tintColor[1] = current.intensity * current.colorG;
                        current.sprite.tintColor[2] = current.intensity * current.colorB;
                        current.intensity -= dragThreshold * 0.1F;
                        current.counter = -1.0F;
                        continue;

                    case 14:
                        current.frameTimer -= dragThreshold;
                        if (current.frameTimer < 0.0F)
                        {
                            current.frame++;
                            if (current.frame > 15)
                            {
                                current.frame = 0;
                            }
                            // Types 14 and 17 cycle sixteen frames on a four-column sheet,
                            // changing frame every 0.4 steps.
                            current.sprite.setUvFrame(current.frame, 4);
                            current.frameTimer = 0.4F;
                        }
                        switch (current.subState)
                        {
                            case 0:
                                // Phase 0 lerps from start to target at 0.11 of the path per step.
                                // The 0.9999 test, not 1.0, ends the phase reliably even with
                                // float rounding after clamping.
                                current.blend += dragThreshold * 0.11F;
                                if (current.blend > 1.0F)
                                {
                                    current.blend = 1.0F;
                                }
                                current.posX = current.startX * (1.0F - current.blend) + current.targetX * current.blend;
                                current.posY = current.startY * (1.0F - current.blend) + current.targetY * current.blend;
                                current.sprite.setScale(current.scale, current.scale, 1.0F);
                                current.sprite.setPosition(current.posX, current.posY);
                                if (current.blend > 0.9999F)
                                {
                                    // The random counter of 0 to 5 staggers the start of the
                                    // second flight, since it begins only after the counter passes
                                    // 6; actors launched together then reach the coin panel at
                                    // different times.
                                    current.counter = MathUtil.randomFloat(0.0F, 5F);
                                    current.subState = 1;
                                    current.blend = 0.0F;
                                    current.startX = current.posX;
                                    current.startY = current.posY;
                                    // The second target, coinPanel, is read at the
                                    // moment phase 0 ends, so a later move of the panel does not
                                    // redirect an actor already in flight.
                                    current.targetX = coinPanel.posX + panelHeight2 * 0.5F;
                                    current.targetY = coinPanel.posY;
                                }
                                continue;

                            case 1:
                                current.counter += dragThreshold;
                                if (current.counter > 6F)
                                {
                                    current.blend += dragThreshold * 0.09F;
                                    if (current.blend > 1.0F)
                                    {
                                        current.blend = 1.0F;
                                    }
                                    current.posX = current.startX * (1.0F - current.blend) + current.targetX * current.blend;
                                    current.posY = current.startY * (1.0F - current.blend) + current.targetY * current.blend;
                                    current.sprite.setScale(current.scale, current.scale, 1.0F);
                                    current.sprite.setPosition(current.posX, current.posY);
                                    if (current.blend > 0.9999F)
                                    {
                                        // Arrival credits a coin and plays a sound exactly once,
                                        // because breaking here removes the actor on the same
                                        // tick.
                                        addCoins(1);
                                        soundPlayer.play(21, 0.7F);
                                        break;
                                    }
                                }
                                continue;

                            default:
                                continue;
                        }
                        break;

                    case 13:
                        // Types 12 and 13 grow to twice the tile size and then hold, while the
                        // counter counts only once that size is reached. After 15 steps for type
                        // 13 or 20 for type 12, they burst once, act on the ball at index slot,
                        // and then shrink and fade.
                        if (current.subState == 0)
                        {
                            current.scale += Tile.cellSize * 0.125F * dragThreshold;
                            if (current.scale >= Tile.cellSize * 2.0F)
                            {
                                current.scale = Tile.cellSize * 2.0F;
                                current.counter += dragThreshold;
                            }
                        } else
                        {
                            // Only type 13 drifts downward while shrinking, and it stops shrinking
                            // at 0.84 tile sizes, while type 12 stays in place and shrinks down to
                            // 0.2.
                            current.posY += Tile.cellSize * 0.1F * dragThreshold;
                            current.scale -= Tile.cellSize * 0.075F * dragThreshold;
                            if (current.scale < Tile.cellSize * 0.84F)
                            {
                                current.scale = Tile.cellSize * 0.84F;
                            }
                            current.counter += dragThreshold;
                        }
                        current.sprite.setScale(current.scale, current.scale, 1.0F);
                        current.sprite.setPosition(current.posX, current.posY);
                        if (current.counter > 15F)
                        {
                            if (current.subState == 0)
                            {
                                Particle.spawn(15, sprites[7], current.posX, current.posY, 0.0F, -1);
                                Particle.spawn(15, sprites[7], current.posX + Tile.cellSize * 0.4F, current.posY + Tile.cellSize * 0.25F, 0.0F, -1);
                                Particle.spawn(15, sprites[7], current.posX - Tile.cellSize * 0.25F, current.posY - Tile.cellSize * 0.45F, 0.0F, -1);
                                Particle.spawn(15, sprites[7], current.posX + Tile.cellSize * 0.35F, current.posY - Tile.cellSize * 0.25F, 0.0F, -1);
                                // slot must be a valid index into Ball.balls, or get throws.
                                // Because subState becomes 1 right after, the burst and the ball
                                // action happen only once per actor.
                                Ball.candidate = Ball.balls.get(current.slot);
                                Ball.candidate.act(current.slot, true);
                                current.subState = 1;
                            }
                            // Alpha fades from tick to tick only after the counter threshold; when
                            // it reaches zero it is clamped so the renderer never sees a negative
                            // alpha, and the actor is removed.
                            current.sprite.tintColor[3] -= dragThreshold * 0.1F;
                            if (current.sprite.tintColor[3] <= 0.0F)
                            {
                                current.sprite.tintColor[3] = 0.0F;
                                break;
                            }
                        }
                        continue;

                    case 12:
                        if (current.subState == 0)
                        {
                            current.scale += Tile.cellSize * 0.125F * dragThreshold;
                            if (current.scale >= Tile.cellSize * 2.0F)
                            {
                                current.scale = Tile.cellSize * 2.0F;
                                current.counter += dragThreshold;
                            }
                        } else
                        {
                            current.scale -= Tile.cellSize * 0.075F * dragThreshold;
                            if (current.scale < Tile.cellSize * 0.2F)
                            {
                                current.scale = Tile.cellSize * 0.2F;
                            }
                            current.counter += dragThreshold;
                        }
                        current.sprite.setScale(current.scale, current.scale, 1.0F);
                        current.sprite.setPosition(current.posX, current.posY);
                        if (current.counter > 20F)
                        {
                            if (current.subState == 0)
                            {
                                Particle.spawn(15, sprites[7], current.posX, current.posY, 0.0F, -1);
                                Particle.spawn(15, sprites[7], current.posX + Tile.cellSize * 0.4F, current.posY + Tile.cellSize * 0.25F, 0.0F, -1);
                                Particle.spawn(15, sprites[7], current.posX - Tile.cellSize * 0.25F, current.posY - Tile.cellSize * 0.45F, 0.0F, -1);
                                Particle.spawn(15, sprites[7], current.posX + Tile.cellSize * 0.35F, current.posY - Tile.cellSize * 0.25F, 0.0F, -1);
                                Ball.candidate = Ball.balls.get(current.slot);
                                Ball.candidate.act(current.slot, true);
                                current.subState = 1;
                            }
                            current.sprite.tintColor[3] -= dragThreshold * 0.125F;
                            if (current.sprite.tintColor[3] <= 0.0F)
                            {
                                current.sprite.tintColor[3] = 0.0F;
                                break;
                            }
                        }
                        continue;

                    case 15:
                        // Type 15 never expires; it only switches its sprite's layer to follow the
                        // animating flag on each tick.
                        if (animating)
                        {
                            current.sprite.layer = 0;
                        }
                        else
                        {
                            current.sprite.layer = 1;
                        }
                        continue;

                    case 16:
                    {
                        // A dying type 16 falls with growing speed capped at 2 tile sizes per
                        // step and is removed once it passes Tile.maxY. Otherwise it ping-pongs
                        // frames 0 to 3 and back using subState as the direction.
                        if (current.dying)
                        {
                            current.velocityY += Tile.cellSize * 0.05F * dragThreshold;
                            if (current.velocityY > Tile.cellSize * 2F)
                            {
                                current.velocityY = Tile.cellSize * 2.0F;
                            }
                            current.posY += current.velocityY * dragThreshold;
                            if (current.posY > Tile.maxY)
                            {
                                break;
                            }
                            if (current.scale < Tile.cellSize * 1.6F)
                            {
                                current.scale += Tile.cellSize * 0.08F * dragThreshold;
                                if (current.scale > Tile.cellSize * 1.6F)
                                {
                                    current.scale = Tile.cellSize * 1.6F;
                                }
                            }
                        } else
                        {
                            current.frameTimer -= dragThreshold;
                            if (current.frameTimer < 0.0F)
                            {
                                if (current.subState == 0)
                                {
                                    current.frame++;
                                    if (current.frame > 3)
                                    {
                                        current.frame = 2;
                                        current.subState = 1;
                                    }
                                } else
                                {
                                    current.frame--;
                                    if (current.frame < 0)
                                    {
                                        current.frame = 1;
                                        current.subState = 0;
                                    }
                                }
                                current.sprite.setUvFrame(current.frame, 2);
                                current.frameTimer = 1.5F;
                            }
                            // Here hasTarget means still moving toward the target: each axis steps 0.1
                            // tile sizes per step and clamps so it never overshoots. Within 0.05
                            // tile sizes it snaps to the target, makes it the new start and clears
                            // the flag.
                            if (current.hasTarget)
                            {
                                if (current.posX < current.targetX)
                                {
                                    current.posX += Tile.cellSize * 0.1F * dragThreshold;
                                    if (current.posX > current.targetX)
                                    {
                                        current.posX = current.targetX;
                                    }
                                } else
                                if (current.posX > current.targetX)
                                {
                                    current.posX -= Tile.cellSize * 0.1F * dragThreshold;
                                    if (current.posX < current.targetX)
                                    {
                                        current.posX = current.targetX;
                                    }
                                }
                                if (current.posY < current.targetY)
                                {
                                    current.posY += Tile.cellSize * 0.1F * dragThreshold;
                                    if (current.posY > current.targetY)
                                    {
                                        current.posY = current.targetY;
                                    }
                                } else
                                if (current.posY > current.targetY)
                                {
                                    current.posY -= Tile.cellSize * 0.1F * dragThreshold;
                                    if (current.posY < current.targetY)
                                    {
                                        current.posY = current.targetY;
                                    }
                                }
                                if (MathUtil.distance(current.posX, current.posY, current.targetX, current.targetY) < Tile.cellSize * 0.05F)
                                {
                                    current.startX = current.targetX;
                                    current.startY = current.targetY;
                                    current.posX = current.startX;
                                    current.posY = current.startY;
                                    current.hasTarget = false;
                                }
                            }
                            // Both branches grow the scale toward 1.6 tile sizes at 0.08 per step,
                            // so a newly spawned actor pops in even while moving.
                            if (current.scale < Tile.cellSize * 1.6F)
                            {
                                current.scale += Tile.cellSize * 0.08F * dragThreshold;
                                if (current.scale > Tile.cellSize * 1.6F)
                                {
                                    current.scale = Tile.cellSize * 1.6F;
                                }
                            }
                        }
                        current.sprite.setScale(current.scale, current.scale, 1.0F);
                        current.sprite.setPosition(current.posX, current.posY);
                        continue;
                    }

                    case 17:
                        current.frameTimer -= dragThreshold;
                        if (current.frameTimer < 0.0F)
                        {
                            current.frame++;
                            if (current.frame > 15)
                            {
                                current.frame = 0;
                            }
                            current.sprite.setUvFrame(current.frame, 4);
                            current.frameTimer = 0.4F;
                        }
                        current.velocityY += Tile.cellSize * 0.02F * dragThreshold;
                        if (current.velocityY > Tile.cellSize * 1.5F)
                        {
                            current.velocityY = Tile.cellSize * 1.5F;
                        }
                        current.posY += current.velocityY * dragThreshold;
                        current.sprite.setPosition(current.posX, current.posY);
                        // Type 17 is removed only once it falls a full scale below the bottom of
                        // the screen, so it is fully out of view before its sprite goes.
                        if (current.posY > GlRenderer.screenHeight + current.scale)
                        {
                            break;
                        }
                        continue;

                    default:
                        continue;
                }
                // Removal runs for any case that breaks out of the outer switch. Decrementing the
                // index after remove keeps the loop from skipping the actor that shifts into the
                // freed slot, so actors added to the list during this pass are still visited in
                // the same pass.
                SceneRenderer.removeSprite(current.sprite);
                all.remove(i1);
                i1--;
                current = null;
            }

        }
        public static boolean attacking = false;
        // Set after each move of the player (swaps, boosters); the bats act on their next turn.
        public static boolean boardChanged = false;
        public int index;
        /**
         * The type picks the sprite and fields. Types 7 and 11 share the last branch, and types 2
         * to 5 create no sprite. Type 16 also has no sprite until resetBats builds one.
         */
        public Actor(int slot, int type, int subType, float x, float y, float targetX, float targetY) {
            this.type = type;
            this.slot = slot;
            this.index = -1;

            if (type == 0) {
                this.sprite = Model.createSprite(null, streakSprite);

                // slot is used as an index into Ball.balls for types 0 and 1, so it must be a
                // valid ball index there. Special kinds outside 0 to 6 fall back to the default
                // tint.
                int gemColor = Ball.colorOf(Ball.balls.get(slot));
                if (gemColor >= 0 && gemColor <= 6) {
                    this.sprite.setTint(1, Ball.colorsB[gemColor]);
                } else {
                    this.sprite.setTint(1, -1);
                }

                // The quad is shifted half a unit on y so it grows from its base. It is then
                // stretched by the distance divided by cellSize, so the streak reaches the target.
                // A target two cells away gives length 2.
                this.sprite.translateVertices(0.0f, 0.5f, 0.0f);
                this.sprite.setScale(Tile.cellSize, Tile.cellSize, 1.0f);
                this.sprite.setPosition(x, y);
                this.sprite.layer = 1;
                float angle = -MathUtil.angleBetween(x, y, targetX, targetY);
                float length = MathUtil.distance(x, y, targetX, targetY) / Tile.cellSize;
                this.sprite.rotateVertices(angle, 1.0f, length);
                float[] color = this.sprite.tintColor;
                this.colorR = color[0];
                this.colorG = color[1];
                this.colorB = color[2];
                this.intensity = 1.0f;
                this.frameTimer = 1.0f;
            } else if (type == 1) {
                this.subState = subType;
                this.velocityY = Tile.cellSize * 0.1f;
                this.startX = x;
                this.startY = y;
                this.posX = x;
                this.posY = y;
                // Sub-types 0 and 1 use frames[8], and all others use frames[9].
                this.sprite = Model.createSprite(null, subType < 2 ? frames[8] : frames[9]);
                this.sprite.setScale(Tile.cellSize * 1.3f, Tile.cellSize * 1.3f, 1.0f);
                this.sprite.setPosition(x, y);
                this.sprite.setUvFrame(Ball.colorOf(Ball.balls.get(slot)), 3);
                this.sprite.layer = 1;
            } else if (type != 6 && type != 7 && type != 11) {
                if (type == 8) {
                    this.sprite = Model.createSprite(null, boltSprite);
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
                    soundPlayer.play(17);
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
                    this.sprite = Model.createSprite(null, coinSprite2);
                    this.scale = Tile.cellSize * 0.4f;
                    this.sprite.setScale(this.scale, this.scale, 1.0f);
                    this.sprite.setPosition(x, y);
                    this.frame = MathUtil.randomInt(0, 14);
                    this.sprite.setUvFrame(this.frame, 4);
                    this.sprite.layer = 1;
                    this.startX = x;
                    this.startY = y;
                    this.posX = x;
                    this.posY = y;
                    // The coin target is a random point in a three-cell square centred on the
                    // spawn point, so it lies up to 1.5 cells away on each axis.
                    this.targetX = (x - Tile.cellSize * 1.5f) + MathUtil.randomFloat(0.0f, Tile.cellSize * 3.0f);
                    this.targetY = (y - Tile.cellSize * 1.5f) + MathUtil.randomFloat(0.0f, Tile.cellSize * 3.0f);
                    this.intensity = 1.0f;
                    this.frameTimer = 1.0f;
                    this.subState = 0;
                    this.blend = 0.0f;
                } else if (type == 15) {
                    this.sprite = Model.createSprite(sprites[0], null);
                    this.sprite.getBuffer(0).kind = 12;
                    this.sprite.setScale(Tile.cellSize * 2.7f, Tile.cellSize * 2.7f, 1.0f);
                    this.sprite.setPosition(x, y);
                    this.sprite.setUvFrame(0, 1);
                    this.sprite.layer = 0;
                    this.intensity = 1.0f;
                    this.sprite.setTint(1, -1);
                    this.counter = 8.0f;
                } else if (type == 16) {
                    this.startX = x;
                    this.startY = y;
                    this.targetX = x;
                    this.targetY = y;
                    this.posX = x;
                    this.posY = y;
                } else if (type == 17) {
                    this.sprite = Model.createSprite(null, coinSprite2);
                    this.scale = Tile.cellSize * 0.55f;
                    this.sprite.setScale(this.scale, this.scale, 1.0f);
                    this.frame = MathUtil.randomInt(0, 14);
                    this.sprite.setUvFrame(this.frame, 4);
                    this.sprite.layer = 1;
                    this.startX = MathUtil.randomFloat(0.0f, GlRenderer.screenWidth);
                    // Falling coins start one scale above the top edge at a random x, so they
                    // appear from outside the screen.
                    this.startY = -this.scale;
                    this.posX = this.startX;
                    this.posY = this.startY;
                    this.targetX = 0.0f;
                    this.targetY = 0.0f;
                    this.intensity = 1.0f;
                    this.frameTimer = 1.0f;
                    this.subState = 0;
                    this.blend = 0.0f;
                    this.velocityY = MathUtil.randomFloat(0.0f, 0.2f);
                    this.sprite.setPosition(this.startX, this.startY);
                }
            } else if (type == 6) {
                this.sprite = Model.createSprite(null, sparkSprite);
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
                this.counter = 12.0f;
            }
            all.add(this);
        }
        /**
         * The loop rebuilds sprites only for type 16 actors. It gives them frames 0 to 3 in turn
         * and alternates subState between 0 and 1, so neighbouring bats start out of step.
         * Calling it again creates new sprites for them.
         */
        public static void resetBats() {
            boardChanged = false;
            attacking = true;
            turnPhase = 0;
            int frameIndex = 0;
            int subState = 0;
            for (int i = 0; i < all.size(); i++) {
                current = all.get(i);

                if (current.type == 16) {
                    current.sprite = Model.createSprite(sprites[41], null);
                    current.scale = Tile.cellSize * 1.6f;
                    current.sprite.setScale(current.scale, current.scale, 1.0f);
                    current.sprite.setPosition(current.startX, current.startY);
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

                    current.dying = false;
                    current.hasTarget = false;
                }
            }
        }
        // Alternates between choosing a free neighbouring cell for each roaming critter
        // and letting the critters strike the cells they stand on.
        public static void takeBatTurn() {
            boardChanged = false;
            for (int index = 0; index < all.size(); index++) {
                Actor.current = all.get(index);
                Actor critter = Actor.current;
                // Only type-16 critters roam or attack, and only while idle: one with a pending
                // target or one that is dying is skipped.
                if (critter.type == 16 && !critter.hasTarget && !critter.dying) {
                    if (turnPhase == 0) {
                        // Each outer attempt raises the highest layer a destination may have, so
                        // flat neighbours are tried before higher ones. Setting attempt to 4 on
                        // success ends both loops.
                        for (int attempt = 0; attempt < 4; attempt++) {
                            // The start direction is random, and each failed candidate rotates it
                            // through 0 to 3, so up to four neighbours are tried per attempt.
                            int direction = MathUtil.randomInt(0, 3);
                            if (direction > 3) {
                                direction = 0;
                            }
                            Actor.current.hasTarget = false;
                            int tries = 0;
                            while (true) {
                                Actor mover = Actor.current;
                                if (mover.hasTarget || tries >= 4) {
                                    break;
                                }
                                pickTarget: {
                                    float newY;
                                    if (direction == 0) {
                                        mover.targetX = mover.startX;
                                        newY = mover.startY - Tile.cellSize;
                                    } else if (direction == 1) {
                                        mover.targetX = mover.startX;
                                        newY = mover.startY + Tile.cellSize;
                                    } else {
                                        float newX;
                                        if (direction == 2) {
                                            newX = mover.startX - Tile.cellSize;
                                        } else {
                                            if (direction != 3) {
                                                break pickTarget;
                                            }
                                            newX = mover.startX + Tile.cellSize;
                                        }
                                        mover.targetX = newX;
                                        mover = Actor.current;
                                        newY = mover.startY;
                                    }
                                    mover.targetY = newY;
                                }
                                Actor candidate = Actor.current;
                                if (Tile.isTouched(candidate.targetX, candidate.targetY)
                                        && Tile.findCellAt(Actor.current.targetX, Actor.current.targetY) <= attempt) {
                                    Actor chosen = Actor.current;
                                    float destX = chosen.targetX;
                                    float destY = chosen.targetY;
                                    int ballType = Ball.kindAt(destX, destY);
                                    boolean occupied;
                                    // A cell holding a ball of type 16 or 19 counts as occupied
                                    // without checking the other critters.
                                    if (ballType != 16 && ballType != 19) {
                                        int other = 0;
                                        while (true) {
                                            if (other >= all.size()) {
                                                occupied = false;
                                                break;
                                            }
                                            if (other != index) {
                                                Actor.current = all.get(other);
                                                Actor neighbour = Actor.current;
                                                if (neighbour.type == 16 && !neighbour.dying) {
                                                    // A cell also counts as taken if another live roamer
                                                    // stands on it or is already heading to it, within a
                                                    // quarter tile. This keeps two critters from
                                                    // claiming the same cell in one pass.
                                                    if (MathUtil.distance(neighbour.startX, neighbour.startY, destX, destY) < Tile.cellSize * 0.25F) {
                                                        occupied = true;
                                                        break;
                                                    }
                                                    if (MathUtil.distance(neighbour.targetX, neighbour.targetY, destX, destY) < Tile.cellSize * 0.25F) {
                                                        occupied = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            other++;
                                        }
                                        // The neighbour scan overwrites Actor.current, so it is
                                        // reset to this critter before hasTarget is set on it.
                                        Actor.current = all.get(index);
                                    } else {
                                        occupied = true;
                                    }
                                    if (!occupied) {
                                        Actor.current.hasTarget = true;
                                        attempt = 4;
                                        break;
                                    }
                                    if (++direction > 3) {
                                        direction = 0;
                                    }
                                } else if (++direction > 3) {
                                    direction = 0;
                                }
                                tries++;
                            }
                        }
                    } else if (attacking) {
                        GameLogic.soundPlayer.playWithRate(10, 0.75F, 1.25F);
                        Actor.current.scale = Tile.cellSize * 0.8F;
                        Actor attacker = Actor.current;
                        float hitX = attacker.posX;
                        float hitY = attacker.posY;
                        if (Tile.boardReady) {
                            for (int cellIndex = 0; cellIndex < Tile.tiles.size(); cellIndex++) {
                                Tile.current = Tile.tiles.get(cellIndex);
                                Tile cell = Tile.current;
                                float centerX = cell.centerX;
                                float half = cell.originX * 0.5F;
                                if (hitX > centerX - half && hitX < centerX + half) {
                                    float centerY = cell.centerY;
                                    if (hitY > centerY - half && hitY < half + centerY) {
                                        int hits = cell.state;
                                        boolean damaged;
                                        // Damage stops at 3 hits, so the atlas row never goes past
                                        // the second row of the 3x3 grid. The first hit on a cell
                                        // also counts it once in layeredTileCount and kind1Count.
                                        if (hits < 3) {
                                            if (hits == 0) {
                                                Tile.layeredTileCount++;
                                                Tile.kind1Count++;
                                                GameLogic.dirty = true;
                                            }
                                            Tile.boardDirty = true;
                                            Tile.current.state++;
                                            damaged = true;
                                        } else {
                                            damaged = false;
                                        }
                                        if (damaged) {
                                            // Select the crack frame from a 3x3 atlas.
                                            MeshBuffer mesh = Tile.boardActor.buffers.get(2);
                                            float hitLevel = Tile.current.state;
                                            // The frame is picked from hits in a 3x3 atlas: u is
                                            // the column (hits mod 3, in thirds) and v is the row
                                            // (hits / 3, in thirds). For hits = 2 this gives u =
                                            // 0.667 and v = 0; for hits = 3 it gives u = 0 and v =
                                            // 0.333.
                                            float u = hitLevel * 0.33333334F % 1.0F;
                                            double floor = Math.floor(hitLevel / 3.0F);
                                            double third = 0.33333334F;
                                            float v = (float) (floor * third);
                                            // Each cell owns 8 consecutive UV floats (four corners
                                            // times u,v), so cell 5 starts at index 40; this
                                            // layout must match the order of Tile.tiles.
                                            int uvIndex = cellIndex * 8;
                                            Tile.boardDirty = true;
                                            float[] uvs = mesh.uvs;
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
                                            // Each cell owns 12 vertex floats (four corners of
                                            // x,y,z), so x sits at offsets 0,3,6,9 and y at
                                            // 1,4,7,10; z is left untouched.
                                            int vertexIndex = cellIndex * 12;
                                            Tile hitCell = Tile.current;
                                            // The collapse and restore branches are guarded by the
                                            // covered flag so each one writes only on a state
                                            // change. hits has just been incremented at this
                                            // point, so the hits == 0 branch is reached only when
                                            // hits was -1 before.
                                            if (hitCell.state == 0) {
                                                if (!hitCell.hidden) {
                                                    // Collapse the quad to a single point.
                                                    float[] vertices = mesh.vertices;
                                                    vertices[vertexIndex] = hitCell.centerX;
                                                    float screenHeight = GlRenderer.screenHeight;
                                                    Tile target = Tile.current;
                                                    // The y value equals -centerY, because the screen
                                                    // height is added and then subtracted again. The
                                                    // restore branch below uses the same flipped,
                                                    // shifted convention, so the two branches must stay
                                                    // in step.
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
                                                    target.hidden = true;
                                                    Tile.verticesDirty = true;
                                                }
                                            } else if (hitCell.hidden) {
                                                // Restore the full quad around the cell centre.
                                                float[] vertices = mesh.vertices;
                                                vertices[vertexIndex] = hitCell.centerX - Tile.cellSize * 0.5F;
                                                float screenHeight = GlRenderer.screenHeight;
                                                Tile target = Tile.current;
                                                float flippedY = screenHeight - target.centerY;
                                                float halfTile = Tile.cellSize * 0.5F;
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
                                                target.hidden = false;
                                                Tile.verticesDirty = true;
                                            }
                                        }
                                        // A hit point lies inside at most one cell, so the scan
                                        // stops at the first match.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // takeBatTurn alternates phases on each call (turnPhase): phase 0 chooses moves, phase 1 lets critters
            // strike.
            if (turnPhase == 0) {
                attacking = true;
            }
            turnPhase = 1 - turnPhase;
        }
        public static void killAt(float x, float y) {
            for (int index = 0; index < all.size(); index++) {
                Actor.current = all.get(index);
                Actor critter = Actor.current;
                if (critter.type == 16 && !critter.dying) {
                    float startX = critter.startX;
                    float tile = Tile.cellSize;
                    // A critter is hit only if its centre lies within a quarter tile of (x, y) on
                    // both axes.
                    if (startX > x - tile * 0.25F) {
                        Actor target = Actor.current;
                        if (target.startX < tile * 0.25F + x) {
                            float startY = target.startY;
                            if (startY > y - tile * 0.25F && startY < tile * 0.25F + y) {
                                GameLogic.addScore(100);
                                GameLogic.soundPlayer.play(33);
                                Actor hit = Actor.current;
                                hit.dying = true;
                                hit.velocityY = -(Tile.cellSize * 0.4F);
                                // Each hit critter lowers batCount once, because dying
                                // critters are skipped on later calls.
                                Tile.batCount--;
                                GameLogic.dirty = true;
                                attacking = false;
                            }
                        }
                    }
                }
            }
        }
        public static void clearFor(int slot) {
            for (int index = 0; index < all.size(); index++) {
                Actor.current = all.get(index);
                Actor critter = Actor.current;
                int type = critter.type;
                // Critters of types 1, 12 and 14 survive group removal. The index is stepped back
                // after each removal so the element that shifts into that slot is not skipped.
                if (type != 1 && type != 12 && type != 14 && critter.slot == slot) {
                    SceneRenderer.removeSprite(critter.sprite);
                    all.remove(index);
                    Actor.current = null;
                    index--;
                }
            }
        }
        /**
         * This assumes the list is not empty, because get(-1) would throw before the null check
         * runs. The cached colour components are refreshed from the model after tinting.
         */
        public static void tintLast(int color) {
            ArrayList<Actor> list = all;
            Actor.current = list.get(list.size() - 1);
            Actor last = Actor.current;
            if (last == null) {
                return;
            }
            last.sprite.setTint(1, color);
            Actor tinted = Actor.current;
            float[] tint = tinted.sprite.tintColor;
            tinted.colorR = tint[0];
            tinted.colorG = tint[1];
            tinted.colorB = tint[2];
        }
        /**
         * Blockers are type-1 critters. Each one covers a square of plus or minus 0.8 tile around
         * its screen position, and always reports false while attackPhase is off.
         */
        public static boolean isBlockedAt(float x, float y) {
            if (!attackPhase) {
                return false;
            }
            for (int index = 0; index < all.size(); index++) {
                Actor.current = all.get(index);
                Actor critter = Actor.current;
                if (critter.type == 1) {
                    float posX = critter.posX;
                    float tile = Tile.cellSize;
                    if (x > posX - tile * 0.8F) {
                        Actor blocker = Actor.current;
                        if (x < tile * 0.8F + blocker.posX) {
                            float posY = blocker.posY;
                            if (y > posY - tile * 0.8F && y < tile * 0.8F + posY) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
    }
    public static Model traySprite;
    public static Model animationSprite;
    public static int keysMap;
    public static Texture bgTexture;
    public static Texture barTexture;
    public static Texture spriteSheet;
    public static Texture zombieSpriteSheet;
    public static Texture birdSprite;
    public static int gameScreen;
    public static Material coinSprite2;
    public static int selectionStep;
    public static Widget freeLabel;
    /**
     * Refreshes the bottom bar counter; it is tinted red below one and untinted above five.
     */
    public static void refreshBossCounter() {
        // Above 5, or while boardLocked2 is set, the tint is cleared. Below 1, a tint colour is
        // set. From 1 to 5, the tint is left as it was.
        if (GameLogic.bossPhase > 5 || GameLogic.boardLocked2) {
            GameLogic.movesLabel.sprite.tintEnabled = 0;
        }
        else if (GameLogic.bossPhase < 1) {
            GameLogic.movesLabel.sprite.setTint(1, -65536);
        }
        GameLogic.movesLabel.setNumericValue(GameLogic.bossPhase, "");
    }
    /**
     * Runs only after a game over and while a reward ad is available. gameOver is cleared first so
     * the prompt is not triggered twice. If the ad cannot be shown, it is set back so the
     * game-over state returns.
     */
    public static void showRewardVideo() {
        if (GameLogic.gameOver && OpenGLES20Activity.rewardAdAvailable) {
            boolean shown = false;
            GameLogic.soundPlayer.stopMusic();
            GameLogic.adOfferButton.setState(0, 1);
            GameLogic.adArrow.setState(0, 1);
            GameLogic.gameOver = false;
            Log.e("AD_showRewardVideo", new StringBuilder("videoRewardAdLoading=").append(OpenGLES20Activity.rewardAdLoading).toString());
            Log.e("AD_showRewardVideo", "videoRewardAdAvailable=" + OpenGLES20Activity.rewardAdAvailable);
            OpenGLES20Activity.rewardAdShowing = false;
            // The ad is shown only when musicEnabled is set and the ad object reports that it is
            // loaded. Otherwise this counts as a failure.
            if (GameLogic.musicEnabled && OpenGLES20Activity.rewardAdAvailable && OpenGLES20Activity.activity.adManager.rewardedAd.isLoaded()) {
                final RewardedAdCallback adCallback = new RewardedAdCallback();
                OpenGLES20Activity.activity.adManager.rewardedAd.show(OpenGLES20Activity.activity, adCallback);
                shown = true;
            }
            if (shown) {
                Log.e("..showRewardedVideoAd()", "SUCCESS!");
            }
            else {
                Log.e("..showRewardedVideoAd()", "FAIL!");
                GameLogic.gameOver = true;
            }
        }
    }
    /**
     * isOpen 1 opens the menu and any other value closes it. menuType 0 is the quit menu with
     * level info, 2 is the coin shop with the power-up slots, and other values are a plain back
     * menu. Nothing happens while the board is locked, animating, or the ball is locked.
     */
    public static void updatePauseMenu(final int isOpen, final int menuType) {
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
            GameLogic.menuOption = menuType;
            GameLogic.levelComplete = true;
            setAnimState(1, 0.65f, 0);
            if (menuType == 0) {
                GameLogic.menuQuitText.setTextWithFont(Widget.getStringByName("Quit"), -1);
                GameLogic.menuContinueButton.setState(1, 0);
                GameLogic.menuContinueText.setState(1, 0);
                GameLogic.menuLevelText.setTextWithFont(Widget.getStringByName("Level") + " " + Tile.currentLevel, -1);
                GameLogic.menuLevelText.setState(1, 0);
            }
            else if (menuType == 2) {
                GameLogic.menuQuitText.setTextWithFont(Widget.getStringByName("Back"), -1);
                GameLogic.menuContinueButton.setState(0, 1);
                GameLogic.menuContinueText.setState(0, 1);
                GameLogic.buyCoinsText.setState(1, 0);
                GameLogic.buyCoinsButton.setState(1, 0);
                GameLogic.menuLevelText.setState(0, 1);
                refreshCounters();
                updateTabs();
                for (int i = 0; i < 4; ++i) {
                    GameLogic.buttonList[i].setState(1, 0);
                    GameLogic.panelList[i].setState(1, 0);
                }
            }
            else {
                GameLogic.menuQuitText.setTextWithFont(Widget.getStringByName("Back"), -1);
                GameLogic.menuContinueButton.setState(0, 1);
                GameLogic.menuContinueText.setState(0, 1);
                GameLogic.menuLevelText.setState(0, 1);
            }
            refreshToggles();
            GameLogic.menuDialog.setState(1, 0);
            // The shop reuses the title and back widgets but hides the settings rows that the
            // other menu types show.
            if (menuType != 2) {
                GameLogic.soundToggle.setState(1, 0);
                GameLogic.musicToggle.setState(1, 0);
                GameLogic.hintsToggle.setState(1, 0);
                GameLogic.soundText.setState(1, 0);
                GameLogic.musicText.setState(1, 0);
                GameLogic.hintsText.setState(1, 0);
            }
            GameLogic.menuQuitButton.setState(1, 0);
            GameLogic.menuQuitText.setState(1, 0);
            if (Tile.freezePhysics) {
                Ball.setLevelDisplay(0);
            }
        }
        else {
            GameLogic.levelComplete = false;
            setAnimState(0, 0.0f, 0);
            GameLogic.menuDialog.setState(0, 0);
            GameLogic.soundToggle.setState(0, 0);
            GameLogic.musicToggle.setState(0, 0);
            GameLogic.hintsToggle.setState(0, 0);
            GameLogic.soundText.setState(0, 0);
            GameLogic.musicText.setState(0, 0);
            GameLogic.hintsText.setState(0, 0);
            GameLogic.menuQuitButton.setState(0, 0);
            GameLogic.menuContinueButton.setState(0, 0);
            GameLogic.buyCoinsText.setState(0, 0);
            GameLogic.menuQuitText.setState(0, 0);
            GameLogic.menuContinueText.setState(0, 0);
            GameLogic.buyCoinsButton.setState(0, 0);
            GameLogic.menuLevelText.setState(0, 0);
            for (int i = 0; i < 4; ++i) {
                GameLogic.buttonList[i].setState(0, 0);
                GameLogic.panelList[i].setState(0, 0);
            }
            if (Tile.freezePhysics) {
                Ball.setLevelDisplay(0);
            }
            // Closing the menu stores the game so that toggled settings and purchases are kept.
            GameFileStore.saveGameData(MyGLSurfaceView.appContext);
        }
    }
    /**
     * show 1 computes the reward and opens the result panel. Any other value finishes the payout
     * and closes the panel. selection is stored in either case.
     */
    public static void showLevelComplete(final int show, final int selection) {
        GameLogic.levelSelection = selection;
        GameLogic.boardOverlay2.setState(0, 0);
        GameLogic.blueMarker.setState(0, 0);
        GameLogic.bonusBar.setState(0, 0);
        if (show == 1) {
            GameLogic.soundPlayer.playMusic(MyGLSurfaceView.appContext, com.teltedex.gemsclassic.R.raw.cinematic_adventure_short, true);
            GameLogic.soundPlayer.setMusicVolume(0.45f);
            setAnimState(1, 0.65f, 0);
            // Starts loading a reward ad while the panel is shown, but only when none is loaded or
            // loading and the device is online.
            if (!OpenGLES20Activity.rewardAdAvailable && !OpenGLES20Activity.rewardAdLoading && OpenGLES20Activity.isOnline()) {
                OpenGLES20Activity.activity.runOnUiThread(new ActivityFinishTask());
            }
            // The stage reached from the level progress decides the coin reward
            int bonusBoost = 0;
            // Thresholds are checked from highest to lowest, so only the first match applies:
            // above 0.84375 gives stage 3, above 0.59765625 stage 2, above 0.3515625 stage 1,
            // otherwise stage 0 with no coins.
            if (GameLogic.progressB > 0.84375f) {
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
            else if (GameLogic.progressB > 0.59765625f) {
                GameLogic.maxStage = 2;
                if (Tile.currentLevel - 1 < 20) {
                    GameLogic.bonusLimit = 10;
                }
                else {
                    GameLogic.bonusLimit = 20;
                }
            }
            else if (GameLogic.progressB > 0.3515625f) {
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
            // The reward is capped by the coins left in this level's slot. For example, a reward
            // of 30 with 12 left pays 12, empties the slot and skips the bonus boost. A reward of
            // 10 with 25 left pays 10 plus any boost and leaves 15.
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
            // A level whose done flag is set triples a non-zero reward, boost included, so a slot
            // payout of 12 becomes 36.
            if (Board.doneFlags[Tile.currentLevel - 1] && GameLogic.bonusLimit > 0) {
                GameLogic.bonusLimit *= 3;
            }
            // The level's stored rating only rises. It is kept as stage plus one, so 0 can mean
            // never completed.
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
            GameLogic.bossPhase2 = 0;
            GameLogic.stageTimer = 20.0f;
            GameLogic.displayCount = 0;
            GameLogic.scoreLabel.setState(0, 0);
            GameLogic.bonusBar2.setState(0, 0);
            GameLogic.shopPanel.setState(0, 0);
            GameLogic.bonusPanel.setState(0, 0);
            GameLogic.leftPanel.setState(0, 0);
            GameLogic.rightPanel.setState(0, 0);
            GameLogic.progressBarFill.setState(0, 0);
            GameLogic.coinBar.setState(0, 0);
            GameLogic.comboBar.setState(0, 0);
            GameLogic.goalLabelJ.setState(0, 0);
            GameLogic.goalIconK.setState(0, 0);
            GameLogic.goalIconL.setState(0, 0);
            GameLogic.shopText.setState(0, 0);
            GameLogic.movesLabel.setState(0, 0);
            updatePowerupPanels(0);
            GameLogic.resultsDialog.sprite.getBuffer(0).textureSlots[0] = GameLogic.buttonTextures[0];
            GameLogic.resultScoreText.setNumericValue(0, "");
            GameLogic.rewardCoinsText.setNumericValue(0, "");
            GameLogic.resultsDialog.setState(1, 0);
            GameLogic.resultScoreText.setState(1, 0);
            GameLogic.rewardCoinsText.setState(1, 0);
            GameLogic.gameOver = false;
            GameLogic.resultsNextButton.sprite.setTint(1, -1711276033);
            GameLogic.resultsRetryButton.sprite.setTint(1, -1711276033);
            GameLogic.resultsMenuButton.sprite.setTint(1, -1711276033);
            GameLogic.resultsNextButton.setState(1, 0);
            GameLogic.resultsRetryButton.setState(1, 0);
            GameLogic.resultsMenuButton.setState(1, 0);
            GameLogic.resultsNextText.setState(1, 0);
        }
        else {
            // Pays any coins the count-up display has not yet credited, so closing the panel early
            // still gives the full reward.
            if (GameLogic.displayCount < GameLogic.bonusLimit) {
                addCoins(GameLogic.bonusLimit - GameLogic.displayCount);
            }
            GameLogic.rewardCoinsText.setNumericValue(GameLogic.bonusLimit, "");
            GameLogic.resultScoreText.setNumericValue(GameLogic.levelScore, "");
            // maxStage is 0 to 3, which matches the four entries in buttonTextures.
            GameLogic.resultsDialog.sprite.getBuffer(0).textureSlots[0] = GameLogic.buttonTextures[GameLogic.maxStage];
            setAnimState(1, 1.0f, 0);
            GameLogic.resultsDialog.setState(0, 0);
            GameLogic.resultScoreText.setState(0, 0);
            GameLogic.rewardCoinsText.setState(0, 0);
            GameLogic.resultStar1.setState(0, 1);
            GameLogic.resultStar2.setState(0, 1);
            GameLogic.resultStar3.setState(0, 1);
            GameLogic.resultsNextButton.setState(0, 0);
            GameLogic.resultsRetryButton.setState(0, 0);
            GameLogic.resultsMenuButton.setState(0, 0);
            GameLogic.resultsNextText.setState(0, 0);
            GameLogic.progressBarTrack.setState(0, 0);
            GameLogic.coinPanel.setState(0, 1);
            GameLogic.adOfferButton.setState(0, 1);
            GameLogic.adArrow.setState(0, 1);
            // Saves after the coins are added so that the reward is stored.
            GameLogic.bossStage = 11;
            GameFileStore.saveGameData(MyGLSurfaceView.appContext);
        }
    }
    /**
     * Ends the running level and hands over to showOutcome. This is skipped while the board is
     * locked. animating2 is set so that menus and purchases ignore input until the transition
     * ends.
     */
    public static void beginLevelTransition(final int outcome) {
        if (GameLogic.boardLocked2) {
            return;
        }
        if (GameLogic.boardLocked) {
            return;
        }
        GameLogic.freeLabel.setState(0, 1);
        Ball.exploded = false;
        Ball.bonusTimer = 0.0f;
        GameLogic.levelPanel.setState(0, 0);
        setPlaying(0);
        GameLogic.boardOverlay2.setState(0, 0);
        GameLogic.blueMarker.setState(0, 0);
        GameLogic.bonusBar.setState(0, 0);
        GameLogic.leftPanelGem.setState(0, 1);
        GameLogic.soundPlayer.playWithLoop(32, 1.0f, 1.0f, 3);
        GameLogic.soundPlayer.setMusicPaused(1);
        GameLogic.endFlag = false;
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
        if (GameLogic.levelComplete) {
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
        // The shop stays usable under a ball lock only when shopAllowed is set.
        if (Ball.locked && !Ball.shopAllowed) {
            return;
        }
        GameLogic.boardOverlay2.setState(0, 0);
        GameLogic.blueMarker.setState(0, 0);
        GameLogic.bonusBar.setState(0, 0);
        if (n != 1) {
            if (n == 2) {
                if (GameLogic.blueGems > 0) {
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
                    setSelectedPowerUp(0);
                    GameLogic.soundPlayer.play(22);
                    ++GameLogic.blueGems;
                    if (GameLogic.activeHammer == 2) {
                        GameLogic.activeHammer = 0;
                        Ball.setLevelDisplay(0);
                        GameLogic.freeLabel.setState(0, 0);
                    }
                    else {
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
                if (GameLogic.boostThreeUses > 0) {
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
                    GameLogic.soundPlayer.play(22);
                    ++GameLogic.boostThreeUses;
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
                GameLogic.soundPlayer.play(22);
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
        // Only purchases reach this point. Selection toggles return earlier, so they neither
        // refresh the panels nor save.
        updatePowerupPanels(-1);
        GameFileStore.saveGameData(MyGLSurfaceView.appContext);
    }
    /**
     * effectMode 1 to 3 highlights the matching anchor by clearing its tint and dims the other
     * two. Any other value clears all three tints and means no selection. The selection step and
     * animation time restart on every call.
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
            GameLogic.boosterButtonLeft.sprite.tintEnabled = 0;
            GameLogic.boosterButtonMiddle.sprite.setTint(1, -8947849);
            GameLogic.boosterButtonRight.sprite.setTint(1, -8947849);
        }
        else if (GameLogic.effectMode == 2) {
            GameLogic.soundPlayer.playWithRate(35, 0.7f, 0.65f);
            GameLogic.boosterButtonMiddle.sprite.tintEnabled = 0;
            GameLogic.boosterButtonLeft.sprite.setTint(1, -8947849);
            GameLogic.boosterButtonRight.sprite.setTint(1, -8947849);
        }
        else if (GameLogic.effectMode == 3) {
            GameLogic.soundPlayer.playWithRate(35, 0.7f, 0.65f);
            GameLogic.boosterButtonRight.sprite.tintEnabled = 0;
            GameLogic.boosterButtonLeft.sprite.setTint(1, -8947849);
            GameLogic.boosterButtonMiddle.sprite.setTint(1, -8947849);
        }
        else {
            GameLogic.boosterButtonLeft.sprite.tintEnabled = 0;
            GameLogic.boosterButtonMiddle.sprite.tintEnabled = 0;
            GameLogic.boosterButtonRight.sprite.tintEnabled = 0;
        }
    }
    /**
     * Builds the full-screen background, the board backdrop and two merged border sprites: topBar
     * for play and background for selection. The border height h is half the screen height left
     * above and below Tile.boardWidth.
     */
    public static void buildBackgrounds() {
        GameLogic.backgroundSprite = Model.createSprite(null, GameLogic.backgroundObjects[0]);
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
        // The backdrop fills the height left after one and a half borders. It is never narrower
        // than the screen, so a square texture always covers the width.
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
        final Model createSprite = Model.createSprite(null, GameLogic.backgroundObjects[1]);
        createSprite.setScale(GlRenderer.screenWidth, h, 1.0f);
        createSprite.setPosition(GlRenderer.screenWidth * 0.5f, h * 0.5f);
        createSprite.setUvFrame(0, 1);
        createSprite.drawMode = 0;
        createSprite.layer = 1;
        final MeshBuffer buffer = createSprite.buffers.get(0);
        // Cropping the V coordinates to the bar's aspect keeps the border texture from stretching
        // vertically. The bottom bar keeps the top part of the texture, and the top bar keeps the
        // bottom part.
        buffer.uvs[1] = (buffer.uvs[3] = 1.0f - n);
        buffer.uploadUvs();
        final Model createSprite2 = Model.createSprite(null, GameLogic.backgroundObjects[1]);
        createSprite2.setScale(GlRenderer.screenWidth, h, 1.0f);
        createSprite2.setPosition(GlRenderer.screenWidth * 0.5f, GlRenderer.screenHeight - h * 0.5f);
        createSprite2.setUvFrame(0, 1);
        createSprite2.drawMode = 0;
        createSprite2.layer = 1;
        final MeshBuffer buffer2 = createSprite2.buffers.get(0);
        buffer2.uvs[7] = (buffer2.uvs[5] = n);
        buffer2.uploadUvs();
        (GameLogic.topBar = SceneRenderer.addSprite("BGTop", "_BGTop")).drawMode = 0;
        GameLogic.topBar.layer = 1;
        GameLogic.topBar.onUpdate(1);
        GameLogic.topBar.setPosition(0.0f, 0.0f);
        // Positions are pre-multiplied by the scale before merging, which appears to bake world
        // placement into the merged mesh. The part is then removed so it is not drawn twice.
        createSprite.positionX *= createSprite.scaleX;
        createSprite.positionY *= createSprite.scaleY;
        SceneRenderer.mergeSprite(GameLogic.topBar, createSprite, false);
        SceneRenderer.removeSprite(createSprite);
        createSprite2.positionX *= createSprite2.scaleX;
        createSprite2.positionY *= createSprite2.scaleY;
        SceneRenderer.mergeSprite(GameLogic.topBar, createSprite2, false);
        SceneRenderer.removeSprite(createSprite2);
        SceneRenderer.updateSpriteParts(GameLogic.topBar);
        GameLogic.topBar.drawMode = 0;
        GameLogic.topBar.setDepthWrite(false);
        GameLogic.topBar.layer = 0;
        final Model createSprite3 = Model.createSprite(null, GameLogic.backgroundObjects[1]);
        createSprite3.setScale(GlRenderer.screenWidth, h, 1.0f);
        createSprite3.setPosition(GlRenderer.screenWidth * 0.5f, h * 0.5f);
        createSprite3.setUvFrame(0, 1);
        createSprite3.drawMode = 0;
        createSprite3.layer = 1;
        final MeshBuffer buffer3 = createSprite3.buffers.get(0);
        buffer3.uvs[1] = (buffer3.uvs[3] = 1.0f - n);
        buffer3.uploadUvs();
        final Model createSprite4 = Model.createSprite(null, GameLogic.backgroundObjects[1]);
        // The selection screen's top border is 0.6 of the normal height. Its UV crop is scaled by
        // the same 0.6 so that texel density matches the bottom border.
        createSprite4.setScale(GlRenderer.screenWidth, h * 0.6f, 1.0f);
        createSprite4.setPosition(GlRenderer.screenWidth * 0.5f, GlRenderer.screenHeight - h * 0.3f);
        createSprite4.setUvFrame(0, 1);
        createSprite4.drawMode = 0;
        createSprite4.layer = 1;
        final MeshBuffer buffer4 = createSprite4.buffers.get(0);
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
        GameLogic.background.getBuffer(0).textureFlag = 1;
        GameLogic.background.setDepthWrite(false);
        GameLogic.background.layer = 0;
    }
    public static int moveCount = 0;
    public static int comboLevel = 0;
    public static Hud topLayer;
    public static Hud bottomLayer;
    public static float density;
    public static double advanceSpeed = 15.5;
    public static boolean firstRun = true;
    public static int bonusLevel = 0;
    public static int hintLevel = 0;
    public static int zoomLevel = 1;
	public static Hud gemNum;
	public static Hud gold;
	public static Model borderTexture;
	public static Model levelbg;
	public static int matchCycle;
	public static int prevScore;
	public static int animIndex = -1;
	public static long resumeTime;
	public static int alarmCounter;
	public static Sprite dimSprite;
	public static Sprite darkOverlay;
	public static Sprite pausePopupBg;
	public static Sprite levelText;
	public static Sprite starText;
	public static Sprite starBack;
	public static Sprite clockIcon;
	public static double currentSwipeThreshold = GameLogic.swipeThreshold;
	public static boolean vibrate = true;
	public static boolean isGodMode = false;
	public static String timeOutTxt = "0.00";
	public static String toastMessage = "0.00";
	public static float maxOffset = 200.0F;
	public static float headerHeight = 30.0F;
	public static float headerPadding = 20.0F;
	public static String headerText = "";
	public static int hintLock = 0;
}
