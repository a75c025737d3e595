/*
 * Both arguments are resource ids, not resolved colors or pixel sizes.
 */
package unnamed;

/**
 * Takes the pen settings picked in the pen panel, as resource ids.
 */
public interface VideoRecorder {
    void setPenColor(int colorRes);

    void setPenSize(int dimenRes);
}
