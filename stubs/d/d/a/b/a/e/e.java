// Stands in for Play Core's review flow result receiver (minified d.d.a.b.a.e.e): completes the flow's task.
package d.d.a.b.a.e;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import d.d.a.b.a.g.n;

public class e extends ResultReceiver {
    private final n<Void> source;

    public e(Handler handler, n<Void> source) {
        super(handler);
        this.source = source;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        source.a.e(null);
    }
}
