/*
 * Holds the game's shared UI widgets and counters as static fields, and provides methods that copy
 * that state onto the widgets. These methods show or hide the out-of-moves panel, refresh the goal
 * counters, the sound and music toggles, the coin badge and the board slider. Every method reads
 * or writes the same static fields, so any widget a method touches must be assigned before that
 * method is called, or the call throws a NullPointerException. layoutBoard, refreshCounters,
 * updateScoreLabel and showBestScore are synchronized on the class, so those four cannot
 * interleave with one another. The remaining setters assign a single field and return the value
 * they assigned.
 */
package game.board;
import android.os.SystemClock;

public class GameState {
    public static Widget scoreLabel;
    public static Widget blueMarker;
    public static Widget bonusBar;
    public static Widget shopPanel;
    public static Widget shopIcon;
    public static Widget bonusPanel;
    public static Widget quitIcon;
    public static Widget coinBar;
    public static Widget moreMovesIcon;
    /**
     * Changed only through setCascadeDepth and incrementCascadeDepth, and read through
     * getCascadeDepth.
     */
    public static int cascadeDepth;
    public static Widget comboBar;
    public static Widget noMovesIcon;
    public static int levelScore;
    public static Widget goalLabelJ;
    public static Widget buyMovesLabel;
    public static Widget bonusBar2;
    public static Widget buyMovesButton;
    public static Widget goalIconL;
    public static Widget failLabel;
    /**
     * showOutcome compares this against the 100-coin buy-moves price, and updateScoreLabel uses it
     * to pick the badge text.
     */
    public static int coinBalance;
    public static Widget goalIconK;
    public static Widget levelNumberIcon;
    public static Widget levelNumberIcon2;
    public static float animOffset;
    /**
     * setAnimState writes this sprite's active flag and its alpha in color[3].
     */
    public static Sprite animState;
    public static Widget failTextA;
    public static Widget menuTitleS;
    public static float boardSize;
    public static int goalTotal;
    public static Widget bannerLabel;
    public static int ballLevel;
    public static String statusText;
    public static Widget hintsToggle;
    public static int mode;
    public static float boardCenterX;
    public static float frameDelta = 0.5F;
    public static double frameFactor = 0.5;
    public static double speedFactor = 15.5;
    public static long elapsedMs;
    public static long startTime2;
    public static double elapsed;
    public static float barWidth;
    public static Widget boardView;
    public static Widget boardOverlay2;
    /**
     * Static initializers run in textual order, so this copies the 15.5 already stored in
     * speedFactor, until updateTimer overwrites it.
     */
    public static double baseSpeed = GameState.speedFactor;
    public static boolean enabled = false;
    public static String price250 = "0.00";
    public static String price1000 = "0.00";
    public static String price2500 = "0.00";
    public static String price5000 = "0.00";
    /**
     * In refreshToggles, soundState 0 shows the sound-on label, alignMode 0 shows the music-on
     * label, and multiplier 0 selects texture 10 rather than 11.
     */
    public static int optionState = 1;
    public static int alignMode = 0;
    public static int soundState = 0;
    public static int multiplier = 1;
    public static float panelWidth = 200.0F;
    public static float panelHeight = 80.0F;
    public static float spacing = 20.0F;
    public static String message = "";
    /**
     * refreshToggles reads only indices 10 and 11, which is the last slot of this 12-entry array.
     */
    public static Texture[] buttonTextures2 = new Texture[12];
    /**
     * refreshCounters writes all four slots, so each slot must hold a widget before that call.
     */
    public static Widget[] fullPanels = new Widget[4];
    public static int animType = 0;
    public static float pendingOffset = 0.0F;
    public static float progressB = 0.0F;
    public static boolean progressActive = false;
    public static boolean dirty = false;
    /**
     * updateGoals resets this to zero and recounts it on every call; the total is at most 2.
     */
    public static int goalsMet = 0;
    public static boolean boardLocked = false;
    public static boolean animating2 = false;
    /**
     * While this is true, updateGoals still updates the goal texts, but it marks no goal as met
     * and never calls resetRound.
     */
    public static boolean boardLocked2 = false;
    public static int bossPhase2 = -1;
    public static float dragPosition = 0.0F;

    /**
     * With status 1, shows the failure panel: reason 0 is the out-of-moves case, which offers
     * extra moves for 100 coins, and any other reason hides the buy controls. Any other status
     * hides the whole panel and shows the banner instead.
     */
    public static void showOutcome(int status, int reason) {
        boardOverlay2.setState(0,0);
        blueMarker.setState(0,0);
        bonusBar.setState(0,0);
        if (status == 1) {
            // show is 0 and type is 1, so animState.active is set to 1 while its alpha stays
            // unchanged; animOffset becomes 0.65.
            setAnimState(1, 0.65f,0);

            if( reason == 0 ){
                failLabel.setTextWithFont(Widget.getStringByName("fail_nomoves"), -1);
                buyMovesButton.setNumericValue(100, "");
                // set buy moves state
                if( coinBalance >= 100 ) {
                    buyMovesLabel.sprite.shader=0;
                    buyMovesButton.sprite.shader=0;
                    moreMovesIcon.sprite.shader=0;
                } else {
                    buyMovesLabel.sprite.setTileUv(1, -1711276033 );
                    buyMovesButton.sprite.setTileUv(1, -1711276033 );
                    moreMovesIcon.sprite.setTileUv(1, 2013265919 );
                }
                buyMovesLabel.setState(1, 0);
                buyMovesButton.setState(1, 0);
                moreMovesIcon.setState(1, 0);
            } else {
                failLabel.setTextWithFont(Widget.getStringByName("fail_noshuffle"), -1);
                buyMovesLabel.setState(0, 1);
                buyMovesButton.setState(0, 1);
                moreMovesIcon.setState(0, 1);
            }

            shopPanel.setState(1,0);
            shopIcon.setState(1, 0);
            quitIcon.setState(1, 0);
            noMovesIcon.setState(1, 0);
            failLabel.setState(1, 0);
        } else {
            // Because type and show are both 0, this resets only animType and animOffset, leaving
            // animState untouched.
            setAnimState(0, 0f,0);
            shopPanel.setState(0,0);
            shopIcon.setState(0, 0);
            quitIcon.setState(0, 0);
            moreMovesIcon.setState(0, 0);
            noMovesIcon.setState(0, 0);
            buyMovesLabel.setState(0, 0);
            buyMovesButton.setState(0, 0);
            failLabel.setState(0, 0);
            bannerLabel.setState(1, 1);
        }
    }

    /**
     * Each counter text is written with the -1 argument that every other setTextWithFont call in
     * this class also passes.
     */
    public static synchronized void refreshCounters() {
        fullPanels[0].setTextWithFont(scoreText, -1);
        fullPanels[1].setTextWithFont(timeText, -1);
        fullPanels[2].setTextWithFont(timeText2, -1);
        fullPanels[3].setTextWithFont(bestText, -1);
    }

    // Resets the frame timing state and restarts it from the current clock
    public static void updateTimer() {
        frameDelta = 0.0f;
        frameFactor = 0;
        speedFactor = 0;
        baseSpeed = speedFactor;
        elapsedMs = 0;
        startTime2 = SystemClock.elapsedRealtime();
        elapsedMs = startTime2;
        // elapsedMs was just set equal to startTime2, so the difference is 0, and if the clock
        // read 0 the fallback speedFactor is also 0. elapsed is therefore 0, and the 4:1 blend on
        // the next line gives baseSpeed = (0 * 4 + 0) / 5 = 0.
        elapsed = (elapsedMs > 0) ? startTime2 - elapsedMs : speedFactor;
        baseSpeed = (baseSpeed * 4 + elapsed) / 5.0;
        elapsedMs = startTime2;
    }

    public static synchronized void layoutBoard() {
        // progressB, which is set by setSlideOffset, goes both into the texture flags and into UV
        // entries 2 and 4 of the first mesh.
        boardView.sprite.textureFlags = progressB;
        // Centres the board bar horizontally: with a centre of 400 and a width of 200, the left
        // edge is at 300.
        boardView.shownX = boardCenterX - barWidth * 0.5f;
        // The vertical coordinate is measured from the bottom of the screen, as screenHeight minus
        // position.
        boardView.sprite.setScreenPosition( boardView.shownX, GlRenderer.screenHeight - boardView.position );
        MeshBuffer mesh = boardView.sprite.meshes.get( 0 );
        mesh.uvs[2] = progressB;
        mesh.uvs[4] = progressB;
        // Sends the edited UV array to the mesh after entries 2 and 4 have been changed.
        mesh.uploadUvs();
    }

    public static synchronized void updateScoreLabel() {
        // Strict comparisons against 49999, 39999 and so on: 50000 shows "50K+", 10000 shows
        // "10K+", and 9999 falls through to the numeric text.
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
            GameState.statusText = "     " + score3;
            // Padding with five spaces makes the string at least five characters long, so the
            // substring start is never negative. For example, score3 of 42 gives "     42", and
            // taking the last four characters leaves "  42"; a value longer than four characters
            // keeps only its last four.
            GameState.statusText = GameState.statusText.substring(GameState.statusText.length() - 4);
            bonusPanel.setTextWithFont(statusText, -1);
        }
    }

    public static void refreshToggles() {
        // Each branch sets the label text and picks the icon tile, column 1 for on and column 0
        // for off, both in row 2.
        if (soundState == 0) {
            failTextA.setTextWithFont(Widget.getStringByName("SoundOn"), -1);
            levelNumberIcon.setTileUv(1, 2);
        } else {
            failTextA.setTextWithFont(Widget.getStringByName("SoundOff"), -1);
            levelNumberIcon.setTileUv(0, 2);
        }

        if (alignMode == 0) {
            menuTitleS.setTextWithFont(Widget.getStringByName("MusicOn"), -1);
            levelNumberIcon2.setTileUv(3, 2);
        } else {
            menuTitleS.setTextWithFont(Widget.getStringByName("MusicOff"), -1);
            levelNumberIcon2.setTileUv(2, 2);
        }

        if (multiplier == 0) {
            // Replaces the texture in the first slot of the first mesh's material for menuTitleZ,
            // choosing index 10 or 11.
            menuTitleZ.sprite.meshes.get(0).material.textureSlots[0] = buttonTextures2[10];
        } else {
            menuTitleZ.sprite.meshes.get(0).material.textureSlots[0] = buttonTextures2[11];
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
     * With show 1, active takes the type and alpha takes the property. With any other show, only
     * type 1 forces active to 1. In every case animType and animOffset are stored.
     */
    public static void setAnimState( int type, float property, int show ) {
        animType = type;
        animOffset = property;
        if( show == 1 ) {
            animState.active = type;
            animState.color[3] = property;
        } else if( type == 1 ) {
            animState.active = 1;
        }
    }

    /**
     * Updates up to two goal slots from Board.kinds, the first when stepIndex is above 0 and the
     * second when it is above 1. Kind 0 is met when score2 reaches countV, kinds 3 and 4 when the
     * stat drops below 1, and kind 2 when the stat reaches the kind count. Any other kind is met
     * when its clamped stat reaches 0. A met goal gets tile 15 in row 4 and increments goalsMet.
     */
    public static void updateGoals( boolean updateAnim, int animDir ) {
        dirty = false;
        goalsMet = 0;
        if( Board.stepIndex > 0 ) {
            if( Board.kinds[ 0 ] == 0 ) {
                goalLabelJ.setTextWithFont( new StringBuilder().append("").append( Board.countV ).toString(), -1 );
                if( !boardLocked2 && score2 >= Board.countV )
                    { comboBar.setTileUv( 15, 4 ); goalsMet++; }
            } else if( Board.kinds[ 0 ] == 3 ){
                goalLabelJ.setTextWithFont( new StringBuilder().append("").append( Board.getStat(0) ).toString(), -1 );
                if( !boardLocked2 && Board.getStat(0)<1 )
                    { comboBar.setTileUv( 15, 4 ); goalsMet++; }
            } else if( Board.kinds[ 0 ] == 4 ){
                goalLabelJ.setTextWithFont( new StringBuilder().append("").append( Board.getStat(0) ).toString(), -1 );
                if( !boardLocked2 && Board.getStat(0)<1 )
                    { comboBar.setTileUv( 15, 4 ); goalsMet++; }
            } else if( Board.kinds[ 0 ] == 2 ){
                goalTotal = Board.getKindCount( 0 );
                ballLevel = Board.getStat(0);
                goalLabelJ.setTextWithFont( new StringBuilder().append( ballLevel ).append( "/" ).append( goalTotal ).toString(), -1 );
                if( !boardLocked2 && ballLevel >= goalTotal )
                    { comboBar.setTileUv(15, 4); goalsMet++; }
            } else {
                goalTotal = Board.getKindCount( 0 );
                ballLevel = Board.getStat(0);
                // Example: a total of 10 with a stat of 3 shows "7/10" and the kind's own tile,
                // while a stat of 0 (or a negative stat clamped to 0) shows "10/10" and counts the
                // goal as met.
                if( ballLevel < 0 )
                    ballLevel = 0;
                goalLabelJ.setTextWithFont( new StringBuilder().append( goalTotal - ballLevel ).append( "/" ).append( goalTotal ).toString(), -1 );
                if( boardLocked2 || ballLevel >= 1 ) {
                    if( !boardLocked2 )
                        comboBar.setTileUv( Board.kinds[ 0 ], 4 );
                } else
                    { comboBar.setTileUv(15, 4); goalsMet++; }
            }
            // This runs after the checks above, so while animating, the slot shows the kind's tile
            // even when tile 15 was just set for a met goal.
            if ( updateAnim ) {
                comboBar.setTileUv( Board.kinds[ 0 ],4 );
                coinBar.setState(1, animDir);
                comboBar.setState(1, animDir);
                goalLabelJ.setState(1, animDir);
            }

            if( Board.stepIndex > 1 ) {
                if (Board.kinds[1] == 0) {
                    goalIconK.setTextWithFont(new StringBuilder().append("").append(Board.countV).toString(), -1);
                    if (!boardLocked2 && score2 >= Board.countV)
                    { goalIconL.setTileUv( 15, 4); goalsMet++; }
                } else if (Board.kinds[1] == 3) {
                    goalIconK.setTextWithFont(new StringBuilder().append("").append(Board.getStat(1)).toString(), -1);
                    if (!boardLocked2 && Board.getStat(1)<1)
                    {goalIconL.setTileUv(15, 4); goalsMet++;}
                } else if (Board.kinds[1] == 4) {
                    goalIconK.setTextWithFont(new StringBuilder().append("").append(Board.getStat(1)).toString(), -1);
                    if (!boardLocked2 && Board.getStat(1)<1)
                    {goalIconL.setTileUv(15, 4); goalsMet++;}
                } else if (Board.kinds[1] == 2) {
                    goalTotal = Board.getKindCount( 1 );
                    ballLevel = Board.getStat(1);
                    goalIconK.setTextWithFont( new StringBuilder().append( ballLevel ).append( "/" ).append( goalTotal ).toString(), -1 );
                    if( !boardLocked2 && ballLevel >= goalTotal )
                        { goalIconL.setTileUv( 15, 4);  goalsMet++; }
                } else {
                    goalTotal = Board.getKindCount( 1 );
                    ballLevel = Board.getStat(1);
                    if( ballLevel < 0 )
                        ballLevel = 0;
                    goalIconK.setTextWithFont( new StringBuilder().append( goalTotal - ballLevel ).append( "/" ).append( goalTotal ).toString(), -1 );
                    if( boardLocked2 || ballLevel >= 1 ) {
                        if( !boardLocked2 )
                            goalIconL.setTileUv( Board.kinds[ 1 ], 4 );
                    } else
                        { goalIconL.setTileUv( 15, 4);  goalsMet++; }
                }
                if ( updateAnim ) {
                    goalIconL.setTileUv( Board.kinds[ 1 ],4 );
                    bonusBar2.setState(1, animDir);
                    goalIconL.setState(1, animDir);
                    goalIconK.setState(1, animDir);
                }
            } else if( updateAnim ) {
                bonusBar2.setState(0, animDir);
                goalIconL.setState(0, animDir);
                goalIconK.setState(0, animDir);
            }
            // A stepIndex of 1 needs one met goal and a stepIndex of 2 needs both before
            // resetRound runs.
            if( !boardLocked2 && goalsMet >= Board.stepIndex ){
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
        return dragPosition = value;
    }

    /**
     * Post-increment returns the old value: a depth of 2 returns 2 and leaves the depth at 3.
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

    /**
     * Passes the outcome code straight to setSelectedPowerUp.
     */
    public static void notifyOutcome( int outcome ) {
        setSelectedPowerUp( outcome );
    }

}
