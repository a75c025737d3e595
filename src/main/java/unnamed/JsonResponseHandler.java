/*
 * Turns a raw HTTP response into JSON callbacks: onResponse hands the body to a ResponseParser,
 * which decodes it with decodeBody and posts a ResponseDispatcher or ParseErrorNotifier to call
 * onJsonObject, onJsonArray or onFailure.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import org.json.JSONObject;

public abstract class JsonResponseHandler extends AsyncResponseHandler {
    private static final String TAG = JsonResponseHandler.class.getSimpleName();

    /**
     * Returns null for a null body or an unknown charset name, logging the latter; ResponseParser
     * then reports an empty JSONObject.
     */
    public static String decodeBody(byte[] body, String charset) {
        String text;
        if (body != null) {
            try {
                text = new String(body, charset);
            } catch (UnsupportedEncodingException e) {
                ApiClient.logger.error(TAG, "Encoding response into string failed", e);
                return null;
            }
        } else {
            text = null;
        }
        // Strip a leading byte order mark
        if (text != null && text.startsWith("\ufeff")) {
            text = text.substring(1);
        }
        return text;
    }

    public abstract void onJsonArray();

    public abstract void onJsonObject(JSONObject jsonObject);

    @Override // unnamed.AsyncResponseHandler
    public final void onResponse(int statusCode, Header[] headers, byte[] body) {
        // A 204 response skips parsing and reports an empty JSONObject at once, on the calling
        // thread.
        if (statusCode != HttpStatus.SC_NO_CONTENT) {
            Runnable responseParser = new ResponseParser(this, body, statusCode, headers);
            // The parser runs on the caller's thread when either flag is set, otherwise on a new
            // thread.
            if (this.synchronous || this.usePoolThread) {
                responseParser.run();
                return;
            } else {
                new Thread(responseParser).start();
                return;
            }
        }
        onJsonObject(new JSONObject());
    }
}
