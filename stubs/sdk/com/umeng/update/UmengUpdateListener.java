package com.umeng.update;

/**
 * Stand-in for the Umeng update callback.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
