package unnamed;

import org.apache.http.HttpRequest;

/**
 * A request about to be sent, as the request interceptors see it.
 */
final class OutgoingRequest {
    private final HttpRequest request;

    OutgoingRequest(HttpRequest request) {
        this.request = request;
    }

    boolean containsHeader(String name) {
        return request.containsHeader(name);
    }

    void addHeader(String name, String value) {
        request.addHeader(name, value);
    }

    Header getFirstHeader(String name) {
        org.apache.http.Header header = request.getFirstHeader(name);
        return header == null ? null : new Header(header);
    }

    void removeHeader(Header header) {
        request.removeHeader(header.header);
    }
}
