/*
 * Builds a movable text sticker as a RelativeLayout. It fills itself from a layout resource,
 * starts at 400 by 400 px and sets up the auto-resizing text view inside. It wires the drag,
 * scale, rotate, edit and close listeners to the text and the four buttons. Those listeners hold
 * this view and move, resize and rotate it by changing its own layout params and rotation. The
 * setters pass text, color, typeface, shader and gravity to the text view, and some of them refit
 * the text.
 */
package app.sticker.view;

import android.content.Context;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;

import ixvolix.maker.sticker.R;
import ixvolix.maker.sticker.separate_task.text_sticker.views.AutoResizeTextView;

import app.sticker.touch.CloseClickListener;
import app.sticker.touch.DragTouchListener;
import app.sticker.touch.RotateTouchListener;
import app.sticker.touch.ScaleTouchListener;
import app.sticker.touch.ToggleTouchListener;

public class TextStickerView extends RelativeLayout {

    public Button btnClose, btnRotate, btnEdit, btnScale;
    public RelativeLayout boxLayout, container;
    public AutoResizeTextView autoResizeView;

    /**
     * rlMain is the sticker itself, so every getRlMain call in the listeners acts on this view.
     */
    public RelativeLayout rlMain = this;
    public LayoutInflater inflater;
    public OperationListener operationListener;

    public TextStickerView(Context context) {
        super(context);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout's children are added under this view, which lets the findViewById calls below
        // locate them.
        this.inflater.inflate(R.layout.layout_text_sticker, this, true);

        // Starting size in pixels; ScaleTouchListener later replaces it and keeps each side above
        // 150.
        this.rlMain.setLayoutParams(new RelativeLayout.LayoutParams(400, 400));

        autoResizeView = findViewById(R.id.autoResizeTextView);
        autoResizeView.setTextColor(Color.BLACK);
        autoResizeView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The effect list is cleared before applyShaderEffects, so the text starts with no shader
        // effects.
        autoResizeView.shaderEffects.clear();
        autoResizeView.applyShaderEffects();
        autoResizeView.setTextSize(400.0F);


        this.btnClose = findViewById(R.id.bClose);

        this.btnRotate = findViewById(R.id.bRotate);

        this.btnScale = findViewById(R.id.bScale);

        this.btnEdit = findViewById(R.id.bEdit);

        this.boxLayout = findViewById(R.id.rlBoxTextView);

        // Dragging is bound to the text view, so touches on the buttons do not move the sticker.
        autoResizeView.setOnTouchListener(new DragTouchListener(this));
        (this.btnScale).setOnTouchListener(new ScaleTouchListener(this));
        (this.btnRotate).setOnTouchListener(new RotateTouchListener(this));
        (this.btnEdit).setOnTouchListener(new ToggleTouchListener(this));
        (this.btnClose).setOnClickListener(new CloseClickListener(this));

    }

    /**
     * CloseClickListener and DragTouchListener cast the listener to StickerController, so it must
     * be that type.
     */
    public interface OperationListener {
        void onStateChanged(boolean removed);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setTypeface(Typeface typeface) {
        autoResizeView.setTypeface(typeface);
        autoResizeView.autoFitText();
        // Fires the sticker's long click after the typeface changes, as the rotate and scale
        // listeners do on pointer-up.
        rlMain.performLongClick();

    }

    public void setText(String text) {
        this.autoResizeView.setText(text);
    }

    public void setTextFreeze(boolean textFreeze) {
    }

    public boolean getTextFreeze() {
        return false;
    }

    public void setTextShader(BitmapShader shader) {
        // Redraws both views and refits the text so the new shader shows at once.
        autoResizeView.setShader(shader);
        this.rlMain.invalidate();
        this.autoResizeView.invalidate();
        autoResizeView.autoFitText();
        invalidate();
    }

    public AutoResizeTextView getAutoResizeView() {
        return autoResizeView;
    }

    public void setTextColor(int textColor) {
        autoResizeView.setTextColor(textColor);
    }

    public int getTextColor() {
        return autoResizeView.getCurrentTextColor();
    }

    public RelativeLayout getRlMain() {
        return rlMain;
    }

    public void setTextGravity(int gravity) {
        // Vertical centering is always added, so passing Gravity.LEFT gives text that is
        // left-aligned and vertically centered.
        autoResizeView.setGravity(gravity | Gravity.CENTER_VERTICAL);
        this.rlMain.performLongClick();
    }

}
