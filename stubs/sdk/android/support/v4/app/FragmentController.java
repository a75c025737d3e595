// Stand-in for the support library's fragment manager as a FragmentActivity holds it: whether the
// fragments are resumed, and the fragment work still to run.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentController {
    public boolean resumed;
    public final List<Runnable> pending = new ArrayList<Runnable>();

    /** Resumes the fragments. */
    public void dispatchResume() {
        resumed = true;
    }

    /** Runs the pending fragment work; true if there was any. */
    public boolean execPendingActions() {
        boolean ran = !pending.isEmpty();
        while (!pending.isEmpty()) {
            pending.remove(0).run();
        }
        return ran;
    }
}
