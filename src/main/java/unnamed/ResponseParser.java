/*
 * Background step of JsonResponseHandler: it decodes the body with the handler's charset or UTF-8,
 * trims it and parses JSON. It posts the result through the handler's post for ResponseDispatcher
 * to route, or a ParseErrorNotifier when the text is malformed JSON. The fields keep the response
 * for those two runnables.
 */
package unnamed;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONTokener;

final class ResponseParser implements Runnable {
    final byte[] body;
    final Header[] headers;
    final JsonResponseHandler responseHandler;
    final int statusCode;

    ResponseParser(JsonResponseHandler jsonResponseHandler, byte[] body, int statusCode, Header[] headers) {
        this.responseHandler = jsonResponseHandler;
        this.body = body;
        this.statusCode = statusCode;
        this.headers = headers;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            Object result = null;
            if (this.body != null) {
                String text = JsonResponseHandler.decodeBody(this.body, this.responseHandler.charset == null ? "UTF-8" : this.responseHandler.charset);
                Object parsed = null;
                if (text != null) {
                    text = text.trim();
                    // Only text that looks like an object or array is parsed as JSON
                    if (text.startsWith("{") || text.startsWith("[")) {
                        parsed = new JSONTokener(text).nextValue();
                    }
                }
                // The raw text is posted when nothing was parsed: a body of ok posts the String
                // ok, which fails, while a null body or decode failure posts null, reported as an
                // empty object.
                result = text;
                if (parsed != null) {
                    result = parsed;
                }
            }
            this.responseHandler.post(new ResponseDispatcher(this, result));
        } catch (JSONException e) {
            this.responseHandler.post(new ParseErrorNotifier(this));
        }
    }
}
