/*
 * Routes request callbacks onto the creating thread's looper, or runs them inline, and lets a
 * cancel suppress every report still waiting. All callbacks pass through deliver. post adds a
 * cancelled check at run time, so a report already queued when cancel happens is dropped as well.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * Receives a request's progress and outcome on the thread it was created on (through a Handler
 * on that thread's looper). Synchronous handlers, and handlers made on a thread without a looper,
 * are called on the request's own thread; so are those with usePoolThread set.
 */
public abstract class AsyncResponseHandler implements ResponseHandler {
    /** The body's charset; null reads it as UTF-8. */
    String charset;
    boolean synchronous;
    boolean usePoolThread;
    private final Handler handler;
    private volatile boolean cancelled;

    public AsyncResponseHandler() {
        Looper looper = Looper.myLooper();
        // The looper is captured at construction, so the thread that creates the handler decides
        // where callbacks run.
        handler = looper == null ? null : new Handler(looper);
        synchronous = looper == null;
    }

    /** The request is about to be sent. */
    public void onStart() {
    }

    /** bytesWritten of the totalSize bytes of the request body have been sent. */
    public void onProgress(long bytesWritten, long totalSize) {
    }

    /** The request was cancelled; nothing else is reported after this. */
    public void onCancel() {
    }

    /** The server answered with a status of 300 or more, or 0 when no answer came. */
    public abstract void onFailure(int statusCode);

    /** The server answered with a status below 300. */
    public abstract void onResponse(int statusCode, Header[] headers, byte[] body);

    /** Stops every later report and reports onCancel once. */
    @Override
    public void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        // onCancel goes through deliver rather than post, because cancelled is already true and
        // post would drop it.
        deliver(new Runnable() {
            @Override
            public void run() {
                onCancel();
            }
        });
    }

    /** Runs r where this handler's callbacks run, unless the request is cancelled by then. */
    public void post(final Runnable r) {
        deliver(new Runnable() {
            @Override
            public void run() {
                // The check happens when r runs rather than when it is posted, so cancelling also
                // drops reports still waiting in the looper's queue.
                if (!cancelled) {
                    r.run();
                }
            }
        });
    }

    private void deliver(Runnable r) {
        // With no looper, synchronous starts true, which keeps handler.post from being reached
        // while handler is null.
        if (synchronous || usePoolThread) {
            r.run();
        } else {
            handler.post(r);
        }
    }
}
