package unnamed;

final class GzipResponseInterceptor implements ResponseInterceptor
{

	GzipResponseInterceptor(ApiClient apiClient) {
		
	}

	@Override
	public final void wrapGzipEntity(ResponseEnvelope response,
			RequestContext context) {
		ResponseEntity entity;
		Header header;
		HeaderElement[] elements;
		entity = response.getEntity();
		if (entity != null) {
			// The entity is wrapped only when Content-Encoding lists gzip. The return after the
			// first match keeps it from being wrapped twice.
			header = entity.getContentEncoding();
			if (header != null) {
				elements = header.getElements();
				for (HeaderElement headerElement : elements) {
					if (headerElement.getName().equalsIgnoreCase("gzip")) {
						response.setEntity(new GzipDecompressingEntity(entity));
						return;
					}
				}
			}
		}

	}

	

}
