/*
 * Holds the game's shared state as static fields and, in the nested Board class, builds and drives
 * a scrollable map of 300 numbered cells laid out four per row. startLevel resets the session
 * flags and computes the cell geometry from the screen size. It then creates a tile, an optional
 * overlay and a number widget for each cell, and either switches to the finish screen through
 * toggleBoardView or releases the finish widgets. toggleBoardView and applyReward swap between the
 * cell widgets and the finish or reward widgets, so they rely on the cell arrays that startLevel
 * fills. onBoosterClicked and updateRatePrompt react to the three booster buttons and to network
 * state, passing any Android UI work to the UI thread through runOnUiThread.
 */
package game.board;

import android.opengl.GLES20;

import com.teltedex.gemsclassic.MyGLSurfaceView;
import com.teltedex.gemsclassic.OpenGLES20Activity;
import com.teltedex.gemsclassic.R;

public class GameLogic {

	/**
	 * Unbounded here: applyReward adds coin rewards without a cap, and the bottom panel shows any
	 * value above 99999 as 100K+.
	 */
	public static int coinBalance;
	public static String price250 = "0.00";
	public static String price1000 = "0.00";
	public static String price2500 = "0.00";
	public static String price5000 = "0.00";

	public static long lastTime;
	public static long startTime2;
	public static long elapsedMs;

	public static int frameCount;
	public static int frameCounter;
	public static double elapsed;
	public static double damping = 0.8;
	public static double speedFactor = 15.5;
	/**
	 * Copies the value of speedFactor once, when the class is initialised, so later changes to
	 * speedFactor do not reach baseSpeed.
	 */
	public static double baseSpeed = speedFactor;
	public static Widget movesLabel;
	public static Widget coinBar;
	public static Widget bottomPanelTitle;
	public static Widget thanksLabel;
	public static Widget dailyLabel;
	public static Widget boosterC;
	public static Widget hiddenOverlay;

	public static Texture backTilesTex;
	public static Texture logoTex;
	public static Texture barSprite2;
	public static Texture burstSprite;
	public static Texture cursorImage;

	public static Widget backGrid;
	public static Widget bannerLabel;

	public static Widget boardView;
	// Bottom status panels
	public static Widget bottomPanelLabel;
	public static Widget bottomPanelBar;

	public static Widget boardOverlay2;
	// Booster bar
	public static Widget boosterBar;
	public static Widget bonusPanelTop;

	public static Widget bonusCounter;

	// Booster A / B / C
	public static Widget boosterA;
	public static Widget boosterB;
	public static Widget bonusLabel2;
	public static Widget bonusIconA;
	public static Widget bonusLabelB;

	public static Widget bonusBar;
	public static Widget disabledMarkA;
	public static Widget bonusPanel;
	public static Widget disabledMarkB;

	public static Widget hintPanelLeft;
	public static Widget hudButtonB;

	public static Widget levelPanel;
	public static Widget scoreLabel;
	public static Widget barPanelB;
	public static Widget goalLabel;
	public static Widget comboBar;
	public static Widget screenCover;
	public static Widget finishedBanner;
	public static Widget backgroundFrame;
	public static Widget loseBanner;
	public static Widget buttonFrameA;
	public static Widget buttonFrameB;

	public static Texture[] sprites = new Texture[43];
	public static String message;
	public static String titleText = "";

	public static float panelWidth = 200.0f, panelHeight = 80.0f;

	/**
	 * Starts at -1 and is set to 0 at the end of startLevel.
	 */
	public static int selectedIndex = -1;
	public static float boardCenterX;
	public static float scaleFactor;
	/**
	 * Capped at 9 by applyReward, as are blueGems and boostThreeUses.
	 */
	public static int bonusCount = 0;
	public static boolean isPlaying = false;
	public static Model backgroundSprite;
	public static Widget continueButton;
	public static Model barSprite;
	public static Model backgroundSprite2;
	public static Model ballTransform;
	public static SoundPlayer soundPlayer;
	public static Model background;

	public static boolean boardLocked2 = false;
	public static boolean boardLocked = false;
	public static boolean animating2 = false;
	public static int chainCount = 0;

	public static int level;
	public static int combo;
	public static int stepCount;
	public static int gameMode;
	public static int counter;
	public static int multiplier = 1;
	public static int levelStep = 1;
	public static int chain = 0;
	public static int speedLevel = 1;
	public static int blueGems = 0;
	public static int boostThreeUses = 0;
	public static Texture[] soundBank = new Texture[22];

	public static Widget blueMarker;
	public static Widget booster, buttonA, buttonB, buttonF, gemBar, goalIconA, bonusBar2, goalIconB;
	public static Widget barPanelA;

	public static Layer aTotal;

	public static boolean soundEnabled = true;
	public static boolean musicEnabled = true;
	public static boolean vibrateEnabled = true;
	public static Widget shopPanel;
	public static int alignMode = 0;
	public static int soundState = 0;

	// Level board state
	public static class Board {
		public static Widget[] cellExtras;
		/**
		 * Indexed by cell 0 to 299. startLevel replaces cellTiles, cellNumbers and cellOverlays
		 * with new arrays each time, and only cellTiles gets an entry for every index, so the
		 * other two need null checks.
		 */
		public static Widget[] cellTiles;
		public static Widget[] cellNumbers;
		public static Widget[] cellOverlays;
		/**
		 * Cell whose row startLevel scrolls towards; -1 or below makes it use highestFilled
		 * instead.
		 */
		public static int parentId = -1;
		public static float boardOffsetY;
		public static float boardOffsetX;
		public static boolean scrolling;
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
		/**
		 * Per-cell id for 300 cells, 75 rows of four. -1 marks an unfilled cell, 0 a cell drawn
		 * with tile column 0 plus an overlay, and a positive id picks the tile column in
		 * startLevel.
		 */
		public static int[] ids = new int[300];
		public static int[] slotGemCounts = new int[300];
		/**
		 * Read together with ids in startLevel, which clears the flag for every cell it does not
		 * draw with the soundBank[20] or soundBank[21] textures.
		 */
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
		public static boolean fading;

		public static int lastLevel = -1;
		/**
		 * Holds the index of the last booster tapped, set by onBoosterClicked; startLevel resets
		 * it to -1.
		 */
		public static int currentLevel = -1;

		public static boolean isEnabledFlag = false;
		public static boolean isHidden;
		public static float timeScale;
		public static int bonusIndex;
		public static int colorCount;
		public static int highestFilled;
		public static int comboCount;
		public static int gemTotal;
		public static int animCounter;
		public static boolean flipped;

		/**
		 * Requires the HUD widgets, soundBank textures, soundPlayer and models to be created
		 * beforehand, since it uses them directly.
		 */
		public static void startLevel() {
			System.gc();
			GLES20.glClearColor(0, 0, 0, 1.0f);
			bonusIconA.setState(0, 1);
			Ball.exploded = false;
			Ball.dimTimer = 0.0f;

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
			// Scans every cell rather than stopping at the first -1, so highestFilled is the last
			// filled index even past gaps, unlike countFilledSlots. With no filled cell it stays
			// 0.
			for (int m = 0; m < 300; m++)
				if (Board.ids[m] > -1) {
					Board.highestFilled = m;
				}

			// The flag is set only on maps with more than eight filled cells and while fading is
			// false.
			if (Board.highestFilled > 7 && !fading) {
				isEnabledFlag = true;
				Board.bonusIndex = 0;
				Board.scrollTarget = 0.0f;
			} else {
				isEnabledFlag = false;
			}

			Board.boardTop = (GlRenderer.screenHeight - Tile.boardWidth) * 0.5f;
			Board.cellSize = GlRenderer.screenWidth / 6.0f;
			float boardSpan = Board.cellSize * 4.0f;
			// With a 720-pixel-wide screen, cellSize is 120 and the four cells span 480. gapSize
			// is (720 - 480) / 4 = 60 and boardWidth is 3 * 60 + 480 = 660, so the grid covers
			// 11/12 of the width with a margin of half a gap on each side.
			Board.gapSize = (GlRenderer.screenWidth - boardSpan) / 4.0f;
			float boardWidth = Board.gapSize * 3.0f + boardSpan;
			Board.alphaLevel = boardWidth;

			// First-cell centre positions
			Board.firstColumnX = boardCenterX - boardWidth / 2.0f + Board.cellSize * 0.5f;
			// Both positions are advanced cell by cell in the loop below, so after startLevel they
			// hold the start of the row after the last cell, not the first cell.
			Board.firstRowY = Board.cellSize * 0.5f + Board.boardTop + Board.gapSize;

			// 300 cells at four per row make 75 rows. In the 720 example each row step is 180, so
			// the map is 13500 tall.
			Board.mapHeight = (Board.cellSize + Board.gapSize) * 75.0f;
			Board.bottomY = GlRenderer.screenHeight - Board.boardTop * 1.6f;

			// Scroll towards the row of the chosen cell, or of the last filled one
			int targetIndex = Board.parentId;
			// Dividing by 4.0 keeps the row fractional: highestFilled 10 gives row 2.5, placing
			// the offset partway into that row.
			float targetRow = (targetIndex <= -1 ? Board.highestFilled : targetIndex) / 4.0f;
			// A negative offset means the target row lies further down than a third of bottomY, so
			// the scroll animation starts from scrollOffset 0; otherwise the map stays put.
			Board.boardOffsetY = -((Board.cellSize + Board.gapSize) * targetRow - Board.bottomY * 0.33f);
			if (Board.boardOffsetY < 0.0f) {
				Board.angle = 0.05f;
				Board.scrollOffset = 0.0f;
				Board.scrolling = true;
			} else {
				Board.scrolling = false;
			}

			soundPlayer.playMusic(MyGLSurfaceView.appContext, R.raw.magical_story, true);
			soundPlayer.setMusicVolume(1.0f);
			isReady = false;
			lastLevel = -1;
			background.getBuffer(0).dirty = 1;
			backgroundSprite.layer = 0;
			backgroundSprite2.layer = 0;
			scoreLabel.setState(0, 0);

			movesLabel.setState(0, 0);

			barPanelA.setState(0, 0);
			barPanelB.setState(0, 0);

			buttonA.setState(0, 0);
			buttonB.setState(0, 0);
			coinPanel.setState(0, 0);
			boardView.setState(0, 0);

			buttonF.setState(0, 0);
			bonusPanel.setState(0, 0);
			coinBar.setState(0, 0);
			goalLabel.setState(0, 0);
			comboBar.setState(0, 0);
			goalIconA.setState(0, 0);
			bonusBar2.setState(0, 0);
			goalIconB.setState(0, 0);

			shopPanel.setState(0, 0);
			boosterBar.setState(0, 0);
			hintPanelLeft.setState(0, 0);

			bonusPanelTop.setState(0, 1);
			boardOverlay2.setState(0, 1);
			blueMarker.setState(0, 1);
			booster.setState(0, 1);
			bonusBar.setState(0, 1);
			updatePowerupPanels(0);

			bannerLabel.setState(0, 1);

			cellTiles = new Widget[300];
			cellNumbers = new Widget[300];
			cellOverlays = new Widget[300];

			float startY = (GlRenderer.screenHeight - Board.boardTop * 0.6f);
			float endY = GlRenderer.screenWidth;

			float dropStart = -(Board.mapHeight - Board.bottomY * 0.5f);

			Widget.enabled = 1;
			Widget.mode = 1;
			Widget.value = 0.0f;
			// The shared Widget scroll range runs from dropStart up to 0 and starts at 0.
			Widget.minValue = dropStart;
			Widget.maxValue = 0.0f;

			Widget.bounds[0] = Board.boardTop;
			Widget.bounds[1] = startY;

			Widget.bounds[2] = 0.0f;
			Widget.bounds[3] = endY;

			int slotCounter = 0;

			// Each cell takes one of two texture paths. When doneFlags is set and the id is below
			// 1, an id of -1 uses soundBank[21], and other ids use soundBank[20] with an overlay.
			// Otherwise the flag is cleared and soundBank[18] is used, with the tile column chosen
			// from the id.
			for (int y5 = 0; y5 < 300; y5++) {
				if (Board.doneFlags[y5] && Board.ids[y5] < 1) {
					if (Board.ids[y5] == -1) {
						Board.cellTiles[y5] = new Widget(null, soundBank[21], Board.firstColumnX,
								Board.firstRowY, Board.cellSize, 0.0f, 1, 1);
					} else {
						Board.cellTiles[y5] = new Widget(null, soundBank[20], Board.firstColumnX,
								Board.firstRowY, Board.cellSize, 0.0f, 1, 1);
						// Gives the cell the id y5 + 101, from 101 to 400, which stays apart from
						// the ids 15 to 17 given to the three boosters.
						Board.cellTiles[y5].enable(y5 + 100 + 1, 0.0f);

						Board.cellOverlays[y5] = new Widget(null, soundBank[18], Board.firstColumnX,
								Board.firstRowY, Board.cellSize, 0.0f, 1, 1);
						Board.cellOverlays[y5].sprite.setColor(1, -1);
						Board.cellOverlays[y5].setTileUv(7, 3);
						Board.cellOverlays[y5].refresh();
						Board.cellOverlays[y5].setState(1, 1);
					}
				} else {
					Board.doneFlags[y5] = false;
					Board.cellTiles[y5] = new Widget(null, soundBank[18], Board.firstColumnX,
							Board.firstRowY, Board.cellSize, 0.0f, 1, 1);
					if (Board.ids[y5] == -1) {
						// Unfilled cells use tile column 5 and get no id, so unlike the other
						// cells on this path they are not enabled.
						Board.cellTiles[y5].setTileUv(5, 3);
					} else {
						if (Board.ids[y5] != 0) {
							Board.cellTiles[y5].setTileUv(Board.ids[y5], 3);
							Board.cellTiles[y5].enable(y5 + 100 + 1, 0.0f);

						} else {
							// Empty cell: hollow tile with an overlay on top
							Board.cellTiles[y5].setTileUv(0, 3);
							Board.cellTiles[y5].enable(y5 + 100 + 1, 0.0f);

							Board.cellOverlays[y5] = new Widget(null, soundBank[18], Board.firstColumnX,
									Board.firstRowY, Board.cellSize, 0.0f, 1, 1);
							Board.cellOverlays[y5].sprite.setColor(1, -1);
							Board.cellOverlays[y5].setTileUv(7, 3);
							Board.cellOverlays[y5].refresh();
							Board.cellOverlays[y5].setState(1, 1);
						}
					}
				}
				// Every cell, filled or not, gets a tile widget, which is why the other methods
				// loop over cellTiles without null checks.
				Board.cellTiles[y5].setActive(true);
				Board.cellTiles[y5].sprite.setColor(1, -1);
				Board.cellTiles[y5].refresh();

				Board.cellTiles[y5].setState(1, 1);

				if (Board.ids[y5] > -1) {
					// Cell number label, smaller for more digits
					int cellNumber = y5 + 1;
					// Size and glyph count follow the digit count: cell 7 gets one glyph at 0.4 of
					// a cell, cell 42 two glyphs at 0.4, and cell 150 three glyphs at 0.38.
					if (cellNumber > 999) {
						Board.cellNumbers[y5] = new Widget(null, burstSprite, Board.firstColumnX,
								Board.firstRowY, Board.cellSize * 0.34f, 0.6f, 4, 1);
					} else {
						if (cellNumber > 99) {
							Board.cellNumbers[y5] = new Widget(null, burstSprite, Board.firstColumnX,
									Board.firstRowY, Board.cellSize * 0.38f, 0.6f, 3, 1);
						} else {
							if (cellNumber > 9) {
								Board.cellNumbers[y5] = new Widget(null, burstSprite, Board.firstColumnX,
										Board.firstRowY, Board.cellSize * 0.4f, 0.6f, 2, 1);
							} else
								Board.cellNumbers[y5] = new Widget(null, burstSprite, Board.firstColumnX,
										Board.firstRowY, Board.cellSize * 0.4f, 0.0f, 1, 1);
						}
					}
					Board.cellNumbers[y5].setActive(true);
					Board.cellNumbers[y5].sprite.setColor(1, -1);
					Board.cellNumbers[y5].setNumericValue(cellNumber, "");

					Board.cellNumbers[y5].refresh();

					Board.cellNumbers[y5].setState(1, 1);
				}

				// Advance to the next cell; four cells per row
				slotCounter++;
				// After the fourth cell in a row, the column resets to the left edge and the row
				// moves down one cell plus one gap. For example, index 4 starts row 1 at the left
				// column again.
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
				// toggleBoardView(1) sets isBusy, so the !isBusy checks below then keep the bottom
				// panels and boosters hidden and choose DisableFullscreenTask.
				toggleBoardView(1);
			} else {
				// Each finish widget is deleted and nulled only if present, so running this branch
				// again releases nothing twice. logoTex is released only together with loseBanner.
				if (backgroundFrame != null) {
					Widget.deleteSprite(backgroundFrame);
					backgroundFrame = null;
				}
				if (loseBanner != null) {
					Widget.deleteSprite(loseBanner);
					loseBanner = null;
					if (logoTex != null) {
						logoTex.delete();
						logoTex = null;
					}
				}
				if (buttonFrameA != null) {
					Widget.deleteSprite(buttonFrameA);
					buttonFrameA = null;
				}
				if (buttonFrameB != null) {
					Widget.deleteSprite(buttonFrameB);
					buttonFrameB = null;
				}
				if (continueButton != null) {
					Widget.deleteSprite(continueButton);
					continueButton = null;
				}
			}

			ballTransform.layer = 1;

			screenCover.setState(1, 1);
			screenCover.sprite.setColor(1, 0xff000000);
			if (!isBusy)
				finishedBanner.setState(1, 0);

			// Score text, right-aligned in five characters
			if (coinBalance > 99999) {
				// Otherwise the number is padded with five spaces and the last five characters are
				// kept, so 1234 becomes " 1234" and 0 becomes "    0". Values above 99999 would
				// not fit, hence the fixed text.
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

				// The ids 15, 16 and 17 set here belong to boosters A, B and C, and shader 0 is
				// reset on each.
				boosterA.enable(15, 0.0f);
				boosterA.sprite.shader = 0;
				boosterB.enable(16, 0.0f);
				boosterB.sprite.shader = 0;
				boosterC.enable(17, 0.0f);
				boosterC.sprite.shader = 0;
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

			// The end screen opens only when the last cell, index 299, has a positive id,
			// endPending is set and endReady is not.
			if (Board.ids[299] > 0 && !Board.endReady && Board.endPending) {

				setEndScreen(1);

			}

			updateTimer();
			selectedIndex = 0;

		}

		/**
		 * Switches between the finish screen and the level board.
		 *
		 * @param mode 1 = show the finish screen, otherwise show the board
		 */
		public static void toggleBoardView(int mode) {
			// Mode 1 hides every cell widget and the bottom HUD, shows the finish widgets and sets
			// isBusy and finishing. Any other mode reverses this, restoring the cells only when
			// flipped is false. The finish widgets are used directly, so they must exist when this
			// runs.
			if (mode == 1) {
				for (int y5 = 0; y5 < 300; y5++) {
					cellTiles[y5].setState(0, 1);
					if (cellNumbers[y5] != null) {
						cellNumbers[y5].setState(0, 1);
					}
					if (cellOverlays[y5] != null) {
						cellOverlays[y5].setState(0, 1);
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
				buttonFrameA.setState(1, 0);
				continueButton.setState(1, 1);
				isBusy = true;
				finishing = true;
				isBlinking = false;
				isDragged = false;

				animCounter = 0;
				stepSize = 30.0f;
				// The continue button starts fully transparent, and stepSize and animCounter are
				// reset alongside it.
				continueButton.sprite.tint[3] = 0.0f;
			} else {
				if (!flipped) {
					for (int y5 = 0; y5 < 300; y5++) {
						cellTiles[y5].setState(1, 0);
						if (cellNumbers[y5] != null) {
							cellNumbers[y5].setState(1, 0);
						}
						if (cellOverlays[y5] != null) {
							cellOverlays[y5].setState(1, 0);
						}
					}
				}
				backgroundFrame.setState(0, 0);
				loseBanner.setState(0, 0);
				buttonFrameB.setState(0, 0);
				buttonFrameA.setState(0, 0);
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

				boosterA.enable(15, 0.0f);
				boosterA.sprite.shader = 0;
				boosterB.enable(16, 0.0f);
				boosterB.sprite.shader = 0;
				boosterC.enable(17, 0.0f);
				boosterC.sprite.shader = 0;
				Widget.setGlobalValue(elapsedMs);
				isBusy = false;
			}
		}

		/**
		 * Shows the reward panel (mode 1), or hides it and adds the reward to
		 * the player's totals, capping the counters at 9, and saves.
		 */
		public static void applyReward(int mode) {
			// Mode 1 sets isAnimating, which makes onBoosterClicked ignore taps until this is
			// called again with another mode.
			isDragged = false;
			if (mode == 1) {
				soundPlayer.playWithRate(23, 0.6f, 1.2f);
				isAnimating = true;
				for (int y5 = 0; y5 < 300; y5++) {
					cellTiles[y5].setState(0, 1);
					if (cellNumbers[y5] != null) {

						cellNumbers[y5].setState(0, 1);
					}
					if (cellOverlays[y5] != null) {

						cellOverlays[y5].setState(0, 1);
					}
				}

				// For type 5 the icon comes from rewardSubtype, the same value the crediting
				// switch below uses.
				bonusCounter.setTileUv(rewardType == 5 ? rewardSubtype : rewardType, 3);

				// An amount of 1 or less hides the count label.
				if (rewardAmount > 1) {

					bonusLabel2.setNumericValue(rewardAmount, "");
					bonusLabel2.setState(1, 0);
				} else {
					bonusLabel2.setState(0, 1);
				}

				hiddenOverlay.setState(1, 0);
				bonusCounter.setState(1, 0);
				dailyLabel.setState(1, 0);
				bonusLabelB.setState(1, 0);
				thanksLabel.setState(1, 0);
				flipped = false;

			} else {
				isAnimating = false;

				for (int y5 = 0; y5 < 300; y5++) {
					cellTiles[y5].setState(1, 0);
					if (cellNumbers[y5] != null) {
						cellNumbers[y5].setState(1, 0);
					}
					if (cellOverlays[y5] != null) {
						cellOverlays[y5].setState(1, 0);
					}
				}
				hiddenOverlay.setState(0, 0);
				bonusCounter.setState(0, 0);
				bonusLabel2.setState(0, 0);
				dailyLabel.setState(0, 0);
				bonusLabelB.setState(0, 0);
				thanksLabel.setState(0, 0);
				flipped = false;
				// Types 0 and 1 both credit coins, and type 5 dispatches again on rewardSubtype
				// with the same mapping. Any other type or subtype credits nothing, though the
				// data is still saved.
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

				// Example: blueGems 7 plus a reward of 4 gives 11, which is stored as 9. Coins get
				// no such cap.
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

				// Saves after the counters are capped, so the stored totals reflect the capped
				// values.
				GameFileStore.saveGameData(MyGLSurfaceView.appContext);

			}
		}

		// Index of the last cell before the first unfilled one
		public static int countFilledSlots() {
			// Returns 0 both when only cell 0 is filled and when cell 0 is unfilled, so callers
			// cannot tell these apart from the result. Example: ids 5, 3, -1, 8 give 1.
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
			// Synchronized on the Board class, so calls from different threads run one at a time.
			if (isAnimating || isMenuOpen)
				return;
			// currentLevel is stored before the range check, so an index other than 0 to 2 still
			// overwrites it and then does nothing else.
			currentLevel = index;

			if (currentLevel == 0) {
				// Online, the booster shakes vertically. Offline, it shakes sideways, takes the
				// colour 0x77FFFFFF, clears isEnabledFlag, hides both disabled marks and shows a
				// no-network message on the UI thread.
				if (OpenGLES20Activity.isOnline()) {
					boosterA.startShakeY();
					// Only booster A sets fading, which later stops startLevel from setting
					// isEnabledFlag and makes updateRatePrompt clear isHidden.
					fading = true;
				} else {
					boosterA.startShakeX();
					boosterA.sprite.setColor(1, 0x77FFFFFF);
					isEnabledFlag = false;
					disabledMarkA.setState(0, 0);
					disabledMarkB.setState(0, 0);

					OpenGLES20Activity.activity.runOnUiThread(new NoNetworkDialogTask());
				}
				// Booster A saves and posts the pause task whether or not the device is online.
				GameFileStore.saveGameData(MyGLSurfaceView.appContext);
				OpenGLES20Activity.activity.runOnUiThread(new ActivityPauseTask());
			} else if (currentLevel == 1) {
				if (OpenGLES20Activity.isOnline()) {
					boosterB.startShakeY();
				} else {
					boosterB.startShakeX();
					boosterB.sprite.setColor(1, 0x77FFFFFF);
					isEnabledFlag = false;
					disabledMarkA.setState(0, 0);
					disabledMarkB.setState(0, 0);

					OpenGLES20Activity.activity.runOnUiThread(new NoNetworkToastTask());
				}
				// Booster B posts ReportLevelTask in both cases, just as booster C below posts
				// ActivityStopTask in both cases.
				OpenGLES20Activity.activity.runOnUiThread(new ReportLevelTask());

			} else if (currentLevel == 2) {
				if (OpenGLES20Activity.isOnline()) {
					boosterC.startShakeY();
				} else {
					boosterC.startShakeX();
					boosterC.sprite.setColor(1, 0x77FFFFFF);
					isEnabledFlag = false;
					disabledMarkA.setState(0, 0);
					disabledMarkB.setState(0, 0);
					OpenGLES20Activity.activity.runOnUiThread(new NoNetworkPromptTask());
				}
				OpenGLES20Activity.activity.runOnUiThread(new ActivityStopTask());

			} else {
				return;
			}

		}

		// Sets isHidden on the fast path when the launch count is 3, 6, 15, 20,
		// 25 or above 50, or the gem total is above 100; clears it otherwise.
		public static void updateRatePrompt() {
			// flipped or fading takes precedence over every other check.
			if (Board.flipped || Board.fading) {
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

				// The gem total alone is enough, whatever the launch count.
				if (Board.gemTotal > 100) {
					askRating = true;
				}

				if (askRating) {
					Board.isHidden = true;

				} else {
					Board.isHidden = false;

				}
			} else {
				// Being offline always clears the flag.
				Board.isHidden = false;
			}
		}

	}

}
