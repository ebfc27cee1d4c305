/*
 * Shared static network flag: it starts true, is set by each doGetString request and is cleared
 * when that request hits an IOException.
 */
package com.zenretro.wahuasuan.net;

public class NetConnect {
	private static boolean netConnect = true;

	public static boolean getNetConnect() {
		return netConnect;
	}

	public static void setNetConnect() {
		netConnect = true;
	}

	public static void setNetDisConnect() {
		netConnect = false;
	}

}
