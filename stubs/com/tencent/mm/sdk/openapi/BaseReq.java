/* Stand-in for the WeChat SDK's BaseReq (see WXAPIFactory): a request sent to WeChat. */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
}
