/*
 * Builds each row the way SimpleAdapter does from the data maps, then changes only the final row.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.xvckonb.xs98fdh.R;

import java.util.List;

/**
 * 画笔面板素材列表适配器，在显示列表最后一项的时候，隐藏该Item视图的分隔线
 */
public final class SeparatorHidingAdapter extends SimpleAdapter {
    public SeparatorHidingAdapter(MaterialLayoutController controller,
            Context context, List data, int resource, String from[], int to[]) {
        super(context, data, resource, from, to);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // Each row layout needs a view with id separator, because the last row looks it up and
        // hides it.
        if (position == getCount() - 1) {
            v.findViewById(R.id.separator).setVisibility(View.GONE);
        }
        return v;
    }
}
