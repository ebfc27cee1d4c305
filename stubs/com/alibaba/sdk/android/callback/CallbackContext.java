/*
 * Stand-in for Alibaba's CallbackContext (Taobao sign-in, a service that can't be had here): the
 * real one hands the sign-in page's activity result to the waiting LoginCallback. The stand-in
 * LoginService answers at once, so nothing waits here.
 */
package com.alibaba.sdk.android.callback;

import android.content.Intent;

public class CallbackContext {
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
