/*
 * A single-method contract for whatever draws the frame overlay.
 */
package unnamed;

/**
 * Sets the photo frame drawn over the preview; a null name clears it.
 */
public interface FrameLoader {
    void setFrame(String frameName, boolean fromAssets);
}
