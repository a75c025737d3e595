package unnamed;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

/**
 * Downloads one URL to a file and, with autoExtract, unzips it into dstFilePath and then deletes
 * the downloaded archive.
 */
public class FileDownloadTask extends AsyncTask {
	private static final String logTag = FileDownloadTask.class
			.getSimpleName();
	private static final String cacheDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "RealVideoCamera/cache/";

	private DownloadCallback listener;
	private File targetFile;
	private File extractDir;
	private URL url;
	private FileOutputStream outputStream;
	private boolean extract;
	/** Set when the download broke off; the listener is then given no file. */
	private boolean failed;

	public FileDownloadTask(String urlString, String dstFilePath,
			DownloadCallback callback, boolean autoExtract) {
		try {
			url = new URL(urlString);
			// Only the last segment of the URL's file part names the local file, so URLs ending in
			// the same name share one target file.
			String filePath = url.getFile();
			File downloadFile = new File(filePath);

			// With autoExtract the archive goes to the shared cache directory and dstFilePath
			// becomes the extraction directory; otherwise dstFilePath is the download directory.
			if (autoExtract) {
				File dir = new File(cacheDir);

				if (!dir.exists()) {
					dir.mkdirs();
				}
				this.targetFile = new File(cacheDir, downloadFile.getName());
				this.extractDir = new File(dstFilePath);
			} else {
				this.targetFile = new File(dstFilePath, downloadFile.getName());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		this.listener = callback;
		this.extract = autoExtract;
	}

	/**
	 * Copies the input into the output and closes both streams.
	 * 
	 * @return total count of copied bytes.
	 */
	private static int copyStream(InputStream inputStream,
			OutputStream outStream) {
		// The 8 KiB size serves as both the read chunk and the buffer size of the wrapped streams.
		int buffSize = 1024 * 8;
		byte[] buffer = new byte[buffSize];
		int complete = 0;
		int bytesRead = -1;

		BufferedInputStream is = new BufferedInputStream(inputStream, buffSize);
		BufferedOutputStream os = new BufferedOutputStream(outStream, buffSize);

		try {
			while ((bytesRead = is.read(buffer, 0, buffSize)) != -1) {
				os.write(buffer, 0, bytesRead);
				complete += bytesRead;
			}

			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return complete;
	}

	/**
	 * Download target file
	 */
	private long download() {
		int complete = 0;
		try {
			URLConnection urlConn = url.openConnection();
			// This is -1 when the server sends no length.
			int total = urlConn.getContentLength();

			// An existing file of the same length is kept and 0 is returned. With an unknown
			// length (-1) the file is always fetched again.
			if (targetFile.exists() && total == targetFile.length()) {
				Log.w(logTag, "file " + targetFile.getName() + " already exits!!");
				return 0;
			}

			// The input comes first, so an error status opens no file.
			InputStream inputStream = urlConn.getInputStream();
			outputStream = new FileOutputStream(targetFile);
			complete = copyStream(inputStream, outputStream);

			// A length mismatch fails the download. The partial file stays, and its byte count is
			// returned.
			if (complete != total && total != -1) {
				Log.e(logTag, "Download failed! complete:" + complete
						+ ", total:" + total);
				failed = true;
			}

			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		}
		return complete;
	}

	private long unzip() {
		long extracted = 0;
		ZipFile zipFile = null;
		ZipEntry entry = null;

		try {
			zipFile = new ZipFile(targetFile);

			Enumeration<? extends ZipEntry> entryIterator = zipFile.entries();
			while (entryIterator.hasMoreElements()) {
				entry = entryIterator.nextElement();

				// Directory entries are skipped. Their directories are created from the parents of
				// file entries.
				if (!entry.isDirectory()) {
					File outFile = new File(extractDir, entry.getName());

					// skip entries that would be written outside the target directory
					if (!outFile.getCanonicalPath().startsWith(
							extractDir.getCanonicalPath() + File.separator)) {
						Log.w(logTag, "skip " + entry.getName());
						continue;
					}

					if (!outFile.getParentFile().exists()) {
						Log.w(logTag,
								"make " + outFile.getParentFile().getAbsolutePath());
						outFile.getParentFile().mkdirs();
					}

					InputStream entryStream = zipFile.getInputStream(entry);
					FileOutputStream outStream = new FileOutputStream(outFile);
					extracted += copyStream(entryStream, outStream);
					outStream.close();
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return extracted;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// When extracting, this count is replaced by the number of bytes unzipped.
		Long result = download();

		if (targetFile != null)
			Log.d(logTag, targetFile.getPath() + " is downloaded.");

		if (extract) {
			result = unzip();
			Log.d(logTag, targetFile.getPath() + " has been uncompressed to "
					+ extractDir.getPath());

			// delete the downloaded zip file
			if (targetFile.isFile() && targetFile.exists()) {
				targetFile.delete();
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(Object result) {
		// The callback gets the extraction directory when extracting, otherwise the downloaded
		// file path, and null when the download failed. It is skipped after cancel.
		if (!isCancelled() && listener != null) {
			String newFile = extract ? extractDir.getPath() : targetFile
					.getPath();
			listener.onDownloadComplete(failed ? null : newFile);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// A URL that could not be read gives no target: the task is cancelled before it runs.
		if (targetFile == null) {
			cancel(true);
			return;
		}

		// This runs on the UI thread before doInBackground, so the target directory exists before
		// the output stream opens.
		if (!targetFile.getParentFile().exists()) {
			Log.w(logTag, "make " + targetFile.getParentFile().getAbsolutePath());
			targetFile.getParentFile().mkdirs();
		}
	}
}
