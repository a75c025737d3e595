/*
 * Holds a frame's name, thumbnail and selection flag, unselected by default.
 */
package unnamed;

import android.graphics.Bitmap;

public final class FrameItem {
    public String name;
    public Bitmap thumbnail;
    public boolean selected = false;
}
