/*
 * Plain KeyboardView subclass that adds no behavior; its constructor passes context and attributes
 * straight through.
 */
package ixvolix.maker.sticker.smclasses;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class MyKeyboardView extends KeyboardView {

    public MyKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
