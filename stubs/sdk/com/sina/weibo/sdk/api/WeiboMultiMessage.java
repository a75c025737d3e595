// Stand-in for the Weibo SDK's WeiboMultiMessage: the message newer Weibo apps take
// (API level 10351 and up); only its media object is used here.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public BaseMediaObject mediaObject;
}
