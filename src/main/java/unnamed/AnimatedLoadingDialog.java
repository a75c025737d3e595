/*
 * Shows a loading dialog whose body pops in with a fade and a bouncing scale and shrinks out when
 * dismissed, while two images spin in opposite directions. The constructor builds all animations
 * once, onCreate finds the views, onStart plays the entry animation and the spins, and dismiss
 * plays the exit, whose end listener performs the real dismissal. With animateDismiss false, none
 * of these animations run.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.xvckonb.xs98fdh.R;

public final class AnimatedLoadingDialog extends Dialog implements View.OnClickListener {

    /**
     * The window's android.R.id.content container, which holds the inflated layout, so the show
     * and hide animations move the whole dialog body. It is assigned in onCreate, so dismiss with
     * animateDismiss set depends on onCreate having run.
     */
    View mContentView;
    /**
     * Must be set before the dialog starts: onStart reads it to play the entry and spin
     * animations, and dismiss reads it to choose the animated exit.
     */
    public boolean animateDismiss;
    TextView progressText;
    private AnimationSet showAnimation, hideAnimation;
    private Animation rotateForward, rotateReverse;
    private ImageView loadingInCircle, loadingOutCircle;

    public AnimatedLoadingDialog(Context context) {
        super(context, R.style.color_dialog);

        AnimationSet set = new AnimationSet(getContext(), null);

        AlphaAnimation fadein = new AlphaAnimation(0f, 1f);
        fadein.setDuration(90);

        // Timings are fractions of the 90 ms fade in integer arithmetic: 90*1500/1000 = 135 ms
        // growing to 1.05, then 105 ms from 135 ms down to 0.95, then 60 ms from 240 ms settling
        // at 1, so the pop ends at 300 ms.
        ScaleAnimation scale1 = new ScaleAnimation(0.8f, 1.05f, 0.8f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale1.setDuration(90 * 1500 / 1000);

        ScaleAnimation scale2 = new ScaleAnimation(1.05f, .95f, 1.05f, .95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale2.setDuration(90 * 1167 / 1000);
        scale2.setStartOffset(90 * 1500 / 1000);

        ScaleAnimation scale3 = new ScaleAnimation(.95f, 1f, .95f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale3.setDuration(90 * 667 / 1000);
        scale3.setStartOffset(90 * 2667 / 1000);

        set.addAnimation(fadein);
        set.addAnimation(scale1);
        set.addAnimation(scale2);
        set.addAnimation(scale3);

        showAnimation = set;

        AnimationSet set2 = new AnimationSet(getContext(), null);

        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(150);

        ScaleAnimation scale = new ScaleAnimation(1f, .6f, 1f, .6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(150);

        set2.addAnimation(fadeOut);
        set2.addAnimation(scale);
        hideAnimation = set2;
        rotateForward = AnimationUtils.loadAnimation(getContext(), R.anim.rotation_forward_anim);
        
        // Setting the interpolator after loading keeps each spin at constant speed, whatever the
        // resource specifies.
        rotateForward.setInterpolator(new LinearInterpolator());
        rotateReverse = AnimationUtils.loadAnimation(getContext(), R.anim.rotation_reverse_anim);
        rotateReverse.setInterpolator(new LinearInterpolator());
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real dismissal is posted so that it runs in a later message, after the
                // animation callback returns. It calls Dialog.dismiss directly because this
                // class's dismiss would start the exit animation again.
                mContentView.post(new Runnable() {
                    @Override
                    public void run() {
                        AnimatedLoadingDialog.super.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void dismiss() {
        if (animateDismiss) {
            mContentView.startAnimation(hideAnimation);
            // The spins stop as the exit begins, but the window stays until the hide animation
            // ends.
            loadingInCircle.clearAnimation();
            loadingOutCircle.clearAnimation();
        } else
            super.dismiss();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View content = View.inflate(getContext(), R.layout.layout_anim_dialog, null);
        setContentView(content);
        mContentView = getWindow().getDecorView().findViewById(android.R.id.content);
        progressText = (TextView) content.findViewById(R.id.tv_progress);
        loadingInCircle = (ImageView) findViewById(R.id.loading_in_circle_img);
        loadingOutCircle = (ImageView) findViewById(R.id.loading_out_circle_img);
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        if (animateDismiss) {
            mContentView.startAnimation(showAnimation);
            loadingInCircle.startAnimation(rotateReverse);
            loadingOutCircle.startAnimation(rotateForward);
        }
    }
}
