/*
 * Static endpoint settings shared by the network code, and the QQAuth instance kept in a static
 * field so other code can reach it.
 */
package com.zenretro.wahuasuan.config;

import com.tencent.connect.auth.QQAuth;

public class HelpConfig {
	//接口地址
	public static final String apiUrl="http://www.shop-app.example/shell/android.php";
	public static final String siteUrl="http://www.shop-app.example/";
	public static final String downurl="http://www.shop-app.example/app_down/app.apk";
	public static QQAuth mQQAuth;//腾讯qq
	public static final String shareimgurl="http://www.shop-app.example/statics/upload/products/default.jpg";
}
