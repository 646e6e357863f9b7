/*
 * Calls the surface view's input-device callbacks by hand, with a fake keyboard and gamepad
 * registered on the shadow input manager. It checks that only the pad becomes the tracked gamepad,
 * and that a joystick move places the target point. It then checks that removing the pad clears it
 * and that destroying the activity unregisters one device listener.
 */
package game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.input.InputManager;
import android.hardware.input.InputManagerGlobal;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.teltedex.gemsclassic.MyGLSurfaceView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GamepadTest {

    @Test
    public void gamepadIsTrackedAsItComesAndGoesAndItsStickMovesTheTarget() {
        GameDriver game = new GameDriver();
        game.run(Duration.ofSeconds(6));
        MyGLSurfaceView view = MyGLSurfaceView.instance;
        InputManager input = (InputManager) view.getContext().getSystemService(Context.INPUT_SERVICE);
        InputDevice keyboard = new InputDevice.Builder().setId(4).setSources(InputDevice.SOURCE_KEYBOARD).build();
        InputDevice pad = new InputDevice.Builder().setId(5).setSources(InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK)
                .addMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.1f, 0, 0)
                .addMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.1f, 0, 0).build();

        // The pad is added before the keyboard; the assertSame below requires that a later
        // non-gamepad device leaves the tracked pad in place.
        shadowOf(input).addInputDevice(pad);
        view.onInputDeviceAdded(5);
        shadowOf(input).addInputDevice(keyboard);
        view.onInputDeviceAdded(4);
        assertSame(pad, view.gamepad);

        // Stick half right, centred vertically: the target sits right of the pad's centre.
        MotionEvent.PointerProperties[] pointer = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_X, 0.5f);
        // Device id 5 and the joystick source tie the event to the pad; only AXIS_X is set, so
        // AXIS_Y reads 0.
        MotionEvent stick = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, pointer, coords, 0, 0, 1, 1, 5, 0, InputDevice.SOURCE_JOYSTICK, 0);
        view.onGenericMotionEvent(stick);
        // At stick x 0.5 the expected targetX is centre + 0.25 × panelWidth, so full deflection
        // reaches half a panel width from the pad's centre; targetY is compared flipped, as
        // screenHeight minus centre.
        float centre = GameLogic.tileSize + GameLogic.panelWidth * 0.5f;
        assertEquals(centre + 0.25f * GameLogic.panelWidth, MyGLSurfaceView.targetX, 0.01f);
        assertEquals(GlRenderer.screenHeight - centre, MyGLSurfaceView.targetY, 0.01f);

        shadowOf(input).removeInputDevice(5);
        view.onInputDeviceRemoved(5);
        assertNull(view.gamepad);

        // The destroyed activity takes the view's device listener off the system service.
        List<?> listeners = ReflectionHelpers.getField(InputManagerGlobal.getInstance(), "mInputDeviceListeners");
        // Reading the private list's size before the pause, stop and destroy chain lets the check
        // expect exactly one listener fewer afterwards.
        int registered = listeners.size();
        game.controller.pause().stop().destroy();
        assertEquals(registered - 1, listeners.size());
    }
}
