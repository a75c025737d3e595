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
            Context context, List list, int i, String from[], int to[]) {
        super(context, list, i, from, to);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        View v = super.getView(i, view, viewgroup);
        // Only the last row hides its separator. For example, with 5 items this is the row at
        // index 4.
        if (i == getCount() - 1) {
            v.findViewById(R.id.separator).setVisibility(View.GONE);
        }
        return v;
    }
}
