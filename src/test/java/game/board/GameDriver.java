package game.board;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.teltedex.gemsclassic.MyGLSurfaceView;
import com.teltedex.gemsclassic.OpenGLES20Activity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * The host's part under Robolectric: starts the activity, gives the renderer a 720x1280 surface,
 * draws frames while the clock moves on, and feeds taps and swipes to the GL view.
 */
public final class GameDriver {
    public static final int FRAME_MS = 16;

    public final ActivityController<OpenGLES20Activity> controller;
    public final GlRenderer renderer;

    public GameDriver() {
        controller = Robolectric.buildActivity(OpenGLES20Activity.class).setup();
        renderer = MyGLSurfaceView.instance.renderer;
        // Every renderer call here passes null for the GL arguments.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 720, 1280);
    }

    /** Draws n frames, FRAME_MS apart, running what was posted to the UI thread in between. */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            // A frame that waits for a deadline sleeps until it: on this clock, time moves there.
            long wait = Math.max(FRAME_MS, GlRenderer.frameDeadline - SystemClock.elapsedRealtime());
            ShadowLooper.idleMainLooper(wait, TimeUnit.MILLISECONDS);
            renderer.onDrawFrame(null);
        }
    }

    /** Draws frames for the given time. */
    public void run(Duration time) {
        // Integer division: 3 seconds is 187 frames, and anything under 16 ms is none.
        frames((int) (time.toMillis() / FRAME_MS));
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Frames between down and up let the press be seen before the release.
        frames(2);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    public void swipe(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frames(1);
        // Six MOVE events, one frame each. The last lands exactly on (x2, y2).
        int steps = 6;
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frames(2);
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now, on the same uptime clock the view reads.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        MyGLSurfaceView.instance.onTouchEvent(event);
        // Recycled at once, so the view must not keep the event past onTouchEvent.
        event.recycle();
    }
}
