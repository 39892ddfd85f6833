package com.netease.nim.uikit.common.fragment;

import android.support.v4.app.Fragment;

/**
 * Stand-in for the NetEase IM uikit's base fragment (no registry serves it); no IM server is
 * reached. A support Fragment that knows the id of the container it goes in.
 */
public class TFragment extends Fragment {

	private int containerId;

	public int getContainerId() {
		return containerId;
	}

	public void setContainerId(int containerId) {
		this.containerId = containerId;
	}
}
