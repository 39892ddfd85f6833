package com.caltevo.fragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.evnovo.zutilbuaa.ZGToastUtil;
import com.caltevo.activity.ChoujiangActivity;
import com.caltevo.activity.Login;
import com.caltevo.beans.ChouJiangBean;
import com.caltevo.beans.HdBean;
import com.caltevo.beans.LoacalBussniss;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.ElasticScrollView;
import com.caltevo.view.WrapContentHeightViewPager;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment_new_ld extends Fragment implements View.OnClickListener {

	
	private TextView my_temp_jianxi;//活动简介
	private TextView huodong_jianxi;//精彩活动简介
	private LinearLayout hdpic1;
	private LinearLayout hdpic2;
	private LinearLayout hdpic3;
	private LinearLayout sjpic1;//本地商家图片1
	private LinearLayout sjpic2;//本地商家图片2
	private LinearLayout sjpic3;//本地商家图片3
	private LinearLayout cgypic2;
	private LinearLayout cgypic3;
	private ImageView hdtp1;
	private ImageView hdtp2;
	private ImageView hdtp3;
	private ImageView hdtp4;
	private ImageView hdtp5;
	private ImageView sjtp1;//本地商家图片1
	private ImageView sjtp2;//本地商家图片2
	private ImageView sjtp3;//本地商家图片3
	private LinearLayout remenhuodong_img;//热门活动关键字
	private LinearLayout bendishangjia_img;//本地商家关键字
	private LinearLayout remenhuodong_layout;//热门活动简介布局
	private LinearLayout bendishangjia_layout;//本地商家图片单独布局
	private DisplayImageOptions myoptions;
	private static List<HdBean> beans = null;
	private static List<HdBean> rightbeans = null;
    private TextView textViewMytemp_bg;


	    private ImageLoader loader;
		private List<ImageView> imageViewsIndexCJ = new ArrayList<ImageView>();
		private List<View> mListViews,oldListViews;//抽奖的list
		ElasticScrollView myscrollview;//弹性布局
		WrapContentHeightViewPager gundong;
		private MyPagerAdapter myAdapter;
		private List<LoacalBussniss> loacalBussnisses = new ArrayList<LoacalBussniss>();//用来存放接口本地商家的
		private ArrayList<MyCountDownTimer> mytimers=new ArrayList<HomeFragment_new_ld.MyCountDownTimer>();
		private ArrayList<String> mydaojishi=new ArrayList<String>();//存放每条时间的变量的
		private  ArrayList<ChouJiangBean> choujianglists = new ArrayList<ChouJiangBean>();//抽奖数据
		private LinearLayout layout = null;//抽奖里面单个的布局
		private int width=0;
		    private int height=0;
		    private int witch = 0;
		    /**
		     * The timer's witch is an index into mListViews. onFinish hides the countdown text on
		     * that page, and each tick posts a message whose what is that index, once per
		     * interval.
		     */
		    class MyCountDownTimer extends CountDownTimer  {
				    private int witch;

					public MyCountDownTimer(long millisInFuture, long countDownInterval,int witch) {
						super(millisInFuture, countDownInterval);
						this.witch=witch;
					}

					@Override
					public void onFinish() {
						TextView daojishi=(TextView)mListViews.get(witch).findViewById(R.id.daojishi);
						daojishi.setVisibility(View.GONE);
					}

					@Override
					public void onTick(long millisUntilFinished) {
				          Message m = new Message();
				          m.what = witch;
				          mHandler.sendMessage(m);
					}
				}
		/**
		 * 加载本地商家接口
		 */
		private void getLocalBusinesses() {
			// Asks for page 1 with 3 rows, matching the three business slots. showbdsj ignores
			// anything past index 2.
			String path="store/activity.do?action=queryNewLocalStore&curPageNum="+1+"&rowOfPage="+3;
			MyApp.asyncHttpClient.get(ConsValues.URL+path, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// The pull-to-refresh state ends on both success and failure.
					myscrollview.onRefreshComplete();	
					String res=new String(arg2);
					ZGLogUtil.d(res+"本地商家数据");
					// An empty body counts as no businesses, so the section is hidden.
					if(res.isEmpty()){
						loacalBussnisses.clear();
						showbdsj();
						return;
					}else{
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if(status==0){
							JSONArray array=jsonObject.getJSONArray("list");
							LoacalBussniss loacalBussniss;
							// Clear before filling so a refresh replaces the old entries instead
							// of appending. A missing key throws JSONException and ends in the
							// catch without a redraw.
							loacalBussnisses.clear();
							for(int i=0;i<array.length();i++){
								loacalBussniss=new LoacalBussniss();
								loacalBussniss.setIcon(array.getJSONObject(i).getString("icon"));//图标
								loacalBussniss.setLocalId(array.getJSONObject(i).getString("localId"));//编号
								loacalBussniss.setLocalName(array.getJSONObject(i).getString("localName"));//名称
								loacalBussniss.setLocalType(array.getJSONObject(i).getString("localType"));//类型
								loacalBussniss.setContent(array.getJSONObject(i).getString("content"));//详情
								loacalBussniss.setRemark(array.getJSONObject(i).getString("remark"));//说明
								loacalBussnisses.add(loacalBussniss);
							}
								showbdsj();
								return;

						}else{
							// The response can arrive after the fragment is detached, when
							// getActivity() returns null.
							if(getActivity()!=null){
								ZGToastUtil.showShortToast(getActivity(), jsonObject.getString("msg"));
							}
						}
					} catch (JSONException e) {
						if(getActivity()!=null){
							ZGToastUtil.showShortToast(getActivity(), "json解析异常");
						}
						e.printStackTrace();
					}
					}
				}				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					myscrollview.onRefreshComplete();
					if(getActivity()!=null){
						ZGToastUtil.showShortToast(getActivity(), "网络错误，请稍后重试");
					}
				}
			});
		}
		/**
		 * 显示本地商家
		 */
		private void showbdsj() {
			// Only the first three entries get a slot. Each slot's tag carries its bean.
			if(loacalBussnisses.size()>0){//如果集合有数据，让它显色
				bendishangjia_layout.setVisibility(View.VISIBLE);
				bendishangjia_img.setVisibility(View.VISIBLE);
				for(int i=0;i<loacalBussnisses.size();i++){
					LoacalBussniss hb=loacalBussnisses.get(i);
					if(i==0){
						sjpic1.setTag(hb);
						loader.displayImage("http://image.vendor.example/"+hb.getIcon(), sjtp1,
								myoptions);// 本地商家图片1
					}
					if(i==1){
						sjpic2.setTag(hb);
						loader.displayImage("http://image.vendor.example/"+hb.getIcon(), sjtp2,
								myoptions);// 本地商家图片2
					}
					if(i==2){
						sjpic3.setTag(hb);
						loader.displayImage("http://image.vendor.example/"+hb.getIcon(), sjtp3,
								myoptions);// 本地商家图片3
					}
				}
			}else{//如果集合没数据就隐藏
                bendishangjia_layout.setVisibility(View.GONE);
                bendishangjia_img.setVisibility(View.GONE);
                ZGLogUtil.d("隐藏UI商家数据");
			}
		}
		/**
		 * 显示右侧活动
		 */
		private void showhdRight() {
	    	// rightbeans is static and must be set before this runs. Only the first two entries
	    	// get a slot.
	    	if(rightbeans.size()>0){
	    		for(int i=0;i<rightbeans.size();i++){
					HdBean hb=rightbeans.get(i);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置时间格式
			         String s=hb.getNowTime();  //服务器获得的时间
			         String s1=hb.getStartDate(); 
		              try {
						Date date1 = sdf.parse(s1);
						 // nowTime is an epoch-millisecond string, while startDate is text in the
						 // pattern above. A ParseException skips only the countdown part; the
						 // image is still set below.
						 Date date = new Date(Long.parseLong(s));
						switch (i) {
						case 0:
							  Date date666 = sdf.parse("2015-12-25 11:40:00");
							  Date date2 = sdf.parse("2015-12-29 11:18:43");
							  printDifference(date, date1,4);
							break;
						case 1:
							  Date date666666 = sdf.parse("2015-12-25 11:40:00");
							  Date date22 = sdf.parse("2015-12-26 12:26:19");
							  printDifference(date, date1,5);
						default:
							break;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
								
					if(i==0){
						cgypic2.setTag(hb);
						loader.displayImage("http://image.vendor.example/"+hb.getIcon(), hdtp4, myoptions);
					}
					if(i==1){
						cgypic3.setTag(hb);
						loader.displayImage("http://image.vendor.example/"+hb.getIcon(), hdtp5, myoptions);
					}
				}
			}
	    
		}
	private void showhd() {
		// beans is static, so it is shared by all instances and must be set before this runs. Only
		// the first three entries get a slot.
		if(beans.size()>0){//如果集合有数据，让它显色
			my_temp_jianxi.setVisibility(View.VISIBLE);
            textViewMytemp_bg.setVisibility(View.VISIBLE);
			huodong_jianxi.setVisibility(View.VISIBLE);
			remenhuodong_layout.setVisibility(View.VISIBLE);
			remenhuodong_img.setVisibility(View.VISIBLE);
			for(int i=0;i<beans.size();i++){
				HdBean hb=beans.get(i);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置时间格式
		         String s=hb.getNowTime();  //服务器获得的时间
		         String s1=hb.getStartDate(); 
	              try {  	            	  
					Date date1 = sdf.parse(s1);
					 Date date = new Date(Long.parseLong(s));
	                 switch (i) {
					case 0:
	                	 Date date666 = sdf.parse("2015-12-25 11:40:00");
						  Date date2 = sdf.parse("2015-12-25 11:41:58");
						  printDifference(date, date1,1);
						break;
					case 1:
	                	 Date date66 = sdf.parse("2015-12-25 11:40:00");
	                	 Date date22 = sdf.parse("2015-12-26 16:41:15");
	                	 printDifference(date, date1,2);
	                	 break;
					case 2:
	                	 Date date6666 = sdf.parse("2015-12-25 11:40:00");
	                	 Date date222 = sdf.parse("2015-12-25 12:28:43");
	                	 printDifference(date, date1,3);
							
					default:
						break;
					}
	                 
	             }catch (ParseException e) {
					e.printStackTrace();
				}
				
				if(i==0){
					hdpic1.setTag(hb);
					loader.displayImage("http://image.vendor.example/"+hb.getIcon(), hdtp1, myoptions);
				}
				if(i==1){
					hdpic2.setTag(hb);
					loader.displayImage("http://image.vendor.example/"+hb.getIcon(), hdtp2, myoptions);
				}
				if(i==2){
					hdpic3.setTag(hb);
					loader.displayImage("http://image.vendor.example/"+hb.getIcon(), hdtp3, myoptions);
				}

			}
		}else{//如果集合没数据就隐藏
			my_temp_jianxi.setVisibility(View.GONE);
            textViewMytemp_bg.setVisibility(View.GONE);
			huodong_jianxi.setVisibility(View.GONE);
			remenhuodong_layout.setVisibility(View.GONE);
			remenhuodong_img.setVisibility(View.GONE);
		}
	}
	/**
	 * 抽奖的请求
	 */
	private void getChoujiang() {
		// With no current user the request still goes out, with an empty openId.
		String openId="";
		if(MyApp.currentUser!=null){
			openId=MyApp.currentUser.getOpenID();
		}
		String path=ConsValues.URL+"lottery.do";
		RequestParams params = new RequestParams();
		params.put("action", "queryLottery");
		params.put("openId",openId);
		ZGLogUtil.d(path+"?"+params.toString()+"KKKKKKKKKKk");
		MyApp.asyncHttpClient.get(path,params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String res = new String(arg2);
				ZGLogUtil.d(res+"uuuuuuuuuuuu");
				if (!TextUtils.isEmpty(res)) {
					try {
						JSONObject jsonObject = new JSONObject(res);
						int status = jsonObject.getInt("status");
						if (status == 0) {
							if(choujianglists.size()>0){
								choujianglists.clear();
							}
							JSONArray array=jsonObject.getJSONArray("obj");
							Gson gson=new Gson();
							// Gson returns a new list that replaces the field. An empty "obj"
							// array still redraws, leaving no pages and hiding all dots.
							choujianglists=gson.fromJson(array.toString(), new TypeToken<List<ChouJiangBean>>(){}.getType());
							showshoujiang();

						} else if (getActivity()!=null) {
							ZGToastUtil.showShortToast(getActivity(), jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						if(getActivity()!=null){
						ZGToastUtil.showShortToast(getActivity(), "json解析错误");
						}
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
	 * 显示抽奖列表，未开始的抽奖启动倒计时
	 */
	private void showshoujiang() {
		// Cancel every old timer before mListViews is rebuilt. Otherwise a timer from the previous
		// list would still tick or finish against an index in the new one.
		for(int i=0;i<mytimers.size();i++){
			mytimers.get(i).cancel();
		}
		mytimers.clear();
		mydaojishi.clear();
		// Reset before the loop; afterwards witch holds the last page index.
		witch = 0;
		mListViews.clear();
		for (int i = 0; i < choujianglists.size(); i++) {
			 witch = i;
			View gundongiteam = getActivity().getLayoutInflater()
					.inflate(R.layout.choujiang_iteam, null);
			ImageView choujiangimage = (ImageView) gundongiteam.findViewById(R.id.choujiangimg);
			TextView daojishi=(TextView)gundongiteam.findViewById(R.id.daojishi);
			// Both values are epoch milliseconds held as strings. The countdown runs only while
			// the start lies ahead of the server's now.
			long nowtime = Long.parseLong(choujianglists.get(i).getNowTime());
			long starttime = Long.parseLong(choujianglists.get(i).getStartDate());
			
			Date nowDate = new Date(Long.parseLong(choujianglists.get(i).getNowTime()));
			Date starttimexxs = new Date(Long.parseLong(choujianglists.get(i).getStartDate()));
			ZGLogUtil.d("现在时间" + nowDate + "开始时间" + starttimexxs);
			
			if(starttime>nowtime){
				long shengyutime = (starttime-nowtime);
				// mydaojishi runs parallel to mListViews: the remaining milliseconds for a draw
				// that has not started, or "-1" for one that has.
				mydaojishi.add(shengyutime+"");
				daojishi.setVisibility(View.VISIBLE);
				// Ticks once per second until the start time. witch equals i here, so the timer
				// addresses this page.
				MyCountDownTimer mc=new MyCountDownTimer((starttime-nowtime),1000,witch);
				mytimers.add(mc);
				mc.start();
			}else{
				daojishi.setVisibility(View.GONE);
				mydaojishi.add("-1");
			}
				//把ImegeView铺满整个框
				RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)choujiangimage.getLayoutParams();
	        	// Square image, half the stored width on each side.
	        	lp1.width=(width)/2;
	        	lp1.height=(width)/2;
	        	choujiangimage.setLayoutParams(lp1);
				// The tag holds the position, and the click reads choujianglists at that index. A
				// later refresh replaces that list, so the index refers to the list current at
				// click time.
				choujiangimage.setTag(i);
				choujiangimage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 判断是否登录
						SharedPreferences loginuseinfo = getActivity()
								.getSharedPreferences("moguyunuserinfo",
										Context.MODE_PRIVATE);
						// Login is judged by the openId stored in preferences, not by
						// MyApp.currentUser as in the request above.
						String openId = loginuseinfo.getString("openId", "");//判断是否为登录状态
						if (openId.equals("")) {//为空是没登录状态
							Toast.makeText(getActivity(), "请先登录！",
									Toast.LENGTH_SHORT).show();
							Intent i = new Intent();
							i.setClass(getActivity(), Login.class);
							startActivity(i);
						} else {
							ZGLogUtil.d("点击抽奖");
							int ps = (Integer) v.getTag();
							Intent intentzixun = new Intent(
									getActivity(),
									ChoujiangActivity.class);
							intentzixun.putExtra("activityId", choujianglists
									.get(ps).getDrawConfId());
							startActivity(intentzixun);
						}
					}
				});
				// A null icon, an empty one or the literal text "null" all fall back to the
				// bundled default picture.
				if(choujianglists.get(i).getIcon()==null){
					loader.displayImage("drawable://" + R.drawable.choujiang, choujiangimage,
							myoptions);// 加载图片
				}else if(!choujianglists.get(i).getIcon().isEmpty()   && !choujianglists.get(i).getIcon().equals("null")){
					loader.displayImage("http://image.vendor.example/"+choujianglists.get(i).getIcon(), choujiangimage,
							myoptions);// 加载图片
					ZGLogUtil.d("http://image.vendor.example/"+choujianglists.get(i).getIcon()+"我的图片");
				}else{
					loader.displayImage("drawable://" + R.drawable.choujiang, choujiangimage,
							myoptions);// 加载图片
				}
               mListViews.add(gundongiteam);
        
		}
		// Indicator dots appear only for more than one page. imageViewsIndexCJ needs at least as
		// many entries as there are pages, or get(j) throws.
		if(mListViews.size()>1){
			
	        for(int j=0;j<mListViews.size();j++){
	        	imageViewsIndexCJ.get(j).setVisibility(View.VISIBLE);
	        }
	        for(int j=mListViews.size();j<imageViewsIndexCJ.size();j++){
	        	imageViewsIndexCJ.get(j).setVisibility(View.GONE);
	        }
	        indexDefault(0);
		}else{
			 for(int j=0;j<imageViewsIndexCJ.size();j++){
				 imageViewsIndexCJ.get(j).setVisibility(View.GONE);
			 }

		}
		  myAdapter = new MyPagerAdapter();
		  gundong.removeAllViews();
		  gundong.setAdapter(myAdapter);
		  oldListViews.clear();
		  // oldListViews keeps a copy of the pages just handed to the new adapter.
		  oldListViews.addAll(mListViews);
		  gundong.setOnPageChangeListener(new myOnPageChangeListener());
	}
	
	 private class myOnPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int indexCJ) {
		        indexDefault(indexCJ);
			}

		}
	    	    
	/** 返回两个时间点的差值字符串 */  
	public String getDifference(long nowTime, long targetTime) {  
	    // A target before now gives a negative period; integer division truncates toward zero, so
	    // every part comes out zero or negative.
	    long period =  targetTime - nowTime;  
	    return getDifference(period);  
	}  


	/** 返回差值日期字符串 */  
	private String getDifference(long period) {  
	    int Y = getYear(period);  
	    // Years count as 365 days (31536000000 ms) and months as 30 days (2592000000 ms); each
	    // unit takes what the larger ones leave. Example: 90061000 ms gives 0年0月1天1时1分1秒.
	    int M = getMonth(period - Y*31536000000L);  
	    int D = getDay(period - Y*31536000000L - M*2592000000L);  
	    int H = getHour(period - Y*31536000000L - M*2592000000L - D*86400000L);  
	    int N = getMinute(period - Y*31536000000L - M*2592000000L - D*86400000L - H*3600000L);  
	    int S = getSecond(period - Y*31536000000L - M*2592000000L - D*86400000L - H*3600000L - N*60000L);  

	    return Y+"年"+M+"月"+D+"天"+H+"时"+N+"分"+S+"秒";  
	}  

	public int getYear(long period) {  
	    return (int)(period/31536000000L);  
	}  

	public int getMonth(long period) {  
	    return (int)(period/2592000000L);  
	}  

	public int getDay(long period) {  
	    return (int)(period/86400000L);  
	}  

	public int getHour(long period) {  
	    return (int)(period/3600000L);  
	}  

	public int getMinute(long period) {  
	    return (int)(period/60000L);  
	}  

	public int getSecond(long period) {  
	    return (int)(period/1000L);  
	}  
		}
