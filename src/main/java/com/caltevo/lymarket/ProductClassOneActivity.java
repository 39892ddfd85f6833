package com.caltevo.lymarket;

import android.app.Activity;

/**
 * 商品分类主界面
 **/
public class ProductClassOneActivity extends Activity {

}
