/*
 * Runs HTTP POSTs on a shared httpclient from a cached thread pool, and hands progress and results
 * to an AsyncResponseHandler through its post method, so the handler decides which thread the
 * callbacks run on. post builds the request, submits execute, and files the returned RequestHandle
 * under the calling Context so the requests of one context can be found together. createEntity
 * turns a MultipartForm into a buffered multipart body wrapped in ProgressEntity, which reports
 * each write. The static helpers read, sniff and close streams.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on a background executor with httpclient and reports them to a response
 * handler. Every request asks for gzip (DefaultHeadersInterceptor) and a gzip body is unpacked
 * as it is read (GzipResponseInterceptor); credentials set on httpClient for a host are sent
 * without waiting for a challenge (PreemptiveAuthInterceptor).
 */
@SuppressWarnings("deprecation")
public class ApiClient {
    private static final String TAG = ApiClient.class.getSimpleName();

    public static final Logger logger = new Logger();

    /**
     * One client is shared by every request; the pooling connection manager lets the executor's
     * threads use it at the same time.
     */
    public final DefaultHttpClient httpClient;
    /** Connection and socket timeout in ms; set it on httpClient's params with ImageUtil.setConnectionTimeout. */
    public int timeout = 10000;
    /** Headers every request carries, name to value; they replace a request's own. */
    final Map<String, String> defaultHeaders = new HashMap<String, String>();
    /** The requests started for each context, for cancelling them together. */
    final Map<Context, List<RequestHandle>> requestMap = Collections.synchronizedMap(new WeakHashMap<Context, List<RequestHandle>>());
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public ApiClient() {
        httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
        // Only the value of timeout at construction is applied. Changing the field later leaves
        // httpClient unchanged unless setConnectionTimeout is called again.
        ImageUtil.setConnectionTimeout(httpClient.getParams(), timeout);
        httpClient.addRequestInterceptor(new DefaultHeadersInterceptor(this));
        // Before httpclient's own target authentication, which sends what this one sets up.
        httpClient.addRequestInterceptor(new PreemptiveAuthInterceptor(this), 0);
        httpClient.addResponseInterceptor(new GzipResponseInterceptor(this));
    }

    /**
     * Posts entity to url on the executor; handler hears onStart, onProgress while the body is
     * written, then onResponse or onFailure. contentType, when given, replaces the entity's.
     */
    public RequestHandle post(Context context, String url, HttpEntity entity, String contentType, final AsyncResponseHandler handler) {
        final HttpPost request = new HttpPost(url);
        request.setEntity(entity);
        if (contentType != null) {
            request.setHeader("Content-Type", contentType);
        }
        RequestHandle requestHandle = new RequestHandle(request, handler);
        // The future is stored before the handle is listed, because the cleanup below reads future
        // on every listed handle.
        requestHandle.future = executor.submit(new Runnable() {
            @Override
            public void run() {
                execute(request, handler);
            }
        });
        // A handle is listed only for a non-null context. The weak key does not keep the context
        // alive, so its list goes when the context is collected.
        if (context != null) {
            List<RequestHandle> requestList = requestMap.get(context);
            if (requestList == null) {
                requestList = Collections.synchronizedList(new ArrayList<RequestHandle>());
                requestMap.put(context, requestList);
            }
            // Finished requests need no cancelling any more.
            for (Iterator<RequestHandle> it = requestList.iterator(); it.hasNext(); ) {
                // For example, a list with two finished handles and one running handle keeps only
                // the running one, then gains the new handle.
                if (it.next().future.isDone()) {
                    it.remove();
                }
            }
            requestList.add(requestHandle);
        }
        return requestHandle;
    }

    private void execute(HttpPost request, final AsyncResponseHandler handler) {
        // Posting through the handler makes onStart run on the handler's thread, and drops it if
        // the request was already cancelled.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        try {
            HttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            // The whole body is read here on the pool thread, after the response interceptors have
            // run. A response with no entity gives a null body.
            final byte[] body = entity == null ? null : EntityUtils.toByteArray(entity);
            final int statusCode = response.getStatusLine().getStatusCode();
            final Header[] headers = response.getAllHeaders();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // For example, 204 goes to onResponse, while 304 and 404 go to onFailure.
                    if (statusCode >= 300) {
                        handler.onFailure(statusCode);
                    } else {
                        handler.onResponse(statusCode, headers, body);
                    }
                }
            });
        } catch (IOException e) {
            // An aborted request also throws here. It is still reported as failure 0 but is not
            // logged.
            if (!request.isAborted()) {
                logger.error(TAG, "request to " + request.getURI() + " failed", e);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handler.onFailure(0);
                }
            });
        }
    }

    /**
     * The form as a multipart/form-data body. Stream fields are read here, so the length is known;
     * writing the body reports onProgress to handler. Null when a stream cannot be read.
     */
    public static HttpEntity createEntity(MultipartForm form, AsyncResponseHandler handler) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        try {
            for (Map.Entry<String, MultipartForm.Part> entry : form.parts.entrySet()) {
                MultipartForm.Part part = entry.getValue();
                // A part without its own content type is sent as application/octet-stream.
                ContentType type = part.contentType != null ? ContentType.create(part.contentType) : ContentType.DEFAULT_BINARY;
                // A text value wins over a file or stream set on the same part. Text is always
                // sent as UTF-8 plain text.
                if (part.value != null) {
                    builder.addTextBody(entry.getKey(), part.value, ContentType.create("text/plain", "UTF-8"));
                } else if (part.file != null) {
                    builder.addBinaryBody(entry.getKey(), part.file, type, part.fileName);
                } else {
                    // A part with neither value nor file is a stream, read to its end now. With
                    // autoClose set, it is closed even when reading fails.
                    builder.addBinaryBody(entry.getKey(), readFully(part.stream, part.autoClose), type, part.fileName);
                }
            }
        } catch (IOException e) {
            logger.error(TAG, "reading a form field failed", e);
            return null;
        }
        return new ProgressEntity(builder.build(), handler);
    }

    private static byte[] readFully(InputStream in, boolean autoClose) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            // Without autoClose the caller keeps the stream and must close it.
            if (autoClose) {
                closeQuietly(in);
            }
        }
        return out.toByteArray();
    }

    /** True when the stream starts with the gzip magic number 1f 8b; the bytes stay unread. */
    public static boolean isGzipStream(PushbackInputStream in) throws IOException {
        byte[] magic = new byte[2];
        int n = 0;
        // read may return fewer bytes than asked for, so it loops until two bytes are read or the
        // stream ends.
        while (n < 2) {
            int count = in.read(magic, n, 2 - n);
            if (count < 0) {
                break;
            }
            n += count;
        }
        // Every byte read is pushed back, so the caller reads from the first byte. The
        // PushbackInputStream needs room for two bytes.
        in.unread(magic, 0, n);
        // Masking turns the signed bytes into 0..255 before comparing; for example, byte -117
        // becomes 0x8b.
        return n == 2 && (magic[0] & 0xff) == 0x1f && (magic[1] & 0xff) == 0x8b;
    }

    public static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // A failed close is only logged, so cleanup paths never throw from here.
                logger.warn(TAG, "closing a stream failed: " + e);
            }
        }
    }

    /** Where the client's warnings and errors go. */
    public static final class Logger {
        public void warn(String tag, String msg) {
            Log.w(tag, msg);
        }

        public void error(String tag, String msg, Throwable t) {
            Log.e(tag, msg, t);
        }
    }

    /** A body that reports to handler how much of it has been written. */
    private static final class ProgressEntity extends HttpEntityWrapper {
        private final AsyncResponseHandler handler;

        ProgressEntity(HttpEntity body, AsyncResponseHandler handler) {
            super(body);
            this.handler = handler;
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            // The length is taken once from the wrapped entity, and every progress report carries
            // it as totalSize.
            final long total = getContentLength();
            wrappedEntity.writeTo(new FilterOutputStream(out) {
                private long written;

                @Override
                public void write(byte[] bytes, int offset, int count) throws IOException {
                    // The chunk goes straight to the wrapped stream, bypassing
                    // FilterOutputStream's byte-at-a-time write, so each chunk is counted and
                    // reported once.
                    out.write(bytes, offset, count);
                    written += count;
                    // A final copy is made for the runnable, because written keeps changing before
                    // the report runs. For example, chunks of 4096 and 100 bytes report 4096, then
                    // 4196.
                    final long bytesWritten = written;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onProgress(bytesWritten, total);
                        }
                    });
                }

                @Override
                public void write(int b) throws IOException {
                    // Single bytes go through the array path, so they are counted and reported
                    // too.
                    write(new byte[] {(byte) b}, 0, 1);
                }
            });
        }
    }
}
