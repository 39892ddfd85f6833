/*
 * Fills list rows for MyCollectionActivity from an ArrayList of ShopCartBean, which is kept by
 * reference so the adapter and the caller share the same beans. Each row shows a store-name
 * heading (only where the name changes), a price chosen by activity id, a struck-through market
 * price, a count and an image. Tapping a row flips its selected flag. The plus and minus buttons
 * send addCount or minusCount GET requests, and only a status 0 reply changes the bean's count
 * locally. Every change refreshes the list and writes getallmoney's total into the activity's
 * getHjzs view.
 */
package com.caltevo.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branenex.leyinglife.R;
import com.caltevo.activity.Login;
import com.caltevo.beans.ShopCartBean;
import com.caltevo.lymarket.MyCollectionActivity;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import common.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectionAdapter extends BaseAdapter {

	
   private Context context;
   private LayoutInflater inflater;
   /**
    * Beans in this list are changed in place (selected flag, count, default count), so the owner
    * of the list sees those changes; row positions index it directly.
    */
   private ArrayList<ShopCartBean> lists;
   private ImageLoader loader;
   
   
   public MyCollectionAdapter(Context c,ArrayList<ShopCartBean> ls)
   {
	   context = c;
	   lists = ls;
      inflater = LayoutInflater.from(c);
      // Universal Image Loader's singleton must be initialised with a configuration before
      // displayImage is called on it.
      loader = ImageLoader.getInstance();
      initloadimg(context);
      
      // The cast throws ClassCastException for any other Context, so the adapter can only be built
      // by MyCollectionActivity; click handlers and HTTP callbacks use sca to update the total and
      // to finish the screen.
      sca = (MyCollectionActivity)c;
   }
   
   /**
    * Every row uses the same drawable while loading, for an empty URI and on failure, with memory
    * and disk caching and RGB_565 bitmaps (two bytes per pixel instead of four).
    */
   private void initloadimg(Context context2) {

       myoptions = new DisplayImageOptions.Builder()
             .showImageOnLoading(R.drawable.img_rexiao)
             .showImageForEmptyUri(R.drawable.img_rexiao)
             .showImageOnFail(R.drawable.img_rexiao)
          .cacheInMemory(true)
          .cacheOnDisk(true)
          .considerExifParams(true)
          .bitmapConfig(Bitmap.Config.RGB_565)
          .build();
   }
   
   
   MyCollectionActivity sca;
   DisplayImageOptions myoptions;
   
   /**
    * Only non-null observers reach BaseAdapter, whose observable would throw on a null observer,
    * so a null unregister is silently ignored.
    */
   @Override
   public void unregisterDataSetObserver(DataSetObserver observer) {
      if (observer != null) {
         super.unregisterDataSetObserver(observer);
      }
   }
   

	@Override
	public int getCount() {
		return lists.size();
	}

	/**
	 * Returns the position boxed as an Integer rather than the bean; code needing the bean indexes
	 * lists itself.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		   // A recycled row keeps its ViewHolder in the tag, so the findViewById lookups run only
		   // when a row is first inflated.
		   if (convertView == null) {
		       holder = new ViewHolder();
		        convertView = inflater.inflate(R.layout.mycollection_iteam, null);
			      holder.oldjiaqian = (TextView) convertView.findViewById(R.id.oldjiaqian);
			      holder.numbers = (TextView) convertView.findViewById(R.id.numbers);
			      holder.title = (TextView) convertView.findViewById(R.id.title);
			      holder.miaoshu = (TextView) convertView.findViewById(R.id.miaoshu);
			      holder.sjname = (TextView) convertView.findViewById(R.id.sjname);
			      holder.jiaqian = (TextView) convertView.findViewById(R.id.jiaqian);
			      
			      holder.selectbtn = (ImageView) convertView.findViewById(R.id.selectbtn);
			      holder.tupian = (ImageView) convertView.findViewById(R.id.tupian);
			      holder.addjd = (LinearLayout) convertView.findViewById(R.id.addjd);
			      holder.jianjd = (LinearLayout) convertView.findViewById(R.id.jianjd);

			      holder.layout_detail = (LinearLayout) convertView.findViewById(R.id.layout_detail);
			      holder.leftssss = (LinearLayout) convertView.findViewById(R.id.leftssss);
		
		        convertView.setTag(holder);
		    } else {
		        holder = (ViewHolder) convertView.getTag();
		   }
			ShopCartBean bean = lists.get(position);
            // The heading shows on position 0 and on any row whose getSjname differs from the row
            // above, which groups consecutive same-name beans under one heading. For example,
            // names A, A, B show it at positions 0 and 2. Both branches set visibility because a
            // recycled view may carry the other state.
            if(position==0)
            {
            	holder.sjname.setVisibility(View.VISIBLE);
            	holder.sjname.setText(bean.getSjname());
            }else if(position>0){
            	ShopCartBean bean2 = lists.get(position-1);
            	if(!bean.getSjname().equals(bean2.getSjname())){
            		holder.sjname.setVisibility(View.VISIBLE);
            		holder.sjname.setText(bean.getSjname());
            	}else{
            		holder.sjname.setVisibility(View.GONE);
            	}
            }
         
            holder.title.setText(bean.getWzName());
               
            // An empty description and the literal text "null" both clear the field; clearing is
            // needed because a recycled row would otherwise keep an earlier row's text.
            if(!TextUtils.isEmpty(bean.getGoodsContext()) && !bean.getGoodsContext().equals("null")){
            	 holder.miaoshu.setText(bean.getGoodsContext());
            }else{
            	 holder.miaoshu.setText("");
            }
            
         
             String aid = bean.getActivityId();
             
             // A real activity id prefers the activity price, then the unit price, then the sale
             // price, skipping any whose value is the text "null"; otherwise the sale price is
             // shown. For example, aid "5", act "null", unit "9.9" shows ￥9.9.
             if(aid!=null&&!aid.equals("null") && !aid.equals("") && !aid.equals("0"))
             {
            	 	String ap =bean.getActPrice();
            	 	if(ap.equals("null"))
            	 	{
            	 	 
            	 	 String up =bean.getUnitPrice();
	            	 if(up.equals("null"))
	            	 {
	            		 holder.jiaqian.setText("￥"+bean.getSalePrice());
	            	 }else
	            	 {
	            		
	            		 holder.jiaqian.setText("￥"+bean.getUnitPrice());
	            	 }
            	 	}
            	 	else
            	 	{
            	 		holder.jiaqian.setText("￥"+bean.getActPrice());
            	 	}
            	 
             }
             
             else
             {
            	 holder.jiaqian.setText("￥"+bean.getSalePrice());
             }
            
            // A "null" or empty market price falls back to the sale price for the struck-through
            // field.
            if(bean.getMarketPrice().equals("null") || bean.getMarketPrice().equals(""))
            {
            	    holder.oldjiaqian.setText("￥"+bean.getSalePrice());
            }else
            {
            	    //原价,显示
            	    holder.oldjiaqian.setText("￥"+bean.getMarketPrice());
            }
            
            // A missing count is written back into the bean as "1", so later Integer.parseInt
            // calls in the minus handler, the HTTP callbacks and getallmoney read a number.
            if(bean.getKeepCount()==null || bean.getKeepCount().equals("null") || bean.getKeepCount().equals(""))
            {
            	bean.setKeepCount("1");
            }
            
            holder.numbers.setText(bean.getKeepCount());
            
            
            // The strike-through is applied on every bind. setFlags replaces the paint's flags
            // with this single flag rather than adding it.
            holder.oldjiaqian.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            
            loader.displayImage(ConsValues.PICURL+bean.getIcon(), holder.tupian,
					myoptions);
   
            // Each clickable view is tagged with the position it currently shows. Handlers read
            // the tag at click time through toString and parseInt, so a recycled view acts on its
            // current bean.
            holder.addjd.setTag(position);
            holder.jianjd.setTag(position);
            holder.selectbtn.setTag(position);     
            holder.leftssss.setTag(position);
            holder.layout_detail.setTag(position);
            
            // The count is not changed here; doadd changes it only after the server replies.
            holder.addjd.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int ps = Integer.parseInt(v.getTag().toString());
					doadd(ps);
				}
			});
            
            holder.jianjd.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int ps = Integer.parseInt(v.getTag().toString());
					// When the count is exactly "1", a toast is shown and no request is sent; any
					// other count goes to dodel.
					if(lists.get(ps).getKeepCount().equals("1"))
						ToastUtil.show(context,"至少购买一件！不能再减了");
					else
						dodel(ps);
				}
			});
            
            holder.leftssss.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				   int ps = Integer.parseInt(v.getTag().toString());
				   ShopCartBean mybean = lists.get(ps);
				   // Flipping the flag, then refreshing, then recomputing the total keeps the
				   // displayed total in step with the selection. The double is turned into text,
				   // for example 37.5 becomes "37.5".
				   if(mybean.isIsselected())
				   {
					  lists.get(ps).setIsselected(false);
					  notifyDataSetChanged();
				   }else
				   {
					 lists.get(ps).setIsselected(true);
					 notifyDataSetChanged();
				   }
				   sca.getHjzs().setText(getallmoney()+"");
				}
			});
		 
			   
		return convertView;
	}
	
	
	/**
	 * Sends the goods id (getWzIncode) and the openId read from the "moguyunuserinfo" preferences
	 * ("" if absent) through the shared MyApp.asyncHttpClient. The callback runs later, on the
	 * thread that created the handler, which here is the UI thread where the click happened.
	 */
	private void doadd(final int ps)
	{
		String id = lists.get(ps).getWzIncode();
		
		SharedPreferences share = context.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = share.getString("openId","");
		
		String URLpath = "store/goods.do?action=addCount&openId="+openid+"&goodsId="+id;
		
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				// The body is decoded with the platform default charset; an empty body gets the
				// connection-failure toast instead of JSON parsing.
				String response=new String(res);
				if(response.equals(""))
					ToastUtil.show(context,"连接服务器失败");
					else{
					try {
						JSONObject jsonObject=new JSONObject(response);
						if(jsonObject.getInt("status")==0){
							// The count is parsed, incremented and stored back as text, for
							// example "2" becomes "3"; ps was fixed at click time.
							lists.get(ps).setKeepCount((Integer.parseInt(lists.get(ps).getKeepCount())+1)+"");
							notifyDataSetChanged();
							sca.getHjzs().setText(getallmoney()+"");
						}else if(jsonObject.getInt("status")==900)
	                      {
	                     	 // Status 900 finishes the activity and opens Login; any other
	                     	 // non-zero status gets the failure toast.
	                     	 sca.finish();
	                    	 Intent i = new Intent();
	                    	 i.setClass(sca, Login.class);
	                    	 sca.startActivity(i);
	                      }
						else{
							ToastUtil.show(context,"操作失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(context,"json解析异常");
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}
		});
		
	}
	
	
	/**
	 * Mirrors doadd with the minusCount action: status 0 decrements the count (for example "3"
	 * becomes "2"), 900 goes to Login, and anything else shows a toast.
	 */
	private void dodel(final int ps)
	{
		String id = lists.get(ps).getWzIncode();
		SharedPreferences share = context.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openid = share.getString("openId","");
		String URLpath = "store/goods.do?action=minusCount&openId="+openid+"&goodsId="+id;
		
		MyApp.asyncHttpClient.get(ConsValues.URL+URLpath, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] res) {
				String response=new String(res);
				if(response.equals(""))
					ToastUtil.show(context,"连接服务器失败");
					else{
					try {
						JSONObject jsonObject=new JSONObject(response);
						if(jsonObject.getInt("status")==0){
							lists.get(ps).setKeepCount((Integer.parseInt(lists.get(ps).getKeepCount())-1)+"");
							notifyDataSetChanged();
							sca.getHjzs().setText(getallmoney()+"");
						}else if(jsonObject.getInt("status")==900)
	                      {
	                     	 sca.finish();
	                    	 Intent i = new Intent();
	                    	 i.setClass(sca, Login.class);
	                    	 sca.startActivity(i);
	                      }else{
							ToastUtil.show(context,"操作失败！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(context,"json解析异常");
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
			}
		});
		
	}
	
	
	/**
	 * Sums the selected rows. With activity id "0", "" or "null" the sale price is multiplied by
	 * the count. Otherwise the activity price, or the unit price when it is "null", or
	 * the sale price when both are "null", is multiplied by
	 * the count. For example, price "12.5" with count "3" adds 37.5. getActivityId must not be
	 * null here.
	 */
	private double getallmoney()
	{
		// Each selected row's price times count is accumulated through MyApp.add rather than a
		// plain +=.
		double result = 0.00d;
		
		for(int i=0;i<lists.size();i++)
		{
			ShopCartBean sb = lists.get(i);
			
			if(sb.isIsselected())
			{
			
				String aid = sb.getActivityId();
				if(aid.equals("0") || aid.equals("") || aid.equals("null"))
				{
					double p = Double.parseDouble(sb.getSalePrice());
					int num = Integer.parseInt(sb.getKeepCount());
					result = MyApp.add(result, p*num);
				}else
				{
					String ps = sb.getActPrice();
					if(ps.equals("null"))
					{
						String up = sb.getUnitPrice();
						double unit = Double.parseDouble(up.equals("null") ? sb.getSalePrice() : up);
						int num = Integer.parseInt(sb.getKeepCount());
						result = MyApp.add(result, unit*num);
					}else
					{
						double p = Double.parseDouble(sb.getActPrice());
						int num = Integer.parseInt(sb.getKeepCount());
						result = MyApp.add(result, p*num);
					}
				}
			
			}
		}
		
		return result;
		
	}
	
	
   /**
    * Static, so holders keep no reference to the adapter; each instance lives in its row view's
    * tag.
    */
   private static class ViewHolder{
	
	      TextView title,miaoshu,jiaqian,oldjiaqian,sjname,numbers;
	      ImageView  selectbtn,tupian;
	      LinearLayout addjd,jianjd,leftssss,layout_detail;
	 }
	
	
	
}
