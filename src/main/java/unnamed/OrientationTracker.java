package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

final class OrientationTracker extends OrientationEventListener {
    private TouchAnimationRenderer renderer;

    protected OrientationTracker(TouchAnimationRenderer renderer, Context context) {
        super(context);
        this.renderer = renderer;
    }

    @Override // android.view.OrientationEventListener
    public final void onOrientationChanged(int orientation) {
        // When the orientation is unknown, the last rotation is kept. Example: 50 snaps to
        // 90, giving 180; 350 snaps to 0, giving 90.
        if (orientation != ORIENTATION_UNKNOWN) {
            // Snap to the nearest quarter turn, then offset by 90 degrees
            this.renderer.rotation = ((orientation + 45) / 90) * 90 % 360;
            this.renderer.rotation = (this.renderer.rotation + 90) % 360;
        }
    }
}
