/*
 * Runs its switch on the looper of the thread that builds it, since the no-argument Handler
 * constructor binds to that thread's looper, so delayed messages from the screen reach its views
 * on that thread. Each case only works on the activity through its static accessors.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.torvedor.realvideo.CameraView;
import com.torvedor.realvideo.MainActivity;

/**
 * Main screen messages: 0 ends the back-press window, 1 starts the recording once the countdown
 * posted by prepareRecording is over, 3 drops the animation the renderer marked for removal.
 */
public final class MainHandler extends Handler {
    private MainActivity activity;

    public MainHandler(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Message values not listed below fall through with no effect.
        switch (msg.what) {
            case 0: {
                MainActivity.resetExitPending(activity, false);
                break;
            }
            case 1: {
                // The recorder takes the rendered frames from now on, so effects go into the video.
                MainActivity.getRecordButton(activity).setEnabled(true);
                CameraView view = MainActivity.getCameraView(activity);
                FrameListener listener = new FrameListener(activity,
                        ConfigHolder.getInstance().videoSize.width,
                        ConfigHolder.getInstance().videoSize.height);
                // The listener is sized from ConfigHolder's video size and takes the activity's
                // current mode before the view and the renderer get it.
                listener.setMode(activity.mode);
                // The view keeps its own reference, which RecordCheckListener reads back on stop
                // to find the output path.
                view.frameListener = listener;
                view.renderer.setFrameListener(listener);
                RecordingTimeUI timer = MainActivity.getTimerPanel(activity);
                // The timer counts from uptimeMillis, which does not advance while the device is
                // in deep sleep.
                timer.startTime = SystemClock.uptimeMillis();
                timer.updateTime();
                break;
            }
            case 3: {
                // Null until the renderer has graphics, as in stopVideo.
                TouchAnimationRenderer renderer = (TouchAnimationRenderer) MainActivity
                        .getCameraView(activity).getTouchHandler();
                if (renderer != null) {
                    renderer.removePending();
                }
                break;
            }
        }
    }
}
