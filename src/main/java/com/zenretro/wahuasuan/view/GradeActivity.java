/*
 * Shows a two-tab level screen whose upgrade tab lists seven fixed levels, W0 to W6, each with a
 * rebate percentage. Each row compares its level with the user's "fanli_level" from getUser_2 and
 * shows an upgraded mark, the current-level label, or an upgrade button. The button starts
 * PostLevelTask, which either opens a dialog with the server's conditions or, on success, starts
 * GetUserTask so the rows are redrawn against the reloaded level. Tab switching goes through
 * mHandler messages 1 and 2.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;
import com.zenretro.wahuasuan.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Two-tab screen: a user tab and an upgrade tab listing the fixed levels from buildLevelList, where each
 * level above the user's own gets an upgrade button.
 */
@SuppressLint({ "ResourceAsColor", "HandlerLeak" })
public class GradeActivity extends BaseActivity
{
	
	// Rows of the level table, filled once by buildLevelList; each map holds "dj" (level number),
	// "fl" (extra rebate percent) and "msg", all as strings.
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	private BaseAdapter adapter = new BaseAdapter()
	{
		@Override
		public View getView(final int position, View convertView, ViewGroup arg2)
		{
			final HashMap<String, Object> map = list.get(position);
			if (convertView == null)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_grade_item, null);
			}
			if (map != null)
			{
				// The three column widths add up to phoneWidth: a third minus 20, a third, and a
				// third plus 20.
				convertView.findViewById(R.id.grade_dj).getLayoutParams().width = phoneWidth / 3 - 20;
				convertView.findViewById(R.id.grade_fl).getLayoutParams().width = phoneWidth / 3;
				convertView.findViewById(R.id.grade_layout).getLayoutParams().width = phoneWidth / 3 + 20;
				setText(convertView, R.id.grade_dj, "W" + list.get(position).get("dj"));

				// Level 0 gets fixed text instead of a percentage, since its "fl" is "0".
				if (String.valueOf(list.get(position).get("dj")).equals("0"))
				{
					setText(convertView, R.id.grade_fl, "返利不变");
				}
				else
				{
					setText(convertView, R.id.grade_fl, "额外多返" + list.get(position).get("fl") + "%");
				}
				// Clears any listener left on a recycled row, so a row that no longer offers an
				// upgrade cannot post one.
				convertView.findViewById(R.id.grade_text).setOnClickListener(null);
				// Example with fanli_level 2: rows W0 and W1 take this branch, W2 takes the next
				// one, and W3 to W6 get the button. A level that is not a number makes parseInt
				// throw here.
				if (Integer.parseInt(String.valueOf(getUser_2().get("fanli_level"))) > Integer.parseInt(String.valueOf(map.get("dj"))))
				{
					// Both non-upgrade branches drop the button background and show grade_img;
					// they differ only in their text.
					convertView.findViewById(R.id.grade_text).setBackgroundResource(0);
					ViewUtils.setVisibility(convertView, new int[] { R.id.grade_img });
					setText(convertView, R.id.grade_text, "已升级");
				}
				else if (String.valueOf(getUser_2().get("fanli_level")).equals(String.valueOf(map.get("dj"))))
				{
					convertView.findViewById(R.id.grade_text).setBackgroundResource(0);
					ViewUtils.setVisibility(convertView, new int[] { R.id.grade_img });
					setText(convertView, R.id.grade_text, "当前等级");
				}
				else
				{
					// Only rows above the user's level get the button drawable, hide grade_img and
					// post this row's "dj" to the server.
					convertView.findViewById(R.id.grade_text).setBackgroundResource(R.drawable.vip_btn);
					ViewUtils.setGone(convertView, new int[] { R.id.grade_img });
					setText(convertView, R.id.grade_text, "");
					convertView.findViewById(R.id.grade_text).setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0)
						{
							new PostLevelTask().execute(map.get("dj").toString());
						}
					});
				}
			}
			return convertView;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}
	};

	@Override
	protected void onLoadContentView()
	{
		setContentView(R.layout.activity_grade);
	}

	// Message 1 selects the user tab and 2 the upgrade tab; each case sets both buttons' colors
	// and backgrounds and passes the two panels to setGoneVisibility in opposite order. Other
	// values do nothing.
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
					setTextColor(R.id.tab_btn_grade_user, R.color.white);
					setTextColor(R.id.tab_btn_grade_up, R.color.text_color_black);
					setBackgroundResource(R.id.tab_btn_grade_user, R.drawable.tab_black_left);
					setBackgroundResource(R.id.tab_btn_grade_up, R.drawable.tab_white_right);
					setGoneVisibility(R.id.grade_up, R.id.grade_user);
					break;
				case 2:
					setTextColor(R.id.tab_btn_grade_user, R.color.text_color_black);
					setTextColor(R.id.tab_btn_grade_up, R.color.white);
					setBackgroundResource(R.id.tab_btn_grade_user, R.drawable.tab_white_left);
					setBackgroundResource(R.id.tab_btn_grade_up, R.drawable.tab_black_right);
					setGoneVisibility(R.id.grade_user, R.id.grade_up);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onLoad(Bundle savedInstanceState)
	{
		ViewGroup.LayoutParams params1 = findViewById(R.id.num1).getLayoutParams();
		ViewGroup.LayoutParams params2 = findViewById(R.id.num2).getLayoutParams();
		ViewGroup.LayoutParams params3 = findViewById(R.id.num3).getLayoutParams();
		params1.width = params2.width = params3.width = phoneWidth / 3;

		findViewById(R.id.tab_btn_grade_user).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				mHandler.sendEmptyMessage(1);
			}
		});
		findViewById(R.id.tab_btn_grade_up).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				mHandler.sendEmptyMessage(2);
			}
		});
		// Opens the upgrade tab the same way as its own tab button.
		findViewById(R.id.set_grade_up).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				mHandler.sendEmptyMessage(2);
			}
		});
		findViewById(R.id.checkin_share).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// closeUserActivity runs before startActivityFinish here and in the dialog's share
				// and rebate buttons.
				UserActivity.closeUserActivity();
				startActivityFinish(ShareActivity.class);
			}
		});

		findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		ListView listview = (ListView)findViewById(R.id.grade_up_list);
		listview.setAdapter(adapter);
		listview.setFadingEdgeLength(0);
		listview.setSelector(R.color.bg_color_grey_light);
		listview.setDivider(null);

		buildLevelList();
	}

	// Builds the level table in order, so list position equals level number; "fl" rises 0, 5, 10,
	// 15, 20, 25, 35. The list is not cleared first, so a second call would duplicate every row.
	private void buildLevelList()
	{
		HashMap<String, Object> level0 = new HashMap<String, Object>();
		level0.put("dj", "0");
		level0.put("fl", "0");
		level0.put("msg", "");
		list.add(level0);

		HashMap<String, Object> level1 = new HashMap<String, Object>();
		level1.put("dj", "1");
		level1.put("fl", "5");
		level1.put("msg", "有效邀请好友数大于5，或 累积返利大于100元。");
		list.add(level1);

		HashMap<String, Object> level2 = new HashMap<String, Object>();
		level2.put("dj", "2");
		level2.put("fl", "10");
		level2.put("msg", "有效邀请好友数大于10，或 累积返利大于500元。");
		list.add(level2);

		HashMap<String, Object> level3 = new HashMap<String, Object>();
		level3.put("dj", "3");
		level3.put("fl", "15");
		level3.put("msg", "有效邀请好友数大于20，或 累积返利大于1000元。");
		list.add(level3);

		HashMap<String, Object> level4 = new HashMap<String, Object>();
		level4.put("dj", "4");
		level4.put("fl", "20");
		level4.put("msg", "有效邀请好友数大于40，或 累积返利大于2000元。");
		list.add(level4);

		HashMap<String, Object> level5 = new HashMap<String, Object>();
		level5.put("dj", "5");
		level5.put("fl", "25");
		level5.put("msg", "有效邀请好友数大于60，或 累积返利大于5000元。");
		list.add(level5);

		HashMap<String, Object> level6 = new HashMap<String, Object>();
		level6.put("dj", "6");
		level6.put("fl", "35");
		level6.put("msg", "有效邀请好友数大于100，或 累积返利大于10000元。");
		list.add(level6);

	}

	// Shows a level's upgrade conditions in a dialog with a custom layout; close only dismisses,
	// while the share and rebate buttons dismiss, call closeUserActivity and move to ShareActivity
	// or FanLiActivity.
	private void showDialog(String dj, String msg)
	{
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
		// show() comes before the window's setContentView so the custom layout replaces the
		// dialog's default content and its views can be found.
		dlg.show();

		Window window = dlg.getWindow();
		window.setContentView(R.layout.page_grade_up);
		setText(window, R.id.grade_dj, "W" + dj + "升级条件：");
		setText(window, R.id.grade_msg, msg);
		window.findViewById(R.id.close_grade_up).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dlg.dismiss();
			}
		});
		window.findViewById(R.id.rec_share).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dlg.dismiss();
				UserActivity.closeUserActivity();
				startActivityFinish(ShareActivity.class);
			}
		});
		window.findViewById(R.id.rec_fanli).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dlg.dismiss();
				UserActivity.closeUserActivity();
				startActivityFinish(FanLiActivity.class);
			}
		});
	}

	@Override
	public void finish()
	{
		// Returns RESULT_OK with an empty Intent on each finish() call, then plays the slide-right
		// transition after super.finish.
		Intent mIntent = new Intent();
		setResult(RESULT_OK, mIntent);
		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	// Reloads the user with GetData.getOrDoHttp("user") and parses result[0]. A map with "code" is
	// an error whose "msg" is toasted; any other non-empty map goes to setUser and the adapter is
	// redrawn. An empty map is ignored, a null result toasts a timeout, and parse exceptions are
	// only printed.
	private class GetUserTask extends AsyncTask<Void, Void, String[]>
	{
		@Override
		protected String[] doInBackground(Void... params)
		{
			return GetData.getOrDoHttp(mContext, "user");
		}

		@Override
		protected void onPostExecute(String[] result)
		{
			if (result != null)
			{
				try
				{
					HashMap<String, Object> map = ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
					if (map.size() > 0)
					{
						if (map.containsKey("code"))
							showToast(String.valueOf(map.get("msg")));
						else
						{
							setUser(map);
							adapter.notifyDataSetChanged();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
				showToast("网络超时,更新用户数据失败!");
		}
	}

	// Posts the chosen level, params[0], with GetData.postLevel and branches on "code" in
	// result[0]: 402 opens showDialog with the server's "dj" and "msg", 200 toasts success and
	// reloads the user, and anything else, including no code, toasts failure.
	private class PostLevelTask extends AsyncTask<String, String, String[]>
	{
		@Override
		protected String[] doInBackground(String... params)
		{
			return GetData.postLevel(mContext, params[0]);
		}

		@Override
		protected void onPostExecute(String[] result)
		{
			if (result != null)
			{
				try
				{
					HashMap<String, Object> map = ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
					if (map.containsKey("code") && String.valueOf(map.get("code")).equals("402"))
					{
						// showDialog adds the "W" prefix and the title suffix itself
						showDialog(String.valueOf(map.get("dj")), map.get("msg").toString());
					}
					else if (map.containsKey("code") && String.valueOf(map.get("code")).equals("200"))
					{
						showToast("升级成功");
						new GetUserTask().execute();
						// This redraw runs before GetUserTask finishes, so rows keep the old level
						// until that task redraws them itself.
						adapter.notifyDataSetChanged();
					}
					else
						showToast("升级失败！");

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
				showToast("网络超时,升级失败！");
		}
	}
}
