/*
 * Reacts to both directions of the record toggle through the activity's static helpers. On check
 * it starts the countdown and locks the pen and material buttons. On uncheck it takes the view's
 * frame listener before stopRecording, unlocks the panels, and hands the listener's output path to
 * WXEntryActivity.
 */
package unnamed;

import android.content.Intent;
import android.widget.CompoundButton;

import com.torvedor.realvideo.MainActivity;
import com.torvedor.realvideo.ui.WXEntryActivity;
import com.xvckonb.xs98fdh.R;

/**
 * Record toggle. Checking starts the 3000 ms countdown (MainHandler message 1 starts the
 * recorder); unchecking stops the recording and opens the share screen with the new video.
 */
public final class RecordCheckListener implements CompoundButton.OnCheckedChangeListener {
    private MainActivity activity;

    public RecordCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            // Recording does not start here. The countdown ends with MainHandler message 1, which
            // also re-enables the record button.
            MainActivity.prepareRecording(activity);
            MainActivity.disableSwitchButtons(activity, true);
            // No panel opens while recording; stopVideo resets the record button's look.
            MainActivity.getPenModeButton(activity).setEnabled(false);
            MainActivity.getMaterialModeButton(activity).setEnabled(false);
            MainActivity.getRecordButton(activity).setBackgroundResource(R.drawable.ic_recording_indicator);
        } else {
            // stopRecording clears the view's listener, so it is taken first. Null when no
            // recording had started.
            FrameListener listener = MainActivity.getCameraView(activity).frameListener;
            MainActivity.stopRecording(activity);
            MainActivity.getPenModeButton(activity).setEnabled(true);
            MainActivity.getMaterialModeButton(activity).setEnabled(true);
            // With no listener or no output path, unchecking only resets the buttons and opens no
            // share screen.
            if (listener != null && listener.outputPath != null) {
                Intent intent = new Intent(activity, WXEntryActivity.class);
                intent.putExtra("local_url", listener.outputPath);
                activity.startActivity(intent);
            }
        }
    }
}
