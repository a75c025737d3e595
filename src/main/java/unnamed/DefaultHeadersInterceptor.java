/*
 * Request interceptor that asks for gzip unless the request already sets Accept-Encoding, then
 * writes the client's default headers over any same-named header already on the request. Each
 * replacement is logged as a warning.
 */
package unnamed;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class DefaultHeadersInterceptor implements HttpRequestInterceptor {
	private ApiClient client;

	DefaultHeadersInterceptor(ApiClient apiClient) {
		this.client = apiClient;
	}

	@Override
	public final void process(HttpRequest request,
			HttpContext context) {
		Header header;
		if (!request.containsHeader("Accept-Encoding"))
			request.addHeader("Accept-Encoding", "gzip");
		for (String headerName : this.client.defaultHeaders.keySet()) {
			if (request.containsHeader(headerName)) {
				header = request.getFirstHeader(headerName);
				ApiClient.logger.warn(
						"AsyncHttpClient",
						String.format(
								"Headers were overwritten! (%s | %s) overwrites (%s | %s)",
								new Object[] { headerName,
										this.client.defaultHeaders
												.get(headerName),
										header.getName(), header.getValue() }));
				// Only the first same-named header is removed, so further copies with that name
				// stay alongside the default added below.
				request.removeHeader(header);
			}
			request.addHeader(headerName,
					this.client.defaultHeaders.get(headerName));
		}
	}
}
