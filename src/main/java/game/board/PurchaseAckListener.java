/*
 * Callback whose result handler does nothing; the activity given to its constructor is ignored.
 */
package game.board;

import com.teltedex.gemsclassic.OpenGLES20Activity;

import b.a.a.a.b_2;
import b.a.a.a.g;

public class PurchaseAckListener implements b_2
{
    public PurchaseAckListener(OpenGLES20Activity activity) {}
    @Override
    public void a(g billingResult) {}
}
