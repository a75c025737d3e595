/*
 * Handles taps in the animation material list, whose positions hold the built-in animations first
 * and the online ones after them. A tap on a built-in item selects the matching entry of
 * animationGroups. On the first ever add, it also clears the first-time flag in the preferences
 * and in the manager, then redraws. A tap on an online item either downloads it or selects its
 * local copy, depending on whether the item's download badge is shown.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.xvckonb.xs98fdh.R;

//点击动画素材Item的监听器
public final class MaterialItemClickListener implements OnItemClickCallback {
    public MaterialItemClickListener(AnimationFrameManager controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(View view, int position) {
        if (position < controller.internalAnimNames.size()) {
            // 选择内置的本地素材
            AnimationData anim = (AnimationData) controller.animationGroups.get(position);
            AnimationFrameManager.selectAnimation(controller, anim);
            // 第一次添加动画后，清除首次添加标志
            if (controller.firstTimeAnim) {
                // The flag lives in the private preferences file named after the package, and
                // commit writes it synchronously before the in-memory flag is cleared.
                SharedPreferences prefs = controller.context
                        .getSharedPreferences(
                                controller.context.getPackageName(),
                                android.content.Context.MODE_PRIVATE);
                prefs.edit()
                        .putBoolean(
                                "first_time_to_add_anim", false)
                        .commit();
                AnimationFrameManager
                        .setFirstTimeFlag(controller, false);
                // Runs only on the tap that clears the flag; later taps skip the redraw.
                AnimationFrameManager.refreshView(controller);
            }
        } else {
            View downloadImg = view
                    .findViewById(R.id.download_reminding);
            if (downloadImg != null) {
                // A visible download badge means the online item is not on disk yet. Once it is
                // downloaded, the badge's tag holds its local group name.
                if (downloadImg.isShown()) {
                    // 下载动画素材
                    Log.d(AnimationFrameManager.TAG, "download online animation..");
                    // Online items follow the built-in ones, so position minus
                    // internalAnimNames.size() indexes onlineAnimNames; for example, with 4
                    // built-in items, position 6 is online item 2. That name is the key in
                    // animCache that gives the url.
                    AnimationFrameManager.downloadOnlineItem(controller,
                            controller.animCache.get(
                                    controller.onlineAnimNames
                                            .get(position
                                                    - controller.internalAnimNames
                                                    .size())).url);
                } else {
                    // 选择本地已下载的在线动画
                    String localName = (String) view
                            .findViewById(R.id.download_reminding).getTag();
                    Log.d(AnimationFrameManager.TAG, "Add online animation to screen: "
                            + localName);
                    // A new AnimationData built from the name is used as the search key, so the
                    // lookup depends on how AnimationData defines equality.
                    int index = controller.animationGroups
                            .indexOf(new AnimationData(localName));
                    AnimationData localAnim = (AnimationData) controller.animationGroups
                            .get(index);
                    if (localAnim != null) {
                        AnimationFrameManager.selectAnimation(controller,
                                localAnim);
                    }
                }
            } else {
                Log.e(AnimationFrameManager.TAG, "downloadIcon is null !");
            }
        }
    }

    private AnimationFrameManager controller;
}
