/*
 * Applies a tapped pen color. It stores the position as penColorIndex and reads that row's
 * color-value resource id, then passes the id, not the resolved color, to the activity's recorder
 * if one exists.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.torvedor.realvideo.MainActivity;

import java.util.HashMap;

/**
 * 画笔颜色点击事件监听器
 */
public final class PenColorClickListener implements
        OnItemClickCallback {
    public PenColorClickListener(MaterialLayoutController panel) {
        this.panel = panel;
    }

    @Override
    public final void onItemClick(View view, int position) {
        panel.penColorIndex = position;
        HashMap item = (HashMap) panel.penItems
                .get(position);
        int colorId = ((Integer) item.get("color-value"))
                .intValue();

        // The resolved color is used only for the log line.
        int selectedColor = panel.context.getResources()
                .getColor(colorId);
        Log.d(MaterialLayoutController.tag,
                (new StringBuilder()).append("selected color is:").append(
                        selectedColor).toString());
        if (((MainActivity) panel.context).recorder != null)
            ((MainActivity) panel.context).recorder.setPenColor(
                    colorId);
    }

    private MaterialLayoutController panel;

}
