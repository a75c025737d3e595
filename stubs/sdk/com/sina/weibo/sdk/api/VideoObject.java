// Stand-in for the Weibo SDK's VideoObject: a video shared by its page URL (actionUrl).
package com.sina.weibo.sdk.api;

public class VideoObject extends BaseMediaObject {
    /** length in seconds */
    public int duration;
}
