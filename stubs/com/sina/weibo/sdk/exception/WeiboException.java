/* Stand-in for the Sina Weibo SDK's WeiboException (see com.sina.weibo.sdk.auth.WeiboAuth). */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
	public WeiboException(String message) {
		super(message);
	}
}
