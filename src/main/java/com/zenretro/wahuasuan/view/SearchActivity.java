/*
 * Search screen that shows a category list with a shortcut header and a footer until a keyword is
 * submitted, then shows paged results in a two-column grid. The grid is driven through overrides:
 * getData fetches a page for the stored keyword, setItemView fills one cell, and dataOK,
 * dataError, viewRefresh and startRefresh post codes to mHandler. mHandler switches between the
 * loading, error, grid and category views. hasSearch records that results are showing, so Back
 * returns to the category list instead of closing the screen.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.UserCache;
import com.zenretro.wahuasuan.cache.ViewCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 搜索
 * 
 */
@SuppressLint({"HandlerLeak", "ResourceAsColor"})
public class SearchActivity extends GridViewViewBaseActivity {

	// Set from the trimmed edit text when the search button is pressed; getData passes it to
	// GetData.getList, and it is also given to setListCacheKey.
	private String keyword;
	// Rows of the category list; each map holds up to three cells under cid1..cid3, title1..title3
	// and bgsource1..bgsource3.
	private ArrayList<HashMap<String, Object>> class_list = new ArrayList<HashMap<String,Object>>();
	// True while search results are showing; onKeyDown reads it and clears it.
	private boolean hasSearch = false;

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.page_main_search);
		// The results grid id and its cell layout are registered here, alongside the page layout.
		setViewResourceLayout(R.id.gridview);
		setItemResourceLayout(R.layout.page_main_list_item);
	}

	@Override
	protected void onLoad(Bundle savedInstanceState) {

		// Autostart is turned off; the search button calls startView() itself once keyword has
		// been set.
		setAutoStart(false);
		
		// Called once per onLoad; a second call would append duplicate rows to class_list.
		setClassList();

		findViewById(R.id.search_close_icon).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				EditText key = (EditText) findViewById(R.id.search_result_edit);
				key.setText("");
			}
		});
		
		EditText edit = (EditText) findViewById(R.id.search_result_edit); 
		edit.clearFocus();
		
		findViewById(R.id.search_searchBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A failure to hide the keyboard is swallowed so the search still runs.
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 关闭输入法
				} catch (Exception e) {

				}
				
				EditText key = (EditText) findViewById(R.id.search_result_edit);
				keyword = key.getText().toString().trim();
				// Empty or whitespace-only input only shows a toast; no load starts.
				if (keyword.equals("")) { // 用户输入为空
					showToast(getString(R.string.search_null_msg));
				} else {
					// Message 4 shows the loading panel before startView() begins the load.
					// hasSearch is raised so that Back can return to the category list.
					mHandler.sendEmptyMessage(4);
					setListCacheKey(keyword);
					hasSearch = true;
					startView();
				}
			}
		});
		
		ListView listview = (ListView) findViewById(R.id.list_search_result_default);
		listview.setDivider(null);
		// The header and footer are added with isSelectable false, so they take no list selection.
		// They are added before setAdapter.
		listview.addHeaderView(getTopView(), null, false);
		
		View footerview = LayoutInflater.from(this).inflate(R.layout.page_main_search_default_footer, null);
		footerview.findViewById(R.id.num1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityFinish(UserActivity.class);
			}
		});
		listview.addFooterView(footerview, null, false);
		listview.setAdapter(listadapter);
	}
	
	// Builds the header of four equal shortcuts, each phoneWidth / 4 wide; for example, 1080 px
	// gives 270 px each.
	private View getTopView() {
		View topview = LayoutInflater.from(this).inflate(R.layout.page_main_search_default_header, null);
		View view_num1 = topview.findViewById(R.id.num1),
				view_num2 = topview.findViewById(R.id.num2),
				view_num3 = topview.findViewById(R.id.num3),
				view_num4 = topview.findViewById(R.id.num4);
		ViewGroup.LayoutParams view_num1_lp = view_num1.getLayoutParams(),
				view_num2_lp = view_num2.getLayoutParams(),
				view_num3_lp = view_num3.getLayoutParams(),
				view_num4_lp = view_num4.getLayoutParams();
		// The chained assignment runs right to left, so all four params get the same width.
		view_num4_lp.width = view_num3_lp.width = view_num2_lp.width = view_num1_lp.width = phoneWidth / 4;
		
		view_num1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ListActivity.class);
				intent.putExtra("title", "今日上新");
				// Negative cid values are used for these two shortcuts. The category ids set in
				// setClassList run from 0 to 14.
				intent.putExtra("cid", "-1");
				startActivity(intent);
			}
		});

		view_num2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(YuGaoActivity.class);
			}
		});
		
		view_num3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ListActivity.class);
				intent.putExtra("title", "9块9");
				intent.putExtra("cid", "-2");
				startActivity(intent);
			}
		});
		
		view_num4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityFinishNoTransition(FanLiActivity.class);
			}
		});
		
		return topview;
	}

	// Builds four rows of three cells (ids 0-2, 3-5, 10-12) and a last row of two (13, 14). That
	// row has no cid3 key, so getView leaves its third cell blank. Category 0 is special: tapping
	// it closes this screen.
	private void setClassList() {
		HashMap<String, Object> class_list_item = new HashMap<String, Object>();
		class_list_item.put("cid1", "0");
		class_list_item.put("title1", "所有");
		// Resource ids are stored boxed as Integer; getView turns them back into ints.
		class_list_item.put("bgsource1", R.drawable.ic_category_all);

		class_list_item.put("cid2", "1");
		class_list_item.put("title2", "女装");
		class_list_item.put("bgsource2", R.drawable.ic_category_dress_women);

		class_list_item.put("cid3", "2");
		class_list_item.put("title3", "男装");
		class_list_item.put("bgsource3", R.drawable.ic_category_dress_men);

		class_list.add(class_list_item);

		HashMap<String, Object> class_list_item_1 = new HashMap<String, Object>();
		class_list_item_1.put("cid1", "3");
		class_list_item_1.put("title1", "居家");
		class_list_item_1.put("bgsource1", R.drawable.ic_category_home);

		class_list_item_1.put("cid2", "4");
		class_list_item_1.put("title2", "母婴");
		class_list_item_1.put("bgsource2", R.drawable.ic_category_baby);

		class_list_item_1.put("cid3", "5");
		class_list_item_1.put("title3", "美食");
		class_list_item_1.put("bgsource3", R.drawable.ic_category_food);

		class_list.add(class_list_item_1);

		HashMap<String, Object> class_list_item_2 = new HashMap<String, Object>();
		class_list_item_2.put("cid1", "10");
		class_list_item_2.put("title1", "鞋包");
		class_list_item_2.put("bgsource1", R.drawable.ic_category_bags);

		class_list_item_2.put("cid2", "11");
		class_list_item_2.put("title2", "配饰");
		class_list_item_2.put("bgsource2", R.drawable.ic_category_jewelry);

		class_list_item_2.put("cid3", "12");
		class_list_item_2.put("title3", "数码家电");
		class_list_item_2.put("bgsource3", R.drawable.ic_category_digit);

		class_list.add(class_list_item_2);

		HashMap<String, Object> class_list_item_3 = new HashMap<String, Object>();
		class_list_item_3.put("cid1", "13");
		class_list_item_3.put("title1", "化妆品");
		class_list_item_3.put("bgsource1", R.drawable.ic_category_makeup);

		class_list_item_3.put("cid2", "14");
		class_list_item_3.put("title2", "其他");
		class_list_item_3.put("bgsource2", R.drawable.ic_category_sports);

		class_list.add(class_list_item_3);
	}
	
	// Adapter over class_list. getItem returns null and getItemId returns 0, so taps are handled
	// by listeners on each cell rather than by the ListView.
	private BaseAdapter listadapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> map = class_list.get(position);
			if (convertView == null)
				convertView = LayoutInflater.from(mContext).inflate(R.layout.page_main_search_default, null);
			if (map != null) {
				
				// Each cell is phoneWidth / 3 wide; for example, 1080 px gives 360 px.
				convertView.findViewById(R.id.num1).getLayoutParams().width = phoneWidth/3;
				convertView.findViewById(R.id.num2).getLayoutParams().width = phoneWidth/3;
				convertView.findViewById(R.id.num3).getLayoutParams().width = phoneWidth/3;

				// All three cells are cleared first because convertView may be recycled from a
				// full row. Without this, the two-cell last row would show a stale third cell.
				convertView.findViewById(R.id.ItemImage1).setBackgroundResource(0);
				((TextView) convertView.findViewById(R.id.ItemText1)).setText("");
				convertView.findViewById(R.id.ItemText1).setTag("");
				convertView.findViewById(R.id.ItemImage2).setBackgroundResource(0);
				((TextView) convertView.findViewById(R.id.ItemText2)).setText("");
				convertView.findViewById(R.id.ItemText2).setTag("");
				convertView.findViewById(R.id.ItemImage3).setBackgroundResource(0);
				((TextView) convertView.findViewById(R.id.ItemText3)).setText("");
				convertView.findViewById(R.id.ItemText3).setTag("");

				if (map.containsKey("cid1")) {
					// String.valueOf and then parseInt turn the boxed Integer back into the same
					// int resource id.
					convertView.findViewById(R.id.ItemImage1).setBackgroundResource(Integer.parseInt(String.valueOf(map.get("bgsource1"))));
					((TextView) convertView.findViewById(R.id.ItemText1)).setText(String.valueOf(map.get("title1")));
					convertView.findViewById(R.id.ItemText1).setTag(String.valueOf(map.get("cid1")));
				}
				if (map.containsKey("cid2")) {
					convertView.findViewById(R.id.ItemImage2).setBackgroundResource(Integer.parseInt(String.valueOf(map.get("bgsource2"))));
					((TextView) convertView.findViewById(R.id.ItemText2)).setText(String.valueOf(map.get("title2")));
					convertView.findViewById(R.id.ItemText2).setTag(String.valueOf(map.get("cid2")));
				}
				if (map.containsKey("cid3")) {
					convertView.findViewById(R.id.ItemImage3).setBackgroundResource(Integer.parseInt(String.valueOf(map.get("bgsource3"))));
					((TextView) convertView.findViewById(R.id.ItemText3)).setText(String.valueOf(map.get("title3")));
					convertView.findViewById(R.id.ItemText3).setTag(String.valueOf(map.get("cid3")));
				}
				
				// Listeners are reattached on every bind so they read the current tag. A tag of ""
				// (blank cell) does nothing, "0" finishes this screen, and any other cid opens
				// ListActivity with the cell's text as title. ItemText1 must lie inside num1,
				// because the lookup starts from the clicked view.
				convertView.findViewById(R.id.num1).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String cid = "";
						if(v.findViewById(R.id.ItemText1).getTag()==null) {
							cid = "";
						} else {
							cid = String.valueOf(v.findViewById(R.id.ItemText1).getTag());
						}
		
						if (!cid.equals("")) {
							if(cid.equals("0")) {
								finish();
							} else {
								Intent intent = new Intent(mContext, ListActivity.class);
								intent.putExtra("title", ((TextView) v.findViewById(R.id.ItemText1)).getText());
								intent.putExtra("cid", String.valueOf(cid));
								startActivity(intent);
							}
						}
					}
				});
		
				// Same rule as the first cell, reading the tag of ItemText2 inside num2.
				convertView.findViewById(R.id.num2).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String cid = "";
						if(v.findViewById(R.id.ItemText2).getTag()==null) {
							cid = "";
						} else {
							cid = String.valueOf(v.findViewById(R.id.ItemText2).getTag());
						}
						if (!cid.equals("")) {
							if(cid.equals("0")) {
								finish();
							} else {
								Intent intent = new Intent(mContext, ListActivity.class);
								intent.putExtra("title", ((TextView) v.findViewById(R.id.ItemText2)).getText());
								intent.putExtra("cid", String.valueOf(cid));
								startActivity(intent);
							}
						}
					}
				});
				
				// Same rule again for the third cell; on the last row its tag was reset to "", so
				// taps there do nothing.
				convertView.findViewById(R.id.num3).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String cid = "";
						if(v.findViewById(R.id.ItemText3).getTag()==null) {
							cid = "";
						} else {
							cid = String.valueOf(v.findViewById(R.id.ItemText3).getTag());
						}
						
						if (!cid.equals("")) {
							if(cid.equals("0")) {
								finish();
							} else {
								Intent intent = new Intent(mContext, ListActivity.class);
								intent.putExtra("title", ((TextView) v.findViewById(R.id.ItemText3)).getText());
								intent.putExtra("cid", String.valueOf(cid));
								startActivity(intent);
							}
						}
					}
				});
			}
			return convertView;
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		@Override
		public Object getItem(int position) {
			return null;
		}
	
		@Override
		public int getCount() {
			return class_list.size();
		}
	};

	// The results grid has two columns.
	@Override
	public int getNumColumns() {
		return 2;
	}

	@Override
	public int getPadding() {
		// Grid padding of 5 dp, converted to pixels for the current density.
		return HelperUtils.dipToPx(mContext, 5);
	}
	
	// An empty map from UserCache.getUser sends the tap to RectActivity instead of
	// ItemDetailActivity. Either way the item's pid is passed as the "id" extra.
	@Override
	public void itemClick(AdapterView<?> av, View v, int position, long id) {
		Intent intent;
		if(UserCache.getUser(mContext).size()==0) {
			intent = new Intent(mContext, RectActivity.class);
		} else {
			intent = new Intent(mContext, ItemDetailActivity.class);
		}
		intent.putExtra("id", list.get(position).get("pid").toString());
		startActivity(intent);
	}
	
	@Override
	public void setItemView(int position, View convertView, ViewCache viewCache) {
		HashMap<String, Object> map = list.get(position);
		
		int padding = HelperUtils.dipToPx(mContext, 5);
		// Only the last result gets bottom padding as well. With 10 results, position 9 gets 5 dp
		// top and bottom, and the others top only.
		if(position==list.size()-1) {
			convertView.findViewById(R.id.ItemInfo).setPadding(0, padding, 0, padding);
		} else {
			convertView.findViewById(R.id.ItemInfo).setPadding(0, padding, 0, 0);
		}
		
		String text = map.get("title").toString();
		// Titles longer than 22 characters are cut to 22 plus "...", so a 30-character title shows
		// as 25 characters.
		if (text.length() > 22) {
			text = text.substring(0, 22) + "...";
		}

		// 标题
		setText(convertView, R.id.ItemText, text);
		
		// Without a taobao_imgurl key an empty string is passed on, with R.drawable.loading as the
		// placeholder. With the key, _200x200.jpg is appended to the stored url.
		String image = "";
		if (map.containsKey("taobao_imgurl")) {
			image = String.valueOf(map.get("taobao_imgurl")) + "_200x200.jpg";
		}
		
		// 图片
		HelperUtils.setImage(mContext, imageCache, gridview, image, convertView,
				R.id.ItemImage, R.drawable.loading);
		
		// A jifenbao value of "0" clears the text, so a recycled cell does not keep the previous
		// item's line.
		if (!String.valueOf(map.get("jifenbao")).equals("0")) {
			setText(convertView, R.id.ItemFanli, "购买后返利：" + map.get("jifenbao") + "集分宝");
		} else {
			setText(convertView, R.id.ItemFanli, "");
		}

		// 折扣
		setText(convertView, R.id.ItemZekou, map.get("discount").toString() + "折");
		
		// PID
		setText(convertView, R.id.ItemId, String.valueOf(map.get("pid")));
		
		// 原价
		TextView old_price = (TextView) convertView.findViewById(R.id.Old_Price);
		old_price.setText("￥" + map.get("price2").toString());
		// setFlags replaces every paint flag with strike-through alone, rather than adding it to
		// the existing flags.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		// 现价
		setText(convertView, R.id.ItemPrice, "￥" + map.get("price1"));

		// 天猫
		ImageView is_tmall = (ImageView) convertView.findViewById(R.id.Send_Ico);
		// Otherwise the image is cleared with resource 0, so recycled cells lose the badge.
		if(String.valueOf(map.get("istmall")).equals("1")) {
			is_tmall.setImageResource(R.drawable.tianmao);
		} else {
			is_tmall.setImageResource(0);
		}

		// 包邮
		TextView itemsend = (TextView) convertView.findViewById(R.id.ItemSend);
		// The so view and the text change together: visible with text, or invisible with empty
		// text.
		if(String.valueOf(map.get("is_baoyou")).equals("1")) {
			// 复用的条目可能之前被设为不可见
			convertView.findViewById(R.id.so).setVisibility(View.VISIBLE);
			itemsend.setText("包邮");
		} else {
			convertView.findViewById(R.id.so).setVisibility(View.INVISIBLE);
			itemsend.setText("");
		}

		// 了解状态
		switch (Integer.parseInt(String.valueOf(map.get("status")))) {
		case 1:
			setText(convertView, R.id.Buy_Now, "即将开始");
			setBackgroundColor(convertView, R.id.Buy_Now, R.color.buy_now_color_1);
			break;
		case 2:
			setText(convertView, R.id.Buy_Now, "去抢购");
			setBackgroundColor(convertView, R.id.Buy_Now, R.color.buy_now_color_2);
			break;
		case 3:
			setText(convertView, R.id.Buy_Now, "已结束");
			setBackgroundColor(convertView, R.id.Buy_Now, R.color.buy_now_color_3);
			break;
		case 4:
			setText(convertView, R.id.Buy_Now, "抢光了");
			setBackgroundColor(convertView, R.id.Buy_Now, R.color.buy_now_color_4);
			break;
		}
	}
	
	@Override
	public String[] getData(int p, int pagesize) {
		// Returns whatever GetData.getList gives for the current keyword, page p and pagesize.
		return GetData.getList(mContext, keyword, p, pagesize);
	}

	// Code 1 shows the grid and hides the error, loading and category views. Code 2 shows the
	// error panel and hides the others. Code 4 only hides the error panel and shows loading,
	// leaving the grid or category list as they were. Any other code, such as the 0 sent by the
	// retry button, changes nothing.
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				setGoneVisibility(new int[] { R.id.error, R.id.loading, R.id.list_search_result_default}, new int[] { R.id.gridview }); // 数据
				break;
			case 2:
				setGoneVisibility(new int[] { R.id.gridview, R.id.loading, R.id.list_search_result_default }, new int[] { R.id.error }); // 错误页面
				break;
			case 4:
				setGoneVisibility(new int[] { R.id.error }, new int[] { R.id.loading }); // 加载中
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void dataOK(boolean hasData) {
		if (hasData) {
			mHandler.sendEmptyMessage(1); // 加载成功，样式换正常
		} else {
			setGoneVisibility(R.id.neterror, R.id.nodata); // 没有数据
			mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public void dataError() {
		setGoneVisibility(R.id.nodata, R.id.neterror);
		findViewById(R.id.error_ref_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 0 matches no case in mHandler.
				mHandler.sendEmptyMessage(0);
				startView(); // 重新开始发送数据请求
			}
		});
		mHandler.sendEmptyMessage(2);
	}

	@Override
	public void viewRefresh() {
		mHandler.sendEmptyMessage(4); // 开始加载，显示加载
	}

	@Override
	public void startRefresh() {
		mHandler.sendEmptyMessage(4); // 刷新
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while results are showing; a second Back goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && hasSearch) {// 如果用户已经进行了搜索，这里返回显示关键字界面，不关闭SearchActivity
			hasSearch = false;
			setGoneVisibility(new int[] { R.id.error, R.id.loading, R.id.gridview }, new int[] { R.id.list_search_result_default });
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
