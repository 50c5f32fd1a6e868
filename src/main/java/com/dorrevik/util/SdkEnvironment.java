/*
 * serverUrl keeps the default until init runs, and init then overwrites it with the property's
 * value, so code that reads serverUrl before init gets the default.
 */
package com.dorrevik.util;

import android.content.Context;

/**
 * 平台服务器地址。取自系统属性 "dorrevik.server"（测试与启动命令把它指向替身服务器），未设置时为占位地址。
 */
public final class SdkEnvironment {

	private static final String DEFAULT_SERVER = "http://platform.dorrevik.example";

	/** 服务器根地址，不带结尾的 "/" */
	public static String serverUrl = DEFAULT_SERVER;

	/**
	 * SDK初始化时读取服务器地址
	 */
	public static void init(Context context) {
		String url = System.getProperty("dorrevik.server", DEFAULT_SERVER);
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		serverUrl = url;
	}
}
