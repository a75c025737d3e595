/*
 * Builds the download prompt, an AlertDialog the user cannot dismiss with the usual cancel. OK
 * downloads url through the manager, while the cancel button and the back key close it. url is
 * read only when OK is pressed, so it must be set by then.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.xvckonb.xs98fdh.R;

// 下载提示框
final class NetworkDialog {
    public NetworkDialog(AnimationFrameManager controller, Context context) {
        this.controller = controller;
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.network_dialog_title);
            builder.setMessage(R.string.network_dialog_message);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.network_dialog_ok,
                    new DialogConfirmListener(this));
            builder.setNegativeButton(R.string.network_dialog_cancel,
                    new DialogCancelListener(this));
            builder.setOnKeyListener(new DialogBackKeyListener(this));
            dialog = builder.create();
        }
    }

    final AnimationFrameManager controller;
    String url;
    Dialog dialog;
}
