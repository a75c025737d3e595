/*
 * Sends a blocking GET with a cookie header through a new DefaultHttpClient on each call. A 200
 * response body is read as text, falling back to UTF-8 when the entity names no charset, and
 * parsed as a JSON object.
 */
package unnamed;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class HttpUtil
{

	public static JSONObject fetchJson(String url, String cookie) 
	{
		String tag = "HttpUtil";

		Log.d(tag, "url:" + url);
		try {
			HttpGet request = new HttpGet(url);
			request.setHeader("cookie", cookie);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			// Check if server response is valid
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() == HttpStatus.SC_OK) {
				String body = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d(tag, "response.getEntity():" + body);
				return new JSONObject(body);
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Null is returned both for a non-200 status and for any failure, including network errors
		// and malformed JSON, so callers can't tell these cases apart.
		return null;
	}

}
