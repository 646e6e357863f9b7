/*
 * Runs one frame of the game through a single static method, updateFrame, whose state lives in the
 * public static fields below, so other code can set flags that later frames act on. Each call
 * first turns the measured frame time into a smoothed step, dragThreshold, that every timer and
 * animation here advances by, and may sleep to cap the frame rate. It then handles any pending
 * screenChange request and updates the board for the current selectedIndex. Overlay fades, HUD
 * flashes, the bossStage level-end sequence and the score progress bar follow, and
 * Widget.updateAll runs last.
 */
package game.board;

import android.os.SystemClock;

import com.teltedex.gemsclassic.MyGLSurfaceView;
import com.teltedex.gemsclassic.OpenGLES20Activity;


// Per-frame update of the game: advances the frame timing, handles pending screen changes,
// runs the board, level-end and bonus animations, and refreshes the HUD counters.
public class GameLogic {
	public static Widget blueMarker;
	public static float scoreTimer;
	public static Widget movesLabel;
	public static Widget bonusBar;
	public static float coinTimer;
	public static Widget adArrow;
	public static Texture adx1ButtonTex;
	public static Widget adOfferButton;
	public static Widget boardSprite;
	public static Texture adx0ButtonTex;
	public static Widget mainSprite;
	public static Texture adx2ButtonTex;
	public static Texture adx3ButtonTex;
	public static Widget coinIconA;
	public static float fallSpeed;
	public static SoundPlayer soundPlayer;
	public static float arrowX;
	public static float jumpSpeedX;
	public static int cascadeDepth;
	public static float jumpSpeedY;
	public static int levelScore;
	public static float arrowMaxX;
	public static float gravity;
	public static int scoreTarget;
	public static float arrowMinX;
	public static float animTimer;
	public static int bossPhase;
	public static float rateLabel;
	public static int extraCoins;
	public static int arrowDirection;
	public static Element primaryElement;
	public static Element secondaryElement;
	/**
	 * Target overlay alpha for fading in; stage 11 of the level-end sequence also waits for the
	 * overlay to reach it.
	 */
	public static float pendingShift;
	public static FadeState animState;
	public static Model overlayModel;
	public static Model shadowModel;
	public static Model ballTransform;
	public static Model background;
	public static float boardSize;
	public static int scoreGoal;
	public static int pendingTotal;
	public static int scoreTotal;
	public static String tStringForDisplay;
	public static int mode;
	public static Model frameModel;
	public static Widget completePanel;
	public static Widget adButton;
	/**
	 * Chooses the per-frame board branch: 1 and 0 each have their own updates, and the start value
	 * -1 runs neither.
	 */
	public static int selectedIndex = -1;
	public static long levelStartTime;
	public static float boardCenterX;
	public static Widget bottomPanel;
	/**
	 * Per-frame step, recomputed at the start of each updateFrame from the smoothed frame time;
	 * every countdown in this class moves by it.
	 */
	public static float dragThreshold = 0.5F;
	public static long pauseStartTime;
	public static float boardCenterY;
	public static Widget bottomPanelCount;
	public static Widget bottomPanelBar;
	/**
	 * Step before it is copied into dragThreshold; it is capped at alpha.
	 */
	public static double animScale = 0.5;
	public static Widget bonusLabel;
	public static double alpha = 0.8;
	public static Texture iconTexture;
	public static Widget rankMarker;
	/**
	 * Smoothed frame time in milliseconds; the first frame also uses it in place of a real
	 * interval.
	 */
	public static double speedFactor = 15.5;
	public static Texture frameTexture;
	public static Widget rankOverlay;
	public static Texture glowTexture;
	public static Widget boardOverlay;
	public static long lastTime;
	public static Texture shadowTexture;
	public static Widget boostLabelA;
	public static long currentTime;
	public static Widget boostLabelB;
	public static Widget disabledMarkA;
	public static double elapsed;
	public static Texture labelTexture;
	public static Widget boostLabelC;
	public static Widget disabledMarkB;
	public static int frameCount;
	public static Texture badgeTexture;
	public static Texture arrowTexture;
	public static Texture panelTexture;
	public static Widget boostLabelI;
	public static Widget boostLabelJ;
	public static Widget boostLabelH;
	public static Widget boardHighlight;
	public static float stageDelay;
	public static int gemsCollected;
	public static int maxCombo;
	public static int bossPhase2;
	public static int maxStage;
	public static int displayScore;
	public static int displayCount;
	public static int bonusLimit;
	public static Widget flashingPanel;
	public static int pendingCount;
	public static Widget boardOverlay2;
	public static float stageTimer;
	/**
	 * Faster-moving average of frame time; it starts equal to speedFactor because speedFactor is
	 * initialised earlier in declaration order.
	 */
	public static double baseSpeed = GameLogic.speedFactor;
	public static boolean soundEnabled = true;
	public static boolean musicEnabled = true;
	public static boolean effectsEnabled = true;
	public static boolean debugMode = false;
	public static String priceSmall = "0.00";
	public static String priceMedium = "0.00";
	public static String priceLarge = "0.00";
	/**
	 * When 1, updateFrame sleeps to stretch short frames toward 20 ms.
	 */
	public static int frameLimiter = 1;
	public static int purchaseCount = 0;
	public static int sessionCount = 0;
	public static int playCount = 0;
	public static int launchCount = 0;
	public static float panelWidth = 200.0F;
	public static float panelHeight = 80.0F;
	public static float panelMargin = 20.0F;
	public static String statusText = "";
	public static Texture[] sprites = new Texture[43];
	/**
	 * Indexed by bossPhase2 during the step reveal, so bossPhase2 must stay between 0 and 3.
	 */
	public static Texture[] buttonTextures = new Texture[4];
	/**
	 * Materials for the flying sprite, indexed by gemIndex, which stays between 2 and 7.
	 */
	public static Material[] buttons2 = new Material[9];
	public static boolean initialized = false;
	/**
	 * 1 fades the overlay in toward pendingShift; any other value fades it out while
	 * animState.active is nonzero.
	 */
	public static int fadeDirection = 0;
	public static float progressTarget = 0.0F;
	public static float progressB = 0.0F;
	public static boolean progressActive = false;
	public static boolean dirty = false;
	public static int flip = 0;
	public static int activeHammer = 0;
	public static boolean hasBonus = false;
	public static boolean animating = false;
	public static boolean animFlag = false;
	public static boolean bonusActive = false;
	public static float gameTimer = 0.0F;
	public static int levelSelection = -1;
	public static boolean gameOver2 = false;
	public static boolean endFlag = false;
	public static boolean levelComplete = false;
	public static int difficulty = 1;
	public static boolean animating2 = false;
	public static float finishTimer = 0.0F;
	public static boolean boardLocked2 = false;
	public static boolean resultLocked = false;
	/**
	 * Level-end stage; -1 matches no branch, and stages 0 to 11 run only while boardLocked2 is
	 * set.
	 */
	public static int bossStage = -1;
	public static float displayTime = 0.0F;
	public static int toggleC = 0;
	public static int toggleD = 0;
	public static int toggleE = 0;
	public static int soundHandle = -1;
	public static boolean levelActive = false;
	public static int dashPhase = 0;
	public static int gemIndex = 2;
	public static float flagTimer = 0.0F;
	public static int flipState = 0;
	public static float flipTimer = 0.0F;
	public static float markerTimer = 0.0F;
	/**
	 * Pending request code, with -1 meaning none; it is handled after currentPause frames and then
	 * reset.
	 */
	public static int screenChange = -1;
	public static int currentPause = 0;

	/**
	 * Call once per rendered frame. Each frame adds roughly its smoothed duration divided by 33.33
	 * ms to every timer, so 30 units come to about one second. Frames slower than about 26.7 ms
	 * hit the 0.8 cap, and then timers run slower than real time.
	 */
	public static void updateFrame() {
		// Smooth the measured frame time and derive the animation step from it
		currentTime = SystemClock.elapsedRealtime();
		long previous = lastTime;
		// While lastTime is still 0 there is no real interval yet, so the first call uses the
		// current speedFactor and smoothing starts from its seeded value.
		elapsed = previous > 0L ? currentTime - previous : speedFactor;
		double frameTime = elapsed;
		// The new frame gets one fifth of the weight in baseSpeed, and speedFactor then moves only
		// 2.5% of the way toward baseSpeed. Example, starting from the seeded 15.5 with a 40 ms
		// frame: baseSpeed becomes (62 + 40) / 5 = 20.4, and speedFactor becomes 15.5 + 4.9 ×
		// 0.025 ≈ 15.62.
		baseSpeed = (baseSpeed * 4.0 + frameTime) / 5.0;
		speedFactor = (baseSpeed - speedFactor) * 0.025 + speedFactor;
		lastTime = currentTime;
		// Cap the frame rate by sleeping out the rest of a 20 ms frame
		if (frameLimiter == 1) {
			try {
				// Example: a 12 ms frame sleeps 8 ms. At 19.5 ms the remainder is not over 1 ms,
				// and at 25 ms the frame is already long, so both sleep only 1 ms. The measured
				// time includes the previous frame's sleep.
				if (frameTime < 20.0 && 20.0 - frameTime > 1.0) Thread.sleep((long) (20.0 - frameTime));
				else Thread.sleep(1L);
			}
			catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		// With the seeded 15.5 ms the step is about 0.465; the alpha cap of 0.8 takes over once
		// speedFactor passes about 26.7 ms.
		animScale = speedFactor / 33.33;
		if (animScale > alpha) animScale = alpha;
		
		dragThreshold = (float) animScale;
	
		// Codes with no case below, such as 21, are simply cleared.
		if (screenChange > -1) {
			if (currentPause > 0) {
				--currentPause;
			}
			else {
				// Codes 16 to 19 set difficulty 0 to 3 in order, and case 23 later uses that
				// difficulty to pick the coin amount.
				switch (screenChange) {
					case 16:
						difficulty = 0;
						refreshSlotColors();
						soundPlayer.play(34, 1.0F);
						break;
					case 17:
						difficulty = 1;
						refreshSlotColors();
						soundPlayer.play(34, 1.0F);
						break;
					case 18:
						difficulty = 2;
						refreshSlotColors();
						soundPlayer.play(34, 1.0F);
						break;
					case 19:
						difficulty = 3;
						refreshSlotColors();
						soundPlayer.play(34, 1.0F);
						break;
						
					case 20:
						if (OpenGLES20Activity.hasNetwork()) {
							OpenGLES20Activity.instance.runOnUiThread(new ConnectedTask());
						}
						else {
							OpenGLES20Activity.instance.runOnUiThread(new NoNetworkAlertTask());
						}
						break;
						
					case 22:
						OpenGLES20Activity.instance.runOnUiThread(new PurchasePendingTask());
						break;
						
					case 23:
						// Example: difficulty 2 adds 2500. A difficulty outside 0 to 3 adds
						// nothing, but the rest of the case still runs.
						if (difficulty == 0) extraCoins += 250;
						else if (difficulty == 1) extraCoins += 1000;
						else if (difficulty == 2) extraCoins += 2500;
						else if (difficulty == 3) extraCoins += 5000;
						
						if (extraCoins > 99999) {
							bottomPanelBar.setText2("100K+", -1);
						}
						else {
							// Left-pads with five spaces and keeps the last five characters, so
							// 1250 shows as " 1250"; totals above 99999 take the fixed label
							// instead.
							tStringForDisplay = new StringBuilder("     ").append(extraCoins).toString();
							tStringForDisplay = tStringForDisplay.substring(tStringForDisplay.length() - 5);
							bottomPanelBar.setText2(tStringForDisplay, -1);
						}
						updateScoreLabel();
						coinIconA.startShakeY();
						bottomPanelBar.startShakeY();
						OpenGLES20Activity.instance.runOnUiThread(new PurchaseCompleteTask());
						
						if (hasBonus) updatePowerupPanels(1);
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
				// Reset after handling so each request runs only once.
				screenChange = -1;
			}
		}
		
		// A pending start waits until the overlay is fully opaque and widget animations have
		// stopped before clearing tiles and starting the level. Otherwise balls, actors and
		// particles update only while neither animating nor levelComplete is set.
		if (selectedIndex == 1) {
			if (initialized) {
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
			// Two-frame handshake: isBonusActive is armed only on a frame with frameCount below 1.
			// setEndScreen(0) then fires on a later frame once frameCount is positive again, never
			// on the arming frame.
			if (Board.endActive) {
				if (Board.isBonusActive && frameCount > 0) Board.setEndScreen(0);
				if (frameCount < 1) Board.isBonusActive = true;
			}
			else {
				// Idle countdowns: more than 10 units (about a third of a second) with the board
				// not busy triggers the rate dialog or the reward.
				if (!Board.isBusy && Board.isHidden) {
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
					// Every 20 units the highlight alpha is set from animCounter, which 1 -
					// animCounter flips between 0 and 1 when it starts at either value.
					Board.stepSize -= dragThreshold;
					if (Board.stepSize < 0.0F) {
						Board.animCounter = 1 - Board.animCounter;
						boardHighlight.sprite.tintColor[3] = Board.animCounter;
						Board.stepSize = 20.0F;
					}
					
					// The same two-frame handshake as the end screen above, here arming isBlinking
					// before calling toggleBoardView(0).
					if (Board.isBlinking && frameCount > 0) Board.toggleBoardView(0);
					if (frameCount < 1) Board.isBlinking = true;
				}
				else if (!Board.isFlipped && !Board.isAnimating && !Board.isMenuOpen && frameCount < 1) {
					Board.isDragged = true;
				}
				// Staged timer: with bonusIndex 0 it waits 50 units and sets both marks to state
				// 1. At bonusIndex 1 it waits 200 more units, resets the marks and clears
				// isEnabledFlag, which keeps this block from running again.
				if (!Board.isBusy && !Board.isReady && Board.isEnabledFlag && !Board.isFlipped && !Board.isAnimating && !Board.isMenuOpen) {
					if (Board.bonusIndex == 0) {
						Board.scrollTarget += dragThreshold;
						if (Board.scrollTarget > 50.0F) {
							disabledMarkA.setState(1, 0);
							disabledMarkB.setState(1, 0);
							Board.bonusIndex = 1;
							Board.scrollTarget = 0.0F;
						}
					} else {
						Board.scrollTarget += dragThreshold;
						if (Board.scrollTarget > 200.0F) {
							disabledMarkA.setState(0, 0);
							disabledMarkB.setState(0, 0);
							Board.isEnabledFlag = false;
							Board.bonusIndex = 2;
							Board.scrollTarget = 0.0F;
						}
					}
				}
				
				// Leaving this screen waits for full overlay opacity and idle widgets.
				// Widget.value is saved into boardOffsetX before being zeroed, and dragging is
				// switched off on every widget. All 300 entries of the three button rows are
				// removed before the arrays are nulled.
				if (Board.isReady) {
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
						
						background.getBuffer(0).texture0Id = 0;
				    	adButton.sprite.tintEnabled = 0;
				    	disabledMarkA.setState(0, 1);
				    	disabledMarkB.setState(0, 1);
				    	if (Board.lastLevel > -1) Tile.loadLevel(Board.lastLevel);
					}
				}
				else if (!Board.isBusy && !Board.isFlipped && !Board.isAnimating && !Board.isMenuOpen) {
					// Glow on the top filled button: timeScale falls 0.06 per unit, so the alpha
					// follows it from 1 to 0 over about 16.7 units. The button then stays clear
					// until timeScale passes -3 at about 66.7 units, and restarts at 1 with the
					// next colour frame.
					if (Board.buttonRowJ[Board.highestFilled] != null) {
						Board.timeScale -= dragThreshold * 0.06F;
						if (Board.timeScale < -3.0F) {
							++Board.colorCount;
							// A colorCount above 8 drops back to 7, so once it reaches 8 it
							// alternates between 8 and 7 on each cycle.
							if (Board.colorCount > 8) Board.colorCount = 7;
							Board.buttonRowJ[Board.highestFilled].setTileUv(Board.colorCount, 3);
							Board.timeScale = 1.0F;
						}
						if (Board.timeScale > 0.0F) {
							Board.buttonRowJ[Board.highestFilled].sprite.tintColor[3] = Board.timeScale;
						}
						else Board.buttonRowJ[Board.highestFilled].sprite.tintColor[3] = 0.0F;
					}
					// Eased scroll: angle grows 0.033 per unit up to 0.2, and scrollOffset
					// advances by angle until it is clamped at 1. The global value blends from
					// Widget.value at offset 0 to boardOffsetY at offset 1.
					if (Board.isScrolling) {
						Board.angle = dragThreshold * 0.033F + Board.angle;
				    	if (Board.angle > 0.2F) Board.angle = 0.2F;
				    	Board.scrollOffset = Board.angle * dragThreshold + Board.scrollOffset;
				    	if (Board.scrollOffset >= 1.0F) {
				    		Board.isScrolling = false;
				    		Board.scrollOffset = 1.0F;
				    	}
				    	Widget.setGlobalValue(Board.boardOffsetY * Board.scrollOffset + (1.0F - Board.scrollOffset) * Widget.value);
					}
					// An unfinished entry with id 0 at highestFilled blinks every 16 units,
					// swapping between setTileUv(0, 3) and setTileUv(6, 3). The highestFilled > -1
					// test keeps the array lookups in range.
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
					// Each colour channel is 1 minus the overlay alpha, so the button's tint falls
					// to 0 as the fade reaches full opacity.
					adButton.sprite.tintColor[0] = 1.0F - animState.color[3];
					adButton.sprite.tintColor[1] = 1.0F - animState.color[3];
					adButton.sprite.tintColor[2] = 1.0F - animState.color[3];
				}
			}
			Particle.updateAll(dragThreshold);
		}
		
		// Passes this frame's clock, the same value bossStage 9 hands to queueSound.
		soundPlayer.update(currentTime);
		
		// Fade the screen overlay in or out
		if (fadeDirection == 1) {
			// At 0.045 per unit a full fade takes about 22 units; fading in stops at pendingShift,
			// and fading out clears active once alpha reaches 0.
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
			// While bossPhase is 1 to 5 the moves label flashes, flipping every 3 units at
			// bossPhase 1 and every 6 units at 2 to 5.
			if (bossPhase > 0 && bossPhase < 6) {
				flipTimer -= dragThreshold;
				if (flipTimer < 0.0F) {
					flipState = 1 - flipState;
					
					if (flipState == 1)
						movesLabel.sprite.setTint(1, -43691);
					else movesLabel.sprite.tintEnabled = 0;
					flipTimer = bossPhase > 1 ? 6.0F : 3.0F;
				}
			}
		}
		
		// Swings the cursor back and forth along its bar
		if (adArrow.state == 1) {
			
			// rateLabel swings between 0 and 1 at 0.045 per unit, about 22 units per sweep,
			// clamping and reversing at each end.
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
			arrowModel.positionX = arrowX / arrowModel.scaleX;
		}
		
		if (!levelComplete && activeHammer > 0 && flashingPanel.state == 1) {
			// While a hammer is active and the panel is shown, the panel shakes every 20 units.
			flagTimer -= dragThreshold;
			if (flagTimer < 0.0F) {
				flashingPanel.startShakeY();
				flagTimer = 20.0F;
			}
		}
		
		if (!levelComplete && !animating2 && !boardLocked2) {
			// flip 1, 2 or 3 picks which marker pulses every 15 units; each pulse calls
			// setState(1, 1) then setState(0, 0) in the same frame.
			if (flip > 0) {
				markerTimer -= dragThreshold;
				if (markerTimer < 0.0F) {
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
			
			// animFlag makes this sound play only once, when gameTimer first drops below 92.
			if (!animFlag && gameTimer < 92.0F) {
				soundPlayer.play(23, 0.35F);
				animFlag = true;
			}
			// Same frameCount handshake: bonusActive is armed on a frame with frameCount below 1.
			// After that, a positive frameCount with gameTimer under 80 jumps gameTimer to -1, so
			// the result panel opens at once.
			if (!bonusActive) {
				if (frameCount < 1) bonusActive = true;
			}
			else if (frameCount > 0 && gameTimer < 80.0F) {
				gameTimer = -1.0F;
			}
			
			if (gameTimer < 0.0F) {
				// Called on every frame where gameTimer stays negative while animating is set and
				// widgets are idle.
				showResultPanel(0);
			}
		}
		
		// Level-end sequence
		if (boardLocked2) {
			if (levelActive) {
				if (dashPhase == 0) {
					// Fly-in: fallSpeed rises 0.08 per unit and reaches 1 in about 12.5 units,
					// which starts dashPhase 1. The gemIndex guards switch the material once at
					// 0.4 and once at 0.5, and never step it back.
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
					
					// The position blends from 0.7 of the width and 0.85 of the height at
					// fallSpeed 0 to the screen centre at 1. At 0.5 it sits at 0.6 of the width
					// and 0.675 of the height, and x is shifted left by half charSize.
					mainSprite.shownX = Screen.width * 0.5F * fallSpeed + 0.7F * Screen.width * (1.0F - fallSpeed);
					mainSprite.position = Screen.height * 0.5F * fallSpeed + 0.85F * Screen.height * (1.0F - fallSpeed);
					mainSprite.sprite.setPosition(mainSprite.shownX - mainSprite.charSize * 0.5F, mainSprite.position);
				}
				else {
					animTimer += dragThreshold;
					
					// Advances the material frame every 1.33 units, stopping at index 7, which
					// stays inside the nine-entry buttons2.
					if (animTimer > 1.33F) {
						++gemIndex;
						if (gemIndex > 7) gemIndex = 7;
						
						mainSprite.sprite.buffers.get(0).material = buttons2[gemIndex];
						animTimer = 0.0F;
					}
					
					mainSprite.shownX = spareC * dragThreshold + mainSprite.shownX;
					mainSprite.position = spareB * dragThreshold + mainSprite.position;
					mainSprite.hiddenPos = mainSprite.shownX;
					mainSprite.hiddenPos2 = mainSprite.position;
					float size = mainSprite.charSize;
					float previousGravity = gravity;
					// Uses gravity from before this frame's 0.0005-per-unit increase; jumpSpeedY
					// is then held at or above -0.9 × charSize.
					jumpSpeedY = size * previousGravity * dragThreshold + jumpSpeedY;
					gravity = dragThreshold * 0.0005F + previousGravity;
					
					float limit = -(size * 0.9F);
					if (jumpSpeedY < limit)
						jumpSpeedY = limit;
					
					mainSprite.sprite.setPosition(mainSprite.shownX - mainSprite.charSize * 0.5F, mainSprite.position);
					
					// Checked on every frame while levelActive is set, so setPlaying(0) repeats
					// for as long as the sprite stays below the screen.
					if (mainSprite.position > mainSprite.charSize * 0.5F + Screen.height)
						setPlaying(0);
				}
			}
			
			// Each stage counts its own displayTime or stageDelay down and sets the next stage's
			// timers before advancing. Stage 0 starts the completion music and effect once widgets
			// are idle.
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
				// Stage 1 calls setPlaying(1) and spawns 12 particles. It hands stage 2 a 90-unit
				// span with a zero delay, so stage 2 spawns its first particle immediately.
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
				// Stage 2 spawns a particle every 4 units for 90 units, then hides the complete
				// panel. Stage 3 then waits 10 units, counting only while Ball.ready holds.
				stageDelay -= dragThreshold;
				if (stageDelay < 0.0F) {
					Particle.spawn(25, sprites[7], boardCenterX, boardCenterY, 0.0F, -1);
					stageDelay = 4.0F;
				}
				displayTime -= dragThreshold;
				if (displayTime < 0.0F) {
					iconA.hiddenPos = -(iconA.charSize * 0.51F);
					completePanel.setState(0, 0);
					displayTime = 10.0F;
					bossStage = 3;
				}
			}
			else if (bossStage == 3) {
				if (Ball.ready) {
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
					// Stages 4 and 7 poll for a falling cell every 10 and 5 units respectively;
					// the next pause starts only when none remain.
					if (!Ball.hasFallingCell()) {
						displayTime = 30.0F;
						bossStage = 5;
					}
					stageDelay = 10.0F;
				}
			}
			else if (bossStage == 5) {
				if (Ball.ready) {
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
					// Each 5 of bossPhase above 4 buys one pop, per 4-unit pass, of the first
					// settled ball whose kind is under 7, worth addScore(50). Example: bossPhase
					// 12 pops once and drops to 7, pops again and drops to 2, then the next pass
					// zeroes it and moves to stage 7. With no eligible ball the stage ends early,
					// yet bossPhase still loses 5.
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
		        				Ball.current.posX2 = Ball.current.baseSize * 0.2F;
		        				
		        				Ball.current.setShape(Ball.matchCount + 8, Ball.current.kind);
		        				// Flipping matchCount makes consecutive pops alternate between two
		        				// shape indices starting at 8.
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
				// Stage 8 shows the level-complete panel after 30 units, counting only while balls
				// are ready.
				if (Ball.ready) {
					displayTime -= dragThreshold;
					if (displayTime < 0.0F) {
						showLevelComplete(1, -1);
						stageDelay = 0.0F;
						bossStage = 9;
					}
				}
			}
			else if (bossStage == 9) {
				// Stage 9 reveals one step every 10 units until bossPhase2 reaches maxStage,
				// raising the sound's rate with each step. From bossPhase2 3 onward, boardSize
				// keeps its last value.
				if (bossPhase2 < maxStage) {
					stageTimer -= dragThreshold;
					if (stageTimer < 0.0F) {
						if (bossPhase2 == 0) boardSize = 1.0F;
						else if (bossPhase2 == 1) boardSize = 1.18921F;
						else if (bossPhase2 == 2) boardSize = 1.33484F;
						soundPlayer.queueSound(25, 0.45F, boardSize, currentTime);	
						++bossPhase2;
						
						bottomPanel.sprite.getBuffer(0).textureSlots[0] = buttonTextures[bossPhase2];
						if (bossPhase2 == 1) {
							boostLabelI.setState(1, 1);
							boostLabelI.setState(0, 0);
						}
						else if (bossPhase2 == 2) {
							boostLabelJ.setState(1, 1);
							boostLabelJ.setState(0, 0);
						}
						else if (bossPhase2 == 3) {
							boostLabelH.setState(1, 1);
							boostLabelH.setState(0, 0);
						}
						stageTimer = 10.0F;
					}
				}
				else {
					// Reached on every frame once all steps are shown; it sets gameOver2 and
					// clears the three boost label tints.
					gameOver2 = true;
					boostLabelA.sprite.tintEnabled = 0;
					boostLabelB.sprite.tintEnabled = 0;
					boostLabelC.sprite.tintEnabled = 0;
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
						bottomPanelCount.setNumericValue(Integer.valueOf(displayScore), "");
						scoreTimer = 0.6F;
					}
				}
				else if (displayCount < bonusLimit) {
					// Coins count up one per tick: every 0.75 units while more than 50 remain
					// after the step, then every 1.2 units. The sound plays on every second coin,
					// and the previous handle is stopped before the next play.
					coinTimer -= dragThreshold;
					if (coinTimer < 0.0F) {
						++displayCount;
						toggleE = 1 - toggleE;
						if (toggleE == 0) {
							if (soundHandle > -1)
					    		soundPlayer.pool.stop(soundHandle);
					    	
							soundHandle = soundPlayer.play(26, 0.6F);
						}
						bonusLabel.setNumericValue(Integer.valueOf(displayCount), "");
						addCoins(1);
						coinTimer = bonusLimit - displayCount > 50 ? 0.75F : 1.2F;
					}
				}
				else if (bossPhase2 >= maxStage) {
					// Runs only once the score and coin counts have finished and all steps are
					// shown. The switch to stage 10 below keeps it from repeating, and a set
					// resultLocked skips the rank and offer.
					if (!resultLocked) {

						int rank;
						// Rank 4 needs all three steps, gemsCollected at or above both the level's
						// gem goal and 75% of scoreTarget, and maxCombo above 5; with scoreTarget
						// 40 that means 30 gems. Otherwise maxStage alone gives rank 3, 2 or 1.
						if (maxStage == 3 && gemsCollected >= Tile.gemGoal && gemsCollected >= scoreTarget * 0.75F && maxCombo > 5) {
							soundPlayer.queueSound(30, 1.0F, 1.0F, currentTime);
							boardOverlay.setState(1, 0);
							rank = 4;
						}
						else if (maxStage == 3) {
							toggleC = 1 - toggleC;
							rankOverlay.setState(1, 0);
							rank = 3;
						}
						else if (maxStage == 2) {
							rankMarker.setState(1, 0);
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
								pendingCount = bonusLimit * 2;
							}
							else {
								adOfferButton.sprite.getBuffer(0).textureSlots[0] = adx2ButtonTex;
								pendingCount = bonusLimit;
							}
							
							// The offer appears only when coins were earned and the level's
							// activeFlags entry is unset. With rewardAdReady the arrow swings
							// beside the button. Otherwise altAdReady shows the adx0 texture,
							// adReady shows adx1, and with neither flag set the button is hidden;
							// these branches set selectable to 0 and hide the arrow.
							if (bonusLimit > 0 && !Board.activeFlags[Tile.currentLevel - 1]) {
								if (OpenGLES20Activity.rewardAdReady) {
									goalCounter.enable(6, 0.0F);
									adArrow.setState(1, 0);
									Model arrowModel = adArrow.sprite;
									arrowModel.positionX = arrowX / arrowModel.scaleX;
									adOfferButton.setState(1, 0);
								}
								else {
									if (OpenGLES20Activity.altAdReady) {
										adOfferButton.sprite.getBuffer(0).textureSlots[0] = adx0ButtonTex;
										adOfferButton.setState(1, 0);
									}
									else if (!OpenGLES20Activity.adReady) {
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
					stageDelay = 0.0F;
					bossStage = 10;

					// Shakes sideways when no coins were earned and vertically otherwise.
					if (bonusLimit == 0) bonusLabel.startShakeX();
					else bonusLabel.startShakeY();
				}
			}
			else if (bossStage == 10) {
				// Stage 10 repeats its effects because nothing here advances it. For a finished
				// level with coins it spawns an Actor every 3 units with three steps or every 4.5
				// units with two. Otherwise a particle appears at a random screen point every 2.5
				// units, alternating sprites 6 and 7. Results with a single step get no effect.
				if (maxStage > 1) {
					stageDelay -= dragThreshold;
					if (stageDelay < 0.0F) {
						if (Board.doneFlags[Tile.currentLevel - 1] && bonusLimit > 0) {
							new Actor(-1, 17, 0, 0.0F, 0.0F, 0.0F, 0.0F);
							
							stageDelay = maxStage > 2 ? 3.0F : 4.5F;
						}
						else {
							toggleD = 1 - toggleD;
							Particle.spawn(26, sprites[toggleD + 6], RandomUtil.getRandom(0.0F, Screen.width), RandomUtil.getRandom(0.0F, Screen.height), 0.0F, -1);
							stageDelay = 2.5F;
						}
					}
				}
			}
			else if (bossStage == 11) {
				// Stage 11 waits for the overlay to reach pendingShift, idle widgets and a hidden
				// bottom panel, then clears the tiles. levelSelection 1 reloads the level and 2
				// loads the next one, or shows the end at level 300 or above. Clearing
				// boardLocked2 ends the sequence.
				if (animState.color[3] >= pendingShift && !Widget.isAnimating() && bottomPanel.visibleFlag == 0) {
					soundPlayer.stopMusic();
					Tile.clearAll();
					
					if (levelSelection == 1) {
						Tile.loadLevel(Tile.currentLevel);
					}
					else if (levelSelection == 2) {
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
					// Volume follows the overlay: alpha 0.6 gives 0.45, alpha 1 gives 0.27, and
					// alpha 0 gives 0.72.
					soundPlayer.setMusicVolume((1.0F - (animState.color[3] - 0.6F)) * 0.45F);
				}
			}
		}
		
		if (animating2 && !Widget.isAnimating()) {
			finishTimer += dragThreshold;
			
			// Holding finishTimer at 5.1 keeps it past the threshold, so endFlag stays set without
			// the timer growing.
			if (finishTimer > 5.0F) {
				endFlag = true;
				finishTimer = 5.1F;
			}
		}
		
		// updateGoals runs on every frame that dirty is set; this method never clears dirty.
		if (dirty) updateGoals(false, 0);
		
		if (progressActive) {
			// Float division: with scoreTarget 0 a positive score gives infinity, clamped to 1,
			// while a zero score gives NaN, which never advances the bar and leaves progressActive
			// set.
			progressTarget = (float) levelScore / scoreTarget;
			if (progressTarget > 1.0F) progressTarget = 1.0F;
			
			// The bar only moves forward, at 0.0125 per unit or 80 units for its full length, and
			// layoutBoard runs on each step. A target below progressB leaves progressActive set
			// without any movement.
			if (progressB < progressTarget) {
				progressB = dragThreshold * 0.0125F + progressB;
				if (progressB >= progressTarget) {
					progressB = progressTarget;
					progressActive = false;
				}
				layoutBoard();
			}
		}
		
		// Runs last so widgets animate with every state change made earlier in this frame.
		Widget.updateAll(dragThreshold);
	}
}
