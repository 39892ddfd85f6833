package com.caltevo.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.branenex.leyinglife.R;
import com.caltevo.beans.AdversiBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.LocalBusinessesBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.ProductClassBean;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopFragment extends Fragment implements View.OnClickListener {


	private TextView tmSecond_g;
	private TextView tmSecond_s;
	private TextView tmMinute_g;
	private TextView tmMinute_s;
	private TextView tmHours_g;
	private TextView tmHours_s;
	//倒计时
	private int txShitemp = 0,txFentemp = 0,txMiaotemp = 0;

	private LinearLayout timeLayThird;

	private TextView kucun;
	private EditText shuliang;

	/**
	 * Each what==1 message takes one second off the hh:mm:ss countdown, borrowing from minutes and
	 * then hours when the lower field is already 0.
	 */
	Handler handlerThird =new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(txMiaotemp == 0){
					if(txFentemp != 0){
						--txFentemp;//分钟减1
						txMiaotemp = 59;
						// 59 always has two digits, so "59" splits into "5" and "9" without
						// padding.
						tmSecond_s.setText((txMiaotemp+"").subSequence(0,1));
						tmSecond_g.setText((txMiaotemp+"").subSequence(1,2));
						// A one-digit value has no character at index 1, so the tens field gets
						// "0" instead. For example, 7 shows as "0" and "7".
						if(txFentemp < 10){
							tmMinute_s.setText("0");
							tmMinute_g.setText((txFentemp+"").subSequence(0,1));
						}else{
							tmMinute_s.setText((txFentemp+"").subSequence(0,1));
							tmMinute_g.setText((txFentemp+"").subSequence(1,2));
						}
					}else{
						if(txShitemp !=0){
							--txShitemp;//小时减 1
							txMiaotemp = 59;
							txFentemp = 59;
							tmSecond_s.setText((txMiaotemp+"").subSequence(0,1));
							tmSecond_g.setText((txMiaotemp+"").subSequence(1,2));
							tmMinute_s.setText((txFentemp+"").subSequence(0,1));
							tmMinute_g.setText((txFentemp+"").subSequence(1,2));
							if(txShitemp < 10){
								tmHours_s.setText("0");
								tmHours_g.setText((txShitemp+"").subSequence(0,1));
							}else{
								tmHours_s.setText((txShitemp+"").subSequence(0,1));
								tmHours_g.setText((txShitemp+"").subSequence(1,2));
							}
						}else{
							// Once hours, minutes and seconds all reach 0, the counter restarts at
							// 24:59:59 and the countdown row is hidden.
							txShitemp= 24;
							txMiaotemp = 59;
							txFentemp = 59;
							tmSecond_s.setText((txMiaotemp+"").subSequence(0,1));
							tmSecond_g.setText((txMiaotemp+"").subSequence(1,2));
							tmMinute_s.setText((txFentemp+"").subSequence(0,1));
							tmMinute_g.setText((txFentemp+"").subSequence(1,2));
							tmHours_s.setText((txShitemp+"").subSequence(0,1));
							tmHours_g.setText((txShitemp+"").subSequence(1,2));
							timeLayThird.setVisibility(View.GONE);
						}
					}
				}else{
					--txMiaotemp;
					// Same padding as for minutes. 9 shows as "0" and "9".
					if(txMiaotemp < 10){
						tmSecond_s.setText("0");
						tmSecond_g.setText((txMiaotemp+"").subSequence(0,1));
					}else{
						tmSecond_s.setText((txMiaotemp+"").subSequence(0,1));
						tmSecond_g.setText((txMiaotemp+"").subSequence(1,2));
					}
				}
				break;

			default:
				break;
			}

		};


	};


	LayoutInflater myinflater;
	private View view;

	static Context cc;

	private boolean flagIsalive=false;

	private int temp= 0;

	private static  List<HdBean> beans = null;

	private static  List<ProductBean> productbeans = null;
	private static  List<ProductBean> productbeanshot = null;

	private List<AdversiBean> adversiBeanLists=new ArrayList<AdversiBean>();
	private MyPageAdapter myPageAdapter = new MyPageAdapter();

	private List<ProductClassBean> flbeans = null;
	private List<LocalBusinessesBean> localbusinessesbeans = null;

	private String mynowprice = "";
	private String guige1 = "";
	private String guige2 = "";
	private String guige3 = "";
	private String guige4 = "";
	private String guige5 = "";
	private int myflag = 0;

	// 设置图片背景，加载失败时按位置使用默认图片
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			// msg.obj must be a HashMap holding "view", "drawable" and "position", with position
			// as a numeric string. A non-numeric position throws.
			HashMap<String, Object> hashMap = (HashMap<String, Object>) msg.obj;
			TextView view = (TextView) hashMap.get("view");
			Drawable drawable = (Drawable) hashMap.get("drawable");
			String p = (String) hashMap.get("position");
			int i = Integer.parseInt(p);
			if (drawable != null) {
				view.setBackgroundDrawable(drawable);
			} else {
				// If the image failed to load, positions 1 to 3 fall back to a bundled image. Any
				// other position keeps its current background.
				if (i == 1) {
					view.setBackgroundResource(R.drawable.img_rexiao);
				}
				if (i == 2) {
					view.setBackgroundResource(R.drawable.heng);
				}
				if (i == 3) {
					view.setBackgroundResource(R.drawable.heng);
				}
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		myinflater = inflater;
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.shop_main, null);
		cc = getActivity();
		initloadimg(cc);
		// The lists are recreated every time the view is built, so earlier data is dropped.
		beans = new ArrayList<HdBean>();
		productbeans = new ArrayList<ProductBean>();
		productbeanshot = new ArrayList<ProductBean>();
		flbeans = new ArrayList<ProductClassBean>();
		localbusinessesbeans = new ArrayList<LocalBusinessesBean>();

		findView();
		setListener();
		// This is set before doreload().
		flagIsalive=true;
		doreload();
		return view;
	}




	/**
	 * This adds a placeholder banner with an empty icon and flag false.
	 */
	private void defaultImg() {
		AdversiBean adversiBean;
		adversiBean=new AdversiBean();
		adversiBean.setIcon("");
		adversiBean.flag=false;
		adversiBeanLists.add(adversiBean);
		temp=adversiBeanLists.size();
		mytrans(adversiBeanLists.size());
		myPageAdapter.notifyDataSetChanged();
	}


	// 校验购买数量不超过库存和限购数量
	Handler hd=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// An empty quantity is left alone. A non-numeric quantity, or stock text that is not
			// "库存" followed by a number, throws.
			if (!shuliang.getText().toString().equals("")) {
				if (Integer.parseInt(shuliang.getText().toString()) <= Integer
						.parseInt(kucun.getText().toString()
								.replace("库存", ""))) {
					int myxgsl=getXgsl();

					// A limit of 0 means no purchase limit, so only the stock check applies.
					if(myxgsl!=0){
						if (Integer.parseInt(shuliang.getText().toString()) > myxgsl) {
							Toast.makeText(getActivity(), "此商品限购" + myxgsl + "件",
									Toast.LENGTH_SHORT).show();
							shuliang.setText(myxgsl + "");
						}
					}

				} else {
					Toast.makeText(getActivity(), "库存不足，正在补货中！",
							Toast.LENGTH_SHORT).show();
					// A quantity above stock is clamped down to the stock count.
					shuliang.setText(Integer.parseInt(kucun.getText()
							.toString().replace("库存", ""))
							+ "");

				}
			}
			super.handleMessage(msg);
		};
	};


}
