/*
 * Shows a forum screen with three linked parts: a dropdown of the user's communities, a strip of
 * channel tabs used in the public area "0", and a paged, pull-to-refresh list of posts. On resume,
 * doreload fills the dropdown through getBAnkuai, and getLanmu loads the tabs. showLanMu then
 * selects the first tab and calls dosomething, which resets paging and goes through
 * RefreshListView to getXiaoqus, where each page is appended to lists. The HTTP callbacks share
 * the fields communityId, channelId, pageStart, isLoadMore and loadorRefresh, so these must be set
 * before each request. The flag field tells onResume whether to reload everything, refresh only
 * the posts, or keep the screen as it is.
 */
package com.caltevo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.evnovo.zutilbuaa.ZGLogUtil;
import com.evnovo.zutilbuaa.ZGToastUtil;
import com.caltevo.activity.CommunityZDetail;
import com.caltevo.activity.Community_send;
import com.caltevo.activity.Login;
import com.caltevo.activity.MyTieziActivity;
import com.caltevo.activity.TieziAdapter;
import com.caltevo.beans.LanmuBean;
import com.caltevo.beans.ShequBean;
import com.caltevo.beans.TieziBean;
import com.caltevo.beans.TieziPicBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.util.ToastUtil;
import com.caltevo.view.CircleImageView;
import com.liu.zhen.libs.SAAppUtil;
import com.liu.zhen.libs.SAOnListViewListener;
import com.liu.zhen.libs.SwipeMenuListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title view, and builds every other listener inside
 * findView.
 */
public class SocialFragment extends Fragment implements View.OnClickListener {

  /**
   * Root view inflated in onCreateView; findView and the tab click handlers look child views up
   * from it.
   */
  private View view;
  private ImageLoader loader;
  private CircleImageView mytouxiang;// 我的头像图片
  /**
   * 无内容时的提示文字
   */
  private TextView textViewTishiText;
  /**
   * 列表下拉框里的箭头
   */
  private ImageView jiantou;
  /**
   * Set true in onCreateView and false in onDestroy; dosomething checks it so a late callback does
   * not start a new page request after the fragment is destroyed.
   */
  private boolean isalive = false;
  /**
   * Communities shown in the dropdown, rebuilt by getBAnkuai; if it is empty when the title bar is
   * tapped, the user is sent to the login screen.
   */
  List<ShequBean> list = new ArrayList<ShequBean>();
  /**
   * 小区适配
   */
  Myadapter madapter;

  /**
   * 屏幕高度
   */
  int height;

  TextView toptitle;
  /**
   * 帖子内容布局框架
   */
  private TieziAdapter adapter;

  /**
   * Posts currently shown; refreshes clear it and each successful page is appended to it.
   */
  private ArrayList<TieziBean> lists = null;
  /**
   * 分页码
   */
  private int pageStart = 1;
  /**
   * 0代表LoadMore操作1代表Refresh
   */
  private int loadorRefresh = 0;
  /**
   * 页面数量
   */
  private int rowOfPage = 20;
  /**
   * Cleared when a page arrives with no posts, so later load-more gestures only stop the footer;
   * every refresh path sets it back to true.
   */
  private boolean isLoadMore = true;

  /**
   * "0" selects the public area, which has channel tabs; any other id hides the tabs and requests
   * posts with channelId "0".
   */
  private String communityId = "0";
  private String communityName = "公共讨论区";

  /**
   * Sent with every post request by getXiaoqus; it is changed by tab selection and reset to "0"
   * when a non-public community is picked.
   */
  private String channelId = "0";
  private String channelName = "公共讨论板块";
  /**
   * 标志:目的在于是否listview手动刷新一下
   */
  private int flag = 0;

  private LinearLayout listlayout;

  /**
   * Dropdown of communities, backed by Myadapter and shown or hidden from the title bar.
   */
  ListView listview;

  /**
   * Post list with pull-to-refresh header and load-more footer; every request path must end in
   * stopRefresh or stopLoadMore to clear the spinners.
   */
  private SwipeMenuListView mListView;
  /**
   * Opens the post-composing screen for the current community and channel.
   */
  private Button toprightbutton;

  /**
   * Empty-state panel, shown by getXiaoqus when lists is still empty after a page is parsed.
   */
  private LinearLayout tishixx;
  private LinearLayout titlelayout;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Each time the view is created, the selection is reset to the public area and page 1,
    // whatever state the fragment instance kept.
    view = LayoutInflater.from(getActivity()).inflate(R.layout.community, null);
    loader = ImageLoader.getInstance();
    pageStart = 1;
    communityId = "0";
    communityName = "公共讨论区";
    channelId = "0";
    channelName = "公共讨论板块";
    findView();
    isalive = true;
    setlistener();
    // flag 0 makes the following onResume run a full doreload.
    flag = 0;
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  /**
   * Left empty; all listeners are attached in findView.
   */
  private void setlistener() {

  }

  @Override
  public void onDestroy() {
    isalive = false;
    super.onDestroy();
  }

  /**
   * Binds the views, attaches every listener, creates both adapters, and reads the screen size
   * that showLanMu uses to size the tabs.
   */
  private void findView() {
    mytouxiang = (CircleImageView) view.findViewById(R.id.mytouxiang);
    textViewTishiText = (TextView) view.findViewById(R.id.textno);
    mytouxiang.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Login is detected by a non-empty openId in the "moguyunuserinfo" preferences; the same
        // check guards posting.
        if (getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "").equals("")) {
          Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
          Intent i = new Intent();
          i.setClass(getActivity(), Login.class);
          startActivity(i);
        } else {
          Intent i = new Intent();
          i.setClass(getActivity(), MyTieziActivity.class);
          startActivity(i);
        }
      }
    });

    jiantou = (ImageView) view.findViewById(R.id.jiantou);

    titlelayout = (LinearLayout) view.findViewById(R.id.titlelayout);
    titlelayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // An empty community list is treated as "not logged in", because getBAnkuai sends the
        // openId and fills this list only on a status-0 reply.
        if (list.size() == 0) {
          Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
          Intent i = new Intent();
          i.setClass(getActivity(), Login.class);
          startActivity(i);
        } else {
          if (listview.getVisibility() == View.VISIBLE) {
            listview.setVisibility(View.GONE);
            jiantou.setImageResource(R.drawable.arrowdown);
          } else {
            listview.setVisibility(View.VISIBLE);
            jiantou.setImageResource(R.drawable.arrowup);

            // Slides the dropdown down from one full own-height above its place to its resting
            // position over 300 ms.
            TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
            mShowAction.setDuration(300);
            listview.startAnimation(mShowAction);
          }
        }

      }
    });

    listview = (ListView) view.findViewById(R.id.list);
    toptitle = (TextView) view.findViewById(R.id.toptitle123);

    listlayout = (LinearLayout) view.findViewById(R.id.listlayout);

    toprightbutton = (Button) view.findViewById(R.id.toprightbutton);
    toprightbutton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Set before the login check, so the next onResume refreshes the posts even if the login
        // screen opened instead.
        flag = 2;
        if (getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "").equals("")) {
          Toast.makeText(getActivity(), "请先登录！", Toast.LENGTH_SHORT).show();
          Intent i = new Intent();
          i.setClass(getActivity(), Login.class);
          startActivity(i);
        } else {
          // Passes the current community and channel to the composing screen; the channelId extra
          // is put twice with the same value.
          Intent i = new Intent(getActivity(), Community_send.class);
          i.putExtra("channelId", channelId);
          i.putExtra("communityId", communityId);
          i.putExtra("communityName", communityName);
          i.putExtra("channelId", channelId);
          i.putExtra("channelName", channelName);
          startActivity(i);
        }
      }
    });

    // The adapter reads this new list through the field, so getBAnkuai must refill this same
    // object rather than replace it.
    list = new ArrayList<ShequBean>();
    madapter = new Myadapter();
    listview.setAdapter(madapter);
    listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {

        // Picking a community closes the dropdown and clears the old channel tabs before new data
        // is loaded.
        listview.setVisibility(View.GONE);
        jiantou.setImageResource(R.drawable.arrowdown);

        communityId = list.get(position).getCommunityId();
        communityName = list.get(position).getCommunityName();

        lanmuly.removeAllViews();
        toptitle.setText(list.get(position).getCommunityName());
        // 公共社区和其它社区请求数据稍有不同
        mListView.startRefresh();
        // The public area reloads its tabs, and showLanMu starts the post load for the first tab;
        // other communities load posts straight away, from page 1 and with channel "0".
        if (communityId.equals("0")) {
          hv.setVisibility(View.VISIBLE);
          getLanmu(communityId);
        } else {
          hv.setVisibility(View.GONE);
          lists.clear();
          adapter.notifyDataSetChanged();
          isLoadMore = true;
          pageStart = 1;
          loadorRefresh = 1;
          channelId = "0";
          channelName = "公共讨论板块";
          RefreshListView(1, rowOfPage, communityId);
        }
      }
    });

    // The post list comes from the library's SwipeMenuListView, which gives pull-to-refresh and
    // load-more callbacks.
    mListView = (SwipeMenuListView) view.findViewById(R.id.roomslist);

    mListView.setPullRefreshEnable(true);
    mListView.setPullLoadEnable(true);
    mListView.getHeaderView()
        .setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
    mListView.getFooterView()
        .setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));

    // TieziAdapter is handed this list instance, so every refresh path empties it with clear() and
    // never replaces it.
    lists = new ArrayList<TieziBean>();
    adapter = new TieziAdapter(getActivity(), lists);
    mListView.setAdapter(adapter);

    mListView.setAbOnListViewListener(new SAOnListViewListener() {

      @Override
      public void onRefresh() {
        // A pull-to-refresh clears the shown posts, marks the load as a refresh (loadorRefresh 1),
        // and asks again for page 1.
        lists.clear();
        adapter.notifyDataSetChanged();
        isLoadMore = true;
        loadorRefresh = 1;
        pageStart = 1;
        RefreshListView(1, rowOfPage, communityId);
      }

      @Override
      public void onLoadMore() {
        // pageStart is raised before the request; if RefreshListView finds no network it lowers it
        // again, so a failed load-more does not skip a page.
        if (isLoadMore) {
          pageStart++;
          loadorRefresh = 0;
          RefreshListView(pageStart, rowOfPage, communityId);
        } else {
          // With no more pages, the footer spinner is just stopped and no request is made.
          adapter.notifyDataSetChanged();
          mListView.stopLoadMore();
          mListView.stopRefresh();
        }
      }

    });
    // flag 1 makes the next onResume skip reloading, so the list and scroll position stay the same
    // after returning from the detail screen.
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        flag = 1;
        Intent intent = new Intent(getActivity(), CommunityZDetail.class);
        // List positions are one higher than indexes in lists, so position 1 opens lists.get(0).
        intent.putExtra("id", lists.get(position - 1).getContentId());
        intent.putExtra("communityId", communityId);
        startActivity(intent);
      }
    });
    // Hidden until a post request finishes with nothing to show.
    tishixx = (LinearLayout) view.findViewById(R.id.tishixx);
    tishixx.setVisibility(View.GONE);
    // Shows the refresh header at start-up; the posts themselves are requested through onResume.
    mListView.startRefresh();

    // 处理栏目选择框
    ps = 0;
    // The tab container and its scroll view are assigned only here, after the listeners that use
    // them were created; those listeners run only after findView returns.
    lanmuly = (LinearLayout) view.findViewById(R.id.lanmu_ly);
    hv = (HorizontalScrollView) view.findViewById(R.id.l1);
    WindowManager wm_ = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

    // Full display width is the base for each tab's width in showLanMu and for the scroll target
    // when a tab is tapped.
    width = wm_.getDefaultDisplay().getWidth();
    height = wm_.getDefaultDisplay().getHeight();

    lmlist = new ArrayList<LanmuBean>();
  }

  /**
   * 防止页面重复加载
   */
  @Override
  public void onResume() {
    // flag is 0 after the view is created or after a destroy and return, 2 after the compose
    // button, and 1 after opening a post; cases 1 and 2 set it back to 0 so the next plain resume
    // reloads.
    if (flag == 0) {
      doreload();
    } else if (flag == 2) {
      // After returning from composing, only the post list is refreshed, for the current community
      // and channel.
      dosomething();
      flag = 0;
    } else {
      flag = 0;
    }
    super.onResume();
  }

  /**
   * 重新加载头像、社区列表和栏目
   */
  public void doreload() {
    // Avatar is loaded only when a current user with an openId exists; otherwise the image view
    // keeps its previous content.
    if (MyApp.currentUser != null && MyApp.currentUser.getOpenID() != null) {
      loader.displayImage(MyApp.currentUser.getIconPath(), mytouxiang, ConsValues.peroptions);
    }
    // 请求社区列表数据
    getBAnkuai();

    // Every full reload returns to the public area, so the branch below shows the tab strip and
    // requests the public channels.
    communityId = "0";
    communityName = "公共讨论区";
    // Old tabs are removed at once so stale channels are not shown while getLanmu runs.
    lanmuly.removeAllViews();

    // 公共社区和其它社区请求数据稍有不同
    if (communityId.equals("0")) {
      hv.setVisibility(View.VISIBLE);
      getLanmu(communityId);
    } else {
      hv.setVisibility(View.GONE);
      lists.clear();
      adapter.notifyDataSetChanged();
      isLoadMore = true;
      loadorRefresh = 1;
      channelId = "0";
      channelName = "公共讨论板块";
      pageStart = 1;
      RefreshListView(1, rowOfPage, communityId);
    }
  }

  /**
   * 顶部框架下拉选择
   */
  @Override
  public void onClick(View view) {
    // Handles only the toptitle123 view, with the same slide-down toggle as the title bar but
    // without changing the arrow icon.
    switch (view.getId()) {
      case R.id.toptitle123:

        if (listview.getVisibility() == View.VISIBLE) {
          listview.setVisibility(View.GONE);
        } else {
          listview.setVisibility(View.VISIBLE);
          TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
              Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
              Animation.RELATIVE_TO_SELF, 0.0f);
          mShowAction.setDuration(300);
          listview.startAnimation(mShowAction);

        }
        break;
    }
  }

  /**
   * Dropdown adapter over list that only shows community names; the click handler reads list
   * directly, so getItem and getItemId are not used.
   */
  private class Myadapter extends BaseAdapter {

    @Override
    public int getCount() {
      return list.size();
    }

    @Override
    public Object getItem(int position) {
      return null;
    }

    @Override
    public long getItemId(int position) {
      return 0;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
      ViewHodler hodler = null;
      // A recycled row keeps its ViewHodler in the tag, so findViewById runs once for each
      // inflated row.
      if (convertview == null) {
        hodler = new ViewHodler();
        convertview = LayoutInflater.from(getActivity()).inflate(R.layout.listview_item_community_title, null);
        hodler.title = (TextView) convertview.findViewById(R.id.name);
        convertview.setTag(hodler);
      } else {
        hodler = (ViewHodler) convertview.getTag();
      }

      // position is always below list.size(), because getCount returns that size.
      hodler.title.setText(list.get(position).getCommunityName());
      return convertview;

    }

    class ViewHodler {
      TextView title;
    }

  }

  /**
   * Fetches the user's communities with the stored openId; an empty openId is still sent.
   */
  private void getBAnkuai() {
    String openid = getActivity().getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("openId", "");
    // Query text is joined directly onto ConsValues.URL, so ConsValues.URL must end with the path
    // separator.
    String URLpath = "fourm/channelAction.do?action=queryMyChannelList&openId=" + openid;
    ZGLogUtil.d(ConsValues.URL + URLpath);
    AsyncHttpClient httpClient = MyApp.asyncHttpClient;
    httpClient.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Body decoded with the platform default charset.
        String response = new String(responseBody);
        ZGLogUtil.d(response);
        MyApp.closeDialogC();
        // An empty body is reported as a connection failure and leaves list unchanged.
        if (response.equals("")) {
          ZGToastUtil.showShortToast(getActivity(), "连接服务器失败");
        } else {
          try {
            JSONObject jsonObject = new JSONObject(response);
            Log.v("data", jsonObject.toString());
            // Status 0 replaces the whole list with the "list" array; status 900 silently leaves
            // it unchanged; other statuses only show a toast.
            if (jsonObject.getInt("status") == 0) {
              ToastUtil.showShortToast(getActivity(), "成功");
              JSONArray array = jsonObject.getJSONArray("list");
              // Cleared only after status 0 is confirmed; a JSON error partway through the loop
              // can still leave the list partly filled.
              list.clear();
              // 遍历array 将此list 取值取出来,保存到我的Bean里
              for (int i = 0; i < array.length(); i++) {
                ShequBean bean = new ShequBean();

                JSONObject payJsonObject = array.getJSONObject(i);
                bean.setCommunityId(payJsonObject.getString("communityId"));
                bean.setCommunityName(payJsonObject.getString("communityName"));
                list.add(bean);
              }
              // Tells the dropdown that list changed, since the array was refilled in place.
              madapter.notifyDataSetChanged();
            } else if (jsonObject.getInt("status") == 900) {

            } else {
              ZGToastUtil.showShortToast(getActivity(), "访问失败");
            }
          } catch (JSONException e) {
            // Closes the same dialog as in onSuccess, through closeDialogC.
            MyApp.closeDialogC();
            e.printStackTrace();//这个是json转换发生的异常，非服务器的报错，是具有特定格式的数据不对应的问题
            ZGToastUtil.showShortToast(getActivity(), "json解析异常");
          }
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // On failure the old dropdown contents stay; the only step is closing the dialog.
        MyApp.closeDialogC();
      }
    });
  }

  /**
   * Single gate in front of every post request: it checks the network, then whether more pages
   * exist, and only then calls getXiaoqus.
   */
  public void RefreshListView(int startCount, int spanCount, String cid) {
    // With no network, the spinners are stopped and, for a load-more, pageStart is rolled back;
    // e.g. at page 3, onLoadMore raised it to 4 and this sets it back to 3.
    if (!SAAppUtil.isNetworkAvailable(getActivity().getBaseContext())) {
      Toast.makeText(getActivity(), "网络异常，请检查网络！", Toast.LENGTH_SHORT).show();
      if (loadorRefresh == 0) pageStart--;
      adapter.notifyDataSetChanged();
      mListView.stopLoadMore();
      mListView.stopRefresh();
    } else if (!isLoadMore) {
      // When isLoadMore is false no request is sent; with the refresh paths above, which set it
      // true first, this happens only on load-more.
      adapter.notifyDataSetChanged();
      mListView.stopLoadMore();
      mListView.stopRefresh();
    } else {
      // 小区请求功能
      getXiaoqus(startCount, spanCount, cid);
    }
  }

  /**
   * Requests one page of posts for community cid, filtered by the current channelId field; the
   * parsed posts are appended to lists.
   */
  private void getXiaoqus(int page, final int numbersss, String cid) {
    // Page numbers start at 1; the server picks the page size, as the row count argument is not
    // put into the request.
    String URLpath = "fourm/themeAction.do?action=queryThemeListByCommunityId&curPageNum=" + page
        + "&communityId=" + cid + "&channelId=" + channelId;
    AsyncHttpClient client = MyApp.asyncHttpClient;

    client.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // closeDialog here differs from closeDialogC used by getBAnkuai.
        MyApp.closeDialog();
        String response = new String(responseBody);
        Log.e("mesage", response);
        if (response.equals("")) {
          ZGToastUtil.showShortToast(getActivity(), "连接服务器失败");
        } else {
          try {
            JSONObject jsonObject = new JSONObject(response);

            // Posts are appended only on status 0; on other statuses or a JSON error no stop call
            // is made.
            if (jsonObject.getInt("status") == 0) {
              ToastUtil.showShortToast(getActivity(), "成功");
              JSONArray quarray = jsonObject.getJSONArray("list");
              // An empty page ends paging: isLoadMore goes false until the next refresh sets it
              // back.
              if (quarray.length() == 0) isLoadMore = false;

              // Each post needs every listed string field plus a "picList" array of path/srlId
              // pairs; a missing key throws JSONException and drops the rest of the page.
              for (int i = 0; i < quarray.length(); i++) {
                TieziBean qb = new TieziBean();
                qb.setLastCommentDate(quarray.getJSONObject(i).getString("lastCommentDate"));
                qb.setTitle(quarray.getJSONObject(i).getString("title"));
                qb.setNickName(quarray.getJSONObject(i).getString("nickName"));
                qb.setReplyPic(quarray.getJSONObject(i).getString("replyPic"));
                qb.setHeadPic(quarray.getJSONObject(i).getString("headPic"));
                qb.setCreateDate(quarray.getJSONObject(i).getString("createDate"));
                qb.setLastCommentOper(quarray.getJSONObject(i).getString("lastCommentOper"));
                qb.setReplyName(quarray.getJSONObject(i).getString("replyName"));
                qb.setContentId(quarray.getJSONObject(i).getString("contentId"));
                // Each post gets its own picture list, built from its "picList" entries.
                List<TieziPicBean> picList = new ArrayList<TieziPicBean>();
                JSONArray quarraypic = quarray.getJSONObject(i).getJSONArray("picList");
                for (int j = 0; j < quarraypic.length(); j++) {
                  TieziPicBean tpb = new TieziPicBean();
                  tpb.setPath(quarraypic.getJSONObject(j).getString("path"));
                  tpb.setSrlId(quarraypic.getJSONObject(j).getString("srlId"));
                  picList.add(tpb);
                }
                qb.setPicList(picList);

                // Posts are appended, so on load-more the new page follows the pages already
                // shown.
                lists.add(qb);
              }

              // The empty-state panel depends on the total in lists, not on this page; a later
              // empty page does not bring it back.
              if (lists.size() == 0) {
                tishixx.setVisibility(View.VISIBLE);
                textViewTishiText.setText("尚无社区内容，敬请关注!");
              } else {
                tishixx.setVisibility(View.GONE);
              }

              // loadorRefresh, set by the caller, chooses which spinner to stop: 0 stops the
              // load-more footer, 1 the refresh header.
              if (loadorRefresh == 0) {
                adapter.notifyDataSetChanged();
                mListView.stopLoadMore();
              } else {
                adapter.notifyDataSetChanged();
                mListView.stopRefresh();
              }

            } else {
              ZGToastUtil.showShortToast(getActivity(), "访问失败");
            }
          } catch (JSONException e1) {
            e1.printStackTrace();
            ZGToastUtil.showShortToast(getActivity(), "json解析异常");
          }
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Both spinners are stopped because the failure handler does not know which kind of
        // request failed.
        MyApp.closeDialog();
        mListView.stopLoadMore();
        mListView.stopRefresh();
      }
    });
  }

  /**
   * Channels of the public area, parsed by getLanmu and drawn as tabs by showLanMu.
   */
  private List<LanmuBean> lmlist = new ArrayList<LanmuBean>();
  /**
   * Last inflated tab view; each loop pass in showLanMu overwrites it.
   */
  private View lanmuiteam;
  /**
   * Holds one tab view per entry in lmlist, in the same order.
   */
  private LinearLayout lanmuly;
  /**
   * Horizontal scroller around lanmuly; shown only for the public area.
   */
  private HorizontalScrollView hv;
  /**
   * Screen width in pixels, read in findView.
   */
  int width;

  /**
   * View id of the selected tab, equal to its channelId parsed as an int, used to find that tab
   * again with findViewById.
   */
  private int selectedid = 0;

  /**
   * 取得栏目列表
   */
  private void getLanmu(String xqid) {
    // Requests the channel list of community xqid; callers pass only the public id "0".
    String URLpath = "fourm/themeAction.do?action=queryChannelInfo&communityId=" + xqid;
    AsyncHttpClient client = MyApp.asyncHttpClient;

    client.get(ConsValues.URL + URLpath, new AsyncHttpResponseHandler() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        MyApp.closeDialog();
        String response = new String(responseBody);
        Log.e("mesage", response);
        if (response.equals("")) {
          ZGToastUtil.showShortToast(getActivity(), "连接服务器失败");
        } else {
          try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("status") == 0) {
              ToastUtil.showShortToast(getActivity(), "成功");

              // Channels come from the "obj" array, not from "list" as in the other replies.
              JSONArray quarray = jsonObject.getJSONArray("obj");
              // Gson builds a new list that replaces lmlist, so this clear affects only the old
              // object.
              if (lmlist.size() > 0) {
                lmlist.clear();
              }
              Gson gson = new Gson();
              lmlist = gson.fromJson(quarray.toString(), new TypeToken<List<LanmuBean>>() {
              }.getType());
              // Rebuilds the tabs, which in turn selects the first channel and loads its posts.
              showLanMu();
            } else {
              ZGToastUtil.showShortToast(getActivity(), "访问失败");
            }

          } catch (JSONException e1) {
            e1.printStackTrace();
            ZGToastUtil.showShortToast(getActivity(), "json解析异常");
          }
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        MyApp.closeDialog();
      }
    });
  }

  /**
   * 展示栏目顶部
   */
  private void showLanMu() {
    // Called after lmlist is replaced; with an empty lmlist the strip stays empty and no post load
    // starts from here.
    lanmuly.removeAllViews();
    if (lmlist.size() > 0) {
      // Each channelId must be an integer string, because it becomes the tab's view id; a
      // non-numeric id throws NumberFormatException.
      selectedid = Integer.parseInt(lmlist.get(0).getChannelId());
      channelId = lmlist.get(0).getChannelId();
      channelName = lmlist.get(0).getChannelName();
      // Loads posts for the first channel; this is how the public area gets its posts after a
      // reload or after picking it from the dropdown.
      dosomething();
      // ps holds the index of the selected tab; it is compared with the tapped tab's index to
      // choose the scroll direction.
      ps = 0;

      for (int i = 0; i < lmlist.size(); i++) {
        lanmuiteam = getActivity().getLayoutInflater().inflate(R.layout.lanmu_item, null);
        // Using channelId as the view id lets the tab click handler find the old tab through
        // selectedid; with duplicate ids, findViewById returns only the first match.
        lanmuiteam.setId(Integer.parseInt(lmlist.get(i).getChannelId()));
        // The tag holds the list index, which the click handler reads back to look up the channel
        // in lmlist.
        lanmuiteam.setTag(i);
        TextView text = (TextView) lanmuiteam.findViewById(R.id.lanmu);
        TextView textslect = (TextView) lanmuiteam.findViewById(R.id.lanmuselected);

        // Only the first tab shows its selection mark; both branches set the same text colour.
        if (i == 0) {
          textslect.setVisibility(View.VISIBLE);
          text.setTextColor(getResources().getColor(R.color.lanmutextcolor));
        } else {
          textslect.setVisibility(View.INVISIBLE);

          text.setTextColor(getResources().getColor(R.color.lanmutextcolor));
        }

        text.setText(lmlist.get(i).getChannelName());

        // The tab is added before its layout params are read, because a view inflated with a null
        // root has no params until a parent assigns them.
        lanmuly.addView(lanmuiteam);

        LinearLayout.LayoutParams rLp = (LinearLayout.LayoutParams) lanmuiteam.getLayoutParams();

        // Width grows with name length: up to 2 characters gives width/5, up to 4 gives width/4,
        // up to 6 width/3, up to 8 width*2/5, up to 10 width/2, longer width*2/3; e.g. width 1080
        // and a 3-character name gives 270.
        if (lmlist.get(i).getChannelName().length() <= 2) {
          rLp.width = width / 5;
        } else if (lmlist.get(i).getChannelName().length() <= 4) {
          rLp.width = width / 4;
        } else if (lmlist.get(i).getChannelName().length() <= 6) {
          rLp.width = (width / 3);
        } else if (lmlist.get(i).getChannelName().length() <= 8) {
          rLp.width = (width * 2 / 5);
        } else if (lmlist.get(i).getChannelName().length() <= 10) {
          rLp.width = (width / 2);
        } else {
          rLp.width = (width * 2 / 3);
        }

        lanmuiteam.setLayoutParams(rLp);

        lanmuiteam.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            // view here is the fragment's root, not the tapped tab, so the previously selected tab
            // is found by its channel id anywhere in the layout.
            View vw = view.findViewById(selectedid);
            TextView text = (TextView) vw.findViewById(R.id.lanmu);
            TextView textslect = (TextView) vw.findViewById(R.id.lanmuselected);

            textslect.setVisibility(View.INVISIBLE);
            text.setTextColor(getResources().getColor(R.color.lanmutextcolor));

            // s is the tapped tab's index, taken from the tag set when it was built.
            int s = Integer.parseInt(v.getTag().toString());
            // Tapping to the right asks the scroller to show a rectangle that reaches half a
            // screen plus half a tab past the tab's left edge, and tapping to the left asks for
            // one reaching as far before it; e.g. width 1080 and a 270-wide tab gives 540+135=675.
            // Re-tapping the selected tab does not scroll.
            if (s > ps) {
              hv.requestChildRectangleOnScreen(v, new Rect(0, 0, width / 2 + v.getWidth() / 2, 0),
                  false);
            } else if (s < ps) {
              hv.requestChildRectangleOnScreen(v,
                  new Rect(0 - width / 2 + v.getWidth() / 2, 0, 0, 0), false);
            }
            // The selection fields are updated before dosomething, because getXiaoqus reads
            // channelId when it builds the URL.
            selectedid = Integer.parseInt(lmlist.get(s).getChannelId());
            channelId = lmlist.get(s).getChannelId();
            channelName = lmlist.get(s).getChannelName();
            ps = s;

            TextView text1 = (TextView) v.findViewById(R.id.lanmu);
            TextView textslect1 = (TextView) v.findViewById(R.id.lanmuselected);
            textslect1.setVisibility(View.VISIBLE);
            text1.setTextColor(getResources().getColor(R.color.lanmutextcolor));
            // The refresh header is shown, and the new channel's posts are then requested from
            // page 1.
            mListView.startRefresh();
            dosomething();
          }
        });
      }
    }
  }

  /**
   * Index of the selected tab in lmlist; set back to 0 whenever the tabs are rebuilt.
   */
  int ps;

  /**
   * Shared "reload posts from page 1" step: it clears lists, re-enables paging and marks the load
   * as a refresh, so getXiaoqus stops the header spinner.
   */
  private void dosomething() {
    lists.clear();
    adapter.notifyDataSetChanged();
    isLoadMore = true;
    pageStart = 1;
    loadorRefresh = 1;
    // When the fragment is no longer alive, only the local reset happens and no network request is
    // made.
    if (isalive) RefreshListView(1, rowOfPage, communityId);
  }

}
