/*
 * Runs two deferred FragmentActivity steps on the looper of the thread that created it. Message 1
 * finishes stopping the activity, but only if it is still marked stopped. Message 2 resumes the
 * fragments and then runs their pending transactions. Any other code goes to the base Handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

public final class ActivityMessageHandler extends Handler {
    public ActivityMessageHandler(FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            if (activity.mStopped) {
                activity.doReallyStop(false);
            }
            break;
        case 2:
            activity.mFragments.dispatchResume();
            activity.mFragments.execPendingActions();
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

    private FragmentActivity activity;
}
