/*
 * Mutable value holder. TouchTracker makes a fresh one on each move instead of changing an old
 * one, so a reader never sees half an update.
 */
package unnamed;

/**
 * A point of a drag in GL coordinates (-1..1 on each axis), with the drag's direction from the
 * down point in degrees, counter-clockwise from the positive x axis.
 */
public class TouchPoint {
    public float x;
    public float y;
    public float angle;

    public TouchPoint(float x, float y, float angle) {
        this.x = x;
        this.y = y;
        this.angle = angle;
    }
}
