/*
 * Redraws the highlight view when a message with code 1 arrives, on the looper of the thread that
 * created this handler. Other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.torvedor.realvideo.ui.MateriaHighlightView;

public final class InvalidateHandler extends Handler {
    private MateriaHighlightView highlightView;

    public InvalidateHandler(MateriaHighlightView view) {
        super();
        highlightView = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                highlightView.invalidate();
                break;
            }
        }
    }
}
