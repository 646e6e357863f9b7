/* Stand-in for an outside SDK (the billing library, under its obfuscated names): not the real library. */
package b.a.a.a;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** Queries the owned purchases of a type: this stand-in owns none. */
public class q implements Callable<j.a_2> {
    public q(d client, String skuType) {}

    @Override
    public j.a_2 call() { return new j.a_2(new g(0), new ArrayList<j>()); }
}
