package com.caltevo.fragment;

import android.app.Fragment;

/**
 * The product-detail fragment that ShopZProductDetailActivity hosts; it is built with no arguments
 * and shows nothing of its own (ShopdetailActivity is the app's working product detail).
 */
public class ShopZDetail extends Fragment {
}
