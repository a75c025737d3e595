/*
 * Receives the result of a share through the Tencent tauth UI callback. Cancel, completion and
 * error are each only logged under WXEntryActivity's tag, and the response and error details are
 * not read.
 */
package unnamed;

import android.util.Log;

import com.torvedor.realvideo.ui.WXEntryActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public final class ShareUiListener
    implements IUiListener
{
    public ShareUiListener(WXEntryActivity activity)
    {
    }

    @Override
    public final void onCancel()
    {
        Log.d(WXEntryActivity.getTag(), (new StringBuilder("onCancel ")).toString());
    }

    @Override
    public final void onComplete(Object response)
    {
        Log.d(WXEntryActivity.getTag(), (new StringBuilder("onComplete ")).toString());
    }

    @Override
    public final void onError(UiError error)
    {
        Log.d(WXEntryActivity.getTag(), "onError");
    }
}
