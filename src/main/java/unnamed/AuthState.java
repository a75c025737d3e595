package unnamed;

/**
 * The authentication state of the target host: the scheme to answer with and its credentials.
 * Setting both before the request goes out makes it authenticate without waiting for a challenge.
 */
final class AuthState {
    AuthScheme authScheme;
    Credentials credentials;
}
