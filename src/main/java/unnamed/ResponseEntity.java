package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The body of a response, as the response interceptors see it.
 */
abstract class ResponseEntity {
    public abstract InputStream getContent() throws IOException;

    public abstract long getContentLength();

    public abstract Header getContentEncoding();

    /** Closes what the body holds open, so the connection can go back to the pool. */
    public abstract void releaseResources() throws IOException;
}
