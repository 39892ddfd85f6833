package com.umeng.update;

/**
 * Stand-in for Umeng's update listener (no registry serves Umeng update); no server is reached.
 * updateStatus 0 update, 1 no update, 2 no Wi-Fi, 3 time out.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
