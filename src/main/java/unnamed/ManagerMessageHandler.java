/*
 * Runs the manager's list refreshes, chosen by message code, on the looper of the thread that
 * created this handler. Codes 1 and 2 reload animations or frames and show the downloaded toast.
 * Codes 3 and 4 rebuild the thumbnail name lists from the data directory, and other codes do
 * nothing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.xvckonb.xs98fdh.R;

import java.util.ArrayList;

final class ManagerMessageHandler extends Handler {
    private AnimationFrameManager manager;

	ManagerMessageHandler(AnimationFrameManager manager) {
        super();
        this.manager = manager;
    }

	@Override
	public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                // Resets the groups to the asset snapshot, then appends the downloaded groups
                // without rebuilding thumbnail names. initialGroups must already be set by an
                // asset load.
                manager.clearGroups();
                manager.animationGroups.addAll(manager.initialGroups);

                manager.loadOnlineAnimations(false);

                // inform the user
                manager.mainActivity.showToast(R.string.downloaded);

                break;
            }
            case 3: {
                String[] anims = manager.listFiles(AnimationFrameManager.EXTERNAL_PATH + "/animations/thumbnails/");

                // Unlike loadOnlineAnimations, this keeps every file in the thumbnails directory
                // without matching it to a downloaded animation.
                if (manager.onlineAnimNames == null)
                    manager.onlineAnimNames = new ArrayList();
                else
                    manager.onlineAnimNames.clear();

                if (anims != null) {
                    for (String anim : anims) {
                        manager.onlineAnimNames.add(anim);
                    }
                }

                Log.d(AnimationFrameManager.TAG, "mAnimOnlineNames length:" + manager.onlineAnimNames.size());
                break;
            }
            case 4: {
                String[] frames = manager.listFiles(AnimationFrameManager.EXTERNAL_PATH + "/frames/thumbnails/");

                if (manager.onlineFrameNames == null)
                    manager.onlineFrameNames = new ArrayList();
                else
                    manager.onlineFrameNames.clear();

                if (frames != null) {
                    for (String frame : frames) {
                        manager.onlineFrameNames.add(frame);
                    }
                }

                Log.d(AnimationFrameManager.TAG, "mFrameOnlineNames length:" + manager.onlineFrameNames.size());
                break;
            }
            case 2: {
                // Lists the asset frames only if that list was never built, and leaves the online
                // frame names unchanged.
                manager.loadOnlineFrames(false);

                // inform the user
                manager.mainActivity.showToast(R.string.downloaded);
                break;
            }
        }
    }
}
