/*
 * Owns the pen panel's fade-in and fade-out and the state its listeners share. The constructor
 * loads both animations once and gives them one shared listener, which finishes each fade.
 * showPanel and hidePanel start the fades and set visible, which that listener reads at the end.
 * The color and size click listeners read penItems and write penColorIndex and penSizeIndex here.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.torvedor.realvideo.MainActivity;
import com.torvedor.realvideo.ui.PenContainerView;
import com.xvckonb.xs98fdh.R;

import java.util.ArrayList;

/**
 * 画笔素材布局控制器，显示/隐藏。
 */
public class MaterialLayoutController {
    public Context context;
    public ViewGroup container; // 素材布局的容器
    public MainActivity activity;
    public LinearLayout panelLayout; // 根布局

    /**
     * 显示/隐藏画笔尺寸或颜色面板时如果动画尚未执行完，则设置此标志，动画执行完之后显示尺寸或颜色面板。
     */
    public boolean pendingShow = false;
    public PenContainerView penColorView; // 画笔颜色列表View
    public PenContainerView penSizeView; // 画笔尺寸列表View

    private Animation fadeInAnimation, fadeOutAnimation;
    private SeparatorHidingAdapter penColorAdapter = null;
    private SeparatorHidingAdapter penSizeAdapter = null;

    /**
     * Rows read by position in the color and size listeners; each row is a HashMap holding an
     * Integer resource id under color-value or size-value.
     */
    public ArrayList penItems = null;
    public boolean penPanelShowing = false; // 画笔尺寸和颜色面板标志
    public int penColorIndex = 0, penSizeIndex = 0; // 画笔颜色和尺寸索引编号

    /**
     * Read by the animation listener when a fade ends, so the last showPanel or hidePanel call
     * decides how the end is handled.
     */
    public boolean visible = false;
    public boolean attached = false; // 面板已加入容器
    public GraphicsMode mode = GraphicsMode.INTERACTION; // 图形面板模式

    static final String tag = MaterialLayoutController.class.getSimpleName();
    private MaterialLayoutAnimationListener animationListener;

    public MaterialLayoutController(Context _context, MainActivity _activity) {
        context = _context;
        activity = _activity;
        fadeInAnimation = AnimationUtils.loadAnimation(_context,
                R.anim.material_layout_fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(_context,
                R.anim.material_layout_fade_out);
        animationListener = new MaterialLayoutAnimationListener(this);
        fadeInAnimation.setAnimationListener(animationListener);
        fadeOutAnimation.setAnimationListener(animationListener);
    }

    /**
     * 显示基于动画的颜色尺寸面板
     */
    public void showPanel() {
        // The mode is copied from the activity only here, so hidePanel and the end listener use
        // the mode from the last show.
        mode = activity.mode;

        if ((mode == GraphicsMode.INTERACTION) && panelLayout != null) {
            // Clears any fade still running so the fade-in starts from the beginning. Clearing
            // ends a fade-out, whose listener hides the panel, so the panel is shown after it.
            panelLayout.clearAnimation();
            panelLayout.setVisibility(View.VISIBLE);
            panelLayout.startAnimation(fadeInAnimation);
        }

        // Set even when no fade ran, for example outside INTERACTION mode or before panelLayout is
        // assigned.
        visible = true;
    }

    /**
     * 隐藏基于动画颜色尺寸面板
     */
    public final void hidePanel() {
        if ((mode == GraphicsMode.INTERACTION) && panelLayout != null) {
            // A panel that is not visible gets no fade-out, but visible is still cleared.
            if (panelLayout.getVisibility() == View.VISIBLE) {
                panelLayout.clearAnimation();
                panelLayout.startAnimation(fadeOutAnimation);
            }
        }

        visible = false;
    }
}
