/*
 * Applies a tapped pen size. It stores the position as penSizeIndex and reads that row's
 * size-value resource id, then hands the id to the activity's recorder when one exists.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.torvedor.realvideo.MainActivity;

import java.util.HashMap;

public final class PenSizeClickListener implements
        OnItemClickCallback {
    public PenSizeClickListener(MaterialLayoutController panel) {
        this.panel = panel;
    }

    @Override
    public final void onItemClick(View view, int position) {
        panel.penSizeIndex = position;
        HashMap item = (HashMap) panel.penItems
                .get(position);
        int sizeId = ((Integer) item.get("size-value"))
                .intValue();

        // The dimension is resolved only to log it; the recorder gets the resource id.
        float selectedSize = panel.context.getResources()
                .getDimension(sizeId);
        Log.d(MaterialLayoutController.tag,
                (new StringBuilder()).append("selected size is:").append(
                        selectedSize).toString());
        if (((MainActivity) panel.context).recorder != null)
            ((MainActivity) panel.context).recorder.setPenSize(
                    sizeId);
    }

    private MaterialLayoutController panel;
}
