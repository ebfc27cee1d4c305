/*
 * Tests of the update flow. UpdateActivity.showUpdate() shows a notice whose content turns
 * underscores into line breaks, and confirm() presses its positive button and returns the download
 * dialog shown next. A working server leads to a full progress bar, an install intent for the
 * downloaded package whose bytes match the server's update file, and a closed dialog. A stopped
 * server leads to a timeout toast and no install intent.
 */
package com.zenretro.wahuasuan.view;

import static com.zenretro.wahuasuan.view.GoodsFixture.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ProgressBar;

import com.zenretro.wahuasuan.Host;
import com.zenretro.wahuasuan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

/** The update dialog and the download of the new version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateActivityTest {
	/**
	 * Server whose store supplies the bytes the download must match.
	 */
	private BackendServer backend;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// GoodsFixture.reset() supplies the running server for these tests.
		backend = GoodsFixture.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain Activity hosts the dialogs; the update text "修复签到_新增摇一摇" is shown with the
		// underscore as a line break.
		UpdateActivity.showUpdate(activity, "修复签到_新增摇一摇");
	}

	private AlertDialog confirm() {
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修复签到\n新增摇一摇", text(notice.getWindow().getDecorView().getRootView(), R.id.update_content));
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the latest dialog is the download progress dialog, not the notice.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void updatingDownloadsTheNewVersionWithProgressAndInstallsIt() throws Exception {
		AlertDialog progress = confirm();
		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.update_progress);
		// The install intent is only started when the download ends, so its appearance marks
		// completion; by then the bar must stand at 100.
		assertTrue(Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
		assertEquals(100, bar.getProgress());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data is a file URI; its path is read back and compared with the
		// server's update file byte for byte.
		byte[] file = Files.readAllBytes(new File(Uri.parse(install.getDataString()).getPath()).toPath());
		assertArrayEquals(backend.store.updateFile(), file);
		assertFalse(progress.isShowing());
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		// The server is stopped before confirming, so the download fails and the timeout toast
		// appears with no install intent started.
		GoodsFixture.serverDown();
		confirm();
		assertTrue(Host.waitFor(() -> "网络超时,下载更新失败!".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
