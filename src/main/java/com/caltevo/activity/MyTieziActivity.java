/*
 * Shows the user's own forum entries in a pull-to-refresh, pageable swipe list, and switches
 * between two modes picked from a small dropdown. With flag "0" it queries queryMyTheme and
 * deletes through deleteTheme; with flag "1" it queries queryMyComment and deletes through
 * deleteComment. onResume calls doreload, which rebuilds the dropdown entries in getBAnkuai and
 * asks RefreshListView for page 1. RefreshListView checks the network and calls getXiaoqus, whose
 * response handler appends parsed TieziBean rows to lists and stops the header or footer spinner.
 * The paging fields pageStart, loadorRefresh and isLoadMore, together with flag, are shared by
 * every refresh, load-more and failure path, and each path reads and resets them.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.branenex.leyinglife.R;
import com.caltevo.beans.ShequBean;
import com.caltevo.beans.TieziBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.liu.zhen.libs.SAAppUtil;
import com.liu.zhen.libs.SAOnListViewListener;
import com.liu.zhen.libs.SwipeMenu;
import com.liu.zhen.libs.SwipeMenuCreator;
import com.liu.zhen.libs.SwipeMenuItem;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyTieziActivity extends Activity {
	Context cc;
	LinearLayout listlayout, titlelayout;
	ListView listview;
	/**
	 * Dropdown entries, filled by getBAnkuai with the two modes and read by index in Myadapter and
	 * in the dropdown click handler.
	 */
	List<ShequBean> list = new ArrayList<ShequBean>();
	Myadapter madapter;
	TextView toptitle;
	private ImageButton back;
	private Button toprightbutton;
	private SwipeMenuListView mListView;

	/**
	 * Rows shown in mListView and shared with MyTieziAdapter; a refresh clears it and each
	 * successful page appends to it, so rows stay in page order.
	 */
	private ArrayList<TieziBean> lists = null;

	/**
	 * 1-based number of the last page requested; load-more increments it before the request, and
	 * the failure paths step it back.
	 */
	private int pageStart = 1;
	/**
	 * 0 marks the running request as a load-more and 1 as a refresh; when a response arrives, it
	 * decides whether the footer or the header spinner is stopped.
	 */
	private int loadorRefresh = 0;
	private int rowOfPage = 20;
	MyTieziAdapter adapter;
	/**
	 * Cleared when a page comes back with an empty list and set again on every refresh, so
	 * load-more stops requesting pages after the last one.
	 */
	private boolean isLoadMore = true;
	private String communityId;
	private ImageView jiantou;
	private LinearLayout tishixx;
	private TextView textViewTishiText;
	/**
	 * Current mode, "0" or "1"; it picks the query and delete URLs, how rows are parsed, and which
	 * id a swipe-delete sends.
	 */
	private String flag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, so this call has
		// to stay ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题样式
		setContentView(R.layout.mycommunity);
		cc = this;
		pageStart = 1;
		communityId = "0";
		flag = "0";
		findView();
	}

	private void findView() {
		back = (ImageButton) findViewById(R.id.topback);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		jiantou = (ImageView) findViewById(R.id.jiantou);
		titlelayout = (LinearLayout) findViewById(R.id.titlelayout);
		titlelayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the dropdown has no entries, the user is sent to Login instead of the
				// dropdown being opened.
				if (list.size() == 0) {
					Toast.makeText(cc, "请先登录！", Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(cc, Login.class);
					startActivity(i);
					return;
				} else {
					// This toggles the dropdown.
					if (listview.getVisibility() == View.VISIBLE) {
						listview.setVisibility(View.GONE);
						jiantou.setImageResource(R.drawable.arrowdown);
					} else {
						listview.setVisibility(View.VISIBLE);
						jiantou.setImageResource(R.drawable.arrowup);
						// Slides the list from one full height above its place down to its resting
						// position over 300 ms.
						TranslateAnimation mShowAction = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, 0.0f,
								Animation.RELATIVE_TO_SELF, -1.0f,
								Animation.RELATIVE_TO_SELF, 0.0f);
						mShowAction.setDuration(300);
						listview.startAnimation(mShowAction);
					}
				}
			}
		});
		listview = (ListView) findViewById(R.id.list);
		toptitle = (TextView) findViewById(R.id.toptitle123);
		listlayout = (LinearLayout) findViewById(R.id.listlayout);
		toprightbutton = (Button) findViewById(R.id.toprightbutton);
		toprightbutton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				startActivity(new Intent(cc, Community_send.class));
			}
		});
		list = new ArrayList<ShequBean>();
		madapter = new Myadapter();
		listview.setAdapter(madapter);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id,
					long position) {

				listview.setVisibility(View.GONE);
				jiantou.setImageResource(R.drawable.arrowdown);

				// flag must change before the request so that getXiaoqus builds the matching URL
				// and captures it as reqFlag; the old rows are cleared first so page 1 of the new
				// mode is not appended to the previous mode's rows.
				flag = list.get(id).getCommunityId();
				toptitle.setText(list.get(id).getCommunityName());
				lists.clear();
				adapter.notifyDataSetChanged();
				isLoadMore = true;
				pageStart = 1;
				loadorRefresh = 1;
				mListView.startRefresh();
				RefreshListView(1, rowOfPage, communityId);
			}
		});

		mListView = (SwipeMenuListView) findViewById(R.id.roomslist);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		mListView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.drawable.progress_circular));
		lists = new ArrayList<TieziBean>();
		adapter = new MyTieziAdapter(cc, lists, flag);
		mListView.setAdapter(adapter);

		// step 1. create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			// Builds each row's swipe menu from a single red delete item 70 dp wide, so menu index
			// 0 is that delete item.
			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(70));
				// set a icon
				deleteItem.setIcon(R.drawable.ic_delete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mListView.setMenuCreator(creator);

		// step 2. listener item click event
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						// position is the row in lists and index is the item inside the menu; a
						// post is deleted by its contentId along with its communityId, and a
						// comment by its commentId along with its parent contentId.
						switch (index) {
						case 0:
							if (flag.equals("0")) {
								String ids = lists.get(position)
										.getContentId();
								delTiezi(ids, position, lists.get(position)
										.getCommunityId(), "");
							} else if (flag.equals("1")) {
								String ids = lists.get(position).getCommentId();
								delTiezi(ids, position, "", lists
										.get(position).getContentId());
							}
							break;
						}
					}
				});

		// set SwipeListener
		mListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		// 设置可以刷新
		mListView.setAbOnListViewListener(new SAOnListViewListener() {

			// Empties the rows and resets paging, so page 1 replaces the current data instead of
			// extending it.
			@Override
			public void onRefresh() {
				// 刷新
				lists.clear();
				adapter.notifyDataSetChanged();
				isLoadMore = true;
				loadorRefresh = 1;
				pageStart = 1;
				RefreshListView(1, rowOfPage, communityId);
			}

			// 加载
			@Override
			public void onLoadMore() {
				// Once a page has come back empty, the footer spinner is only stopped and no
				// request is sent.
				if (isLoadMore) {// 是否加载
					// pageStart is advanced before the request and rolled back on failure; for
					// example, a failed request for page 3 leaves pageStart at 2, so the next
					// load-more asks for page 3 again.
					pageStart++;
					loadorRefresh = 0;
					RefreshListView(pageStart, rowOfPage, communityId);
				} else {
					adapter.notifyDataSetChanged();
					mListView.stopLoadMore();
					mListView.stopRefresh();
				}
			}
		});

		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(cc, CommunityZDetail.class);
				// Row positions here run one ahead of the indices in lists, so position 1 opens
				// lists.get(0).
				intent.putExtra("id", lists.get(position - 1).getContentId());
				intent.putExtra("communityId", communityId);
				startActivity(intent);
			}
		});
		tishixx = (LinearLayout) findViewById(R.id.tishixx);
		textViewTishiText = (TextView) findViewById(R.id.textno);
		tishixx.setVisibility(View.GONE);
		mListView.startRefresh();
	}

	/**
	 * Runs each time the activity comes to the foreground, including right after onCreate, so page
	 * 1 of the current mode is fetched again; flag is not reset, so the chosen mode persists.
	 */
	public void onResume() {
		doreload();
		super.onResume();
	}

	/**
	 * Resets to page 1 of the current mode; getBAnkuai runs first so the dropdown has its entries
	 * before the title is tapped.
	 */
	public void doreload() {
		getBAnkuai();
		communityId = "0";
		lists.clear();
		adapter.notifyDataSetChanged();
		isLoadMore = true;
		loadorRefresh = 1;
		pageStart = 1;
		RefreshListView(1, rowOfPage, communityId);
	}

	/**
	 * Rebuilds the two fixed dropdown entries with ids "0" and "1", the same values that flag
	 * takes.
	 */
	private void getBAnkuai() {
		list.clear();
		ShequBean b = new ShequBean();
		b.setCommunityId("0");
		b.setCommunityName("我的帖子");
		list.add(b);
		ShequBean b2 = new ShequBean();
		b2.setCommunityId("1");
		b2.setCommunityName("我的评论");
		list.add(b2);
		madapter.notifyDataSetChanged();
	}

	/**
	 * startCount is the page to fetch. Without a network connection, a load-more that already
	 * advanced pageStart to startCount is undone: startCount 4 with pageStart 4 sets pageStart
	 * back to 3, while a page-1 refresh is left alone.
	 */
	public void RefreshListView(int startCount, int spanCount, String cid) {
		if (!SAAppUtil.isNetworkAvailable(getBaseContext())) {
			Toast.makeText(cc, "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
			if (startCount > 1 && pageStart == startCount) pageStart--;
			adapter.notifyDataSetChanged();
			mListView.stopLoadMore();
			mListView.stopRefresh();
		} else {// 是否加载
			if (isLoadMore) {
				getXiaoqus(startCount);
			} else {
				adapter.notifyDataSetChanged();
				mListView.stopLoadMore();
				mListView.stopRefresh();
			}
		}
	}

	private void getXiaoqus(int page) {
		// openId comes from the saved user info; when it is absent, the empty default is still
		// sent in the URL.
		SharedPreferences sp = cc.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = sp.getString("openId", "");
		String URLpath = "fourm/themeAction.do?action=queryMyTheme&curPageNum="
				+ page + "&openId=" + openid;
		if (flag.equals("0")) {
			URLpath = "fourm/themeAction.do?action=queryMyTheme&curPageNum="
					+ page + "&openId=" + openid;
		} else if (flag.equals("1")) {
			URLpath = "fourm/themeAction.do?action=queryMyComment&curPageNum="
					+ page + "&openId=" + openid;
		}
		// Snapshot of the mode this request belongs to; both callbacks compare it with the live
		// flag and drop the response if the mode changed in the meantime, so rows of the old mode
		// are not appended.
		final String reqFlag = flag;

		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res) {
						if (!reqFlag.equals(flag)) {
							return;
						}
						String response = new String(res);
						Log.e("mesage", response);
						if (response.equals("")) {
							ToastUtil.show(cc, "连接服务器失败");
						} else {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);

								// status 0 means success and 900 a login problem; any other status
								// is a failure, and both of those last cases roll paging back
								// through onLoadFailed.
								if (jsonObject.getInt("status") == 0) {

									JSONArray quarray = jsonObject
											.getJSONArray("list");

									// An empty page marks the end of the data, and the loop below
									// then adds nothing.
									if (quarray.length() == 0) {
										isLoadMore = false;
									}
									// Every field is read with getString, so a row missing any
									// field throws JSONException and the catch rolls back the
									// page; rows already added by then stay in lists.
									for (int i = 0; i < quarray.length(); i++) {
										TieziBean qb = new TieziBean();
										if (flag.equals("0")) {
											qb.setFlagStatus("0");
											qb.setTitle(quarray.getJSONObject(i)
													.getString("title"));
											qb.setCreateDate(quarray
													.getJSONObject(i)
													.getString("createDate"));
											qb.setContentId(quarray
													.getJSONObject(i)
													.getString("contentId"));
											qb.setCommunityId(quarray
													.getJSONObject(i)
													.getString("communityId"));
										} else if (flag.equals("1")) {
											qb.setFlagStatus("1");
											qb.setTitle(quarray.getJSONObject(i)
													.getString("title"));
											qb.setCreateDate(quarray
													.getJSONObject(i)
													.getString("createDate"));
											qb.setContentId(quarray
													.getJSONObject(i)
													.getString("contentId"));
											qb.setCommentContent(quarray.getJSONObject(i)
													.getString("commentContent"));
											qb.setCommentId(quarray
													.getJSONObject(i)
													.getString("commentId"));
										}
										
										lists.add(qb);
									}
									// The empty hint depends on the whole list rather than this
									// page, so an empty later page does not show it while earlier
									// rows exist.
									if (lists.size() == 0) {
										tishixx.setVisibility(View.VISIBLE);
										textViewTishiText
												.setText("尚无社区内容，敬请关注!");
									} else {
										tishixx.setVisibility(View.GONE);
									}
									if (loadorRefresh == 0) {
										adapter.notifyDataSetChanged();
										mListView.stopLoadMore();
									} else {
										adapter.notifyDataSetChanged();
										mListView.stopRefresh();
									}
								} else if (jsonObject.getInt("status") == 900) {// 登陆异常，请重新登录！
									ToastUtil.show(cc, "登陆异常，请重新登录！");
									onLoadFailed();
								} else {
									ToastUtil.show(cc, "访问失败");
									onLoadFailed();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(cc, "json解析异常");
								onLoadFailed();
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						if (!reqFlag.equals(flag)) {
							return;
						}
						ToastUtil.show(cc, "连接服务器失败");
						onLoadFailed();
					}

				});
	}

	private void onLoadFailed() {
		// Only a failed load-more gives its page back, and a refresh stays at page 1; with
		// pageStart 3 after a failed load-more, it drops to 2 so that the next attempt asks for
		// page 3 again.
		if (loadorRefresh == 0 && pageStart > 1) {
			pageStart--;
		}
		adapter.notifyDataSetChanged();
		mListView.stopLoadMore();
		mListView.stopRefresh();
	}

	/**
	 * Converts density-independent pixels to whole pixels for this screen, truncating the result;
	 * at density 2.0, 70 dp gives 140 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}

	/**
	 * Adapter for the mode dropdown; only getCount and getView matter here, because the click
	 * handler reads list by index directly.
	 */
	private class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int id, View convertview, ViewGroup arg2) {
			ViewHodler hodler;
			if (convertview == null) {
				hodler = new ViewHodler();
				convertview = LayoutInflater.from(cc).inflate(
						R.layout.listview_item_community_title, null);
				hodler.title = (TextView) convertview.findViewById(R.id.name);
				convertview.setTag(hodler);
			} else {
				hodler = (ViewHodler) convertview.getTag();
			}
			hodler.title.setText(list.get(id)
					.getCommunityName());
			return convertview;
		}

		class ViewHodler {
			TextView title;
		}
	}

	/**
	 * Deletes a post when flag is "0" (id is a contentId, xqid its communityId) or a comment when
	 * flag is "1" (id is a commentId, id2 its contentId). The dialog shown here is closed in both
	 * callbacks.
	 */
	private void delTiezi(String id, int ps, String xqid, String id2) {
		MyApp.showDialogC(cc);
		SharedPreferences sp = cc.getSharedPreferences("moguyunuserinfo",
				Context.MODE_PRIVATE);
		String openid = sp.getString("openId", "");
		String URLpath = "fourm/themeAction.do?action=deleteTheme&contentId="
				+ id + "&openId=" + openid + "&communityId=" + xqid
				+ "&channelId=0";
		if (flag.equals("0")) {
			URLpath = "fourm/themeAction.do?action=deleteTheme&contentId="
					+ id + "&openId=" + openid + "&communityId=" + xqid
					+ "&channelId=0";
		} else if (flag.equals("1")) {
			URLpath = "fourm/comment.do?action=deleteComment&commentId="
					+ id + "&openId=" + openid + "&contentId=" + id2;
		}
		Log.e("canshu", URLpath);
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] res) {
						MyApp.closeDialogC();
						String response = new String(res);
						Log.e("mesage", response);
						if (response.equals("")) {
							ToastUtil.show(cc, "连接服务器失败");
						} else {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								if (jsonObject.getInt("status") == 0) {
									ToastUtil.show(cc,
											jsonObject.getString("msg"));
									// ps is the row position captured when the swipe menu was
									// tapped; the row is removed by that index once the server
									// reports status 0.
									lists.remove(ps);
									adapter.notifyDataSetChanged();
									if (lists.size() == 0) {
										tishixx.setVisibility(View.VISIBLE);
									} else {
										tishixx.setVisibility(View.GONE);
									}
								} else if (jsonObject.getInt("status") == 900) {// 登陆异常，请重新登录！
									ToastUtil.show(cc, "登陆异常，请重新登录！");
								} else {
									ToastUtil.show(cc,
											jsonObject.getString("msg"));
								}
							} catch (JSONException e2) {
								MyApp.closeDialogC();
								e2.printStackTrace();
								ToastUtil.show(cc, "json解析异常");
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						MyApp.closeDialogC();
					}

				});
	}
}
