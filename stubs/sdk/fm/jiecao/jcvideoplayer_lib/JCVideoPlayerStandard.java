// Stand-in for the JiaoZi/JieCao video player's JCVideoPlayerStandard: a platform VideoView under a
// thumbnail (thumbImage) and a title line; a tap on the view starts the video.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

public class JCVideoPlayerStandard extends FrameLayout implements View.OnClickListener {
    public VideoView videoView;
    public ImageView thumbImage;
    public TextView titleTextView;
    public String url;

    public JCVideoPlayerStandard(Context context) {
        this(context, null);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbImage = new ImageView(context);
        thumbImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTextView = new TextView(context);
        addView(titleTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setOnClickListener(this);
    }

    /** Sets up the video at url (not started yet) with its title. */
    public boolean a(String url, String title) {
        this.url = url;
        videoView.setVideoPath(url);
        titleTextView.setText(title);
        thumbImage.setVisibility(View.VISIBLE);
        return true;
    }

    /** Releases the video; the thumbnail shows again. */
    public void m() {
        videoView.stopPlayback();
        thumbImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (url != null && !videoView.isPlaying()) {
            thumbImage.setVisibility(View.GONE);
            videoView.start();
        }
    }
}
