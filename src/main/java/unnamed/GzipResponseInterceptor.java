/*
 * Response interceptor that wraps the entity in a GzipDecompressingEntity when its
 * Content-Encoding lists gzip, compared case-insensitively. Responses with no entity or no
 * encoding pass through unchanged.
 */
package unnamed;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.protocol.HttpContext;

final class GzipResponseInterceptor implements HttpResponseInterceptor
{

	GzipResponseInterceptor(ApiClient apiClient) {
		
	}

	@Override
	public final void process(HttpResponse response,
			HttpContext context) {
		HttpEntity entity;
		Header header;
		HeaderElement[] elements;
		entity = response.getEntity();
		if (entity != null) {
			header = entity.getContentEncoding();
			if (header != null) {
				elements = header.getElements();
				for (HeaderElement headerElement : elements) {
					if (headerElement.getName().equalsIgnoreCase("gzip")) {
						response.setEntity(new GzipDecompressingEntity(entity));
						// Returning on the first match keeps a repeated gzip element from wrapping
						// the entity twice.
						return;
					}
				}
			}
		}

	}

	

}
