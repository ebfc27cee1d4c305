/*
 * Collects extra details for an order complaint: the order id from the orderid extra, an optional
 * image, and submission through listener objects that receive this activity. A pick result with
 * RESULT_OK shows a loading dialog. For request codes 168 and 169 it also starts ReadImageTask on
 * a new thread. sendResult lets such background work post a what-2 message to ComplaintHandler.
 * readStream and decodeBitmap are static helpers that turn a stream into bytes and bytes into a
 * Bitmap.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("HandlerLeak")
public class ZhaoHuiActivity extends BaseActivity {
	Bitmap contentImage;
	private AlertDialog loadingDialog;// 弹出层
	Handler handler = new ComplaintHandler(this);

	protected void onLoadContentView() {
		setContentView(R.layout.zhaohui);
	}

	protected void onLoad(Bundle savedInstanceState) {
		((TextView) findViewById(R.id.com_title_text)).setText("补充申诉信息");
		setVisibility(R.id.com_back);
		setText(R.id.com_right, "申诉记录");

		((EditText) findViewById(R.id.zhaohui_order_id)).setText(getIntent().getStringExtra("orderid"));
		ImageView imageView = (ImageView) findViewById(R.id.zhaohui_content_add);
		// Try-with-resources closes the raw resource stream; the only checked failure here comes
		// from closing it, and that failure is ignored.
		try (InputStream jia = getResources().openRawResource(R.drawable.jia)) {
			imageView.setImageBitmap(BitmapFactory.decodeStream(jia));
		} catch (IOException e) {
		}

		findViewById(R.id.com_right).setOnClickListener(new ComplaintRecordListener(this));
		findViewById(R.id.com_back).setOnClickListener(new ComplaintBackListener(this));
		findViewById(R.id.zhaohui_content_add).setOnClickListener(new PickImageListener(this)); // 照片选择按钮点击
		findViewById(R.id.zhaohui_content_add_delete).setOnClickListener(new ClearImageListener(this));// 清除图片
		findViewById(R.id.yangzheng_cancel).setOnClickListener(new ComplaintCancelListener(this)); // 提交申诉
	}

	private void handlePickResult(int requestCode, int resultCode, Intent data) {
		// The dialog is shown for every result passed in, but the reading thread is started only
		// for codes 168 and 169.
		showLoadingDialog("加载中...");
		switch (requestCode) {
		case 168:
		case 169:
			Thread readThread = new Thread(new ReadImageTask(this,data));
			readThread.start();
			break;
		}

	}

	/**
	 * 发出提示
	 * 
	 * @param result 提示内容
	 */
	void sendResult(Object result) {
		// sendMessage only queues the message, so this may be called from a worker thread; the
		// handler then processes it on its own looper.
		Message msg = new Message();
		msg.obj = result;
		msg.what = 2;
		handler.sendMessage(msg);
	}

	/**
	 * 页面加载弹出层
	 * 
	 * @param tipStr 提示文字
	 */
	void showLoadingDialog(String tipStr) {
		loadingDialog = new AlertDialog.Builder(mContext).create();
		loadingDialog.show();
		android.view.Window window = loadingDialog.getWindow();
		window.setContentView(R.layout.jiazai);
		setText(loadingDialog.getWindow(), R.id.jiazai_text, tipStr);
		loadingDialog.setCanceledOnTouchOutside(false);
	}

	public static byte[] readStream(InputStream inStream) throws IOException {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();

		try {
			// Reads in chunks of up to 1024 bytes until read returns -1; 2500 bytes may arrive as
			// 1024, 1024 and 452. An empty stream yields a zero-length array.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			// The input stream is closed even when a read throws, so the caller must not reuse it.
			inStream.close();
		}

		byte[] data = outStream.toByteArray();
		outStream.close();
		return data;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			handlePickResult(requestCode, resultCode, data);
			break;
		}
	}

	public static Bitmap decodeBitmap(byte[] data, BitmapFactory.Options opts) {

	    Bitmap bitmap = null;

	    // Null data returns null; bytes BitmapFactory cannot decode also give null.
	    if (data != null) {

	        if (opts != null) {

	            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);

	        } else {

	            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

	        }

	    }

	    return bitmap;

	}

	/**
	 * 隐藏加载弹出层
	 */
	final void dismissDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
