package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipDecompressingEntity extends HttpEntityWrapper
{

	public GzipDecompressingEntity(HttpEntity entity)
	{
		super(entity);
	}

	@Override
	public final InputStream getContent()
		throws IOException
	{
		// Each call opens fresh streams and overwrites these fields; consumeContent closes only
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
	@SuppressWarnings("deprecation")
	public final void consumeContent()
		throws IOException
	{
		// All three streams are closed before the wrapped entity is released.
		ApiClient.closeQuietly(rawStream);
		ApiClient.closeQuietly(pushbackStream);
		ApiClient.closeQuietly(gzipStream);
		super.consumeContent();
	}

	private InputStream rawStream;
	private PushbackInputStream pushbackStream;
	private GZIPInputStream gzipStream;
}
