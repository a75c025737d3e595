// Stand-in for the support library's FragmentActivity: only the stop and resume steps its message
// handler runs (message 1: finish a pending stop; message 2: resume the fragments, run their pending work).
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    /** true from onStop until the next onStart */
    public boolean c;
    public final FragmentController b = new FragmentController();

    @Override
    protected void onStart() {
        super.onStart();
        c = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        c = true;
    }

    /** Carries out the stop: the fragments stop, and are dropped unless retaining. */
    public void a(boolean retaining) {
        b.resumed = false;
        if (!retaining) {
            b.pending.clear();
        }
    }
}
