/*
 * Loads the bitmap that PhotoFrameRenderer shows as a frame, writing the renderer's frameBitmap
 * and currentFrameName directly, so the renderer uploads it to its texture on the next draw. A
 * frame comes from the app assets under CONTENTS_PATH or from a downloaded file, and a null name
 * gives a blank bitmap of the renderer's width and height with an empty current name.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

final class FrameBitmapLoader implements FrameLoader {
    private PhotoFrameRenderer renderer;

    FrameBitmapLoader(PhotoFrameRenderer photoFrameRenderer) {
        this.renderer = photoFrameRenderer;
    }

    @Override // unnamed.FrameLoader
    public final void setFrame(String frameName, boolean fromAssets) {
        if (frameName == null) {
            this.renderer.frameBitmap = Bitmap.createBitmap(this.renderer.width, this.renderer.height, Bitmap.Config.ARGB_8888);
            this.renderer.currentFrameName = "";
        } else if (!frameName.equals(this.renderer.currentFrameName)) {
            // Asking again for the current name does nothing, and the name is stored before
            // loading, so a repeat call is skipped whatever this load's outcome.
            this.renderer.currentFrameName = frameName;
            if (fromAssets) {
                InputStream inputStream = null;
                try {
                    try {
                        inputStream = this.renderer.mContext.getAssets().open(PhotoFrameRenderer.CONTENTS_PATH + frameName);
                        this.renderer.frameBitmap = BitmapFactory.decodeStream(inputStream);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException e) {
                        // Only a failure to close turns into an unchecked exception; a decode
                        // error is just printed and the previous bitmap stays.
                        throw new RuntimeException("Error loading Bitmap.");
                    }
                }
            } else {
                String path = "/data/data/com.torvedor.realvideo/frames/contents/" + frameName;
                if (new File(path).exists()) {
                    this.renderer.frameBitmap = BitmapFactory.decodeFile(path);
                } else {
                    Log.w(PhotoFrameRenderer.TAG, "frame: " + path + " don't exist!");
                }
            }
        }
    }
}
