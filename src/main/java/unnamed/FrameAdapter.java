/*
 * The ImageAdapter for photo frames: it adds one leading slot and supplies the thumbnail and the
 * on-disk name for each kind of position. Built-in frames come from assets; online ones come from
 * the frames folder under AnimationFrameManager.EXTERNAL_PATH.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xvckonb.xs98fdh.R;

import java.io.File;
import java.util.List;

/**
 * Position 0 clears the frame, then come the asset frames and the online frames, as
 * FrameItemClickListener maps them.
 */
public final class FrameAdapter extends ImageAdapter {
    private static final String LOCAL_PATH = AnimationFrameManager.EXTERNAL_PATH + "/frames/";

    public FrameAdapter(Context context, int itemLayout, List internalNames,
            List onlineNames, int imageViewId) {
        super(context, itemLayout, internalNames, onlineNames, imageViewId);
    }

    @Override
    protected int getLeadingCount() {
        // With one leading item, built-in frame i sits at position i+1 and getStartIndex is
        // internalNames.size()+1.
        return 1;
    }

    @Override
    protected Bitmap loadThumbnail(int position) {
        if (position == 0) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.delet_normal);
        }
        if (position < getStartIndex()) {
            // Example: with three built-in frames, position 2 decodes the asset named by
            // internalNames.get(1).
            return decodeAsset(PhotoFrameRenderer.CONTENTS_PATH + internalNames.get(position - 1));
        }
        // Online positions map back through getOnlineIndex; with three built-in frames, position 4
        // is online index 0.
        String name = (String) onlineNames.get(getOnlineIndex(position));
        Bitmap thumbnail = BitmapFactory.decodeFile(LOCAL_PATH + "thumbnails/" + name);
        // Frames listed from frames/contents may have no thumbnail: the frame itself is shown.
        return thumbnail != null ? thumbnail : BitmapFactory.decodeFile(LOCAL_PATH + "contents/" + name);
    }

    /**
     * The frame's name once frames/contents holds it, where FrameBitmapLoader reads it.
     */
    @Override
    protected String getLocalName(int onlineIndex) {
        String name = (String) onlineNames.get(onlineIndex);
        // Returning null here makes the badge show and makes hasDownloaded report false.
        return new File(LOCAL_PATH + "contents/" + name).exists() ? name : null;
    }
}
