package unnamed;

final class PreemptiveAuthInterceptor implements RequestInterceptor
{
	PreemptiveAuthInterceptor(ApiClient apiClient) {
	   
	}


	@Override
	public final void process(OutgoingRequest request,
			RequestContext context) {
		AuthState authState = (AuthState) context
				.getAttribute("http.auth.target-scope");
		CredentialsProvider credentialsProvider = (CredentialsProvider) context
				.getAttribute("http.auth.credentials-provider");
		TargetHost targetHost = (TargetHost) context
				.getAttribute("http.target_host");
		// Credentials are attached before any challenge only when no scheme is set yet and the
		// provider has some for this host and port.
		if (authState.authScheme == null) {
			Credentials credentials = credentialsProvider.getCredentials(new AuthScope(targetHost.getHostName(),
					targetHost.getPort()));
			if(credentials!=null){
				authState.authScheme=new AuthScheme();
				authState.credentials=credentials;
			}
		}
	
	}

}
