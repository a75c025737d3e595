package unnamed;

/**
 * A user's credentials for one host.
 */
final class Credentials {
    final org.apache.http.auth.Credentials credentials;

    Credentials(org.apache.http.auth.Credentials credentials) {
        this.credentials = credentials;
    }
}
