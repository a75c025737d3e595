// Stand-in for the WeChat open SDK's BaseReq: a request handed to WeChat, named by its transaction.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
    public String transaction;
}
