/*
 * A base grid adapter whose positions fall into three bands: getLeadingCount() extra items, then
 * internalNames, then onlineNames. Subclasses supply the thumbnail for a position and the local
 * name of an online item. The base class maps positions, inflates or reuses item views, binds the
 * badge, and remembers each view it returned, so reset and notifyDataSetChanged can update those
 * views without a rebuild.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xvckonb.xs98fdh.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Built-in items first, then online ones. An online item shows its download_reminding badge until
 * it is on disk; the badge's tag then holds the item's local name. The lists are held, not
 * copied, so refilling them in place changes what is shown on the next build.
 */
public abstract class ImageAdapter extends BaseAdapter {
    protected Context context;
    protected List internalNames;
    protected List onlineNames;
    private int itemLayout;
    private int imageViewId;
    /**
     * The last view handed out for each position, so reset and notifyDataSetChanged reach the
     * views on screen.
     */
    private SparseArray<View> itemViews = new SparseArray<View>();

    public ImageAdapter(Context context, int itemLayout, List internalNames,
            List onlineNames, int imageViewId) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.internalNames = internalNames;
        this.onlineNames = onlineNames;
        this.imageViewId = imageViewId;
    }

    /**
     * Items shown before the built-in ones.
     */
    protected int getLeadingCount() {
        return 0;
    }

    /**
     * Called on every getView, so the bitmap is decoded again each time a view is bound.
     */
    protected abstract Bitmap loadThumbnail(int position);

    /**
     * The name the online item has on disk, or null while it is not downloaded.
     */
    protected abstract String getLocalName(int onlineIndex);

    /**
     * The first position of the online items.
     */
    public int getStartIndex() {
        // Example: one leading item and three built-in names put the first online item at position
        // 4.
        return getLeadingCount() + internalNames.size();
    }

    public int getOnlineIndex(int position) {
        // Negative for positions before the online band, so call it only for position >=
        // getStartIndex().
        return position - getStartIndex();
    }

    public boolean hasDownloaded(int onlineIndex) {
        return getLocalName(onlineIndex) != null;
    }

    @Override
    public int getCount() {
        return getStartIndex() + onlineNames.size();
    }

    /**
     * The item's name; null for the leading items.
     */
    @Override
    public Object getItem(int position) {
        // Example with one leading item and internal names a and b: position 0 gives null, 1 gives
        // a, 2 gives b and 3 gives the first online name.
        if (position < getLeadingCount())
            return null;
        if (position < getStartIndex())
            return internalNames.get(position - getLeadingCount());
        return onlineNames.get(getOnlineIndex(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view still shows what it showed before, so the image, the selected mark and
        // the badge are all set again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(itemLayout, parent, false);
        ((ImageView) view.findViewById(imageViewId)).setImageBitmap(loadThumbnail(position));
        // Every bind clears the selection, so a mark set elsewhere on this view is lost when the
        // view is bound again.
        view.findViewById(R.id.selected).setVisibility(View.GONE);
        bindBadge(view, position);
        // The entry for this position is replaced; a recycled view can also still be listed under
        // the position it had before.
        itemViews.put(position, view);
        return view;
    }

    private void bindBadge(View view, int position) {
        View badge = view.findViewById(R.id.download_reminding);
        if (position < getStartIndex()) {
            badge.setVisibility(View.GONE);
        } else {
            String localName = getLocalName(getOnlineIndex(position));
            badge.setVisibility(localName != null ? View.GONE : View.VISIBLE);
            // For online items the tag is null while the item is not downloaded, and holds the
            // local name once it is.
            badge.setTag(localName);
        }
    }

    /**
     * Hides the selected mark of every item handed out.
     */
    public void reset() {
        // Only views handed out by getView are touched; items never shown have no view to clear.
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.valueAt(i).findViewById(R.id.selected).setVisibility(View.GONE);
        }
    }

    /**
     * Brings the badges and tags of the items on screen up to date with the disk, e.g. after a
     * download.
     */
    @Override
    public void notifyDataSetChanged() {
        for (int i = 0; i < itemViews.size(); i++) {
            // Keys at or past getCount() are skipped, so views remembered before the lists shrank
            // are not looked up past the end of onlineNames.
            if (itemViews.keyAt(i) < getCount()) {
                bindBadge(itemViews.valueAt(i), itemViews.keyAt(i));
            }
        }
        // The base notification still runs, so the list also rebinds through getView.
        super.notifyDataSetChanged();
    }

    /**
     * Opens the asset, decodes it and always closes the stream; a missing or unreadable asset logs
     * the stack trace and returns null, which leaves the ImageView empty.
     */
    protected Bitmap decodeAsset(String path) {
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
