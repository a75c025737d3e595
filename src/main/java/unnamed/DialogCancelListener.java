/*
 * Negative-button handler for the download prompt; it only closes the dialog and keeps nothing
 * from the NetworkDialog.
 */
package unnamed;

import android.content.DialogInterface;

final class DialogCancelListener
        implements
        android.content.DialogInterface.OnClickListener {
    DialogCancelListener(NetworkDialog networkDialog) {

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
