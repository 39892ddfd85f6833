/*
 * Shows the logged-in user's bound rooms in a pull-to-refresh, load-more list, and tapping a room
 * opens BaoxiuActivity with that room and its repair phone number. Every onResume requests page 1,
 * and the list listener requests later pages. Each request goes through RefreshListView, which
 * checks the network and the isLoadMore flag before calling getXiaoqus. getXiaoqus reads the
 * openId from SharedPreferences, fetches one page of rooms and parses it into BRoomBean objects
 * appended to lists. The list callbacks and the response handler share pageStart, isLoadMore and
 * loadorRefresh, which track the current page, whether more pages exist and which progress
 * indicator to stop.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.beans.BRoomBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.liu.zhen.libs.SAAppUtil;
import com.liu.zhen.libs.SAOnListViewListener;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Baoxiu_RoomsActivity extends Activity
{
	private SwipeMenuListView mListView;
	private RoomListAdapter adapter;
	/**
	 * The same instance is handed to the adapter, so rows appear only after items are added here
	 * and notifyDataSetChanged is called.
	 */
	private ArrayList<BRoomBean> lists = null;
	/**
	 * One-based page number, advanced by onLoadMore before its request and moved back by one when
	 * that request cannot be made or fails.
	 */
	private int pageStart = 1;
	/**
	 * 0 means the request came from load-more and 1 means it came from pull-to-refresh; the
	 * success handler uses it to decide which indicator to stop.
	 */
	private int loadorRefresh = 0;
	/**
	 * Page size sent to the server, and also the threshold for the last page: a reply with fewer
	 * items ends further loading.
	 */
	private int rowOfPage = 20;
	/**
	 * Set to false once a short page arrives; onRefresh and onResume set it back to true.
	 */
	private boolean isLoadMore = true;
	private Button bangdingxq;
	private LinearLayout tishixx;
	private TextView textViewTishi;
	private int flag = 0;
	public static  List<String> selectediteams =new ArrayList<String>();
	private TextView topright;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout must be inflated before findviews looks up its views.
		setContentView(R.layout.rooms);
		flag = 0;
		findviews();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void findviews()
	{
		topright = (TextView) findViewById(R.id.toprightbutton);
		topright.setVisibility(View.GONE);
		bangdingxq = (Button) findViewById(R.id.bangdingxq);
		bangdingxq.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent i =new Intent();
				i.setClass(Baoxiu_RoomsActivity.this, ADDAreaActivity.class);
				startActivity(i);
			}
		});
		ImageView back=(ImageView)findViewById(R.id.topback);
		back.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
					finish();
			}
		});
		TextView titleText = (TextView) findViewById(R.id.toptitle);
		titleText.setText("我的小区");
		mListView = (SwipeMenuListView) findViewById(R.id.roomslist);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		// The adapter keeps a reference to this list, so it must exist before setAdapter and must
		// not be replaced afterwards.
		lists = new ArrayList<BRoomBean>();
		adapter = new RoomListAdapter(this, lists);
		mListView.setAdapter(adapter);
		mListView.setAbOnListViewListener(new SAOnListViewListener()
		{
			@Override
			public void onRefresh()
			{
				// A refresh turns loading back on and asks for page 1. Setting loadorRefresh to 1
				// makes the response stop the refresh indicator rather than the footer.
				isLoadMore = true;
				loadorRefresh = 1;
				RefreshListView(1, rowOfPage);
			}

			@Override
			public void onLoadMore()
			{
				// Once the last page has been seen, the indicators are only stopped, so the footer
				// does not keep spinning without a request.
				if (isLoadMore)
				{
					// The page is advanced before the request. For example, pageStart 2 becomes 3,
					// and a failed request sets it back to 2.
					pageStart++;
					loadorRefresh = 0;
					RefreshListView(pageStart, rowOfPage);
				}
				else
				{
					adapter.notifyDataSetChanged();
					mListView.stopLoadMore();
					mListView.stopRefresh();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3)
			{
				// position 0 is the pull-to-refresh header
				Intent intenttopBaoxiu = new Intent(Baoxiu_RoomsActivity.this, BaoxiuActivity.class);
				intenttopBaoxiu.putExtra("telphone", lists.get(arg2-1).getRepairTel());
				// The cast needs BRoomBean to implement Serializable; if it does not, a
				// ClassCastException is thrown.
				intenttopBaoxiu.putExtra("roombean", (Serializable)lists.get(arg2-1));
				startActivity(intenttopBaoxiu);
			}
		});
		tishixx=(LinearLayout)findViewById(R.id.tishixx);
		textViewTishi=(TextView)findViewById(R.id.textno);
		// The empty-state hint stays hidden until a successful reply leaves lists empty.
		textViewTishi.setText("尚未设定缴费房间");
		tishixx.setVisibility(View.GONE);
		bangdingxq.setVisibility(View.VISIBLE);
	}

	private int dp2px(int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	public void RefreshListView(int startCount, int spanCount)
	{
		if (!SAAppUtil.isNetworkAvailable(getBaseContext()))
		{
			Toast.makeText(this, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			// The page is rolled back only when this call is for the page onLoadMore just advanced
			// to, so a page-1 refresh never changes pageStart.
			if (startCount > 1 && startCount == pageStart)
			{
				pageStart--;
			}
			adapter.notifyDataSetChanged();
			mListView.stopLoadMore();
			mListView.stopRefresh();
			return;
		}
		// After the last page no request is sent. onRefresh and onResume set the flag to true
		// before calling, so their requests still go through.
		if (!isLoadMore)
		{
			adapter.notifyDataSetChanged();
			mListView.stopLoadMore();
			mListView.stopRefresh();
			return;
		}
		getXiaoqus(startCount, spanCount);
	}

	private void getXiaoqus(int page, int numbersss)
	{
		// An empty openId counts as not logged in: the user is sent to Login and this screen
		// closes without any request.
		SharedPreferences spf = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = spf.getString("openId", "");
		if(openid.equals(""))
		{
			Toast.makeText(Baoxiu_RoomsActivity.this, "请先登录！", Toast.LENGTH_SHORT).show();
			Intent i =new Intent();
			i.setClass(Baoxiu_RoomsActivity.this, Login.class);
			startActivity(i);
			finish();
		}
		else
		{
			MyApp.showDialog(Baoxiu_RoomsActivity.this);
			// The requested page is captured so onFailure can compare it with pageStart, which
			// another load-more may have changed by then.
			final int requestedPage = page;
			String URLpath = "communityInfo.do?action=queryBindRoomList&openId=" + openid + "&curPageNum=" + page + "&rowOfPage=" + numbersss;
			AsyncHttpClient client = MyApp.asyncHttpClient;
			client.get(ConsValues.URL+URLpath,  new AsyncHttpResponseHandler()
					{
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] res)
						  {
							MyApp.closeDialog();
							// The body is decoded with the platform default charset.
							String response = new String(res);
							if (response.equals(""))
							{
								ToastUtil.show(Baoxiu_RoomsActivity.this, "连接服务器失败");
							}
							else
							{
								try
								{
									JSONObject jsonObject = new JSONObject(response);
									// A status of 0 means success, 900 sends the user to Login,
									// and any other value only shows a toast.
									if (jsonObject.getInt("status") == 0)
									{
										JSONArray quarray = jsonObject.getJSONArray("list");
										// A short page means no more pages exist. With rowOfPage
										// 20, a reply of 7 rooms turns off further load-more.
										if(quarray.length()<rowOfPage)
										{
											isLoadMore = false;
										}
										for (int i = 0; i < quarray.length(); i++)
										{
											
											BRoomBean qb = new BRoomBean();
											// A repairTel that is the literal text null, or that
											// is empty, is stored as an empty string, so
											// BaoxiuActivity always receives a non-null number.
											if(!quarray.getJSONObject(i).getString("repairTel").equals("null")&&!quarray.getJSONObject(i).getString("repairTel").isEmpty())
											{
												qb.setRepairTel((quarray.getJSONObject(i).getString("repairTel")));
											}
											else
											{
												qb.setRepairTel("");
											}
											// If any of these keys is missing, getString throws
											// JSONException; the catch below then shows a
											// parse-error toast, and rooms parsed before the
											// failure stay in lists.
											qb.setBuildingId((quarray.getJSONObject(i).getString("buildingId")));
											qb.setBuildingName(quarray.getJSONObject(i).getString("buildingName"));
											qb.setChecked((quarray.getJSONObject(i).getString("checked")));
											qb.setCommunityName((quarray.getJSONObject(i).getString("communityName")));
											qb.setCompanyId(quarray.getJSONObject(i).getString("companyId"));
											qb.setCreateDate((quarray.getJSONObject(i).getString("createDate")));
											qb.setDefaultFlag((quarray.getJSONObject(i).getString("defaultFlag")));
											qb.setLoginId((quarray.getJSONObject(i).getString("loginId")));
											qb.setRoomId(quarray.getJSONObject(i).getString("roomId"));
											qb.setRoomLoginId(quarray.getJSONObject(i).getString("roomLoginId"));
											qb.setRoomName(quarray.getJSONObject(i).getString("roomName"));
											qb.setRowId(quarray.getJSONObject(i).getString("rowId"));
											qb.setUnitId(quarray.getJSONObject(i).getString("unitId"));
											qb.setUnitName(quarray.getJSONObject(i).getString("unitName"));
											// Rooms whose roomLoginId is already listed are
											// skipped, so re-fetching page 1 on every onResume
											// does not duplicate rows.
											if(!ishave(qb))
											{
												// the default room goes to the top
												if(qb.getDefaultFlag()!=null&&qb.getDefaultFlag().equals("Y"))
												{
													lists.add(0,qb);
												}
												else
												{
													lists.add(qb);
												}
											}
										}
										// The empty hint and the bind button show only when no
										// rooms are listed at all, not merely when this page was
										// empty.
										if (lists.size() == 0)
										{
											tishixx.setVisibility(View.VISIBLE);
											bangdingxq.setVisibility(View.VISIBLE);
										}
										else
										{
											tishixx.setVisibility(View.GONE);
										}
										if (loadorRefresh == 0)
										{
											adapter.notifyDataSetChanged();
											mListView.stopLoadMore();
										}
										else
										{
											adapter.notifyDataSetChanged();
											mListView.stopRefresh();
										}
									}
									else if(jsonObject.getInt("status")== 900)
									{
										// Status 900 closes this screen and opens Login.
										finish();
										Intent i =new Intent();
										i.setClass(Baoxiu_RoomsActivity.this, Login.class);
										startActivity(i);
									}
									else
									{
										ToastUtil.show(Baoxiu_RoomsActivity.this, "访问失败");
									}
								}
								catch (JSONException e)
								{
									e.printStackTrace();
									ToastUtil.show(Baoxiu_RoomsActivity.this, "json解析异常");
								}
							}
					
					 }
					@Override
					public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3)
					{
						// The failure path dismisses the dialog, undoes the page advance and stops
						// both indicators, so the list can be pulled again.
						MyApp.closeDialog();
						if (requestedPage > 1 && requestedPage == pageStart)
						{
							pageStart--;
						}
						ToastUtil.show(Baoxiu_RoomsActivity.this, "连接服务器失败");
						adapter.notifyDataSetChanged();
						mListView.stopLoadMore();
						mListView.stopRefresh();
					}
			});
		}
	}

	/**
	 * Scans the whole list comparing roomLoginId values and returns true if any row matches. Each
	 * call costs time proportional to the list size.
	 */
	private boolean ishave(BRoomBean qb)
	{
		boolean result=false;
		for(int i=0;i<lists.size();i++)
		{
			BRoomBean l = lists.get(i);
			if(qb.getRoomLoginId().equals(l.getRoomLoginId()))
			{
				result=true;
			}
		}
		return result;
	}

	@Override
	protected void onResume()
	{
		if (flag == 1)
		{
			flag = 0;
			lists.clear();
			adapter.notifyDataSetChanged();
		}
		// Loading is turned back on and page 1 is fetched every time the screen returns to the
		// front, so a room bound in ADDAreaActivity appears on return; rows already present are
		// filtered out by ishave.
		isLoadMore = true;
		RefreshListView(1, rowOfPage);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	private void getmyXiaoqus(int page, int numbersss)
	{
		SharedPreferences spf = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = spf.getString("openId", "");
		String URLpath = "communityInfo.do?action=queryBindRoomList&openId=" + openid + "&curPageNum=" + page + "&rowOfPage=" + numbersss;
		AsyncHttpClient client =MyApp.asyncHttpClient;
		client.get(ConsValues.URL + URLpath,new AsyncHttpResponseHandler()
				{
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res)
					 {
						String response =new String(res);
						if (response.equals(""))
						{
							ToastUtil.show(Baoxiu_RoomsActivity.this, "连接服务器失败");
						}
						else
						{
							try
							{
								
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0)
								{
									jsonObject.getJSONArray("list");
								}
								else if( jsonObject.getInt("status") == 900)
								{
									Baoxiu_RoomsActivity.this.finish();
									Intent i =new Intent();
									i.setClass(Baoxiu_RoomsActivity.this, Login.class);
									startActivity(i);
								}
								else
								{
									ToastUtil.show(Baoxiu_RoomsActivity.this, "访问失败");
								}
							}
							catch (JSONException e)
							{
								e.printStackTrace();
								ToastUtil.show(Baoxiu_RoomsActivity.this, "json解析异常");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,byte[] arg2, Throwable arg3)
					{
						
					}
		});
	}

}
