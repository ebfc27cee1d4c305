/*
 * Takes the user through an app update. showUpdate builds an instance and shows the notice dialog,
 * and its update button opens a progress dialog and starts DownloadTask. The task streams
 * HelpConfig.downurl into wahuasuan.apk in the app's external Downloads directory and publishes
 * percent progress. On success, installApk hands the file to the package installer. The
 * cancelUpdate flag is set by the progress dialog's cancel button; it stops the copy loop and
 * suppresses the failure toast.
 */
package com.zenretro.wahuasuan.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.config.HelpConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：提示新版本，确认后下载HelpConfig.downurl并显示进度，下载完成后安装
 */
public class UpdateActivity {
	private Context mContext;
	private AlertDialog mDownloadDialog;
	private ProgressBar mProgress;
	/**
	 * Set on the UI thread by the cancel button and read by the download loop. Once set, it stays
	 * set for this instance.
	 */
	private boolean cancelUpdate = false;
	/**
	 * Assigned in doInBackground and read by installApk only after a successful download.
	 */
	private File apkFile;

	private UpdateActivity(Context context) {
		mContext = context;
	}

	/**
	 * 显示更新提示
	 * @param info 新版本说明，多段以"_"连接
	 */
	public static void showUpdate(Context context, String info) {
		new UpdateActivity(context).showNoticeDialog(info);
	}

	private void showNoticeDialog(String info) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.updatesoft, null);
		((TextView) view.findViewById(R.id.update_info_msg)).setText(R.string.soft_update_info);
		((TextView) view.findViewById(R.id.update_content)).setText(info.replace("_", "\n"));
		new AlertDialog.Builder(mContext).setTitle(R.string.soft_update_title).setView(view)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton(R.string.soft_update_later, null).show();
	}

	private void showDownloadDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) view.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.soft_updating).setView(view)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate = true;
					}
				}).setCancelable(false).show();
		new DownloadTask().execute();
	}

	/**
	 * 下载安装包，进度0-100
	 */
	private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(HelpConfig.downurl).openConnection();
				// getContentLength returns -1 when the server sends no length, and progress then
				// stays at 0.
				int length = conn.getContentLength();
				apkFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "wahuasuan.apk");
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(apkFile);
				byte[] buf = new byte[1024];
				int count = 0;
				int numread;
				// Ends at end of stream, where read returns -1, or on the next chunk after cancel
				// is pressed.
				while (!cancelUpdate && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					// Percent uses integer math: 512000 of 1024000 bytes gives 512000 * 100 /
					// 1024000 = 50. count * 100 exceeds the int range once count passes 21,474,836
					// bytes.
					publishProgress(length > 0 ? count * 100 / length : 0);
				}
				fos.close();
				is.close();
				// A cancelled download returns false and leaves the partial file in place.
				return !cancelUpdate;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			mProgress.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean done) {
			mDownloadDialog.dismiss();
			if (done) {
				installApk();
			} else if (!cancelUpdate) {
				Toast.makeText(mContext, "网络超时,下载更新失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the install start even when mContext is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
