/*
 * Lets the user pick one of three payment channels for an order and, for the only channel that
 * goes further, hands the order details to ShopPayDemoActivity. findView reads the dizhi, orderno,
 * payTime and payMount extras and binds the views. setListener wires the three channel rows and
 * two buttons to onClick. onClick records the chosen channel in flag and acts on it when the
 * success button is pressed. Each channel click resets all three checkmark images before checking
 * one, which keeps the images and flag in step.
 */
package com.caltevo.lymarket;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.alipay.ShopPayDemoActivity;
import com.caltevo.beans.PayDetailBean;
import com.caltevo.fragment.PayFail;
import com.caltevo.fragment.PaySuccess;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/*
 * 订单支付选择界面
 */
public class ShopZOrderPaySelect extends Activity implements OnClickListener {
	PaySuccess paySuccess=new PaySuccess();
	PayFail failFragment=new PayFail();
	private View view = null;
	private ListView listView = null;
	private ImageView mImageViewYL;
	private ImageView mImageViewZFB;
	private ImageView mImageViewWX;
	private RelativeLayout mLayoutYL;
	private RelativeLayout mLayoutZFB;
	private RelativeLayout mLayoutWX;
	private RelativeLayout layoutYuer;
	private Button buttonConfim;
	private Button buttonSucess;
	private List<PayDetailBean>beans=new ArrayList<PayDetailBean>();
	private FragmentManager fm;
	private String dizhi ;//收货地址
	private String orderNo;
	private String payTime;
	private String payMount;
	/**
	 * Selected channel: 0 before any choice, 1 for the wx row, 2 for the zhifubao row, 3 for the
	 * yl row.
	 */
	private int flag =0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_way_select);
		findView();
		setListener();
		fm=getFragmentManager();
	}
	
	private void setListener() {
		mLayoutWX.setOnClickListener(this);
		mLayoutYL.setOnClickListener(this);
		mLayoutZFB.setOnClickListener(this);
		buttonConfim.setOnClickListener(this);
		buttonSucess.setOnClickListener(this);
	}

	private void findView() {
		layoutYuer=(RelativeLayout) findViewById(R.id.id_countyuerlay);
		layoutYuer.setVisibility(View.VISIBLE);
		mImageViewWX = (ImageView) findViewById(R.id.imgwx);
		mImageViewZFB = (ImageView) findViewById(R.id.imgzfb);
		mImageViewYL = (ImageView) findViewById(R.id.imgyl);
		mLayoutWX = (RelativeLayout) findViewById(R.id.id_wx_lay);
		mLayoutYL = (RelativeLayout) findViewById(R.id.id_yl_lay);
		mLayoutZFB = (RelativeLayout) findViewById(R.id.id_zhifubao_lay);
		//传递过来的
		Intent i=this.getIntent();
		dizhi=i.getStringExtra("dizhi");
		orderNo=i.getStringExtra("orderno");
		payTime=i.getStringExtra("payTime");
		payMount=i.getStringExtra("payMount");
		
		
		//按钮
		buttonSucess=(Button) findViewById(R.id.id_confim_order_btn_sucess);		
		buttonConfim = (Button) findViewById(R.id.id_confim_order_btn);
		
		ImageButton back=(ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back first unwinds fragments on the back stack, one per press, and finishes the
				// activity only when the stack is empty.
				if(ShopZOrderPaySelect.this.getFragmentManager().getBackStackEntryCount()==0){
					ShopZOrderPaySelect.this.finish();
				}else{
				
				ShopZOrderPaySelect.this.getFragmentManager().popBackStack();
				}
			}
		});
		((TextView) findViewById(R.id.toptitle)).setText("请选择支付方式");
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_confim_order_btn_sucess:
			// The bundle carries the extras read in findView under the same keys. Only flag 2 uses
			// it, copying them into the Intent for ShopPayDemoActivity.
			Bundle bundle =new Bundle();
			bundle.putString("dizhi", dizhi);
			bundle.putString("orderno", orderNo);
			bundle.putString("payTime", payTime);
			bundle.putString("payMount", payMount);
			
			// Flag 0 prompts the user to choose a payment method. Flags 1 and 3 show a
			// not-yet-supported notice and stay on this screen.
			if (flag == 0) {
				ToastUtil.show(ShopZOrderPaySelect.this, "请选择支付方式");
			}
			else if(flag==1){
				ToastUtil.show(ShopZOrderPaySelect.this, "暂不支持！敬请期待");
				
			}
			else if(flag==2){
				Intent intent = new Intent(ShopZOrderPaySelect.this,
						ShopPayDemoActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			else if(flag==3){
				ToastUtil.show(ShopZOrderPaySelect.this, "暂不支持！敬请期待");
			}
			break;
		case R.id.id_wx_lay:
			setDefaultUIStatus();
			mImageViewWX.setImageResource(R.drawable.checked);
			flag = 1;
			break;
		case R.id.id_zhifubao_lay:
			setDefaultUIStatus();
			mImageViewZFB.setImageResource(R.drawable.checked);
			flag = 2;
			break;
		case R.id.id_yl_lay:
			setDefaultUIStatus();
			mImageViewYL.setImageResource(R.drawable.checked);
			flag = 3;
			break;
		// Any other id, such as the confirm button's, is ignored.
		default:
			break;
		}
	}
	/**
	 * Clears all three checkmarks so that exactly one is checked once a channel click sets its own
	 * image.
	 */
	private void setDefaultUIStatus() {
		mImageViewYL.setImageResource(R.drawable.nocheck);
		mImageViewZFB.setImageResource(R.drawable.nocheck);
		mImageViewWX.setImageResource(R.drawable.nocheck);
	}
}
