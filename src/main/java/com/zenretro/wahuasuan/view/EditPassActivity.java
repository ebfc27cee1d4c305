/*
 * Password change screen: onLoad sets the title and wires back and submit, while the
 * package-private showProgress and dismissProgress open and close a loading dialog.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;

import com.zenretro.wahuasuan.R;

@SuppressLint("HandlerLeak") public class EditPassActivity extends BaseActivity{
	 private AlertDialog progressDialog;
	 
    /**
     * Does nothing until showProgress has created a dialog.
     */
    final void dismissProgress() {
		 if (this.progressDialog != null)
			 this.progressDialog.dismiss();
    }
    
    final void showProgress() {
		 // Each call replaces the stored reference with a new dialog, which is shown before its
		 // content is set.
		 this.progressDialog = new AlertDialog.Builder(this.mContext).create();
		 this.progressDialog.show();
		 this.progressDialog.getWindow().setContentView(R.layout.loading_box);
	
		 setText(this.progressDialog.getWindow(), R.id.name, "提交数据中...");
		 
		 this.progressDialog.setCanceledOnTouchOutside(false);
    }
    
	@Override protected void onLoadContentView() {
		setContentView(R.layout.repass);
	}

	@Override protected void onLoad(Bundle savedInstanceState) {
		setText(R.id.title, "修改密码");
		
		setVisibility(R.id.back);
		findViewById(R.id.back).setOnClickListener(new EditPassBackClickListener(this));
		
		findViewById(R.id.submit).setOnClickListener(new EditPassSubmitClickListener(this));
	}
	
}
