package unnamed;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A response as the response interceptors see it: its body can be read and replaced.
 */
final class ResponseEnvelope {
    private final HttpResponse response;

    ResponseEnvelope(HttpResponse response) {
        this.response = response;
    }

    ResponseEntity getEntity() {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return null;
        }
        return entity instanceof ReplacedEntity ? ((ReplacedEntity) entity).body : new ReceivedEntity(entity);
    }

    /** The response reads its body from the given one from now on. */
    void setEntity(ResponseEntity body) {
        response.setEntity(body instanceof ReceivedEntity ? ((ReceivedEntity) body).entity : new ReplacedEntity(body));
    }

    /** The body httpclient received. */
    private static final class ReceivedEntity extends ResponseEntity {
        final HttpEntity entity;

        ReceivedEntity(HttpEntity entity) {
            this.entity = entity;
        }

        @Override
        public InputStream getContent() throws IOException {
            return entity.getContent();
        }

        @Override
        public long getContentLength() {
            return entity.getContentLength();
        }

        @Override
        public Header getContentEncoding() {
            org.apache.http.Header header = entity.getContentEncoding();
            return header == null ? null : new Header(header);
        }

        @Override
        public void releaseResources() throws IOException {
            EntityUtils.consume(entity);
        }
    }

    /** A body an interceptor set, handed back to httpclient; it is read once, as a stream. */
    private static final class ReplacedEntity extends AbstractHttpEntity {
        final ResponseEntity body;

        ReplacedEntity(ResponseEntity body) {
            this.body = body;
        }

        @Override
        public boolean isRepeatable() {
            return false;
        }

        @Override
        public long getContentLength() {
            return body.getContentLength();
        }

        @Override
        public InputStream getContent() throws IOException {
            return body.getContent();
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            InputStream in = body.getContent();
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
        }

        @Override
        public boolean isStreaming() {
            return true;
        }

        @Override
        @SuppressWarnings("deprecation")
        public void consumeContent() throws IOException {
            body.releaseResources();
        }
    }
}
