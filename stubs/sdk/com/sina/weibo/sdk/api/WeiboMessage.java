// Stand-in for the Weibo SDK's WeiboMessage: a message with one media object (older Weibo apps).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
