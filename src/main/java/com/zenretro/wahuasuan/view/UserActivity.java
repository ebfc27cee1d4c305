/*
 * Shows the account page: a logged-in panel with name, ID and grade icon, or a logged-out panel,
 * plus a tab bar and menu entries. Every panel redraw goes through mHandler: message 1 rebuilds
 * the panel from the stored user map returned by getUser_2, and any other value clears it. Entries
 * that need a login store a pendingAction string and open the login screen for a result, and
 * onActivityResult replays that action once the stored map is non-empty. Check-in runs
 * CheckInTask; on success it starts GetUserTask, which saves the fresh user with setUser and posts
 * message 1.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;

import java.util.HashMap;

@SuppressLint("HandlerLeak")
public class UserActivity extends BaseActivity {
	
	/**
	 * Set in onLoad so that closeUserActivity can finish this screen from other classes; it refers
	 * to the most recently loaded instance.
	 */
	private  static Activity mActivity;
	
	public static void closeUserActivity(){
		mActivity.finish();
	}
	@SuppressWarnings("unchecked")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			TextView user_nickname = (TextView) findViewById(R.id.tv_username);
			if(msg.what==1){
				setGoneVisibility(R.id.rlayout_unlogin,R.id.rlayout_login);
				HashMap<String, Object> user = getUser_2();
				String username = "";
				// An email key that exists but is empty marks a third-party login: the label comes
				// from logintype, and ws_message lets the user complete the account. An unknown
				// logintype leaves the name as "", and a missing email key takes the else branch.
				if(user.containsKey("email") && String.valueOf(user.get("email")).equals("")){
					if(String.valueOf(user.get("logintype")).equals("taobao")){username="淘宝用户";};
					if(String.valueOf(user.get("logintype")).equals("sina")){username="新浪用户";};
					if(String.valueOf(user.get("logintype")).equals("tencent")){username="QQ用户";};
					setVisibility(new int[]{R.id.ws_message});
					findViewById(R.id.ws_message).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Clearing pendingAction keeps an older deferred action from being
							// replayed when FinishUserActivity returns RESULT_OK.
							pendingAction = "";
							startActivityForResult(FinishUserActivity.class,0);
						}
					});
				}else{
					username = String.valueOf(user.get("username"));
					findViewById(R.id.ws_message).setVisibility(View.INVISIBLE);
				}
				// For example, username "abc" and uid 42 give "欢迎您，abc(ID:42)".
				user_nickname.setText("欢迎您，"+username+"(ID:"+user.get("uid")+")");
				// fanli_level must be present. Values outside "0" to "6" leave gradeIcon at 0,
				// which clears the grade icon.
				String pv = user.get("fanli_level").toString();
				int gradeIcon=0;
				if(pv.equals("0")){gradeIcon=R.drawable.pv0;}
				if(pv.equals("1")){gradeIcon=R.drawable.pv1;}
				if(pv.equals("2")){gradeIcon=R.drawable.pv2;}
				if(pv.equals("3")){gradeIcon=R.drawable.pv3;}
				if(pv.equals("4")){gradeIcon=R.drawable.pv4;}
				if(pv.equals("5")){gradeIcon=R.drawable.pv5;}
				if(pv.equals("6")){gradeIcon=R.drawable.pv6;}
				findViewById(R.id.iv_grade).setBackgroundResource(gradeIcon);
			}else{
				// Reached for any what other than 1, such as the 2 sent after a result with no
				// stored user. Resource 0 removes the grade background.
				setGoneVisibility(R.id.rlayout_login,R.id.rlayout_unlogin);
				user_nickname.setText("");
				findViewById(R.id.iv_grade).setBackgroundResource(0);
			}
		};
	};
	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.page_main_user);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onLoad(Bundle savedInstanceState) {
		UserActivity.mActivity = this;
		// A non-empty stored user map is the login test used throughout this class.
		if(getUser_2().size()>0){
			mHandler.sendEmptyMessage(1);//设置用户等级信息
		}
		
		findViewById(R.id.tv_unlogin).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// "login" matches none of the replay branches, so after a successful login only
				// the panel redraw runs.
				pendingAction = "login";
				startActivityForResult(UserLoginActivity.class,0);
			}
		});
		
		findViewById(R.id.tab_1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.tab_2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivityFinishNoTransition(FanLiActivity.class);
			}
		});
		findViewById(R.id.tab_3).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivityFinishNoTransition(ShareActivity.class);
			}
		});
		findViewById(R.id.top_setting).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				startActivityForResult(SettingActivity.class,0);
			}
		});
		findViewById(R.id.rlayout_order).setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			public void onClick(View arg0) {
				pendingAction = "order";
				if(getUser_2().size()>0){
					startActivity(OrderTbActivity.class);
				}else{
					startActivityForResult(UserLoginActivity.class,0);
				}
			}
		});
		findViewById(R.id.rlayout_record).setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			public void onClick(View arg0) {
				pendingAction = "shouru";
				if(getUser_2().size()>0){
					startActivity(ShouRuOneActivity.class);
				}else{
					startActivityForResult(UserLoginActivity.class,0);
				}
			}
		});
		
		findViewById(R.id.rlayout_tixian).setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			public void onClick(View arg0) {
				pendingAction = "tixian";
				if(getUser_2().size()>0){
					startActivity(TiXianActivity.class);
				}else{
					startActivityForResult(UserLoginActivity.class,0);
				}
			}
		});
		findViewById(R.id.rlayout_fav).setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			public void onClick(View arg0) {
				pendingAction = "fav";
				if(getUser_2().size()>0){
					startActivity(FavActivity.class);
				}else{
					startActivityForResult(UserLoginActivity.class,0);
				}
			}
		});
		//菜单的宽度设置
		findViewById(R.id.tab_1).getLayoutParams().width=phoneWidth/4;
		findViewById(R.id.tab_2).getLayoutParams().width=phoneWidth/4;
		findViewById(R.id.tab_3).getLayoutParams().width=phoneWidth/4;
		findViewById(R.id.tab_4).getLayoutParams().width=phoneWidth/4;
		
		findViewById(R.id.iv_my_remind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityFinishNoTransition(ShareActivity.class);
			}
		});
		findViewById(R.id.iv_sign).setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {
				// Network availability is checked only on this direct path; the check-in replayed
				// from onActivityResult skips it.
				if(getUser_2().size()>0){
					if(hasNetWork() == false){//判断网络是否可用
						showToast("网络连接不可用，请稍后重试");return;
					}
					new CheckInTask().execute();//签到
				}else{
					pendingAction = "sign";
					startActivityForResult(UserLoginActivity.class,0);
				}
			}
		});
		
		findViewById(R.id.grade_up).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				pendingAction = "";
				Intent intent=new Intent(mContext, GradeActivity.class);
				// GradeActivity reads the user's fanli_level, so it needs login first.
				startActivityForResult(getUser_2().size()>0 ? intent : new Intent(mContext, UserLoginActivity.class),0);
			}
		});
		
		//点击客服qq按钮之后，跳转到QQ  
        findViewById(R.id.qq_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The URL is handed unchanged to ContactQqListener.open, which does the launching.
				String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1";
	            ContactQqListener.open(UserActivity.this, url);
			}
		});
	}
	/**
	 * Written by click handlers just before they open a child screen and read only in
	 * onActivityResult; "" and "login" trigger no replay.
	 */
	private String pendingAction="";
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is ignored, so any child that returns RESULT_OK, including settings or
		// grade, goes through this path with the current pendingAction.
		switch (resultCode) {
			case Activity.RESULT_OK:
				// The stored user is re-read after the child returns. If logged in, the pending
				// action is replayed and the panel redrawn; otherwise message 2 shows the
				// logged-out panel.
				if(getUser_2().size()>0){
					if(pendingAction.equals("sign"))
						new CheckInTask().execute();//签到
					if(pendingAction.equals("fav"))
						startActivity(FavActivity.class);
					if(pendingAction.equals("shouru"))
						startActivity(ShouRuOneActivity.class);
					if(pendingAction.equals("order"))
						startActivity(OrderTbActivity.class);
					if(pendingAction.equals("tixian"))
						startActivity(TiXianActivity.class);
					
					mHandler.sendEmptyMessage(1);//设置用户等级信息
				}else{//未登录，显示未登录界面
					mHandler.sendEmptyMessage(2);
				}
				break;
		}
	}
	//签到功能
	private class CheckInTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// Runs off the main thread. The caller reads result[0] as JSON text and treats a null
			// array as a network failure.
			return GetData.getOrDoHttp(mContext, "sign");
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String[] result) {
			if(result!=null){
				try {
					HashMap<String, Object> checkMsg = ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
					// Code "1" means the check-in succeeded, so the user is fetched again to show
					// the changed level; the server's msg is toasted either way.
					if(String.valueOf(checkMsg.get("code")).equals("1")){
						new GetUserTask().execute();
					}
					showToast(String.valueOf(checkMsg.get("msg")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				showToast("网络超时,签到失败!");
			}
		}
	}
	//获取用户信息
	private class GetUserTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			return GetData.getOrDoHttp(mContext, "user");
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(String[] result) {
			if(result!=null){
				try {
					HashMap<String, Object> user = ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
					// An empty map is ignored. A map with a code key is a server message and is
					// toasted rather than stored. Anything else replaces the stored user, then
					// message 1 redraws the panel from it.
					if(user.size()>0){
						if(user.containsKey("code")){
							showToast(String.valueOf(user.get("msg")));
						}else{
							setUser(user);//如果不是提示语，则保存用户信息
							mHandler.sendEmptyMessage(1);//设置用户等级信息
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				showToast("网络超时,更新用户数据失败!");
			}
		}
	}
}
