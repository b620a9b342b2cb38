// Stands in for Fresco's SimpleDraweeView: an ImageView that shows its controller's Uri through Picasso.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.b.a.e;
import com.facebook.drawee.d.b_2;
import com.squareup.picasso.Picasso;

public class SimpleDraweeView extends ImageView {
    // the controller builder supplier set up by the application
    public static e g;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(b_2 controller) {
        // the image set before stays until the Uri is loaded
        Picasso.get().load(controller.a).noPlaceholder().into(this);
    }
}
