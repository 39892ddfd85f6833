/*
 * Shows the signed-in user's bound rooms in a list with pull-to-refresh, load-more paging and
 * swipe-to-unbind, fetched from the queryBindRoomList endpoint using the openId stored in the
 * "moguyunuserinfo" preferences. The boolean intent extra flagTiaozhuan switches between two
 * modes. In payment mode the screen shows an unpaid-order badge and a payment-record button, and a
 * row tap opens payment details. In the other mode a row tap opens the room editor. The paging
 * fields are shared between the list listeners, onResume and the response handler of getXiaoqus.
 * Unbinding or setting a default room reloads page 1 and then rewrites a cached copy of the full
 * room list through getmyXiaoqus, and any response with status 900 sends the user to Login.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.liu.zhen.libs.SwipeMenu;
import com.liu.zhen.libs.SwipeMenuCreator;
import com.liu.zhen.libs.SwipeMenuItem;
import com.liu.zhen.libs.SwipeMenuListView;
import com.liu.zhen.libs.SwipeMenuListView.OnMenuItemClickListener;
import com.liu.zhen.libs.SwipeMenuListView.OnSwipeListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomsActivity extends Activity {

	private SwipeMenuListView mListView;
	private RoomListAdapter adapter;
	private TextView topleftbutton;
	private TextView toprightbutton;
	private TextView roomadd;
	private Button bangdingxq;
	private Button bangdingxq_tishi;
	private LinearLayout tishixx;
	private TextView textViewTishi;

	private TextView dianTextView;
	private boolean flagTiaozhuan = false;
	public static List<String> selectediteams = new ArrayList<String>();
	/**
	 * Backing list handed to the adapter; it is only ever cleared or mutated in place, so each
	 * change needs a following notifyDataSetChanged to show up.
	 */
	private ArrayList<BRoomBean> lists = null;
	/**
	 * Highest page number loaded so far; load-more asks for pageStart + 1, and it only moves
	 * forward in the response handler or back to 1 on a reset.
	 */
	private int pageStart = 1;
	/**
	 * 0 means the pending request came from load-more and 1 from pull-to-refresh; the success
	 * handler uses it to pick stopLoadMore or stopRefresh.
	 */
	private int loadorRefresh = 0;
	/**
	 * Page size; a response with fewer rows than this is taken as the last page.
	 */
	private int rowOfPage = 20;
	/**
	 * Cleared when a short page arrives so no further pages are requested; reset to true by
	 * pull-to-refresh, onResume, unbinding and setting a default.
	 */
	private boolean isLoadMore = true;
	/**
	 * Set by pull-to-refresh so that the page-1 response empties the list before adding rows,
	 * letting rows removed on the server disappear instead of being merged.
	 */
	private boolean replaceOnRefresh = false;
	private String selectmsgids = "";
	/**
	 * Comma-joined roomId values of selected rows, rebuilt by getselectedroomid.
	 */
	private String msgids = "";
	/**
	 * Set to 1 when the room editor is opened so that onResume rebuilds the list from scratch
	 * afterwards.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rooms);
		flag = 0;
		findviews();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void findviews() {
		bangdingxq_tishi = (Button) findViewById(R.id.bangdingxq_tishi);
		dianTextView = (TextView) findViewById(R.id.diandian);
		// Missing extra defaults to false, which selects the room-editing mode.
		flagTiaozhuan = getIntent().getBooleanExtra("flagTiaozhuan", false);
		if (flagTiaozhuan) {
			dianTextView.setVisibility(View.VISIBLE);
			// Fetches the unpaid-order count that fills the badge; onResume fetches it again in
			// this mode.
			getMyShouldPay(RoomsActivity.this);
		} else {
			dianTextView.setVisibility(View.GONE);
		}
		topleftbutton = (TextView) findViewById(R.id.topleftbutton);
		topleftbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getselectedroomid();
				// Accepts exactly one selected row: "12" passes, while "" (nothing selected) or
				// "12,15" (two selected) falls through to the toast.
				if (!msgids.contains(",") && !msgids.equals("")) {
					SetDefaultRoom(msgids);
				} else {
					Toast.makeText(RoomsActivity.this, "请选择一条记录！",
							Toast.LENGTH_SHORT).show();
				}
			}

		});

		bangdingxq = (Button) findViewById(R.id.bangdingxq);
		bangdingxq.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(RoomsActivity.this, ADDAreaActivity.class);
				startActivity(i);
			}
		});

		roomadd = (TextView) findViewById(R.id.toprightbutton2);
		roomadd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(RoomsActivity.this, RoomAddActivity.class);
				startActivity(i);

			}
		});

		toprightbutton = (TextView) findViewById(R.id.toprightbutton);
		// Payment mode turns the right button into a link to payment records; otherwise it opens
		// the add-area screen like bangdingxq.
		if (flagTiaozhuan) {
			toprightbutton.setText("缴费记录");
			toprightbutton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(RoomsActivity.this, PayRecordActivity.class);
					startActivity(i);
				}
			});
		} else {
			toprightbutton.setText("添加小区");
			toprightbutton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(RoomsActivity.this, ADDAreaActivity.class);
					startActivity(i);
				}
			});
		}

		ImageView back = (ImageView) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView title = (TextView) findViewById(R.id.toptitle);
		title.setText("我的小区");

		mListView = (SwipeMenuListView) findViewById(R.id.roomslist);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		mListView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(R.drawable.progress_circular));
		lists = new ArrayList<BRoomBean>();
		adapter = new RoomListAdapter(RoomsActivity.this, lists);
		mListView.setAdapter(adapter);

		// create a MenuCreator with a delete item
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// The single swipe item is a red-orange delete button 70 dp wide, converted to
				// pixels for the current screen density.
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				deleteItem.setWidth(dp2px(70));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};

		mListView.setMenuCreator(creator);

		mListView
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// Index 0 is the only item the creator adds, so the delete button unbinds
						// the row by its roomLoginId.
						switch (index) {
						case 0:
							String ids = lists.get(position).getRoomLoginId();
							getRemoveBangding(ids);
							break;
						}
					}
				});

		// set SwipeListener
		mListView.setOnSwipeListener(new OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		mListView.setAbOnListViewListener(new SAOnListViewListener() {
			@Override
			public void onRefresh() {
				// Resets paging to page 1 and marks the request as a refresh, so the response
				// replaces the list and stops the header spinner.
				isLoadMore = true;
				loadorRefresh = 1;
				pageStart = 1;
				replaceOnRefresh = true;
				RefreshListView(1, rowOfPage);
			}

			@Override
			public void onLoadMore() {
				// After a short page nothing is requested, but the indicators are still stopped so
				// the footer spinner does not stay visible.
				if (isLoadMore) {
					loadorRefresh = 0;
					RefreshListView(pageStart + 1, rowOfPage);
				} else {
					adapter.notifyDataSetChanged();
					mListView.stopLoadMore();
					mListView.stopRefresh();
				}

			}
		});
		if (flagTiaozhuan) {
			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					BRoomBean bean = new BRoomBean();
					// Subtracts one so that the first data row maps to index 0 of lists, with
					// position 0 taken by the list's header view.
					bean = lists.get(position-1);
					// Joins community, building, unit and room names with no separator to form the
					// title passed to the payment detail screen.
					String name = bean.getCommunityName() + bean.getBuildingName()+ bean.getUnitName()+ bean.getRoomName();
					Intent intentPayment = new Intent(RoomsActivity.this,
							PayDetailListFragmentActivity.class);
					intentPayment.putExtra("roomid", lists.get(position - 1)
							.getRoomId());
					intentPayment.putExtra("roomname", name);
					startActivity(intentPayment);
				}
			});
		} else {
			mListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Editing may change or remove the room, so onResume is told to clear the list
					// and reload.
					flag = 1;
					BRoomBean bb = lists.get(position - 1);
					Bundle bundle = new Bundle();
					bundle.putSerializable("BRoomBean", bb);
					Intent i = new Intent();
					i.setClass(RoomsActivity.this, ADDRoomEdit.class);
					i.putExtras(bundle);
					startActivity(i);
				}
			});
		}

		tishixx = (LinearLayout) findViewById(R.id.tishixx);
		textViewTishi = (TextView) findViewById(R.id.textno);
		// Placeholder shown by getXiaoqus only when the list ends up empty; it starts hidden.
		textViewTishi.setText("尚未设定缴费房间");
		tishixx.setVisibility(View.GONE);
		if (flagTiaozhuan) {
			bangdingxq.setVisibility(View.VISIBLE);
		}
	}

	public void RefreshListView(int startCount, int spanCount) {
		// Both stop calls are made because the caller may be either a refresh or a load-more, and
		// stopping the inactive one has no visible effect to rely on here.
		if (!SAAppUtil.isNetworkAvailable(getBaseContext())) {
			// 如果网络出现异常，就先通知用户异常
			Toast.makeText(RoomsActivity.this, "网络异常，请检查网络！",
					Toast.LENGTH_SHORT).show();

			adapter.notifyDataSetChanged();
			mListView.stopLoadMore();
			mListView.stopRefresh();

		} else {
			// No request once the last page is known; the list is just redrawn and the spinners
			// stopped.
			if (!isLoadMore) {
				adapter.notifyDataSetChanged();
				mListView.stopLoadMore();
				mListView.stopRefresh();

			} else {
				getXiaoqus(startCount, spanCount);
			}

		}
	}

	/**
	 * Builds a comma-joined list of roomLoginId values for rows whose isselected is "1"; with rows
	 * A and C selected the result is "A,C", and with none it stays "".
	 */
	private void getselectedid() {
		selectmsgids = "";
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).getIsselected().equals("1")) {
				if (selectmsgids.equals("")) {
					selectmsgids = selectmsgids + lists.get(i).getRoomLoginId();
				} else {
					selectmsgids = selectmsgids + ","
							+ lists.get(i).getRoomLoginId();
				}
			}
		}
	}

	/**
	 * Same scan as getselectedid but collects roomId values into msgids, which the top-left button
	 * reads.
	 */
	private void getselectedroomid() {
		msgids = "";
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).getIsselected().equals("1")) {
				if (msgids.equals("")) {
					msgids = msgids + lists.get(i).getRoomId();
				} else {
					msgids = msgids + "," + lists.get(i).getRoomId();
				}
			}
		}
	}

	private void getXiaoqus(final int page, int numbersss) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Activity.MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");

		// Without a stored openId the list cannot be queried, so the user is sent to Login and
		// this screen closes.
		if (openid.equals("")) {
			Toast.makeText(this, "请先登录！", Toast.LENGTH_SHORT).show();
			Intent i = new Intent();
			i.setClass(this, Login.class);
			startActivity(i);
			finish();
		} else {
			// The progress dialog opened here is closed at the start of both the success and
			// failure callbacks.
			MyApp.showDialog(RoomsActivity.this);
			String URLpath = "communityInfo.do?action=queryBindRoomList&openId="
					+ openid + "&curPageNum=" + page + "&rowOfPage="
					+ numbersss;
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] res) {
							MyApp.closeDialog();
							String response = new String(res);
							if (response.equals("")) {
								ToastUtil
										.show(RoomsActivity.this, "连接服务器失败");
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject.getInt("status") == 0) {
										JSONArray quarray = jsonObject
												.getJSONArray("list");
										// Clearing only happens once per refresh and only for page
										// 1; the flag is dropped so that a later page-1 load from
										// onResume merges through ishave instead of clearing.
										if (replaceOnRefresh && page == 1) {
											replaceOnRefresh = false;
											lists.clear();
										}
										// Keeps pageStart at the highest page received, so a
										// repeated page-1 load never moves it backwards.
										if (page > pageStart) {
											pageStart = page;
										}
										// Example: with rowOfPage 20, a response of 7 rows marks
										// this as the final page and turns off load-more.
										if (quarray.length() < rowOfPage) {
											isLoadMore = false;
										}
										// Each row needs all fourteen keys; JSONObject.getString
										// throws if one is missing, which ends the loop, keeps the
										// rows already added and lands in the JSON error toast.
										for (int i = 0; i < quarray.length(); i++) {
											BRoomBean qb = new BRoomBean();
											qb.setBuildingId(quarray
													.getJSONObject(i)
													.getString("buildingId"));
											qb.setBuildingName(quarray
													.getJSONObject(i)
													.getString("buildingName"));
											qb.setChecked(quarray
													.getJSONObject(i)
													.getString("checked"));
											qb.setCommunityName(quarray
													.getJSONObject(i)
													.getString("communityName"));
											qb.setCompanyId(quarray
													.getJSONObject(i)
													.getString("companyId"));
											qb.setCreateDate(quarray
													.getJSONObject(i)
													.getString("createDate"));
											qb.setDefaultFlag(quarray
													.getJSONObject(i)
													.getString("defaultFlag"));
											qb.setLoginId(quarray
													.getJSONObject(i)
													.getString("loginId"));
											qb.setRoomId(quarray
													.getJSONObject(i)
													.getString("roomId"));
											qb.setRoomLoginId(quarray
													.getJSONObject(i)
													.getString("roomLoginId"));
											qb.setRoomName(quarray
													.getJSONObject(i)
													.getString("roomName"));
											qb.setRowId(quarray
													.getJSONObject(i)
													.getString("rowId"));
											qb.setUnitId(quarray
													.getJSONObject(i)
													.getString("unitId"));
											qb.setUnitName(quarray
													.getJSONObject(i)
													.getString("unitName"));
											// Rows already present by roomLoginId are skipped, so
											// reloads merge without duplicates; the default room
											// ("Y") is put at the front and others are appended.
											if (!ishave(qb)) {
												if (qb.getDefaultFlag() != null
														&& qb.getDefaultFlag()
																.equals("Y")) {
													lists.add(0, qb);
												} else {
													lists.add(qb);
												}

											}
										}
										// An empty result shows the placeholder; bangdingxq stays
										// visible in payment mode so the user can bind a room from
										// here.
										if (lists.size() == 0) {
											tishixx.setVisibility(View.VISIBLE);
											if (flagTiaozhuan) {
												bangdingxq
														.setVisibility(View.VISIBLE);
											} else {
												bangdingxq
														.setVisibility(View.GONE);
											}
										} else {
											tishixx.setVisibility(View.GONE);
											if (flagTiaozhuan) {
												bangdingxq
														.setVisibility(View.VISIBLE);
											}
										}
										// Stops only the indicator that matches the request type
										// recorded in loadorRefresh.
										if (loadorRefresh == 0) {
											adapter.notifyDataSetChanged();
											mListView.stopLoadMore();
										} else {
											adapter.notifyDataSetChanged();
											mListView.stopRefresh();
										}
									} else if (jsonObject.getInt("status") == 900) {
										finish();
										Intent i = new Intent();
										i.setClass(RoomsActivity.this,
												Login.class);
										startActivity(i);
									} else {
										ToastUtil.show(RoomsActivity.this,
												"访问失败");
									}

								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(RoomsActivity.this,
											"json解析异常");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							// Stops both indicators because this handler cannot tell whether the
							// request came from a refresh or a load-more.
							MyApp.closeDialog();
							ToastUtil.show(RoomsActivity.this, "连接服务器失败");
							adapter.notifyDataSetChanged();
							mListView.stopLoadMore();
							mListView.stopRefresh();
						}
					});
		}

	}

	/**
	 * Linear scan comparing roomLoginId with every row in lists; it returns true if any row
	 * matches and does not stop early.
	 */
	private boolean ishave(BRoomBean qb) {
		boolean result = false;
		for (int i = 0; i < lists.size(); i++) {
			BRoomBean l = lists.get(i);
			if (qb.getRoomLoginId().equals(l.getRoomLoginId())) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Asks the server to unbind the given roomLoginIds for this openId; the swipe menu passes one
	 * id.
	 */
	private void getRemoveBangding(String roomids) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Activity.MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");
		String URLpath = "communityInfo.do?action=unBindRoom&roomLoginIds="
				+ roomids + "&openId=" + openid;
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(RoomsActivity.this, "连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									ToastUtil
											.show(RoomsActivity.this, "解绑成功！");
									// On success the list is emptied and paging reset before
									// reloading page 1, and the cached full list is refreshed with
									// a request for up to 1000 rows.
									lists.clear();
									adapter.notifyDataSetChanged();
									isLoadMore = true;
									pageStart = 1;
									RefreshListView(1, rowOfPage);
									getmyXiaoqus(1, 1000);
								} else if (jsonObject.getInt("status") == 900) {
									finish();
									Intent i = new Intent();
									i.setClass(RoomsActivity.this, Login.class);
									startActivity(i);
								} else {
									ToastUtil
											.show(RoomsActivity.this, "解绑失败！");
								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(RoomsActivity.this, "json解析异常");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});

	}

	/**
	 * Converts dp to pixels with the display density and truncates; for example 70 dp at density
	 * 2.0 gives 140.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onResume() {
		// Coming back from the editor starts the list over; otherwise the page-1 reload below
		// merges into the existing rows.
		if (flag == 1) {
			flag = 0;
			lists.clear();
			adapter.notifyDataSetChanged();
			pageStart = 1;
		}
		// Every resume, including the first one after onCreate, reloads page 1, which is the
		// initial load for the screen.
		isLoadMore = true;
		RefreshListView(1, rowOfPage);
		MobclickAgent.onResume(this);
		// Refreshes the unpaid badge each time the screen returns in payment mode.
		if (flagTiaozhuan) {
			getMyShouldPay(RoomsActivity.this);
		}
		super.onResume();
	}

	/**
	 * Fetches up to numbersss rows in one page without touching the visible list and stores the
	 * raw JSON array under "xiaoquarray" in the shared preferences.
	 */
	private void getmyXiaoqus(final int page, int numbersss) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"moguyunuserinfo", Activity.MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");

		String URLpath = "communityInfo.do?action=queryBindRoomList&openId="
				+ openid + "&curPageNum=" + page + "&rowOfPage=" + numbersss;
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] res) {
						String response = new String(res);
						if (response.equals("")) {
							ToastUtil.show(RoomsActivity.this, "连接服务器失败");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									JSONArray quarray = jsonObject
											.getJSONArray("list");
									SharedPreferences mSharedPreferences = getSharedPreferences(
											"moguyunuserinfo",
											Activity.MODE_PRIVATE);
									SharedPreferences.Editor mEditor = mSharedPreferences
											.edit();
									// commit writes synchronously, so the array is stored before
									// the MyApp calls below run.
									mEditor.putString("xiaoquarray",
											quarray.toString());
									mEditor.commit();
									BRoomBean brb = MyApp
											.getMRXQ(RoomsActivity.this);
									// When MyApp.getMRXQ gives null, the first room from
									// MyApp.getMYXQ is made the default; a successful
									// SetDefaultRoom calls this method again.
									if (brb == null) {
										List<BRoomBean> listbrb = MyApp
												.getMYXQ(RoomsActivity.this);
										if (listbrb.size() > 0) {
											SetDefaultRoom(listbrb.get(0).getRoomId());
										}
									}
									// Runs after every successful fetch, whether or not a default
									// room was set.
									MyApp.doSetTag(RoomsActivity.this);
								} else if (jsonObject.getInt("status") == 900) {
									finish();
									Intent i = new Intent();
									i.setClass(RoomsActivity.this, Login.class);
									startActivity(i);
								} else {
									ToastUtil.show(RoomsActivity.this, "访问失败");
								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(RoomsActivity.this, "json解析异常");
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {

					}
				});

	}
	
	/**
	 * Queries how many orders are unpaid for this openId and shows the count on the dianTextView
	 * badge with a toast, or hides the badge when the count is zero.
	 */
	private void getMyShouldPay(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("moguyunuserinfo",
						Activity.MODE_PRIVATE);
		String openid = sharedPreferences.getString("openId", "");
		// With no stored openId the screen closes and Login opens instead of making the request.
		if (openid.equals("")) {
			Toast.makeText(RoomsActivity.this, "未登录！", Toast.LENGTH_SHORT)
					.show();
			finish();
			Intent i = new Intent();
			i.setClass(RoomsActivity.this, Login.class);
			startActivity(i);
		} else {
			String URLpath = "propertyPayAction.do?action=queryNoPayOrderCount&openId="
					+ openid;
			MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] res) {
							String response = new String(res);
							if (response.equals("")) {
								ToastUtil.show(RoomsActivity.this, "连接服务器失败");
							} else {
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject.getInt("status") == 0) {
										// noPayCnt is read again for the toast text; a missing key
										// throws and ends in the JSON error toast.
										if (jsonObject.getInt("noPayCnt") > 0) {
											dianTextView.setText(jsonObject
													.getInt("noPayCnt") + "");
											dianTextView.setVisibility(View.VISIBLE);
											ToastUtil
													.show(RoomsActivity.this,
															"您有"
																	+ jsonObject.getInt("noPayCnt")
																	+ "条未支付的记录");
										} else {
											dianTextView.setVisibility(View.GONE);
										}
									} else if (jsonObject.getInt("status") == 900) {
										finish();
										Intent i = new Intent();
										i.setClass(RoomsActivity.this,
												Login.class);
										startActivity(i);
									} else {
										ToastUtil.show(RoomsActivity.this,
												"访问失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtil.show(RoomsActivity.this,
											"json解析异常");
								}
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {

						}

					});
		}

	}
	
	
    /**
     * Marks roomId as the user's default room on the server; the top-left button passes the single
     * selected roomId, and getmyXiaoqus passes the first cached room.
     */
    private void SetDefaultRoom(String roomid) {
        SharedPreferences sharedPreferences = getSharedPreferences(
                "moguyunuserinfo", Activity.MODE_PRIVATE);
        String openid = sharedPreferences.getString("openId", "");
        String URLpath = "communityInfo.do?action=setDefaultRoom&roomId=" + roomid
                + "&openId=" + openid;
        MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode,
                                          Header[] headers, byte[] res) {
                        String response = new String(res);
                        if (response.equals("")) {
                            ToastUtil.show(RoomsActivity.this, "连接服务器失败");
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 0) {
                                    ToastUtil.show(RoomsActivity.this, "设置成功！");
                                    // Reloads page 1 so the new default moves to the front of the
                                    // list, then refreshes the cached full list in preferences.
                                    lists.clear();
                                    adapter.notifyDataSetChanged();
                                    isLoadMore = true;
                                    pageStart = 1;
                                    RefreshListView(1, rowOfPage);
                                    getmyXiaoqus(1,1000);
                                } else if (jsonObject.getInt("status") == 900) {
                                    finish();
                                    Intent i = new Intent();
                                    i.setClass(RoomsActivity.this, Login.class);
                                    startActivity(i);
                                } else {
                                    ToastUtil.show(RoomsActivity.this, "设置失败！");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtil.show(RoomsActivity.this, "json解析异常");
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          Header[] headers, byte[] responseBody,
                                          Throwable error) {

                    }
                });
    }

}
