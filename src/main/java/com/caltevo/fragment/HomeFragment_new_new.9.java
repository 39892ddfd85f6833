package com.caltevo.fragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.beans.ChouJiangBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.ElasticScrollView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import common.utils.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment_new_new extends  Fragment implements View.OnClickListener{
	


	//首页热门活动图片
	private ImageView hdtp1,hdtp2; 
	//热门活动及常驻活动图片
	private ImageView hdtp3,hdtp4,hdtp5;
	//本地商家
	private LinearLayout bendishangjia_img;
	//shouye手机商家图片
	private ImageView sjtp1,sjtp2,sjtp3;
	
	//新加热门活动
	private LinearLayout remenhuodong_img,hdpic1,hdpic2,hdpic3;
	private LinearLayout cgypic2,cgypic3;
	private LinearLayout sjpic1,sjpic2,sjpic3;
	
		private LinearLayout timeLaySecond,timeLayThird;// 代表时间和">"两个控件的父控件
	
	
	private List<LoacalBussniss> loacalBussnisses = new ArrayList<LoacalBussniss>();
	private List<LoacalBussniss> mBussnisses = new ArrayList<LoacalBussniss>();
	private ImageLoader loader ;
	private DisplayImageOptions myoptions;
	private TextView my_temp_jianxi;
	private TextView textViewMytemp_bg;
	private TextView huodong_jianxi;
	private LinearLayout remenhuodong_layout;
	/**
	 * These are static, so they are shared by all instances of this fragment and outlive any
	 * single view.
	 */
	private static List<HdBean> beans = null;// 非抽奖热门活动
	private static List<HdBean> rightbeans = null;// 热门活动的右侧常驻活动集合
	private DisplayImageOptions myoptionshd;
	ElasticScrollView myscrollview;

	private ArrayList<ChouJiangBean> choujianglists = new ArrayList<ChouJiangBean>();
	
	private View view=null;
	/**
	 * Inflates one row per n beans into parent and fills its images. Type 1 puts 2 images in a row
	 * at height h2. Type 2 puts 4 in a row: the first at h and the rest at h/2. Type 3 puts 4 in a
	 * row at h2.
	 */
	protected void updateHotActivity(int type, List<HdBean> beans2, ViewGroup parent) {
		int count  = 0;
		int n = 0;
		int viewRes = 0;
		if (type == 1) {
			n = 2;
			viewRes = R.layout.layout_hot_activity_1v2;
		}else if (type == 2) {
			n = 4;
			viewRes = R.layout.layout_hot_activity_1v3;
		}else if (type == 3) {
			n = 4;
			viewRes = R.layout.layout_hot_activity_1v4;
		}
		// This is ceiling division, so a partly filled last row still gets a row. For example, 5
		// beans with n = 4 gives 5 % 4 = 1, so count is 2. type must be 1, 2 or 3, because any
		// other value leaves n at 0.
		if (beans2.size() % n > 0) {
			count = beans2.size() / n + 1;
		}else {
			count = beans2.size() / n;
		}
		List<LinearLayout> llList = new ArrayList<LinearLayout>();
		
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);		
		for (int i = 0; i < count; i++) {
			LinearLayout ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(viewRes, parent, false);
			// This adds a 1 dp top gap between rows. For example, density 2.0 gives 2 px.
			ll.setPadding(0, (int)(1*dm.density), 0, 0);
			llList.add(ll);
			parent.addView(ll);
		}
		
		// This is half the screen width. For example, 720 px gives 360, and the three small type-2
		// tiles get 180.
		int h = dm.widthPixels/2 ;
		// This scales 85 units on a 320-unit-wide design to the screen width. For example, 720 px
		// gives 720 / 320.0 * 85 = 191.25, which truncates to 191.
		int h2 = (int)(dm.widthPixels/320.0 * 85);
		
		// This walks every child of parent, not only the rows just added, and casts each to
		// LinearLayout. Child i is matched to beans i*n onward, so parent must hold nothing but
		// these rows.
		for (int i = 0; i < parent.getChildCount(); i++) {
			LinearLayout ll = (LinearLayout) parent.getChildAt(i);
			if (type == 1) {
				ImageView iv1 = (ImageView) ll.findViewById(R.id.iv_hot_1v2_1);
				ImageView iv2 = (ImageView) ll.findViewById(R.id.iv_hot_1v2_2);
				// When the last row is only partly filled, beans2.get throws for the first missing
				// index. The catch stops filling that row, so the later images keep their layout
				// defaults. For example, with 5 beans and n = 4, only iv1 of row 2 is set.
				try {
					setHotActivityImage(iv1, beans2.get(i * n + 0),h2);
					setHotActivityImage(iv2, beans2.get(i * n + 1),h2);
				} catch (Exception e) {}
				
			}else if (type ==  2) {
				ImageView iv1 = (ImageView) ll.findViewById(R.id.iv_hot_1v3_1);
				ImageView iv2 = (ImageView) ll.findViewById(R.id.iv_hot_1v3_2);
				ImageView iv3 = (ImageView) ll.findViewById(R.id.iv_hot_1v3_3);
				ImageView iv4 = (ImageView) ll.findViewById(R.id.iv_hot_1v3_4);
				
				try {
					setHotActivityImage(iv1, beans2.get(i * n + 0),h);
					setHotActivityImage(iv2, beans2.get(i * n + 1),h/2);
					setHotActivityImage(iv3, beans2.get(i * n + 2),h/2);
					setHotActivityImage(iv4, beans2.get(i * n + 3),h/2);
				} catch (Exception e) {}
			}else if (type == 3) {
				ImageView iv1 = (ImageView) ll.findViewById(R.id.iv_hot_1v4_1);
				ImageView iv2 = (ImageView) ll.findViewById(R.id.iv_hot_1v4_2);
				ImageView iv3 = (ImageView) ll.findViewById(R.id.iv_hot_1v4_3);
				ImageView iv4 = (ImageView) ll.findViewById(R.id.iv_hot_1v4_4);
				try {
					setHotActivityImage(iv1, beans2.get(i * n + 0),h2);
					setHotActivityImage(iv2, beans2.get(i * n + 1),h2);
					setHotActivityImage(iv3, beans2.get(i * n + 2),h2);
					setHotActivityImage(iv4, beans2.get(i * n + 3),h2);
				} catch (Exception e) {}
			}
		}
	}
	
	private void getHuodong() {}

	private void getHuodongRight() {

		// count=2 matches the two resident slots, indices 0 and 1, that showhdRight fills.
		String URLpath = "store/activity.do?action=queryHotActivityList&count=2&type=4";

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] response) {
						// This decodes with the platform default charset.
						String data = new String(response);
						// 如果没拿到数据
						if (data.equals("")) {
							if (getActivity() != null) {
								ToastUtil.show(getActivity(), "连接服务器失败");
							}
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(data);
							Log.v("data", jsonObject.toString());
							int status = jsonObject.getInt("status");
							if (status == 0) {
								JSONArray array = jsonObject
										.getJSONArray("list");
								// rightbeans is static, so it is shared by every instance of this
								// fragment. Clearing it first makes each response replace the
								// previous items rather than append to them.
								rightbeans.clear();
								// Any missing key makes getString throw. In that case the catch
								// toasts, rightbeans may be left partly filled, and showhdRight is
								// not called.
								for (int i = 0; i < array.length(); i++) {
									HdBean bean = new HdBean();
									JSONObject payJsonObject = array
											.getJSONObject(i);
									String icon = payJsonObject
											.getString("icon");
									bean.setIcon(icon);
									bean.setActivityType(payJsonObject
											.getString("activityType"));// 活动类型
									bean.setActivityName(payJsonObject
											.getString("activityName"));// 活动名称
									bean.setActivityId(payJsonObject
											.getString("activityId"));// 活动id
									bean.setStartDate(payJsonObject
											.getString("startDate"));
									bean.setRemark(payJsonObject
											.getString("remark"));
									bean.setOrderNum(payJsonObject
											.getString("orderNum"));// 库存
									bean.setEndDate(payJsonObject
											.getString("endDate"));
									bean.setStoreType(payJsonObject
											.getString("storeType"));// 适用门店
									bean.setNowTime(payJsonObject.getString("nowTime"));// 当前时间
									bean.setNowDate(payJsonObject.getString("nowDate"));// 当前日期
									rightbeans.add(bean);
								}
								showhdRight();
							} else {
								if (getActivity() != null) {
									ToastUtil.show(getActivity(), "访问失败");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (getActivity() != null) {
								ToastUtil.show(getActivity(), "json解析异常");
							}
						}
					}
	
					// Failures are ignored here, with no toast and no view change.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
	
					}
				});
	}

	
		private void getLocalBusinesses() {
			String path = "store/activity.do?action=queryNewLocalStore&curPageNum="
					+ 1 + "&rowOfPage=" + 3;
			MyApp.asyncHttpClient.get(ConsValues.URL
					+ path, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// This is called first in both callbacks, so the refresh indicator stops
					// whatever the response.
					myscrollview.onRefreshComplete();
					String res = new String(arg2);
					// An empty body counts as no businesses, and showbdsj then hides the section.
					if (res.isEmpty()) {
						loacalBussnisses.clear();
						showbdsj();
					} else {
						try {
							JSONObject jsonObject = new JSONObject(res);
							int status = jsonObject.getInt("status");
							if (status == 0) {
								JSONArray array = jsonObject.getJSONArray("list");
								loacalBussnisses.clear();
								for (int i = 0; i < array.length(); i++) {
									LoacalBussniss bussniss = new LoacalBussniss();
									bussniss.setIcon(array.getJSONObject(i).getString("icon"));//图片
									bussniss.setLocalId(array.getJSONObject(i).getString("localId"));//商户id
									bussniss.setLocalName(array.getJSONObject(i).getString("localName"));//商户名称
									bussniss.setLocalType(array.getJSONObject(i).getString("localType"));//商户类型
									bussniss.setContent(array.getJSONObject(i).getString("content"));//内容
									bussniss.setRemark(array.getJSONObject(i).getString("remark"));//描述
									loacalBussnisses.add(bussniss);
								}
								// The list is shown before scrollCompany is parsed, so an error in
								// that optional block still leaves the three slots filled.
								showbdsj();
								// This is cleared even when scrollCompany is absent. The handler
								// is only signalled when the key is present.
								mBussnisses.clear();
								if(jsonObject.has("scrollCompany")){
									JSONArray arr = jsonObject.getJSONArray("scrollCompany");
									for(int i = 0; i < arr.length(); i++) {
										LoacalBussniss l = new LoacalBussniss();
										l.setIcon(arr.getJSONObject(i).getString("icon"));//图片
										l.setLocalId(arr.getJSONObject(i).getString("localId"));//商户id
										l.setLocalName(arr.getJSONObject(i).getString("localName"));//商户名称
										l.setLocalType(arr.getJSONObject(i).getString("localType"));//商户类型
										l.setContent(arr.getJSONObject(i).getString("content"));//内容
										l.setRemark(arr.getJSONObject(i).getString("remark"));//描述	
										l.setScrollIcon(arr.getJSONObject(i).getString("scrollIcon"));
										mBussnisses.add(l);
									}
									bendishangjiaHandler.sendEmptyMessage(0);
								}
								
								
								
							} else {
								if (getActivity() != null)
									ToastUtil.show(getActivity(),
											jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							if (getActivity() != null)
								ToastUtil.show(getActivity(), "json解析异常");
							e.printStackTrace();
						}
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					myscrollview.onRefreshComplete();
					if (getActivity() != null)
						ToastUtil.show(getActivity(),"网络错误，请稍后重试");
				}
			});
		}
		
		/**
		 * 展示本地商家
		 * **/
		private void showbdsj(){
			// Only indices 0 to 2 have slots, so any further entries are not shown.
			if(loacalBussnisses.size()>0){
				bendishangjia_img.setVisibility(View.VISIBLE);
				for(int i=0;i<loacalBussnisses.size();i++){
					LoacalBussniss hb = (LoacalBussniss)loacalBussnisses.get(i);
					if (i == 0) {
						sjpic1.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), sjtp1,
								myoptions);
					}
					if (i == 1) {
						sjpic2.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), sjtp2,
								myoptions);
						
					}
					if (i == 2) {
						sjpic3.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), sjtp3,
								myoptions);
					}
				}
			}else{
				bendishangjia_img.setVisibility(View.GONE);
			}
		}
		
		/**
		 * 展示常驻活动
		 * */
		private void showhdRight() {
			// An empty list leaves the resident views as they were, because there is no else
			// branch.
			if (rightbeans.size() > 0) {
				 // With a single item the second slot's tag is cleared, so it carries no bean.
				 if(rightbeans.size()==1){
						timeLaySecond.setVisibility(View.GONE);
						cgypic3.setTag(null);
						loader.displayImage(ConsValues.PICURL
								+ null, hdtp5,
								myoptionshd);
				 }
				for (int i = 0; i < rightbeans.size(); i++) {
					HdBean hb = (HdBean)rightbeans.get(i);

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String nowTime = hb.getNowTime();
					String startTime = hb.getStartDate();// 开始时间
					String finishTime = hb.getEndDate();// 截止时间
					try {
						Date starDate = simpleDateFormat.parse(startTime);
						Date finishDate = simpleDateFormat.parse(finishTime);
						// nowTime is read as epoch milliseconds, while the start and end dates use
						// the yyyy-MM-dd HH:mm:ss pattern.
						Date nowDate = new Date(Long.parseLong(nowTime));
						long nDiff = starDate.getTime() - nowDate.getTime();
						// A start at or before the server's current time marks the item with
						// setGoon(false).
						if (nDiff <= 0) {
							hb.setGoon(false);
						}
						switch (i) {
						case 0:
							Date nowTime1 = simpleDateFormat
									.parse("2015-12-25 11:40:00");
							Date futureTime1 = simpleDateFormat
									.parse("2015-12-29 11:18:43");
							// The third argument identifies the slot. Resident items use 4 and 5,
							// and showhd uses 1 to 3.
							this.printDifference(nowDate, starDate,4,finishDate);
							break;
						case 1:
							Date nowTime2 = simpleDateFormat
									.parse("2015-12-25 11:40:00");
							Date futureTime2 = simpleDateFormat
									.parse("2015-12-26 12:26:19");
							this.printDifference(nowDate, starDate,5,finishDate);
							break;
						default:
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					if (i == 0) {
						cgypic2.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), hdtp4,
								myoptionshd);
					}
					if (i == 1) {
						cgypic3.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), hdtp5,
								myoptionshd);
					}
				}
			} 
		}

		/**
		 * 展示热门活动
		 * */
		private void showhd() {
			// With one or two beans, the time rows and tags of the unused slots are cleared, so
			// they carry no bean.
			if (beans.size() > 0) {
				 if(beans.size()==1){
						timeLaySecond.setVisibility(View.GONE);
						timeLayThird.setVisibility(View.GONE);
						hdpic2.setTag(null);
						loader.displayImage(ConsValues.PICURL
								+ null, hdtp2,
								myoptionshd);
						hdpic3.setTag(null);
						loader.displayImage(ConsValues.PICURL
								+ null, hdtp3,
								myoptionshd);
						
						
				 }
				 if(beans.size()==2){
					 timeLayThird.setVisibility(View.GONE);
					 hdpic3.setTag(null);
						loader.displayImage(ConsValues.PICURL
								+ null, hdtp3,
								myoptionshd);
				 }
				 // The hot-activity section is shown only when at least one bean exists. Otherwise
				 // the else branch hides it.
				 my_temp_jianxi.setVisibility(View.VISIBLE);
				 textViewMytemp_bg.setVisibility(View.VISIBLE);
				 huodong_jianxi.setVisibility(View.VISIBLE);
				remenhuodong_layout.setVisibility(View.VISIBLE);
				remenhuodong_img.setVisibility(View.VISIBLE);
				 for (int i = 0; i < beans.size(); i++) {
					HdBean hb = beans.get(i);

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String nowTime = hb.getNowTime();
					String startTime = hb.getStartDate();// 开始时间
					String finishTime = hb.getEndDate();// 截止时间
					try {
						Date starDate = simpleDateFormat.parse(startTime);
						Date nowDate = new Date(Long.parseLong(nowTime));
						Date finishDate = simpleDateFormat.parse(finishTime);
						long nDiff = starDate.getTime() - nowDate.getTime();
						if (nDiff <= 0) {
							hb.setGoon(false);
						}
						switch (i) {
						case 0:
							Date nowTime1 = simpleDateFormat
									.parse("2016-03-17 11:40:00");
							Date futureTime1 = simpleDateFormat
									.parse("2016-03-17 11:49:58");
							this.printDifference(nowDate, starDate,1,finishDate);
							break;
						case 1:
							Date nowTime2 = simpleDateFormat
									.parse("2015-12-25 11:40:00");
							Date futureTime2 = simpleDateFormat
									.parse("2015-12-26 16:41:15");
							this.printDifference(nowDate, starDate,2,finishDate);
							break;
						case 2:
							Date nowTime3 = simpleDateFormat
									.parse("2015-12-25 11:40:00");
							Date futureTime3 = simpleDateFormat
									.parse("2015-12-25 12:28:43");
							this.printDifference(nowDate, starDate,3,finishDate);
							break;
						default:
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					
					if (i == 0) {
						hdpic1.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), hdtp1,
								myoptionshd);
					}
					if (i == 1) {
						hdpic2.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), hdtp2,
								myoptionshd);
					}
					if (i == 2) {
						hdpic3.setTag(hb);
						loader.displayImage(ConsValues.PICURL
								+ hb.getIcon(), hdtp3,
								myoptionshd);
					}
				}
			} else {
				my_temp_jianxi.setVisibility(View.GONE);
				textViewMytemp_bg.setVisibility(View.GONE);
				huodong_jianxi.setVisibility(View.GONE);
				remenhuodong_layout.setVisibility(View.GONE);
				remenhuodong_img.setVisibility(View.GONE);
			}
		}

		/**
		 * 描述：获取抽奖信息
		 */
		private void getChoujiang(){
			// When no user is set, an empty openId is still sent.
			String openId = "";
			if(MyApp.currentUser!=null){
				openId = MyApp.currentUser.getOpenID();
			}
			String path = ConsValues.URL + "lottery.do";
			RequestParams p = new RequestParams();
			p.put("action", "queryLottery");
			p.put("openId", openId);
			MyApp.asyncHttpClient.get(path, p, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String res = new String(arg2);
					// An empty body is ignored with no message, and choujianglists keeps its
					// previous contents.
					if (TextUtils.isEmpty(res)) {

					} else {
						try {
							JSONObject jsonObject = new JSONObject(res);
							int status = jsonObject.getInt("status");
							if (status == 0) {
								if(choujianglists.size() > 0){
									choujianglists.clear();
								}
								JSONArray array = jsonObject.getJSONArray("obj");
								Gson gson = new Gson();
								// Gson builds a new list and assigns it to the field, so the clear
								// above only empties the previous list object.
								choujianglists = gson.fromJson(array.toString(), new TypeToken<List<ChouJiangBean>>(){}.getType());
								showshoujiang();
								
							} else {
								if (getActivity() != null)
									ToastUtil.show(getActivity(), jsonObject.getString("msg"));
							}
						} catch (Exception e) {
							if (getActivity() != null)
								ToastUtil.show(getActivity(), "json解析错误");
							e.printStackTrace();
						}
					}
				}
			});
		}
}
