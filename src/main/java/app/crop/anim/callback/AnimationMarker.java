/*
 * Empty interface with no methods, implemented by FractionAnimator.
 */
package app.crop.anim.callback;

public interface AnimationMarker {
}
