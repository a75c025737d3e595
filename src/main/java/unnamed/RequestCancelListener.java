/*
 * When the dialog is cancelled, cancels every request whose handler reference is still set in the
 * activity's upload client, then empties that client's request map. On the main thread each
 * cancellation runs on its own new thread; on other threads it runs inline.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Looper;

import com.torvedor.realvideo.ui.WXEntryActivity;

import java.util.List;

public final class RequestCancelListener implements
		DialogInterface.OnCancelListener {
	private RequestCancelListener(WXEntryActivity activity) {
		this.activity = activity;
	}

	public RequestCancelListener(WXEntryActivity activity, byte ignored) {
		this(activity);
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (WXEntryActivity.getUploadClient(activity) != null) {
			ApiClient apiclient = WXEntryActivity.getUploadClient(activity);
			for (List<RequestHandle> requestList : apiclient.requestMap.values()) {
				if (requestList != null) {
					for (RequestHandle requestHandle : requestList) {
						ResponseHandler responseHandler = requestHandle.responseHandlerRef
								.get();
						if (responseHandler != null) {
							// Cancelling may block, so keep it off the main thread
							if (Looper.myLooper() == Looper.getMainLooper()) {
								(new Thread(new CancelTask(requestHandle,
										responseHandler, true))).start();
							} else {
								responseHandler.cancel();
							}
						}
					}
				}
			}
			// Clearing does not wait for the cancellation threads, which hold their own handle and
			// handler references.
			apiclient.requestMap.clear();

		}
	}

	private WXEntryActivity activity;

}
