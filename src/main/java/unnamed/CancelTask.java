/*
 * Holds the three parts of one pending request and shuts them down in a fixed order when run;
 * every field is final and set in the constructor, so the task can be posted to any executor.
 */
package unnamed;

/**
 * Cancels one request: first its handler, so nothing but onCancel is reported, then the
 * connection and the task. Aborting may block, so this runs off the main thread.
 */
final class CancelTask implements Runnable {
    private final RequestHandle requestHandle;
    private final ResponseHandler responseHandler;
    private final boolean mayInterrupt;

    CancelTask(RequestHandle requestHandle, ResponseHandler responseHandler, boolean mayInterrupt) {
        this.requestHandle = requestHandle;
        this.responseHandler = responseHandler;
        this.mayInterrupt = mayInterrupt;
    }

    @Override // java.lang.Runnable
    public final void run() {
        responseHandler.cancel();
        requestHandle.request.abort();
        // The future may be null; then only the handler and the request are stopped.
        if (requestHandle.future != null) {
            requestHandle.future.cancel(mayInterrupt);
        }
    }
}
