package com.caltevo.kefu.main.fragment;

import com.netease.nim.uikit.common.fragment.TFragment;

/**
 * The customer-service tab. haslogined: the IM account is logged in; iszhuxiao: the user logged
 * out, so the main screen restarts on this tab.
 */
public class HomeFragment extends TFragment {
	public static boolean haslogined;
	public static boolean iszhuxiao;
}
