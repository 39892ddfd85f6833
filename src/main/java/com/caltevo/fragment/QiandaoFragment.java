/*
 * Shows the current month as a check-in calendar and lets the user check in for today. initView
 * fills the month label and calls getData. getData reads the stored openId, asks integral.do for
 * the signed days, holidays and solar terms, builds one QiandaoBean per day into qbs, then
 * installs a fresh MygridAdapter that renders qbs. The check-in button sends isSignIn first and
 * signIn only when the server says today is not signed, then calls getData again to redraw. A
 * status of 900 from any of these requests closes the host activity and opens Login.
 */
package com.caltevo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.activity.CommonHtml;
import com.caltevo.activity.Login;
import com.caltevo.beans.QiandaoBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment holding the calendar list qbs, which both the network callbacks and the grid adapter
 * read.
 */
@SuppressLint("ValidFragment")
public class QiandaoFragment extends Fragment{
	private View view;
	/**
	 * qiandao's text also serves as state: its click handler compares it against "已签到" to skip a
	 * request when today is already signed.
	 */
	private TextView yiqian,guize,qiandao,yuefen;
	private GridView riqi;
	/**
	 * Stays null until the first successful load in getData; qbs is only filled in that same
	 * callback, so it is never empty while ma is null.
	 */
	MygridAdapter ma;
	private ArrayList<QiandaoBean> qbs=new ArrayList<QiandaoBean>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		view=inflater.inflate(R.layout.qiandao_new, container,false);
		initView();
		setListtenter();
		return view;
	}
	private void setListtenter(){
		guize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				i.setClass(getActivity(), CommonHtml.class);
				// Opens CommonHtml with a title and a request path relative to the server, passed
				// as extras.
				i.putExtra("title","签到规则");
				i.putExtra("path","integral.do?action=signConf");
				startActivity(i);
			}
		});
		qiandao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only acts while the label is not "已签到", which getData and a successful signIn
				// both set.
				if(!qiandao.getText().toString().equals("已签到")){
					if (MyApp.currentUser == null) { // 未登录
						ToastUtil.show(getActivity(), "请先登录");
						Intent intent = new Intent();
						intent.setClass(getActivity(), Login.class);
						// With no logged-in user, opens Login for a result with request code 42
						// and sends no request.
						startActivityForResult(intent, 42);
					}else{
						// Same preferences file and key as getData; a missing openId becomes an
						// empty string in the URL.
						SharedPreferences sharedPreferences=getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
					 	final String openid1 = sharedPreferences.getString("openId", "");
						MyApp.asyncHttpClient.get(ConsValues.URL+"integral.do?action=isSignIn&openId="+openid1,new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
											String result=new String(responseBody);
											try{
												JSONObject json=new JSONObject(result);
												// getString also converts a numeric status, so 0
												// matches "0" here, while 900 is read with getInt
												// below.
												if(json.getString("status").equals("0")){
													// An obj of "true" means today is already signed on
													// the server; nothing then changes on screen.
													if(!json.getString("obj").equals("true")){
														// Second request, sent only after isSignIn reports
														// not signed, with the fixed taskId 3.
														MyApp.asyncHttpClient.get(ConsValues.URL+"integral.do?action=signIn&openId="+openid1+"&taskId=3",new AsyncHttpResponseHandler() {
																		@SuppressLint("NewApi")
																		@Override
																		public void onSuccess(int statusCode,Header[] headers, byte[] responseBody) {
																			String result=new String(responseBody);
																			try{
																				JSONObject json=new JSONObject(result);
																				if(json.getString("status").equals("0")){
																					qiandao.setText("已签到");
																					qiandao.setBackground(getResources().getDrawable(R.drawable.shappe_hui));
																					Toast.makeText(getActivity(),"签到成功！",Toast.LENGTH_SHORT).show();
																					// Reloads so the grid ticks today and the signed-day
																					// count goes up.
																					getData();
																				}else if(json.getInt("status")==900){
																					// Status 900: finishes the host activity, then
																					// starts Login from it.
																					getActivity().finish();
																					Intent i=new Intent();
																					i.setClass(getActivity(), Login.class);
																					startActivity(i);
																				}
																			}catch(Exception e){
																				e.printStackTrace();
																			}
																		}
																		@Override
																		public void onFailure(
																				int statusCode,
																				Header[] headers,
																				byte[] responseBody,
																				Throwable error) {
																		}
																	});
													}
												}else if(json.getInt("status")==900){
													getActivity().finish();
													Intent i=new Intent();
													i.setClass(getActivity(), Login.class);
													startActivity(i);
												}
											}catch(Exception e){
												e.printStackTrace();
											}
										}
										@Override
										public void onFailure(
												int statusCode,
												Header[] headers,
												byte[] responseBody,
												Throwable error) {
										}
									});
					}
				}
			}
		});
	}
	/**
	 * Finds all views before getData runs, because its callback writes to qiandao, yiqian and
	 * riqi.
	 */
	private void initView()
	{
		yiqian=(TextView)view.findViewById(R.id.yiqian);
		guize=(TextView)view.findViewById(R.id.guize);
		qiandao=(TextView)view.findViewById(R.id.qiandao);
		yuefen=(TextView)view.findViewById(R.id.yuefen);
		riqi=(GridView)view.findViewById(R.id.riqi);
		// Calendar.MONTH counts from 0, so January gives 0 + 1 = 1 and shows "一月".
		int month = Calendar.getInstance().get(Calendar.MONTH)+1;
		switch (month) {
		case 1:
			yuefen.setText("一月");
			break;
			
		case 2:
			yuefen.setText("二月");
			break;
		case 3:
			yuefen.setText("三月");
			break;
		case 4:
			yuefen.setText("四月");
			break;
		case 5:
			yuefen.setText("五月");
			break;
		case 6:
			yuefen.setText("六月");
			break;
		case 7:
			yuefen.setText("七月");
			break;
		case 8:
			yuefen.setText("八月");
			break;
		case 9:
			yuefen.setText("九月");
			break;
		case 10:
			yuefen.setText("十月");
			break;
		case 11:
			yuefen.setText("十一月");
			break;
		case 12:
			yuefen.setText("十二月");
			break;
		}
		// Loads once when the view is built; later reloads come only after a check-in.
		getData();
	}
	/**
	 * Fetches the month's data and rebuilds qbs and the grid adapter from it.
	 */
	private void getData() {
	// Empties the grid while the new request is in flight; ma is set whenever qbs is non-empty.
	if(qbs.size()>0){
		qbs.clear();
		ma.notifyDataSetChanged();
	}
	String path = "integral.do";
	RequestParams params=new RequestParams();
	params.put("action", "querySolarTerm");
	SharedPreferences sharedPreferences=getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
 	String openid=sharedPreferences.getString("openId", "");
 	params.put("openId", openid);
 	Log.e("params", params.toString());
	MyApp.asyncHttpClient.get(ConsValues.URL+path, params, new AsyncHttpResponseHandler() {
		@SuppressLint("NewApi")
		@Override
		public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
			String res = new String(arg2);
			// An empty body is ignored, leaving the grid empty.
			if (!res.equals("")) {
				try {
					JSONObject jsonObject = new JSONObject(res);
					int status = jsonObject.getInt("status");
					switch (status) {
					case 0:
						Gson gson=new Gson();
						ArrayList<QiandaoBean> jieris=(ArrayList<QiandaoBean>) gson.fromJson(jsonObject.getJSONArray("jieri").toString(),new TypeToken<List<QiandaoBean>>(){}.getType());
						ArrayList<QiandaoBean> jieqis=(ArrayList<QiandaoBean>) gson.fromJson(jsonObject.getJSONArray("jieqi").toString(),new TypeToken<List<QiandaoBean>>(){}.getType());
						Calendar now = Calendar.getInstance();
						// Looks for today's day number as a whole word, with an optional leading
						// zero, anywhere in the raw signTime text. For example, on day 5 the text
						// ["03","05"] matches, but "15" does not, because no word boundary splits
						// "1" from "5".
						if(jsonObject.getString("signTime")!=null&&jsonObject.getString("signTime").matches("(?s).*\\b0?"+now.get(Calendar.DAY_OF_MONTH)+"\\b.*")){
							qiandao.setText("已签到");
							qiandao.setBackground(getResources().getDrawable(R.drawable.shappe_hui));
						}else{
							qiandao.setText("签到");
							qiandao.setBackground(getResources().getDrawable(R.drawable.shappe_xg));
						}
						// Treats signTime as a list only when its text holds "["; otherwise the
						// count shows 0 days.
						if(jsonObject.getString("signTime")!=null&&jsonObject.getString("signTime").contains("[")){
							yiqian.setText("已签到"+jsonObject.getJSONArray("signTime").length()+"天");
						}else {
							yiqian.setText("已签到0天");
						}
						qbs.clear();
						// One entry per day from 1 to the last day of this month. Times are stored
						// as unpadded strings "1" to "31", with an empty name.
						for(int i=0;i<getDayOfMonth();i++){
							QiandaoBean qb=new QiandaoBean();
							qb.setTime(i+1+"");
							qb.setName("");
							if(jsonObject.getString("signTime")!=null&&jsonObject.getString("signTime").contains("[")){
								JSONArray signTime= jsonObject.getJSONArray("signTime");
								for(int j=0;j<signTime.length();j++){
									// Drops one leading zero so "05" compares equal to "5"; "10"
									// is left unchanged.
									if((i+1+"").equals(signTime.getString(j).startsWith("0")?signTime.getString(j).substring(1):signTime.getString(j))){
										qb.setHasQd(true);
										break;
										}
								}
							}
							// Flags today so the adapter can give it the highlight colour.
							if(i+1==now.get(Calendar.DAY_OF_MONTH)){
								qb.setIsselected(true);
							}
							qbs.add(qb);
						}
						// Holiday names go in before solar-term names, and a name is set only
						// while empty, so a holiday wins when both fall on the same day. A time
						// must equal the unpadded day string to match.
						for(int i=0;i<jieris.size();i++){
							for(int j=0;j<qbs.size();j++){
								if(jieris.get(i).getTime().equals(qbs.get(j).getTime())){
									if(qbs.get(j).getName().equals("")){
										qbs.get(j).setName(jieris.get(i).getName());
									}
									break;
								}
							}
						}
						for(int i=0;i<jieqis.size();i++){
							for(int j=0;j<qbs.size();j++){
								if(jieqis.get(i).getTime().equals(qbs.get(j).getTime())){
									if(qbs.get(j).getName().equals("")){
										qbs.get(j).setName(jieqis.get(i).getName());
									}
									break;
								}
							}
						}
						// A new adapter is created on each load rather than notifying the old one.
						ma=new MygridAdapter(getActivity());
						riqi.setAdapter(ma);
						break;
 					default:
						// Any status other than 0 shows the server's msg text as a toast.
						ToastUtil.show(getActivity(),jsonObject.getString("msg"));
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
		}
	});
	}
	/**
	 * Returns the number of days in the current month, such as 28 for February in a non-leap year
	 * or 31 for March.
	 */
	public static int getDayOfMonth() {  
        Calendar aCalendar = Calendar.getInstance(Locale.CHINA);  
        int day = aCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);  //获取一个月最大天数  
        return day;  
    }  
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Reads the fragment's qbs directly, so the grid shows whatever the list holds when it draws.
	 */
	class MygridAdapter extends BaseAdapter {
		private  LayoutInflater inflater;
		public MygridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			if (observer != null) {
				super.unregisterDataSetObserver(observer);
			}
		}
		@Override
		public int getCount() {
			return qbs.size();
		}
		@Override
		public Object getItem(int position) {
			return qbs.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a cell only when no recycled view is given and keeps its child views in a
			// ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.dateiteam, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.xuanze);
				holder.title = (TextView) convertView.findViewById(R.id.shuzi);
				holder.value=(TextView) convertView.findViewById(R.id.jieqi);
				holder.iteamlayout=(RelativeLayout) convertView.findViewById(R.id.iteamlayout); 
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The tick is GONE rather than INVISIBLE for unsigned days, so it takes no space.
			if(qbs.get(position).isHasQd()){
				holder.imageView.setVisibility(View.VISIBLE);
			}else{
				holder.imageView.setVisibility(View.GONE);
			}
			holder.title.setText(qbs.get(position).getTime());
			holder.value.setText(qbs.get(position).getName());
			// Both branches set the colour, so a recycled cell never keeps today's highlight.
			if(qbs.get(position).isIsselected()){
				holder.iteamlayout.setBackgroundColor(getResources().getColor(R.color.qianchengse));
			}else{
				holder.iteamlayout.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
			return convertView;
		}
		class ViewHolder {
			ImageView imageView;
			TextView title,value;
			RelativeLayout iteamlayout;
		}
	}

}
