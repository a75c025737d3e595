/*
 * Bundles what the request client needs to track a submitted call. The future is filled in after
 * construction, once the task exists.
 */
package unnamed;

import org.apache.http.client.methods.HttpUriRequest;

import java.lang.ref.WeakReference;
import java.util.concurrent.Future;

/**
 * A request handed to the client's executor: the request itself, its task, and the handler it
 * reports to (held weakly, so a finished screen's handler can go).
 */
public final class RequestHandle {
    final HttpUriRequest request;
    /**
     * Once the handler is garbage-collected, get() returns null and there is no one left to report
     * to.
     */
    final WeakReference<ResponseHandler> responseHandlerRef;
    /**
     * Volatile so a future set after construction is seen by other threads that read the handle.
     */
    volatile Future<?> future;

    RequestHandle(HttpUriRequest request, ResponseHandler responseHandler) {
        this.request = request;
        this.responseHandlerRef = new WeakReference<ResponseHandler>(responseHandler);
    }
}
