package com.zenretro.wahuasuan.config;

/**
 * 应用配置：最新版本信息（UpdateChecker 从 act=version 填写），微信授权的 state（登录、绑定各一个）。
 * 都不为 null，未设置时为 ""
 */
public class AppConfig {
	public static String versionName = "";//最新版本名
	public static String updateInfo = "";//更新说明，HTML
	public static String loginToken = "";//微信登录的 state
	public static String bindingTag = "";//微信绑定的 state
}
