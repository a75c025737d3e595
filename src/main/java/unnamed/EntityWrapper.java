package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A body that hands every call on to the body it wraps.
 */
class EntityWrapper extends ResponseEntity {
    protected final ResponseEntity wrappedEntity;

    EntityWrapper(ResponseEntity wrappedEntity) {
        this.wrappedEntity = wrappedEntity;
    }

    @Override
    public InputStream getContent() throws IOException {
        return wrappedEntity.getContent();
    }

    @Override
    public long getContentLength() {
        return wrappedEntity.getContentLength();
    }

    @Override
    public Header getContentEncoding() {
        return wrappedEntity.getContentEncoding();
    }

    @Override
    public void releaseResources() throws IOException {
        wrappedEntity.releaseResources();
    }
}
