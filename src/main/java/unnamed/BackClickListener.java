/*
 * Click listener that makes whatever view it is set on act like the back button of its
 * WXEntryActivity.
 */
package unnamed;

import android.view.View;

import com.torvedor.realvideo.ui.WXEntryActivity;

public final class BackClickListener
    implements android.view.View.OnClickListener
{
    public BackClickListener(WXEntryActivity activity)
    {
    	this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
    	activity.onBackPressed();
    }

    private WXEntryActivity activity;
}
