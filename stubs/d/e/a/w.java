// Stands in for Picasso's RequestCreator under its minified name d.e.a.w; hands on to the real Picasso.
package d.e.a;

import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.RequestCreator;

public class w {
    final s picasso;
    final Uri uri;
    final int resourceId;
    // the request's target size
    public final v c = new v();
    // placeholder drawable res id
    public int d_4;
    // memory policy bits: 1 no cache, 2 no store
    public int e;

    public w(s picasso, Uri uri, int resourceId) {
        this.picasso = picasso;
        this.uri = uri;
        this.resourceId = resourceId;
    }

    public void a(ImageView target, final e callback) {
        RequestCreator request = picasso.load(uri, resourceId);
        if (d_4 != 0) {
            request.placeholder(d_4);
        }
        if ((e & 1) != 0) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE);
        }
        if ((e & 2) != 0) {
            request.memoryPolicy(MemoryPolicy.NO_STORE);
        }
        if (c.targetWidth != 0 || c.targetHeight != 0) {
            request.resize(c.targetWidth, c.targetHeight);
        }
        request.into(target, callback == null ? null : new Callback() {
            @Override
            public void onSuccess() {
                callback.a();
            }

            @Override
            public void onError(Exception ex) {
            }
        });
    }
}
