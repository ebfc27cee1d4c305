/*
 * Base for the header and the footer. It inflates a layout into this frame and tracks a State,
 * calling the subclass's onStateChanged only when the state changes.
 */
package com.zenretro.wahuasuan.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 刷新头部、加载底部的公共部分：布局内容和状态
 */
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {
	/** 布局内容，高度取自布局文件 */
	private View mContainer;
	/**
	 * Starting at NONE makes a subclass's first setState(RESET) run onStateChanged.
	 */
	private State mCurState = State.NONE;

	public LoadingLayout(Context context, int layoutId) {
		super(context);
		// Inflating with this view as the parent, but not attached, keeps the layout file's size
		// in the params.
		mContainer = LayoutInflater.from(context).inflate(layoutId, this, false);
		addView(mContainer);
	}

	@Override
	public void setState(State state) {
		if (mCurState != state) {
			State oldState = mCurState;
			mCurState = state;
			onStateChanged(state, oldState);
		}
	}

	@Override
	public State getState() {
		return mCurState;
	}

	@Override
	public void onPull(float scaleOfLayout) {
	}

	/** 内容高度（像素），未测量时也可用 */
	@Override
	public int getContentSize() {
		// A match_parent or wrap_content height comes back as its negative constant, not as
		// pixels.
		return mContainer.getLayoutParams().height;
	}

	/** 设置最后更新时间，只有头部显示 */
	public void setLastUpdatedLabel(CharSequence label) {
	}

	protected abstract void onStateChanged(State curState, State oldState);
}
