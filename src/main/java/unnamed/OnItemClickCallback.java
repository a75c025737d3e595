package unnamed;

import android.view.View;

/**
 * interface to response click event.
 */
public interface OnItemClickCallback {
    /**
     * @param view
     * the clicked {@link android.view.View}.
     * @param whichItem
     * index of the clicked item.
     */
	public void onItemClick(View view, int whichItem);
}
