/*
 * Positive-button handler for the download prompt: it starts downloading the NetworkDialog's url
 * through its manager and then closes the dialog.
 */
package unnamed;

import android.content.DialogInterface;

final class DialogConfirmListener
        implements
        android.content.DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The url is read at click time, so the value held when the button is pressed is the one
        // downloaded.
        AnimationFrameManager.downloadAfterConfirm(
                networkDialog.controller, networkDialog.url);
        dialog.dismiss();
    }

    DialogConfirmListener(NetworkDialog networkDialog) {
        this.networkDialog = networkDialog;
    }

    private NetworkDialog networkDialog;
}
