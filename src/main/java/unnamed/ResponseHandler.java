/*
 * A single-method contract that RequestHandle holds only by weak reference.
 */
package unnamed;

/**
 * Receives the outcome of one request; cancel() stops any further report but onCancel.
 */
public interface ResponseHandler {
    void cancel();
}
