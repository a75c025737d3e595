package unnamed;

import org.apache.http.HttpHost;

/**
 * The host a request goes to.
 */
final class TargetHost {
    private final HttpHost host;

    TargetHost(HttpHost host) {
        this.host = host;
    }

    String getHostName() {
        return host.getHostName();
    }

    /** -1 when the URL names no port. */
    int getPort() {
        return host.getPort();
    }
}
