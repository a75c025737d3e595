package unnamed;

/**
 * FileDownloadTask calls this on the UI thread once its task has finished.
 */
public interface DownloadCallback {
	/**
	 * Invoked when download completes.
	 * @param filePath
	 * the path of download complete file, or null when the download failed.
	 */
    void onDownloadComplete(String filePath);
}
