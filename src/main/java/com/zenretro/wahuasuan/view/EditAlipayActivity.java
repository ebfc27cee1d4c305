/*
 * Lets the user bind or change the payment account stored under "alipay". onLoad reads the stored
 * user map to choose between bind and edit mode and to prefill the fields, and it hands all three
 * input fields to the submit listener. The package-private showProgress and dismissProgress open
 * and close a loading dialog. A RESULT_OK returned from another activity starts an
 * EditAlipayResultTask.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

@SuppressLint("HandlerLeak") public class EditAlipayActivity extends BaseActivity{
	 private AlertDialog progressDialog;
	 
     /**
      * Does nothing until showProgress has created a dialog.
      */
     final void dismissProgress() {
		 if (progressDialog != null)
			 progressDialog.dismiss();
     }
     
     final void showProgress() {
		 // Each call creates a new dialog and keeps only the newest in progressDialog. The dialog
		 // is shown before its content is set, and touches outside it do not close it.
		 progressDialog = new AlertDialog.Builder(mContext).create();
		 progressDialog.show();
		 progressDialog.getWindow().setContentView(R.layout.loading_box);
	
		 setText(progressDialog.getWindow(), R.id.name, "提交数据中...");
		 
		 progressDialog.setCanceledOnTouchOutside(false);
     }
     
     @Override protected void onActivityResult(int requestCode, int resultCode, final Intent data)
     {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any request that returns RESULT_OK constructs the task;
		// every other result is ignored.
		switch (resultCode)
		{
	      	case RESULT_OK:
	      		new EditAlipayResultTask(this);
	      		break;
	      	default:
	      		break;
	      }
     }
     
	@Override protected void onLoadContentView() {
		setContentView(R.layout.bind_alipay);
	}

	@Override protected void onLoad(Bundle savedInstanceState) {
		EditText realname = (EditText) findViewById(R.id.realname);
		EditText accountno = (EditText) findViewById(R.id.accountno);
		TextView accountno_str = (TextView) findViewById(R.id.accountno_str); 
		EditText accountno2 = (EditText) findViewById(R.id.accountno2);
		// An empty "alipay" value means bind mode, and the fields stay empty and editable.
		// Otherwise the stored name and account are copied in, the cursor moves to the end of the
		// name, and the account shows as tappable text while accountno, accountno2_layout and
		// accountno_step are hidden.
		if(toStr(getUser_2().get("alipay")).equals("")){
			setText(R.id.title, "绑定支付宝账号");
		}else{
			setText(R.id.title, "修改支付宝账号");
			realname.setText(toStr(getUser_2().get("alipay_name")));
			realname.setSelection(toStr(getUser_2().get("alipay_name")).length());
			accountno.setText(toStr(getUser_2().get("alipay")));
			accountno_str.setText(toStr(getUser_2().get("alipay")));
			accountno2.setText(toStr(getUser_2().get("alipay")));
			accountno_str.setOnClickListener(new AccountNoClickListener(this));
			setVisibility(R.id.accountno_str);
			setGone(new int[]{R.id.accountno,R.id.accountno2_layout,R.id.accountno_step});
		}
		
		TextView explain = (TextView) findViewById(R.id.explain);
		SpannableString msp = new SpannableString("1.为了您的资金安全，支付宝绑定之后无法修改，如需修改请联系客服；\n2.请务必认真填写您的支付宝账号，如果账号有误导致提现发放错误由您负责。");
        // The span covers characters 28 to 31 of the message (the end offset 32 is exclusive), so
        // rewording the text means moving both offsets.
        msp.setSpan(new ExplainLinkSpan(this), 28, 32, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// “联系客服”的点击事件
        explain.setText(msp);
        // Without LinkMovementMethod, taps never reach the span and the text is not clickable.
        explain.setMovementMethod(LinkMovementMethod.getInstance());
		
		setVisibility(R.id.back);
		findViewById(R.id.back).setOnClickListener(new EditAlipayBackClickListener(this));
		
		// Receives all three fields, including accountno2, which edit mode hides after prefilling
		// it with the stored account.
		findViewById(R.id.submit).setOnClickListener(new EditAlipaySubmitClickListener(this,realname,accountno,accountno2));
	}
}
