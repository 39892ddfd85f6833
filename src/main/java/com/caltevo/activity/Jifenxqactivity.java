/*
 * Shows the logged-in user's points records as a paged list fetched from the server, turning each
 * record's remark, value and type into one line of text. onCreate loads page 1. Pull-to-refresh
 * clears the list and reloads page 1, and scrolling to the end loads the next page until
 * allPageNum is reached. getdata appends each response's records to the shared list and notifies
 * the adapter. lb marks a running refresh so that every completion path ends the refresh header,
 * and loading stops page requests from overlapping.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.beans.Jfxqbean;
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

public class Jifenxqactivity extends Activity {
    private  TextView textViewTitle;
    private  ImageButton back;
	MyListView mylist;
	Myadapter adapter;
	Boolean lb=false;//标识下拉刷新
	boolean loading=false;
	List<Jfxqbean> list=new ArrayList<Jfxqbean>();
	/**
	 * page is the last requested page, allPageNum is the page count from the latest successful
	 * response, and lastItem is the last visible list position.
	 */
	int page=1,allPageNum=0,lastItem,type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jifenxq);
        textViewTitle=(TextView)findViewById(R.id.toptitle);
        textViewTitle.setText("积分详情");
        back=(ImageButton)findViewById(R.id.topback);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        mylist=(MyListView) findViewById(R.id.mylist);
        adapter=new Myadapter();
        mylist.setAdapter(adapter);
        mylist.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// The list is cleared before the request, so it stays empty if the refresh fails.
				list.clear();
				adapter.notifyDataSetChanged();
				page=1;
				lb=true;
				getdata(page);
			}

		});
        mylist.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// The next page is requested only when no request is running, the last visible
				// position equals the loaded count, and that count is a multiple of 10. Pages hold
				// 20 rows, so a count of 20 after page 1 passes, while a short final page giving
				// 27 rows stops further loads. page increases even past allPageNum, but then no
				// request is sent.
				if(!loading && lastItem==list.size() && list.size()%10==0){
					page++;
					if(page<=allPageNum){
						loading=true;
						getdata(page);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mylist.firstItemIndex = firstVisibleItem;
				lastItem = view.getLastVisiblePosition();
			}
		});
        getdata(page);
    }
    public void getdata(int page){
		SharedPreferences sharedPreferences=getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid=sharedPreferences.getString("openId", "");
        // An empty openId, when no login is stored, is still sent. Each call asks for 20 rows of
        // the given page, and the parameter page shadows the field.
        MyApp.asyncHttpClient.get(ConsValues.URL+"integral.do?action=queryIntegralRecordList&openId="+openid+"&curPageNum="+page+"&rowOfPage=20",
         new AsyncHttpResponseHandler() {
        	@Override
        	public void onSuccess(int arg0, Header[] header, byte[] response) {
        		// loading is cleared first, so a failed status or a parse error does not block
        		// later page loads.
        		loading=false;
        		String result=new String(response);
        		try {
                    JSONObject json=new JSONObject(result);
                    // Any status other than 0 counts as failure: nothing is appended, and
                    // allPageNum keeps its earlier value.
                    if(json.getInt("status")!=0){
                    	ToastUtil.show(Jifenxqactivity.this,"请求失败");
                    	if(lb){
                    		lb = false;
                    		mylist.onRefreshComplete();
                    	}
                    	return;
                    }
                    allPageNum=json.getJSONObject("pageInfo").getInt("allPageNum");
                    JSONArray array=json.getJSONArray("list");
                    for(int i=0;i<array.length();i++){
                        JSONObject jo=array.getJSONObject(i);
                        Jfxqbean jb=new Jfxqbean();
                        jb.setRemark(jo.getString("remark"));
                        jb.setCreateDate(jo.getString("createDate"));
                        jb.setValue(jo.getString("value"));
                        jb.setType(jo.getString("type"));
                        list.add(jb);
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(lb){
					lb = false;
					mylist.onRefreshComplete();
				}
        	}
        	@Override
        	public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
        		loading=false;
        		ToastUtil.show(Jifenxqactivity.this,"请求失败");
        		if(lb){
        			lb = false;
        			mylist.onRefreshComplete();
        		}
        		
        	}
         });
	}
    private class Myadapter extends BaseAdapter{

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
		public View getView(int position, View convertview, ViewGroup parent) {
			ViewHodler hodler;
			// The title view is looked up once per inflated row and then reused through the view's
			// tag.
			if(convertview==null){
				hodler=new ViewHodler();
				convertview=LayoutInflater.from(Jifenxqactivity.this).inflate(R.layout.jflist_item, null);
				hodler.title=(TextView)convertview.findViewById(com.netease.nim.uikit.R.id.title);
				convertview.setTag(hodler);
			}else{
				hodler=(ViewHodler)convertview.getTag();
			}
			// The line joins the remark, the verb for the record type and the value; every type
			// other than "2" is read as gained.
			if(list.get(position).getType().equals("2")){//支出
				hodler.title.setText(list.get(position).getRemark()+"消费"+list.get(position).getValue()+"积分");
			}else{
				hodler.title.setText(list.get(position).getRemark()+"获得"+list.get(position).getValue()+"积分");
			}
			
			return convertview;
		}
    }
    class ViewHodler{
    	TextView title,time;
    }
}
