/*
 * Drives the recording clock on the looper of the thread that created it. Message 1 makes
 * RecordingTimeUI update, and that update posts message 1 again; other codes are only logged.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public final class RecordingTimeHandler extends Handler {
    private RecordingTimeUI ui;

    public RecordingTimeHandler(RecordingTimeUI ui) {
        super();
        this.ui = ui;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            ui.updateTime();
            break;

        default:
            Log.v("RecordingTimeUI", "Unhandled message: " + msg.what);
            break;
        }
    }
}
