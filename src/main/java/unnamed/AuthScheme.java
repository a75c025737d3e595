package unnamed;

import org.apache.http.impl.auth.BasicScheme;

/**
 * An authentication scheme; a new one is HTTP Basic, the scheme sent without a challenge.
 */
final class AuthScheme {
    final org.apache.http.auth.AuthScheme scheme;

    AuthScheme() {
        this(new BasicScheme());
    }

    AuthScheme(org.apache.http.auth.AuthScheme scheme) {
        this.scheme = scheme;
    }
}
