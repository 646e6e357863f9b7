/*
 * Shows the game through a GLSurfaceView that renders with GlRenderer on OpenGL ES 2 and turns
 * touch, controller axis and key input into game state. Most of that state lives in public static
 * fields, so other classes can reach it without a reference to the view. Touches press overlay
 * buttons or special gems, move a target on the pad or build a drag into swipes; stick and hat
 * axes move the same target; direction keys set bits in dpadState. The touch, motion and key
 * handlers return at once while GameLogic.level is 0.
 */
package com.teltedex.gemsclassic;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import game.board.GlRenderer;
import game.board.GameLogic;
import game.board.InputDeviceManager;
import game.board.InputDeviceProvider;
import game.board.Widget;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class MyGLSurfaceView extends GLSurfaceView implements InputDeviceProvider.InputDeviceCallback {
	/**
	 * Set by touch handling to the raw touch point and by stick input to a point on the pad;
	 * clamped to the pad square whenever the pad drives it.
	 */
	public static float targetX;
	public static float targetY;

	public static float touchX;
	public static float touchY;
	/**
	 * 1 when the current pointer landed on a special gem or the pad in this event, else 0; reset
	 * for every DOWN or MOVE pointer.
	 */
	public static int touchState;
	public static int pointerId;
	public static int pointerCount;
	/**
	 * A pointer left of tileSize+panelWidth+spacing becomes primary, any other secondary;
	 * releasing that pointer sets the matching id to -1.
	 */
	public static int primaryPointerId;
	public static int secondaryPointerId;
	public static float lastX;
	public static float lastY;
	public static float currentX;
	public static float currentY;
	/**
	 * Change since the previous move, and the running sums since the drag started; the sums are
	 * compared with the swipe threshold.
	 */
	public static float deltaX;
	public static float deltaY;
	public static float totalDeltaX;
	public static float totalDeltaY;
	/**
	 * 0 or 1; set by the first free-area DOWN or MOVE and cleared on any release, so overlay
	 * buttons and special gems are only checked before a drag starts.
	 */
	public static int dragStarted;
	/**
	 * -1 no region, 0 special gem, 1 pad, 2 overlay widget, chosen per pointer in onTouchEvent.
	 */
	public static int controlMode;
	public static Context appContext;
	public static MyGLSurfaceView instance;
	public final GlRenderer renderer;
	// Bits: 1 = left, 2 = right, 4 = up, 8 = down
	public int dpadState;
	
	public final InputDeviceProvider inputManager;
	/**
	 * Current controller or null; refreshed by findGamepad and, while still null, taken from the
	 * device of the next processed motion event.
	 */
	public InputDevice gamepad;

	public MyGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);

		appContext = context;
		instance = this;

		inputManager = new InputDeviceManager(getContext());

		inputManager.addInputDeviceListener(this, null);
		gamepad = findGamepad();

		setFocusable(true);
		requestFocus();
		setFocusableInTouchMode(true);
		setEGLContextClientVersion(2);
		// EglConfigChooser requests an RGB565 config with 24-bit depth first, then one with 16-bit
		// depth.
		setEGLConfigChooser(new EglConfigChooser());

		renderer = new GlRenderer();
		setRenderer(renderer);
		// Frames are drawn only on request rather than continuously.
		setRenderMode(RENDERMODE_WHEN_DIRTY);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (GameLogic.level == 0) {
			return true;
		}
		// Each pointer in the event is run through the same action, so actions that concern one
		// finger are filtered with getActionIndex below.
		pointerCount = event.getPointerCount();
		for (int pointerIndex = 0; pointerIndex < pointerCount; pointerIndex++) {
			pointerId = event.getPointerId(pointerIndex);
			if (pointerId < 0) {
				continue;
			}
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_POINTER_DOWN:
					// A further finger is counted as pressed once, by its own pointer.
					if (pointerIndex == event.getActionIndex()) GameLogic.frameCount++;
					break;
				case MotionEvent.ACTION_DOWN:
					// frameCount counts fingers down: raised once per press, lowered once per
					// release. DOWN then falls through so the first press is also handled like a
					// move at its position.
					GameLogic.frameCount++;
				case MotionEvent.ACTION_MOVE:
					controlMode = -1;
					touchX = event.getX(pointerIndex);
					touchY = event.getY(pointerIndex);
					touchState = 0;
					// The x boundary tileSize+panelWidth+spacing splits the screen into the pad
					// column on the left and the rest.
					if (touchX < GameLogic.tileSize + GameLogic.panelWidth + GameLogic.spacing) {
						primaryPointerId = pointerId;
					} else {
						secondaryPointerId = pointerId;
					}

					// Check if touch pressed on overlay button
					if (dragStarted == 0 && Widget.handleTouchDown(touchX, touchY)) {
						controlMode = 2;
					}
					if (controlMode == -1) { // If no region has been touched
						// Check if touch pressed on special gems
						if (dragStarted == 0) {
							// Special gems sit in a bottom-right square of side
							// tileSize*2+panelHeight and a narrower strip above it. E.g. screen
							// 1000x800, tileSize 50, panelHeight 100: the square is y>600, x>800;
							// the strip is 490<y<600, x>840.
							if (touchY > GlRenderer.screenHeight - (GameLogic.tileSize * 2f + GameLogic.panelHeight)
									&& touchX > GlRenderer.screenWidth
											- (GameLogic.tileSize * 2f + GameLogic.panelHeight)) {

								touchState = 1;
								controlMode = 0;
							}
							if (touchY > GlRenderer.screenHeight
									- (GameLogic.tileSize * 3f + GameLogic.panelHeight + GameLogic.panelHeight * 0.6f)
									&& touchY < GlRenderer.screenHeight
											- (GameLogic.tileSize * 2f + GameLogic.panelHeight)
									&& touchX > GlRenderer.screenWidth
											- (GameLogic.tileSize * 2f + GameLogic.panelHeight * 0.6f)) {
								touchState = 1;
								controlMode = 0;
							}
						}
						// Check if touch pressed on DPAD gem
						if (touchState == 0
								&& (touchY > GlRenderer.screenHeight
										- (GameLogic.tileSize + GameLogic.panelWidth + GameLogic.spacing))
								&& (touchX < GameLogic.tileSize + GameLogic.panelWidth + GameLogic.spacing)) {
							// The pad is the bottom-left square of side
							// tileSize+panelWidth+spacing; hitting it sets controlMode 1 so the
							// target gets clamped below.
							touchState = 1;
							controlMode = 1;
							// Positions outside the pad centre area are left unclamped
							if (touchX < (GameLogic.tileSize + GameLogic.panelWidth * 0.5f - GameLogic.baseY)) {
							} else if (touchX > (GameLogic.tileSize + GameLogic.panelWidth * 0.5f + GameLogic.baseY)) {
							}
							if (touchY < (GlRenderer.screenHeight
									- (GameLogic.tileSize + GameLogic.panelWidth * 0.5f + GameLogic.baseY))) {
							} else if (touchY > (GlRenderer.screenHeight
									- (GameLogic.tileSize + GameLogic.panelWidth * 0.5f - GameLogic.baseY))) {
							}
						}
					}

					// The target starts as the raw touch point for every DOWN or MOVE; only the
					// pad case narrows it.
					targetX = touchX;
					targetY = touchY;
					if (touchState == 1) { // If touch is pressed
						// Check if DPAD gem got touched
						if (controlMode == 1) {
							targetX = touchX;
							targetY = touchY;
							// Clamps to x in [tileSize, tileSize+panelWidth] and y in
							// [screenHeight-tileSize-panelWidth, screenHeight-tileSize]; with
							// tileSize 50, panelWidth 200, screenHeight 800 that is x 50..250, y
							// 550..750.
							if (targetX < GameLogic.tileSize) {
								targetX = GameLogic.tileSize;
							}
							if (targetX > GameLogic.tileSize + GameLogic.panelWidth) {
								targetX = GameLogic.tileSize + GameLogic.panelWidth;
							}
							if (targetY > GlRenderer.screenHeight - GameLogic.tileSize) {
								targetY = GlRenderer.screenHeight - GameLogic.tileSize;
							}
							if (targetY < GlRenderer.screenHeight - (GameLogic.tileSize + GameLogic.panelWidth)) {
								targetY = GlRenderer.screenHeight - (GameLogic.tileSize + GameLogic.panelWidth);
							}
						}
					} else {
						// Free-area touches build a drag: the first records a start point, later
						// ones add to the totals.
						if (controlMode == -1) {
							if (dragStarted == 1) {
								currentX = touchX;
								currentY = touchY;
								deltaX = currentX - lastX;
								deltaY = currentY - lastY;
								totalDeltaX += deltaX;
								totalDeltaY += deltaY;
								lastX = touchX;
								lastY = touchY;
								// A swipe fires once the total along one axis exceeds 0.85 of a
								// cell; vertical is tested first, negative before positive, giving
								// 0 up, 1 down, 2 left, 3 right in screen terms. With cellSize
								// 100, a total Y of -90 passes -85 and calls swipe(0). Totals are
								// not reset here, so every later move past the threshold calls
								// swipe again.
								if (totalDeltaY < -(GameLogic.Tile.cellSize * 0.85f)) {
									GameLogic.Ball.swipe(0);
								} else if (totalDeltaY > (GameLogic.Tile.cellSize * 0.85f)) {
									GameLogic.Ball.swipe(1);
								} else if (totalDeltaX < -(GameLogic.Tile.cellSize * 0.85f)) {
									GameLogic.Ball.swipe(2);
								} else if (totalDeltaX > (GameLogic.Tile.cellSize * 0.85f)) {
									GameLogic.Ball.swipe(3);
								}
								// Check if Drag got enabled and mode is dragged
								if (Widget.enabled == 1 && Widget.mode == 1) {
									Widget.onDrag(touchX, touchY, deltaY);
								}
							} else {
								// Zeroing the totals measures the threshold from this start point.
								lastX = touchX;
								lastY = touchY;
								totalDeltaX = 0;
								totalDeltaY = 0;
								dragStarted = 1;
							}
						}
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					// Finger got released: only the pointer that lifted is taken off, while every
					// pointer goes with a cancel.
					if (pointerIndex != event.getActionIndex() && (event.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_CANCEL) {
						break;
					}
					// Any release ends the drag, even while another finger stays down.
					dragStarted = 0;
					if (pointerId == primaryPointerId) {
						primaryPointerId = -1;
					} else if (pointerId == secondaryPointerId) {
						secondaryPointerId = -1;
					}
					// Balances the press increment; below, the count is forced back to 0 so extra
					// releases cannot leave it negative.
					GameLogic.frameCount--;

					// No pointers left down:
					if (GameLogic.frameCount <= 0) {
						GameLogic.Ball.locked = false;
						Widget.runPendingAction();
						GameLogic.frameCount = 0;
					}
					break;
				default:
					break;
			}
		}

		return true;
	}

	/**
	 * Picks one ES2 RGB config, trying RGB565 with 24-bit depth and no alpha, then RGB565 with
	 * 16-bit depth.
	 */
	class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
		@Override
		public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int[] configAttribs16 = new int[]{
					EGL10.EGL_LEVEL, 0,
					EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
					EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
					EGL10.EGL_RED_SIZE, 5,
					EGL10.EGL_GREEN_SIZE, 6,
					EGL10.EGL_BLUE_SIZE, 5,
					EGL10.EGL_DEPTH_SIZE, 16,
					EGL10.EGL_NONE
			};
			int[] configAttribs24BD = new int[]{
					EGL10.EGL_LEVEL, 0,
					EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
					EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
					EGL10.EGL_RED_SIZE, 5,
					EGL10.EGL_GREEN_SIZE, 6,
					EGL10.EGL_BLUE_SIZE, 5,
					EGL10.EGL_ALPHA_SIZE, 0,
					EGL10.EGL_DEPTH_SIZE, 24,
					EGL10.EGL_NONE
			};
			int[] configAttribsAA16 = new int[]{
					EGL10.EGL_LEVEL, 0,
					EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
					EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
					EGL10.EGL_RED_SIZE, 8,
					EGL10.EGL_GREEN_SIZE, 8,
					EGL10.EGL_BLUE_SIZE, 8,
					EGL10.EGL_ALPHA_SIZE, 0,
					EGL10.EGL_DEPTH_SIZE, 24,
					EGL10.EGL_SAMPLE_BUFFERS, 1,
					EGL10.EGL_SAMPLES, 4,
					EGL10.EGL_NONE
			};

			EGLConfig[] configs = new EGLConfig[1];
			int[] numConfigs = new int[1];

			// Only one config is requested; numConfigs[0] holds how many matched, 0 meaning none.
			egl.eglChooseConfig(display, configAttribs24BD, configs, 1,
					numConfigs);
			if (numConfigs[0] == 0) {
				Log.e("EGLConfig chooseConfig", "Bad Config!");
				egl.eglChooseConfig(display, configAttribs16, configs, 1,
						numConfigs);
				if (numConfigs[0] == 0) {
					Log.e("EGLConfig chooseConfig", "Bad Fallback Config!");
					return null;
				}
				Log.d("EGLConfig chooseConfig", "Using Fallback Config.");
				return configs[0];
			}
			return configs[0];
		}
	}

	/**
	 * The first connected device with gamepad buttons or a joystick, or null. The constructor and
	 * the device callbacks keep the gamepad field to it.
	 */
	public InputDevice findGamepad() {
		int[] ids = inputManager.getInputDeviceIds();

		for (int id : ids) {
			InputDevice dev = inputManager.getInputDevice(id);
			// Equality with the masked value requires every bit of the SOURCE_GAMEPAD or
			// SOURCE_JOYSTICK constant, not just one shared bit.
			int sources = dev.getSources();
			// Verify that the device has gamepad buttons, control sticks, or
			// both.
			if (((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)
					|| ((sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
				// This device is a game controller.
				return dev;
			}
		}
		return null;
	}

	/**
	 * Returns the current value when historyPos is negative, else that historical sample, or 0
	 * when the device has no range for this axis and source or the value lies within the range's
	 * flat zone. E.g. flat 0.1: 0.05 gives 0, -0.3 gives -0.3.
	 */
	public static float getFilteredAxis(MotionEvent event, InputDevice device, int axis, int historyPos) {
		InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource());
		float value = 0;
		if (range != null) {
			final float flat = range.getFlat();
			value = historyPos < 0 ? event.getAxisValue(axis) : event.getHistoricalAxisValue(axis, historyPos);
			if (Math.abs(value) > flat) {
				return value;
			}
		}
		return 0;
	}

	/**
	 * Maps one sample of the left stick onto the pad, using the hat axis for each axis that reads
	 * 0; each axis in -1..1 moves the target up to half a panelWidth from the pad centre.
	 */
	public final void processMotion(MotionEvent event, int historyPos) {
		float xaxis;
		float yaxis;
		if (gamepad == null) {
			gamepad = event.getDevice();
		}
		xaxis = getFilteredAxis(event, gamepad, MotionEvent.AXIS_X, historyPos);
		yaxis = getFilteredAxis(event, gamepad, MotionEvent.AXIS_Y, historyPos);
		if (xaxis == 0) {
			xaxis = getFilteredAxis(event, gamepad, MotionEvent.AXIS_HAT_X, historyPos);
		}

		float rightStickX = getFilteredAxis(event, gamepad, MotionEvent.AXIS_Z, historyPos);
		float rightStickY = getFilteredAxis(event, gamepad, MotionEvent.AXIS_RZ, historyPos);
		if (yaxis == 0) {
			yaxis = getFilteredAxis(event, gamepad, MotionEvent.AXIS_HAT_Y, historyPos);
		}

		if (rightStickX != 0 || rightStickY != 0) {
			float dir = GameLogic.fadeRate;
		}

		if (xaxis != 0 || yaxis != 0) {
			// E.g. tileSize 50, panelWidth 200, screenHeight 800, x 1, y -1: targetX = 100+150 =
			// 250 and targetY = 800-(150+100) = 550, the pad's top-right corner.
			targetX = xaxis * 0.5f * GameLogic.panelWidth +
					(GameLogic.panelWidth * 0.5f + GameLogic.tileSize);
			targetY = GlRenderer.screenHeight - (GameLogic.tileSize + GameLogic.panelWidth * 0.5f - yaxis
					* 0.5f * GameLogic.panelWidth);

			// Only the right and top edges of the pad are clamped here.
			if (targetX > GameLogic.tileSize + GameLogic.panelWidth) {
				targetX = GameLogic.tileSize + GameLogic.panelWidth;
			}
			if (targetY < GlRenderer.screenHeight - (GameLogic.tileSize + GameLogic.panelWidth)) {
				targetY = GlRenderer.screenHeight - (GameLogic.tileSize + GameLogic.panelWidth);
			}
			// Positions outside the pad centre area are left unclamped
			if (targetX < (GameLogic.tileSize + GameLogic.panelWidth * 0.5f - GameLogic.baseY)) {
			}
			if (targetY < (GlRenderer.screenHeight
					- (GameLogic.tileSize + GameLogic.panelWidth * 0.5f + GameLogic.baseY))) {
			}
		}
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (GameLogic.level == 0) {
			return true;
		}
		int srcKeyboard = InputDevice.SOURCE_KEYBOARD;
		int srcGamepad = InputDevice.SOURCE_GAMEPAD;
		int srcJoystick = InputDevice.SOURCE_JOYSTICK;
		inputManager.onMotionEvent(event);

		int source = event.getSource();
		int action = event.getAction();

		// Only MOVE or DOWN events from keyboard, gamepad or joystick sources move the pad; others
		// go to the superclass.
		if ((((source & srcKeyboard) == srcKeyboard)
				|| ((source & srcGamepad) == srcGamepad)
				|| ((source & srcJoystick) == srcJoystick))
				&& ((action == MotionEvent.ACTION_MOVE) || (action == MotionEvent.ACTION_DOWN))) {
			if (-1 == event.getDeviceId()) {
				return super.onGenericMotionEvent(event);
			}

			int historySize = event.getHistorySize();

			// Batched historical samples are processed oldest first, then the current one with -1,
			// so the target ends at the latest position.
			for (int i = 0; i < historySize; i++) {
				processMotion(event, i);
			}
			processMotion(event, -1);
			return true;
		}

		return super.onGenericMotionEvent(event);
	}

	@Override
	public void onInputDeviceAdded(int deviceId) {
		// Every device change rescans, so gamepad follows the first matching controller or becomes
		// null.
		gamepad = findGamepad();
	}

	@Override
	public void onInputDeviceChanged(int deviceId) {
		gamepad = findGamepad();
	}

	@Override
	public void onInputDeviceRemoved(int deviceId) {
		gamepad = findGamepad();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (GameLogic.level == 0) {
			return true;
		}
		// Keys from devices other than id -1 are handled here: direction keys set their bit and
		// return true, the listed buttons return true, the rest false. Keys from id -1 invalidate
		// the view and go to the superclass.
		if (-1 != event.getDeviceId()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_W:
			case KeyEvent.KEYCODE_Q:
			case KeyEvent.KEYCODE_E:
				dpadState = dpadState | 4;
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_A:
				dpadState = dpadState | 1;
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_S:
				dpadState = dpadState | 8;
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_D:
				dpadState = dpadState | 2;
				return true;
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_CTRL_LEFT:
				return true;
			// A, X and Y consume only the first press; repeats fall through to false.
			case KeyEvent.KEYCODE_BUTTON_A:
			case KeyEvent.KEYCODE_BUTTON_X:
			case KeyEvent.KEYCODE_BUTTON_Y:
				if (event.getRepeatCount() == 0) {
					return true;
				}
				break;
			case KeyEvent.KEYCODE_BUTTON_B:
				event.getRepeatCount();
				break;
			case KeyEvent.KEYCODE_BUTTON_L1:
			case KeyEvent.KEYCODE_BUTTON_R1:
			case KeyEvent.KEYCODE_BUTTON_START:
			case KeyEvent.KEYCODE_BUTTON_SELECT:
				event.getRepeatCount();
				return true;
			default:
				break;
			}
			return false;
		}
		// Update the screen to reflect the change:
		invalidate();
		// Pass any events not handled by you to the system:
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (GameLogic.level == 0) {
			return true;
		}
		if (-1 != event.getDeviceId()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_W:
			case KeyEvent.KEYCODE_Q:
			case KeyEvent.KEYCODE_E:
				// Each release clears only its own bit: holding left and up gives 5, and releasing
				// up leaves 1.
				dpadState = dpadState & ~4;
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_S:
				dpadState = dpadState & ~8;
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_A:
				dpadState = dpadState & ~1;
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_D:
				dpadState = dpadState & ~2;
				return true;
			case KeyEvent.KEYCODE_BUTTON_Y:
				return true;
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_BUTTON_A:
			case KeyEvent.KEYCODE_BUTTON_X:
			case KeyEvent.KEYCODE_BUTTON_R1:
			case KeyEvent.KEYCODE_BUTTON_START:
			case KeyEvent.KEYCODE_BUTTON_SELECT:
				return true;
			default:
				// Any other gamepad button is consumed as well.
				if (KeyEvent.isGamepadButton(keyCode)) {
					return true;
				}
				break;
			}
			return false;
		}
		// Pass any events not handled by you to the system:
		return super.onKeyUp(keyCode, event);
	}
}
