/*
 * Manages short-lived sprite particles: spawn reuses a particle from pool or builds a new scene
 * actor, and initialize sets its size, fades, motion and lifetime from a numbered effect id scaled
 * by GameLogic.Tile.cellSize. applyColor then tints whichever particle is last in active, which is
 * the one just spawned. updateAll advances every active particle by dt, and it calls release once
 * a particle has faded out, shrunk away, left the screen or been pushed out by the recycle cap.
 * release either keeps the sprite in pool or removes its actor, so the static lists and the
 * current field are shared by all of these calls.
 */
package game.board;

import android.graphics.Color;

import java.util.ArrayList;

public class Particle {
	/**
	 * The scene actor drawn for this particle; it stays with the particle while pooled, so a
	 * reused particle draws through the same Sprite once spawn marks it active again.
	 */
	public Sprite renderer;

	/**
	 * Live particles in spawn order. New and reused ones are appended, so index 0 is the oldest
	 * and the last element is the newest, which both applyColor and the recycle step in updateAll
	 * depend on.
	 */
	public static ArrayList<Particle> active = new ArrayList<>();
	/**
	 * Released particles whose sprites were kept with active set to 0; spawn takes from index 0,
	 * so the earliest released is reused first.
	 */
	public static ArrayList<Particle> pool = new ArrayList<>();
	/**
	 * spawn refuses while active holds more than this many; -1 removes the cap. Because the test
	 * is a strict greater-than, active can reach 151 before spawns are refused.
	 */
	public static int maxParticles = 150;
	/**
	 * updateAll releases the oldest particles until active is down to this size; -1 turns that
	 * off.
	 */
	public static int recycleThreshold = 125;
	/**
	 * release keeps a sprite for reuse while pool holds no more than this many; -1 turns pooling
	 * off in both release and spawn.
	 */
	public static int maxPoolSize = 100;

	/**
	 * Screen position used only when the sprite's mode is 3; other modes move renderer.posX/Y/Z
	 * directly and leave these fields untouched.
	 */
	public float x;
	public float y;

	/**
	 * Distance per unit of dt; velocityZ only moves sprites that are not in mode 3.
	 */
	public float velocityX;
	public float velocityY;
	public float velocityZ;
	/**
	 * Added to velocityY on each update, after the position step.
	 */
	public float gravity;

	/**
	 * Base color; updateAll multiplies it by brightness when it writes the sprite color, so a tint
	 * stored here survives fading.
	 */
	public float red;
	public float green;
	public float blue;
	public float alpha;
	public float brightness;
	public float size;
	public float rotation;

	public float sizeRate;
	public float brightnessRate;
	public float alphaRate;
	public float rotationRate;
	/**
	 * No case in initialize turns this on, so the growth limit in updateAll applies only if a
	 * caller sets it, with maxSize, after spawning.
	 */
	public boolean removeOnGrow;
	public float maxSize;

	/**
	 * Compared against renderer.posY when removeWhenFallen or removeWhenRising is set; initialize
	 * clears both flags and no case sets them.
	 */
	public float minFallY;
	public float maxRiseY;
	public boolean removeWhenFallen;
	public boolean removeWhenRising;

	/**
	 * While timed and lifetime is above zero, brightness and alpha hold still and lifetime counts
	 * down by dt; size and motion keep changing.
	 */
	public boolean timed;
	public float lifetime;

	/**
	 * Scratch reference shared by spawn, applyColor and updateAll; it holds the particle handled
	 * last, or null right after updateAll releases one.
	 */
	public static Particle current;

	/**
	 * Tints the newest particle. Channels are scaled to 0–1, blend mixes red and blue with green,
	 * intensity scales all three, and anything above 1 is clamped. Example: pure red with blend
	 * 0.5 and intensity 2 gives red 0.5 then 1.0, green 0 and blue 0. active must not be empty, or
	 * get(-1) throws; if the last spawn was refused by maxParticles, the tint lands on an older
	 * particle.
	 */
	public static synchronized void applyColor(int color, float intensity, float blend) {
		current = active.get(active.size() - 1);
		Sprite sprite = current.renderer;
		// Only the red, green and blue bytes are read, so the particle's alpha is left as
		// initialize set it.
		sprite.color[0] = Color.red(color) / 255.0f;
		sprite.color[1] = Color.green(color) / 255.0f;
		sprite.color[2] = Color.blue(color) / 255.0f;

		// A blend below 1 pulls red and blue toward the green channel
		float inverse = 1.0f - blend;
		sprite.color[0] = sprite.color[1] * inverse + sprite.color[0] * blend;
		sprite.color[2] = sprite.color[1] * inverse + sprite.color[2] * blend;

		sprite.color[0] *= intensity;
		sprite.color[1] *= intensity;
		sprite.color[2] *= intensity;

		if (sprite.color[0] > 1) {
			sprite.color[0] = 1;
		}

		if (sprite.color[1] > 1) {
			sprite.color[1] = 1;
		}

		if (sprite.color[2] > 1) {
			sprite.color[2] = 1;
		}

		// Stored so the brightness step in updateAll keeps the tint; the sprite color here is
		// written without brightness, which is 1 right after initialize.
		current.red = sprite.color[0];
		current.green = sprite.color[1];
		current.blue = sprite.color[2];
	}

	/**
	 * With pooling on and room in pool, the sprite is marked inactive and kept for spawn;
	 * otherwise its actor is removed from the scene. Either way the particle leaves active by
	 * identity, which is why updateAll decrements its index after every call.
	 */
	public final void release() {
		if (maxPoolSize == -1 || pool.size() > maxPoolSize) {
			SceneRenderer.removeActor(renderer);
		} else {
			renderer.active = 0;
			pool.add(this);
		}

		active.remove(this);
	}

	/**
	 * Resets a particle for effect id: it sets shader, texture and visibility, clears the removal
	 * flags and lifetime, sets per-id size, rates, velocity and gravity, then pushes position,
	 * scale, color and roll to the sprite. The x and y parameters shadow the fields, so the random
	 * offsets in some cases move the point used below. An id outside 0–30 matches no case, leaving
	 * zeros on a new particle or the previous effect's values on a pooled one.
	 */
	public final void initialize(int id, Texture texture, float x, float y, float z, int texIndex) {
		renderer.shader = Shader.findByName("default2D");
		renderer.textures[0] = texture;
		renderer.texIndex = texIndex;
		renderer.visible = true;

		removeOnGrow = false;
		removeWhenFallen = false;
		removeWhenRising = false;
		timed = false;

		minFallY = 0;
		maxRiseY = 0;

		maxSize = 0;
		lifetime = 0;

		// Sizes and speeds scale with GameLogic.Tile.cellSize, so effects keep their proportions on
		// any board size. Example: cellSize 64 in case 0 starts at 16 and grows by 8 per unit of
		// dt.
		switch (id) {
			case 0:
				renderer.renderMode = 2;
				size = GameLogic.Tile.cellSize * 0.25f;
				sizeRate = GameLogic.Tile.cellSize * 0.125f;
				brightness = 1;
				brightnessRate = -0.085f;
				alpha = 1;
				alphaRate = 0;
				red = green = blue = 1;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			// Shrinks from 1.25 cells, but brightness falls faster: at dt 1 it drops below zero on
			// the sixth update, while size is still half a cell, so the brightness check ends it.
			case 1:
				renderer.renderMode = 2;
				size = GameLogic.Tile.cellSize * 1.25f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.125f);
				brightness = 1;
				brightnessRate = -0.17f;
				alpha = 1;
				alphaRate = 0;
				red = green = blue = 1;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			// Alpha stays 1 for lifetime 10 and then falls by 0.125 per unit, so at dt 1 the
			// particle is released on the 18th update.
			case 2:
				renderer.renderMode = 1;
				size = GameLogic.Tile.cellSize * 0.5f;
				sizeRate = 0;
				brightness = 1;
				brightnessRate = 0;
				alpha = 1;
				alphaRate = -0.125f;
				timed = true;
				lifetime = 10.0f;
				red = green = blue = 1;
				velocityX = MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.1f);
				velocityY = -(GameLogic.Tile.cellSize * 0.14f * MathUtil.randomFloat(0.0f, 1.0f));
				velocityZ = 0;
				gravity = GameLogic.Tile.cellSize * 0.02f;
				rotationRate = 0;
				rotation = 0;
				break;
			case 3:
				renderer.renderMode = 2;
				size = GameLogic.Tile.cellSize * 0.25f;
				sizeRate = GameLogic.Tile.cellSize * 0.075f;
				brightness = 1;
				brightnessRate = -0.045f;
				alpha = 1;
				alphaRate = 0;
				red = green = blue = 1;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			case 4:
				renderer.renderMode = 2;
				size = GameLogic.Tile.cellSize * 1.2f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.0125f);
				brightness = 1;
				brightnessRate = -0.08f;
				alpha = 1;
				alphaRate = 0;
				red = green = blue = 1;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			// Scattered up to 0.45 cells from the given point on each axis; at dt 1 size crosses
			// zero on the 23rd update, long before alpha would run out after 50.
			case 5:
				renderer.renderMode = 1;
				size = GameLogic.Tile.cellSize * 0.8f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.035f);
				brightness = 1;
				brightnessRate = 0;
				alpha = 1;
				alphaRate = -0.02f;
				red = green = blue = 1;
				x += MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.45f);
				y += MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.45f);
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = GameLogic.Tile.cellSize * 0.0035f;
				rotationRate = 0;
				rotation = 0;
				break;
			case 6:
				renderer.renderMode = 2;
				size = GameLogic.Tile.cellSize * 0.25f;
				sizeRate = GameLogic.Tile.cellSize * 0.4f;
				brightness = 1;
				brightnessRate = -0.075f;
				alpha = 1;
				alphaRate = 0;
				red = green = blue = 1;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			// Starts at 5 cells and loses 0.3 cells per unit; at dt 1 size is negative on the 17th
			// update, and the particle is released while brightness is still about 0.84.
			case 7:
				renderer.renderMode = 2;
				size = GameLogic.Tile.cellSize * 5.0f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.3f);
				brightness = 1;
				brightnessRate = -0.01f;
				alpha = 1;
				alphaRate = 0;
				red = green = blue = 1;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			case 8:
				renderer.renderMode = 2;
				size = GameLogic.Tile.cellSize * 0.25f;
				sizeRate = GameLogic.Tile.cellSize * 0.4f;
				brightness = 1;
				brightnessRate = -0.05f;
				alpha = 1;
				alphaRate = 0;
				red = green = blue = 1;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			case 9:
				renderer.renderMode = 2;
				size = GameLogic.Tile.cellSize * 6.5f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.3f);
				brightness = 1;
				brightnessRate = -0.01f;
				alpha = 1;
				alphaRate = 0;
				red = green = blue = 1;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			// One shared fade for four drift directions picked below, each 0.04 cells per unit: 10
			// toward negative Y, 11 positive Y, 12 negative X, 13 positive X.
			case 10:
			case 11:
			case 12:
			case 13:
				renderer.renderMode = 1;
				size = GameLogic.Tile.cellSize * 1.1f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.018f);
				brightness = 1;
				brightnessRate = 0;
				alpha = 1;
				alphaRate = -0.23f;
				timed = true;
				lifetime = 18.0f;
				red = green = blue = 1;

				if (id == 10) {
					velocityX = 0;
					velocityY = -(GameLogic.Tile.cellSize * 0.04f);
					velocityZ = 0;
					gravity = 0;
				} else if (id == 11) {
					velocityX = 0;
					velocityY = GameLogic.Tile.cellSize * 0.04f;
					velocityZ = 0;
					gravity = 0;
				} else if (id == 12) {
					velocityX = -(GameLogic.Tile.cellSize * 0.04f);
					velocityY = 0;
					velocityZ = 0;
					gravity = 0;
				} else if (id == 13) {
					velocityX = GameLogic.Tile.cellSize * 0.04f;
					velocityY = 0;
					velocityZ = 0;
					gravity = 0;
				}

				rotationRate = 0;
				rotation = 0;
				break;
			case 14:
				renderer.renderMode = 2;
				size = GameLogic.Tile.cellSize * 0.25f;
				sizeRate = GameLogic.Tile.cellSize * 0.13f;
				brightness = 1;
				brightnessRate = -0.0725f;
				alpha = 1;
				alphaRate = 0;
				red = green = blue = 1;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			case 15:
				renderer.renderMode = 1;
				size = GameLogic.Tile.cellSize * 1.25f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.035f);
				brightness = 1;
				brightnessRate = 0;
				alpha = 1;
				alphaRate = -0.02f;
				red = green = blue = 1;
				x += MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.45f);
				y += MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.45f);
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			case 16:
				renderer.renderMode = 1;
				size = GameLogic.Tile.cellSize * 0.65f;
				sizeRate = 0;
				brightness = 1;
				brightnessRate = 0;
				alpha = 1;
				alphaRate = -0.1f;
				timed = true;
				lifetime = 12.0f;
				red = green = blue = 1;
				x += MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.25f);
				y += MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.25f);
				velocityX = MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.08f);
				velocityY = -(GameLogic.Tile.cellSize * 0.14f * MathUtil.randomFloat(0.0f, 1.0f));
				velocityZ = 0;
				gravity = GameLogic.Tile.cellSize * 0.02f;
				rotationRate = 0;
				rotation = 0;
				break;
			case 17:
				renderer.renderMode = 1;
				size = GameLogic.Tile.cellSize * 0.9f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.035f);
				brightness = 1;
				brightnessRate = 0;
				alpha = 1;
				alphaRate = -0.125f;
				timed = true;
				lifetime = 12.0f;
				red = green = blue = 1;
				x += MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.25f);
				y += MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.25f);
				velocityX = MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.075f);
				velocityY = -(GameLogic.Tile.cellSize * 0.17f * MathUtil.randomFloat(0.0f, 1.0f));
				velocityZ = 0;
				gravity = GameLogic.Tile.cellSize * 0.02f;
				rotationRate = 0;
				rotation = 0;
				break;
			case 18:
				renderer.renderMode = 1;
				size = GameLogic.Tile.cellSize * 0.75f;
				sizeRate = 0;
				brightness = 1;
				brightnessRate = 0;
				alpha = 1;
				alphaRate = -0.125f;
				timed = true;
				lifetime = 10.0f;
				red = green = blue = 1;
				velocityX = MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.1f);
				velocityY = -(GameLogic.Tile.cellSize * 0.14f * MathUtil.randomFloat(0.0f, 1.0f));
				velocityZ = 0;
				gravity = GameLogic.Tile.cellSize * 0.0125f;
				rotationRate = 0;
				rotation = 0;
				break;
			case 19:
				renderer.renderMode = 1;
				// The only effect here with a random starting size, 0.8 to 1.25 cells, and it
				// grows rather than shrinks.
				size = GameLogic.Tile.cellSize * MathUtil.randomFloat(0.8f, 1.25f);
				sizeRate = GameLogic.Tile.cellSize * 0.015f;
				brightness = 1;
				brightnessRate = 0;
				alpha = 1;
				alphaRate = -0.125f;
				timed = true;
				lifetime = 12.0f;
				red = green = blue = 1;
				velocityX = MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.1f);
				velocityY = -(GameLogic.Tile.cellSize * 0.14f * MathUtil.randomFloat(0.0f, 1.0f));
				velocityZ = 0;
				gravity = GameLogic.Tile.cellSize * 0.02f;
				rotationRate = 0;
				rotation = 0;
				break;
			case 20:
				renderer.renderMode = 1;
				size = GameLogic.Tile.cellSize * 0.65f;
				sizeRate = 0;
				brightness = 1;
				brightnessRate = 0;
				alpha = 1;
				alphaRate = -0.12f;
				timed = true;
				lifetime = 12.0f;
				red = green = blue = 1;
				velocityX = MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.07f);
				velocityY = -(GameLogic.Tile.cellSize * 0.16f * MathUtil.randomFloat(0.05f, 1.0f));
				velocityZ = 0;
				gravity = GameLogic.Tile.cellSize * 0.02f;
				rotationRate = 0;
				rotation = 0;
				break;
			case 21:
				renderer.renderMode = 1;
				size = GameLogic.Tile.cellSize * 0.8f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.035f);
				brightness = 1;
				brightnessRate = 0;
				alpha = 1;
				alphaRate = -0.025f;
				red = green = blue = 1;
				x += MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.45f);
				y += MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 0.45f);
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			// The brightness fade waits for lifetime 6 while size keeps growing, so at dt 1 it
			// reaches 3.5 cells before fading starts and is released 23 updates later.
			case 22:
				renderer.renderMode = 2;
				size = GameLogic.Tile.cellSize * 2.0f;
				sizeRate = GameLogic.Tile.cellSize * 0.25f;
				brightness = 1;
				brightnessRate = -0.045f;
				alpha = 1;
				alphaRate = 0;
				red = green = blue = 1;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				lifetime = 6.0f;
				timed = true;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			case 23:
				renderer.renderMode = 2;
				size = GameLogic.Tile.cellSize * 8.0f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.25f);
				brightness = 1;
				brightnessRate = -0.045f;
				alpha = 1;
				alphaRate = 0;
				red = green = blue = 1;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				lifetime = 2.0f;
				timed = true;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			// Scattered up to 3.5 cells each way, with a random shrink speed and a random hold of
			// 1 to 7 units before alpha starts falling.
			case 24:
				renderer.renderMode = 1;
				size = GameLogic.Tile.cellSize * 1.8f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.05f * MathUtil.randomFloat(0.6f, 1.25f));
				brightness = 1;
				brightnessRate = 0;
				alpha = 1;
				alphaRate = -0.02f;
				red = green = blue = 1;
				x += MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 3.5f);
				y += MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 3.5f);
				lifetime = MathUtil.randomFloat(1.0f, 7.0f);
				timed = true;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			case 25:
				renderer.renderMode = 1;
				size = GameLogic.Tile.cellSize * 1.25f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.05f * MathUtil.randomFloat(0.6f, 1.25f));
				brightness = 1;
				brightnessRate = 0;
				alpha = 1;
				alphaRate = -0.02f;
				red = green = blue = 1;
				x += MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 3.5f);
				y += MathUtil.randomFloat(-1.0f, 1.0f) * (GameLogic.Tile.cellSize * 3.5f);
				lifetime = 1.0f;
				timed = true;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = GameLogic.Tile.cellSize * 0.0035f;
				rotationRate = 0;
				rotation = 0;
				break;
			// Same settings as case 25 without the scatter, so it starts exactly at the given
			// point.
			case 26:
				renderer.renderMode = 1;
				size = GameLogic.Tile.cellSize * 1.25f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.05f * MathUtil.randomFloat(0.6f, 1.25f));
				brightness = 1;
				brightnessRate = 0;
				alpha = 1;
				alphaRate = -0.02f;
				red = green = blue = 1;
				lifetime = 1.0f;
				timed = true;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = GameLogic.Tile.cellSize * 0.0035f;
				rotationRate = 0;
				rotation = 0;
				break;
			// Gravity opposes the starting Y speed: 0.022 cells per unit falls by 0.0025 per unit,
			// so it reverses after 8.8 units of dt.
			case 27:
				renderer.renderMode = 1;
				size = GameLogic.Tile.cellSize * 0.65f;
				sizeRate = 0;
				brightness = 1;
				brightnessRate = 0;
				alpha = 1;
				alphaRate = -0.12f;
				timed = true;
				lifetime = 16.0f;
				red = green = blue = 1;
				velocityX = 0;
				velocityY = GameLogic.Tile.cellSize * 0.022f;
				velocityZ = 0;
				gravity = -(GameLogic.Tile.cellSize * 0.0025f);
				rotationRate = 0;
				rotation = 0;
				break;
			case 28:
				renderer.renderMode = 2;
				size = GameLogic.Tile.cellSize * 1.0f;
				sizeRate = GameLogic.Tile.cellSize * 0.125f;
				brightness = 1;
				brightnessRate = -0.08f;
				alpha = 1;
				alphaRate = 0;
				red = green = blue = 1;
				lifetime = 1.0f;
				timed = true;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			case 29:
				renderer.renderMode = 2;
				size = GameLogic.Tile.cellSize * 4.0f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.25f);
				brightness = 1;
				brightnessRate = -0.075f;
				alpha = 1;
				alphaRate = 0;
				red = green = blue = 1;
				lifetime = 1.0f;
				timed = true;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
			case 30:
				renderer.renderMode = 2;
				size = GameLogic.Tile.cellSize * 3.0f;
				sizeRate = -(GameLogic.Tile.cellSize * 0.25f);
				brightness = 1;
				brightnessRate = -0.1f;
				alpha = 1;
				alphaRate = 0;
				red = green = blue = 1;
				lifetime = 1.0f;
				timed = true;
				velocityX = 0;
				velocityY = 0;
				velocityZ = 0;
				gravity = 0;
				rotationRate = 0;
				rotation = 0;
				break;
		}

		// Mode 3 places the sprite by screen coordinates
		if (renderer.mode != 3) {
			// The point, including any random offset, goes straight to the sprite; the x and y
			// fields are not updated on this path.
			renderer.setPosition(x, y, z);
			renderer.scaleX = renderer.scaleY = size;
		} else {
			this.x = x;
			this.y = y;

			renderer.scaleX = renderer.scaleY = size;
			renderer.setScreenPosition(this.x, this.y);
		}

		// Each case sets white at full brightness and alpha 1, so the sprite starts white until
		// applyColor tints it.
		renderer.color[0] = red * brightness;
		renderer.color[1] = green * brightness;
		renderer.color[2] = blue * brightness;
		renderer.color[3] = alpha;
		renderer.roll = rotation;
	}

	/**
	 * Creates the sprite actor first because initialize writes into it, then appends to active so
	 * the new particle is the last element for applyColor.
	 */
	public Particle(int id, Texture texture, float x, float y, float z, int texIndex) {
		renderer = SceneRenderer.addActor("", 3, 1, 0);

		initialize(id, texture, x, y, z, texIndex);

		active.add(this);
	}

	/**
	 * Starts effect id at the given point. A pooled particle is reinitialized, reactivated and
	 * appended to active; otherwise a new one is built, when pooling is off or pool is empty.
	 * Nothing happens when active is over maxParticles.
	 */
	public static void spawn(int id, Texture texture, float x, float y, float z, int texIndex) {
		if (maxParticles > -1 && active.size() > maxParticles) {
			return;
		}

		if (maxPoolSize != -1 && pool.size() != 0) {
			current = pool.get(0);
			current.initialize(id, texture, x, y, z, texIndex);
			// pool.get(0) is still current here; it is marked active only after initialize has set
			// up its new effect.
			pool.get(0).renderer.active = 1;
			active.add(current);

			pool.remove(0);
		} else {
			new Particle(id, texture, x, y, z, texIndex);
		}
	}

	/**
	 * Advances each active particle by dt in a fixed order: recycle beyond the threshold, size,
	 * then brightness and alpha or the lifetime countdown, movement, gravity, fall and rise
	 * limits, and finally rotation toward the SceneRenderer eye point. Each release removes the
	 * particle from active, so the loop decrements i to revisit the element that moved into its
	 * slot. Holds the Particle class lock, the same one applyColor takes.
	 */
	public static synchronized void updateAll(float dt) {
		int removeStart = -1;

		// Example: 130 active with threshold 125 gives removeStart 5; each release at index 0
		// lowers it by one, so the five oldest go and the loop goes on from the next particle.
		if (recycleThreshold > -1 && active.size() > recycleThreshold) {
			removeStart = active.size() - recycleThreshold;
		}

		for (int i = 0; i < active.size(); i++) {
			current = active.get(i);

			// The oldest particles beyond the threshold are recycled first
			if (recycleThreshold > -1 && i < removeStart) {
				current.release();
				current = null;
				i--;

				if (active.size() > recycleThreshold) {
					removeStart = active.size() - recycleThreshold;
				} else {
					removeStart = -1;
				}

				continue;
			}

			// Scale is written only in this block, so a particle with sizeRate 0 keeps the scale
			// initialize gave it, except that mode 3 resets it below.
			if (current.sizeRate != 0) {
				current.size += current.sizeRate * dt;

				if (current.removeOnGrow && current.size > current.maxSize) {
					current.release();
					current = null;
					i--;
					continue;
				}

				// Only a shrinking particle ends at zero size; a growing one stops only through
				// removeOnGrow.
				if (current.sizeRate < -0.0001f) {
					if (current.size < 0.0001f) {
						current.release();
						current = null;
						i--;
						continue;
					}
				}

				current.renderer.scaleX = current.size;
				current.renderer.scaleY = current.size;
			}

			// Fades apply to untimed particles and to timed ones whose lifetime has run out;
			// before that the else branch only counts lifetime down.
			if (!current.timed || current.lifetime <= 0) {
				if (current.brightnessRate != 0) {
					current.brightness += current.brightnessRate * dt;

					// Brightness is clamped only from above, so a rising brightness never ends the
					// particle.
					if (current.brightness > 1) {
						current.brightness = 1;
					}

					if (current.brightnessRate < -0.0001f) {
						if (current.brightness < 0.0001f) {
							current.release();
							current = null;
							i--;
							continue;
						}
					}

					current.renderer.color[0] = current.red * current.brightness;
					current.renderer.color[1] = current.green * current.brightness;
					current.renderer.color[2] = current.blue * current.brightness;
				}

				if (current.alphaRate != 0) {
					current.alpha += current.alphaRate * dt;

					if (current.alpha > 1) {
						current.alpha = 1;
					}

					// Clamping alpha to 0–1 means a falling alpha always reaches the release test
					// below.
					if (current.alpha < 0) {
						current.alpha = 0;
					}

					if (current.alphaRate < -0.0001f) {
						if (current.alpha < 0.00001f) {
							current.release();
							current = null;
							i--;
							continue;
						}
					}

					current.renderer.color[3] = current.alpha;
				}

			} else {
				current.lifetime -= dt;
			}

			// Position moves with the velocity from before this update's gravity step.
			if (current.renderer.mode != 3) {
				current.renderer.posX += current.velocityX * dt;
				current.renderer.posY += current.velocityY * dt;
				current.renderer.posZ += current.velocityZ * dt;
			} else {
				current.x += current.velocityX * dt;
				current.y += current.velocityY * dt;
				current.renderer.scaleX = current.size;
				current.renderer.scaleY = current.size;
				current.renderer.setScreenPosition(current.x, current.y);

				// A mode-3 particle is released once it is more than its own size beyond any edge
				// of GlRenderer's screen size.
				if (current.x < -current.renderer.scaleX ||
						current.x > GlRenderer.screenWidth + current.renderer.scaleX ||
						current.y < -current.renderer.scaleY ||
						current.y > GlRenderer.screenHeight + current.renderer.scaleY) {
					current.release();
					current = null;
					i--;
					continue;
				}
			}

			// Example: case 2 with cellSize 64 launches with a Y speed between 0 and -8.96 and
			// gains 1.28 per unit, so at dt 1 it turns around within seven updates.
			current.velocityY += current.gravity * dt;

			// Both limits read renderer.posY, not the y field, against the bounds initialize set
			// to 0.
			if (current.removeWhenFallen) {
				if (current.velocityY < 0) {
					if (current.renderer.posY < current.minFallY) {
						current.release();
						current = null;
						i--;
						continue;
					}
				}
			}

			if (current.removeWhenRising) {
				if (current.velocityY > 0) {
					if (current.renderer.posY > current.maxRiseY) {
						current.release();
						current = null;
						i--;
						continue;
					}
				}
			}

			// Rotation and lookAt run only outside mode 3; the accumulated rotation is passed to
			// lookAt as roll on every update.
			if (current.renderer.mode != 3) {
				current.rotation += current.rotationRate * dt;
				current.renderer.lookAt(SceneRenderer.eyeX, SceneRenderer.eyeY, SceneRenderer.eyeZ, current.rotation);
			}
		}
	}
}
