package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    DialogBackKeyListener(NetworkDialog networkDialog) {

    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode,
            KeyEvent event) {
        boolean consume = false;
        // Consuming the back key closes the dialog even though back-key cancel is disabled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            consume = true;
        }
        return consume;
    }
}
