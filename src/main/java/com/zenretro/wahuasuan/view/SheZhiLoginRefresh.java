/*
 * Starts itself in the constructor. The act=user request runs on this thread, and its raw String[]
 * reply goes to the handler as message 3 for parsing there.
 */
package com.zenretro.wahuasuan.view;

import com.zenretro.wahuasuan.data.GetData;

/**
 * 从下级页面返回后刷新用户信息（act=user），结果交给 SheZhiHandler
 */
class SheZhiLoginRefresh extends Thread {
	private final SheZhiActivity activity;

	SheZhiLoginRefresh(SheZhiActivity activity) {
		this.activity = activity;
		start();
	}

	@Override
	public void run() {
		activity.handler.obtainMessage(3, GetData.getOrDoHttp(activity, "user")).sendToTarget();
	}
}
