/*
 * Sends key presses and releases straight to the surface view and checks the direction bits it
 * keeps in dpadState. A key pressed before the game has run is ignored. Letter and arrow keys set
 * bits, and each release clears only its own bit.
 */
package game.board;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import com.teltedex.gemsclassic.MyGLSurfaceView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeysTest {

    /**
     * Builds an event with device id 1 and no repeat or meta state, and routes it to onKeyDown or
     * onKeyUp by its action.
     */
    private static void key(int action, int keyCode) {
        KeyEvent event = new KeyEvent(0, 0, action, keyCode, 0, 0, 1, 0);
        if (action == KeyEvent.ACTION_DOWN) MyGLSurfaceView.instance.onKeyDown(keyCode, event);
        else MyGLSurfaceView.instance.onKeyUp(keyCode, event);
    }

    @Test
    public void keyPressesAndReleasesSetAndClearTheDpadBits() {
        GameDriver game = new GameDriver();
        MyGLSurfaceView view = MyGLSurfaceView.instance;
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W);
        // A W press made before any frames have run leaves no bit set.
        assertEquals(0, view.dpadState);

        game.run(Duration.ofSeconds(6));
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S);
        assertEquals(1 | 2 | 4 | 8, view.dpadState);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_W);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A);
        // Releasing W and A leaves 2 | 8, so the right arrow and S hold bits 2 and 8 between them.
        assertEquals(2 | 8, view.dpadState);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_S);
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_Q);
        // Q alone sets bit 4, one of the two bits that W and A cleared.
        assertEquals(4, view.dpadState);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_Q);
        assertEquals(0, view.dpadState);
    }
}
