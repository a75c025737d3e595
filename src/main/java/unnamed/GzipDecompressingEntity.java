package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

final class GzipDecompressingEntity extends EntityWrapper
{

	public GzipDecompressingEntity(ResponseEntity entity)
	{
		super(entity);
	}

	@Override
	public final InputStream getContent()
		throws IOException
	{
		// Each call opens fresh streams and overwrites these fields; releaseResources closes only
		// the latest ones.
		rawStream = wrappedEntity.getContent();
		// Two bytes of pushback are enough to peek at the gzip magic number
		pushbackStream = new PushbackInputStream(rawStream, 2);
		// A body that lacks the gzip header is returned through the pushback stream
		// undecompressed.
		if(ApiClient.isGzipStream(pushbackStream))
		{
			gzipStream = new GZIPInputStream(pushbackStream);
			return gzipStream;
		}else{
			return pushbackStream;
		}
	}

	@Override
	public final long getContentLength()
	{
		// This is the length of the wrapped, possibly compressed body, not of the decompressed
		// stream.
		return wrappedEntity != null ? wrappedEntity.getContentLength() : 0L;
	}

	@Override
	public final void releaseResources()
		throws IOException
	{
		// All three streams are closed before the wrapped entity is released.
		ApiClient.closeQuietly(rawStream);
		ApiClient.closeQuietly(pushbackStream);
		ApiClient.closeQuietly(gzipStream);
		super.releaseResources();
	}

	private InputStream rawStream;
	private PushbackInputStream pushbackStream;
	private GZIPInputStream gzipStream;
}
