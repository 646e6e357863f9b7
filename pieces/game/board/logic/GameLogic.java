/*
 * Advances the ball board by one frame. GameLogic holds shared static settings, sprites and
 * widgets. Its nested Ball class holds both per-ball state and the static board-wide timers and
 * flags. Ball.update walks the balls list once per call and moves each ball through its
 * countdowns, its idle frame animation and the state machine in animationState: -1 tapped, 0
 * resting, 1 swapping, 2 and 3 a swap out and back, 4 shrinking, 5 flying, 7 falling. The loop
 * tallies whether any ball is moving, falling, unsettled or tapped. Only after the loop do those
 * tallies gate match checks, column drops, hints, shuffles, the end of a level and queued board
 * work.
 */
package game.board.logic;

import com.teltedex.gemsclassic.MyGLSurfaceView;

import java.util.ArrayList;

/**
 * Holds game-wide state as static fields that Ball.update reads and writes; nothing in the class
 * is kept per instance.
 */
public class GameLogic {
	public static Sprite dotImage;
	public static Widget levelPanel;
	public static Widget hintLine0;
	public static Widget hintLine1;
	public static SoundPlayer soundPlayer;
	public static int cascadeDepth;
	public static int level;
	public static int bonusCount;
	public static int activeHammer;
	public static Hud gemNum;
	public static Hud gold;
	public static Scene animState;
	public static Model borderTexture;
	public static Model levelbg;
	public static Model shadowSprite;
	public static Model background;
	public static int matchCycle;
	public static int prevScore;
	public static Model overlaySprite;
	public static int animIndex = -1;
	public static long startTime;
	/**
	 * Frame step shared by every countdown and motion in Ball.update. At 0.5, a timer set to 30
	 * first drops below zero on the 61st update.
	 */
	public static float dragThreshold = 0.5F;
	public static long elapsedTime;
	public static double speedFactor = 0.5;
	public static double alpha = 0.8;
	public static Sprite borderSprite;
	public static double swipeThreshold = 15.5;
	public static Sprite bannerImage;
	public static long lastTime;
	public static Sprite coinSprite;
	public static long resumeTime;
	public static Sprite buttonSprite;
	public static double elapsed;
	public static Sprite coinsPanelTex;
	/**
	 * Number of tap actions still allowed. A tap is armed only while this is above zero, and each
	 * tap that pops or smashes a ball spends one.
	 */
	public static int alarmCounter;
	public static Sprite backSprite;
	public static Sprite burstSprite;
	public static Widget toastPanel;
	public static Sprite arrowImage;
	public static Sprite cannonImage;
	public static Sprite barTexture;
	public static Sprite cloudSprite;
	public static Widget hintTarget;
	public static Sprite flashSprite;
	public static Sprite dimSprite;
	public static Sprite darkOverlay;
	public static Sprite pausePopupBg;
	public static Sprite levelText;
	public static float hintSpacing;
	public static Sprite starText;
	public static Sprite starBack;
	public static Sprite clockIcon;
	public static Sprite arrowSprite;
	public static Widget hintPointer;
	public static Sprite bgImage;
	/**
	 * Starts at 15.5 because swipeThreshold is declared, and so initialized, earlier in the class.
	 */
	public static double currentSwipeThreshold = GameLogic.swipeThreshold;
	public static boolean soundOn = true;
	public static boolean musicOn = true;
	public static boolean vibrate = true;
	public static boolean isGodMode = false;
	public static String timeOutTxt = "0.00";
	public static String price1000 = "0.00";
	public static String bestTimeText = "0.00";
	public static String toastMessage = "0.00";
	public static int difficulty = 1;
	public static int hintSetting = 1;
	public static float maxOffset = 200.0F;
	public static float headerHeight = 30.0F;
	public static float headerPadding = 20.0F;
	public static String headerText = "";
	/**
	 * Ball.update reads indices 0, 5, 6, 7 and hintType + 10, so hintType must stay within 0..32
	 * to fit this 43-entry array.
	 */
	public static Sprite[] sprites = new Sprite[43];
	public static Material[] buttonMaterials = new Material[9];
	public static boolean goalReached = false;
	public static int hintLock = 0;
	/**
	 * Set to 1 when a tutorial level first shows its second hint text, and set back to 0 on later
	 * taps of the hinted ball.
	 */
	public static int hintMode = 0;

	/**
	 * Serves both as a single board ball, through its instance fields, and as the board
	 * controller, through its static fields and update. All balls live in the static list balls,
	 * and several fields refer to other balls by their index in that list.
	 */
	public static class Ball {
		/**
		 * Position, particle offset and tint used for the hint effect, which is spawned when
		 * hintTimer runs out and moves still exist.
		 */
		public static float hintX;
		public static float hintY;
		public static int hintType;
		public static int hintColor;
		/**
		 * Index of the ball that holds the current tap, or -1. A ball can enter the tapped state
		 * only while this is -1, so at most one ball is tapped at a time.
		 */
		public static int animLock;
		/**
		 * Cleared by any swap, return or fall movement, and set true only when the board is quiet
		 * and no taps remain.
		 */
		public static boolean elastic;
		public static float hintTimer;
		/**
		 * Counts recent landing sounds. A new sound needs fewer than 20, and one tick decays each
		 * time dropTickTimer runs out.
		 */
		public static int dropTicks;
		public static int chainCount;
		public static int chainScore;
		public static float pulseTimer;
		public static float landSoundCooldown;
		public static float dropTickTimer;
		public static boolean enabled = true;
		/**
		 * Set true after finishLevel is called from update.
		 */
		public static boolean roundEnded = true;
		public static boolean frozen;
		public static boolean dimmed;
		/**
		 * While true, update calls updateScales first and finishFall last, and balls past their
		 * column limit are discarded.
		 */
		public static boolean fallen = true;
		public static Model templateModel;
		/**
		 * Scratch references to the ball under processing and to its swap partner, reused at every
		 * step of the loop.
		 */
		public static Ball current;
		public static Ball que;
		/**
		 * Only the ball at this index resolves a type 7 or 8/9 swap combination; its partner
		 * merely comes to rest.
		 */
		public static int swapIndex;
		public static final int[] colorsA = {-49602, -18360, -6488222, -11759617, -37320, -5356033, -3478044};
		/**
		 * Indexed by colorIndex to tint particles, so colorIndex must stay within 0..6.
		 */
		public static final int[] colorsB = {-65536, -8960, -12255488, -16759553, -48128, -2293505, -3478044};
		public static ArrayList<Ball> balls = new ArrayList<>();
		public static boolean blocked = false;
		public static int hintStep = 0;
		public static boolean toastVisible = false;
		public static float toastTimer = 0.0F;
		public static boolean swapped = false;
		public static int swapCount = 0;
		public static boolean tutorial = false;
		public static boolean hintBlocked = false;
		/**
		 * Set whenever a ball comes to rest. It is consumed once nothing is busy or falling, which
		 * triggers reregisterDroppedBalls and checkMatches a single time per settle.
		 */
		public static boolean needsCheck = false;
		/**
		 * Counts down only while above -1, so it stops just below -1 instead of drifting further.
		 */
		public static float freezeTimer = 0.0F;
		/**
		 * Recomputed on each update: cleared at the start and set only when no ball or actor is
		 * moving.
		 */
		public static boolean idle = false;
		public int fuseActive;
		/**
		 * spriteScaleB is the resting scale. spriteScale grows toward it in states 0 and 7,
		 * shrinks toward it in state 4, and is snapped to it while moving.
		 */
		public float spriteScale;
		public float spriteScaleB;
		/**
		 * Side of the square tap box, centred on x and y.
		 */
		public float touchSize;
		public float fuseTimer;
		public float dissolveTimer;
		public float fallSpeed;
		public float landingY;
		/**
		 * -1 tapped, 0 resting, 1 swapping, 2 moving out on a failed swap, 3 moving back, 4
		 * shrinking, 5 flying, 7 falling; other values get no state handling in update.
		 */
		public int animationState = 0;
		public int clearDelay = 0;
		public int groupId = -1;
		public float x;
		public float y;
		/**
		 * Resting position. State 3 returns here. In state 5 these fields instead hold the drawn
		 * position while it flies toward the target, and x and y are restored into them at the
		 * end.
		 */
		public float landedX;
		public float landedY;
		public float targetX;
		public float targetY;
		/**
		 * Negative 14 and 15 are treated like the positive values in most checks. A type 15 ball
		 * becomes -15 once it reaches its goal cell, so it is counted only once.
		 */
		public int ballType;
		public int colorIndex;
		public boolean hinted;
		public boolean highlighted;
		/**
		 * Cycles from 0 to 15 and advances each time ttl runs out.
		 */
		public int frame;
		/**
		 * For resting balls this is either the pause between animation cycles or the interval
		 * between particle bursts.
		 */
		public float physicsTimer;
		public float ttl;
		public float sparkTimer;
		public Model entity;
		/**
		 * Index into Game_Screen.cellWidths, whose entry is compared with y as this column's
		 * limit.
		 */
		public int column;
		/**
		 * During a swap, the index in balls of the partner ball, or -1 when there is none.
		 */
		public int landedRow;
		public int dissolving;
		public int stunned;
		public float stunTimer;

		/**
		 * Runs one board frame and must be called repeatedly. Being static synchronized, it locks
		 * the Ball class, so it can't interleave with other synchronized static Ball methods.
		 */
		public static synchronized void update() {
			idle = false;
			if (fallen) {
				updateScales();
			}
			if (freezeTimer > -1.0F) {
				freezeTimer -= GameLogic.dragThreshold;
			}
			// With step 0.5, a timer reset to 1 runs out after 3 updates (1, 0.5, 0, -0.5), so one
			// tick decays about every 3 updates.
			if (dropTicks > 0) {
				dropTickTimer -= GameLogic.dragThreshold;
				if (dropTickTimer < 0.0F) {
					dropTicks--;
					dropTickTimer = 1.0F;
				}
			}
			// Both cooldowns are floored at -0.1 so that they stay close to zero while idle.
			landSoundCooldown -= GameLogic.dragThreshold;
			if (landSoundCooldown < -0.1F) {
				landSoundCooldown = -0.1F;
			}
			pulseTimer -= GameLogic.dragThreshold;
			if (pulseTimer < -0.1F) {
				pulseTimer = -0.1F;
			}
			// Per-frame tallies used after the loop. busy means a ball is animating or a
			// combination was resolved, falling means a ball is dropping, unsettled means a
			// resting ball has not reached its column limit, and tapping means a ball sits in the
			// tapped state.
			int busy = 0;
			int falling = 0;
			int slimeCount = 0;
			int unsettled = 0;
			int tapping = 0;
			// Iterates by position because pop, attach, smash and resolveCombo all receive the
			// index i.
			for (int i = 0; i < balls.size(); i++) {
				current = balls.get(i);
				if (current.ballType == 1) {
					slimeCount++;
				}
				if (current.dissolving == 1) {
					current.dissolveTimer -= GameLogic.dragThreshold;
					if (current.dissolveTimer < 0.0F) {
						// Only type 10 passes true to pop when its dissolve timer runs out.
						if (current.ballType == 10) {
							current.pop(i, true);
						} else {
							current.pop(i, false);
						}
					}
				}
				if (current.stunned == 1) {
					current.stunTimer -= GameLogic.dragThreshold;
					if (current.stunTimer < 0.0F) {
						current.stunned = 0;
						current.stunTimer = 0.0F;
					}
				}
				if (current.fuseActive == 1) {
					// For types 14 and -14 the fuse is cleared without popping the ball.
					if (current.ballType != 14 && current.ballType != -14) {
						current.fuseTimer -= GameLogic.dragThreshold;
						if (current.fuseTimer < 0.0F) {
							current.fuseActive = 0;
							current.pop(i, false);
						}
					} else {
						current.fuseActive = 0;
					}
				}
				// a resting ball touched by the active actor is popped
				if (current.ballType != 14 && current.ballType != 15 && current.ballType != -14 && current.ballType != -15
						&& current.dissolving == 0 && current.y > Game_Screen.cellWidths[current.column] - 0.01F
						&& Actor.isOver(current.x, current.y) && Actor.select(Actor.activeIndex) != i) {
					// Types 12 and 13 are attached to the active actor before they are popped.
					if (current.ballType == 12 || current.ballType == 13) {
						Actor.attach(Actor.activeIndex, i);
					}
					current.pop(i, false);
				}
				// Tutorial boards animate only balls marked hinted or highlighted. Types 8 and 9 get
				// no idle animation.
				if ((current.ballType <= 7 || current.ballType >= 10) && (!tutorial || current.hinted || current.highlighted)) {
					// Resting type 7 balls emit a tinted burst every 30 units, about every 61
					// updates at step 0.5.
					if (current.ballType == 7) {
						if (current.animationState == 0) {
							current.physicsTimer -= GameLogic.dragThreshold;
							if (current.physicsTimer < 0.0F) {
								Particle.spawn(4, GameLogic.sprites[5], current.x, current.y, 0.0F, -1);
								Particle.applyColor(colorsB[current.colorIndex], 1.0F, 1.0F);
								current.physicsTimer = 30.0F;
							}
						}
					} else if (current.ballType == 10) {
						// Types 10 and 11 loop their 16 frames without a pause. ttl resets to 1,
						// so each frame lasts 3 updates at step 0.5.
						current.physicsTimer = 0.0F;
						current.ttl -= GameLogic.dragThreshold;
						if (current.ttl < 0.0F) {
							current.frame++;
							if (current.frame > 15) {
								current.frame = 0;
							}
							current.entity.setUvFrame(current.frame, 4);
							current.ttl = 1.0F;
						}
					} else if (current.ballType == 11) {
						current.physicsTimer = 0.0F;
						current.ttl -= GameLogic.dragThreshold;
						if (current.ttl < 0.0F) {
							current.frame++;
							if (current.frame > 15) {
								current.frame = 0;
							}
							current.entity.setUvFrame(current.frame, 4);
							current.ttl = 1.0F;
						}
					} else if (current.ballType != 12 && current.ballType != 13 && current.ballType != 14
							&& current.ballType != 15 && current.ballType != -15 && current.ballType != 16
							&& current.ballType != 19) {
						if (current.ballType == 17) {
							current.physicsTimer -= GameLogic.dragThreshold;
							if (current.physicsTimer < 0.0F) {
								Particle.spawn(21, GameLogic.sprites[7], current.x, current.y, 0.0F, -1);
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
							if (current.ttl < 0.0F) {
								current.frame++;
								if (current.frame > 15) {
									// After a full cycle, tutorial balls sparkle and wait 20
									// units, while all others wait 60.
									if (tutorial && (current.hinted || current.highlighted)) {
										Particle.spawn(4, GameLogic.sprites[5], current.x, current.y, 0.0F, -1);
										Particle.applyColor(colorsB[0], 1.0F, 1.0F);
										current.physicsTimer = 20.0F;
									} else {
										current.physicsTimer = 60.0F;
									}
									current.frame = 0;
								}
								current.entity.setUvFrame(current.frame, 4);
								current.ttl = 1.0F;
							}
						}
					}
				}
				if (current.animationState == -1) {
					// ball picked by a tap
					if (GameLogic.alarmCounter < 1) {
						animLock = -1;
						current.animationState = 0;
					} else if (current.ballType == 17 && animLock == i) {
						if (tutorial && current.hinted) {
							// Shown only the first time per level and only while hintLock is below
							// 1. Levels count from 1, hence the - 1 in the index. For level 3 the
							// lookup keys are "hintline0_level3b" and "hintline1_level3b".
							if (!Progress.hintShown[Game_Screen.currentLevel - 1] && GameLogic.hintLock < 1) {
								Actor.select(i);
								GameLogic.hintLine0.setText(Widget.lookup("hintline0_level" + Game_Screen.currentLevel + "b"), -1);
								GameLogic.hintLine1.setText(Widget.lookup("hintline1_level" + Game_Screen.currentLevel + "b"), -1);
								GameLogic.hintLine0.setState(0, 1);
								GameLogic.hintLine0.setState(1, 0);
								GameLogic.hintLine1.setState(0, 1);
								GameLogic.hintLine1.setState(1, 0);
								// Centres the pointer over hintTarget. For example, target x 100,
								// target width 80 and pointer width 20 give 100 + 40 - 10 = 130.
								// It is then placed 0.75 hintSpacing past the target's y.
								GameLogic.hintPointer.x = GameLogic.hintTarget.width * 0.5F + GameLogic.hintTarget.x
										- GameLogic.hintPointer.width * 0.5F;
								GameLogic.hintPointer.y = GameLogic.hintSpacing * 0.75F + GameLogic.hintTarget.y;
								// Stores the pointer's computed position in baseX and baseY.
								GameLogic.hintPointer.baseX = GameLogic.hintPointer.x;
								GameLogic.hintPointer.baseY = GameLogic.hintPointer.y;
								GameLogic.hintPointer.setState(1, 0);
								current.hinted = false;
								GameLogic.levelPanel.layout.items.get(0).material = GameLogic.buttonMaterials[1];
								GameLogic.hintMode = 1;
								GameLogic.selectTool(-1);
								Progress.hintShown[Game_Screen.currentLevel - 1] = true;
							} else {
								Actor.select(i);
								GameLogic.hintMode = 0;
								GameLogic.selectTool(-1);
								resume(0);
							}
						}
						// A tapped type 17 ball that holds the lock is popped and costs one tap,
						// whether or not the tutorial is running.
						animLock = -1;
						GameLogic.alarmCounter--;
						current.pop(i, false);
					} else if (GameLogic.toolCharges() > 0) {
						animLock = -1;
						GameLogic.alarmCounter--;
						current.smash(i);
					}
					// Any ball in the tapped state keeps the hint countdown from running this
					// frame.
					tapping = 1;
				} else if (current.animationState == 0) {
					// A resting ball short of its column limit marks the board unsettled, which
					// leads to dropColumns once nothing is busy.
					if (current.y < Game_Screen.cellWidths[current.column] - 0.01F) {
						unsettled = 1;
					}
					// Strict bounds on the tap box. For example, x 200 and touchSize 60 accept
					// touchX only strictly between 170 and 230.
					if (GameLogic.alarmCounter > 0 && animLock == -1
							&& MyGLSurfaceView.touchX > current.x - current.touchSize * 0.5F
							&& MyGLSurfaceView.touchX < current.touchSize * 0.5F + current.x
							&& MyGLSurfaceView.touchY > current.y - current.touchSize * 0.5F
							&& MyGLSurfaceView.touchY < current.touchSize * 0.5F + current.y) {
						animLock = i;
						current.animationState = -1;
					}
					// Grows by 10% of the resting scale per unit of step. From 0 at step 0.5, it
					// reaches full size in 20 updates.
					current.spriteScale += current.spriteScaleB * 0.1F * GameLogic.dragThreshold;
					if (current.spriteScale > current.spriteScaleB) {
						current.spriteScale = current.spriteScaleB;
					}
					current.entity.setScale(current.spriteScale, current.spriteScale, 1.0F);
					current.entity.setPosition(current.x, current.y);
				} else if (current.animationState == 1) {
					// swap move towards the target cell
					elastic = false;
					// Each axis moves 0.2 cellSize per unit of step and is clamped so it can't
					// overshoot. With cellSize 100 and step 0.5, that is 10 units per update.
					if (current.x < current.targetX) {
						current.x += Game_Screen.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.x > current.targetX) {
							current.x = current.targetX;
						}
					} else if (current.x > current.targetX) {
						current.x -= Game_Screen.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.x < current.targetX) {
							current.x = current.targetX;
						}
					}
					if (current.y < current.targetY) {
						current.y += Game_Screen.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.y > current.targetY) {
							current.y = current.targetY;
						}
					} else if (current.y > current.targetY) {
						current.y -= Game_Screen.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.y < current.targetY) {
							current.y = current.targetY;
						}
					}
					// The remaining distance is passed to setSpeed, and the move ends once
					// getRemainingTime is below a tenth of a cell.
					GameLogic.setSpeed(MathUtil.distance(current.x, current.y, current.targetX, current.targetY));
					if (GameLogic.getRemainingTime() < Game_Screen.cellSize * 0.1F) {
						swapped = true;
						Game_Screen.moveDone = true;
						current.x = current.targetX;
						current.y = current.targetY;
						// The target becomes the new resting cell, and column is recomputed from
						// x.
						current.landedX = current.x;
						current.landedY = current.y;
						current.column = Game_Screen.findColumnAt(current.x);
						if (current.ballType == 10) {
							current.spriteScale = current.spriteScaleB;
							current.entity.setScale(current.spriteScale, current.spriteScale, 1.0F);
							current.entity.setPosition(current.x, current.y);
							// The partner is snapped into its target too, so both balls sit in
							// place before the combination runs.
							if (current.landedRow > -1) {
								que = balls.get(current.landedRow);
								que.x = que.targetX;
								que.y = que.targetY;
								que.landedX = que.x;
								que.landedY = que.y;
								que.column = Game_Screen.findColumnAt(que.x);
								que.landedRow = -1;
								que.animationState = 0;
								// The result depends on the partner's type. A partner below 7 just
								// pops this ball, while partners of type 7, 8/9 or 10 pass a
								// different combination code to resolveCombo.
								if (que.ballType < 7) {
									// Each continue skips the scale and position update and the
									// layer code at the bottom of the loop for this ball in this
									// frame.
									current.pop(i, false);
									busy = 1;
									continue;
								}
								if (que.ballType == 7) {
									resolveCombo(i, 5);
									needsCheck = true;
									busy = 1;
									continue;
								}
								if (que.ballType == 8 || que.ballType == 9) {
									resolveCombo(i, 4);
									needsCheck = true;
									busy = 1;
									continue;
								}
								if (que.ballType == 10) {
									resolveCombo(i, 2);
									needsCheck = true;
									busy = 1;
									continue;
								}
							}
						} else if (current.ballType == 7 && current.landedRow > -1) {
							// Only the ball at swapIndex resolves the pair. The other ball merely
							// rests and asks for a match check.
							if (i != swapIndex) {
								current.animationState = 0;
								needsCheck = true;
								busy = 1;
								continue;
							}
							int partnerIndex = current.landedRow;
							que = balls.get(current.landedRow);
							que.x = que.targetX;
							que.y = que.targetY;
							que.landedX = que.x;
							que.landedY = que.y;
							que.column = Game_Screen.findColumnAt(que.x);
							que.landedRow = -1;
							// Both partner links are cleared here.
							current.landedRow = -1;
							if (que.ballType == 7) {
								resolveCombo(i, 1);
								needsCheck = true;
								busy = 1;
								continue;
							}
							if (que.ballType == 8 || que.ballType == 9) {
								resolveCombo(i, 3);
								needsCheck = true;
								busy = 1;
								continue;
							}
							// A type 10 partner leaves this ball simply resting.
							if (que.ballType == 10) {
								current.animationState = 0;
								needsCheck = true;
								busy = 1;
								continue;
							}
						} else if ((current.ballType == 8 || current.ballType == 9) && current.landedRow > -1) {
							if (i != swapIndex) {
								current.animationState = 0;
								needsCheck = true;
								busy = 1;
								continue;
							}
							int partnerIndex = current.landedRow;
							que = balls.get(current.landedRow);
							que.x = que.targetX;
							que.y = que.targetY;
							que.landedX = que.x;
							que.landedY = que.y;
							que.column = Game_Screen.findColumnAt(que.x);
							que.landedRow = -1;
							current.landedRow = -1;
							if (que.ballType == 8 || que.ballType == 9) {
								resolveCombo(i, 0);
								needsCheck = true;
								busy = 1;
								continue;
							}
							if (que.ballType == 7) {
								resolveCombo(i, 3);
								needsCheck = true;
								busy = 1;
								continue;
							}
							if (que.ballType == 10) {
								current.animationState = 0;
								needsCheck = true;
								busy = 1;
								continue;
							}
						} else {
							// A plain swap ends in rest and a match check.
							current.animationState = 0;
							needsCheck = true;
						}
					}
					current.spriteScale = current.spriteScaleB;
					current.entity.setScale(current.spriteScale, current.spriteScale, 1.0F);
					current.entity.setPosition(current.x, current.y);
					busy = 1;
				} else if (current.animationState == 2) {
					// failed swap: move out, then back (state 3)
					elastic = false;
					if (current.x < current.targetX) {
						current.x += Game_Screen.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.x > current.targetX) {
							current.x = current.targetX;
						}
					} else if (current.x > current.targetX) {
						current.x -= Game_Screen.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.x < current.targetX) {
							current.x = current.targetX;
						}
					}
					if (current.y < current.targetY) {
						current.y += Game_Screen.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.y > current.targetY) {
							current.y = current.targetY;
						}
					} else if (current.y > current.targetY) {
						current.y -= Game_Screen.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.y < current.targetY) {
							current.y = current.targetY;
						}
					}
					GameLogic.setSpeed(MathUtil.distance(current.x, current.y, current.targetX, current.targetY));
					if (GameLogic.getRemainingTime() < Game_Screen.cellSize * 0.1F) {
						current.x = current.targetX;
						current.y = current.targetY;
						// On arrival the ball turns back through state 3 toward landedX and
						// landedY, then rests.
						current.animationState = 3;
					}
					current.spriteScale = current.spriteScaleB;
					current.entity.setScale(current.spriteScale, current.spriteScale, 1.0F);
					current.entity.setPosition(current.x, current.y);
					busy = 1;
				} else if (current.animationState == 3) {
					elastic = false;
					if (current.x < current.landedX) {
						current.x += Game_Screen.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.x > current.landedX) {
							current.x = current.landedX;
						}
					} else if (current.x > current.landedX) {
						current.x -= Game_Screen.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.x < current.landedX) {
							current.x = current.landedX;
						}
					}
					if (current.y < current.landedY) {
						current.y += Game_Screen.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.y > current.landedY) {
							current.y = current.landedY;
						}
					} else if (current.y > current.landedY) {
						current.y -= Game_Screen.cellSize * 0.2F * GameLogic.dragThreshold;
						if (current.y < current.landedY) {
							current.y = current.landedY;
						}
					}
					GameLogic.setSpeed(MathUtil.distance(current.x, current.y, current.landedX, current.landedY));
					if (GameLogic.getRemainingTime() < Game_Screen.cellSize * 0.1F) {
						current.x = current.landedX;
						current.y = current.landedY;
						current.animationState = 0;
					}
					current.spriteScale = current.spriteScaleB;
					current.entity.setScale(current.spriteScale, current.spriteScale, 1.0F);
					current.entity.setPosition(current.x, current.y);
					busy = 1;
				} else if (current.animationState == 4) {
					// Emits two sparks every 2 units while shrinking by 14% of the resting scale
					// per unit of step, then rests at the resting scale.
					current.sparkTimer -= GameLogic.dragThreshold;
					if (current.sparkTimer < 0.0F) {
						Particle.spawn(5, GameLogic.sprites[6], current.x, current.y, 0.0F, -1);
						Particle.spawn(5, GameLogic.sprites[7], current.x, current.y, 0.0F, -1);
						current.sparkTimer = 2.0F;
					}
					current.spriteScale -= current.spriteScaleB * 0.14F * GameLogic.dragThreshold;
					if (current.spriteScale <= current.spriteScaleB) {
						current.spriteScale = current.spriteScaleB;
						current.animationState = 0;
					}
					current.entity.setScale(current.spriteScale, current.spriteScale, 1.0F);
					current.entity.setPosition(current.x, current.y);
					busy = 1;
				} else if (current.animationState == 5) {
					// flying from the landed position towards the target, then popped
					if (current.targetY < Game_Screen.cellWidths[current.column] - 0.02F) {
						current.pop(i, true);
					}
					current.sparkTimer -= GameLogic.dragThreshold;
					if (current.sparkTimer < 0.0F) {
						Particle.spawn(5, GameLogic.sprites[6], current.x, current.y, 0.0F, -1);
						Particle.spawn(5, GameLogic.sprites[7], current.x, current.y, 0.0F, -1);
						current.sparkTimer = 2.0F;
					}
					if (current.landedX < current.targetX) {
						// Flies faster than a swap, at 0.265 cellSize per unit of step, and moves
						// only landedX and landedY.
						current.landedX += Game_Screen.cellSize * 0.265F * GameLogic.dragThreshold;
						if (current.landedX > current.targetX) {
							current.landedX = current.targetX;
						}
					} else if (current.landedX > current.targetX) {
						current.landedX -= Game_Screen.cellSize * 0.265F * GameLogic.dragThreshold;
						if (current.landedX < current.targetX) {
							current.landedX = current.targetX;
						}
					}
					if (current.landedY < current.targetY) {
						current.landedY += Game_Screen.cellSize * 0.265F * GameLogic.dragThreshold;
						if (current.landedY > current.targetY) {
							current.landedY = current.targetY;
						}
					} else if (current.landedY > current.targetY) {
						current.landedY -= Game_Screen.cellSize * 0.265F * GameLogic.dragThreshold;
						if (current.landedY < current.targetY) {
							current.landedY = current.targetY;
						}
					}
					GameLogic.setSpeed(MathUtil.distance(current.landedX, current.landedY, current.targetX, current.targetY));
					if (GameLogic.getRemainingTime() < Game_Screen.cellSize * 0.1F) {
						current.landedX = current.x;
						current.landedY = current.y;
						current.animationState = 0;
						// The ball is put back on layer 0 and popped as soon as it arrives.
						current.entity.layer = 0;
						current.pop(i, true);
					}
					current.spriteScale = current.spriteScaleB;
					current.entity.setScale(current.spriteScale, current.spriteScale, 1.0F);
					current.entity.setPosition(current.landedX, current.landedY);
					busy = 1;
				} else if (current.animationState == 7) {
					// falling
					elastic = false;
					// Accelerates by 0.06 cellSize per unit of step, up to 0.5 cellSize. With
					// cellSize 100 and step 0.5, the speed grows by 3 per update and is capped at
					// 50.
					current.fallSpeed += Game_Screen.cellSize * 0.06F * GameLogic.dragThreshold;
					if (current.fallSpeed > Game_Screen.cellSize * 0.5F) {
						current.fallSpeed = Game_Screen.cellSize * 0.5F;
					}
					current.y += current.fallSpeed * GameLogic.dragThreshold;
					// Once past cellWidths[column] - cellSize, the ball grows back to its resting
					// scale while it falls.
					if (current.y > Game_Screen.cellWidths[current.column] - Game_Screen.cellSize) {
						current.spriteScale += current.spriteScaleB * 0.15F * GameLogic.dragThreshold;
						if (current.spriteScale > current.spriteScaleB) {
							current.spriteScale = current.spriteScaleB;
						}
						current.entity.setScale(current.spriteScale, current.spriteScale, 1.0F);
					}
					current.landingY = current.findLandingY(i);
					if (current.y >= current.landingY) {
						if (current.y > Game_Screen.cellWidths[current.column] - 0.01F) {
							// A landing sound plays only for a fast landing at the column limit,
							// with fewer than 20 recent ticks and an expired cooldown of 0.7.
							if (current.fallSpeed > Game_Screen.cellSize * 0.2F && dropTicks < 20 && landSoundCooldown <= 0.0F) {
								GameLogic.soundPlayer.play(0);
								dropTicks++;
								landSoundCooldown = 0.7F;
								dropTickTimer = 1.0F;
							}
							// Speed is cut to a tenth on landing at the column limit.
							current.fallSpeed *= 0.1F;
						}
						current.y = current.landingY;
						// If findFreeSpot reports a free spot, the ball is moved to
						// Game_Screen.freeX and freeY.
						if (Game_Screen.findFreeSpot(current.x, current.y)) {
							current.x = Game_Screen.freeX;
							current.y = Game_Screen.freeY;
						}
						// Resting, landed and target positions are set equal, so later swap or
						// return code starts from this cell.
						current.landedX = current.x;
						current.landedY = current.y;
						current.targetX = current.x;
						current.targetY = current.y;
						current.animationState = 0;
						needsCheck = true;
						// A type 15 ball landing on a cell of kind 5 counts one target, plays
						// sound 18, hides itself at scale 0 and starts an Actor at its position.
						if (current.ballType == 15 && Game_Screen.findCellAt(current.x, current.y) == 5) {
							Game_Screen.targetsLeft--;
							GameLogic.goalReached = true;
							GameLogic.soundPlayer.play(18);
							current.ballType = -15;
							current.spriteScaleB = 0.0F;
							current.spriteScale = 0.0F;
							current.entity.setScale(current.spriteScale, current.spriteScale, 1.0F);
							current.entity.setPosition(current.x, current.y);
							new Actor(i, 13, 0, current.x, current.y, 0.0F, 0.0F);
						}
					} else if (current.y < Game_Screen.cellWidths[current.column] - Game_Screen.cellSize
							&& current.landingY < Game_Screen.cellWidths[current.column] - Game_Screen.cellSize
							&& current.y < current.landingY) {
						current.y = current.landingY;
					}
					current.entity.setPosition(current.x, current.y);
					falling = 1;
				}
				// A ball below its column's visible floor is drawn on layer 1. While the fall is
				// finishing, such balls are discarded, except tutorial balls marked hinted or
				// highlighted, which are kept.
				if (current.y > Game_Screen.cellWidths[current.column] - Game_Screen.cellSize
						&& current.ballType != 14 && current.ballType != -14) {
					if (fallen) {
						if (!tutorial || !current.hinted && !current.highlighted) {
							current.discard();
							continue;
						}
					}
					// Layer 1 is assigned to balls past cellWidths[column] - cellSize, and layer 0
					// to all others.
					current.entity.layer = 1;
				} else {
					current.entity.layer = 0;
				}
			}
			// Matches are checked only once nothing moves or falls. Setting busy here blocks the
			// drop, hint and end-of-level steps for the rest of this frame.
			if (busy == 0 && falling == 0 && needsCheck) {
				elastic = false;
				reregisterDroppedBalls();
				checkMatches();
				needsCheck = false;
				busy = 1;
			}
			if (busy == 0 && unsettled == 1) {
				// Drops columns only when every ball is at rest but at least one of them is short
				// of its column limit.
				dropColumns();
				busy = 1;
			}
			// The hint countdown runs only while no ball moves, falls or is tapped, the level
			// isn't lost, no dialog is open and hints aren't blocked.
			if (tapping == 0 && busy == 0 && falling == 0 && !GameLogic.isLevelLost() && !GameLogic.isDialogOpen() && !hintBlocked) {
				hintTimer -= GameLogic.dragThreshold;
				if (hintTimer < 0.0F) {
					elastic = false;
					// With no moves left the board is shuffled. Otherwise the hint burst is shown
					// when hints are enabled or in the tutorial.
					if (!hasMoves()) {
						elastic = false;
						shuffle(true);
						busy = 1;
					} else if (GameLogic.hintSetting == 1 || tutorial) {
						Particle.spawn(0, GameLogic.sprites[0], hintX, hintY, 0.0F, -1);
						Particle.spawn(3, GameLogic.sprites[0], hintX, hintY, 0.0F, -1);
						Particle.applyColor(hintColor, 1.0F, 1.0F);
						Particle.spawn(hintType + 10, GameLogic.sprites[hintType + 10], hintX, hintY, 0.0F, -1);
					}
					if (tutorial) {
						// At step 0.5, the countdown restarts about every 91 updates in the
						// tutorial and every 201 otherwise.
						hintTimer = 45.0F;
					} else {
						hintTimer = 100.0F;
					}
				}
			}
			// A quiet board with no taps left releases the tap lock and resets chainCount and
			// chainScore.
			if (busy == 0 && falling == 0 && GameLogic.alarmCounter < 1) {
				animLock = -1;
				elastic = true;
				chainCount = 0;
				chainScore = 0;
			}
			if (Game_Screen.needsRefresh) {
				Game_Screen.refresh();
			}
			// Level end and time checks run only when both the board and the actors are idle.
			if (!Actor.busy && !Actor.moving && busy == 0 && falling == 0) {
				idle = true;
				Game_Screen.busy = false;
				if (GameLogic.isLevelWon() || GameLogic.isLevelLost()) {
					GameLogic.finishLevel(0);
					roundEnded = true;
				}
				// An expired timer stops play. Otherwise the goal dialog opens once remainingGoals
				// drops below 1.
				if (GameLogic.isTimeUp()) {
					GameLogic.stopTimer();
					GameLogic.setRunning(false);
				} else if (GameLogic.remainingGoals() < 1 && !GameLogic.isDialogOpen() && !GameLogic.isLevelLost()) {
					GameLogic.showGoalDialog(0);
				}
			}
			// processSwaps needs at least one type 1 ball on the board and a completed swap.
			if (slimeCount > 0 && swapped && !Actor.busy && busy == 0 && falling == 0) {
				processSwaps();
			}
			// Queued board work waits until a move is done and nothing is busy or falling.
			if (Game_Screen.pendingCount > 0 && Game_Screen.moveDone && !Actor.busy && busy == 0 && falling == 0) {
				Game_Screen.processPending();
			}
			// Actor.takeBatTurn runs only when launchers exist, the actors are ready and idle, and
			// the board is quiet.
			if (Game_Screen.launcherCount > 0 && Actor.ready && !GameLogic.isLevelLost() && !GameLogic.isDialogOpen()
					&& !Actor.busy && busy == 0 && falling == 0) {
				Actor.takeBatTurn();
			}
			if (fallen) {
				finishFall();
			}
			if (toastVisible) {
				// Hides the toast panel once toastTimer runs out.
				toastTimer -= GameLogic.dragThreshold;
				if (toastTimer < 0.0F) {
					GameLogic.toastPanel.setState(0, 0);
					toastVisible = false;
				}
			}
		}
	}
}
