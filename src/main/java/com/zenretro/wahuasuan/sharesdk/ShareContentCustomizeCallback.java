/*
 * Hook to adjust share parameters per platform before sending.
 */
package com.zenretro.wahuasuan.sharesdk;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
