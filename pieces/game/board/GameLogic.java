package game.board;

public class GameLogic {
    public static Texture container;
    public static Widget topBar;
    public static Widget blueMarker;
    public static Widget shopPanel;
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
    public static Texture bannerImage;
    public static Widget hintLineBottom;
    public static Widget comboBar;
    public static Widget boardView;
    public static Texture bubbleImage;
    public static Widget anchorLeft;
    public static Widget anchorMiddle;
    public static Widget anchorRight;
    public static Texture dailyIcons;
    public static Widget backButton;
    public static Widget powerupPriceSmall;
    public static Texture gameOverScene;
    public static Widget powerupPriceMedium;
    public static Widget powerupPriceLarge;
    public static float boardSize;
    public static Scene mainScene;
    public static Texture goalsPanelTex;
    public static Widget bottomPanel;
    public static Widget hammerBooster;
    public static float gravity;
    public static float fallSpeed;
    public static int cascadeDepth;
    public static Texture adButtonTex;
    public static Widget hammerCount;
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
    public static Texture arrowSprite;
    public static Widget shuffleCount;
    public static Widget goalIconFirst;
    public static float gap;
    public static float bossTimer;
    public static int level;
    public static Texture adx1ButtonTex;
    public static Widget goalIconSecond;
    public static Widget goalIconThird;
    public static float elapsedTime;
    public static int coinBalance;
    public static Widget bonusCounter;
    public static Widget hudRightButton;
    public static int maxStage;
    public static Hud scoreHud;
    public static Widget bottomPanelTitle;
    public static Widget bottomPanelLabel;
    public static Hud clockSprite;
    public static Widget bottomPanelBar;
    public static Widget bottomPanelCount;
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
    public static Model backgroundFrame;
    public static Widget levelNumberIcon;
    public static Widget levelNumberShadow;
    public static Texture adx0ButtonTex;
    public static Widget continueButton;
    public static Widget quitIcon;
    public static float animationTime;
    public static Widget failLabel;
    public static Widget pieceWidget;
    public static int frameCount;
    public static Material frame;
    public static Widget comboSprite;
    public static Widget bannerLabel;
    public static int frameCounter;
    public static Material boltSprite;
    public static Widget bonusSprite;
    public static Widget continueLeftButton;
    public static int alignMode;
    public static Material sparkSprite;
    public static Widget continueRightButton;
    public static Widget hudLeftButton;
    public static String statusText;
    public static Material streakSprite;
    public static Widget boostButton;
    public static Widget failText;
    public static Material plasmaSprite;
    public static Widget buyMovesButton;
    public static Widget secondBonusCounter;
    public static int imgIndex;
    public static Model boardModel;
    public static Widget coinIconA;
    public static Widget boostLabelTop;
    /**
     * -1 means no item is selected. Valid indices start at 0.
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
    public static Widget hintsToggle;
    public static double alpha = 0.8;
    public static Texture adx2ButtonTex;
    public static float progress;
    public static Widget buyMovesLabel;
    public static Widget buyCoinsLabel;
    public static double baseSpeed = 15.5;
    public static Texture adx3ButtonTex;
    public static float gravityAccel;
    public static Widget quitLabel;
    public static Widget thanksLabel;
    public static Texture backTilesTex;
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
    public static Widget askYesButton;
    public static Widget goalTitle;
    public static double elapsed;
    public static Texture bgImage;
    public static float iconSize;
    public static Widget goalTarget;
    public static Widget disabledMarkLeft;
    public static int soundState;
    public static Texture cloudSprite;
    public static float spinRate;
    public static Widget moreMovesIcon;
    public static Widget noMovesIcon;
    public static Texture borderSprite;
    public static float smallIconSize;
    public static Widget bonusIconA;
    public static Widget disabledMarkRight;
    public static Texture coinsPanelTex;
    public static float lineHeight;
    public static Widget goalTypeIcon;
    public static Widget hiddenOverlay;
    public static Texture dotImage;
    public static float smallHeight;
    public static Widget bonusLabel;
    public static Widget completeBanner;
    public static Texture adBtnTex;
    public static float shakeTimer;
    public static Widget bonusCaption;
    public static Widget bonusHint;
    public static Texture arrowImage;
    public static float barWidth;
    public static Widget taskLabel;
    public static Widget taskCaption;
    public static Texture cannonImage;
    public static float barHeight;
    public static Widget dailyLabel;
    public static Widget loseBanner;
    public static float topY;
    public static Texture burstSprite;
    public static float boardCenterX;
    public static Widget bottomPanelHeading;
    public static Widget upArrow;
    public static int bestScore;
    public static Texture cursorImage;
    public static float boardCenterY;
    public static Widget downArrow;
    public static Widget powerupIcon;
    public static int comboCount;
    public static Texture barImage;
    public static float leftX;
    public static Widget powerupLabel;
    public static Widget boostCaption;
    public static int bonusTimer;
    public static Texture barTexB;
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
    public static int menuMode = 0;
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
    public static Texture[] soundBank = new Texture[22];
    public static Texture[] backgroundTextures = new Texture[4];
    public static Texture[] hatTextures = new Texture[9];
    public static Material[] frames = new Material[22];
    public static Material[] buttons = new Material[3];
    public static Material[] backgroundObjects = new Material[4];
    public static Material[] buttons2 = new Material[9];
    public static boolean initialized = false;
    public static Widget[] buttons3 = new Widget[4];
    public static Widget[] fullPanels = new Widget[4];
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
    public static int pendingScreen = -1;
    public static boolean dirty = false;
    public static boolean quitFlag = false;
    public static boolean animating = false;
    public static int menuOption = -1;
    public static int difficultyLevel = 1;
    public static boolean animating2 = false;
    public static float flagTimer2 = 0.0F;
    public static boolean boardLocked = false;
    public static boolean boardLocked2 = false;
    public static boolean comboTimer = false;
    public static int ballLevel = -1;
    public static float dragPosition = 0.0F;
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
        bonusIconA.setState(0, 1);
        Ball.exploded = false;
        Ball.dimTimer = 0;
        levelPanel.setState(0, 0);
        boardOverlay2.setState(0, 0);
        blueMarker.setState(0, 0);
        bonusBar.setState(0, 0);
        bannerLabel.setState(0, 1);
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
        ballLevel = 0;
        comboTimer = false;
        dragPosition = 10;

        // The hidden position is Constants.originX plus 0.51 times charSize. With charSize 100,
        // for example, it sits 51 units past originX.
        coinIconA.hiddenPos = Constants.originX + (coinIconA.charSize * 0.51f);
        bottomBar.sprite.shader = 0;
        // The order matters: coinIconA is set to (0, 1) first and then to (1, 0), and it uses the
        // hiddenPos computed just above, so that assignment must stay before these calls.
        coinIconA.setState(0, 1);
        coinIconA.setState(1, 0);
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
}
