// Stand-in for the WeChat open SDK's WXMediaMessage: a titled media object with a thumbnail.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    /** thumbnail image bytes (JPEG or PNG) */
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /** what a message carries: video, web page, ... */
    public interface IMediaObject {
    }
}
