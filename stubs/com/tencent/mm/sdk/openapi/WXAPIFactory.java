/*
 * Stand-in for the WeChat SDK's WXAPIFactory (WeChat sign-in, a service that can't be had here).
 * Its IWXAPI plays the WeChat app: a SendAuth.Req is answered at once, as WeChat does, by starting
 * the app's <package>.wxapi.WXEntryActivity with the answer (the stand-in account's auth code and
 * the request's state), which handleIntent then hands to the activity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	/** Whether WeChat is installed, and the auth code its signed-in account answers with. */
	public static boolean installed = true;
	public static String code = "wx_code_1";
	/** BaseResp.ErrCode of the answer: ERR_OK, or ERR_USER_CANCEL when the user declines. */
	public static int errCode = BaseResp.ErrCode.ERR_OK;

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return installed;
			}

			public boolean sendReq(BaseReq req) {
				if (!installed || !(req instanceof SendAuth.Req)) {
					return false;
				}
				String pkg = context.getPackageName();
				Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
				intent.putExtra("_wxapi_baseresp_errcode", errCode);
				intent.putExtra("_wxapi_sendauth_resp_token", errCode == BaseResp.ErrCode.ERR_OK ? code : null);
				intent.putExtra("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
				context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
				resp.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
				resp.state = intent.getStringExtra("_wxapi_sendauth_resp_state");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
