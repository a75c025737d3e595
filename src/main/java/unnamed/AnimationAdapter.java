/*
 * Supplies thumbnails for an animation list whose first positions are bundled asset groups and
 * whose later positions are downloaded ones, with getStartIndex as the split. Built-in thumbnails
 * come from the asset tree. Online ones are decoded from files under
 * AnimationFrameManager.EXTERNAL_PATH, and getLocalName links an online thumbnail back to its
 * downloaded group directory.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Asset animation groups, then the online animations named by their thumbnail files.
 */
public final class AnimationAdapter extends ImageAdapter {
    /**
     * The directories are searched in this order, so a group present in both is read from normal.
     */
    private static final String[] ASSET_DIRS = {"animations/normal/", "animations/rotatable/"};
    private static final String[] LOCAL_DIRS = {
            AnimationFrameManager.EXTERNAL_PATH + "/animations/normal/",
            AnimationFrameManager.EXTERNAL_PATH + "/animations/rotatable/"};

    public AnimationAdapter(Context context, int itemLayout, List internalNames,
            List onlineNames, int imageViewId) {
        super(context, itemLayout, internalNames, onlineNames, imageViewId);
    }

    /**
     * A built-in group shows its first contents frame, an online one its thumbnail file.
     */
    @Override
    protected Bitmap loadThumbnail(int position) {
        if (position < getStartIndex()) {
            String name = (String) internalNames.get(position);
            // An IOException for one directory is logged and the next directory is tried. Null
            // means neither directory held a non-empty contents folder.
            for (String dir : ASSET_DIRS) {
                try {
                    String[] files = context.getAssets().list(dir + name + "/contents");
                    if (files != null && files.length > 0) {
                        return decodeAsset(dir + name + "/contents/" + files[0]);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        return BitmapFactory.decodeFile(AnimationFrameManager.EXTERNAL_PATH
                + "/animations/thumbnails/" + onlineNames.get(getOnlineIndex(position)));
    }

    /**
     * The downloaded group whose name the thumbnail name contains, as loadOnlineAnimations
     * matches them.
     */
    @Override
    protected String getLocalName(int onlineIndex) {
        String thumbnail = (String) onlineNames.get(onlineIndex);
        for (String dir : LOCAL_DIRS) {
            String[] groups = new File(dir).list();
            if (groups != null) {
                for (String group : groups) {
                    // This is a substring match, so the first directory entry whose name occurs in
                    // the thumbnail name wins. For example, a thumbnail named fire_thumb.png
                    // matches a group named fire.
                    if (thumbnail.contains(group)) {
                        return group;
                    }
                }
            }
        }
        return null;
    }
}
