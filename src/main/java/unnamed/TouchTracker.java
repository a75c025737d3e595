/*
 * onDown stores the down point in GL coordinates and arms dragging. Each onMove then publishes a
 * new TouchPoint through a volatile field, whose angle is measured from that down point. onUp only
 * disarms, and init or reset clear the state.
 */
package unnamed;

/**
 * Follows a drag on the preview. Touches arrive on the UI thread in screen pixels; the GL thread
 * reads the current point in GL coordinates. The point of the last move stays current after the
 * finger is lifted, until reset.
 */
public class TouchTracker {
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * Volatile, and always replaced whole, so the GL thread sees either the previous point or the
     * new one.
     */
    private volatile TouchPoint current;

    public void init() {
        downX = 0.0f;
        downY = 0.0f;
        reset();
    }

    /**
     * Forgets the current point, so getCurrentPoint returns null until the next move.
     */
    public void reset() {
        dragging = false;
        current = null;
    }

    public void onDown(float x, float y) {
        float[] point = DisplayUtil.mapScreenToGl(new float[] {x, y});
        downX = point[0];
        downY = point[1];
        dragging = true;
    }

    public void onMove(float x, float y) {
        // A move without a preceding down, or after onUp, is ignored.
        if (!dragging) {
            return;
        }
        float[] point = DisplayUtil.mapScreenToGl(new float[] {x, y});
        // atan2 gives -180..180 degrees. From a down at (0, 0), a move to (0.5, 0.5) gives 45 and
        // a move to (-1, 0) gives 180.
        float angle = (float) Math.toDegrees(Math.atan2(point[1] - downY, point[0] - downX));
        current = new TouchPoint(point[0], point[1], angle);
    }

    public void onUp() {
        dragging = false;
    }

    /**
     * The last point of the drag, or null when nothing was dragged since the last reset.
     */
    public TouchPoint getCurrentPoint() {
        return current;
    }
}
