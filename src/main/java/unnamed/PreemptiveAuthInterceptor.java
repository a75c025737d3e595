/*
 * Request interceptor that sends Basic credentials before any challenge. When the target auth
 * state has no scheme yet, it looks up credentials for the target host and port and, if any are
 * found, sets a BasicScheme with them.
 */
package unnamed;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings("deprecation")
final class PreemptiveAuthInterceptor implements HttpRequestInterceptor
{
	PreemptiveAuthInterceptor(ApiClient apiClient) {
	   
	}


	@Override
	public final void process(HttpRequest request,
			HttpContext context) {
		// All three context attributes must already be set by the client; a missing one makes the
		// calls below throw NullPointerException.
		AuthState authState = (AuthState) context
				.getAttribute("http.auth.target-scope");
		CredentialsProvider credentialsProvider = (CredentialsProvider) context
				.getAttribute("http.auth.credentials-provider");
		HttpHost targetHost = (HttpHost) context
				.getAttribute("http.target_host");
		if (authState.getAuthScheme() == null) {
			Credentials credentials = credentialsProvider.getCredentials(new AuthScope(targetHost.getHostName(),
					targetHost.getPort()));
			if(credentials!=null){
				authState.setAuthScheme(new BasicScheme());
				authState.setCredentials(credentials);
			}
		}
	
	}

}
