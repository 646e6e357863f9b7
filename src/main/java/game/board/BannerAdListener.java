/*
 * Ad listener that only logs, a failure code through a(int) and a load through e(); its other
 * callbacks and the constructor's activity go unused.
 */
package game.board;

import android.util.Log;

import b.c.b.a.a.c_2;

import com.teltedex.gemsclassic.OpenGLES20Activity;

public class BannerAdListener extends c_2
{
    public BannerAdListener(OpenGLES20Activity activity) {}

    @Override
    public void a() {}
    @Override
    public void a(int err) { Log.e("onAdFailedToLoad", "err:" + err); }
    @Override
    public void d() {}
    @Override
    public void e()
    {
        Log.e("onAdLoaded", "banner");
    }
    @Override
    public void f() {}
}
