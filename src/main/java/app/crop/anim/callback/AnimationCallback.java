/*
 * Receives an animation's start, per-frame progress fraction and end.
 */
package app.crop.anim.callback;

public interface AnimationCallback {

    void onStart();

    void onUpdate(float fraction);

    void onEnd();
}
