/*
 * Reads an animation entry's thumbnail and content URLs from JSON; a missing or non-integer id
 * throws first, leaving both null.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class AnimationInfo {
    String thumbnailUrl;
    public String url;

    public AnimationInfo(JSONObject json) {
        try {
            json.getInt("id");
            this.thumbnailUrl = json.getString("thumbnails");
            this.url = json.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
