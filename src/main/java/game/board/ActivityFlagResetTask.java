/*
 * Runnable that calls OpenGLES20Activity.setActivityFlag(false) each time it runs.
 */
package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

public final class ActivityFlagResetTask implements Runnable
{
    @Override
    public void run() { OpenGLES20Activity.setActivityFlag(false); }
}
