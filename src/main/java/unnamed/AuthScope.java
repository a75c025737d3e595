package unnamed;

/**
 * The host and port a set of credentials is for; a port of -1 means any port.
 */
final class AuthScope {
    final org.apache.http.auth.AuthScope scope;

    AuthScope(String host, int port) {
        this.scope = new org.apache.http.auth.AuthScope(host, port);
    }
}
