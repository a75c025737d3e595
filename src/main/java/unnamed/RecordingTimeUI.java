/*
 * Shows the elapsed recording time with a blinking indicator. Each updateTime measures the time
 * from startTime and posts itself again through RecordingTimeHandler after 500 ms, so one call
 * starts a tick every half second. The text changes on every other tick. The constructor enables
 * an orientation listener that rotates the layout, and release disables it.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.widget.TextView;

import com.torvedor.realvideo.MainActivity;
import com.torvedor.realvideo.ui.RotateLayout;
import com.xvckonb.xs98fdh.R;

public final class RecordingTimeUI {
    /**
     * Uptime in ms at the start of recording. It must be set before the first updateTime, because
     * elapsed time is SystemClock.uptimeMillis minus this value.
     */
    public long startTime;
    public boolean blinkOn = false;
    public RecordingTimeHandler timeHandler = null;
    /**
     * 已录制时长【毫秒】
     */
    private long elapsedTime;
    /**
     * 文字旋转动画容器控件
     */
    RotateLayout layout;
    /**
     * 用于显示录像时长
     */
    public TextView timeView;
    private Context context;
    private RecordingOrientationListener orientationListener;

    public RecordingTimeUI(Context context) {
        this.context = context;
        if (timeHandler == null) {
            timeHandler = new RecordingTimeHandler(this);
        }
        layout = (RotateLayout) ((MainActivity) this.context)
                .findViewById(R.id.recording_time_layout);
        timeView = (TextView) ((MainActivity) this.context)
                .findViewById(R.id.recording_time_tv);
        orientationListener = new RecordingOrientationListener(this, context);
        orientationListener.enable();
    }

    /**
     * Stops the orientation listener; the screen calls this when it is destroyed.
     */
    public final void release() {
        orientationListener.disable();
    }

    public static String formatTime(long timeMs) {
        StringBuilder timeSb = new StringBuilder();
        // Formats as mm:ss and does not wrap minutes at 60; for example, 754000 ms gives 12
        // minutes and 34 seconds, so 12:34, and 65000 gives 01:05.
        long m = timeMs / 1000 / 60;
        long s = timeMs / 1000 % 60;
        if (m < 10) {
            timeSb.append('0');
        }
        timeSb.append(m);
        timeSb.append(':');
        if (s < 10) {
            timeSb.append('0');
        }
        timeSb.append(s);
        return timeSb.toString();
    }

    /**
     * 更新定时器
     */
    public final void updateTime() {
        elapsedTime = SystemClock.uptimeMillis() - startTime;
        String text = formatTime(elapsedTime);
        if (timeView != null) {
            // On a tick with blinkOn true, the blank icon shows and the text is left as is; on the
            // other tick, the icon shows and the text is updated.
            updateIndicator(blinkOn);
            if (!blinkOn) {
                Log.v("RecordingTimeUI", "mTimeTextView.setText " + text);
                timeView.setText(text);
            }
            blinkOn = !blinkOn;
        }
        // Removing any queued tick first keeps a single loop running even when updateTime is also
        // called from outside.
        timeHandler.removeMessages(1);
        timeHandler.sendEmptyMessageDelayed(1, 500L);
    }

    public final void updateIndicator(boolean blank) {
        if (blank) {
            timeView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_recording_indicator_blank, 0, 0, 0);
        } else {
            timeView.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_recording_indicator, 0, 0, 0);
        }
    }
}
