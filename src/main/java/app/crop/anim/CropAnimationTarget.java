/*
 * Drives a CropImageView's rotate-and-zoom animation as the AnimationCallback of an animator. Each
 * progress fraction linearly interpolates angle and scale from their start values, rebuilds the
 * view matrix and redraws. The view's animating flag is raised at start and cleared only after the
 * final state is applied at the end.
 */
package app.crop.anim;

import app.crop.anim.callback.AnimationCallback;

import ixvolix.maker.sticker.separate_task.simplecropview.CropImageView;

public class CropAnimationTarget implements AnimationCallback {

    public final float endScale;
    public final float startAngle;
    public final float angleDelta;
    public final float startScale;
    public final float scaleDelta;
    public final float endAngle;
    public final CropImageView cropImageView;

    public CropAnimationTarget(CropImageView cropImageView, float startAngle, float angleDelta, float startScale, float scaleDelta, float endAngle, float endScale) {
        this.cropImageView = cropImageView;
        this.startAngle = startAngle;
        this.angleDelta = angleDelta;
        this.startScale = startScale;
        this.scaleDelta = scaleDelta;
        this.endAngle = endAngle;
        this.endScale = endScale;
    }

    @Override
    public void onStart() {
        this.cropImageView.animating = true;
    }

    @Override
    public void onUpdate(float fraction) {
        // Example: startAngle 0, angleDelta 90 and fraction 0.5 give angle 45.
        this.cropImageView.angle = this.startAngle + (this.angleDelta * fraction);
        this.cropImageView.scale = this.startScale + (this.scaleDelta * fraction);
        this.cropImageView.updateMatrix();
        this.cropImageView.invalidate();
    }

    @Override
    public void onEnd() {
        // The float remainder keeps the sign, so 450 becomes 90 but -90 stays -90.
        this.cropImageView.angle = this.endAngle % 360.0f;
        this.cropImageView.scale = this.endScale;
        this.cropImageView.initialFrame = null;
        this.cropImageView.setupLayout(this.cropImageView.viewWidth, this.cropImageView.viewHeight);
        this.cropImageView.animating = false;
    }
}
