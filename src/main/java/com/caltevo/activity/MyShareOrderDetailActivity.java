/*
 * Shows a paged, pull-to-refresh list of the registrations tied to one share id, which comes from
 * the launching Intent under "id". onCreate wires the list and its refresh/load-more listener,
 * then calls getData for the page held in mPage. The listener sets mPage, mIsRefresh and mLoadable
 * before each request. The response handler reads those same fields to decide whether rows replace
 * or extend ShareListDetailAdapter's data and which spinner to stop. The page number the server
 * reports overwrites mPage, and a short page turns further loading off.
 */
package com.caltevo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branenex.leyinglife.R;
import com.caltevo.beans.PageInfo;
import com.caltevo.beans.ShareOrderBean;
import com.caltevo.beans.ShareRegisterBean;
import com.liu.zhen.libs.SAOnListViewListener;
import com.liu.zhen.libs.SwipeMenuListView;

import common.http.DefaultRequest;
import common.http.RequestUtils;
import common.utils.TextUtils;
import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyShareOrderDetailActivity extends Activity implements View.OnClickListener {

	private ImageButton topback;
	private TextView toptitle;
	private SwipeMenuListView mList;
	private ShareListDetailAdapter mAdapter;
	private LinearLayout mLayoutNoData;
	/**
	 * Read from the Intent extra "id"; while it is null or empty, getData sends no request at all.
	 */
	private String mShareId;
	private int mPage=1;
	/**
	 * True while the pending request is a refresh, so its rows replace the list and the header
	 * spinner stops; false means rows are appended and the footer spinner stops.
	 */
	private boolean mIsRefresh=true;
	/**
	 * Cleared once a page returns fewer rows than rowOfPage; load-more then only shows a toast and
	 * stops the footer.
	 */
	private boolean mLoadable=true;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_share_order_detail);
		
		topback = (ImageButton) findViewById(R.id.topback);
		toptitle = (TextView) findViewById(R.id.toptitle);
		toptitle.setText("分享订单详情");
	    topback.setOnClickListener(this);
		mLayoutNoData=(LinearLayout)findViewById(R.id.layout_no_data);
		mLayoutNoData.setVisibility(View.GONE);
		mList=(SwipeMenuListView) findViewById(R.id.id_shop_z_order_alllist);
		mAdapter=new ShareListDetailAdapter();
		mList.setAdapter(mAdapter);
		mList.setPullRefreshEnable(true);
		mList.setPullLoadEnable(true);
		mList.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
	    mList.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		
	    mList.setAbOnListViewListener(new SAOnListViewListener() {
			
			@Override
			public void onRefresh() {
				// A refresh starts again from page 1 and re-enables loading more.
				mPage=1;
				mLoadable=true;
				mIsRefresh=true;
				getData();
			}

			@Override
			public void onLoadMore() {
			    if(mLoadable)
			    {
			    	// mPage is advanced before the request; on a network error the error handler
			    	// steps it back, so the same page is asked for again next time.
			    	mPage+=1;
			    	mIsRefresh=false;
			    	getData();
			    }
			    else
			    {
			    	ToastUtil.show(MyShareOrderDetailActivity.this, "没有更多数据了");
			    	mList.stopLoadMore();
			    }
			}
		});
		
		mShareId=getIntent().getStringExtra("id");
		getData();
	}
	
	/**
	 * Asks for 10 rows of mShareId at page mPage. The reply is read for status, and on status 0
	 * also for pageInfo and list.
	 */
	private void getData() {
		if(!TextUtils.isEmpty(mShareId))
		{
			String url="ordershare/ordershare.do?action=queryUserByShareId&shareId="+mShareId+"&curPageNum="+mPage+"&rowOfPage=10";
			RequestUtils.get(url, new DefaultRequest<String>() {

				@Override
				public void onResponse(String response)
						throws Exception {
					Gson gson=new Gson();
					JSONObject result=new JSONObject(response);
					int status=result.getInt("status");
					if(status==0)
					{
						PageInfo pageInfo=gson.fromJson(result.getJSONObject("pageInfo").toString(), PageInfo.class);
						// Uses the page number the server reports, so the next load-more counts on
						// from it.
						mPage=pageInfo.getCurPageNum();
						
						List<ShareRegisterBean> beans=gson.fromJson(result.getJSONArray("list").toString(), new TypeToken<List<ShareRegisterBean>>(){}.getType());
						if(beans!=null)
						{
							    // For example, with rowOfPage 10, a page of 10 rows keeps loading
							    // enabled, while a page of 7 rows marks the last page.
							    mLoadable=beans.size()>=pageInfo.getRowOfPage();
								if(mIsRefresh)
								{
								    mAdapter.setDatas(beans);
								    mList.stopRefresh();
								    // An empty first page shows the no-data layout in place of
								    // list rows.
								    if(beans.size()==0)
								    {
								    	mLayoutNoData.setVisibility(View.VISIBLE);
								    }
								    else
								    {
								    	mLayoutNoData.setVisibility(View.GONE);
								    }
								}
								else
								{
								    mAdapter.addDatas(beans);
								    mList.stopLoadMore();
								}
								mAdapter.notifyDataSetChanged();
								

						}
					}
					else
					{
						ToastUtil.show(MyShareOrderDetailActivity.this, result.getString("msg"));
						if(mIsRefresh)
						{
							mList.stopRefresh();
						}
						else
						{
							mList.stopLoadMore();
						}
					}
					
				}
		    @Override
		    public void onResponseError(Throwable error) {
		    	super.onResponseError(error);
		    	if(mIsRefresh)
		    	{
		    		mList.stopRefresh();
		    	}
		    	else
		    	{
		    		// Undoes the increment made in onLoadMore so the failed page is retried by the
		    		// next load-more.
		    		mPage-=1;
		    		mList.stopLoadMore();
		    	}
		    }
				
			});
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topback:
			finish();
			break;

		default:
			break;
		}

	}
	
	private class ShareListDetailAdapter extends BaseAdapter
	{

        /**
         * Starts empty; setDatas swaps in the caller's list object itself, so later addDatas calls
         * append to that same list.
         */
        private List<ShareRegisterBean> mBeans=new ArrayList<ShareRegisterBean>();
        
        public void setDatas(List<ShareRegisterBean> beans)
        {
        	if(beans!=null)
        	{
        		mBeans=beans;
        	}
        }
        
        public void addDatas(List<ShareRegisterBean> beans)
        {
        	if(beans!=null)
        	{
        		mBeans.addAll(beans);
        	}
        }
		@Override
		public int getCount() {
			return mBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return mBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder=null;
			if(convertView==null)
			{
				holder=new ViewHolder();
				// A row view is inflated only when none is recycled, and its TextViews are cached
				// in a ViewHolder tag so reused rows skip findViewById.
				convertView=getLayoutInflater().inflate(R.layout.list_item_share_order_detail, parent, false);
				holder.tv_msisdn=(TextView) convertView.findViewById(R.id.tv_msisdn);
				holder.tv_regDate=(TextView) convertView.findViewById(R.id.tv_regDate);
				convertView.setTag(holder);
			}
			else
			{
				holder=(ViewHolder) convertView.getTag();
			}
			
			ShareRegisterBean bean=mBeans.get(position);
			// StringBuilder.append turns the value into text, writing "null" when the value is
			// null.
			holder.tv_msisdn.setText(new StringBuilder().append(bean.getMsisdn()).toString());
			holder.tv_regDate.setText("分享注册时间:"+bean.getRegDate());
			
			return convertView;
		}
		
		private class ViewHolder
		{
			private TextView tv_msisdn;
			private TextView tv_regDate;
		}
		
	}

}
