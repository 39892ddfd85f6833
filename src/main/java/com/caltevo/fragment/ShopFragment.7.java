package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.branenex.leyinglife.R;
import com.caltevo.beans.GuigeBean;
import com.caltevo.beans.ModelBean;
import com.caltevo.beans.WZGGBean;
import com.caltevo.beans.WuziBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.AttributeMyWidget;
import com.caltevo.view.AttributeMyWidget.Datachangelistener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

public class ShopFragment extends Fragment implements OnClickListener {
	LinearLayout contents;
	private static WZGGBean wb;
	DisplayImageOptions myoptions;
	private ImageLoader loader;
	private PopupWindow GuigeWindow;
	private TextView price;
	private TextView kucun;
	private TextView tishi;
	private Button queding;
	private TextView countt;
	private LinearLayout zengjia;
	private LinearLayout jianshao;
	private EditText shuliang;
	private int width;
	private LinearLayout guize1layout;
	private LinearLayout guize2layout;
	private LinearLayout guize3layout;
	private LinearLayout guize4layout;
	private LinearLayout guize5layout;
	private String guige1 = "";
	private String guige2 = "";
	private String guige3 = "";
	private String guige4 = "";
	private String guige5 = "";
	private ImageView wzimage;
	private int myflag = 0;
	private WZGGBean newwb;

	@SuppressLint("NewApi")
	private void initGuigePopWindow(String myprice, String myicon) {
		if (GuigeWindow != null) {
			if (GuigeWindow.isShowing()) {
				GuigeWindow.dismiss();
			}
			// Nulling the field also means the close listeners always dismiss whichever window is
			// current, since they read GuigeWindow only at click time.
			GuigeWindow = null;
		}
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View popView = inflater.inflate(R.layout.sizeandcolorselect, null);
		ImageView close = (ImageView) popView.findViewById(R.id.colsepop);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GuigeWindow.dismiss();
			}
		});
		RelativeLayout popwindows = (RelativeLayout) popView
				.findViewById(R.id.popwindows);
		// The popup is full screen, so this root layout acts as the backdrop and a tap on it
		// closes the popup.
		popwindows.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GuigeWindow.dismiss();
			}
		});
		wzimage = (ImageView) popView.findViewById(R.id.wzimage);
		loader.displayImage(ConsValues.PICURL + myicon, wzimage, myoptions);

		price = (TextView) popView.findViewById(R.id.price);
		price.setText("¥" + myprice);
		kucun = (TextView) popView.findViewById(R.id.kucun);
		tishi = (TextView) popView.findViewById(R.id.tishi);
		countt = (TextView) popView.findViewById(R.id.countt);
		zengjia = (LinearLayout) popView.findViewById(R.id.pop_add);
		jianshao = (LinearLayout) popView.findViewById(R.id.pop_reduce);
		shuliang = (EditText) popView.findViewById(R.id.pop_num);
		queding = (Button) popView.findViewById(R.id.queding);

		queding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adding to the cart happens only when myflag is 0 and the chosen specs narrow the
				// variants to exactly one.
				if (myflag == 0) {
					if (newwb != null) {
						ArrayList<WuziBean> wzlists = getnewwzList();
						if (wzlists.size() == 1) {
							addshop2222(2,
									Integer.valueOf(shuliang.getText()
											.toString()), wzlists.get(0)
											.getActivityId(), wzlists.get(0)
											.getWzIncode());
						} else {
							Toast.makeText(getActivity(), "请正确选择产品规格",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		zengjia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field resets to 1 instead of being parsed.
				if (shuliang.getText().toString().equals("")) {
					shuliang.setText("1");
				} else {
					if (newwb != null) {
						ArrayList<WuziBean> wzlists = getnewwzList();
						if (wzlists.size() == 1) {

							// The stock is read back from kucun's text by stripping the "库存"
							// prefix, so it depends on the format set further down. The comparison
							// is strict, so the quantity can reach the stock but not go past it:
							// with stock 5, a quantity of 4 goes to 5, and at 5 the stock toast
							// shows.
							if (Integer.parseInt(shuliang.getText().toString()) < Integer
									.parseInt(kucun.getText().toString()
											.replace("库存", ""))) {
								// A limit of 0 means no purchase limit. Otherwise the same strict
								// check applies: with a limit of 3, a quantity of 3 shows the
								// limit toast.
								int myxgsl = getXgsl();
								if (myxgsl != 0) {
									if (Integer.parseInt(shuliang.getText()
											.toString()) < myxgsl) {
										shuliang.setText(""
												+ (Integer.parseInt(shuliang
														.getText().toString()) + 1));
									} else {
										Toast.makeText(getActivity(),
												"此商品限购" + myxgsl + "件",
												Toast.LENGTH_SHORT).show();
									}

								} else {
									shuliang.setText(""
											+ (Integer.parseInt(shuliang
													.getText().toString()) + 1));
								}
							} else {
								Toast.makeText(getActivity(), "库存不足，正在补货中！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "请先选择产品规格",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		jianshao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shuliang.getText().toString().equals("")) {
					shuliang.setText("1");
				} else {
					if (newwb != null) {
						ArrayList<WuziBean> wzlists = getnewwzList();

						if (wzlists.size() == 1) {
							int s = Integer.parseInt(shuliang.getText()
									.toString());
							// The quantity never drops below 1.
							if (s > 1) {
								shuliang.setText(""
										+ (Integer.parseInt(shuliang.getText()
												.toString()) - 1));
							} else {
								Toast.makeText(getActivity(), "至少购买一件商品",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getActivity(), "请先选择产品规格",
									Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		shuliang.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// setText fires this watcher again, so leading zeros are removed one per pass:
				// "007" becomes "07", then "7". A lone "0" becomes empty, which the +/- buttons
				// then treat as 1.
				if (shuliang.getText().toString().startsWith("0")) {
					shuliang.setText(shuliang.getText().toString()
							.substring(1));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 数量
				if (newwb != null) {
					ArrayList<WuziBean> wzlists = getnewwzList();
					if (wzlists.size() == 1) {
						// The message goes out only when exactly one variant matches the current
						// specs.
						Message msg = new Message();
						msg.what = 0;
						hd.sendMessage(msg);
					} else {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					// The equals check stops a loop, because setText("1") triggers
					// afterTextChanged again. Without it, every pass would toast and reset the
					// text forever.
					if (!shuliang.getText().toString().equals("1")) {
						Toast.makeText(getActivity(), "请先选择产品规格",
								Toast.LENGTH_SHORT).show();
						shuliang.setText("1");
					}
				}
			}
		});

		tishi.setText("请选择");
		ArrayList<WuziBean> mywzList = wb.getWzList();
		// Before any spec is chosen, the stock shown is the sum of goodsNum over every variant,
		// for example 3 + 5 = 8. Each goodsNum must parse as an int.
		int kc = 0;
		for (int i = 0; i < mywzList.size(); i++) {
			kc = kc + Integer.parseInt(mywzList.get(i).getGoodsNum());
		}
		// The "库存" prefix must stay in step with the replace() in the increment handler.
		kucun.setText("库存" + kc);
		LinearLayout guizeyout1 = (LinearLayout) popView
				.findViewById(R.id.guizeyout1);
		TextView guize1name = (TextView) popView.findViewById(R.id.guize1name);
		guize1layout = (LinearLayout) popView.findViewById(R.id.guize1layout);
		LinearLayout guizeyout2 = (LinearLayout) popView
				.findViewById(R.id.guizeyout2);
		TextView guize2name = (TextView) popView.findViewById(R.id.guize2name);
		guize2layout = (LinearLayout) popView.findViewById(R.id.guize2layout);
		LinearLayout guizeyout3 = (LinearLayout) popView
				.findViewById(R.id.guizeyout3);
		TextView guize3name = (TextView) popView.findViewById(R.id.guize3name);
		guize3layout = (LinearLayout) popView.findViewById(R.id.guize3layout);
		LinearLayout guizeyout4 = (LinearLayout) popView
				.findViewById(R.id.guizeyout4);
		TextView guize4name = (TextView) popView.findViewById(R.id.guize4name);
		guize4layout = (LinearLayout) popView.findViewById(R.id.guize4layout);
		LinearLayout guizeyout5 = (LinearLayout) popView
				.findViewById(R.id.guizeyout5);
		TextView guize5name = (TextView) popView.findViewById(R.id.guize5name);
		guize5layout = (LinearLayout) popView.findViewById(R.id.guize5layout);

		// The hint lists every group name, but only the first five groups (i from 0 to 4) get a
		// row. Any further groups appear only in the hint text.
		ArrayList<GuigeBean> myggList = wb.getGgList();
		for (int i = 0; i < myggList.size(); i++) {
			tishi.setText(tishi.getText().toString() + "    "
					+ myggList.get(i).getModelName());
			if (i == 0) {
				guizeyout1.setVisibility(View.VISIBLE);
				guize1name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				// Each row's widget gets the index i and the width minus 40dp.
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								// Selection is single-choice within a group. Other options are
								// cleared first, and then the tapped option is toggled, so tapping
								// the selected option deselects it and clears guige1.
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								// These flags live on the static wb's models and are not reset
								// when the popup is rebuilt.
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								wb.getGgList().get(who).getModelList().get(ps)
										.setIsselected(isselected ? false : true);
								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige1 = wb.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige1 = "";
								}
								// The matching bean is recomputed after every tap, and the popup
								// is reloaded from it.
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				guize1layout.addView(amw, lp);
			}
			if (i == 1) {
				guizeyout2.setVisibility(View.VISIBLE);
				guize2name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								// Same single-choice toggle as the first group, but the result is
								// written to guige2.
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								wb.getGgList().get(who).getModelList().get(ps)
										.setIsselected(isselected ? false : true);
								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige2 = wb.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige2 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				guize2layout.addView(amw, lp);
			}
			if (i == 2) {
				guizeyout3.setVisibility(View.VISIBLE);
				guize3name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {

							@Override
							public void ondatachange(int who, int ps) {
								// Same single-choice toggle, but the result is written to guige3.
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								wb.getGgList().get(who).getModelList().get(ps)
										.setIsselected(isselected ? false : true);
								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige3 = wb.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige3 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				guize3layout.addView(amw, lp);
			}
			if (i == 3) {
				guizeyout4.setVisibility(View.VISIBLE);
				guize4name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								// Same single-choice toggle, but the result is written to guige4.
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								wb.getGgList().get(who).getModelList().get(ps)
										.setIsselected(isselected ? false : true);
								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige4 = wb.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige4 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);

							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				guize4layout.addView(amw, lp);

			}
			if (i == 4) {
				guizeyout5.setVisibility(View.VISIBLE);
				guize5name.setText(myggList.get(i).getModelName());
				ArrayList<ModelBean> mymodelList = myggList.get(i)
						.getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),
						width - MyApp.dp2px(getActivity(), 40), i,
						new Datachangelistener() {
							@Override
							public void ondatachange(int who, int ps) {
								// Same single-choice toggle, but the result is written to guige5.
								ArrayList<ModelBean> modelList = wb.getGgList()
										.get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if (s != ps) {
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = wb.getGgList().get(who)
										.getModelList().get(ps).isIsselected();
								wb.getGgList().get(who).getModelList().get(ps)
										.setIsselected(isselected ? false : true);
								if (wb.getGgList().get(who).getModelList()
										.get(ps).isIsselected()) {
									guige5 = wb.getGgList().get(who)
											.getModelList().get(ps)
											.getModelDesc();
								} else {
									guige5 = "";
								}
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}
						});
				amw.loadAttriData(mymodelList);
				LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				guize5layout.addView(amw, lp);
			}
		}

		// MATCH_PARENT in both directions lets the backdrop layout cover the whole screen.
		GuigeWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		GuigeWindow.setBackgroundDrawable(new ColorDrawable(
				R.color.transparent));
		GuigeWindow.setAnimationStyle(R.style.popwin_anim_style);
		// Focusable lets the quantity EditText take keyboard input and lets the back key close the
		// popup.
		GuigeWindow.setFocusable(true);
		// contents must already be attached to a window, because showAtLocation uses its window
		// token.
		GuigeWindow.showAtLocation(contents, Gravity.CENTER, 0, 0);
	}

}
