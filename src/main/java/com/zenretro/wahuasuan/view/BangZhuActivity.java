/*
 * Builds the help screen. It shows the QQ contact number, group number and name, starts FaqLoader,
 * and attaches the header and contact listeners. It then walks FAQ entries 1 to 10, finding each
 * question, answer and open_answer view id by field name in R.id. Entry 2 gets a fixed HTML answer
 * and its own listener. Entry 10 gets tappable spans for a Taobao logout and for opening items in
 * the browser or the app, and a stored config value chooses which of those two hints is visible.
 */
package com.zenretro.wahuasuan.view;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.db.ConfigsDBHelper;

public class BangZhuActivity extends BaseActivity{
	String serviceQq = "100000001";
	String serviceQqLink = "mqqwpa://im/chat?chat_type=crm&uin=100000001&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
	String groupQq = "100000002";
	String groupQqLink = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DEXAMPLE_GROUP_KEY";
	String appName = "example_account";
	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.bangzhu);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		setText(R.id.head_text, getString(R.string.help));
		setVisibility(R.id.head_back);
		// The numbers appear wrapped in parentheses, for example "(100000001)".
		setText(R.id.contact_qq_num, "(" + serviceQq + ")");
		setText(R.id.group_qq_num,"(" + groupQq + ")");
		setText(R.id.group_qq_name, appName);
		new FaqLoader(this);
		findViewById(R.id.head_back).setOnClickListener(new BangZhuBackListener(this));
		findViewById(R.id.bangding_login).setOnClickListener(new ContactQqListener(this));
		findViewById(R.id.group_qq_link).setOnClickListener(new QqLinkListener(this));
		findViewById(R.id.contact_qq_num).setOnClickListener(new ChatQqListener(this));
		findViewById(R.id.group_qq_num).setOnClickListener(new GroupQqListener(this));
		findViewById(R.id.group_qq_name).setOnClickListener(new GroupQqCopyListener(this));

		// question/answer views are looked up by resource name
		int question, answer, openAnswer;
		// The try sits inside the loop, so a missing field or other failure for one index is
		// printed and skipped while the remaining entries are still set up.
		for(int i = 1;i <= 10;i ++){
			try {
				// getInt(null) reads the static int id. A name with no matching field throws
				// NoSuchFieldException.
				question = R.id.class.getDeclaredField("question" + i).getInt(null);
				// Entry 2 continues before the answer lookups, so it gets FaqItemListener instead
				// of FaqAnswerListener.
				if(i==2){
					setText(R.id.answer2, Html.fromHtml("<b>淘宝返利</b><br/>点击“淘宝”跳转到爱淘宝，搜索商品标题或者关键词找到对应的商品下单，确认收货之后才能拿到返利，返利会以集分宝(?)的形式发放到您的挖划算账号，您可以提现集分宝到您的支付宝账号。<br/><br/><b>商城返利</b><br/>点击“京东”、“苏宁”等商城，选购商品并下单，耐心等待3-6个月才能返利到账。"));
					findViewById(question).setOnClickListener(new FaqItemListener(this));
					continue;
				}
				// Entry 10 does not continue. After its span setup it falls through and also gets
				// FaqAnswerListener.
				if(i==10){
					try {
						// The inner try keeps a failure in the SDK session check from skipping the
						// rest of entry 10.
						if(AlibabaSDK.getService(LoginService.class).getSession().isLogin()){
							TextView textView = (TextView)findViewById(R.id.way_to_solve);
							SpannableString spStr = new SpannableString("授权淘宝登陆后无法切换账号，点此退出当前淘宝账号");
							// The text has 24 characters, and indices 14 to 24 cover its last ten,
							// "点此退出当前淘宝账号".
							spStr.setSpan(new TaobaoLogoutSpanListener(this), 14, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							textView.setText(spStr);
							// Without LinkMovementMethod, taps on spans inside the TextView are
							// not delivered.
							textView.setMovementMethod(LinkMovementMethod.getInstance());
							setVisibility(R.id.way_to_solve);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					String iswebopentaobao = ConfigsDBHelper.getInstance(mContext).getValue("iswebopentaobao");
					TextView textView = (TextView)findViewById(R.id.answer10);
					SpannableString spStr = new SpannableString("若无法打开商品或无反应，建议在浏览器中打开商品");
					// The text has 23 characters, and indices 12 to 23 cover "建议在浏览器中打开商品".
					spStr.setSpan(new OpenInBrowserSpanListener(this), 12, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView.setText(spStr);
					textView.setMovementMethod(LinkMovementMethod.getInstance());
					TextView textView2 = (TextView)findViewById(R.id.open_answer10);
					SpannableString spStr2 = new SpannableString("若已恢复，建议在app中打开商品");
					// The text has 16 characters, and indices 5 to 16 cover "建议在app中打开商品".
					spStr2.setSpan(new OpenInAppSpanListener(this), 5, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					textView2.setText(spStr2);
					textView2.setMovementMethod(LinkMovementMethod.getInstance());
					// An empty and a non-empty "iswebopentaobao" value pass answer10 and
					// open_answer10 in opposite orders, so only one hint is chosen.
					if(iswebopentaobao.isEmpty()){
						setGoneVisibility(R.id.open_answer10, R.id.answer10);
					}else{
						setGoneVisibility(R.id.answer10, R.id.open_answer10);
					}
				}
				// If either name is missing, the exception skips the click listener for this
				// question.
				answer = R.id.class.getDeclaredField("answer" + i).getInt(null);
				openAnswer = R.id.class.getDeclaredField("open_answer" + i).getInt(null);
				findViewById(question).setOnClickListener(new FaqAnswerListener(this, answer, openAnswer));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
