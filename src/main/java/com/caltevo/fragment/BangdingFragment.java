/*
 * Lets the user pick a district, a community, a building with its unit, and a room, then binds
 * that room to the account stored under the openId preference. Each level's TextView opens a wheel
 * picker, filled by an HTTP GET to ConsValues.URL. A level can only be opened once the level above
 * holds a bean in its tag. Confirming a picker writes the chosen text and bean into the field and
 * clears the fields below it. After a bind succeeds, the bound-room list is fetched and saved to
 * SharedPreferences, and SetDefaultRoom and that fetch may call each other until MyApp.getMRXQ
 * returns a value and the screen closes.
 */
package com.caltevo.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.DanyuanBean;
import com.caltevo.beans.LouhaoBean;
import com.caltevo.beans.QuBean;
import com.caltevo.beans.RoomBean;
import com.caltevo.beans.XiaoquBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：  绑定小区
 */
public class BangdingFragment extends Fragment implements
		android.view.View.OnClickListener{
	/**
	 * Each field shows the chosen name and keeps the chosen bean in its view tag. A null tag means
	 * the level is unset, and the click handlers of the next level check for that before fetching.
	 */
	private TextView qu,xiaoqu,fangjianhao,louhao,danyuanhao;
	private Button bangding;
	/**
	 * Overlay container for the pickers: showqu and showlh_dyh clear it and add a fresh picker
	 * view, and tapping the overlay itself hides it again.
	 */
	private RelativeLayout gunlun=null;
	/**
	 * These bean lists run parallel to the String arrays handed to the wheels, so wheel position i
	 * maps to list entry i. The matching fetch method replaces each list before it sends its
	 * request.
	 */
	private List<QuBean> qubeans=null;   //  区信息
	private List<XiaoquBean> xiaoqubeans=null;   //小区信息
	private List<RoomBean> roombeans=null;   //房间信息
	private List<LouhaoBean> louhaobeans=null;   //楼号
	private List<DanyuanBean> danyuanbeans=null;   //单元


	/**
	 * Root view captured in onActivityCreated, and findView reads every child from it, so it must
	 * be set before findView runs.
	 */
	private View view=null;
	private Button ok,no;
	private ListView listView=null;
	private View oneView=null,twoView=null;



	/**
	 * Inflated without a parent; the fragment later reaches this tree through getView.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.bangding, null);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The view field must be assigned before findView, which dereferences it throughout.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		view = getView();
		findView();
		setListener();
	}

	private void setListener() {

	}

	/**
	 * Looks up every field and attaches every click handler. It then calls setFontColor once, so
	 * the initial placeholder texts start out grey.
	 */
	private void findView() {
		ImageButton back = (ImageButton) view.findViewById(R.id.topback);
		back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back closes the host activity when this fragment is not on the back stack, and
				// otherwise pops back to the previous fragment.
				if(getFragmentManager().getBackStackEntryCount()==0){
					getActivity().finish();//关闭该Activity
				}else{
					getFragmentManager().popBackStack();
				}
			}
		});
		TextView title= (TextView) view.findViewById(R.id.toptitle);
		title.setText("选择小区");

		qu = (TextView) view.findViewById(R.id.qu);
		xiaoqu= (TextView) view.findViewById(R.id.xiaoqu);
		fangjianhao= (TextView) view.findViewById(R.id.fangjianhao);
		gunlun= (RelativeLayout) view.findViewById(R.id.gunlun);
		gunlun.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gunlun.setVisibility(View.GONE);
				gunlun.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.animator.go_out_left));
			}
		});
		louhao= (TextView) view.findViewById(R.id.louhao);
		danyuanhao= (TextView) view.findViewById(R.id.danyuanhao);

		louhao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Building and unit need a chosen community. The current texts are saved first so
				// the picker can reopen on the building and unit already shown.
				if(xiaoqu.getTag()==null){
					Toast.makeText(getActivity(),"请先选择小区" , Toast.LENGTH_SHORT).show();
				}else{
					lhchoose=louhao.getText().toString();
					dychoose=danyuanhao.getText().toString();
					XiaoquBean xb=(XiaoquBean)xiaoqu.getTag();
					// The community's companyId is the key for the building-and-unit query.
					getLh_Dyh(getActivity(),xb.getCompanyId());
				}
			}
		});
		// Opens the same combined building/unit picker as the building field, with the same
		// precondition.
		danyuanhao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(xiaoqu.getTag()==null){
					Toast.makeText(getActivity(),"请先选择小区" , Toast.LENGTH_SHORT).show();
				}else{
					lhchoose=louhao.getText().toString();
					dychoose=danyuanhao.getText().toString();
					XiaoquBean xb=(XiaoquBean)xiaoqu.getTag();
					getLh_Dyh(getActivity(),xb.getCompanyId());
				}
			}
		});
		qu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The district has no precondition. mychoose is shared by the three single-wheel
				// pickers and holds the text of whichever field was tapped last.
				mychoose=qu.getText().toString();
				getQus(getActivity());
			}
		});
		xiaoqu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The community query needs the area code of the chosen district bean.
				if(qu.getTag()==null){
					Toast.makeText(getActivity(),"请先选择区" , Toast.LENGTH_SHORT).show();
				}else{
				mychoose=xiaoqu.getText().toString();
				QuBean qb=(QuBean)qu.getTag();
				getXiaoqus(getActivity(),qb.getAreaCode());
				}
			}
		});
		fangjianhao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The room picker is gated on the unit tag rather than the building tag, because
				// rooms are queried by the unit's unitId.
				if(danyuanhao.getTag()==null){
					Toast.makeText(getActivity(),"请先选择楼号单元号" , Toast.LENGTH_SHORT).show();
				}else{
					mychoose=fangjianhao.getText().toString();
					DanyuanBean db=(DanyuanBean)danyuanhao.getTag();
					getFangjians(getActivity(),db.getUnitId());
				}

			}
		});
		bangding= (Button) view.findViewById(R.id.bangding);
		bangding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Binding needs a room bean, which exists only after a room was confirmed in the
				// picker.
				if(fangjianhao.getTag()==null){
					Toast.makeText(getActivity(),"请选择要绑定的房间号！" , Toast.LENGTH_SHORT).show();
				}else{
					final RoomBean rb=(RoomBean)fangjianhao.getTag();
					// An owner name that is null, empty or the literal text "null" counts as no
					// owner, so the bind is sent at once. Any other name first asks for
					// confirmation, and only the positive button sends the bind.
					if(rb.getOwnerName()==null||rb.getOwnerName().equals("")||rb.getOwnerName().equals("null")){
						getBangding(getActivity(),rb.getRoomId());
					}else{
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setMessage("此房间房主是"+rb.getOwnerName()+",确认要绑定么？")
								.setCancelable(false)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										getBangding(getActivity(),rb.getRoomId());
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								})
								.show();

					}
				}

			}
		});
		setFontColor();

	}
	/**
	 * Texts of the tapped field at the moment a picker opens, used to preselect the matching wheel
	 * entry. A placeholder text matches no entry, so the wheel stays at position 0.
	 */
	private String mychoose="";
	private String dychoose="";
	private String lhchoose="";
	/**
	 * Two linked wheels: louh[i] is a building name and dyh[i] lists the unit names of that
	 * building. This relies on getLh_Dyh building both arrays in the same order as louhaobeans.
	 */
	private void showlh_dyh(final String[] louh,final String[][] dyh) {
		gunlun.setVisibility(View.VISIBLE);
		// Clearing first keeps a single picker in the overlay, even if a picker is still open from
		// an earlier tap.
		gunlun.removeAllViews();
		twoView= LayoutInflater.from(getActivity()).inflate(R.layout.choose_two, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		twoView.setLayoutParams(lp);
		gunlun.addView(twoView);
		gunlun.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.animator.go_in_right));
		final WheelView country = (WheelView) twoView.findViewById(R.id.wheelView1);
		country.setVisibleItems(5);
		country.setViewAdapter(new MyAdapter(getActivity(),louh));
		final WheelView city = (WheelView) twoView.findViewById(R.id.wheelView2);
		city.setVisibleItems(5);


		// While a fling is in progress, the unit wheel is not rebuilt on every step. The scroll
		// listener below sets the shared scrolling flag and rebuilds the unit wheel once, when
		// scrolling finishes.
		country.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!scrolling) {
					updateCities(city,dyh, newValue);
				}
			}
		});
		country.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(city,dyh, country.getCurrentItem());
			}
		});
		// The loop keeps the last building whose name equals lhchoose. The unit wheel is then
		// refilled for that building. If dychoose names a unit of that building, setCities
		// rebuilds the wheel at that unit. Example: lhchoose matches index 1 and dychoose matches
		// index 2 of dyh[1], so the call is setCities(city, dyh, 1, 2).
		if(louh.length>0){
			country.setCurrentItem(0);

			for(int i=0;i<louh.length;i++){
				if(louh[i].equals(lhchoose)){
					country.setCurrentItem(i);
				}
			}
			updateCities(city,dyh, country.getCurrentItem());
			if(dyh.length>0){
				String[] mydy=dyh[country.getCurrentItem()];
				for(int i=0;i<mydy.length;i++){
					if(mydy[i].equals(dychoose)){
						setCities(city,dyh, country.getCurrentItem(),i);
					}
				}
			}

		}
		ok= (Button) twoView.findViewById(R.id.okBtn);
		no=(Button)twoView.findViewById(R.id.cancelBtn);
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gunlun.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gunlun.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);
				// The building bean comes from the same index as the name. The unit bean is taken
				// from that building's dylist at the unit wheel's position, which lines up because
				// dyh[i] was filled from dylist in order.
				if(louh.length>0){
					louhao.setText(louh[country.getCurrentItem()]);
					louhao.setTag(louhaobeans.get(country.getCurrentItem()));
					// a building may have no units
					if(dyh.length>0&&dyh[country.getCurrentItem()].length>0){
						danyuanhao.setText(dyh[country.getCurrentItem()][city.getCurrentItem()]);
						danyuanhao.setTag(louhaobeans.get(country.getCurrentItem()).getDylist().get(city.getCurrentItem()));
					}else{
						danyuanhao.setText("单元号");
						danyuanhao.setTag(null);
					}
					// The room belongs to the unit, so any building or unit change clears it and
					// forces a new room choice.
					fangjianhao.setText("房间号");
					fangjianhao.setTag(null);

				}
				setFontColor();

			}
		});
	}







	/**
	 * One wheel picker serves the district, community and room levels. The flag ("qu", "xiaoqu" or
	 * "room") selects which field is written and which bean list supplies the tag.
	 */
	private void showqu(final String[] qus,final String flag){
		gunlun.setVisibility(View.VISIBLE);
		gunlun.removeAllViews();
		oneView= LayoutInflater.from(getActivity()).inflate(R.layout.choose_one, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		oneView.setLayoutParams(lp);
		gunlun.addView(oneView);
		gunlun.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.animator.go_in_right));
		final WheelView quwl = (WheelView) oneView.findViewById(R.id.wheelView1);
		quwl.setVisibleItems(5);
		quwl.setViewAdapter(new MyAdapter(getActivity(),qus));
		// Preselects the last entry equal to mychoose, and otherwise stays at position 0.
		if(qus.length>0){
			quwl.setCurrentItem(0);
			for(int i=0;i<qus.length;i++){
				if(qus[i].equals(mychoose)){
					quwl.setCurrentItem(i);
				}
			}
		}else{
			quwl.setCurrentItem(0);
		}
		ok= (Button) oneView.findViewById(R.id.okBtn);
		no=(Button)oneView.findViewById(R.id.cancelBtn);
		no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gunlun.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gunlun.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.animator.go_out_left));
				gunlun.setVisibility(View.GONE);
				// Confirming a district clears the community, building, unit and room, texts and
				// tags alike. Their pickers then refuse to open until each level is chosen again.
				if(flag.equals("qu")){
					if(qus.length>0){
						qu.setText(qus[quwl.getCurrentItem()]);
					qu.setTag(qubeans.get(quwl.getCurrentItem()));
					xiaoqu.setText("选择小区");
					xiaoqu.setTag(null);
					louhao.setText("选择楼号");
					louhao.setTag(null);
					danyuanhao.setText("单元号");
					danyuanhao.setTag(null);
					fangjianhao.setText("房间号");
					fangjianhao.setTag(null);
					}
				}
				else if(flag.equals("xiaoqu")){
					if(qus.length>0){
					xiaoqu.setText(qus[quwl.getCurrentItem()]);
					xiaoqu.setTag(xiaoqubeans.get(quwl.getCurrentItem()));
					louhao.setText("选择楼号");
					louhao.setTag(null);
					danyuanhao.setText("单元号");
					danyuanhao.setTag(null);
					fangjianhao.setText("房间号");
					fangjianhao.setTag(null);
					}
				}
				else if(flag.equals("room")){
					if(qus.length>0){
					fangjianhao.setText(qus[quwl.getCurrentItem()]);
					fangjianhao.setTag(roombeans.get(quwl.getCurrentItem()));
					}
				}
				// Recolours the fields after every confirm, so any field reset to its placeholder
				// turns grey again.
				setFontColor();

			}
		});
	}

	/**
	 * Each field turns grey (#cbcbcb) when its text equals its placeholder and market_black
	 * otherwise. The check compares exact strings, so the placeholders set elsewhere must match
	 * these literals.
	 */
	private void setFontColor(){
		if(qu.getText().toString().equals("区选择")){
			qu.setTextColor(Color.parseColor("#cbcbcb"));
		}else{
			qu.setTextColor(getActivity().getResources().getColor(R.color.market_black));
		}
		if(xiaoqu.getText().toString().equals("选择小区")){
			xiaoqu.setTextColor(Color.parseColor("#cbcbcb"));
		}else{
			xiaoqu.setTextColor(getActivity().getResources().getColor(R.color.market_black));
		}
		if(louhao.getText().toString().equals("选择楼号")){
			louhao.setTextColor(Color.parseColor("#cbcbcb"));
		}else{
			louhao.setTextColor(getActivity().getResources().getColor(R.color.market_black));
		}
		if(danyuanhao.getText().toString().equals("单元号")){
			danyuanhao.setTextColor(Color.parseColor("#cbcbcb"));
		}else{
			danyuanhao.setTextColor(getActivity().getResources().getColor(R.color.market_black));
		}
		if(fangjianhao.getText().toString().equals("房间号")){
			fangjianhao.setTextColor(Color.parseColor("#cbcbcb"));
		}else{
			fangjianhao.setTextColor(getActivity().getResources().getColor(R.color.market_black));
		}

	}

	// Wheel scrolled flag
	private boolean scrolling = false;

	/**
	 * Wheel adapter over a plain String array. Each item is inflated from choose_iteam, and its
	 * text is set into the country_name view.
	 */
	private class MyAdapter extends AbstractWheelTextAdapter {

		private String[] countries=null;
		protected MyAdapter(Context context,String[] ct) {
			super(context, R.layout.choose_iteam, NO_RESOURCE);

			countries=ct;

			setItemTextResource(R.id.country_name);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			// The wheel's item count is the array length, so the array passed in must not be null.
			return countries.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return countries[index];
		}
	}

	/**
	 * Updates the city wheel
	 *
	 */
	private void updateCities(WheelView city,String [][] cities, int index) {
		// Points the unit wheel at building index's units and resets it to the first unit. Nothing
		// changes when there are no buildings at all.
		if(cities.length>0){
			ArrayWheelAdapter<String> adapter =
					new ArrayWheelAdapter<String>(getActivity(), cities[index]);
			// Unit wheel items use a fixed text size of 18.
			adapter.setTextSize(18);
			city.setViewAdapter(adapter);
			city.setCurrentItem(0);
		}
	}
	/**
	 * Updates the city wheel
	 *
	 */
	private void setCities(WheelView city,String [][] cities, int index,int myps) {
		// Same as updateCities, but selects position myps instead of 0, so a previously shown unit
		// can be restored.
		if(cities.length>0){
			ArrayWheelAdapter<String> adapter =
					new ArrayWheelAdapter<String>(getActivity(), cities[index]);
			adapter.setTextSize(18);
			city.setViewAdapter(adapter);
			city.setCurrentItem(myps);
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Fetches all area codes and opens the district picker. qubeans is replaced before the
	 * request, so a failed request leaves it empty.
	 */
	private void getQus(final Context context) {
		qubeans=new ArrayList<QuBean>();
		String URLpath="areaCode.do?action=queryAllAreaCode";
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				// The callback can arrive after the fragment has been detached. getActivity is
				// then null and the response is dropped.
				if(getActivity()==null){
					return;
				}
				JSONObject jsonObject;
				String response = new String(res);
				// An empty body is reported as a server connection failure rather than parsed.
				if(response.equals("")){
					ToastUtil.show(getActivity(),"连接服务器失败");
				}else{
					try {
						jsonObject=new JSONObject(response);
						if(jsonObject.getInt("status")==0){
							JSONArray array=jsonObject.getJSONArray("list");
							Log.v("result",array.toString());
							// The districts sit three levels deep: list[0].list[0].list. Each
							// entry yields a display name and a QuBean at the same index.
							JSONArray quarray=array.getJSONObject(0).getJSONArray("list").getJSONObject(0).getJSONArray("list");
							String [] qus=new String[quarray.length()];
							for(int i=0;i<quarray.length();i++){
								QuBean qb=new QuBean();
								qus[i]=quarray.getJSONObject(i).getString("areaName");
								qb.setAreaCode(quarray.getJSONObject(i).getString("areaCode"));
								qb.setFatherCode(quarray.getJSONObject(i).getString("fatherCode"));
								qb.setLevel(quarray.getJSONObject(i).getString("level"));
								qb.setAreaName(quarray.getJSONObject(i).getString("areaName"));
								qubeans.add(qb);
							}
							// With no districts, only a toast is shown and no picker opens.
							if(qus.length>0){
								showqu(qus,"qu");
							}else{
								ToastUtil.show(getActivity(),"暂无区信息");
							}

						}else if(jsonObject.getInt("status")==900){
							// Status 900 closes this activity and opens Login. The same handling
							// appears in every request below.
							getActivity().finish();
							Intent i=new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);
						}else{
							ToastUtil.show(getActivity(),"访问失败");

						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(getActivity(),"json解析异常");
					}
				}

			}

			// Network failures are ignored, so the user sees no message.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});


	}

	/**
	 * Lists the communities of one area. The province and city parameters are fixed, and one page
	 * of up to 1000 rows is requested, so no paging follows.
	 */
	private void getXiaoqus(final Context context,String qu) {
		xiaoqubeans=new ArrayList<XiaoquBean>();

		String URLpath="communityInfo.do?action=queryCommunityList&province=18&city=11945&area="+qu+"&curPageNum=1&rowOfPage=1000";
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				if(getActivity()==null){
					return;
				}
				JSONObject jsonObject;
				String response = new String(res);
				if(response.equals("")){
					ToastUtil.show(getActivity(),"连接服务器失败");
				}else{
					try {
						jsonObject=new JSONObject(response);
						if(jsonObject.getInt("status")==0){
							JSONArray quarray=jsonObject.getJSONArray("list");
							String [] xqus=new String[quarray.length()];
							for(int i=0;i<quarray.length();i++){
								XiaoquBean qb=new XiaoquBean();
								// The community's display name is read from the unitName key.
								xqus[i]=quarray.getJSONObject(i).getString("unitName");
								qb.setAddr(quarray.getJSONObject(i).getString("addr"));
								qb.setArea(quarray.getJSONObject(i).getString("area"));
								qb.setChecked(quarray.getJSONObject(i).getString("checked"));
								qb.setCity(quarray.getJSONObject(i).getString("city"));
								qb.setCompanyId(quarray.getJSONObject(i).getString("companyId"));
								qb.setProvince(quarray.getJSONObject(i).getString("province"));
								qb.setRowId(quarray.getJSONObject(i).getString("rowId"));
								qb.setSortNum(quarray.getJSONObject(i).getString("sortNum"));
								qb.setUnitName(quarray.getJSONObject(i).getString("unitName"));
								xiaoqubeans.add(qb);
							}
							if(xqus.length>0){
								showqu(xqus,"xiaoqu");
							}else{
								ToastUtil.show(getActivity(),"暂无小区信息");
							}

						}else if(jsonObject.getInt("status")==900){
							getActivity().finish();
							Intent i=new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);
						}else{
							ToastUtil.show(getActivity(),"访问失败");

						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(getActivity(),"json解析异常");
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});


	}

	/**
	 * Lists the rooms of a unit. Each room keeps ownerName, which the bind button later checks to
	 * decide whether to ask for confirmation.
	 */
	private void getFangjians(final Context context,String unitId) {
		roombeans=new ArrayList<RoomBean>();

		String URLpath="communityInfo.do?action=queryCommunityRoom&unitId="+unitId;
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				if(getActivity()==null){
					return;
				}
				JSONObject jsonObject;
				String response = new String(res);
				if(response.equals("")){
					ToastUtil.show(getActivity(),"连接服务器失败");
				}else{
					try {
						jsonObject=new JSONObject(response);
						if(jsonObject.getInt("status")==0){
							JSONArray quarray=jsonObject.getJSONArray("list");
							String [] rooms=new String[quarray.length()];
							for(int i=0;i<quarray.length();i++){
								RoomBean qb=new RoomBean();
								// The room's display name is also read from the unitName key.
								rooms[i]=quarray.getJSONObject(i).getString("unitName");
								qb.setCode(quarray.getJSONObject(i).getString("code"));
								qb.setRoomId(quarray.getJSONObject(i).getString("roomId"));
								qb.setUnitId(quarray.getJSONObject(i).getString("unitId"));
								qb.setUpId(quarray.getJSONObject(i).getString("upId"));
								qb.setSortNum(quarray.getJSONObject(i).getString("sortNum"));
								qb.setUnitName(quarray.getJSONObject(i).getString("unitName"));
								qb.setOwnerName(quarray.getJSONObject(i).getString("ownerName"));
								roombeans.add(qb);
							}
							if(rooms.length>0){
								showqu(rooms,"room");
							}else{
								ToastUtil.show(getActivity(),"暂无房间信息");
							}

						}else if(jsonObject.getInt("status")==900){
							getActivity().finish();
							Intent i=new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);
						}else{
							ToastUtil.show(getActivity(),"访问失败");

						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(getActivity(),"json解析异常");
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});


	}
	/**
	 * The caller passes the community's companyId as this parameter. Buildings and units come back
	 * as two flat arrays and are grouped here.
	 */
	private void getLh_Dyh(final Context context,String unitId) {
		louhaobeans=new ArrayList<LouhaoBean>();
		danyuanbeans=new ArrayList<DanyuanBean>();

		String URLpath="communityInfo.do?action=queryBuildingAndUnit&companyId="+unitId;
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				if(getActivity()==null){
					return;
				}
				JSONObject jsonObject;
				String response = new String(res);
				if(response.equals("")){
					ToastUtil.show(getActivity(),"连接服务器失败");
				}else{
					try {
						jsonObject=new JSONObject(response);
						if(jsonObject.getInt("status")==0){
							// The lists are replaced again inside the callback, so a response only
							// ever fills fresh lists.
							louhaobeans=new ArrayList<LouhaoBean>();
							danyuanbeans=new ArrayList<DanyuanBean>();
							JSONArray quarray=jsonObject.getJSONArray("buildingList");
							JSONArray dyarray=jsonObject.getJSONArray("unitList");
							String[][] dayuan=new String[quarray.length()][];
							String [] louh=new String[quarray.length()];

							for(int i=0;i<quarray.length();i++){
								louh[i]=quarray.getJSONObject(i).getString("unitName");
								LouhaoBean qb=new LouhaoBean();
								qb.setBuildingId(quarray.getJSONObject(i).getString("buildingId"));
								qb.setCode(quarray.getJSONObject(i).getString("code"));
								qb.setRowId(quarray.getJSONObject(i).getString("rowId"));
								qb.setSortNum(quarray.getJSONObject(i).getString("sortNum"));
								qb.setUnitName(quarray.getJSONObject(i).getString("unitName"));
								qb.setUpId(quarray.getJSONObject(i).getString("upId"));
								louhaobeans.add(qb);

							}
							// Units are parsed into one flat list first. They are attached to
							// their buildings in the next loop.
							for (int i=0;i<dyarray.length();i++)
							{
								DanyuanBean qb=new DanyuanBean();
								qb.setUpId(dyarray.getJSONObject(i).getString("upId"));
								qb.setUnitId(dyarray.getJSONObject(i).getString("unitId"));
								qb.setUnitName(dyarray.getJSONObject(i).getString("unitName"));
								qb.setCode(dyarray.getJSONObject(i).getString("code"));
								qb.setSortNum(dyarray.getJSONObject(i).getString("sortNum"));
								danyuanbeans.add(qb);
							}
							// Each unit goes to the building whose buildingId equals the unit's
							// upId, keeping the server order. Example: buildings B1 and B2, with
							// units u1 (upId B2), u2 (B1) and u3 (B2), give dayuan[0] = [u2] and
							// dayuan[1] = [u1, u3]. A unit whose upId matches no building is
							// dropped.
							for(int i=0;i<louhaobeans.size();i++){
								LouhaoBean lhb=louhaobeans.get(i);
								List<DanyuanBean> dylist=new ArrayList<DanyuanBean>();
								for(int j=0;j<danyuanbeans.size();j++){
									DanyuanBean dyb=danyuanbeans.get(j);
									if(dyb.getUpId().equals(lhb.getBuildingId())){
										dylist.add(dyb);
									}
								}
								lhb.setDylist(dylist);
								String[] dy=new String[dylist.size()];
								for(int s=0;s<dylist.size();s++){
									dy[s]=dylist.get(s).getUnitName();
								}
								// dayuan[i], louh[i] and louhaobeans.get(i) describe the same
								// building, which showlh_dyh relies on.
								dayuan[i]=dy;
							}

							if(louh.length>0){
								showlh_dyh(louh,dayuan);
							}else{
								ToastUtil.show(getActivity(),"暂无楼栋信息");
							}

						}else if(jsonObject.getInt("status")==900){
							getActivity().finish();
							Intent i=new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);
						}else{
							ToastUtil.show(getActivity(),"访问失败");

						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(getActivity(),"json解析异常");
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});


	}

		/**
		 * Reads openId from the moguyunuserinfo preferences. An empty value sends the user to
		 * Login without making a request.
		 */
		private void getBangding(final Context context,String roomid) {
			SharedPreferences mSharedPreferences = context.getSharedPreferences("moguyunuserinfo",Context.MODE_PRIVATE);
			String openid=mSharedPreferences.getString("openId", "");
			if(openid.equals("")){
				Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
				Intent i=new Intent();
				i.setClass(getActivity(), Login.class);
				startActivity(i);
			}else{
				// The progress dialog is closed in both callbacks, before the detach check, so it
				// never stays open.
				MyApp.showDialog(getActivity());
			String URLpath="communityInfo.do?action=bindCommunityRoom&roomId="+roomid+"&openId="+openid;
			MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] res) {
					MyApp.closeDialog();
					if(getActivity()==null){
						return;
					}
					JSONObject jsonObject;
					String response = new String(res);
					if(response.equals("")){
						ToastUtil.show(getActivity(),"连接服务器失败");
					}else{
						try {
							jsonObject=new JSONObject(response);
							if(jsonObject.getInt("status")==0){
								ToastUtil.show(getActivity(),"绑定成功！");
								// After binding, the bound-room list is refetched, and that fetch
								// decides whether a default room is set or the screen closes.
								getXiaoqus(1,1000);
							}else if(jsonObject.getInt("status")==900){
								getActivity().finish();
								Intent i=new Intent();
								i.setClass(getActivity(), Login.class);
								startActivity(i);
							}else{
								// Any other status shows the server's own msg text.
								ToastUtil.show(getActivity(),jsonObject.getString("msg"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(getActivity(),"json解析异常");
						}
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					MyApp.closeDialog();
				}
			});
			}

	}

		/**
		 * Overload taking a page and a row count: it fetches the rooms bound to this openId, as
		 * opposed to the community query above.
		 */
		private void getXiaoqus(int page,int numbersss) {

		SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo",Context.MODE_PRIVATE);
		String openid=mSharedPreferences.getString("openId", "");
		String URLpath="communityInfo.do?action=queryBindRoomList&openId="+openid+"&curPageNum="+page+"&rowOfPage="+numbersss;
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				if(getActivity()==null){
					return;
				}
				JSONObject jsonObject;
				String response = new String(res);
				if(response.equals("")){
					ToastUtil.show(getActivity(),"连接服务器失败");
				}else{
					try {
						jsonObject=new JSONObject(response);
						if(jsonObject.getInt("status")==0){
							JSONArray quarray=jsonObject.getJSONArray("list");
							SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo",Context.MODE_PRIVATE);
							SharedPreferences.Editor mEditor = mSharedPreferences.edit();
							// The raw list is stored as a JSON string under xiaoquarray. commit
							// writes synchronously, so the value is in place before the MyApp
							// calls below run.
							mEditor.putString("xiaoquarray",quarray.toString());
							mEditor.commit();
							// When getMRXQ returns null, the first room from getMYXQ becomes the
							// default through SetDefaultRoom, and an empty list leaves the screen
							// as it is. Otherwise doSetTag runs and the screen closes, the same
							// way as the back button.
							BRoomBean brb=MyApp.getMRXQ(getActivity());
							if(brb==null){
								List<BRoomBean> listbrb=MyApp.getMYXQ(getActivity());
								if(listbrb.size()>0){
									SetDefaultRoom(listbrb.get(0).getRoomId());
								}

							}else{
								MyApp.doSetTag(getActivity());
								if(getFragmentManager().getBackStackEntryCount()==0){
									getActivity().finish();//关闭该Activity
								}else{
									getFragmentManager().popBackStack();
								}

							}
						}else if(jsonObject.getInt("status")==900){
							getActivity().finish();
							Intent i=new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);
						}else{
							ToastUtil.show(getActivity(),"访问失败");

						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(getActivity(),"json解析异常");
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});


	}
	/**
	 * Marks one room as the default for this openId. On success it refetches the bound list, which
	 * runs the branch above again with the new default in place.
	 */
	private void SetDefaultRoom(String roomid) {
		SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo",Context.MODE_PRIVATE);
		String openid=mSharedPreferences.getString("openId", "");
		String URLpath="communityInfo.do?action=setDefaultRoom&roomId="+roomid+"&openId="+openid;
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				if(getActivity()==null){
					return;
				}
				JSONObject jsonObject;
				String response = new String(res);
				if(response.equals("")){
					ToastUtil.show(getActivity(),"连接服务器失败");
				}else{
					try {
						jsonObject=new JSONObject(response);
						if(jsonObject.getInt("status")==0){
							ToastUtil.show(getActivity(),"设置成功！");
							// This second fetch runs the getMRXQ check again, and that check now
							// decides whether the screen closes.
							getXiaoqus(1,1000);
						}else if(jsonObject.getInt("status")==900){
							getActivity().finish();
							Intent i=new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);
						}else{
							ToastUtil.show(getActivity(),"设置失败！");

						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(getActivity(),"json解析异常");
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});


	}




}
