/*
 * Share-screen tests: each one opens DoShareActivity or WeiXinShareActivity from an intent, taps
 * share buttons and waits for the success toast through share(). systemShare() reads the text
 * handed to the system chooser. cached() checks that the share image was saved under the share
 * SDK's cache path, using the file name ImageFileCache derives from the image URL.
 */
package com.zenretro.wahuasuan.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ImageFileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The other version's share screens (DoShare, WeiXinShare). */
@RunWith(RobolectricTestRunner.class)
public class Share2Test {
	@Before
	public void setUp() throws Exception {
		Host.backend();
		Host.sign();
	}

	/** Taps the view and waits for the share's result toast. */
	private static void share(Activity a, int id) throws Exception {
		// The toast count is taken before the tap so the wait only passes on a new toast, not one
		// left by the previous button in a loop.
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		assertTrue(Host.waitFor(() -> ShadowToast.shownToastCount() > shown));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	private static boolean cached(String url) {
		// The cache path and the converted file name are concatenated directly, so the path
		// returned by getCachePath is expected to end with a separator.
		return new File(cn.sharesdk.framework.utils.R.getCachePath(RuntimeEnvironment.getApplication(), null)
				+ ImageFileCache.convertUrlToFileName(url)).exists();
	}

	private static String systemShare(Activity a) {
		// The "other" button starts a chooser; the share text sits in the intent wrapped inside it
		// as EXTRA_INTENT, not in the chooser itself.
		a.findViewById(R.id.other).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void theHotShareGoesToEachPlatformWithTheHotTextAndTheUsersLink() throws Exception {
		// A logged-in user makes the shared link carry the user's id, as the final assertion
		// expects.
		Invite2Test.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoShareActivity.class).putExtra("op", "h");
		DoShareActivity a = Robolectric.buildActivity(DoShareActivity.class, intent).setup().get();
		// Each of the six platform buttons is tapped in turn, and each must produce its own
		// success toast.
		for (int id : new int[] { R.id.wx, R.id.pyq, R.id.tw, R.id.txwb, R.id.jstx, R.id.ljzf }) {
			share(a, id);
		}
		// The expected hot text is the share_content_h template filled in with the search_tip
		// string.
		String hot = String.format(a.getString(R.string.share_content_h), a.getString(R.string.search_tip));
		assertEquals(hot + " http://www.app-site.example/?id=1", systemShare(a));
		assertTrue(Host.waitFor(() -> cached("http://www.app-site.example/statics/images/pt2.png")));
	}

	@Test
	public void withoutAnOpOrAUserTheShareHasTheDefaultTextAndTheSiteLink() throws Exception {
		// With no op extra and nobody logged in, the text falls back to share_content and the link
		// to the bare site root.
		DoShareActivity a = Robolectric.buildActivity(DoShareActivity.class).setup().get();
		assertEquals(a.getString(R.string.share_content) + " http://www.app-site.example/", systemShare(a));
	}

	@Test
	public void aWebPageIsSharedToWechatMomentsAndQzone() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiXinShareActivity.class).putExtra("url", "http://www.share.example/?id=1")
				.putExtra("title", "邀请有奖").putExtra("content", "注册就送红包").putExtra("imgurl", "http://www.share.example/i/hb.png");
		WeiXinShareActivity a = Robolectric.buildActivity(WeiXinShareActivity.class, intent).setup().get();
		share(a, R.id.share_weixin);
		share(a, R.id.share_pyq);
		share(a, R.id.share_qzone);
		// The image named in the imgurl extra is downloaded in the background, so its cache file
		// is polled for.
		assertTrue(Host.waitFor(() -> cached("http://www.share.example/i/hb.png")));
	}
}
