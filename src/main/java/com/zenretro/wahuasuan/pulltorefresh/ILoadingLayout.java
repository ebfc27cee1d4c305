/*
 * Contract for a pull-to-refresh header or footer: it holds a State, follows pull progress and
 * reports its size.
 */
package com.zenretro.wahuasuan.pulltorefresh;

public interface ILoadingLayout {
	public enum State {

		NONE,

		RESET,

		PULL_TO_REFRESH,

		RELEASE_TO_REFRESH,

		REFRESHING,

		@Deprecated
		LOADING,

		NO_MORE_DATA,

		NET_ERROR_DATA

	}

	void setState(State state);

	State getState();

	void onPull(float scaleOfLayout);

	int getContentSize();
}
