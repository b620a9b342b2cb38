// Stands in for Play Core's review info request (minified d.d.a.b.a.e.h): completes with a ReviewInfo.
package d.d.a.b.a.e;

import com.google.android.play.core.review.ReviewInfo;

import d.d.a.b.a.g.n;

public class h implements Runnable {
    private final n<ReviewInfo> resultSource;

    public h(j service, n<ReviewInfo> source, n<ReviewInfo> resultSource) {
        this.resultSource = resultSource;
    }

    @Override
    public void run() {
        resultSource.a.e(new ReviewInfo(null, false));
    }
}
