/*
 * Wraps a ValueAnimator running from 0 to 1 and forwards its lifecycle to a single
 * AnimationCallback: start goes to onStart, each frame's fraction goes to onUpdate, and both
 * cancel and end go to onEnd. The interpolator given at construction shapes the fraction, and
 * start(duration) sets the duration and runs the animation.
 */
package app.crop.anim.callback;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.animation.Interpolator;

@TargetApi(14)
public class FractionAnimator implements AnimationMarker, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
    public ValueAnimator animator;
    /**
     * No-op default, so events do nothing until a caller assigns its own callback, such as a
     * CropAnimationTarget.
     */
    public AnimationCallback animationCallback = new AnimationCallback() {
        @Override
        public void onStart() {
        }

        @Override
        public void onUpdate(float fraction) {
        }

        @Override
        public void onEnd() {
        }
    };

    public FractionAnimator(Interpolator interpolator) {
        this.animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
        this.animator.addListener(this);
        this.animator.addUpdateListener(this);
        this.animator.setInterpolator(interpolator);
    }

    // a negative duration falls back to 150 ms
    public void start(long duration) {
        if (duration >= 0) {
            this.animator.setDuration(duration);
        } else {
            this.animator.setDuration(150);
        }
        this.animator.start();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        this.animationCallback.onStart();
    }

    /**
     * Android also calls onAnimationEnd after a cancel, so a cancelled animation reaches the
     * callback's onEnd through both methods.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
        this.animationCallback.onEnd();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        this.animationCallback.onEnd();
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // getAnimatedFraction is the interpolated progress, in the same 0 to 1 range given to
        // ofFloat.
        this.animationCallback.onUpdate(valueAnimator.getAnimatedFraction());
    }
}
