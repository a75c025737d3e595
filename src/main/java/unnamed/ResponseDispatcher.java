/*
 * Posted by ResponseParser, it routes the parsed result. Null, from a null body or failed decode,
 * becomes an empty JSONObject, and a JSONObject goes to onJsonObject. A JSONArray only triggers
 * onJsonArray, without the array. A plain String, meaning text not starting with a brace or
 * bracket, goes to onFailure with the status code, as does any other type.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ResponseDispatcher implements Runnable {
    private ResponseParser parser;
    private Object response;

    ResponseDispatcher(ResponseParser responseParser, Object response) {
        this.parser = responseParser;
        this.response = response;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.response == null) {
            this.parser.responseHandler.onJsonObject(new JSONObject());
        } else if (this.response instanceof JSONObject) {
            this.parser.responseHandler.onJsonObject((JSONObject) this.response);
        } else if (this.response instanceof JSONArray) {
            this.parser.responseHandler.onJsonArray();
        } else if (this.response instanceof String) {
            new JSONException("Response cannot be parsed as JSON data");
            this.parser.responseHandler.onFailure(this.parser.statusCode);
        } else {
            new JSONException("Response cannot be parsed as JSON data");
            this.parser.responseHandler.onFailure(this.parser.statusCode);
        }
    }
}
