/*
 * Hosts a points screen with two tabs that share one fragment container: a sign-in fragment and a
 * points-shop list fragment. myFragmentContral adds the sign-in fragment first. When the launching
 * intent carries flag 1, it then hides that fragment and adds the list. The qdyl and jfdh tabs
 * switch between the two with hide and show, so neither is rebuilt on a switch. Tapping the price
 * icon flips the sort order, replaces the container with a fresh list built with that order, and
 * slides the gundongimg indicator under the third column; oldps and mAnimationIndex track where
 * the indicator is.
 */
package com.caltevo.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.fragment.JifenShopZByCompreFragment;
import com.caltevo.fragment.QiandaoFragment;
import com.caltevo.util.MyApp;
import com.caltevo.util.ParentActivity;

public class JifenShop extends ParentActivity{
    public static String TAG = "ZComFragment";
    private JifenShopZByCompreFragment mBySaleFragment;
    private JifenShopZByCompreFragment mPriceFragment;
    private JifenShopZByCompreFragment nByCompreFragment;
    private ImageButton mLeftImageButton;
    private TextView mSale;
    private TextView mComtext;
    private TextView mPrice;
    private ImageView mImageViewPrice;
    private LinearLayout mLinearLayout;
    private TextView mTextViewTitle;
	private TextView jfdh;
	private TextView qdyl;
    private Button buttonRight;
	private LinearLayout topheadLayout;
	private ImageView pricePX;
    private int width;
    private int height;
    private ImageView gundongimg;
    private int mAnimationIndex = 1;
    private float oldps = 0;
    private String incode = "";
    private String title = "";
    private int order = 0;
    private int flag=0;
	private QiandaoFragment qiandaoFragment;
	/**
	 * Each message swaps the container to a list fragment whose first constructor argument is 1, 0
	 * or 2, for what 1, 2 and 3. Cases 1 and 2 reuse a cached instance, so a later change to order
	 * or incode does not reach them. Case 3 builds a new fragment each time, so it takes the
	 * current order. Any other what value is ignored.
	 */
	final Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	if(mBySaleFragment==null){
            		mBySaleFragment = new JifenShopZByCompreFragment(1,incode, "categoryId", order);
            	}
                FragmentManager fm = getFragmentManager();
                FragmentTransaction ts = fm.beginTransaction();
                ts.replace(R.id.id_shop_z_mycomm_fragment_content, mBySaleFragment);
                ts.commit();
                break;
            case 2:
            	if(nByCompreFragment==null){
            		nByCompreFragment = new JifenShopZByCompreFragment(0,incode, "categoryId", order);
            	}
                FragmentManager fmc = getFragmentManager();
                FragmentTransaction tsc = fmc.beginTransaction();
                tsc.replace(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment);
                tsc.commit();
                break;
            case 3:
           	    mPriceFragment = new JifenShopZByCompreFragment(2,incode, "categoryId", order);
           	    FragmentManager fmp = getFragmentManager();
           	    FragmentTransaction tsp = fmp.beginTransaction();
           	    tsp.replace(R.id.id_shop_z_mycomm_fragment_content, mPriceFragment);
           	    tsp.commit();
                break;
            }
        };
    };
    /**
     * This initializer runs before onCreate; onCreate reassigns the field from getFragmentManager,
     * and myFragmentContral and the tab clicks use the reassigned value.
     */
    FragmentManager fm = getFragmentManager();

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.topback:
                finish();
            break;
            case R.id.toprightbutton:
				// The redeemed-goods screen needs a logged-in user: an empty or missing openId in
				// these preferences shows a toast and opens Login, and the break skips
				// DuihuanHadActivity.
				SharedPreferences sharedPreferences=getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
				String openid=sharedPreferences.getString("openId", "");
				if(openid.equals("")){
					Toast.makeText(JifenShop.this, "请先登录！",Toast.LENGTH_SHORT).show();
					Intent i=new Intent();
					i.setClass(JifenShop.this, Login.class);
					startActivity(i);
					break;
				}
            	Intent intent = new Intent();
            	intent.setClass(mycontext, DuihuanHadActivity.class);
            	startActivity(intent);
            break;
            case R.id.qdyl:
            	setdefaultUImy(qdyl);
				// The list is hidden only when it was added; qiandaoFragment is already in the
				// container from myFragmentContral, so it can be shown here.
				if(nByCompreFragment.isAdded()){
					FragmentTransaction ts = fm.beginTransaction();
					ts.hide(nByCompreFragment).show(qiandaoFragment).commit();
				}
            break;
            case R.id.jfdh:
                setdefaultUImy(jfdh);
				// The list is added on the first visit to this tab and only shown afterwards, so
				// it is never added twice to the same container.
				if(!nByCompreFragment.isAdded()){
					FragmentTransaction ts = fm.beginTransaction();
					ts.hide(qiandaoFragment).add(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment).commit();
				}else {
					FragmentTransaction ts = fm.beginTransaction();
					ts.hide(qiandaoFragment).show(nByCompreFragment).commit();
				}
            	break;
        }
    }
    /**
     * Resets both tabs to black text on the grey background, then marks the passed tab with red
     * text and the red background, so only that tab looks selected.
     */
    private void setdefaultUImy(TextView tv){
    	qdyl.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.black));
    	jfdh.setTextColor(getResources().getColor(com.netease.nim.uikit.R.color.black));
    	tv.setTextColor(getResources().getColor(R.color.red_comm));
    	qdyl.setBackgroundResource(R.drawable.shop_z_bottom_huise);
    	jfdh.setBackgroundResource(R.drawable.shop_z_bottom_huise);
    	tv.setBackgroundResource(R.drawable.shop_z_bottom_red);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // null: the list fragments take constructor arguments, so the framework cannot restore
        // them after a recreation; the first list is added again below.
        super.onCreate(null);
        fm = getFragmentManager();
		// Flag 1 from the intent opens the list tab; any other value, or a missing extra (default
		// 0), opens the sign-in tab.
		flag=getIntent().getIntExtra("flag", 0);
		nByCompreFragment = new JifenShopZByCompreFragment(0,incode, "categoryId", order);
        // myFragmentContral needs fm, flag and nByCompreFragment as set above, and, through
        // setdefaultUImy, the qdyl and jfdh views from initView, so those views must already be
        // found when this runs.
        myFragmentContral();
    }
    @Override
    public void setView() {
        setContentView(R.layout.shop_z_comm_jf);
         WindowManager wm = this.getWindowManager();
         width = wm.getDefaultDisplay().getWidth();
         height = wm.getDefaultDisplay().getHeight();
         // Left offset that centers a 30dp indicator under the first of three equal columns;
         // width/6 is integer division. With width 1080 and a dp2px result of 90, this gives 180 -
         // 45 = 135.
         oldps = width/6 - MyApp.dp2px(this, 30)/2;
        // getStringExtra gives null when the intent has no incode extra, and that value then goes
        // into every list fragment built here.
        incode = getIntent().getStringExtra("incode");
        title = "积分签到";
        // Order 0 is the starting sort, which matches the jiangxu icon chosen in initView.
        order = 0;
        }

    @Override
    public void initView() {
        buttonRight =  (Button)findViewById(R.id.toprightbutton);
        buttonRight.setText("已兑商品");
        buttonRight.setVisibility(View.GONE);
        qdyl=(TextView)findViewById(R.id.qdyl);
		jfdh=(TextView)findViewById(R.id.jfdh);
        gundongimg = (ImageView)findViewById(R.id.gundongimg);
        topheadLayout=(LinearLayout)findViewById(R.id.tou);
        gundongimg.setVisibility(View.GONE);
		topheadLayout.setVisibility(View.GONE);

        pricePX = (ImageView)findViewById(R.id.id_shop_z_img_price);
        // Order is flipped first, so the fragment built after DoPricePX is created with the new
        // value. Replace removes whatever fragments are in the container, and then the indicator
        // moves to column 3.
        pricePX.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                DoPricePX();
                
                  mPriceFragment = new JifenShopZByCompreFragment(2,incode, "categoryId", order);
              	    FragmentManager fmp = getFragmentManager();
              	    FragmentTransaction tsp = fmp.beginTransaction();
              	    tsp.replace(R.id.id_shop_z_mycomm_fragment_content, mPriceFragment);
              	    tsp.commit();

                setdefaultUI(mPrice);
                // The distance comes from the stored column: from column 1 the indicator travels
                // two column widths, from column 2 one. With width 1080 and oldps 135, the first
                // case animates from 135 to 855, which equals the value newdomove stores for index
                // 3. When mAnimationIndex is already 3, no animation starts.
                if(mAnimationIndex == 1){
                    newdomove(gundongimg, oldps, oldps+(width/3)*2, 3);
                }
                if(mAnimationIndex == 2){
                    newdomove(gundongimg, oldps, oldps+(width/3), 3);
                }
            }
        });
        
        if(order == 1){
            pricePX.setImageResource(R.drawable.shengxu);
        }else{
            pricePX.setImageResource(R.drawable.jiangxu);
        }
        
        mLeftImageButton = (ImageButton)findViewById(R.id.topback);
        mImageViewPrice = (ImageView)findViewById(R.id.id_shop_z_img_price);
        mLinearLayout = (LinearLayout)findViewById(R.id.id_shop_z_lay_price);
        
         mComtext = (TextView)findViewById(R.id.id_shop_z_text_com);
         mComtext.setTextColor(Color.parseColor("#ff0000"));
         mSale = (TextView)findViewById(R.id.id_shop_z_text_sale);
         mPrice = (TextView)findViewById(R.id.id_shop_z_text_price);
         mTextViewTitle = (TextView)findViewById(R.id.toptitle);
         mTextViewTitle.setText(title);
         // The animation starts and ends at the first-column offset, so with fillAfter the
         // indicator is simply pinned there and oldps keeps that value.
         domove(gundongimg, oldps,  width/6 - MyApp.dp2px(this,30)/2);
    }

    @Override
    public void setListener() {
        // This activity is the click listener for every one of these views; onClick acts on the
        // back, right-button, qdyl and jfdh ids, and other ids fall through the switch with no
        // action.
        buttonRight.setOnClickListener(this);
        mLeftImageButton.setOnClickListener(this);
        mSale.setOnClickListener(this);
        mComtext.setOnClickListener(this);
        mPrice.setOnClickListener(this);
		qdyl.setOnClickListener(this);
		jfdh.setOnClickListener(this);
    }
	private void myFragmentContral(){
		setdefaultUImy(qdyl);
		if(qiandaoFragment==null){
			qiandaoFragment = new QiandaoFragment();
		}
		FragmentTransaction ts = fm.beginTransaction();
		// The sign-in fragment is always added first, with tag "", so it is visible when flag is
		// not 1 and is present for the later hide calls.
		ts.add(R.id.id_shop_z_mycomm_fragment_content, qiandaoFragment,"");
		ts.commit();
		if(flag==1){
			setdefaultUImy(jfdh);
			// nByCompreFragment is created in onCreate just before this runs, so isAdded is false
			// and the add branch is taken. This transaction is committed after the first one, so
			// the sign-in fragment is in place when it is hidden.
			if(!nByCompreFragment.isAdded()){
				FragmentTransaction tss = fm.beginTransaction();
				tss.hide(qiandaoFragment).add(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment).commit();
			}else {
				FragmentTransaction tsss = fm.beginTransaction();
				tsss.hide(qiandaoFragment).show(nByCompreFragment).commit();
			}
		}
	}
    private void domove(View view, float fromxp, float toxp) {
        // Build the new animation that transitions the View in X direction
        Animation animation = new TranslateAnimation(fromxp, toxp, 0.0f, 0.0f);
        // Set a fill after to leave the view in the final transformed state
        animation.setFillAfter(true);
        // Set how long the animation should last in ms
        animation.setDuration(200);
        // Make the animation happen
        view.startAnimation(animation);

        // Later moves start from this value, so domove and newdomove both keep oldps at the place
        // the indicator was left.
        oldps  = toxp;
    }
    
    
    /**
     * Toggles order between 1 and 0 and swaps the icon to match; any value other than 1 becomes 1.
     */
    private void DoPricePX()
    {
        if(order == 1)
        {
            order = 0;
            pricePX.setImageResource(R.drawable.jiangxu);
            
        }else {
            order =1;
            pricePX.setImageResource(R.drawable.shengxu);
        }
    }
    
    /**
     * Sets order back to 0 and its icon, whatever the current value.
     */
    private void ResetPricePX()
    {      
            order =0;
            pricePX.setImageResource(R.drawable.jiangxu);
    }
    
    
    /**
     * Greys all three sort labels, then marks the chosen one red.
     */
    private void setdefaultUI(TextView currentextview)
    {
        mSale.setTextColor(Color.parseColor("#6e6969"));
        mComtext.setTextColor(Color.parseColor("#6e6969"));
        mPrice.setTextColor(Color.parseColor("#6e6969"));
        currentextview.setTextColor(Color.parseColor("#ff0000"));
    }
    
    
    private void newdomove(View view, float fromxp, float toxp, int index) {
        // Build the new animation that transitions the View in X direction
        Animation animation = new TranslateAnimation(fromxp, toxp, 0.0f, 0.0f);
        // Set a fill after to leave the view in the final transformed state
        animation.setFillAfter(true);
        // Set how long the animation should last in ms
        animation.setDuration(200);
        // Make the animation happen
        view.startAnimation(animation);

        // Unlike domove, the stored position comes from the column index, not from toxp. Index 1
        // and 2 center the 30dp indicator under the first and second column, and 3 under the third
        // (width - width/6).
        if(index == 1){
            oldps = width/6 - MyApp.dp2px(this,30)/2;
        }
        if(index == 2 ){
            oldps = width/2 - MyApp.dp2px(this,30)/2;
        }
        if(index == 3 ){
            oldps = width - width/6 - MyApp.dp2px(this,30)/2;
        }
        
        // The price-icon click reads this to choose how far the next move travels.
        mAnimationIndex = index;
    }
}
