/* Stand-in for Tencent QQ Connect's IUiListener (a sign-in service that can't be had here). */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
