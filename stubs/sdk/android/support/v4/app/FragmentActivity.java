// Stand-in for the support library's FragmentActivity: only the stop and resume steps its message
// handler runs (message 1: finish a pending stop; message 2: resume the fragments, run their pending work).
// The served support library keeps these members package-private, out of the app's handler's reach.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    /** true from onStop until the next onStart */
    public boolean mStopped;
    public final FragmentController mFragments = new FragmentController();

    @Override
    protected void onStart() {
        super.onStart();
        mStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only sets the flag; the support library's onStop also stops the fragments.
        mStopped = true;
    }

    /** Carries out the stop: the fragments stop, and are dropped unless retaining. */
    public void doReallyStop(boolean retaining) {
        mFragments.resumed = false;
        if (!retaining) {
            mFragments.pending.clear();
        }
    }
}
