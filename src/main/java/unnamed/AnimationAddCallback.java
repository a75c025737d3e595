/*
 * Receives an animation together with the x and y where it is added.
 */
package unnamed;

public interface AnimationAddCallback {
    void onAnimationAdd(AnimationData animationData, int x, int y);
}
