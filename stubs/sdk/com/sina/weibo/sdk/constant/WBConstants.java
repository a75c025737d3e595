// Stand-in for the Weibo SDK's WBConstants: the error codes of a share response.
package com.sina.weibo.sdk.constant;

public final class WBConstants {
    public interface ErrorCode {
        int ERR_OK = 0;
        int ERR_CANCEL = 1;
        int ERR_FAIL = 2;
    }
}
