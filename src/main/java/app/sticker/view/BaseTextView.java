/*
 * Every added shader stays in shaderEffects. onDraw runs TextView's normal drawing once per shader
 * with the paint's shader swapped, so the passes stack in insertion order and the last shader
 * stays on the paint afterwards.
 */
package app.sticker.view;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * TextView whose text is painted once with each shader of shaderEffects, or plainly when the list
 * is empty.
 */
public class BaseTextView extends TextView {

    public final List<BitmapShader> shaderEffects = new ArrayList<>();

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShader(BitmapShader shader) {
        // Shaders accumulate, so adding the same one twice draws the text twice with it.
        shaderEffects.add(shader);
        applyShaderEffects();
    }

    public void applyShaderEffects() {
        // Only the empty case clears the paint, because onDraw sets the shader before each pass.
        // Without this, once the list is cleared, the shader left by the last pass would keep
        // painting plain text.
        if (shaderEffects.isEmpty()) {
            getPaint().setShader(null);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (shaderEffects.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        for (BitmapShader shader : shaderEffects) {
            getPaint().setShader(shader);
            super.onDraw(canvas);
        }
    }
}
