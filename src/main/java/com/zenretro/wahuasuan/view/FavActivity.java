/*
 * Shows the user's saved favourites as a one-column list, each row built from full goods details,
 * and lets the user open an item or remove it from favourites. getData fetches the favourite
 * records, then fetches each item's goods details and copies the record's save time into them.
 * setItemView fills a row and wires its buttons, and mHandler switches between the loading, list
 * and error views as the base class reports progress. DelFavTask removes one favourite on the
 * server and, on success, updates `list`, the cached list under `cachekey` and the visible state
 * together.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;
import com.zenretro.wahuasuan.cache.ListCache;
import com.zenretro.wahuasuan.cache.ViewCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.ConvertUtils;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ResourceAsColor", "SimpleDateFormat", "HandlerLeak" })
public class FavActivity extends GridViewViewBaseActivity {

	@Override
	protected void onLoadContentView() {
		setContentView(R.layout.page_main_fav);
		setViewResourceLayout(R.id.gridview);
		setItemResourceLayout(R.layout.page_main_fav_item);
	    // Uses the same key that DelFavTask clears and rewrites after a removal.
	    setListCacheKey(cachekey);
	}

	private String cachekey = "fav_list";

	@Override
	protected void onLoad(Bundle savedInstanceState) {
		// The slide-out animation is also applied by the finish override.
		findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		});

		findViewById(R.id.tab_btn_wake).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				startActivityFinishNoTransition(WakeListActivity.class);
			}
		});
		
	}

	@Override
	public void itemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		Intent it = new Intent(this, ItemDetailActivity.class);
		// The detail screen receives the row's "pid" under the extra name "id".
		it.putExtra("id", list.get(position).get("pid").toString());
		startActivity(it);
	}

	@Override
	public void setItemView(int position, View convertView, ViewCache viewCache) {
		// Declared final so the click listeners below open or delete this row's item.
		final HashMap<String, Object> map = list.get(position);
		String title = map.get("title").toString();
		// Titles longer than 22 characters are cut to 22 plus "...", so a 30-character title shows
		// as 25 characters.
		if (title.length()>22){
			title = title.substring(0, 22)+"...";
		}
		setText(convertView, R.id.ItemText, title);
		
		// The suffix selects a 200x200 version of the item image, e.g. "x.jpg" becomes
		// "x.jpg_200x200.jpg".
		String Picurl = map.get("taobao_imgurl").toString()+"_200x200.jpg";
		HelperUtils.setImage(mContext, imageCache, gridview ,Picurl, convertView,
				R.id.ItemImage, R.drawable.loading);
		
		String zekou = map.get("discount").toString() +"折";
		
		setText(convertView, R.id.ItemZekou, zekou);
		setText(convertView, R.id.ItemId, String.valueOf(map.get("pid")));
		
		TextView old_price = (TextView) convertView.findViewById(R.id.Old_Price);
		
		old_price.setText("￥"+map.get("price2").toString());
		// The strike-through marks price2 as the old price next to the current price1.
		old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		setText(convertView, R.id.ItemPrice, "￥"+map.get("price1"));
		
		ImageView is_tmall = (ImageView)convertView.findViewById(R.id.Send_Ico); 
		// The Tmall icon is cleared with resource 0 when istmall is not "1".
		if( String.valueOf(map.get("istmall")).equals("1") ){
			is_tmall.setImageResource(R.drawable.tianmao);
		}else{
			is_tmall.setImageResource(0);
		}
		// is_baoyou 为 "1" 表示包邮，否则不包邮
		TextView itemsend = (TextView) convertView.findViewById(R.id.ItemSend);
		if(String.valueOf(map.get("is_baoyou")).equals("1"))
		{
			convertView.findViewById(R.id.so).setVisibility(View.VISIBLE);
			itemsend.setText("包邮");
		}else{
	    convertView.findViewById(R.id.so).setVisibility(View.INVISIBLE);
			itemsend.setText("");
		}
		
		// 收藏时间
		Date   datatime= new Date((Integer.parseInt(map.get("addtime").toString())*1000l)); 
		SimpleDateFormat   sdf   =   new   SimpleDateFormat( "yyyy-MM-dd HH:mm" );  
		String time = sdf.format(datatime); 
		
		setText(convertView, R.id.fav_time, "收藏时间:"+time);
		
		// A jifenbao of "0" leaves the rebate line empty.
		if(!String.valueOf(map.get("jifenbao")).equals("0"))
		{
			setText(convertView, R.id.ItemFanli, "购买后返利："+map.get("jifenbao")+"集分宝");
		}
		else{
			setText(convertView, R.id.ItemFanli, "");
		}
		
		// Status 1 to 4 sets the button's label and colour; any other value leaves them unchanged
		// here.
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
		
		convertView.findViewById(R.id.ItemImage).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext, ItemDetailActivity.class);
						it.putExtra("id", map.get("pid").toString());
						startActivity(it);
					
					
					}
				});

		convertView.findViewById(R.id.ItemText).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent	it = new Intent(mContext, ItemDetailActivity.class);
						it.putExtra("id", map.get("pid").toString());
						startActivity(it);
						
					
					}
				});
		
		convertView.findViewById(R.id.Buy_Now).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						Intent	it= new Intent(mContext,ItemDetailActivity.class);
						it.putExtra("id", map.get("pid").toString());
						startActivity(it);
						
					}
				});
		// 删除收藏
		
		convertView.findViewById(R.id.channl_fav).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						
						
						// The row is removed from the list only when the server confirms, in
						// DelFavTask.onPostExecute.
						new DelFavTask().execute(map.get("pid").toString());
						
						
						
					}
				});
		
	}

	@Override
	public String[] getData(int pageindex, int pagesize) {
		String[] rt = GetData.getDetailList(mContext, "fav", pageindex,
				pagesize);
		// A null page result is returned as null; a page with entries yields the same number of
		// merged goods strings.
		if (rt != null) {
			String[] rts = new String[rt.length];

			for (int i = 0; i < rt.length; i++) {
				HashMap<String, Object> hash_item = ConvertUtils
						.jsonObjectToMap(ConvertUtils.strToJsonObj(rt[i]));
				
				// 获取商品详情 
				String ss = GetData.getGoods(mContext, hash_item.get("pid").toString())[0];
				
				// 收藏时间取自收藏记录
				try {
					// The goods JSON carries no save time of its own, so it is taken from the
					// favourite record; if the goods string is not valid JSON, it is kept as is
					// without addtime.
					ss = new JSONObject(ss).put("addtime", hash_item.get("addtime")).toString();
				} catch (JSONException e) {
				}
				rts[i] = ss;
			}
			return rts;
		}
		return null;
	}

	@Override
	public int getNumColumns() {
		return 1;
	}

	@Override
	public int getPadding() {
		return 0;
	}

	@Override
	public void dataError() {
		// Shows the network-error view instead of the no-data view, and the retry button goes back
		// to the loading state and restarts loading.
		setGoneVisibility(R.id.nodata, R.id.neterror);
		findViewById(R.id.error_ref_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						mHandler.sendEmptyMessage(0);
						startView();
					}
				});
		mHandler.sendEmptyMessage(2);
	}

	@Override
	public void dataOK(boolean hasData) {
		if (hasData) {
			mHandler.sendEmptyMessage(1);
		} else {
			// With no data, the error area shows the no-data view instead of the network-error
			// view.
			setGoneVisibility(R.id.neterror, R.id.nodata);
			mHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public void viewRefresh() {
		mHandler.sendEmptyMessage(4);
	}

	@Override
	public void startRefresh() {
		mHandler.sendEmptyMessage(0);
	}

	// Created with the activity, so messages are handled on the main thread. Message 0 shows
	// loading, 1 shows the list, 2 shows the error area, and 4 shows the list with loading still
	// visible.
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setGoneVisibility(new int[]{R.id.gridview, R.id.error}, 
						new int[]{R.id.loading});
				break;
			case 1:
				setGoneVisibility(new int[]{R.id.error, R.id.loading},
						new int[]{R.id.gridview});
				break;
			case 2:
				setGoneVisibility(new int[]{R.id.gridview, R.id.loading},
						new int[]{R.id.error});
				break;
			case 4:
				setGoneVisibility(new int[]{R.id.error},
						new int[]{R.id.gridview, R.id.loading});
				break;
			}
			super.handleMessage(msg);
		};
	};

	
	private class DelFavTask extends AsyncTask<String, String, String[]> {
		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
		 * main thread.
		 */
		private String pid;
        @Override
        protected String[] doInBackground(String... params) {
        	pid = params[0];
            return GetData.doFav(mContext,params[0],"del");
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (result != null) {
        		try {
        			HashMap<String, Object> hash_item = ConvertUtils.jsonObjectToMap(ConvertUtils.strToJsonObj(result[0]));
        			
        			// Only code "1" counts as success; otherwise the server's "msg" is shown if
        			// present.
        			if(hash_item.containsKey("code") && String.valueOf(hash_item.get("code")).equals("1")){
        				// The cached list is dropped and then rewritten from `list` with the row
        				// removed.
        				ListCache.removeListCache(cachekey);
	        			// Found by pid: an earlier removal may have moved the row.
	        			for (HashMap<String, Object> item : list) {
	        				// Removing while looping is possible only because the loop breaks
	        				// right after.
	        				if (pid.equals(String.valueOf(item.get("pid")))) { list.remove(item); break; }
	        			}
	    				ListCache.setListCache(cachekey, list);
	    				showToast("取消收藏成功!");
        				// The last removal switches to the no-data view; otherwise the list is
        				// redrawn.
        				if( list.size()==0 ){
        	        		dataOK(false);
        				}else{
        					dataOK(true);
      					  notifyDataSetChanged();
        				}

	    			}else{
	    				if(hash_item.containsKey("msg")){
	    					showToast(String.valueOf(hash_item.get("msg")));
	    				}
	    			}
				} catch (Exception e) {
					e.printStackTrace();
				}
        	}else{
        		// A null result means the request failed, and the favourite stays in the list.
        		showToast("网络超时,取消收藏失败!");
        	}
        }
    }
	
	
    // Every way of closing this screen plays the same slide-right animation.
    public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
	}
}
