// Stands in for Play Core's connection to the Play Store's review service, the type of d.d.a.b.a.e.j.b: runs the request.
package d.d.a.b.a.c;

import d.d.a.b.a.e.h;
import d.d.a.b.a.g.n;

public class p {
    public void b(h request, n<?> source) {
        request.run();
    }
}
