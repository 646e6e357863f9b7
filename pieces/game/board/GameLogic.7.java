/*
 * Holds the game's shared state in static fields, plus the Ball gem type whose static methods
 * handle a player's swap, rebuild the batched gem mesh, break up matches, show or hide the level
 * hint, and apply power-ups. A swipe checks the selected gem and scans balls for the idle gem in
 * the target cell. It then chooses whether the pair keeps the swap (state 1) or swaps back (state
 * 2), and a kept swap costs a move. usePower applies the power stored in activePower to one gem
 * and then clears the power mode. The static references current, picked, matchGem and lineGem are
 * shared scratch that these methods overwrite as they loop.
 */
package game.board;

import com.teltedex.gemsclassic.MyGLSurfaceView;


import java.util.ArrayList;

/**
 * Every field is static, so the whole game has one copy of this state. Ball's methods read paused,
 * gameOver, levelComplete, dialogOpen and playState to gate swipes, count movesLeft down for each
 * kept swap, and decrement the power counters in usePower.
 */
public class GameLogic {
	public static Sprite boardSprite;
	public static Label hintTitle;
	public static Label hintPanel;
	public static Label hintLine0;
	public static Label hintLine1;
	public static Sounds sounds;
	public static int idleFrames;
	public static int movesLeft;
	public static Control menuButton;
	public static Control backButton;
	public static Model backgroundModel;
	public static Model boardModel;
	public static Model frameModel;
	public static float fadeAlpha;
	public static int comboCount;
	public static int attempts;
	public static String statusText;
	public static int gameState;
	public static Model cursorModel;
	/**
	 * swipe acts only while this is 1, so the initial -1 blocks all swaps.
	 */
	public static int playState = -1;
	public static long lastFrameTime;
	public static float volume = 0.5F;
	public static long startTime;
	public static double speedFactor = 0.8;
	public static double maxSpeed = 15.5;
	public static Sprite titleSprite;
	public static long elapsedTime;
	public static long pauseTime;
	public static double elapsedSeconds;
	public static Sprite logoSprite;
	public static int highScore;
	public static Sprite panelSprite;
	public static Sprite buttonSprite;
	public static Sprite menuSprite;
	public static Sprite pauseSprite;
	public static Sprite playSprite;
	public static Sprite soundSprite;
	public static Sprite musicSprite;
	public static Sprite hintSprite;
	public static Sprite shuffleSprite;
	public static Sprite bombSprite;
	public static Sprite starSprite;
	public static boolean soundEnabled = true;
	public static boolean musicEnabled = true;
	public static boolean vibrationEnabled = true;
	public static boolean rated = false;
	public static String priceSmall = "0.00";
	public static String priceMedium = "0.00";
	public static String priceLarge = "0.00";
	public static String priceHuge = "0.00";
	public static int currentLevel = 1;
	public static int score = 0;
	public static int coins = 0;
	public static int maxLevel = 1;
	public static int stars = 0;
	public static float panelWidth = 200.0F;
	public static float panelHeight = 80.0F;
	public static float margin = 20.0F;
	public static String message = "";
	/**
	 * usePower spawns particles from entries 31, 32 and 40 of sprites; breakMatches looks textures
	 * up through gemSprites by gem kind.
	 */
	public static Sprite[] sprites = new Sprite[43];
	public static Sprite[] gemSprites = new Sprite[22];
	/**
	 * buildBatch makes one mesh for each of the first 20 entries.
	 */
	public static Texture[] gemTextures = new Texture[22];
	/**
	 * setHintMode uses entry 1 when hints remain and entry 0 otherwise.
	 */
	public static Texture[] panelTextures = new Texture[9];
	// Power-up in use: 1 = single gem, 2 = row and column, 3 = all gems of one color
	public static int activePower = 0;
	/**
	 * usePower decrements hammerCount for power 1, lightningCount for power 2 and colorBombCount
	 * for power 3.
	 */
	public static int hammerCount = 0;
	public static int lightningCount = 0;
	public static int colorBombCount = 0;
	public static int hintCount = 0;
	public static boolean paused = false;
	public static boolean dialogOpen = false;
	public static boolean levelComplete = false;
	public static boolean gameOver = false;

	/**
	 * Each instance is one gem. The static fields hold the list of all gems and the touch, swap
	 * and hint state shared by every gem.
	 */
	public static class Ball {
		public static float swipeThreshold;
		public static int comboLevel;
		/**
		 * This is an index into balls, or -1 for no selection. swipe puts it back to -1 on every
		 * path that gets past its touch and game-state checks.
		 */
		public static int selectedIndex;
		public static boolean touchActive;
		public static float dragDistance;
		public static int dragDeltaX;
		public static int dragDeltaY;
		public static float touchStartX;
		public static float touchStartY;
		public static boolean canTouch = true;
		public static boolean swapping = true;
		public static boolean falling;
		public static boolean settled;
		public static boolean firstMove = true;
		public static Model batchSprite;
		/**
		 * These are scratch references that loops overwrite. After a call they hold the last gem
		 * visited, not a chosen one.
		 */
		public static Ball current;
		public static Ball picked;
		public static Ball matchGem;
		public static Ball lineGem;
		/**
		 * These are set only when swipe keeps a swap.
		 */
		public static int swapFrom;
		public static int swapTo;
		public static final int[] colorsA = {-49602, -18360, -6488222, -11759617, -37320, -5356033, -3478044};
		public static final int[] colorsB = {-65536, -8960, -12255488, -16759553, -48128, -2293505, -3478044};
		/**
		 * List positions serve as gem ids in partner, swapFrom, swapTo and Effect targets, so
		 * reordering or removing entries changes which gem those indices name.
		 */
		public static ArrayList<Ball> balls = new ArrayList<>();
		/**
		 * While this is true, swipe ignores every call. swipe sets it once it finds a partner gem
		 * to swap with.
		 */
		public static boolean swapPending = false;
		/**
		 * breakMatches writes this in place of neighbour kinds 7-9, so special gems never rule out
		 * a color.
		 */
		public static int emptyKind = -1;
		public static int chainCount = 0;
		public static boolean hintVisible = false;
		public static boolean shuffling = false;
		public static boolean hintMode = false;
		public static boolean hintBlocking = false;
		/**
		 * Set to 8 by the row-and-column power.
		 */
		public static float shake = 0.0F;
		public int matchGroup;
		public int matchLength;
		public float scale;
		public float baseScale;
		public float removeTimer;
		public float removeDelay;
		/**
		 * In swipe, -1 marks a selected or moving gem, 0 an idle one, 1 a kept swap and 2 a swap
		 * going back. The color power only touches gems in states 0, 1, 2, 3 and 7.
		 */
		public int state = 0;
		public int moveSteps = 0;
		public int fallSteps = 0;
		public int bounce = 0;
		public int dropTarget = -1;
		public float posX;
		public float posY;
		/**
		 * homeX and homeY hold where a swap started; targetX and targetY hold where it heads. A
		 * gem that swaps back returns to home.
		 */
		public float homeX;
		public float homeY;
		public float targetX;
		public float targetY;
		public int kind;
		public int color;
		public boolean hinted;
		public boolean highlighted;
		public Model transform;
		/**
		 * Indexes Board.floorY, which usePower compares with posY to tell settled gems from
		 * falling ones.
		 */
		public int column;
		/**
		 * Index in balls of the gem this one was swapped with, recorded only for special-gem
		 * combinations.
		 */
		public int partner;
		/**
		 * Nonzero means the gem is already queued for removal, so the power loops skip it.
		 */
		public int removing;

		/** Starts swapping the selected gem with its neighbour in the given direction (0 up, 1 down, 2 left, 3 right). */
		public static synchronized void swipe(int direction) {
			// Checked first, so a swap that is still pending cannot start a second one.
			if (swapPending) {
				return;
			}
			// Without a live touch and a selected gem, nothing changes, not even selectedIndex.
			if (touchActive && selectedIndex != -1) {
				if (!GameLogic.paused && !GameLogic.gameOver && !GameLogic.levelComplete && !GameLogic.dialogOpen
						&& GameLogic.playState == 1) {
					dragDeltaX = 0;
					dragDeltaY = 0;
					Board.showHint = false;
					// The touched gem must be in state -1 (selected) and of a movable kind;
					// otherwise the method jumps to the deselect at the end.
					picked = balls.get(selectedIndex);
					// Kinds 11-14, 16, 17 and 19 can not be moved
					if (picked.state == -1 && picked.kind != 11 && picked.kind != 12 && picked.kind != 13
							&& picked.kind != 14 && picked.kind != 16 && picked.kind != 17 && picked.kind != 19) {
						// If Board.canMove rejects the move, the gem is put back to idle and
						// deselected before any positions change.
						if (!Board.canMove(picked.posX, picked.posY, direction)) {
							picked.state = 0;
							selectedIndex = -1;
							return;
						}
						GameLogic.idleFrames = 0;
						swapping = true;
						int fromIndex = selectedIndex;
						int fromKind = picked.kind;
						touchActive = false;
						// The start cell is saved so a rejected swap can animate the gem back.
						picked.homeX = picked.posX;
						picked.homeY = picked.posY;
						// Each direction moves one cell along one axis. With cellSize 64 and posY
						// 320, direction 0 targets y 256, and direction 3 adds 64 to x.
						if (direction == 0) {
							picked.targetX = picked.posX;
							picked.targetY = picked.posY - Board.cellSize;
						} else if (direction == 1) {
							picked.targetX = picked.posX;
							picked.targetY = picked.posY + Board.cellSize;
						} else if (direction == 2) {
							picked.targetX = picked.posX - Board.cellSize;
							picked.targetY = picked.posY;
						} else if (direction == 3) {
							picked.targetX = picked.posX + Board.cellSize;
							picked.targetY = picked.posY;
						}
						// Linear scan for an idle gem within a quarter cell of the target. With
						// cellSize 64 that is a 16-unit window on each axis around the target
						// point. toIndex ends as -1 when no gem is found.
						int toIndex = 0;
						while (true) {
							if (toIndex >= balls.size()) {
								toIndex = -1;
								break;
							}
							if (toIndex != fromIndex) {
								current = balls.get(toIndex);
								if (current.state == 0
										&& current.posX > picked.targetX - Board.cellSize * 0.25F
										&& current.posX < Board.cellSize * 0.25F + picked.targetX
										&& current.posY > picked.targetY - Board.cellSize * 0.25F
										&& current.posY < Board.cellSize * 0.25F + picked.targetY) {
									// An immovable neighbour cancels the whole swipe: picked goes
									// back to idle and is deselected.
									if (current.kind != 11 && current.kind != 12 && current.kind != 13
											&& current.kind != 14 && current.kind != 16 && current.kind != 17
											&& current.kind != 19) {
										// The neighbour heads for picked's old cell and also
										// enters state -1, so both gems move together.
										current.homeX = current.posX;
										current.homeY = current.posY;
										current.targetX = picked.homeX;
										current.targetY = picked.homeY;
										current.state = -1;
										swapPending = true;
										break;
									}
									touchActive = false;
									picked.state = 0;
									selectedIndex = -1;
									return;
								}
							}
							toIndex++;
						}
						// 1 = the swap stays, 2 = the gems swap back
						int result;
						// The branch order decides which pairs keep the swap. First come kind-10
						// gems paired with most kinds, then pairs of 8/9, pairs of 7, and 7 with 8
						// or 9; these record partner indices. Two ordinary gems of different kinds
						// keep the swap only if hasMatch reports a match for either gem. Equal
						// kinds, or no neighbour found, swap back.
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
							// fromIndex is tested first, and toIndex is tested only if that check
							// fails. Either one passing keeps the swap.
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
						// In hint mode the swap goes back unless at least one of the two gems is
						// flagged as hinted, whatever the checks above decided.
						if (hintMode && !picked.hinted && !current.hinted) {
							result = 2;
						}
						// A kept swap ends hint mode and charges one move. The count is floored at
						// zero, so 1 becomes 0 and 0 stays 0 after the decrement.
						if (result == 1) {
							if (hintMode) {
								setHintMode(0);
							}
							GameLogic.sounds.play(8);
							GameLogic.sounds.play(8);
							GameLogic.movesLeft--;
							if (GameLogic.movesLeft < 1) {
								GameLogic.movesLeft = 0;
							}
							GameLogic.refreshMoves();
							Effect.boardChanged = true;
						} else {
							GameLogic.sounds.play(9);
							GameLogic.sounds.playWith(9, 0.5F);
						}
						// Both gems get the same result state, so they animate together, either
						// staying or swapping back. Without a partner gem current is only the last
						// gem scanned, so it is left alone.
						picked.state = result;
						// toIndex is tested because without a found neighbour current is not part
						// of this swap.
						if (toIndex > -1) {
							current.state = result;
						}
						selectedIndex = -1;
						return;
					}
					// Reached when picked was not in the selected state or is an immovable kind.
					// It is deselected but its state is left as it was.
					selectedIndex = -1;
				}
			}
		}

		/** Rebuilds the shared model that draws all gems, one mesh per gem texture. */
		public static void buildBatch() {
			// Taken before building, so each mesh reserves 4 vertices and 2 triangles per gem.
			// With 64 gems that is 256 vertices and 128 triangles in each of the 20 meshes.
			int count = balls.size();
			// The old batch is removed from the Scene first, so only one batch model ever exists.
			if (batchSprite != null) {
				Scene.remove(batchSprite);
				batchSprite = null;
			}
			batchSprite = Scene.createModel("GemBatch", "_GemBatch");
			batchSprite.renderMode = 1;
			batchSprite.setPosition(0.0F, 0.0F);
			batchSprite.batchMode = 1;
			for (int textureIndex = 0; textureIndex < 20; textureIndex++) {
				Mesh mesh = batchSprite.addMesh(0);
				mesh.texture = GameLogic.gemTextures[textureIndex];
				mesh.vertexOffset = 0;
				mesh.indexOffset = 0;
				mesh.reserveVertices(count * 4);
				mesh.reserveTriangles(count * 2);
				// Each gem gets a placeholder quad at the origin. Its vertices are base to base+3,
				// split into two triangles that share the edge from base to base+2; gem 2, for
				// example, uses vertices 8-11.
				for (int gem = 0; gem < count; gem++) {
					mesh.addVertex(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
					mesh.addVertex(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
					mesh.addVertex(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
					mesh.addVertex(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F, 0.0F, 0.0F);
					int base = gem * 4;
					mesh.addTriangle(base, base + 1, base + 2);
					mesh.addTriangle(base, base + 2, base + 3);
				}
				mesh.build();
			}
			// The model is created disabled. Every updateMesh call runs between prepareBatch and
			// finishBatch, which bracket the loop.
			batchSprite.setEnabled(false);
			batchSprite.activeIndex = -1;
			prepareBatch();
			for (int i = 0; i < balls.size(); i++) {
				current = balls.get(i);
				current.updateMesh();
			}
			finishBatch();
		}

		/** Gives every gem that is part of a match a color that none of its four neighbours has. */
		public static void breakMatches() {
			// Neighbour kinds are kept as floats so they compare directly with emptyKind and each
			// candidate.
			float[] neighbours = new float[4];
			for (int i = 0; i < balls.size(); i++) {
				current = balls.get(i);
				if (hasMatch(i, false)) {
					// Kinds above 6 and below 10 (7, 8 and 9) are replaced by emptyKind, so a
					// special neighbour never blocks a color.
					neighbours[0] = kindAt(current.posX, current.posY - Board.cellSize);
					if (neighbours[0] > 6.0F && neighbours[0] < 10.0F) {
						neighbours[0] = emptyKind;
					}
					neighbours[1] = kindAt(current.posX, current.posY + Board.cellSize);
					if (neighbours[1] > 6.0F && neighbours[1] < 10.0F) {
						neighbours[1] = emptyKind;
					}
					neighbours[2] = kindAt(current.posX - Board.cellSize, current.posY);
					if (neighbours[2] > 6.0F && neighbours[2] < 10.0F) {
						neighbours[2] = emptyKind;
					}
					neighbours[3] = kindAt(current.posX + Board.cellSize, current.posY);
					if (neighbours[3] > 6.0F && neighbours[3] < 10.0F) {
						neighbours[3] = emptyKind;
					}
					// The default is the next color, wrapping past Board.maxColor to 0. With
					// maxColor 5, kind 5 becomes 0.
					int newKind = current.kind + 1;
					if (newKind > Board.maxColor) {
						newKind = 0;
					}
					GameLogic.attempts = 0;
					int candidate = newKind;
					// The search stops when a candidate differs from all four neighbours or when
					// attempts reaches 4, so it relies on nextAttempt moving attempts forward.
					while (GameLogic.attempts < 4) {
						float value = candidate;
						if (value != neighbours[0] && value != neighbours[1] && value != neighbours[2]
								&& value != neighbours[3]) {
							break;
						}
						candidate++;
						if (candidate > Board.maxColor) {
							candidate = 0;
						}
						GameLogic.nextAttempt();
					}
					// The candidate replaces the default only if it is free and is not the gem's
					// own kind. Otherwise the default next color is used even if a neighbour has
					// it. Example: kind 2 with neighbours 3, 4, 1 and 0 and maxColor 5 tries 3 and
					// 4, then settles on 5.
					if (candidate != current.kind) {
						float value = candidate;
						if (value != neighbours[0] && value != neighbours[1] && value != neighbours[2]
								&& value != neighbours[3]) {
							newKind = candidate;
						}
					}
					current.kind = newKind;
					// Only mesh 0 of the gem's own transform is retextured; the batched mesh is
					// not touched here.
					current.transform.meshes.get(0).texture =
							Scene.findTexture(GameLogic.gemSprites[current.kind].textureName);
				}
			}
		}

		/** Applies the active power-up to this gem. */
		public final void usePower(int index) {
			int ownKind = kind;
			// Gems of kind 14 or 15 ignore every power, and the power mode is not cleared for
			// them.
			if (ownKind != 14 && ownKind != 15) {
				int power = GameLogic.activePower;
				// The hammer removes only this gem, with sound 2 played at three rising values of
				// its last argument.
				if (power == 1) {
					GameLogic.sounds.playWith(2, 1.0F, 0.6F);
					GameLogic.sounds.playWith(2, 1.0F, 1.0F);
					GameLogic.sounds.playWith(2, 1.0F, 1.2F);
					GameLogic.sounds.playWith(10, 1.0F, 1.2F);
					Particles.spawn(30, GameLogic.sprites[40], this.posX, this.posY, 0.0F, -1);
					Particles.spawn(28, GameLogic.sprites[32], this.posX, this.posY, 0.0F, -1);
					Particles.spawn(29, GameLogic.sprites[31], this.posX, this.posY, 0.0F, -1);
					explode(index, false);
					GameLogic.hammerCount--;
					Effect.boardChanged = true;
				} else if (power == 2) {
					Particles.spawn(30, GameLogic.sprites[40], this.posX, this.posY, 0.0F, -1);
					GameLogic.vibrate(15);
					GameLogic.sounds.play(5);
					// Four beams run from the gem to the left, right, top and bottom board edges,
					// plus one effect centred on the gem.
					new Effect(-1, 7, 0, this.posX, this.posY, Board.leftEdge, this.posY);
					new Effect(-1, 7, 0, this.posX, this.posY, Board.rightEdge, this.posY);
					new Effect(-1, 7, 0, this.posX, this.posY, this.posX, Board.topEdge);
					new Effect(-1, 7, 0, this.posX, this.posY, this.posX, Board.bottomEdge);
					new Effect(-1, 6, 0, this.posX, this.posY, 0.0F, 0.0F);
					// Removes every settled gem in this gem's row and column
					for (int i = 0; i < balls.size(); i++) {
						lineGem = balls.get(i);
						int otherKind = lineGem.kind;
						// The sweep skips kinds 14 and 15, the origin gem, and gems already being
						// removed.
						if (otherKind != 14 && otherKind != 15 && i != index && lineGem.removing == 0) {
							// Only gems resting within 0.01 of their column floor count, so
							// falling gems are spared.
							if (lineGem.posY > Board.floorY[lineGem.column] - 0.01F) {
								float tolerance = Board.cellSize * 0.25F;
								// A gem in the same column or the same row is hit. With cellSize
								// 64 and origin x 192, any settled gem with x between 176 and 208
								// explodes.
								if ((lineGem.posX > this.posX - tolerance && lineGem.posX < tolerance + this.posX)
										|| (lineGem.posY > this.posY - tolerance
												&& lineGem.posY < tolerance + this.posY)) {
									lineGem.explode(i, false);
								}
							}
						}
					}
					// The origin gem explodes after the sweep, so its position is still intact as
					// the reference for the row and column tests.
					explode(index, false);
					shake = 8.0F;
					GameLogic.lightningCount--;
					Effect.boardChanged = true;
				} else if (power == 3) {
					Particles.spawn(30, GameLogic.sprites[40], this.posX, this.posY, 0.0F, -1);
					GameLogic.vibrate(15);
					GameLogic.sounds.play(7);
					GameLogic.sounds.play(7);
					int targetColor = ownKind;
					int special;
					// Special gems (7-9) pass their own kind on to every gem of their color
					if (targetColor > 6 && targetColor < 10) {
						special = targetColor;
						targetColor = this.color;
					} else {
						if (targetColor > 9) {
							targetColor = Rand.range(0, Board.maxColor);
							if (targetColor > Board.maxColor) {
								targetColor = 0;
							}
						}
						special = -1;
					}
					float originX = this.posX;
					float originY = this.posY;
					new Effect(index, 9, 0, originX, originY, 0.0F, 0.0F);
					new Effect(index, 10, 0, originX, originY, 0.0F, 0.0F);
					// This flips between 0 and 1, so a striped bomb converts hit gems to kinds 8,
					// 9, 8 and so on in turn.
					int alternate = 0;
					for (int i = 0; i < balls.size(); i++) {
						if (i != index) {
							matchGem = balls.get(i);
							int otherKind = matchGem.kind;
							if (otherKind != 14 && otherKind != 15 && matchGem.removing == 0) {
								int otherState = matchGem.state;
								if (otherState == 0 || otherState == 1 || otherState == 2 || otherState == 3
										|| otherState == 7) {
									int matchKind = matchGem.kind;
									// Hits plain gems of the target kind and special gems whose
									// color matches, but only if they sit within a quarter cell of
									// their floor.
									if ((matchKind == targetColor
											|| matchKind > 6 && matchKind < 10 && matchGem.color == targetColor)
											&& matchGem.posY > Board.floorY[matchGem.column] - Board.cellSize * 0.25F) {
										new Effect(i, 8, 0, originX, originY, matchGem.posX, matchGem.posY);
										new Effect(i, 9, 0, matchGem.posX, matchGem.posY, 0.0F, 0.0F);
										new Effect(i, 10, 0, matchGem.posX, matchGem.posY, 0.0F, 0.0F);
										// Converted gems start at a quarter of their base scale.
										if (special == 7) {
											matchGem.convert(7, matchGem.kind);
											matchGem.scale = matchGem.baseScale * 0.25F;
											matchGem.transform.setScale(matchGem.scale, matchGem.scale, 1.0F);
											matchGem.transform.setPosition(matchGem.posX, matchGem.posY);
										} else if (special == 8 || special == 9) {
											matchGem.convert(alternate + 8, matchGem.kind);
											matchGem.scale = matchGem.baseScale * 0.25F;
											matchGem.transform.setScale(matchGem.scale, matchGem.scale, 1.0F);
											matchGem.transform.setPosition(matchGem.posX, matchGem.posY);
											alternate = 1 - alternate;
										}
										matchGem.removing = 1;
										// With a special bomb, removals are staggered from 25 up
										// to 25 plus the Rand.range(0, 20) result; plain bombs use
										// a fixed 25.
										if (special > -1) {
											matchGem.removeDelay = Rand.range(0.0F, 20.0F) + 25.0F;
										} else {
											matchGem.removeDelay = 25.0F;
										}
									}
								}
							}
						}
					}
					// Instead of exploding, the bomb gem itself is reset to idle and queued for
					// removal with the same delay of 25.
					state = 0;
					removing = 1;
					removeDelay = 25.0F;
					partner = -1;
					moveSteps = 0;
					fallSteps = 0;
					bounce = 0;
					matchGroup = -1;
					matchLength = 0;
					removeTimer = 0.0F;
					GameLogic.colorBombCount--;
					Effect.boardChanged = false;
				}
				// Runs for every gem that is not of kind 14 or 15, whichever power was active,
				// even 0. It redraws, clears the power mode and deselects the power button.
				GameScreen.update(MyGLSurfaceView.instance);
				GameLogic.setPowerMode(0);
				GameLogic.setSelectedButton(-1);
			}
		}

		/** Shows (mode 1) or hides the level hint and dims the gems that are not part of it. */
		public static void setHintMode(int mode) {
			if (mode == 1) {
				Mesh mesh;
				Texture texture;
				// The panel texture shows whether any hints remain: entry 1 when hintCount is
				// above 0, entry 0 otherwise.
				if (GameLogic.hintCount > 0) {
					mesh = GameLogic.hintPanel.model.meshes.get(0);
					texture = GameLogic.panelTextures[1];
				} else {
					mesh = GameLogic.hintPanel.model.meshes.get(0);
					texture = GameLogic.panelTextures[0];
				}
				mesh.texture = texture;
				GameLogic.hintPanel.setState(1, 0);
				// Text keys are built from the level number, so level 12 looks up
				// hintline0_level12 and hintline1_level12.
				GameLogic.hintLine0.setText(
						Label.lookup(new StringBuilder("hintline0_level").append(Board.level).toString()), -1);
				GameLogic.hintLine1.setText(
						Label.lookup(new StringBuilder("hintline1_level").append(Board.level).toString()), -1);
				GameLogic.hintTitle.setState(1, 0);
				GameLogic.hintLine0.setState(1, 0);
				GameLogic.hintLine1.setState(1, 0);
				hintMode = true;
				// Copies Board.tutorialMode, so the hint blocks input only in tutorial levels.
				hintBlocking = Board.tutorialMode;
				// With a batch, the whole batch is tinted as one. Only without a batch are hinted
				// or highlighted gems left untinted.
				if (batchSprite != null) {
					batchSprite.setTint(1, -10066330);
				} else {
					for (int i = 0; i < balls.size(); i++) {
						current = balls.get(i);
						if (!current.hinted && !current.highlighted) {
							current.transform.setTint(1, -10066330);
						} else {
							current.transform.tintMode = 0;
						}
					}
				}
			} else {
				// Any mode other than 1 hides the hint and clears both hint flags.
				GameLogic.hintPanel.setState(0, 0);
				GameLogic.hintTitle.setState(0, 0);
				GameLogic.hintLine0.setState(0, 0);
				GameLogic.hintLine1.setState(0, 0);
				hintMode = false;
				hintBlocking = false;
				if (batchSprite != null) {
					batchSprite.tintMode = 0;
				} else {
					for (int i = 0; i < balls.size(); i++) {
						current = balls.get(i);
						current.transform.tintMode = 0;
					}
				}
			}
		}

		/**
		 * Returns the stored value so the call can be used inside an expression.
		 */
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

		/**
		 * For special gems 7-9 this field holds the base color the color bomb matches on.
		 */
		public static int colorOf(Ball ball) {
			return ball.color;
		}

		/**
		 * Forwards every argument to spawn unchanged.
		 */
		public static void spawnGem(float x, float y, int kind, int variant, boolean hinted, boolean highlighted) {
			spawn(x, y, kind, variant, hinted, highlighted);
		}
	}
}
