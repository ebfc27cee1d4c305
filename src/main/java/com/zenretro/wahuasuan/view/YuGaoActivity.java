/*
 * Shows a one-column list of items fetched page by page through GetData.getYuGaoList, with the
 * loaded list cached under the key "yugao_list". setItemView binds one HashMap row to its views
 * and attaches click listeners that open a detail screen or toggle a start reminder kept in
 * WakeListCache. The data callbacks and refresh hooks post numeric codes to mHandler, which
 * switches which of the grid, loading and error views is shown.
 */
package com.zenretro.wahuasuan.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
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
import com.zenretro.wahuasuan.cache.WakeListCache;
import com.zenretro.wahuasuan.data.GetData;
import com.zenretro.wahuasuan.utils.HelperUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Lint warnings are suppressed for the non-static anonymous Handler and for a SimpleDateFormat
 * built without an explicit Locale.
 */
@SuppressLint({"HandlerLeak", "SimpleDateFormat"})
public class YuGaoActivity extends GridViewViewBaseActivity {


    // Gives the base activity the page layout, the grid view id, the per-row layout and the cache
    // key for the loaded list.
    @Override
    protected void onLoadContentView() {
        setContentView(R.layout.page_main_yugao);
        setViewResourceLayout(R.id.gridview);
        setItemResourceLayout(R.layout.page_main_yugao_item);
        setListCacheKey("yugao_list");
    }

    @Override
    protected void onLoad(Bundle savedInstanceState) {
        // The back button goes through the overridden finish, so it also plays the slide-out
        // animation.
        findViewById(R.id.top_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.setting_wake).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WakeListActivity.class);
            }
        });
    }


    // overridePendingTransition is called right after super.finish() so the slide animation
    // replaces the default exit transition.
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in,
                R.anim.push_right_out);
    }


    // Left empty because rows handle their own clicks through the listeners set in setItemView.
    @Override
    public void itemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    public void setItemView(int position, final View view, ViewCache viewCache) {
        // Fields read with toString() must be present in the map or a NullPointerException is
        // thrown; fields read through String.valueOf become "null" when missing.
        HashMap<String, Object> map = (HashMap<String, Object>) list.get(position);
        final String id = String.valueOf(map.get("pid"));
        String title = map.get("title").toString();
        // A 30-character title is cut to its first 22 characters plus "...", 25 characters in all;
        // titles of 22 or fewer stay whole.
        if (title.length() > 22) {
            title = title.substring(0, 22) + "...";
        }
        setText(view, R.id.ItemText, title);
        // The fixed "_200x200.jpg" suffix is appended to the stored image URL before loading, with
        // R.drawable.loading as the placeholder.
        String url = map.get("taobao_imgurl").toString() + "_200x200.jpg";
        HelperUtils.setImage(mContext, imageCache, gridview, url, view, R.id.ItemImage, R.drawable.loading);
        setText(view, R.id.ItemZekou, map.get("discount").toString() + "折");
        setText(view, R.id.ItemId, id);
        TextView old_price = (TextView) view.findViewById(R.id.Old_Price);
        old_price.setText("￥" + map.get("price2").toString());
        old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        setText(view, R.id.ItemPrice, "￥" + map.get("price1"));
        ImageView is_tmall = (ImageView) view.findViewById(R.id.Send_Ico);
        // The flag is compared as text, so both an Integer 1 and a String "1" match;
        // setImageResource(0) clears any icon left by an earlier row.
        if (String.valueOf(map.get("istmall")).equals("1")) {
            is_tmall.setImageResource(R.drawable.tianmao);
        } else {
            is_tmall.setImageResource(0);
        }
        TextView item_send = (TextView) view.findViewById(R.id.ItemSend);
        if (String.valueOf(map.get("is_baoyou")).equals("1")) {
            view.findViewById(R.id.so).setVisibility(View.VISIBLE);
            item_send.setText("包邮");
        } else {
            view.findViewById(R.id.so).setVisibility(View.INVISIBLE);
            item_send.setText("");
        }
        // A value of "0" blanks the line; any other value, including a missing one read as "null",
        // goes through toString() and throws if the key is absent.
        if (!String.valueOf(map.get("jifenbao")).equals("0")) {
            setText(view, R.id.ItemFanli, "购买后返利：" + map.get("jifenbao").toString() + "集分宝");
        } else {
            setText(view, R.id.ItemFanli, "");
        }
        // starttime holds seconds; multiplying by 1000L does the math in long, since 1,700,000,000
        // * 1000 would overflow an int.
        Date datatime = new Date(Integer.parseInt(map.get("starttime").toString()) * 1000L);
        SimpleDateFormat ftime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String date = ftime.format(datatime);// 出场日期
        setText(view, R.id.bottom_start_time, "开始:" + date);
        // The image, title and buy button share one rule: a non-empty getUser_2() opens
        // ItemDetailActivity, otherwise RectActivity, each receiving the pid as the "id" extra.
        view.findViewById(R.id.ItemImage).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                if (getUser_2().size() > 0) {
                    intent = new Intent(mContext, ItemDetailActivity.class);
                } else {
                    intent = new Intent(mContext, RectActivity.class);
                }
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.ItemText).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                if (getUser_2().size() > 0) {
                    intent = new Intent(mContext, ItemDetailActivity.class);
                } else {
                    intent = new Intent(mContext, RectActivity.class);
                }
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.Buy_Now).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent;
                if (getUser_2().size() > 0) {
                    intent = new Intent(mContext, ItemDetailActivity.class);
                } else {
                    intent = new Intent(mContext, RectActivity.class);
                }
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        // The first label comes from the stored reminder state; later clicks decide by the current
        // label text, so label and cache must stay in step.
        if (WakeListCache.containsWakeCache(mContext, id)) {
            setText(view, R.id.tingxing, "取消提醒");
        } else {
            setText(view, R.id.tingxing, "设置提醒");
        }
        view.findViewById(R.id.tingxing).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                TextView tv = (TextView) view.findViewById(R.id.tingxing);
                if (String.valueOf(tv.getText()).equals("设置提醒")) {
                    WakeListCache.setWakeCache(mContext, id);
                    showToast("设置开卖提醒成功");
                    tv.setText("取消提醒");
                } else {
                    WakeListCache.removeWakeCache(mContext, id);
                    showToast("取消开卖提醒成功");
                    tv.setText("设置提醒");
                }
                // Drops the cached "wake_list" after either toggle so the reminder list is not
                // served stale.
                ListCache.removeListCache("wake_list");
            }
        });
    }


    // Page index and size are handed straight to GetData; the base class decides when to call
    // this.
    @Override
    public String[] getData(int pageindex, int pagesize) {
        return GetData.getYuGaoList(mContext, pageindex, pagesize);
    }


    @Override
    public int getNumColumns() {
        return 1;
    }

    @Override
    public int getPadding() {
        return 0;
    }

    // Following the handler's pattern of hiding the first views and showing the second, this hides
    // the no-data panel, shows the network-error panel, and its retry button shows loading again
    // before startView reloads.
    @Override
    public void dataError() {
        setGoneVisibility(R.id.nodata, R.id.neterror);
        findViewById(R.id.error_ref_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mHandler.sendEmptyMessage(0);
                startView();
            }
        });
        mHandler.sendEmptyMessage(2);
    }

    // An empty result uses the same error panel but with the no-data view shown instead of the
    // network error.
    @Override
    public void dataOK(boolean hasData) {
        if (hasData) {
            mHandler.sendEmptyMessage(1);
        } else {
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

    // Message codes: 0 shows only loading, 1 only the grid, 2 only the error panel, 4 shows grid
    // and loading together and hides the error; other codes change nothing.
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    setGoneVisibility(new int[]{R.id.error}, new int[]{R.id.gridview, R.id.loading});
                    break;
                case 1:
                    setGoneVisibility(new int[]{R.id.error, R.id.loading}, new int[]{R.id.gridview});
                    break;
                case 2:
                    setGoneVisibility(new int[]{R.id.gridview, R.id.loading}, new int[]{R.id.error});
                    break;
                case 0:
                    setGoneVisibility(new int[]{R.id.gridview, R.id.error}, new int[]{R.id.loading});
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
