/*
 * Lists a company's goods, for the companyId intent extra, under four tabs: comprehensive, sales,
 * price and brand. A tab tap recolours the labels, slides the indicator image under the tapped
 * quarter of the screen and, after a 200 ms Timer delay, posts a message to the handler. On the
 * main thread the handler then swaps a ShopSJFragment into the content container or slides in the
 * brand grid. The brand grid is filled by a network request on create, and tapping a brand shows a
 * FamilyByPpFragment for it. The fields order, oldps and mAnimationIndex carry the price sort
 * direction, the indicator's x offset and its last slot between these calls.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.beans.PpBean;
import com.caltevo.fragment.FamilyByPpFragment;
import com.caltevo.fragment.ShopSJFragment;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家商品列表，可按综合、销量、价格、品牌切换
 */
public class FamilySJGridView extends Activity implements View.OnClickListener {
	public static String TAG = "ZComFragment";
	private Mygridadapter adapter; // 品牌列表适配器
	private GridView gridview; // 品牌列表
	private TextView mComtext; // 综合
	private ShopSJFragment mBySaleFragment; // 销量碎片
	private TextView mSale; // 销量
	private TextView mPrice; // 价格
	private TextView mPp; // 品牌
	private ShopSJFragment mPriceFragment; // 价格
	private ImageView mImageViewPrice; // 价格图标
	private ShopSJFragment nByCompreFragment; // 综合碎片
	private FamilyByPpFragment ppFragment; // 品牌碎片
	private ImageButton mLeftImageButton; // 返回按钮
	private LinearLayout mLinearLayout; // 价格布局
	private TextView mTextViewTitle; // 标题
	private int width; // 屏幕宽
	private int height; // 屏幕高
	private ImageView gundongimg; // 滚动图
	private LinearLayout pinpailayout; // 品牌布局
	private ImageView pricePX; // 价格排序图标
	/**
	 * Last indicator slot, 1 to 4. Only newdomove writes it; domove leaves it unchanged.
	 */
	private int mAnimationIndex = 1;
	/**
	 * X offset where the indicator image was last animated to, used as the start of the next
	 * slide. Slot n is centred at width*(2n-1)/8 minus half the 30dp image; with width 1080 and a
	 * 90 px image, slot 1 gives 135-45 = 90.
	 */
	private float oldps = 0.0F;
	private String gonsiid = "";
	private String title = "";
	private List<PpBean> list = new ArrayList<PpBean>();
	/**
	 * Price sort direction handed to each new ShopSJFragment: DoPricePX flips it between 0 and 1,
	 * ResetPricePX forces 0, and the icon is shengxu for 1 and jiangxu for 0.
	 */
	private int order = 0;

	// 1: 销量, 2: 综合, 3: 价格, 4: 显示品牌布局
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Timer tasks run on the Timer's own thread, so they only post message codes here;
			// this Handler is bound to the main thread's looper, where fragment and view changes
			// are allowed.
			switch (msg.what) {
			case 1: {
				// The sales and comprehensive fragments are built once and reused, so they keep
				// the order value from when they were created; the price fragment below is rebuilt
				// each time to pick up the current order.
				if (mBySaleFragment == null) {
					mBySaleFragment = new ShopSJFragment(1, gonsiid, "companyId", order);
				}
				FragmentManager fm = getFragmentManager();
				FragmentTransaction ts = fm.beginTransaction();
				ts.replace(R.id.id_shop_z_mycomm_fragment_content, mBySaleFragment);
				// The message arrives 200 ms after the tap and may land after the state is saved;
				// commitAllowingStateLoss avoids the exception that commit would throw then.
				ts.commitAllowingStateLoss();
				break;
			}
			case 2: {
				if (nByCompreFragment == null) {
					nByCompreFragment = new ShopSJFragment(0, gonsiid, "companyId", order);
				}
				FragmentManager fmc = getFragmentManager();
				FragmentTransaction tsc = fmc.beginTransaction();
				tsc.replace(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment);
				tsc.commitAllowingStateLoss();
				break;
			}
			case 3: {
				mPriceFragment = new ShopSJFragment(2, gonsiid, "companyId", order);
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content, mPriceFragment);
				tsp.commitAllowingStateLoss();
				break;
			}
			case 4: {
				pinpailayout.setVisibility(View.VISIBLE);
				// Y goes from -1 to 0 of the layout's own height, so the brand grid slides down
				// into place over 500 ms.
				Animation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
						Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F,
						Animation.RELATIVE_TO_SELF, 0.0F);
				mShowAction.setDuration(500);
				pinpailayout.startAnimation(mShowAction);
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// null: the list fragments take constructor arguments, so the framework cannot restore
		// them after a recreation; the first list is added again below.
		super.onCreate(null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shop_z_comm_jz);
		WindowManager wm = getWindowManager();
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// Starting offset centres the indicator under the first tab, matching the initially shown
		// comprehensive list.
		oldps = width / 8 - MyApp.dp2px(this, 30) / 2;
		gonsiid = getIntent().getStringExtra("companyId");
		title = getIntent().getStringExtra("title");
		order = 0;
		initView();
		setListener();
		myFragmentContral();
		// The adapter is set before getdata, because the response callback calls
		// adapter.notifyDataSetChanged.
		adapter = new Mygridadapter();
		gridview.setAdapter(adapter);
		getdata(gonsiid);
	}

	public void getdata(String categoryId) {
		// The id is concatenated into the query string as is, with no URL encoding.
		MyApp.asyncHttpClient.get(ConsValues.URL + "store/menu.do?action=queryCompanyBrand&companyId=" + categoryId,
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONArray array = new JSONObject(result).getJSONArray("list");
					Gson gson = new Gson();
					// Replaces the list field outright; the adapter reads that field on every
					// call, so it sees the new list. A response without a "list" array throws
					// JSONException, which is only logged, leaving the grid empty; onFailure is
					// empty too.
					list = gson.fromJson(array.toString(), new TypeToken<List<PpBean>>() {}.getType());
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	private void setListener() {
		mLeftImageButton.setOnClickListener(this);
		mSale.setOnClickListener(this);
		mComtext.setOnClickListener(this);
		mPrice.setOnClickListener(this);
		mPp.setOnClickListener(this);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				pinpailayout.setVisibility(View.GONE);
				// The grid's click goes straight to list by position, since the adapter's getItem
				// returns null; the chosen entry's getCompanyId value is passed as the fourth
				// argument.
				ppFragment = new FamilyByPpFragment(4, gonsiid, "companyId", list.get(position).getCompanyId());
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content, ppFragment);
				tsp.commit();
			}
		});
	}

	private void myFragmentContral() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ts = fm.beginTransaction();
		if (nByCompreFragment == null) {
			nByCompreFragment = new ShopSJFragment(0, gonsiid, "companyId", order);
		}
		// Only this first fragment is added; every later switch uses replace on the same
		// container.
		ts.add(R.id.id_shop_z_mycomm_fragment_content, nByCompreFragment, TAG);
		ts.commit();
	}

	private void initView() {
		pinpailayout = (LinearLayout) findViewById(R.id.pinpailayout);
		gridview = (GridView) findViewById(R.id.ppgridview);
		pricePX = (ImageView) findViewById(R.id.id_shop_z_img_price);
		pricePX.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon tap flips the sort direction and, unlike the tab taps, rebuilds the
				// price fragment at once without a timer.
				DoPricePX();
				mPriceFragment = new ShopSJFragment(2, gonsiid, "companyId", order);
				FragmentManager fmp = getFragmentManager();
				FragmentTransaction tsp = fmp.beginTransaction();
				tsp.replace(R.id.id_shop_z_mycomm_fragment_content, mPriceFragment);
				tsp.commit();
				setdefaultUI(mPrice);
// All three branches make the same move, so for every value of mAnimationIndex from 1 to 4 the
// indicator slides to slot 3 and newdomove records index 3.
if (mAnimationIndex == 1) {
    newdomove(gundongimg, oldps, width/8*5-MyApp.dp2px(FamilySJGridView.this, 30)/2,3);
}
if (mAnimationIndex == 2) {
    newdomove(gundongimg, oldps, width/8*5-MyApp.dp2px(FamilySJGridView.this, 30)/2,3);
}
if (mAnimationIndex == 4 || mAnimationIndex == 3) {
    newdomove(gundongimg, oldps, width/8*5-MyApp.dp2px(FamilySJGridView.this, 30)/2,3);
}
        }
    });
    // order was set to 0 in onCreate before initView runs, so this starts on jiangxu.
    if (order == 1) {
        pricePX.setImageResource(R.drawable.shengxu);
    } else {
        pricePX.setImageResource(R.drawable.jiangxu);
    }
    mLeftImageButton = (ImageButton) findViewById(R.id.topback);
    mImageViewPrice = (ImageView) findViewById(R.id.id_shop_z_img_price);
    mLinearLayout = (LinearLayout) findViewById(R.id.id_shop_z_lay_price);
    mComtext = (TextView) findViewById(R.id.id_shop_z_text_com);
    // The comprehensive label starts red because it is the tab whose list is shown first.
    mComtext.setTextColor(Color.parseColor("#ff0000"));
    mSale = (TextView) findViewById(R.id.id_shop_z_text_sale);
    mPrice = (TextView) findViewById(R.id.id_shop_z_text_price);
    mPp = (TextView) findViewById(R.id.id_shop_z_text_pp);
    mTextViewTitle = (TextView) findViewById(R.id.toptitle);
    mTextViewTitle.setText(title);
    gundongimg = (ImageView) findViewById(R.id.gundongimg);
    // Here from and to are both the slot-1 offset, so nothing visibly moves; setFillAfter keeps
    // the image drawn at that offset.
    domove(gundongimg, oldps, width/8 -MyApp.dp2px(this, 30)/2);
}
@Override
protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
}
@Override
protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
}
@Override
public void onClick(View v) {
    // A fresh daemon Timer per click; each scheduled task cancels its own timer after posting, and
    // back cancels it at once.
    final Timer timer = new Timer(true);
    switch (v.getId()) {
    case R.id.topback:
        timer.cancel();
        finish();
        break;
    case R.id.id_shop_z_text_com:
        // Leaving for another tab resets the sort to 0, so the next price tap flips it to 1.
        ResetPricePX();
        if (pinpailayout.getVisibility() == View.VISIBLE) {
            pinpailayout.setVisibility(View.GONE);
        }
        setdefaultUI(mComtext);
        domove(gundongimg, oldps, width/8 -MyApp.dp2px(this, 30)/2);
        TimerTask taskzh = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
                timer.cancel();
            }
        };
        timer.schedule(taskzh, 200);
        break;
    case R.id.id_shop_z_text_sale:
        ResetPricePX();
        if (pinpailayout.getVisibility() == View.VISIBLE) {
            pinpailayout.setVisibility(View.GONE);
        }
        setdefaultUI(mSale);
        // width*3/8 rounds once, while newdomove uses width/8*3; with width 1084 these give 406
        // and 405, so the two paths can put the indicator one pixel apart.
        domove(gundongimg, oldps, width*3/8 -MyApp.dp2px(this, 30)/2);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                timer.cancel();
            }
        };
        timer.schedule(task, 200);
        break;
    case R.id.id_shop_z_text_price:
        if (pinpailayout.getVisibility() == View.VISIBLE) {
            pinpailayout.setVisibility(View.GONE);
        }
        // No reset here: each price tab tap flips order, so repeated taps alternate the sort
        // direction.
        DoPricePX();
        setdefaultUI(mPrice);
        domove(gundongimg, oldps, width*5/8 -MyApp.dp2px(this, 30)/2);
        TimerTask taskja = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 3;
                handler.sendMessage(message);
                timer.cancel();
            }
        };
        timer.schedule(taskja, 200);
        break;
    case R.id.id_shop_z_text_pp:
        ResetPricePX();
        // The brand tab leaves the current list in place; message 4 only reveals the brand grid
        // over it.
        domove(gundongimg, oldps, width*7/8 -MyApp.dp2px(this, 30)/2);
        setdefaultUI(mPp);
        TimerTask taskpp = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 4;
                handler.sendMessage(message);
                timer.cancel();
            }
        };
        timer.schedule(taskpp, 200);
        break;
    default:
        break;
    }
}
/**
 * Greys all four labels, then marks the given one red; the order matters, since the selected label
 * is one of the four.
 */
private void setdefaultUI(TextView currentextview) {
    mSale.setTextColor(Color.parseColor("#6e6969"));
    mComtext.setTextColor(Color.parseColor("#6e6969"));
    mPrice.setTextColor(Color.parseColor("#6e6969"));
    mPp.setTextColor(Color.parseColor("#6e6969"));
    currentextview.setTextColor(Color.parseColor("#ff0000"));
}
/**
 * Unlike domove, oldps is set to the fixed slot offset for index 1 to 4, not to the 'to' argument,
 * and the slot index is recorded; any other index leaves oldps unchanged.
 */
private void newdomove(View view, float from, float to,int index) {
    Animation animation = new TranslateAnimation(from, to, 0, 0);
    animation.setFillAfter(true);
    animation.setDuration(200);
    view.startAnimation(animation);
    if (index == 1) {
        oldps = width/8 -MyApp.dp2px(FamilySJGridView.this, 30)/2;       
    }
    if (index == 2) {
        oldps = width/8*3 -MyApp.dp2px(FamilySJGridView.this, 30)/2;       
    }
    if (index == 3) {
        oldps = width/8*5 -MyApp.dp2px(FamilySJGridView.this, 30)/2;
    }
    if (index == 4) {
        oldps = width/8*7 -MyApp.dp2px(FamilySJGridView.this, 30)/2;
    }
    mAnimationIndex = index;
}
/**
 * Records the target as the new start, but leaves mAnimationIndex unchanged.
 */
private void domove(View view, float from, float to) {
    Animation animation = new TranslateAnimation(from, to, 0, 0);
    animation.setFillAfter(true);
    animation.setDuration(200);
    view.startAnimation(animation);
    oldps = to;
}
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any returned data switches to the brand tab; the indicator moves only when the last recorded
    // slot is 1, 2 or 3, since at 4 it is already there.
    if(data != null) {
        ppFragment = new FamilyByPpFragment(4, gonsiid, "companyId", "品牌id");
        FragmentManager fmp = getFragmentManager();
        FragmentTransaction tsp =fmp.beginTransaction();
        tsp.replace(R.id.id_shop_z_mycomm_fragment_content, ppFragment);
        tsp.commit();
        setdefaultUI(mPp);
        if (mAnimationIndex == 1) {
            newdomove(gundongimg, oldps, width/8*7 -MyApp.dp2px(FamilySJGridView.this, 30)/2,4);
        }
        if (mAnimationIndex == 2) {
            newdomove(gundongimg, oldps, width/8*7 -MyApp.dp2px(FamilySJGridView.this, 30)/2 ,4);
        }
        if (mAnimationIndex == 3) {
            newdomove(gundongimg, oldps, width/8*7 -MyApp.dp2px(FamilySJGridView.this, 30)/2,4);
        }
   
    }
    super.onActivityResult(requestCode, resultCode, data);
    // With resultCode 999 the "data" extra is read from data without a null check and shown as a
    // toast.
    if(resultCode ==999){
        String aa = data.getStringExtra("data");
        ToastUtil.show(FamilySJGridView.this, aa);
    }
}
/**
 * Only getCount and getView do real work: getItem returns null and getItemId returns 0.
 */
private class Mygridadapter extends BaseAdapter {
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {

        return 0;
    }
    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHodler hodler = null;
        // Recycled cells keep their ViewHodler in the view tag, so the name TextView is looked up
        // only when a cell is first inflated.
        if (convertview == null) {
            hodler = new ViewHodler();
            convertview = LayoutInflater.from(FamilySJGridView.this).inflate(
                    R.layout.pplist_item, null);
            hodler.name = (TextView) convertview.findViewById(R.id.ppname);
            convertview.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertview.getTag();
        }
        hodler.name.setText(list.get(position).getUnitName());
        return convertview;
    }
}
class ViewHodler {
    TextView name;
}
/**
 * Flips order between 0 and 1 and swaps the icon to match; callers must then rebuild the price
 * fragment to apply it.
 */
private void DoPricePX() {
	if (order == 1) {
		order = 0;
		pricePX.setImageResource(R.drawable.jiangxu);
	} else {
		order = 1;
		pricePX.setImageResource(R.drawable.shengxu);
	}
	
}
private void ResetPricePX() {
	order = 0;
	pricePX.setImageResource(R.drawable.jiangxu);
}

}
