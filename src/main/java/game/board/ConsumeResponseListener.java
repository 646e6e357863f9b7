/*
 * Consume callback that only logs the result code; the activity passed in and the token go unused.
 */
package game.board;

import android.util.Log;

import com.teltedex.gemsclassic.OpenGLES20Activity;

import b.a.a.a.g;
import b.a.a.a.i;

public class ConsumeResponseListener implements i
{
    public ConsumeResponseListener(OpenGLES20Activity activity) {}
    @Override
    public void a(g result, String purchaseToken) { Log.e("onConsumeResponse","billingResult="+result.a); }
}
