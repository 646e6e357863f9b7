/*
 * Holds the game's shared state as public static fields (textures, models, settings, counters) and
 * a nested Ball type for pieces arranged in columns. Every ball lives in the static Ball.balls
 * list. landingLimit and findFloorGap scan that list to find how high a ball can rest in its
 * column. setShape swaps a ball's kind and sprite frame, and updateVertices appends the ball's
 * quad to a shared batch model. Both scans reassign the static current2 as they go, so after a
 * scan over a non-empty list it points at the last ball visited.
 */
package game.board;

import java.util.ArrayList;

public class GameLogic {

	public static Texture barImage;
	public static Model background;
	public static Model backgroundSprite;
	public static Model barSprite;
	public static float screenRatio;
	public static int rows;
	public static int ammo;
	public static String statusText;
	public static int maxSize;
	public static Model scoreSprite;
	public static Texture bubbleImage;
	public static double elapsed;
	public static Texture gameOverScene;
	public static int shotCount;
	public static Texture arrowImage;
	public static Texture backSprite;
	public static Texture dotImage;
	public static Texture bannerImage;
	public static Texture bgSprite;
	public static boolean soundEnabled = true;
	public static boolean musicEnabled = true;
	public static boolean paused = false;
	public static String price250 = "0.00";
	public static String price1000 = "0.00";
	public static int phase = 1;
	public static int level = 0;
	public static float panelHeight = 80f;
	public static float spacing = 20f;
	/**
	 * setShape indexes this by a ball's kind, so kinds must stay within 0..21.
	 */
	public static Material[] frames = new Material[22];

	public static class Ball {

		public static ArrayList<Ball> balls = new ArrayList<Ball>();
		public static final int[] colorsA = { -49602, -18360, -6488222,
			-11759617, -37320, -5356033, -3478044 };
		public static Model batchSprite;
		public static int nextId;
		public static Ball current2;
		public int kind;
		public int kind2;
		public static boolean active = true;
		public static boolean cleared = false;
		public static boolean alive = true;
		public float ceilingY;
		public static boolean falling = false;
		public static Ball candidateCell;
		public float posX;
		public float posY;
		public float homeX;
		public float homeY;
		public static int hitIndex = -1;
		public int column2;
		public int state = 0;
		public Model transform;

		public int color;
		public int column;
		public int dropFlag = 0;
		public int bounceFrames = 0;
		public int bonusPoints = 0;

		public int nextAction;
		public float effectTimer;

		public static float cannonY;
		public static float bonusTimer = 0f;


		/*
		 * Finds the lowest free position in this ball's column, ignoring the
		 * ball at the given index
		 */
		public final float landingLimit(int skip) {
			// Limit starts at the column's Tile.cellHeights value and only ever decreases, since a
			// smaller posY is higher up; e.g. with cellSize 40, a start of 400 and a same-column
			// ball at posY 300, limit becomes 260.
			float limit = Tile.cellHeights[column2];
			for (int i = 0; i < balls.size(); i++) {
				current2 = balls.get(i);
				if (i != skip) {
					Ball other = current2;
					if (other.column2 == column2) {
						// Only balls no more than a quarter cell above this one, or anywhere below
						// it, can lower the limit.
						if (other.posY > posY - Tile.cellSize / 4f) {
							if (other.state != 7) {
								float slot = current2.posY - Tile.cellSize;
								if (slot < limit) {
									limit = slot;
									// Step up a cell at a time until the slot is touching per
									// Tile.isTouched or reaches the column's columnMinY bound.
									while (limit > Tile.cellWidths[current2.column2]
											&& !Tile.isTouched(current2.posX,
													limit)) {
										limit -= Tile.cellSize;
									}
								}
							} else if (current2.state == 7) {
								// A state-7 ball is measured from its ceilingY rather than its
								// posY.
								if (current2.ceilingY - Tile.cellSize < limit) {
									limit = current2.ceilingY - Tile.cellSize;
									while (limit > Tile.cellWidths[current2.column2]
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

		public final float findFloorGap(int skip, boolean full) {
			float limit = Tile.cellHeights[column2];
			// Walks the list backwards, so current2 ends on index 0.
			for (int i = balls.size() - 1; i > -1; i--) {
				current2 = balls.get(i);
				if (skip != i) {
					// With full set, state-7 balls count too and are measured by posY; otherwise
					// they are skipped.
					if (current2.state != 7 || (full && current2.state == 7)) { 
						Ball other = current2;
						if (other.column2 == column2) {
							// When full is set, the position filter is dropped and no step-up loop
							// runs, so limit ends exactly one cell above the smallest posY among
							// same-column balls.
							if (full || current2.posY > posY - Tile.cellSize * 0.5f) {
								float limit2 = current2.posY - Tile.cellSize;
								if (limit2 < limit) {
									limit = current2.posY - Tile.cellSize;
									if(!full) {
										while (limit > Tile.cellWidths[current2.column2]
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
			} else if (kind == nextAction) {
				// nextAction is cleared only when the requested kind matches it, so a randomly
				// picked kind never clears it.
				nextAction = -1;
			}
			this.kind = kind;
			MeshBuffer mb = transform.buffers.get(0);
			mb.material = frames[kind];
			// Kinds 7 to 9 use a 3-frame strip; a val outside 0..6 gets a random color.
			if (kind > 6 && kind < 10) {
				// The random color uses Tile.maxColor as its bound, one less than the bound used
				// for a random kind.
				color = val < 0 || val > 6 ? MathUtil
						.randomInt(0, Tile.maxColor) : val;
				transform.setUvFrame(color, 3);
			} else if (kind == 12 || kind == 13 || kind == 14 || kind == 15
					|| kind == 16 || kind == 17 || kind == 19) {
				color = -1;
				transform.setUvFrame(0, 1);
			} else {
				color = -1;
				transform.setUvFrame(column, 4);
			}
			// Resets per-shape counters so a reused ball carries no effect state over from its old
			// kind.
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
			// A negative kind puts the ball on layer 1 and adds nothing to the batch.
			if (this.kind < 0) {
				this.transform.layer = 1;
				return;
			}
			this.transform.layer = 0;
			MeshBuffer src = this.transform.buffers.get(0);
			// Each kind has its own buffer in batchSprite, so all balls of one kind land in the
			// same buffer.
			MeshBuffer dst = GameLogic.Ball.batchSprite.buffers.get(this.kind);
			// Appends one quad as two triangles and four vertices; positions use stride 3 with
			// only x and y written, uvs use stride 2, and the destination arrays must have room
			// for four more vertices.
			dst.triangleCount += 2;
			for (int j = 0; j < 4; j++) {
				// State 5 draws the ball at homeX/homeY instead of its live position.
				if (this.state == 5) {
					dst.vertices[(dst.vertexCount * 3)] = (this.homeX + src.vertices[(j * 3)] * this.transform.scaleX);
					// y is negated so that a larger posY is drawn lower on screen.
					dst.vertices[(dst.vertexCount * 3 + 1)] = (-this.homeY + src.vertices[(j * 3 + 1)]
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
	}

}
