/*
 * Handles taps in the frame list, whose positions run as one clear entry at 0, then the local
 * frames, then the online frames. Position 0 removes the frame, and positions 1 to
 * frameNames.size() apply a local frame. A later position either starts a download or applies an
 * online frame already on disk, depending on whether the item's download badge is shown. Each
 * applied choice is stored in frameItemIndex and highlighted in the enclosing
 * MaterialContainerView.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.torvedor.realvideo.MainActivity;
import com.torvedor.realvideo.ui.MaterialContainerView;
import com.xvckonb.xs98fdh.R;

public final class FrameItemClickListener
        implements
        OnItemClickCallback {
    public FrameItemClickListener(
            AnimationFrameManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(View view, int position) {
        // 点击第一项相框表示清除相框
        if (position == 0) {
            Log.d(AnimationFrameManager.TAG, "clear frame.");
            controller.frameItemIndex = position;
            // The drawing controller can be null; then only the index and the highlight change.
            if (((MainActivity) controller.context).drawingController != null) {
                ((MainActivity) controller.context).drawingController
                        .setFrame(null, false);
            }
            ((MaterialContainerView) view.getParent().getParent())
                    .setSelected(position, true);
        } else if (position <= controller.frameNames.size()) {
            // 选择本地已存在的相框
            ((MaterialContainerView) view.getParent().getParent())
                    .setSelected(position);
            controller.frameItemIndex = position;
            // Position 0 is the clear entry, so local frames are read at position - 1; for
            // example, position 3 applies frameNames element 2.
            if (((MainActivity) controller.context).drawingController != null) {
                ((MainActivity) controller.context).drawingController
                        .setFrame((String) controller.frameNames.get(position - 1),
                                true);
            }
        } else {
            View downloadImg = view
                    .findViewById(R.id.download_reminding);
            if (downloadImg != null) {
                if (downloadImg.isShown()) {
                    // 下载相框
                    Log.d(AnimationFrameManager.TAG, "download online frame."
                            + controller.onlineFrameNames.size() + ", "
                            + controller.frameAdapter.getOnlineIndex(position));
                    // getOnlineIndex maps the list position to an index in onlineFrameNames, and
                    // that name is the key in frameCache that gives the url to download.
                    AnimationFrameManager.downloadOnlineItem(
                            controller,
                            controller.frameCache.get(
                                    controller.onlineFrameNames
                                            .get(controller.frameAdapter
                                                    .getOnlineIndex(position)))
                                    .url);
                } else {
                    // 选择本地已下载的在线相框
                    Log.d(AnimationFrameManager.TAG, "Add online frame to screen: " + position);
                    ((MaterialContainerView) view.getParent().getParent())
                            .setSelected(position);
                    controller.frameItemIndex = position;
                    // The online frame's name comes from onlineFrameNames through the same
                    // getOnlineIndex mapping, and setFrame gets false here, as it does for the
                    // clear entry.
                    if (((MainActivity) controller.context).drawingController != null) {
                        ((MainActivity) controller.context).drawingController
                                .setFrame(
                                        (String) controller.onlineFrameNames.get(controller.frameAdapter
                                                .getOnlineIndex(position)),
                                        false);
                    }
                }
            } else {
                // Without the badge view, a frame still to download cannot be told from a
                // downloaded one, so the tap is only logged.
                Log.e(AnimationFrameManager.TAG, "the downloadIcon of frame is null !");
            }
        }
    }

    private AnimationFrameManager controller;
}
