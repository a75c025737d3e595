// Stand-in for the Weibo SDK's BaseResponse: the Weibo app's answer to a share (WBConstants.ErrorCode).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
