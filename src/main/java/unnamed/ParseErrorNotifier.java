/*
 * Posted by ResponseParser when parsing throws JSONException; reports failure to the response
 * handler with the original status code.
 */
package unnamed;

import org.json.JSONException;

final class ParseErrorNotifier implements Runnable {
    private ResponseParser parser;

    ParseErrorNotifier(ResponseParser responseParser) {
        this.parser = responseParser;
    }

    @Override // java.lang.Runnable
    public final void run() {
        new JSONException("Response cannot be parsed as JSON data");
        this.parser.responseHandler.onFailure(this.parser.statusCode);
    }
}
