/*
 * Footer for the pull-up load: it shows the progress bar only while refreshing and picks a hint
 * string for each state.
 */
package com.zenretro.wahuasuan.pulltorefresh;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

/**
 * 上拉加载的底部：进度和提示（没有更多数据、网络异常）
 */
public class FooterLoadingLayout extends LoadingLayout {
	private ProgressBar mProgressBar;
	private TextView mHintTextView;

	public FooterLoadingLayout(Context context) {
		super(context, R.layout.pull_to_load_footer);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_load_footer_progressbar);
		mHintTextView = (TextView) findViewById(R.id.pull_to_load_footer_hint_textview);
		// Called after the views are found, because setState runs onStateChanged, which uses them;
		// RESET differs from the starting NONE, so the hint is set at once.
		setState(State.RESET);
	}

	@Override
	protected void onStateChanged(State curState, State oldState) {
		mProgressBar.setVisibility(curState == State.REFRESHING ? View.VISIBLE : View.GONE);
		switch (curState) {
		case RELEASE_TO_REFRESH:
			mHintTextView.setText(R.string.pull_to_refresh_footer_hint_ready);
			break;
		case REFRESHING:
			mHintTextView.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case NO_MORE_DATA:
			mHintTextView.setText(R.string.pull_to_refresh_no_more_data);
			break;
		case NET_ERROR_DATA:
			mHintTextView.setText(R.string.pull_to_refresh_network_error);
			break;
		default:
			// Every other state, RESET included, shows the normal hint.
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal2);
			break;
		}
	}
}
