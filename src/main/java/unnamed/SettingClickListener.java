/*
 * Handles the buttons of a settings view shown over a MainActivity. Photo asks the camera app for
 * a picture with request code 1, and cancel removes the view. OK removes the view and writes the
 * film settings from activity.filmInfo into activity.preferences. Other clicks only mark the view
 * pressed.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torvedor.realvideo.MainActivity;
import com.xvckonb.xs98fdh.R;

public final class SettingClickListener
    implements android.view.View.OnClickListener
{
    /**
     * activity is the screen the settings belong to, layout the settings view it shows.
     */
    public SettingClickListener(MainActivity activity, LinearLayout layout)
    {
        this.activity = activity;
        this.layout = layout;
    }

    public final void removeSettingView()
    {
    	// Removal is skipped when the layout has no parent, so a second call does nothing.
    	LinearLayout layout = this.layout;
        ViewGroup vg = (ViewGroup)layout.getParent();
        if(vg != null)
            vg.removeView(layout);
    }

    @Override
    public final void onClick(View v)
    {
        v.setPressed(true);
        Intent intent;
        switch(v.getId())
        {
        default:
            break;

        case R.id.Photo: 
            Log.d("SettingUILayout", "cwh click capture a Photo");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The activity's onActivityResult sees this capture under request code 1.
            activity.startActivityForResult(intent, 1);
            break;

        case R.id.btn_cancel: 
            Log.d("SettingUILayout", "cwh btn_cancel");
            removeSettingView();
            break;

        case R.id.btn_ok: 
            Log.d("SettingUILayout", "cwh btn_ok");
            removeSettingView();
            activity.filmInfo.hasBeginEnd = false;
            if(activity.filmInfo.hasBeginEnd)
            {
            	PosterRenderer.createBeginFrame(activity);
            	activity.filmInfo.endPoster = PosterRenderer.createEndFrame(activity);
            }
            SharedPreferences.Editor mSetting = activity.preferences.edit();
            ShareParams mShareParams = activity.filmInfo;
            // Null text fields are skipped, so values saved earlier under those keys remain;
            // add_date is always written as false.
            if(mShareParams.filmName != null)
                mSetting.putString("film_name", mShareParams.filmName);
            if(mShareParams.userName != null)
                mSetting.putString("user_name", mShareParams.userName);
            if(mShareParams.photoType != null)
                mSetting.putString("photo_type", mShareParams.photoType);
            mSetting.putBoolean("add_date", false);
            if(thumbnail != null)
            	PosterRenderer.saveBitmapToPrefs(mSetting, "user_photo", thumbnail);
            mSetting.putBoolean("has_begin_end", mShareParams.hasBeginEnd);
            // commit stores all the puts above in one synchronous write.
            mSetting.commit();
            break;
        }
    }

    private Bitmap thumbnail;
    private MainActivity activity;
    private LinearLayout layout;
}
