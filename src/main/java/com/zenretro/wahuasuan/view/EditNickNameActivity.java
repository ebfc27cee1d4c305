/*
 * Edits the nickname: onLoad prefills the field from the stored user map and wires back and
 * submit, while the package-private showProgress and dismissProgress open and close a loading
 * dialog.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;

import com.zenretro.wahuasuan.R;

@SuppressLint("HandlerLeak") public class EditNickNameActivity extends BaseActivity{
	 private AlertDialog progressDialog;
	 
     /**
      * Does nothing until showProgress has created a dialog.
      */
     final void dismissProgress() {
		 if (this.progressDialog != null)
			 this.progressDialog.dismiss();
     }
     
     final void showProgress() {
		 // Creates a new dialog on each call and shows it before setting its content; touches
		 // outside it are ignored.
		 this.progressDialog = new AlertDialog.Builder(this.mContext).create();
		 this.progressDialog.show();
		 this.progressDialog.getWindow().setContentView(R.layout.loading_box);
	
		 setText(this.progressDialog.getWindow(), R.id.name, "提交数据中...");
		 
		 this.progressDialog.setCanceledOnTouchOutside(false);
     }
     
	@Override protected void onLoadContentView() {
		setContentView(R.layout.rename);
	}

	@Override protected void onLoad(Bundle savedInstanceState) {
		setText(R.id.title, "修改昵称");
		EditText nickname = (EditText) findViewById(R.id.nickname);
		
		String nickname_str = toStr(getUser_2().get("nickname"));
		nickname.setText(nickname_str);
		// Puts the cursor at the end of the text, for example at position 3 for "abc".
		nickname.setSelection(nickname_str.length());
		
		setVisibility(R.id.back);
		findViewById(R.id.back).setOnClickListener(new EditNickNameBackClickListener(this));
		
		findViewById(R.id.submit).setOnClickListener(new EditNickNameSubmitClickListener(this));
	}
	
}
