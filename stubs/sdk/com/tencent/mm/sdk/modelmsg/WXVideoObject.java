// Stand-in for the WeChat open SDK's WXVideoObject: a video shared by its URL.
package com.tencent.mm.sdk.modelmsg;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
    public String videoUrl;
}
