package unnamed;

/**
 * Looks up the credentials set on the client for a host and port.
 */
final class CredentialsProvider {
    private final org.apache.http.client.CredentialsProvider provider;

    CredentialsProvider(org.apache.http.client.CredentialsProvider provider) {
        this.provider = provider;
    }

    /** Null when none were set for the scope. */
    Credentials getCredentials(AuthScope authScope) {
        org.apache.http.auth.Credentials credentials = provider.getCredentials(authScope.scope);
        return credentials == null ? null : new Credentials(credentials);
    }
}
