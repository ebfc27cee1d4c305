/*
 * Header for the pull-down refresh, with an arrow, a progress bar, a hint and the last update
 * time, all updated by onStateChanged on each state change. The arrow turns up when a release
 * would refresh and turns back when the pull falls short. While refreshing, the progress bar takes
 * the arrow's place.
 */
package com.zenretro.wahuasuan.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenretro.wahuasuan.R;

/**
 * 下拉刷新的头部：箭头、进度、提示和最后更新时间
 */
public class HeaderLoadingLayout extends LoadingLayout {
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mLastTimeTitle;
	private TextView mLastTimeView;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	public HeaderLoadingLayout(Context context) {
		super(context, R.layout.pull_to_refresh_header);
		mArrowImageView = (ImageView) findViewById(R.id.pull_to_refresh_header_arrow);
		mProgressBar = (ProgressBar) findViewById(R.id.pull_to_refresh_header_progressbar);
		mHintTextView = (TextView) findViewById(R.id.pull_to_refresh_header_hint_textview);
		mLastTimeTitle = (TextView) findViewById(R.id.pull_to_refresh_last_update_time_text);
		mLastTimeView = (TextView) findViewById(R.id.pull_to_refresh_header_time);
		mRotateUpAnim = AnimationUtils.loadAnimation(context, R.anim.pull_arrow_up);
		mRotateDownAnim = AnimationUtils.loadAnimation(context, R.anim.pull_arrow_down);
		// Starts with an empty label so the last-update title stays hidden until a time is set.
		setLastUpdatedLabel("");
		// Runs after all views and animations are set, since setState calls onStateChanged.
		setState(State.RESET);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		// 没有时间时不显示“最后更新:”
		mLastTimeTitle.setVisibility(TextUtils.isEmpty(label) ? View.INVISIBLE : View.VISIBLE);
		mLastTimeView.setText(label);
	}

	@Override
	protected void onStateChanged(State curState, State oldState) {
		// Each state starts from the arrow shown and the progress bar hidden, so each case changes
		// only what differs.
		mArrowImageView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.INVISIBLE);
		switch (curState) {
		case PULL_TO_REFRESH:
			// 从“释放”退回时箭头转回向下
			if (oldState == State.RELEASE_TO_REFRESH) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
			break;
		case RELEASE_TO_REFRESH:
			mArrowImageView.startAnimation(mRotateUpAnim);
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
			break;
		case REFRESHING:
			// Clearing drops any rotation still applied before the arrow is hidden.
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
			break;
		default:
			// RESET and any other state drop the rotation left over from the last pull.
			mArrowImageView.clearAnimation();
			mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
			break;
		}
	}
}
