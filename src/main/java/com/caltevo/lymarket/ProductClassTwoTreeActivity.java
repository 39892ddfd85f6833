package com.caltevo.lymarket;

import android.app.Activity;

/**
 * 商品分类
 */
public class ProductClassTwoTreeActivity extends Activity {

}
