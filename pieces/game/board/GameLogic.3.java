/*
 * Builds the whole level screen in one pass. buildLevelHud loads the sound bank, creates a
 * full-screen black actor and two hidden text holders, derives layout metrics from the GlRenderer
 * screen size, and then constructs every HUD, dialog and menu Widget. Each widget goes into a
 * public static field that other code reads. Widgets laid over a panel or button mostly copy its
 * speed and speedScale and derive their targetY from its target with the same offset, so they
 * share its motion. Once all widgets exist, it sets gameState, loads and saves persistent data
 * around the Session launch bookkeeping, and calls finishSetup.
 */
package game.board;

import android.content.Context;
import com.teltedex.gemsclassic.MyGLSurfaceView;
import com.teltedex.gemsclassic.OpenGLES20Activity;
import com.teltedex.gemsclassic.R;

/**
 * All state is static, so every field written by buildLevelHud is shared with any code that reads
 * GameLogic. Calling buildLevelHud again replaces the widgets, the sound player and the layout
 * metrics with new ones computed from the current screen size.
 */
public class GameLogic {

    public static Texture boosterTex;
    public static Widget targetScoreLabel;
    public static Widget boosterGlowMiddle;
    public static Widget askRateNoText;
    public static Texture slidePanelTex;
    public static Widget movesLabel;
    public static Widget boosterGlowRight;
    public static Widget askRateYesText;
    public static Texture arrowTex;
    public static Widget tutorialPanel;
    public static Widget goalArrow;
    public static Widget levelPanel;
    public static Widget tutorialLine1;
    public static Widget pointerHand;
    public static Widget boardSprite;
    public static Widget tutorialLine2;
    public static Widget failDialog;
    public static Widget mainSprite;
    public static Texture handTex;
    public static Widget coinPanel;
    public static Widget failHeader;
    public static Widget coinCountText;
    public static Widget failQuitButton;
    public static SoundPlayer sndPlayC;
    public static Texture dialogTex;
    public static Widget starsPanel;
    public static Widget buyMovesButton;
    public static int combo;
    public static Texture dialogHeaderTex;
    public static Widget starsIcon;
    public static Widget failQuitText;
    /**
     * arrowBaseX is goalArrow's x right after the arrow is built. arrowMinX lies 0.2 of the
     * arrow's size below it and arrowMaxX lies 0.1 above it, so an arrow of size 100 gets the
     * range base - 20 to base + 10.
     */
    public static float arrowBaseX;
    public static Texture studioLogoTex;
    public static Widget starsText;
    public static Widget buyMovesText;
    public static float arrowMinX;
    public static int cascadeDepth;
    public static Texture logoTex;
    public static Widget levelsPanel;
    public static Widget buyMovesPrice;
    public static float arrowMaxX;
    public static int level;
    public static Texture dailyRewardTex;
    public static Widget levelsIcon;
    public static Widget failMessage;
    public static int movesLeft;
    public static Widget levelsText;
    public static Widget menuDialog;
    public static Hud timedLevelResults;
    public static Widget shopPanel;
    public static Widget soundToggle;
    public static Hud startTotalB;
    public static Widget shopText;
    public static Widget musicToggle;
    public static Actor animating;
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
    public static Sprite background;
    public static Widget goalIconCenter;
    public static Widget menuQuitText;
    public static Texture buttonTex;
    public static Widget goalIconLeft;
    public static Widget menuContinueText;
    public static float timeScale;
    public static Widget goalIconRight;
    public static Widget menuLevelText;
    public static Widget goalTitleText;
    public static Widget leftPanelGem;
    public static Widget goalScoreText;
    public static Widget buyCoinsButton;
    public static Widget goalIconCountCenter;
    public static Widget buyCoinsText;
    public static Widget goalIconCountLeft;
    public static Widget hintsToggle;
    public static Widget goalIconCountRight;
    public static Widget hintsText;
    /**
     * buildLevelHud sets this to 1 after all widgets are built and before the saved data is
     * loaded.
     */
    public static int gameState;
    public static Widget completePanel;
    public static Widget askNoButton;
    /**
     * Starts at -1, a value that no array index can take.
     */
    public static int selectedIndex = -1;
    /**
     * startTime and lastTime are both filled from System.currentTimeMillis in buildLevelHud, so
     * they hold wall-clock milliseconds.
     */
    public static long startTime;
    public static float boardCenterX;
    public static Widget resultsDialog;
    public static Widget bottomPanel;
    public static long lastTime;
    public static float boardCenterY;
    public static Widget resultScoreText;
    public static Widget bottomPanelCount;
    /**
     * One percent of the screen width. It is also the inset of leftX and rightX from the side
     * edges and of bottomY from the bottom edge.
     */
    public static float unitSize;
    public static Widget rewardCoinsText;
    public static Widget bottomPanelBar;
    public static float bottomY;
    public static Widget resultStar1;
    public static Widget bottomButtonLeft;
    public static double speedFactor = 15.5;
    public static float leftX;
    public static Widget resultStar2;
    public static Widget bottomButtonMiddle;
    public static float rightX;
    public static Widget resultStar3;
    public static Widget bottomButtonRight;
    public static float rowHeight;
    public static Widget resultsRetryButton;
    public static Widget bottomButtonExtra;
    public static float iconSize;
    public static Widget resultsMenuButton;
    public static Widget rateButton;
    public static float smallIconSize;
    public static Widget resultsNextButton;
    public static Widget rateText;
    public static float topY;
    public static Widget resultsNextText;
    public static Widget clearAllPanel;
    public static float midY;
    public static Widget slidePanel;
    public static Widget cursorSprite;
    public static Texture leftPanelTex;
    public static float panelHeight2;
    public static Widget starGlowLeft;
    public static Widget bannerLabel;
    public static Texture rightPanelTex;
    public static float smallHeight;
    public static Widget starGlowCenter;
    public static Widget hudButtonB;
    public static Texture progressBarTex;
    public static float lineHeight;
    public static Widget starGlowRight;
    public static Widget menuOption;
    public static Texture numberFontTex;
    public static float tileHeight;
    public static Widget boosterButtonLeft;
    public static Widget backButtonF;
    public static Texture coinsPanelTex;
    public static float tileSize2;
    public static Widget boosterButtonMiddle;
    public static Widget dailyRewardIcon;
    public static Texture shopPanelTex;
    public static float barWidth;
    public static Widget boosterButtonRight;
    public static Widget dailyText;
    public static Texture statPanelTex;
    public static float barHeight;
    public static Widget boosterCountLeft;
    public static Widget dailyAmountText;
    public static Texture iconsTex;
    public static float gap;
    public static Widget boosterCountMiddle;
    public static Widget thanksButton;
    public static Texture tutorialTex;
    public static float boardSpacing;
    public static Widget boosterCountRight;
    public static Widget thanksText;
    public static Texture goalPanelTex;
    public static float slotHeight;
    public static Widget boosterPriceLeft;
    public static Widget askRateTitle;
    public static Texture completePanelTex;
    public static Widget leftPanel;
    public static Widget boosterPriceMiddle;
    public static Widget askRateLine1;
    public static Texture resultStarTex1;
    public static Widget rightPanel;
    public static Widget boosterPriceRight;
    public static Widget askRateLine2;
    public static Texture resultStarTex2;
    public static Widget progressBarTrack;
    public static Widget boosterBadge;
    public static Widget askRateNoButton;
    public static Texture resultStarTex3;
    public static Widget progressBarFill;
    public static Widget boosterGlowLeft;
    public static Widget askRateYesButton;
    public static boolean soundEnabled = true;
    /**
     * Both price strings start as "0.00" and keep that value until other code replaces them.
     */
    public static String price1000 = "0.00";
    public static String price2500 = "0.00";
    public static int difficulty = 1;
    public static int boxCenter = 0;
    public static int chain = 0;
    public static int chainCount = 0;
    public static float panelWidth = 200.0f;
    public static float panelHeight = 80.0f;
    public static float spacing = 20.0f;

    /**
     * The array lengths bound the indexes read in buildLevelHud: buttonTextures[0], [5] and [11],
     * buttonTextures2[2], buttonTextures3[0] to [9] and [11], coinTextures2[4] to [7], and
     * hatTextures2[0], [2] and [8]. The entries must be filled before buildLevelHud reads them.
     */
    public static Texture[] buttonTextures = new Texture[43];
    public static Texture[] buttonTextures2 = new Texture[4];
    public static Texture[] buttonTextures3 = new Texture[12];
    public static Texture[] coinTextures2 = new Texture[8];
    public static Texture[] hatTextures2 = new Texture[9];

    /**
     * Four coin pack buttons and their four price labels, filled by index in two loops in
     * buildLevelHud, so panelList[i] always belongs to buttonList[i].
     */
    public static Widget[] buttonList = new Widget[4];
    public static Widget[] panelList = new Widget[4];

    /**
     * Creates the sound bank and every widget of the level screen from scratch, sizing each one
     * from the current screen size. It then sets gameState, runs the save and session steps, and
     * calls finishSetup last. Every field it assigns points at a new object once it returns.
     */
    public static void buildLevelHud() {
        //Needs to be first

        OpenGLES20Activity.activity.runOnUiThread(new ActivityResumeTask());

        // The ActivityResumeTask above goes through Activity.runOnUiThread. That call runs the
        // task at once only when the caller is already on the UI thread; otherwise the task is
        // queued and this method carries on without waiting for it.
        Context c=MyGLSurfaceView.appContext;
        // A new SoundPlayer replaces any earlier one on each call. The first argument of loadSound
        // is the id a sound is kept under: ids 0 to 26 and 29 to 36 are loaded, 35 sounds in all,
        // while ids 27 and 28 get no sound here.
        sndPlayC = new SoundPlayer(c);

        // Set up all the default sounds
        sndPlayC.loadSound(0, R.raw.clack);
        sndPlayC.loadSound(1, R.raw.pop);
        sndPlayC.loadSound(2, R.raw.bomb);
        sndPlayC.loadSound(3, R.raw.powerup);
        sndPlayC.loadSound(4, R.raw.dirpow);
        sndPlayC.loadSound(5, R.raw.zap);
        sndPlayC.loadSound(6, R.raw.bigzap);
        sndPlayC.loadSound(7, R.raw.starpow);
        sndPlayC.loadSound(8, R.raw.swap);
        sndPlayC.loadSound(9, R.raw.bad);
        sndPlayC.loadSound(10, R.raw.tile_break1);
        sndPlayC.loadSound(11, R.raw.tile_break2);
        sndPlayC.loadSound(12, R.raw.woodbreak);
        sndPlayC.loadSound(13, R.raw.icebreak);
        sndPlayC.loadSound(14, R.raw.chainbreak);
        sndPlayC.loadSound(15, R.raw.slime_move);
        sndPlayC.loadSound(16, R.raw.slime_die);
        sndPlayC.loadSound(17, R.raw.ankh);
        sndPlayC.loadSound(18, R.raw.scarab);
        sndPlayC.loadSound(19, R.raw.coinsack);
        sndPlayC.loadSound(20, R.raw.coin_fly);
        sndPlayC.loadSound(21, R.raw.coin_land);
        sndPlayC.loadSound(22, R.raw.cashreg);
        sndPlayC.loadSound(23, R.raw.goalcard);
        sndPlayC.loadSound(24, R.raw.complete);
        sndPlayC.loadSound(25, R.raw.awardstar);
        sndPlayC.loadSound(26, R.raw.awardcoin);
        sndPlayC.loadSound(29, R.raw.vo_claps);
        sndPlayC.loadSound(30, R.raw.vo_perfect);
        sndPlayC.loadSound(31, R.raw.claps);
        sndPlayC.loadSound(32, R.raw.fail);
        sndPlayC.loadSound(33, R.raw.bat);
        sndPlayC.loadSound(34, R.raw.ui0);
        sndPlayC.loadSound(35, R.raw.ui1);
        sndPlayC.loadSound(36, R.raw.ui2);

        // One full-screen black actor: it is scaled to the whole screen, centred on it, hidden and
        // left inactive until other code shows it.
        animating = SceneRenderer.addActor("hud/black.png", 3, 1, 1);
        animating.setFrame(1);

        animating.active = 0;
        animating.scaleX = GlRenderer.screenWidth;
        animating.scaleY = GlRenderer.screenHeight;
        animating.setScreenPosition(GlRenderer.screenWidth * 0.5f, GlRenderer.screenHeight * 0.5f);
        animating.renderMode = 1;
        animating.setVisible(false);
        // 519 is the OpenGL ES value of GL_ALWAYS.
        animating.depthFunc = 519;

        {
            // Hidden text holders
            timedLevelResults = SceneRenderer.addText("dummy");
            // Both text holders are set to frame 1 right after creation, like the black actor
            // above.
            timedLevelResults.setFrame(1);


            startTotalB = SceneRenderer.addText("dummy2");
            startTotalB.setFrame(1);
        }

        // lastTime starts equal to startTime, so the first difference taken between them is zero
        // rather than the time since the epoch.
        startTime = System.currentTimeMillis();
        lastTime = startTime;

        // Runs before the Widgets below, each of which reads one of the static textures or texture
        // arrays.
        loadSprites(false);

        String s = OpenGLES20Activity.mainContext.getResources().getString(R.string.About_Story);
        int len = s.length();

        //Clear all Widgets
        Widget.clearAll();

        // Layout metrics for a 1080 x 1920 screen: centre 540, 960; unitSize 10.8; bottomY 1909.2;
        // leftX 10.8; rightX 1069.2; iconSize 33.75; rowHeight 54.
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

        // Extra padding is picked by screen height: under 500 gives 4, above 719 gives 94, and 500
        // to 719 gives 54. A 1920-high screen gets 94.
        if (GlRenderer.screenHeight < 500) extra = 4;
        else if (GlRenderer.screenHeight > 719) extra = 94;
        else if (GlRenderer.screenHeight > 399) extra = 54;
        else extra = 34;

        // margin is taken twice from the screen height to get the board size. It is extra plus the
        // width-based tile size divided by 1.33. At 1080 x 1920 this is 94 + 332.3 / 1.33 ≈ 343.9,
        // so the board comes out at 1920 - 687.7 ≈ 1232.3.
        float margin = extra + ((GlRenderer.screenWidth / 3.25f)/1.33f);
        Tile.boardWidth = GlRenderer.screenHeight - (margin * 2);
        // The board is capped at the screen width. On tall screens it therefore spans the full
        // width and the leftover height grows; the 1232.3 board above becomes 1080.
        if (Tile.boardWidth > GlRenderer.screenWidth) {
            Tile.boardWidth = GlRenderer.screenWidth;
        }
        // spare is the space on each side of the centred board along the screen height. With a
        // 1080 board on a 1920-high screen it is 420, and maxTile becomes (420 - 94) * 1.33 ≈
        // 433.6.
        float  spare = (GlRenderer.screenHeight - Tile.boardWidth) * 0.5f;
        float  maxTile = (spare - extra)*1.33f;

        // topY and midY sit one hundredth of the screen height beyond the board's two edges. At
        // 1920 high they are about 960 - 540 - 19 ≈ 401 and 960 + 540 + 19 ≈ 1519.
        topY = boardCenterY - Tile.boardWidth*0.5f - GlRenderer.screenHeight/100;
        midY = boardCenterY + Tile.boardWidth*0.5f + GlRenderer.screenHeight/100;

        // tileSize2 starts at screen width / 3.25 (332.3 at 1080 wide) and is lowered to maxTile
        // only when the space beside the board is too small. At 1080 x 1920, 332.3 is under 433.6,
        // so it stays.
        tileSize2 = GlRenderer.screenWidth / 3.25f;

        if (tileSize2 > maxTile) {
            tileSize2 = maxTile;
        }

        // barWidth leaves 0.9 tileSize2 at each side: 1080 - 598.2 ≈ 481.8 wide. barHeight is that
        // divided by 5.25, about 91.8, and gap is a quarter tile, about 83.1.
        barWidth = GlRenderer.screenWidth-1.8f*tileSize2;
        barHeight = barWidth/5.25f;
        gap = tileSize2/4.0f;
        // panelHeight2 is two thirds of spare, capped at a third of the screen width. A spare of
        // 420 gives 280, under the 360 cap for a 1080-wide screen.
        panelHeight2 = spare / 1.5f;

        if (panelHeight2 > GlRenderer.screenWidth/3.0f) {
            panelHeight2 = GlRenderer.screenWidth/3.0f;
        }

        // Text and icon heights scale from panelHeight2. With 280 they are smallHeight ≈ 42.0,
        // lineHeight ≈ 38.2 and tileHeight 70.
        smallHeight = panelHeight2 / 6.66f;
        lineHeight = panelHeight2 / 7.33f;
        tileHeight = panelHeight2 / 4.0f;
        // boardSpacing, later the booster button size, is spare minus 0.625 of the panel height
        // and one unit: 420 - 175 - 10.8 = 234.2 at 1080 x 1920.
        boardSpacing = spare - (panelHeight2*0.625f + unitSize);

        // slotHeight takes 90% of extra off spare and then doubles the result: (420 - 84.6) * 2 =
        // 670.8. It sizes clearAllPanel.
        slotHeight = (spare - (extra*0.90f))*2.0f;

        // Called only after all the metrics above are set, so any of them it reads already hold
        // this screen's values.
        buildBackgrounds();

        // Sizes for the next three widgets as fractions of the screen width: 0.46, 0.37 and 0.36,
        // which is 496.8, 399.6 and 388.8 on a 1080-wide screen.
        float levelPanelSize = GlRenderer.screenWidth*0.46f;
        float boardSpriteSize = GlRenderer.screenWidth*0.37f;
        float mainSpriteSize = GlRenderer.screenWidth*0.36f;

        // levelPanel's start x is minus a third of its size, left of the 0 edge. boardSprite's
        // start x is a third of its size past the right edge. Both get the same speed scale.
        levelPanel = new Widget(null, hatTextures2[0], -(0.33f*levelPanelSize), midY - levelPanelSize*0.5f, levelPanelSize, 0, 1, 0);
        levelPanel.setPinned(true);
        levelPanel.setSpeedScale(0.0125f, 0.15f);
        levelPanel.setState(0, 1);

        boardSprite = new Widget(null, hatTextures2[8], boardSpriteSize*0.33f + GlRenderer.screenWidth, GlRenderer.screenHeight - spare*0.5f - boardSpriteSize*0.5f, boardSpriteSize, 0, 1, 2);
        boardSprite.setSpeedScale(0.0125f, 0.15f);
        boardSprite.setState(0, 1);

        // mainSprite is centred on boardCenterX and offset half its size from midY.
        mainSprite = new Widget(null, hatTextures2[2], boardCenterX, midY - (mainSpriteSize*0.5f), mainSpriteSize, 0, 1, 1);
        mainSprite.setPinned(true);
        mainSprite.setEffect(true);
        mainSprite.setState(0, 1);

        // cursorSprite is built at the screen centre, and then only its posY is overwritten, with
        // 60% of the screen height.
        cursorSprite = new Widget(null, backgroundTex, boardCenterX, boardCenterY + 1, GlRenderer.screenWidth*0.90f, 0, 1, 1);
        cursorSprite.setPinned(true);
        cursorSprite.posY = GlRenderer.screenHeight*0.60f;
        cursorSprite.setSpeedScale(0.0225f, 0.2f);
        cursorSprite.setState(0, 1);

        // This is the only widget here given the background Sprite instead of a texture. Its size
        // is 1, and its position and target are all forced to 0.
        askNoButton = new Widget(background, null, 0, 0, 1.0F, 0, 1, 0);
        askNoButton.posX = 0;
        askNoButton.posY = 0;
        askNoButton.targetX = 0;
        askNoButton.targetY = 0;
        askNoButton.setEffect(true);
        askNoButton.sprite.setTint(1, -1);
        askNoButton.setPinned(true);
        askNoButton.setState(0, 1);

        // The logo is sized from spare, at 0.95 of it (399 at 1080 x 1920), and placed 0.22 spare
        // from bottomY.
        bannerLabel = new Widget(null, logoTex, boardCenterX, bottomY - spare*0.22f, spare*0.95f, 0, 1, 1);
        bannerLabel.sprite.setTint(1, -1);
        bannerLabel.setEffect(true);
        bannerLabel.setPinned(true);
        bannerLabel.setState(0, 1);

        // footerOffset is 0.6 of spare, 252 at 1080 x 1920. The two text lines below are measured
        // from bottomY beyond it, and smallIconSize is 0.55 of it.
        float footerOffset = spare*0.6f;

        // menuOption and hudButtonB stack one iconSize apart, at 0.7 and 1.7 iconSize beyond
        // footerOffset. Their grey levels differ: 0.70 and 0.55.
        menuOption = new Widget(null, buttonTex, boardCenterX, bottomY - (iconSize*0.7f + footerOffset), iconSize, 0.6f, 48, 1);
        menuOption.setColor(0.70f,0.70f,0.70f);
        menuOption.setEffect(true);
        menuOption.setPinned(true);
        menuOption.setTextWithFont(Widget.getStringByName("copy"),-1);
        menuOption.setState(0, 1);

        hudButtonB = new Widget(null, buttonTex, boardCenterX, bottomY - (1.7f*iconSize + footerOffset), iconSize, 0.6f, 48, 1);
        hudButtonB.setColor(0.55f,0.55f,0.55f);
        hudButtonB.setEffect(true);
        hudButtonB.setPinned(true);
        hudButtonB.setTextWithFont(Widget.getStringByName("data"),-1);
        hudButtonB.setState(0, 1);

        // The TapStart text sits at 65% of the screen height, is sized by rowHeight and is tinted
        // yellow.
        backButtonF = new Widget(null, buttonTex, boardCenterX, GlRenderer.screenHeight * 0.65f, rowHeight, 0.6f, 48, 1);
        backButtonF.setColor(1.0f,0.85f,0.2f);
        backButtonF.setEffect(true);
        backButtonF.setPinned(true);
        backButtonF.setTextWithFont(Widget.getStringByName("TapStart"),-1);
        backButtonF.setState(0, 1);

        // clearAllPanel uses slotHeight as its size and is shifted a quarter of that from topY.
        clearAllPanel = new Widget(null, backgroundTex, leftX, topY - slotHeight*0.25f, slotHeight, 0, 1, 0);
        clearAllPanel.setPinned(true);
        clearAllPanel.setState(0, 1);

        // bottomPanel is 1.2 panelHeight2, 336 at 1080 x 1920. Its count text sits 0.40 of that
        // size in from rightX, on the panel's posY.
        bottomPanel = new Widget(null, coinsPanelTex, rightX, topY - panelHeight2*1.2f*0.25f, panelHeight2*1.2f, 0, 1, 2);
        bottomPanel.setPinned(true);
        bottomPanel.setState(0, 1);

        bottomPanelCount = new Widget(null, buttonTex, rightX - panelHeight2*1.2f*0.40f, bottomPanel.posY, smallHeight*1.2f, 0.60f, 5, 2);
        bottomPanelCount.setEffect(true);
        bottomPanelCount.sprite.setTint(1, -1);
        bottomPanelCount.setPinned(true);
        bottomPanelCount.setState(0, 1);

        // smallIconSize is 0.33 of spare, 138.6 at 1080 x 1920. The bottom row steps by 1.1 of it,
        // leaving 0.1 icon gaps: two icons run from leftX and three end at rightX.
        smallIconSize = footerOffset*0.55f;

        // The four buttons on buttonTextures3[7] take setFrame(0 to 3, 2) and actions 14, 15, 16
        // and 17. bottomButtonExtra uses buttonTextures3[9] and action 21.
        bottomPanelBar = new Widget(null, buttonTextures3[7], leftX, bottomY - smallIconSize*0.54f, smallIconSize, 0, 1, 0);
        bottomPanelBar.setFrame(0, 2);
        bottomPanelBar.setAction(14, 0.0f);
        bottomPanelBar.setPinned(true);
        bottomPanelBar.setState(0, 1);

        bottomButtonExtra = new Widget(null, buttonTextures3[9], 1.1f*smallIconSize + leftX, bottomY - smallIconSize*0.54f, smallIconSize, 0, 1, 0);
        bottomButtonExtra.setAction(21, 0.0f);
        bottomButtonExtra.setPinned(true);
        bottomButtonExtra.setState(0, 1);

        bottomButtonLeft = new Widget(null, buttonTextures3[7], rightX - 1.1f*smallIconSize*2.0f, bottomY - smallIconSize*0.54f, smallIconSize, 0, 1, 2);
        bottomButtonLeft.setFrame(1, 2);
        bottomButtonLeft.setAction(15, 0.0f);
        bottomButtonLeft.setPinned(true);
        bottomButtonLeft.setState(0, 1);

        bottomButtonMiddle = new Widget(null, buttonTextures3[7], rightX - 1.1f*smallIconSize, bottomY - smallIconSize*0.54f, smallIconSize, 0, 1, 2);
        bottomButtonMiddle.setFrame(2, 2);
        bottomButtonMiddle.setAction(16, 0.0f);
        bottomButtonMiddle.setPinned(true);
        bottomButtonMiddle.setState(0, 1);

        bottomButtonRight = new Widget(null, buttonTextures3[7], rightX, bottomY - smallIconSize*0.54f, smallIconSize, 0, 1, 2);
        bottomButtonRight.setFrame(3, 2);
        bottomButtonRight.setAction(17, 0.0f);
        bottomButtonRight.setPinned(true);
        bottomButtonRight.setState(0, 1);

        // rateButton is 2.2 icons wide and starts 2.97 icons left of rightX.
        rateButton = new Widget(null, buttonTextures3[8], rightX - 1.1f*smallIconSize*2.7f, bottomY - smallIconSize*0.54f, smallIconSize*2.2f, 0, 1, 2);
        rateButton.targetX = rateButton.posX;
        // posY is mirrored as screenHeight - posY, the same conversion the captions use when they
        // take their button's posY. targetX keeps the start x and targetY is one button size past
        // 0, so only the vertical position changes.
        rateButton.posY = GlRenderer.screenHeight - rateButton.posY;
        rateButton.targetY = -rateButton.size;
        rateButton.setSpeedScale(0.025f, 0.25f);
        rateButton.slideMode = 1;
        rateButton.setPinned(true);
        rateButton.setState(0, 1);

        // rateText copies rateButton's targetY, speed and speedScale, so both head for the same y
        // with the same settings. Its x is 0.46 of the button's size from the button's x.
        rateText = new Widget(null, buttonTex, rateButton.size*0.46f + rateButton.posX, bottomY - 0.54f*smallIconSize, smallIconSize*0.38f, 0.6f, 12, 1);
        rateText.targetY = rateButton.targetY;
        rateText.speed = rateButton.speed;
        rateText.speedScale = rateButton.speedScale;
        rateText.setTextWithFont(Widget.getStringByName("Rate"), -1);
        rateText.setPinned(true);
        rateText.setState(0, 1);

        // Tutorial
        tutorialPanel = new Widget(null, tutorialTex, boardCenterX, rowHeight*0.5f + (2.5f*rowHeight + topY), 1.0f, 0, 1, 1);
        // The size argument of 1 is replaced by an explicit sprite size: the full screen width by
        // 3.5 rows. posX then moves to the centre minus half that width, which is 0. posY is
        // mirrored, the targets are set equal to the position, and setPosition applies it to the
        // sprite.
        tutorialPanel.sprite.width = GlRenderer.screenWidth;
        tutorialPanel.sprite.height = rowHeight*3.5f;
        tutorialPanel.posX = boardCenterX - tutorialPanel.sprite.width*0.5f;
        tutorialPanel.posY = GlRenderer.screenHeight - (rowHeight*0.5f + (2.5f*rowHeight + topY));
        tutorialPanel.targetX = tutorialPanel.posX;
        tutorialPanel.targetY = tutorialPanel.posY;
        tutorialPanel.sprite.setPosition(tutorialPanel.targetX, tutorialPanel.targetY);
        tutorialPanel.sprite.setTint(1, -1);
        tutorialPanel.setEffect(true);

        // The two tutorial lines sit 2.5 and 3.5 rows from topY, one rowHeight apart.
        tutorialLine1 = new Widget(null, buttonTex, boardCenterX, 2.5f*rowHeight + topY, rowHeight, 0.6f, 32, 1);
        tutorialLine1.setTextWithFont("Swipe the gems to line up", -1);
        tutorialLine1.sprite.setTint(1, -1);
        tutorialLine1.setEffect(true);

        tutorialLine2 = new Widget(null, buttonTex, boardCenterX, 2.5f*rowHeight + topY + rowHeight, rowHeight, 0.6f, 32, 1);
        tutorialLine2.setTextWithFont("3 or more in a row!", -1);
        tutorialLine2.sprite.setTint(1, -1);
        tutorialLine2.setEffect(true);

        // Created showing 27500. It is offset from topY by a quarter of the bar height plus a
        // quarter of the bar width.
        targetScoreLabel = new Widget(null, numberFontTex, boardCenterX, topY - (barHeight*0.25f + barWidth*0.25f), barHeight, 0.6f, 7, 1);
        targetScoreLabel.setNumber(Integer.valueOf(27500), "");

        // Side panels of size tileSize2, built at x 0 and at x screenWidth, each half a panel from
        // topY.
        leftPanel = new Widget(null, leftPanelTex, 0.0f, topY - tileSize2*0.5f, tileSize2, 0, 1, 0);
        rightPanel = new Widget(null, rightPanelTex, GlRenderer.screenWidth, topY - tileSize2*0.5f, tileSize2, 0, 1, 2);

        // leftPanelGem is placed by fractions of leftPanel.size, measured from the panel's x and
        // from its posY minus half its size. Its size stays 1, and action 13 takes 0.3 tileSize2
        // as its value.
        leftPanelGem = new Widget(null, buttonTextures[0], 0.3359375f*leftPanel.size + leftPanel.posX, leftPanel.size*0.66796875f + (leftPanel.posY - leftPanel.size*0.5f), 1.0f, 0, 1, 1);
        leftPanelGem.sprite.setTint(1, 0);
        leftPanelGem.sprite.setAnchor(0);
        leftPanelGem.setAction(13, tileSize2*0.3f);
        leftPanelGem.setState(0, 1);

        // movesLabel is placed 0.664 tileSize2 right of rightPanel's x. Its targetX applies the
        // same offset to rightPanel.targetX. posY is mirrored and kept as the target, and the
        // label copies the panel's speed and speedScale.
        movesLabel = new Widget(null, numberFontTex, 0.6640625f*tileSize2 + rightPanel.posX, tileSize2*0.1640625f + rightPanel.posY, gap, 0.6f, 2, 1);
        movesLabel.targetX = tileSize2*0.6640625f + rightPanel.targetX;
        movesLabel.posY = GlRenderer.screenHeight - movesLabel.posY;
        movesLabel.targetY = movesLabel.posY;
        movesLabel.speed = rightPanel.speed;
        movesLabel.speedScale = rightPanel.speedScale;
        movesLabel.slideMode = 2;
        movesLabel.setNumber(Integer.valueOf(87), "");

        // Progress bars show one horizontal band of the texture each
        progressBarTrack = new Widget(null, progressBarTex, boardCenterX, topY - 0.08f*barWidth, barWidth, 0, 1, 1);
        // Setting sprite.height to 0.25 keeps a quarter-height band. Its v coordinates are then
        // rewritten: indices 1 and 3 become 0.25 - 0.125 = 0.125 and indices 5 and 7 become 0.375,
        // so the track shows texture rows 0.125 to 0.375.
        progressBarTrack.sprite.height = 0.25f;
        progressBarTrack.sprite.setPosition(progressBarTrack.posX, progressBarTrack.posY);
        float trackHalf = progressBarTrack.sprite.height*0.5f;
        Quad trackQuad = progressBarTrack.sprite.quads.get(0);
        float[] trackUvs = trackQuad.uvs;
        trackUvs[3] = trackUvs[1] = 0.25f - trackHalf;
        trackUvs[7] = trackUvs[5] = trackHalf + 0.25f;
        // updateBuffers follows the uv edits so the quad is drawn with the new values.
        trackQuad.updateBuffers();

        // The fill repeats the track's setup at the same position and size, but takes the band
        // centred at 0.75, from 0.625 to 0.875.
        progressBarFill = new Widget(null, progressBarTex, boardCenterX, topY - 0.08f*barWidth, barWidth, 0, 1, 1);
        progressBarFill.sprite.height = 0.25f;
        progressBarFill.sprite.setPosition(progressBarFill.posX, progressBarFill.posY);
        float fillHalf = progressBarFill.sprite.height*0.5f;
        Quad fillQuad = progressBarFill.sprite.quads.get(0);
        float[] fillUvs = fillQuad.uvs;
        fillUvs[3] = fillUvs[1] = 0.75f - fillHalf;
        fillUvs[7] = fillUvs[5] = fillHalf + 0.75f;
        fillQuad.updateBuffers();

        // Called once the score label, moves label and both bars exist, and before the boosters
        // are built.
        updateHud();

        // Boosters
        boosterButtonLeft = new Widget(null, boosterTex, rightX - 2.0f*boardSpacing, bottomY - boardSpacing*0.5f, boardSpacing, 0, 1, 2);
        // Each booster keeps its start x as targetX and mirrors posY. They start at rightX - 2,
        // rightX - 1 and rightX in boardSpacing steps, and aim for y values of -0.5, -1.0 and -1.5
        // boardSpacing (-117.1, -234.2 and -351.3 at 1080 x 1920).
        boosterButtonLeft.targetX = boosterButtonLeft.posX;
        boosterButtonLeft.posY = GlRenderer.screenHeight - boosterButtonLeft.posY;
        boosterButtonLeft.targetY = -(boardSpacing*0.5f);
        boosterButtonLeft.slideMode = 1;
        boosterButtonLeft.setAction(3, 0.0f);
        // Booster frames 3, 4 and 5 (second argument 3) go with actions 3, 4 and 5.
        boosterButtonLeft.setFrame(3, 3);
        boosterButtonLeft.setState(0, 1);

        boosterButtonMiddle = new Widget(null, boosterTex, rightX - boardSpacing, bottomY - boardSpacing*0.5f, boardSpacing, 0, 1, 2);
        boosterButtonMiddle.targetX = boosterButtonMiddle.posX;
        boosterButtonMiddle.posY = GlRenderer.screenHeight - boosterButtonMiddle.posY;
        boosterButtonMiddle.targetY = -(boardSpacing*1.0f);
        boosterButtonMiddle.slideMode = 1;
        boosterButtonMiddle.setAction(4, 0.0f);
        boosterButtonMiddle.setFrame(4, 3);
        boosterButtonMiddle.setState(0, 1);

        boosterButtonRight = new Widget(null, boosterTex, rightX, bottomY - boardSpacing*0.5f, boardSpacing, 0, 1, 2);
        boosterButtonRight.targetX = boosterButtonRight.posX;
        boosterButtonRight.posY = GlRenderer.screenHeight - boosterButtonRight.posY;
        boosterButtonRight.targetY = -(boardSpacing*1.5f);
        boosterButtonRight.slideMode = 1;
        boosterButtonRight.setAction(5, 0.0f);
        boosterButtonRight.setFrame(5, 3);
        boosterButtonRight.setState(0, 1);

        // Each glow is centred on its button: x plus half the button's size, with y mirrored back
        // from posY. It is 1.25 times the button, sets part 0 to mode 12 and is tinted red, blue
        // or purple.
        boosterGlowLeft = new Widget(null, buttonTextures[5], boosterButtonLeft.size*0.5f + boosterButtonLeft.posX, GlRenderer.screenHeight - boosterButtonLeft.posY, boardSpacing*1.25f, 0, 1, 1);
        boosterGlowLeft.sprite.getPart(0).mode = 12;
        boosterGlowLeft.setEffect(true);
        boosterGlowLeft.sprite.setTint(1, -1);
        boosterGlowLeft.setColor(1.0f, 0.2f, 0.2f);
        boosterGlowLeft.setState(0, 1);

        boosterGlowMiddle = new Widget(null, buttonTextures[5], boosterButtonMiddle.size*0.5f + boosterButtonMiddle.posX, GlRenderer.screenHeight - boosterButtonMiddle.posY, boardSpacing*1.25f, 0, 1, 1);
        boosterGlowMiddle.sprite.getPart(0).mode = 12;
        boosterGlowMiddle.setEffect(true);
        boosterGlowMiddle.sprite.setTint(1, -1);
        boosterGlowMiddle.setColor(0.2f, 0.6f, 1.0f);
        boosterGlowMiddle.setState(0, 1);

        boosterGlowRight = new Widget(null, buttonTextures[5], boosterButtonRight.size*0.5f + boosterButtonRight.posX, GlRenderer.screenHeight - boosterButtonRight.posY, boardSpacing*1.25f, 0, 1, 1);
        boosterGlowRight.sprite.getPart(0).mode = 12;
        boosterGlowRight.setEffect(true);
        boosterGlowRight.sprite.setTint(1, -1);
        boosterGlowRight.setColor(0.7f, 0.2f, 1.0f);
        boosterGlowRight.setState(0, 1);

        // Count texts sit 0.8148148 boardSpacing from the button's x and y. Their targetY applies
        // the same offset to the button's targetY, and they copy its speed and speedScale. They
        // are created with the digits 1, 2 and 9.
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

        // Price labels sit 0.3427777 and 0.8402778 boardSpacing from their button, keep their
        // start x with slide mode 1, and copy the button's motion. All three are orange and are
        // created with 250, 725 and 1500.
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
        // Halving sprite.height and rewriting v to 0.25 .. 0.75 makes the coin panel show only the
        // middle half of its texture. The stars, levels and shop panels below repeat the same
        // crop.
        coinPanel.sprite.height = 0.5f;
        coinPanel.sprite.setPosition(coinPanel.posX, coinPanel.posY);
        float coinHalf = coinPanel.sprite.height*0.5f;
        Quad coinQuad = coinPanel.sprite.quads.get(0);
        float[] coinUvs = coinQuad.uvs;
        coinUvs[3] = coinUvs[1] = 0.5f - coinHalf;
        coinUvs[7] = coinUvs[5] = coinHalf + 0.5f;
        coinQuad.updateBuffers();

        // The coin count sits 0.4 panel heights in from rightX, on the panel's posY.
        coinCountText = new Widget(null, buttonTex, rightX - panelHeight2*0.4f, coinPanel.posY, smallHeight, 0.6f, 4, 2);
        coinCountText.setTextWithFont("  56", -1);

        // starsPanel, levelsPanel and shopPanel stack from leftX at 0.25, 0.65 and 1.05
        // panelHeight2 from midY, 0.4 apart: 70, 182 and 294 with a panel height of 280. Each gets
        // an icon 0.19 panel heights in and a text 0.4 in.
        starsPanel = new Widget(null, statPanelTex, leftX, panelHeight2*0.25f + midY, panelHeight2, 0, 1, 0);
        starsPanel.sprite.height = 0.5f;
        starsPanel.sprite.setPosition(starsPanel.posX, starsPanel.posY);
        float starsHalf = starsPanel.sprite.height*0.5f;
        Quad starsQuad = starsPanel.sprite.quads.get(0);
        float[] starsUvs = starsQuad.uvs;
        starsUvs[3] = starsUvs[1] = 0.5f - starsHalf;
        starsUvs[7] = starsUvs[5] = starsHalf + 0.5f;
        starsQuad.updateBuffers();

        // The stars and levels icons are frames 0 and 1 (second argument 4) on iconsTex, sized
        // tileHeight.
        starsIcon = new Widget(null, iconsTex, panelHeight2*0.19140625f + leftX, starsPanel.posY, tileHeight, 0, 1, 1);
        starsIcon.setFrame(0, 4);

        starsText = new Widget(null, buttonTex, panelHeight2*0.4f + leftX, starsPanel.posY, lineHeight, 0.6f, 6, 0);
        starsText.setTextWithFont("27/81", -1);

        levelsPanel = new Widget(null, statPanelTex, leftX, 0.65f*panelHeight2 + midY, panelHeight2, 0, 1, 0);
        levelsPanel.sprite.height = 0.5f;
        levelsPanel.sprite.setPosition(levelsPanel.posX, levelsPanel.posY);
        float levelsHalf = levelsPanel.sprite.height*0.5f;
        Quad levelsQuad = levelsPanel.sprite.quads.get(0);
        float[] levelsUvs = levelsQuad.uvs;
        levelsUvs[3] = levelsUvs[1] = 0.5f - levelsHalf;
        levelsUvs[7] = levelsUvs[5] = levelsHalf + 0.5f;
        levelsQuad.updateBuffers();

        levelsIcon = new Widget(null, iconsTex, panelHeight2*0.19140625f + leftX, levelsPanel.posY, tileHeight, 0, 1, 1);
        levelsIcon.setFrame(1, 4);

        levelsText = new Widget(null, buttonTex, panelHeight2*0.4f + leftX, levelsPanel.posY, lineHeight, 0.6f, 6, 0);
        levelsText.setTextWithFont("4/152", -1);

        shopPanel = new Widget(null, shopPanelTex, leftX, 0.8f*panelHeight2 + (panelHeight2*0.25f + midY), panelHeight2, 0, 1, 0);
        shopPanel.sprite.height = 0.5f;
        shopPanel.sprite.setPosition(shopPanel.posX, shopPanel.posY);
        float shopHalf = shopPanel.sprite.height*0.5f;
        Quad shopQuad = shopPanel.sprite.quads.get(0);
        float[] shopUvs = shopQuad.uvs;
        shopUvs[3] = shopUvs[1] = 0.5f - shopHalf;
        shopUvs[7] = shopUvs[5] = shopHalf + 0.5f;
        shopQuad.updateBuffers();
        // Among the side panels, only the shop panel gets an action (27).
        shopPanel.setAction(27, 0.0f);

        shopText = new Widget(null, buttonTex, panelHeight2*0.4f + leftX, shopPanel.posY, lineHeight, 0.64f, 8, 0);
        shopText.setTextWithFont(Widget.getStringByName("shop"), -1);

        // slidePanel is 0.55 of the screen width and heads to x = -0.51 of its size, left of 0.
        // completePanel is 0.7 wide and heads to 0.51 of its size past the right edge. Both keep
        // boardCenterY as their target y.
        slidePanel = new Widget(null, slidePanelTex, boardCenterX, boardCenterY, GlRenderer.screenWidth*0.55f, 0, 1, 1);
        slidePanel.targetX = -(slidePanel.size*0.51f);
        slidePanel.targetY = boardCenterY;
        slidePanel.slideMode = 0;
        slidePanel.setSpeedScale(0.01f, 0.065f);
        slidePanel.setState(0, 1);

        completePanel = new Widget(null, completePanelTex, boardCenterX, boardCenterY, GlRenderer.screenWidth*0.7f, 0, 1, 1);
        completePanel.targetX = completePanel.size*0.51f + GlRenderer.screenWidth;
        completePanel.targetY = boardCenterY;
        completePanel.slideMode = 0;
        completePanel.setSpeedScale(0.0125f, 0.1f);
        completePanel.setState(0, 1);

        // Level goals
        goalPanel = new Widget(null, goalPanelTex, boardCenterX, boardCenterY + 1.0f, GlRenderer.screenWidth*0.8f, 0, 1, 1);
        // The goal panel is 0.8 of the screen width, 864 at 1080 wide. Every goal widget below
        // copies its speed and speedScale and derives targetY from goalPanel.targetY, with the
        // start offset's sign flipped.
        goalPanel.setSpeedScale(0.025f, 0.15f);
        goalPanel.setState(0, 1);

        // The title is 1/22 of the panel, 39.3 high on an 864 panel, and sits 0.05 of the panel
        // from its centre.
        goalTitleText = new Widget(null, buttonTex, boardCenterX, boardCenterY + 1.0f - 0.05f*goalPanel.size, goalPanel.size/22.0f, 0.625f, 30, 1);
        goalTitleText.targetY = goalPanel.size*0.05f + goalPanel.targetY;
        goalTitleText.speed = goalPanel.speed;
        goalTitleText.speedScale = goalPanel.speedScale;
        goalTitleText.setTextWithFont("COMPLETE ALL THE TASKS BELOW", -1);
        goalTitleText.setState(0, 1);

        // The score text and the centre icon share the row 0.125 panel sizes from the centre (0.5
        // - 0.375). The icon counts sit at 0.2 (0.5 - 0.3).
        goalScoreText = new Widget(null, buttonTex, boardCenterX, goalPanel.size*0.5f + (boardCenterY + 1.0f) - goalPanel.size*0.375f, goalPanel.size/10.0f, 0.625f, 7, 1);
        goalScoreText.targetY = goalPanel.size*0.375f + (goalPanel.targetY - goalPanel.size*0.5f);
        goalScoreText.speed = goalPanel.speed;
        goalScoreText.speedScale = goalPanel.speedScale;
        goalScoreText.setTextWithFont("27500", -1);
        goalScoreText.setState(0, 1);

        // The three goal counts share one spot, 0.289 panel sizes from the centre. Their sizes
        // shrink as the digit count grows: 0.12, 0.11 and 0.0825 of the panel, or 103.7, 95.0 and
        // 71.3 on an 864 panel.
        goalCountOneDigit = new Widget(null, numberFontTex, boardCenterX, 0.2109375f*goalPanel.size + (boardCenterY + 1.0f - goalPanel.size*0.5f), goalPanel.size*0.12f, 0.6f, 1, 1);
        goalCountOneDigit.targetY = goalPanel.size*0.5f + goalPanel.targetY - goalPanel.size*0.2109375f;
        goalCountOneDigit.speed = goalPanel.speed;
        goalCountOneDigit.speedScale = goalPanel.speedScale;
        goalCountOneDigit.setNumber(Integer.valueOf(9), "");
        goalCountOneDigit.setState(0, 1);

        goalCountTwoDigits = new Widget(null, numberFontTex, boardCenterX, 0.2109375f*goalPanel.size + (boardCenterY + 1.0f - goalPanel.size*0.5f), goalPanel.size*0.11f, 0.6f, 2, 1);
        goalCountTwoDigits.targetY = goalPanel.size*0.5f + goalPanel.targetY - goalPanel.size*0.2109375f;
        goalCountTwoDigits.speed = goalPanel.speed;
        goalCountTwoDigits.speedScale = goalPanel.speedScale;
        goalCountTwoDigits.setNumber(Integer.valueOf(37), "");
        goalCountTwoDigits.setState(0, 1);

        goalCountThreeDigits = new Widget(null, numberFontTex, boardCenterX, 0.2109375f*goalPanel.size + (boardCenterY + 1.0f - goalPanel.size*0.5f), goalPanel.size*0.0825f, 0.6f, 3, 1);
        goalCountThreeDigits.targetY = goalPanel.size*0.5f + goalPanel.targetY - goalPanel.size*0.2109375f;
        goalCountThreeDigits.speed = goalPanel.speed;
        goalCountThreeDigits.speedScale = goalPanel.speedScale;
        goalCountThreeDigits.setNumber(Integer.valueOf(587), "");
        goalCountThreeDigits.setState(0, 1);

        goalIconCenter = new Widget(null, iconsTex, boardCenterX, goalPanel.size*0.5f + (boardCenterY + 1.0f) - goalPanel.size*0.375f, goalPanel.size*0.165f, 0, 1, 1);
        goalIconCenter.targetY = goalPanel.size*0.375f + (goalPanel.targetY - goalPanel.size*0.5f);
        goalIconCenter.speed = goalPanel.speed;
        goalIconCenter.speedScale = goalPanel.speedScale;
        goalIconCenter.setFrame(4, 4);
        goalIconCenter.setState(0, 1);

        goalIconCountCenter = new Widget(null, numberFontTex, boardCenterX, goalPanel.size*0.5f + (boardCenterY + 1.0f) - goalPanel.size*0.3f, goalPanel.size*0.165f*0.3f, 0.6f, 2, 1);
        goalIconCountCenter.targetY = goalPanel.size*0.3f + (goalPanel.targetY - goalPanel.size*0.5f);
        goalIconCountCenter.speed = goalPanel.speed;
        goalIconCountCenter.speedScale = goalPanel.speedScale;
        goalIconCountCenter.setNumber(Integer.valueOf(37), "");
        goalIconCountCenter.setState(0, 1);

        // goalIconSize and goalCountSize are both 0.165 of the panel. The left and right icons and
        // their counts therefore sit the same 0.6 icon sizes, 85.5 on an 864 panel, either side of
        // the centre.
        float goalIconSize = goalPanel.size*0.165f;
        goalIconLeft = new Widget(null, iconsTex, boardCenterX - 0.6f*goalIconSize, goalPanel.size*0.5f + (boardCenterY + 1.0f) - goalPanel.size*0.375f, goalIconSize, 0, 1, 1);
        goalIconLeft.targetY = goalPanel.size*0.375f + (goalPanel.targetY - goalPanel.size*0.5f);
        goalIconLeft.speed = goalPanel.speed;
        goalIconLeft.speedScale = goalPanel.speedScale;
        goalIconLeft.setFrame(4, 4);
        goalIconLeft.setState(0, 1);

        float goalCountSize = 0.165f*goalPanel.size;
        goalIconCountLeft = new Widget(null, numberFontTex, boardCenterX - 0.6f*goalCountSize, goalPanel.size*0.5f + (boardCenterY + 1.0f) - goalPanel.size*0.3f, goalCountSize*0.3f, 0.6f, 2, 1);
        goalIconCountLeft.targetY = goalPanel.size*0.3f + (goalPanel.targetY - goalPanel.size*0.5f);
        goalIconCountLeft.speed = goalPanel.speed;
        goalIconCountLeft.speedScale = goalPanel.speedScale;
        goalIconCountLeft.setNumber(Integer.valueOf(24), "");
        goalIconCountLeft.setState(0, 1);

        goalIconRight = new Widget(null, iconsTex, 0.6f*goalIconSize + boardCenterX, goalPanel.size*0.5f + (boardCenterY + 1.0f) - goalPanel.size*0.375f, goalIconSize, 0, 1, 1);
        goalIconRight.targetY = goalPanel.size*0.375f + (goalPanel.targetY - goalPanel.size*0.5f);
        goalIconRight.speed = goalPanel.speed;
        goalIconRight.speedScale = goalPanel.speedScale;
        goalIconRight.setFrame(6, 4);
        goalIconRight.setState(0, 1);

        goalIconCountRight = new Widget(null, numberFontTex, 0.6f*goalCountSize + boardCenterX, goalPanel.size*0.5f + (boardCenterY + 1.0f) - goalPanel.size*0.3f, goalCountSize*0.3f, 0.6f, 2, 1);
        goalIconCountRight.targetY = goalPanel.size*0.3f + (goalPanel.targetY - goalPanel.size*0.5f);
        goalIconCountRight.speed = goalPanel.speed;
        goalIconCountRight.speedScale = goalPanel.speedScale;
        goalIconCountRight.setNumber(Integer.valueOf(24), "");
        goalIconCountRight.setState(0, 1);

        // Level results
        resultsDialog = new Widget(null, buttonTextures2[2], boardCenterX, boardCenterY + 1.0f, GlRenderer.screenWidth*0.95f, 0, 1, 1);
        // resultsDialog is 0.95 of the screen width, 1026 at 1080 wide. Its score, reward, button
        // and caption widgets copy its speed and speedScale and offset their targetY from its
        // target.
        resultsDialog.setSpeedScale(0.025f, 0.15f);
        resultsDialog.setState(0, 1);

        resultScoreText = new Widget(null, numberFontTex, boardCenterX, 0.4609375f*resultsDialog.size + (boardCenterY + 1.0f - resultsDialog.size*0.5f), resultsDialog.size/9.5f, 0.6f, 7, 1);
        resultScoreText.targetY = resultsDialog.size*0.5f + resultsDialog.targetY - resultsDialog.size*0.4609375f;
        resultScoreText.speed = resultsDialog.speed;
        resultScoreText.speedScale = resultsDialog.speedScale;
        resultScoreText.setNumber(Integer.valueOf(27500), "");
        resultScoreText.setState(0, 1);

        // The reward count is placed 0.23 of the dialog from the dialog's left edge. It keeps that
        // x as its target and uses slide mode 1.
        rewardCoinsText = new Widget(null, numberFontTex, 0.23046875f*resultsDialog.size + (boardCenterX - resultsDialog.size*0.5f), boardCenterY + 1.0f + resultsDialog.size*0.5f - 0.6386719f*resultsDialog.size, resultsDialog.size/14.0f, 0.6f, 3, 0);
        rewardCoinsText.targetX = rewardCoinsText.posX;
        rewardCoinsText.targetY = resultsDialog.size*0.6386719f + (resultsDialog.targetY - resultsDialog.size*0.5f);
        rewardCoinsText.slideMode = 1;
        rewardCoinsText.speed = resultsDialog.speed;
        rewardCoinsText.speedScale = resultsDialog.speedScale;
        rewardCoinsText.sprite.setTint(1, -13244);
        rewardCoinsText.setNumber(Integer.valueOf(100), "");
        rewardCoinsText.setState(0, 1);

        // The three stars start at the same place and size, 0.45 of the dialog, and head to 0.51
        // of their own size past the right edge. Their speed scales differ: (0.12, 0.2), (0.12,
        // 0.225) and (0.125, 0.25).
        resultStar1 = new Widget(null, resultStarTex1, boardCenterX, resultsDialog.size*0.5f + (boardCenterY + 1.0f) - resultsDialog.size*0.3203125f, resultsDialog.size*0.45f, 0, 1, 1);
        resultStar1.targetX = resultStar1.size*0.51f + GlRenderer.screenWidth;
        resultStar1.targetY = resultStar1.posY;
        resultStar1.slideMode = 0;
        resultStar1.setSpeedScale(0.12f, 0.2f);
        resultStar1.setState(0, 1);

        resultStar2 = new Widget(null, resultStarTex2, boardCenterX, resultsDialog.size*0.5f + (boardCenterY + 1.0f) - resultsDialog.size*0.3203125f, resultsDialog.size*0.45f, 0, 1, 1);
        resultStar2.targetX = resultStar2.size*0.51f + GlRenderer.screenWidth;
        resultStar2.targetY = resultStar2.posY;
        resultStar2.slideMode = 0;
        resultStar2.setSpeedScale(0.12f, 0.225f);
        resultStar2.setState(0, 1);

        resultStar3 = new Widget(null, resultStarTex3, boardCenterX, resultsDialog.size*0.5f + (boardCenterY + 1.0f) - resultsDialog.size*0.3203125f, resultsDialog.size*0.45f, 0, 1, 1);
        resultStar3.targetX = resultStar3.size*0.51f + GlRenderer.screenWidth;
        resultStar3.targetY = resultStar3.posY;
        resultStar3.slideMode = 0;
        resultStar3.setSpeedScale(0.125f, 0.25f);
        resultStar3.setState(0, 1);

        // goalArrow is placed 1.5 widths of rewardCoinsText to the right of that text, and
        // pointerHand 1.8 widths, both on the text's mirrored y.
        goalArrow = new Widget(null, arrowTex, rewardCoinsText.width*1.5f + rewardCoinsText.posX, GlRenderer.screenHeight - rewardCoinsText.posY, rewardCoinsText.size*1.75f, 0, 1, 1);
        goalArrow.setEffect(true);
        goalArrow.sprite.setTint(1, -1);
        goalArrow.setState(0, 1);
        arrowBaseX = goalArrow.posX;
        arrowMinX = arrowBaseX - 0.2f*goalArrow.size;
        arrowMaxX = goalArrow.size*0.1f + arrowBaseX;

        pointerHand = new Widget(null, handTex, rewardCoinsText.width*1.8f + rewardCoinsText.posX, GlRenderer.screenHeight - rewardCoinsText.posY, rewardCoinsText.size*1.5f, 0, 1, 1);
        // The hand's sprite.width is set to 2 and its widget width is doubled together. The wide
        // buttons below pair a sprite.width with a matching scale of width in the same way.
        pointerHand.sprite.width = 2.0f;
        pointerHand.width *= 2.0f;
        pointerHand.setEffect(true);
        pointerHand.sprite.setTint(1, -1);
        pointerHand.setAction(6, 0.0f);
        pointerHand.setState(0, 1);

        // Retry sits 0.125 of the dialog in from the dialog's left edge, and Menu sits 0.135
        // further right. All three result buttons are 0.12 of the dialog and share the row 0.284
        // of it from the centre (0.5 - 0.216).
        resultsRetryButton = new Widget(null, buttonTextures3[0], boardCenterX - resultsDialog.size*0.5f + 0.125f*resultsDialog.size, boardCenterY + 1.0f + resultsDialog.size*0.5f - resultsDialog.size*0.216f, resultsDialog.size*0.12f, 0, 1, 1);
        resultsRetryButton.targetY = resultsDialog.size*0.216f + (resultsDialog.targetY - resultsDialog.size*0.5f);
        resultsRetryButton.speed = resultsDialog.speed;
        resultsRetryButton.speedScale = resultsDialog.speedScale;
        resultsRetryButton.setAction(0, 0.0f);
        resultsRetryButton.setState(0, 1);

        resultsMenuButton = new Widget(null, buttonTextures3[1], 0.135f*resultsDialog.size + (0.125f*resultsDialog.size + (boardCenterX - resultsDialog.size*0.5f)), boardCenterY + 1.0f + resultsDialog.size*0.5f - resultsDialog.size*0.216f, resultsDialog.size*0.12f, 0, 1, 1);
        resultsMenuButton.targetY = resultsDialog.size*0.216f + (resultsDialog.targetY - resultsDialog.size*0.5f);
        resultsMenuButton.speed = resultsDialog.speed;
        resultsMenuButton.speedScale = resultsDialog.speedScale;
        resultsMenuButton.setAction(1, 0.0f);
        resultsMenuButton.setState(0, 1);

        // Next starts 0.125 of the dialog in from its right edge, is widened 2.2 times and moved
        // 0.14 of the dialog left (143.6 at 1026), then keeps that x as its target.
        resultsNextButton = new Widget(null, buttonTextures3[2], boardCenterX + resultsDialog.size*0.5f - 0.125f*resultsDialog.size, boardCenterY + 1.0f + resultsDialog.size*0.5f - resultsDialog.size*0.216f, resultsDialog.size*0.12f, 0, 1, 1);
        resultsNextButton.sprite.width = 2.2f;
        resultsNextButton.width *= 2.2f;
        resultsNextButton.posX = resultsNextButton.posX - 0.14f*resultsDialog.size;
        resultsNextButton.targetX = resultsNextButton.posX;
        resultsNextButton.targetY = resultsDialog.size*0.216f + (resultsDialog.targetY - resultsDialog.size*0.5f);
        resultsNextButton.speed = resultsDialog.speed;
        resultsNextButton.speedScale = resultsDialog.speedScale;
        resultsNextButton.setAction(2, 0.0f);
        resultsNextButton.setState(0, 1);

        // The Next caption sits 1.3 button sizes (0.156 of the dialog) right of the widened
        // button's x.
        resultsNextText = new Widget(null, buttonTex, resultsDialog.size * 0.12f * 1.3f + resultsNextButton.posX, resultsDialog.size*0.5f + (boardCenterY + 1.0f) - resultsDialog.size*0.216f, resultsNextButton.size*0.425f, 0.6f, 10, 1);
        resultsNextText.targetY = resultsDialog.size*0.216f + (resultsDialog.targetY - resultsDialog.size*0.5f);
        resultsNextText.speed = resultsDialog.speed;
        resultsNextText.speedScale = resultsDialog.speedScale;
        resultsNextText.setTextWithFont(Widget.getStringByName("Next"), -1);
        resultsNextText.setState(0, 1);

        // The star glows sit at 0.35, 0.5 and 0.64 of the dialog across, and 0.293, 0.332 and
        // 0.293 of it from its centre vertically. Each is 0.2 of the dialog and tinted yellow.
        starGlowLeft = new Widget(null, buttonTextures[5], 0.3515625f*resultsDialog.size + (boardCenterX - resultsDialog.size*0.5f), 0.20703125f*resultsDialog.size + (boardCenterY + 1.0f - resultsDialog.size*0.5f), resultsDialog.size*0.2f, 0, 1, 1);
        starGlowLeft.sprite.getPart(0).mode = 12;
        starGlowLeft.setEffect(true);
        starGlowLeft.sprite.setTint(1, -1);
        starGlowLeft.setColor(1.0f, 0.9f, 0.2f);
        starGlowLeft.setState(0, 1);

        starGlowCenter = new Widget(null, buttonTextures[5], boardCenterX, 0.16796875f*resultsDialog.size + (boardCenterY + 1.0f - resultsDialog.size*0.5f), resultsDialog.size*0.2f, 0, 1, 1);
        starGlowCenter.setEffect(true);
        starGlowCenter.sprite.setTint(1, -1);
        starGlowCenter.setColor(1.0f, 0.9f, 0.2f);
        starGlowCenter.setState(0, 1);

        starGlowRight = new Widget(null, buttonTextures[5], 0.64453125f*resultsDialog.size + (boardCenterX - resultsDialog.size*0.5f), 0.20703125f*resultsDialog.size + (boardCenterY + 1.0f - resultsDialog.size*0.5f), resultsDialog.size*0.2f, 0, 1, 1);
        starGlowRight.setEffect(true);
        starGlowRight.sprite.setTint(1, -1);
        starGlowRight.setColor(1.0f, 0.9f, 0.2f);
        starGlowRight.setState(0, 1);

        // The badge is centred over the left booster: its x is half its size back from the
        // button's centre x, and its y is 0.75 boardSpacing from the button's posY.
        boosterBadge = new Widget(null, buttonTextures[11], boosterButtonLeft.posX, boosterButtonLeft.posY - boardSpacing, boardSpacing*0.8f, 0, 1, 1);
        boosterBadge.posX = boosterButtonLeft.size*0.5f + boosterButtonLeft.posX - boosterBadge.size*0.5f;
        boosterBadge.posY = boardSpacing*0.75f + boosterButtonLeft.posY;
        boosterBadge.targetX = boosterBadge.posX;
        boosterBadge.targetY = boosterBadge.posY;
        boosterBadge.setFrame(0, 1);
        boosterBadge.setEffect(true);
        boosterBadge.sprite.setTint(1, -1);
        boosterBadge.setState(0, 1);

        // Out of moves dialog
        failDialog = new Widget(null, dialogTex, boardCenterX, boardCenterY - 1.0f, GlRenderer.screenWidth*0.95f, 0, 1, 1);
        // The out-of-moves dialog is centred at boardCenterY - 1, where the goal and results
        // dialogs use + 1. Its widgets copy the dialog's or their button's motion.
        failDialog.setSpeedScale(0.025f, 0.15f);
        failDialog.setState(0, 1);

        failHeader = new Widget(null, dialogHeaderTex, boardCenterX, failDialog.size*0.3203125f + (boardCenterY - 1.0f - failDialog.size*0.5f), failDialog.size*0.7f, 0, 1, 1);
        failHeader.targetY = failDialog.size*0.5f + failDialog.targetY - failDialog.size*0.3203125f;
        failHeader.speedScale = failDialog.speedScale;
        failHeader.speed = failDialog.speed;
        failHeader.setState(0, 1);

        // Quit starts at the dialog's left edge. After its width is scaled 2.2 times, posX moves
        // by half the new width, which is 1.1 of the original width.
        failQuitButton = new Widget(null, buttonTextures3[3], boardCenterX - failDialog.size*0.5f, boardCenterY - 1.0f + failDialog.size*0.5f - failDialog.size*0.3203125f, failDialog.size*0.12f, 0, 1, 1);
        failQuitButton.sprite.width = 2.2f;
        failQuitButton.width *= 2.2f;
        failQuitButton.posX = failQuitButton.width*0.5f + failQuitButton.posX;
        failQuitButton.targetX = failQuitButton.posX;
        failQuitButton.targetY = failDialog.size*0.3203125f + (failDialog.targetY - failDialog.size*0.5f);
        failQuitButton.speed = failDialog.speed;
        failQuitButton.speedScale = failDialog.speedScale;
        failQuitButton.setAction(7, 0.0f);
        failQuitButton.setState(0, 1);

        // Buy Moves starts at the dialog's right edge, is widened 3.2 times and then moved left by
        // 1.025 of the new width, which is 3.28 of the original width.
        buyMovesButton = new Widget(null, buttonTextures3[4], failDialog.size*0.5f + boardCenterX, boardCenterY - 1.0f + failDialog.size*0.5f - failDialog.size*0.3203125f, failDialog.size*0.12f, 0, 1, 1);
        buyMovesButton.sprite.width = 3.2f;
        buyMovesButton.width *= 3.2f;
        buyMovesButton.posX -= buyMovesButton.width*1.025f;
        buyMovesButton.targetX = buyMovesButton.posX;
        buyMovesButton.targetY = failDialog.size*0.3203125f + (failDialog.targetY - failDialog.size*0.5f);
        buyMovesButton.speed = failDialog.speed;
        buyMovesButton.speedScale = failDialog.speedScale;
        buyMovesButton.setAction(8, 0.0f);
        buyMovesButton.setState(0, 1);

        // Both captions take their button's target, speed and speedScale. The Quit text sits half
        // the button width from its x; the Buy Moves text sits at 0.33 of its width and the price
        // at 0.77.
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
        buyMovesPrice.setNumber(Integer.valueOf(100), "");
        buyMovesPrice.setState(0, 1);

        // The message's offsets of -0.5 and +0.5 dialog sizes cancel, so it sits at the dialog's
        // own y both at the start and at the target.
        failMessage = new Widget(null, buttonTex, boardCenterX, boardCenterY - 1.0f - failDialog.size*0.5f + failDialog.size*0.5f, failDialog.size/22.0f, 0.64f, 40, 1);
        failMessage.targetY = failDialog.targetY + failDialog.size*0.5f - failDialog.size*0.5f;
        failMessage.speed = failDialog.speed;
        failMessage.speedScale = failDialog.speedScale;
        failMessage.setTextWithFont(Widget.getStringByName("fail_nomoves"), -1);
        failMessage.setState(0, 1);

        // Pause menu
        menuDialog = new Widget(null, dialogTex, boardCenterX, boardCenterY - 1.0f, GlRenderer.screenWidth*0.95f, 0, 1, 1);
        // The pause menu reuses dialogTex, with the same size and speed scale as the out-of-moves
        // dialog.
        menuDialog.setSpeedScale(0.025f, 0.15f);
        menuDialog.setState(0, 1);

        float menuTextSize = menuDialog.size/20.0f;
        menuLevelText = new Widget(null, buttonTex, boardCenterX, boardCenterY - 1.0f - 0.28f*menuDialog.size - 1.5f*menuTextSize, menuTextSize, 0.64f, 20, 1);
        // failDialog.size is also 0.95 of the screen width, so failDialog.size / 20 equals
        // menuTextSize here. The target keeps the start offset of 0.28 menu sizes plus 1.5 text
        // heights.
        menuLevelText.targetY = menuDialog.size*0.28f + menuDialog.targetY - failDialog.size/20.0f*1.5f;
        menuLevelText.speed = menuDialog.speed;
        menuLevelText.speedScale = menuDialog.speedScale;
        menuLevelText.setColor(1.0f, 0.8f, 0.2f);
        menuLevelText.setTextWithFont(Widget.getStringByName("Level") + " 1", -1);
        menuLevelText.setState(0, 1);

        // Sound and music toggles sit 0.132 of the menu in from its left edge, 0.16 and 0 menu
        // sizes from its centre, 0.16 apart. Hints uses the sound row but is measured from the
        // centre. Their actions are 9, 10 and 28.
        soundToggle = new Widget(null, buttonTextures3[6], 0.132f*menuDialog.size + (boardCenterX - menuDialog.size*0.5f), menuDialog.size*0.34f + (boardCenterY - 1.0f - menuDialog.size*0.5f), menuDialog.size*0.12f, 0, 1, 1);
        soundToggle.targetX = soundToggle.posX;
        soundToggle.targetY = menuDialog.size*0.5f + menuDialog.targetY - menuDialog.size*0.34f;
        soundToggle.speed = menuDialog.speed;
        soundToggle.speedScale = menuDialog.speedScale;
        soundToggle.setAction(9, 0.0f);
        soundToggle.setFrame(1, 2);
        soundToggle.setState(0, 1);

        musicToggle = new Widget(null, buttonTextures3[6], 0.132f*menuDialog.size + (boardCenterX - menuDialog.size*0.5f), 0.16f*menuDialog.size + (menuDialog.size*0.34f + (boardCenterY - 1.0f - menuDialog.size*0.5f)), menuDialog.size*0.12f, 0, 1, 1);
        musicToggle.targetX = musicToggle.posX;
        musicToggle.targetY = menuDialog.size*0.5f + menuDialog.targetY - menuDialog.size*0.34f - menuDialog.size*0.16f;
        musicToggle.speed = menuDialog.speed;
        musicToggle.speedScale = menuDialog.speedScale;
        musicToggle.setAction(10, 0.0f);
        musicToggle.setFrame(3, 2);
        musicToggle.setState(0, 1);

        hintsToggle = new Widget(null, buttonTextures3[11], 0.132f*menuDialog.size + boardCenterX, menuDialog.size*0.34f + (boardCenterY - 1.0f - menuDialog.size*0.5f), menuDialog.size*0.12f, 0, 1, 1);
        hintsToggle.targetX = hintsToggle.posX;
        hintsToggle.targetY = menuDialog.size*0.5f + menuDialog.targetY - menuDialog.size*0.34f;
        hintsToggle.speed = menuDialog.speed;
        hintsToggle.speedScale = menuDialog.speedScale;
        hintsToggle.setAction(28, 0.0f);
        hintsToggle.setState(0, 1);

        // The labels sit 0.24 of the menu right of their toggle (0.19 for hints). They use slide
        // mode 1, keep their x, and mirror posY before taking their target y from the toggle rows.
        soundText = new Widget(null, buttonTex, 0.24f*menuDialog.size + (0.132f*menuDialog.size + (boardCenterX - menuDialog.size*0.5f)), menuDialog.size*0.34f + (boardCenterY - 1.0f - menuDialog.size*0.5f), failDialog.size/20.0f, 0.64f, 40, 0);
        soundText.slideMode = 1;
        soundText.targetX = soundText.posX;
        // The mirror turns the constructor y into the posY frame, so posY and the targetY set next
        // are in the same frame.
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

        // Quit, Continue and Buy Coins reuse the out-of-moves button layout. Buy Coins is computed
        // exactly like Continue, so it starts at the same place with action 22 instead of 12.
        menuQuitButton = new Widget(null, buttonTextures3[3], boardCenterX - menuDialog.size*0.5f, boardCenterY - 1.0f + menuDialog.size*0.5f - menuDialog.size*0.3203125f, menuDialog.size*0.12f, 0, 1, 1);
        menuQuitButton.sprite.width = 2.2f;
        menuQuitButton.width *= 2.2f;
        menuQuitButton.posX = menuQuitButton.width*0.5f + menuQuitButton.posX;
        menuQuitButton.targetX = menuQuitButton.posX;
        menuQuitButton.targetY = menuDialog.size*0.3203125f + (menuDialog.targetY - menuDialog.size*0.5f);
        menuQuitButton.speed = menuDialog.speed;
        menuQuitButton.speedScale = menuDialog.speedScale;
        menuQuitButton.setAction(11, 0.0f);
        menuQuitButton.setState(0, 1);

        menuContinueButton = new Widget(null, buttonTextures3[5], menuDialog.size*0.5f + boardCenterX, boardCenterY - 1.0f + menuDialog.size*0.5f - menuDialog.size*0.3203125f, menuDialog.size*0.12f, 0, 1, 1);
        menuContinueButton.sprite.width = 3.2f;
        menuContinueButton.width *= 3.2f;
        menuContinueButton.posX -= menuContinueButton.width*1.025f;
        menuContinueButton.targetX = menuContinueButton.posX;
        menuContinueButton.targetY = menuDialog.size*0.3203125f + (menuDialog.targetY - menuDialog.size*0.5f);
        menuContinueButton.speed = menuDialog.speed;
        menuContinueButton.speedScale = menuDialog.speedScale;
        menuContinueButton.setAction(12, 0.0f);
        menuContinueButton.setState(0, 1);

        buyCoinsButton = new Widget(null, buttonTextures3[5], menuDialog.size*0.5f + boardCenterX, boardCenterY - 1.0f + menuDialog.size*0.5f - menuDialog.size*0.3203125f, menuDialog.size*0.12f, 0, 1, 1);
        buyCoinsButton.sprite.width = 3.2f;
        buyCoinsButton.width *= 3.2f;
        buyCoinsButton.posX -= buyCoinsButton.width*1.025f;
        buyCoinsButton.targetX = buyCoinsButton.posX;
        buyCoinsButton.targetY = menuDialog.size*0.3203125f + (menuDialog.targetY - menuDialog.size*0.5f);
        buyCoinsButton.speed = menuDialog.speed;
        buyCoinsButton.speedScale = menuDialog.speedScale;
        buyCoinsButton.setAction(22, 0.0f);
        buyCoinsButton.setState(0, 1);

        // Each caption is placed half its button's width from the button's x, uses the button's
        // mirrored y, and takes the button's target and motion.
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
        // Four coin packs share 92.5% of the menu size. packStep is a quarter of that, 237.3 for a
        // 1026 menu, and each pack is 1.55 steps, about 368. With packX starting 1.5 steps left of
        // centre and each pack placed at packX - step / 2, the packs land at centre - 2, -1, 0 and
        // +1 steps.
        float packSize = 1.551515f*packStep;
        float packX = boardCenterX - 1.5f*packStep;
        // packY is converted to the constructor frame from buyCoinsButton.posY, beyond it by 0.685
        // of a button size plus half a pack.
        float packY = GlRenderer.screenHeight - (packSize*0.5f + (menuDialog.size * 0.12f * 0.685f + buyCoinsButton.posY));
        for (int i = 0; i < 4; i++) {
            buttonList[i] = new Widget(null, coinTextures2[i + 4], packX, packY, packSize, 0, 1, 1);
            // Each pack is narrowed to 0.64453125 of its width, and its u coordinates are cropped
            // to match. The half-width is 0.322, so indices 0 and 6 get 0.178 and indices 2 and 4
            // get 0.822, keeping the middle of the texture.
            buttonList[i].sprite.width = 0.64453125f;
            buttonList[i].width *= buttonList[i].sprite.width;
            buttonList[i].posX = packX - packStep*0.5f;
            buttonList[i].targetX = buttonList[i].posX;
            buttonList[i].sprite.setPosition(buttonList[i].posX, buttonList[i].posY);
            float packHalf = buttonList[i].sprite.width*0.5f;
            Quad packQuad = buttonList[i].sprite.quads.get(0);
            float[] packUvs = packQuad.uvs;
            float packLeft = packUvs[0] = 0.5f - packHalf;
            packUvs[4] = packUvs[2] = packHalf + 0.5f;
            packUvs[6] = packLeft;
            packQuad.updateBuffers();
            // targetY keeps the pack's start offset from the menu: its start y minus the menu's
            // start y, plus the menu's target y. The price labels below use the same rule.
            buttonList[i].targetY = buttonList[i].posY - menuDialog.posY + menuDialog.targetY;
            buttonList[i].speed = menuDialog.speed;
            buttonList[i].speedScale = menuDialog.speedScale;
            // Packs 0 to 3 use coinTextures2[4] to [7] and actions 23 to 26.
            buttonList[i].setAction(i + 23, 0.0f);
            buttonList[i].setState(0, 1);
            packX += packStep;
        }
        for (int i = 0; i < 4; i++) {
            // Each price label is placed half the pack's cropped width (height times 0.64453125
            // over 2) from the pack's x, and 0.4 pack sizes from its y.
            panelList[i] = new Widget(null, buttonTex, buttonList[i].height * 0.64453125f * 0.5f + buttonList[i].posX, GlRenderer.screenHeight - (buttonList[i].posY - buttonList[i].size*0.4f), buttonList[i].size*0.125f, 0.55f, 8, 1);
            panelList[i].setColor(1.0f, 0.9f, 0.0f);
            panelList[i].setTextWithFont("$7.99", -1);
            panelList[i].targetY = panelList[i].posY - menuDialog.posY + menuDialog.targetY;
            panelList[i].speed = menuDialog.speed;
            panelList[i].speedScale = menuDialog.speedScale;
            panelList[i].setState(0, 1);
        }

        // Daily reward
        dailyRewardIcon = new Widget(null, dailyRewardTex, boardCenterX, GlRenderer.screenHeight - menuDialog.posY, menuDialog.size*0.24f, 0, 1, 1);
        // The daily reward icon, frame 2 with action 9, sits on the menu's centre. The amount is
        // 0.05 menu sizes off it on one side and the title 0.22 on the other.
        dailyRewardIcon.targetX = dailyRewardIcon.posX;
        dailyRewardIcon.targetY = menuDialog.targetY;
        dailyRewardIcon.speed = menuDialog.speed;
        dailyRewardIcon.speedScale = menuDialog.speedScale;
        dailyRewardIcon.setAction(9, 0.0f);
        dailyRewardIcon.setFrame(2, 3);
        dailyRewardIcon.setState(0, 1);

        dailyAmountText = new Widget(null, numberFontTex, boardCenterX, 0.05f*menuDialog.size + (GlRenderer.screenHeight - menuDialog.posY), menuDialog.size*0.06f, 0.6f, 3, 1);
        dailyAmountText.targetY = menuDialog.targetY - menuDialog.size*0.05f;
        dailyAmountText.speed = menuDialog.speed;
        dailyAmountText.speedScale = menuDialog.speedScale;
        dailyAmountText.setNumber(Integer.valueOf(150), "");
        dailyAmountText.setState(0, 1);

        dailyText = new Widget(null, buttonTex, boardCenterX, GlRenderer.screenHeight - menuDialog.posY - menuDialog.size*0.22f, menuDialog.size*0.06f, 0.6f, 24, 1);
        dailyText.targetY = menuDialog.size*0.22f + menuDialog.targetY;
        dailyText.speed = menuDialog.speed;
        dailyText.speedScale = menuDialog.speedScale;
        dailyText.setColor(1.0f, 0.8f, 0.2f);
        dailyText.setTextWithFont(Widget.getStringByName("daily"), -1);
        dailyText.setState(0, 1);

        thanksButton = new Widget(null, buttonTextures3[5], boardCenterX, menuDialog.size*0.5f + (boardCenterY - 1.0f) - 0.3203125f*menuDialog.size, menuDialog.size*0.12f, 0, 1, 1);
        // With an original width w, posX gains 0.5w, the width becomes 2.2w and posX then loses
        // 1.1w, a net shift of -0.6w from boardCenterX. The button uses action 18.
        thanksButton.sprite.width = 2.2f;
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

        // The Thanks caption takes its text height from menuQuitButton.size. Both buttons are 0.12
        // of the menu, so the height matches its own button.
        thanksText = new Widget(null, buttonTex, thanksButton.width*0.5f + thanksButton.posX, GlRenderer.screenHeight - thanksButton.posY, menuQuitButton.size*0.425f, 0.6f, 10, 1);
        thanksText.targetY = thanksButton.targetY;
        thanksText.speed = thanksButton.speed;
        thanksText.speedScale = thanksButton.speedScale;
        thanksText.setTextWithFont(Widget.getStringByName("Thanks"), -1);
        thanksText.setState(0, 1);

        // Rating request
        askRateNoButton = new Widget(null, buttonTextures3[3], boardCenterX - menuDialog.size*0.5f, boardCenterY - 1.0f + menuDialog.size*0.5f - 0.3203125f*menuDialog.size, menuDialog.size*0.12f, 0, 1, 1);
        // The rating No and Yes buttons repeat the Quit and Continue geometry, with actions 19 and
        // 20.
        askRateNoButton.sprite.width = 2.2f;
        askRateNoButton.width *= 2.2f;
        askRateNoButton.posX = askRateNoButton.width*0.5f + askRateNoButton.posX;
        askRateNoButton.targetX = askRateNoButton.posX;
        askRateNoButton.targetY = menuDialog.size*0.3203125f + (menuDialog.targetY - menuDialog.size*0.5f);
        askRateNoButton.speed = menuDialog.speed;
        askRateNoButton.speedScale = menuDialog.speedScale;
        askRateNoButton.setAction(19, 0.0f);
        askRateNoButton.setState(0, 1);

        askRateYesButton = new Widget(null, buttonTextures3[5], menuDialog.size*0.5f + boardCenterX, boardCenterY - 1.0f + menuDialog.size*0.5f - 0.3203125f*menuDialog.size, menuDialog.size*0.12f, 0, 1, 1);
        askRateYesButton.sprite.width = 3.2f;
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

        // These HUD widgets get their effect and tint here, after the rest of the screen is built,
        // and only then their setState. The widgets above call setState at the end of their own
        // setup.
        progressBarTrack.setEffect(true);
        progressBarTrack.sprite.setTint(1, -1);
        progressBarFill.setEffect(true);
        progressBarFill.sprite.setTint(1, -1);
        coinCountText.setEffect(true);
        coinCountText.sprite.setTint(1, -1);
        starsText.setEffect(true);
        starsText.sprite.setTint(1, -1);
        levelsText.setEffect(true);
        levelsText.sprite.setTint(1, -1);
        shopText.setEffect(true);
        shopText.sprite.setTint(1, -1);
        starsIcon.setEffect(true);
        starsIcon.sprite.setTint(1, -1);
        levelsIcon.setEffect(true);
        levelsIcon.sprite.setTint(1, -1);
        targetScoreLabel.setState(0, 1);
        movesLabel.setState(0, 1);
        leftPanel.setState(0, 1);
        rightPanel.setState(0, 1);
        progressBarTrack.setState(0, 1);
        progressBarFill.setState(0, 1);
        coinPanel.setState(0, 1);
        coinCountText.setState(0, 1);
        starsPanel.setState(0, 1);
        starsText.setState(0, 1);
        starsIcon.setState(0, 1);
        levelsPanel.setState(0, 1);
        levelsText.setState(0, 1);
        levelsIcon.setState(0, 1);
        shopPanel.setState(0, 1);
        shopText.setState(0, 1);
        tutorialPanel.setState(0, 1);
        tutorialLine1.setState(0, 1);
        tutorialLine2.setState(0, 1);

        // gameState is set before the saved data is loaded and the session is refreshed.
        gameState = 1;
        initGameData();
        // SaveData.load runs after initGameData. launchCount is incremented after the load, and
        // Session.refresh and Session.apply both run before SaveData.save writes the data back and
        // Session.sync follows.
        SaveData.load(MyGLSurfaceView.appContext);
        Session.launchCount++;
        Session.refresh();
        Session.apply();
        SaveData.save(MyGLSurfaceView.appContext);
        Session.sync();
        // System.gc only asks the runtime for a collection. finishSetup runs last, after every
        // widget and the saved data are in place.
        System.gc();
        finishSetup();
    }
}
