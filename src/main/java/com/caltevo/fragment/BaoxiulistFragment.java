/*
 * Loads a server list of service records for one type code and shows it, page by page, in a
 * pull-to-refresh list. onCreate reads the type from the host intent and starts the first fetch.
 * onResume binds the views, sets the texts for the type and attaches the listeners. getbxlist
 * appends each page, requested at ten rows, to the shared list, which the inner adapter renders.
 * page holds the last page requested, and lb marks a fetch started by a refresh so that its
 * callback calls onRefreshComplete. Pull-to-refresh, idle scrolling at the end of a full page, and
 * result code 10 all lead back into getbxlist.
 */
package com.caltevo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Baoxiu;
import com.caltevo.activity.BiuxiuxqfragmentActivity;
import com.caltevo.activity.RoomAddActivity;
import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.BxBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.MyListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaoxiulistFragment extends Fragment {
    private MyListView listview;
    Mylistadapter adapter = new Mylistadapter();
    ImageButton back;
    Button buttonright;
    TextView textno;
    TextView head_title_middle, head_right;
    ImageView head_title_right, imagebackground;
    /**
     * Type code from the intent: 0, 1, 2, 3 or 9 select texts in onResume, and it is sent as
     * typeCode on every request.
     */
    int type;
    /**
     * Set to true right before a refresh fetch. Each callback clears it and ends the refresh
     * exactly once.
     */
    Boolean lb = false;
    List<BxBean> list = new ArrayList<>();
    /**
     * Last page number requested, starting at 1. It is raised by scrolling, reset by refresh, and
     * lowered again when a paging request fails.
     */
    int page = 1;
    /**
     * Adapter position of the last visible row. The header takes position 0, so data row n sits at
     * position n+1.
     */
    int lastItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fallback 100 matches none of the type branches in onResume, so the header texts stay
        // as the layout defines them.
        type =getActivity().getIntent().getIntExtra("type",100) ;

        // Page 1 is requested here. The loading dialog shown next is closed by whichever callback
        // runs.
        getbxlist(1,type);
        MyApp.showDialog(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        // Views are looked up again and listeners reattached on every resume, so the fields always
        // point at the current activity's views.
        listview = (com.caltevo.view.MyListView) getActivity().findViewById(R.id.baoxiulist);
        back = (ImageButton) getActivity().findViewById(R.id.topback);
        buttonright = (Button) getActivity().findViewById(R.id.toprightbutton);
        buttonright.setVisibility(View.VISIBLE);
        TextView title = (TextView) getActivity().findViewById(R.id.toptitle);
        textno = (TextView) getActivity().findViewById(R.id.textno);
        imagebackground = (ImageView) getActivity().findViewById(R.id.imgbackground);
        if(type == 0){
            buttonright.setText("报修");
            title.setText("报修列表");
            textno.setText("您还没有报修项目");
        }else if(type == 1) {
            buttonright.setText("投诉");
            title.setText("投诉列表");
            textno.setText("您还没有投诉项目");
        }else if(type == 2) {
            buttonright.setText("咨询");
            title.setText("咨询列表");
            textno.setText("您还没有咨询项目");
        }else if(type == 3) {
            buttonright.setText("建议");
            title.setText("建议列表");
            textno.setText("您还没有建议项目");
        }else if(type == 9) {
            buttonright.setText("其他");
            title.setText("其他");
            textno.setText("您还没有其他项目");
        }
        listview.setAdapter(adapter);
        setlistener();

        super.onResume();
    }

    private void setlistener() {
        buttonright.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // If MyApp.getMYXQ returns a non-empty list, the submit screen opens with this
                // type. Otherwise the user is sent to add a room first.
                List<BRoomBean> list = MyApp.getMYXQ(getActivity());
                if(list.size()>0){
                    Intent intent=new Intent(getActivity(),Baoxiu.class);
                    intent.putExtra("type",type);
                    // Request code 1000 is not checked in onActivityResult; only the returned
                    // resultCode 10 triggers a reload.
                    startActivityForResult(intent,1000);
                }else{
                    Intent i = new Intent();
                    i.setClass(getActivity(), RoomAddActivity.class);
                    startActivity(i);
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
            }
        });
        // A refresh drops all loaded rows and restarts from page 1. lb makes the callback call
        // onRefreshComplete.
        listview.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                list.clear();
                page=1;
                lb=true;
                getbxlist(page,type);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A next page is requested only when scrolling stops with the last data row
                // visible and the row count is a multiple of ten. With 20 rows, the last row is at
                // position 20, which equals list.size(), and 20 % 10 == 0, so page 3 is fetched.
                // With 27 rows, 27 % 10 != 0, so the list is treated as complete.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastItem == list.size() && list.size() % 10 == 0) {

                    page++;

                    getbxlist(page, type);
                    MyApp.showDialog(getActivity());

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                listview.firstItemIndex = firstVisibleItem;
                // Because of the header offset, this equals list.size() exactly when the final
                // data row is on screen.
                lastItem = view.getLastVisiblePosition();

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                Bundle bundle=new Bundle();
                // position 0 is the list header
                bundle.putString("id", list.get(position-1).getId());
               Intent  i=new Intent();
               i.setClass(getActivity(), BiuxiuxqfragmentActivity.class);
                i.putExtras(bundle);
                startActivity(i);

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getActivity()).inflate(R.layout.baoxiulist,null);
    }

    public class Mylistadapter extends BaseAdapter {
        class ViewHodler {
            TextView title;
            TextView time;
        }

        @Override
        public int getCount() {
            // The count covers data rows only; MyListView's header is not part of this adapter.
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
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHodler hodler = null;
            if (convertView == null) {
                hodler = new ViewHodler();
                // Rows are inflated once and their holder is kept in the view tag, so recycled
                // views skip findViewById.
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.baoxiulistitem, null);
                hodler.title = (TextView) convertView
                        .findViewById(com.netease.nim.uikit.R.id.title);
                hodler.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(hodler);
            } else {
                hodler = (ViewHodler) convertView.getTag();
            }
            hodler.title.setText(list.get(position).getTitle());
            hodler.time.setText("提交时间："+list.get(position).getCreateTimestamp());
            return convertView;
        }
    }

    public void getbxlist(int page,int type) {
        // MyApp.currentUser must be non-null, because its openID is read while the URL is built.
        // The rowOfPage=10 here is the page size that the scroll listener's multiple-of-ten check
        // assumes.
        MyApp.asyncHttpClient.get(ConsValues.URL + "customerService.do?action=queryRepairClaimingList&rowOfPage=10&openid=" + MyApp.currentUser.getOpenID() + "&curPageNum=" + page + "&typeCode=" + type, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                MyApp.closeDialog();
                String result = new String(bytes);
                try {
                    JSONObject json =new JSONObject(result);
                    // A nonzero status completes any pending refresh and returns here, before the
                    // empty-state update.
                    if(json.getInt("status")!=0){
                        ToastUtil.show(getActivity(),"请求失败");
                        adapter.notifyDataSetChanged();
                        if (lb) {
                            lb = false;
                            listview.onRefreshComplete();
                        }
                        return;
                    }
                    JSONArray array = json.getJSONArray("list");
                    // Each entry maps contentTxt to the title, createDate to the time and id to
                    // the id. Rows are appended, so earlier pages stay in front.
                    for (int g = 0; g < array.length(); g++) {
                        JSONObject jo = array.getJSONObject(g);
                        BxBean bb = new BxBean();
                        bb.setTitle(jo.getString("contentTxt"));
                        bb.setCreateTimestamp(jo.getString("createDate"));
                        bb.setId(jo.getString("id"));
                        list.add(bb);
                    }
                    // The empty-state text and image appear only when no rows are loaded at all.
                    // The adapter is notified in both cases.
                    adapter.notifyDataSetChanged();
                    if(list.size()==0){
                        textno.setVisibility(View.VISIBLE);
                        imagebackground.setVisibility(View.VISIBLE);
                        imagebackground.setImageResource(R.drawable.zwnr);
                    }else{
                        textno.setVisibility(View.GONE);
                        imagebackground.setVisibility(View.GONE);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This also runs after a JSON parse error, so a refresh always ends, even when the
                // body cannot be read.
                if (lb) {
                    lb = false;
                    listview.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                MyApp.closeDialog();
                adapter.notifyDataSetChanged();
                if (lb) {
                    lb = false;
                    listview.onRefreshComplete();
                } else if (BaoxiulistFragment.this.page > 1) {
                    BaoxiulistFragment.this.page--;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity returning result code 10 reloads the list from page 1 as a refresh.
        if(resultCode==10){
            list.clear();
            page=1;
            lb=true;
            getbxlist(page,type);
        }
    }
}
