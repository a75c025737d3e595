package unnamed;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class HttpUtil
{

	/**
	 * Returns null on any non-200 status, network error or unparsable body; no exception ever
	 * reaches the caller.
	 */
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
			if (status.getStatusCode() == 200) {
				// The body is always decoded as UTF-8, whatever charset the server declares.
				String str = EntityUtils.toString(response.getEntity(), "UTF-8");
				Log.d(tag, "response.getEntity():" + str);
				JSONObject jsonObject = new JSONObject(str);
				return jsonObject;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return null;
	}

}
