/*
 * Holds shared game-wide static settings and textures, and runs one update step for every
 * on-screen actor kept in Actor.all. Actor.updateAll walks the list in order, dispatching on each
 * actor's type to move, animate, scale or fade its Model sprite. Every per-step rate is multiplied
 * by GameState.dragThreshold, so that one field sets the step size for all actors. A branch either
 * keeps its actor with continue or falls through to shared code that detaches the sprite from
 * SceneRenderer and drops the actor. Some branches reach out to Tile, Ball, Particle and
 * soundPlayer when an actor arrives or expires, and the pass leaves alarm and attackPhase
 * describing what it saw.
 */
package game.board;

import java.util.ArrayList;

public class GameState
{

    /**
     * Read by type 14 actors as the end point of their second flight: its shownX plus half of
     * panelHeight2 for x, and its position for y.
     */
    public static Widget backButton;

    /**
     * Used by type 14 actors to play a sound when they reach the back button.
     */
    public static SoundPlayer soundPlayer;
    public static int cascadeDepth;
    public static int coinBalance;
    public static Hud clockSprite;
    public static int level;
    /**
     * Starts at -1, a value that cannot be a list index.
     */
    public static int selectedIndex = -1;
    /**
     * Multiplies every per-step change in Actor.updateAll (timers, speeds, blends, fades), so at
     * the default 0.5 each rate moves half as far per call as its constant says.
     */
    public static float dragThreshold = 0.5F;
    public static double animScale = 0.5;
    public static double alpha = 0.8;
    public static Texture cursorImage;
    public static Texture backTilesTex;
    public static long elapsedMs;
    public static long startTime2;
    public static double elapsed;
    public static int frameCount;
    public static float panelHeight2;
    public static boolean musicEnabled = true;
    public static boolean vibrateEnabled = true;
    public static boolean paused = false;
    public static String price250 = "0.00";
    public static String price1000 = "0.00";
    public static String price2500 = "0.00";
    public static String price5000 = "0.00";
    public static int difficulty2 = 1;
    public static int difficulty3 = 1;
    public static int alignMode = 0;
    public static int soundState = 0;
    public static int chainCount = 0;
    public static int multiplier = 1;
    public static int chain = 0;
    public static float panelWidth = 200.0F;
    public static float panelHeight = 80.0F;
    public static float tileSize = 16.0F;
    public static float baseY = 30.0F;
    /**
     * Holds 43 textures; cases 12 and 13 spawn particles with sprites[7].
     */
    public static Texture[] sprites = new Texture[0x2b];
    /**
     * Decides the draw layer of type 15 actors: layer 0 while true, layer 1 otherwise.
     */
    public static boolean animating = false;

    /**
     * One animated sprite on the board, with a type that picks its per-step behaviour in updateAll
     * and a Model it drives; the static fields hold the live list and flags that summarize the
     * last pass.
     */
    public static class Actor
    {

        /**
         * Every live actor, updated in list order; updateAll removes entries in place, so adding
         * to it during a pass appends to the end of the walk.
         */
        public static ArrayList<Actor> all = new ArrayList<Actor>();
        /**
         * Set to each actor while it is processed; becomes null after an actor is removed, so
         * after a pass it holds the last kept actor or null.
         */
        public static Actor current = null;
        public static int turnPhase = 0;
        /**
         * Recomputed each pass: true if any actor of type 7, 8 or 11 exists, or a type 1 actor is
         * above 0.16 tile sizes in y.
         */
        public static boolean alarm = false;
        /**
         * Recomputed each pass: true if at least one type 1 actor was processed.
         */
        public static boolean attackPhase = false;

        /**
         * Selects the branch in updateAll; types with no branch are kept and never changed.
         */
        public int type;
        /**
         * Index into Ball.balls used by types 12 and 13 when they fire.
         */
        public int slot;
        public float posX;
        public float posY;
        public float scale;
        /**
         * Speed for types 1, 16 and 17; type 1 also uses it for horizontal travel in subStates 2
         * and 3.
         */
        public float velocityY;
        public float startX;
        public float startY;
        public float targetX;
        public float targetY;
        /**
         * Interpolation weight from 0 to 1 between start and target for type 14; clamped at 1 so
         * arrival is detected.
         */
        public float blend;
        public int frame;
        /**
         * Countdown to the next animation frame, or for type 0 the delay before fading begins.
         */
        public float frameTimer;
        /**
         * Delay counter: counts down to the fade for types 6, 7 and 11, counts up for types 12, 13
         * and 14.
         */
        public float counter;
        /**
         * Phase or direction within a type: travel direction for type 1, flight leg for type 14,
         * grow or shrink for 12 and 13, frame direction for 16.
         */
        public int subState;
        public float colorR;
        public float colorG;
        public float colorB;
        /**
         * Brightness multiplier that fades toward zero; reaching zero or below removes types 0, 6,
         * 7, 10 and 11.
         */
        public float intensity;
        public boolean hasTarget;
        public boolean dying;
        public Model sprite;

        // Advances every active actor by one step; a case that breaks out of the switch removes its actor.
        public static void updateAll()
        {
            // Both flags are cleared before the walk so they report only actors seen in this pass,
            // including ones removed later in it.
            alarm = false;
            attackPhase = false;
            // The bound is re-read every iteration because removals shrink the list during the
            // walk.
            for (int i1 = 0; i1 < all.size(); i1++)
            {
                current = all.get(i1);
                switch (current.type)
                {
                    case 0:
                        // Type 0 waits until frameTimer goes negative, then fades its tint by
                        // intensity; at the default step intensity 1.0 drops 0.1 per call and
                        // reaches zero after about ten fading steps.
                        current.frameTimer -= dragThreshold;
                        if (!(current.frameTimer < 0.0F))
                        {
                            continue;
                        }
                        if (current.intensity <= 0.0F)
                        {
                            // Intensity is checked before it is applied, so the last tint written
                            // is the smallest positive one and the actor is dropped on the next
                            // step.
                            break;
                        }
                        current.sprite.tintColor[0] = current.colorR * current.intensity;
                        current.sprite.tintColor[1] = current.colorG * current.intensity;
                        current.sprite.tintColor[2] = current.colorB * current.intensity;
                        current.intensity -= dragThreshold * 0.2F;
                        continue;
                    case 1:
                        attackPhase = true;
                        if (current.posY < Tile.size * 0.16F)
                        {
                            alarm = true;
                        }
                        // Speed grows 0.03 tile sizes per step, scaled by the step size; with
                        // Tile.size 16 and step 0.5 that is 0.24 a step, hitting the 6.4 cap after
                        // about 27 steps.
                        current.velocityY += Tile.size * 0.03F * dragThreshold;
                        if (current.velocityY > Tile.size * 0.4F)
                        {
                            current.velocityY = Tile.size * 0.4F;
                        }

                        // subState gives the travel direction: 0 decreases y, 1 increases y, 2
                        // decreases x, 3 increases x; any other value leaves the actor parked and
                        // kept.
                        switch (current.subState)
                        {
                            case 0:
                                current.posY -= current.velocityY * dragThreshold;
                                current.sprite.setPosition(current.posX, current.posY);
                                // Once past the edge the column under posX is acted on only when
                                // Tile reports a hit or mark, and the actor is removed either way.
                                if (current.posY < Tile.minY)
                                {
                                    if (Tile.anyHit || Tile.anyMarked)
                                    {
                                        Tile.onTapColumn(current.posX);
                                        Tile.updateTiles();
                                    }
                                    // This break only leaves the inner switch; the break after it
                                    // then exits the outer switch so the removal code runs.
                                    break;
                                }
                                continue;

                            case 1:
                                current.posY += current.velocityY * dragThreshold;
                                current.sprite.setPosition(current.posX, current.posY);
                                if (current.posY > Tile.maxY)
                                {
                                    if (Tile.anyHit || Tile.anyMarked)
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
                                    if (Tile.anyHit || Tile.anyMarked)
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
                                    if (Tile.anyHit || Tile.anyMarked)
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
                        // Reached only when a direction case broke out on crossing its edge,
                        // sending the actor to removal.
                        break;

                    case 6:
                        // Types 6 to 11 step through frames 0 to 3 with frameTimer reset to 2.0;
                        // at step 0.5 the timer goes 2.0, 1.5, 1.0, 0.5, 0.0, -0.5, so the frame
                        // advances every fifth call.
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
                        // After the frame animation, counter delays the fade; once it is negative
                        // the fade runs on every call.
                        current.counter -= dragThreshold;
                        if (!(current.counter < 0.0F))
                        {
                            continue;
                        }
                        if (current.intensity <= 0.0F)
                        {
                            break;
                        }
                        // Writing intensity into all three channels fades the sprite as grey
                        // toward black rather than toward its own colour.
                        current.sprite.tintColor[0] = current.intensity;
                        current.sprite.tintColor[1] = current.intensity;
                        current.sprite.tintColor[2] = current.intensity;
                        current.intensity -= dragThreshold * 0.1F;
                        // Pinning counter at -1 keeps it below zero so the delay check passes on
                        // each later call without the value running further down.
                        current.counter = -1.0F;
                        continue;

                    case 8:
                        // Type 8 only animates and raises alarm; it has no exit here, so it stays
                        // until removed elsewhere.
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
                        // Type 9 animates like type 8 without touching alarm, and is also never
                        // removed here.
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
                        // Same behaviour as type 6, with alarm raised every pass while it lives.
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
                        // Type 10 grows by 0.12 tile sizes per step up to 3 tile sizes and starts
                        // fading only after passing 1.5; with Tile.size 16 and step 0.5 it grows
                        // 0.96 a step, so fading starts after about 25 steps.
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
                        if (current.intensity <= 0.0F)
                        {
                            // Intensity is tested before the grow step, so the actor is removed on
                            // the first call where the fade has already reached zero.
                            break;
                        }
                        current.sprite.tintColor[0] = current.intensity;
                        current.sprite.tintColor[1] = current.intensity;
                        current.sprite.tintColor[2] = current.intensity;
                        current.scale += Tile.size * 0.12F * dragThreshold;
                        if (current.scale > Tile.size * 3.0F)
                        {
                            current.scale = Tile.size * 3.0F;
                        }
                        if (current.scale > Tile.size * 1.5F)
                        {
                            current.intensity -= dragThreshold * 0.1F;
                        }
                        current.sprite.setScale(current.scale, current.scale, 1.0F);
                        current.sprite.setPosition(current.posX, current.posY);
                        continue;

                    case 11:
                        // Same as type 7 except the fade keeps colorR, colorG and colorB as the
                        // hue instead of grey.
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
                        // Type 14 cycles 16 frames and passes 4 to setUvFrame where the four-frame
                        // types pass 2; a timer of 0.4 with step 0.5 advances the frame on every
                        // call.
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
                        // Two legs: subState 0 blends from start to the first target, subState 1
                        // waits and then blends to the back button, after which the actor is
                        // removed.
                        switch (current.subState)
                        {
                            case 0:
                                // At step 0.5 blend rises 0.055 a call, so the first leg takes
                                // about 19 calls before the clamp sets exactly 1.0.
                                current.blend += dragThreshold * 0.11F;
                                if (current.blend > 1.0F)
                                {
                                    current.blend = 1.0F;
                                }
                                current.posX = current.startX * (1.0F - current.blend) + current.targetX * current.blend;
                                current.posY = current.startY * (1.0F - current.blend) + current.targetY * current.blend;
                                current.sprite.setScale(current.scale, current.scale, 1.0F);
                                current.sprite.setPosition(current.posX, current.posY);
                                // The clamp makes blend exactly 1.0 on the arriving step, so this
                                // check fires then; the current position becomes the start of the
                                // second leg.
                                if (current.blend > 0.9999F)
                                {
                                    // Counter starts from a random value so actors that arrive
                                    // together leave at different times.
                                    current.counter = MathUtil.randomFloat(0.0F, 5F);
                                    current.subState = 1;
                                    current.blend = 0.0F;
                                    current.startX = current.posX;
                                    current.startY = current.posY;
                                    current.targetX = backButton.shownX + panelHeight2 * 0.5F;
                                    current.targetY = backButton.position;
                                }
                                continue;

                            case 1:
                                current.counter += dragThreshold;
                                // Counter counts up and the second leg only moves once it passes
                                // 6; at step 0.5 a start of 0 waits 13 calls, since 12 calls give
                                // exactly 6.0.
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
                                        // On reaching the back button the actor calls
                                        // setTurnCount(1), plays sound 21 at volume 0.7, then
                                        // breaks out to be removed.
                                        setTurnCount(1);
                                        soundPlayer.play(21, 0.7F);
                                        break;
                                    }
                                }
                                continue;

                            default:
                                continue;
                        }
                        // Reached only from the arrival break in subState 1, so type 14 is removed
                        // only after finishing both legs.
                        break;

                    case 13:
                        // Type 13 grows to 2 tile sizes, then holds while counter runs up; counter
                        // only counts once the size is clamped, so the wait starts after growth
                        // ends.
                        if (current.subState == 0)
                        {
                            current.scale += Tile.size * 0.125F * dragThreshold;
                            if (current.scale >= Tile.size * 2.0F)
                            {
                                current.scale = Tile.size * 2.0F;
                                current.counter += dragThreshold;
                            }
                        } else
                        {
                            // In the second phase the sprite drifts in +y and shrinks, with its
                            // size floored at 0.84 tile sizes.
                            current.posY += Tile.size * 0.1F * dragThreshold;
                            current.scale -= Tile.size * 0.075F * dragThreshold;
                            if (current.scale < Tile.size * 0.84F)
                            {
                                current.scale = Tile.size * 0.84F;
                            }
                            current.counter += dragThreshold;
                        }
                        current.sprite.setScale(current.scale, current.scale, 1.0F);
                        current.sprite.setPosition(current.posX, current.posY);
                        // Counter keeps rising after the phase change, so this block runs every
                        // later call and keeps lowering alpha; at step 0.5 the hold lasts 31 calls
                        // (15.5 > 15).
                        if (current.counter > 15F)
                        {
                            // The subState test makes the particle burst and the Ball.act call
                            // happen once, on the call that first passes the threshold.
                            if (current.subState == 0)
                            {
                                Particle.spawn(15, sprites[7], current.posX, current.posY, 0.0F, -1);
                                Particle.spawn(15, sprites[7], current.posX + Tile.size * 0.4F, current.posY + Tile.size * 0.25F, 0.0F, -1);
                                Particle.spawn(15, sprites[7], current.posX - Tile.size * 0.25F, current.posY - Tile.size * 0.45F, 0.0F, -1);
                                Particle.spawn(15, sprites[7], current.posX + Tile.size * 0.35F, current.posY - Tile.size * 0.25F, 0.0F, -1);
                                // Ball.candidate is set to the ball at this actor's slot before
                                // act is called on it with the same slot.
                                Ball.candidate = Ball.balls.get(current.slot);
                                Ball.candidate.act(current.slot, true);
                                current.subState = 1;
                            }
                            // Alpha fades 0.05 a call at step 0.5, about 20 calls from 1.0; it is
                            // clamped at 0 before removal so the last tint is not negative.
                            current.sprite.tintColor[3] -= dragThreshold * 0.1F;
                            if (current.sprite.tintColor[3] <= 0.0F)
                            {
                                current.sprite.tintColor[3] = 0.0F;
                                break;
                            }
                        }
                        continue;

                    case 12:
                        // Same sequence as type 13 with a longer hold (counter above 20), no
                        // drift, a 0.2 tile size floor and a faster alpha fade of 0.125 per step.
                        if (current.subState == 0)
                        {
                            current.scale += Tile.size * 0.125F * dragThreshold;
                            if (current.scale >= Tile.size * 2.0F)
                            {
                                current.scale = Tile.size * 2.0F;
                                current.counter += dragThreshold;
                            }
                        } else
                        {
                            current.scale -= Tile.size * 0.075F * dragThreshold;
                            if (current.scale < Tile.size * 0.2F)
                            {
                                current.scale = Tile.size * 0.2F;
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
                                Particle.spawn(15, sprites[7], current.posX + Tile.size * 0.4F, current.posY + Tile.size * 0.25F, 0.0F, -1);
                                Particle.spawn(15, sprites[7], current.posX - Tile.size * 0.25F, current.posY - Tile.size * 0.45F, 0.0F, -1);
                                Particle.spawn(15, sprites[7], current.posX + Tile.size * 0.35F, current.posY - Tile.size * 0.25F, 0.0F, -1);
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
                        // Type 15 only switches draw layer with the shared animating flag each
                        // pass and is never removed here.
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
                            // Tile.size 16 at step 0.5 adds 0.4 speed a call, so the 32 cap is
                            // reached after 80 calls.
                            current.velocityY += Tile.size * 0.05F * dragThreshold;
                            if (current.velocityY > Tile.size * 2F)
                            {
                                current.velocityY = Tile.size * 2.0F;
                            }
                            current.posY += current.velocityY * dragThreshold;
                            if (current.posY > Tile.maxY)
                            {
                                // Removed as soon as it passes Tile.maxY, before the scale and
                                // position updates below are applied.
                                break;
                            }
                            if (current.scale < Tile.size * 1.6F)
                            {
                                current.scale += Tile.size * 0.08F * dragThreshold;
                                if (current.scale > Tile.size * 1.6F)
                                {
                                    current.scale = Tile.size * 1.6F;
                                }
                            }
                        } else
                        {
                            current.frameTimer -= dragThreshold;
                            if (current.frameTimer < 0.0F)
                            {
                                // The ping-pong walk gives frames 0, 1, 2, 3, 2, 1, 0, 1, and so
                                // on, turning back at each end without repeating the end frame.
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
                                    current.posX += Tile.size * 0.1F * dragThreshold;
                                    if (current.posX > current.targetX)
                                    {
                                        current.posX = current.targetX;
                                    }
                                } else
                                if (current.posX > current.targetX)
                                {
                                    current.posX -= Tile.size * 0.1F * dragThreshold;
                                    if (current.posX < current.targetX)
                                    {
                                        current.posX = current.targetX;
                                    }
                                }
                                if (current.posY < current.targetY)
                                {
                                    current.posY += Tile.size * 0.1F * dragThreshold;
                                    if (current.posY > current.targetY)
                                    {
                                        current.posY = current.targetY;
                                    }
                                } else
                                if (current.posY > current.targetY)
                                {
                                    current.posY -= Tile.size * 0.1F * dragThreshold;
                                    if (current.posY < current.targetY)
                                    {
                                        current.posY = current.targetY;
                                    }
                                }
                                // With Tile.size 16 at step 0.5 each axis moves 0.8 per call and
                                // snapping happens within 0.8 of the target.
                                if (MathUtil.distance(current.posX, current.posY, current.targetX, current.targetY) < Tile.size * 0.05F)
                                {
                                    current.startX = current.targetX;
                                    current.startY = current.targetY;
                                    current.posX = current.startX;
                                    current.posY = current.startY;
                                    current.hasTarget = false;
                                }
                            }
                            // Both the dying and living branches grow the sprite toward 1.6 tile
                            // sizes at 0.08 tile sizes per step.
                            if (current.scale < Tile.size * 1.6F)
                            {
                                current.scale += Tile.size * 0.08F * dragThreshold;
                                if (current.scale > Tile.size * 1.6F)
                                {
                                    current.scale = Tile.size * 1.6F;
                                }
                            }
                        }
                        current.sprite.setScale(current.scale, current.scale, 1.0F);
                        current.sprite.setPosition(current.posX, current.posY);
                        continue;
                    }

                    case 17:
                        // Type 17 cycles 16 frames like type 14 and falls with speed growing 0.02
                        // tile sizes per step, capped at 1.5 tile sizes.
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
                        current.velocityY += Tile.size * 0.02F * dragThreshold;
                        if (current.velocityY > Tile.size * 1.5F)
                        {
                            current.velocityY = Tile.size * 1.5F;
                        }
                        current.posY += current.velocityY * dragThreshold;
                        current.sprite.setPosition(current.posX, current.posY);
                        // The actor is dropped only once its y passes GlRenderer.screenHeight by
                        // more than its scale.
                        if (current.posY > GlRenderer.screenHeight + current.scale)
                        {
                            break;
                        }
                        continue;

                    default:
                        // Unlisted types are kept unchanged each pass.
                        continue;
                }
                // Every break from the outer switch lands here: the sprite leaves SceneRenderer,
                // the actor leaves the list, and the index steps back so the actor shifted into
                // this slot is not skipped.
                SceneRenderer.removeSprite(current.sprite);
                all.remove(i1);
                i1--;
                current = null;
            }

        }
    }
}
