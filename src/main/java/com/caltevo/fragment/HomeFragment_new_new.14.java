package com.caltevo.fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.caltevo.activity.Login;
import com.caltevo.activity.MainActivity;
import com.caltevo.beans.GuigeBean;
import com.caltevo.beans.ModelBean;
import com.caltevo.beans.WZGGBean;
import com.caltevo.beans.WuziBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.AttributeMyWidget;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import common.utils.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

   /**
    * Fragment whose spec popup holds up to five spec rows. The chosen value per row is kept in
    * guige1 to guige5, where "" means none is chosen.
    */
   public class HomeFragment_new_new extends Fragment implements View.OnClickListener{
	  private PopupWindow GuigeWindow;

	  private LinearLayout guize1layout;
	  private LinearLayout guize2layout;
	  private LinearLayout guize3layout;
	  private LinearLayout guize4layout;
	  private LinearLayout guize5layout;
	  /**
	   * Static, so all instances share it; the row listeners act on this one.
	   */
	  private static WZGGBean wb;
	  private TextView price;
	  private TextView kucun;
	  private TextView countt;
	  private ImageView wzimage;
	  private TextView tishi;
	  
	  private String guige1="";
	  private String guige2="";
	  private String guige3="";
	  private String guige4="";
	  private String guige5="";
	  private WZGGBean newwb;
	  private int width;
	  
	  private ImageLoader loader;
	  private DisplayImageOptions myoptions;
	    

	  /*
	   * 加载规格弹出框页面中悬浮窗口中的属性数据
	   */
		private void reloadpopdatas(WZGGBean wb) {
			ArrayList<GuigeBean> myggList = wb.getGgList();
			for(int i=0;i<myggList.size();i++){
				
				// Only indexes 0 to 4 get a row, so a sixth or later group is never shown or
				// filterable. The first group resets tishi; later groups append their names only
				// while nothing is chosen in them.
				if(i==0){
					 if(this.guige1.equals("")){
						 tishi.setText("请选择"+"    "+myggList.get(i).getModelName());
					 }else{
						 tishi.setText("请选择");
					 }
				  ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				  // The widget width is the fragment's width less 40dp.
				  AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width-MyApp.dp2px(getActivity(), 40) ,i,new AttributeMyWidget.Datachangelistener() {
					
					@Override
					public void ondatachange(int who, int ps) {
						
						// Listeners read and change the static wb, not the list passed in.
						// Clearing the other entries first keeps at most one selected entry per
						// group.
						ArrayList<ModelBean> modelList = HomeFragment_new_new.wb.getGgList().get(who).getModelList();
						for(int s=0;s<modelList.size();s++){
							if(s!=ps){
								modelList.get(s).setIsselected(false);
							}
						}
						
						//切换当前属性的选中状态
						boolean isselected = !HomeFragment_new_new.wb.getGgList().get(who)
								.getModelList().get(ps).isIsselected();
						
						// Because this toggles, a second tap on the selected entry clears it, and
						// guige1 goes back to "", meaning any value.
						HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected);
						if(HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){
							HomeFragment_new_new.this.guige1 = HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
						}else{
							HomeFragment_new_new.this.guige1 ="";
						}
						// Every change rebuilds all rows and the price, stock, limit and image
						// texts from the newly filtered data.
						HomeFragment_new_new.this.newwb = getnewWZGGBean();
						reloadpopdatas(HomeFragment_new_new.this.newwb);
					}
				});
				  amw.loadAttriData(mymodelList);
				  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// Clearing the row first keeps one widget per row across rebuilds instead of
					// stacking them.
					if(guize1layout.getChildCount()>0){
						guize1layout.removeAllViews();
					}
					guize1layout.addView(amw, lp);
				}
				
				
				if(i==1){
					 if(this.guige2.equals("")){
						 tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
					 }
				  ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				  AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width-MyApp.dp2px(getActivity(), 40) ,i,new AttributeMyWidget.Datachangelistener() {
					
					@Override
					public void ondatachange(int who, int ps) {
						
						
						// Same selection rule as the first group, writing guige2.
						ArrayList<ModelBean> modelList = HomeFragment_new_new.wb.getGgList().get(who).getModelList();
						for(int s=0;s<modelList.size();s++){
							if(s!=ps){
								modelList.get(s).setIsselected(false);
							}
						}
						//切换当前属性的选中状态
						boolean isselected = !HomeFragment_new_new.wb.getGgList().get(who)
								.getModelList().get(ps).isIsselected();
						HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected);
						if(HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){
							HomeFragment_new_new.this.guige2 = HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
						}else{
							HomeFragment_new_new.this.guige2 ="";
						}
						HomeFragment_new_new.this.newwb = getnewWZGGBean();
						reloadpopdatas(HomeFragment_new_new.this.newwb);
					}
				});
				  amw.loadAttriData(mymodelList);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					if(guize2layout.getChildCount()>0){
						guize2layout.removeAllViews();
					}
					guize2layout.addView(amw, lp);
				}
				
				if(i==2){
					 if(this.guige3.equals("")){
						 tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
					 }
					 ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
					 AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width-MyApp.dp2px(getActivity(), 40) ,i,new AttributeMyWidget.Datachangelistener() {
						
						@Override
						public void ondatachange(int who, int ps) {
							
							// Same selection rule as the first group, writing guige3.
							ArrayList<ModelBean> modelList = HomeFragment_new_new.wb.getGgList().get(who).getModelList();
							for(int s=0;s<modelList.size();s++){
								if(s!=ps){
									modelList.get(s).setIsselected(false);
								}
							}
							
							//切换当前属性的选中状态
							boolean isselected = !HomeFragment_new_new.wb.getGgList().get(who)
									.getModelList().get(ps).isIsselected();
							HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected);
							if(HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){
								HomeFragment_new_new.this.guige3 = HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
							}else{
								HomeFragment_new_new.this.guige3 ="";
							}
							HomeFragment_new_new.this.newwb = getnewWZGGBean();
							reloadpopdatas(HomeFragment_new_new.this.newwb);
						}
					});
					 amw.loadAttriData(mymodelList);
					 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					 if(guize3layout.getChildCount()>0){
							guize3layout.removeAllViews();
						}
					 guize3layout.addView(amw, lp);
					}
				
				
				if(i==3){
					 if(this.guige4.equals("")){
						 tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
					 }
					 ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
					 AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width-MyApp.dp2px(getActivity(), 40) ,i,new AttributeMyWidget.Datachangelistener() {
						
						@Override
						public void ondatachange(int who, int ps) {
							
							
							// Same selection rule as the first group, writing guige4.
							ArrayList<ModelBean> modelList = HomeFragment_new_new.wb.getGgList().get(who).getModelList();
							for(int s=0;s<modelList.size();s++){
								if(s!=ps){
									modelList.get(s).setIsselected(false);
								}
							}
							//切换当前属性的选中状态
							boolean isselected = !HomeFragment_new_new.wb.getGgList().get(who)
									.getModelList().get(ps).isIsselected();
							HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected);
							if(HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){
								HomeFragment_new_new.this.guige4 = HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
							}else{
								HomeFragment_new_new.this.guige4 ="";
							}
							HomeFragment_new_new.this.newwb = getnewWZGGBean();
							reloadpopdatas(HomeFragment_new_new.this.newwb);
						}
					});
					 amw.loadAttriData(mymodelList);
					 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					 if(guize4layout.getChildCount()>0){
							guize4layout.removeAllViews();
						}
					 guize4layout.addView(amw, lp);
					}
				if(i==4){
					 if(this.guige5.equals("")){
						 tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
					 }
					 ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
					 AttributeMyWidget amw = new AttributeMyWidget(getActivity(), width-MyApp.dp2px(getActivity(), 40) ,i,new AttributeMyWidget.Datachangelistener() {
						
						@Override
						public void ondatachange(int who, int ps) {
							
							
							// Same selection rule as the first group, writing guige5.
							ArrayList<ModelBean> modelList = HomeFragment_new_new.wb.getGgList().get(who).getModelList();
							for(int s=0;s<modelList.size();s++){
								if(s!=ps){
									modelList.get(s).setIsselected(false);
								}
							}
							//切换当前属性的选中状态
							boolean isselected = !HomeFragment_new_new.wb.getGgList().get(who)
									.getModelList().get(ps).isIsselected();
							HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected);
							if(HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){
								HomeFragment_new_new.this.guige5 = HomeFragment_new_new.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
							}else{
								HomeFragment_new_new.this.guige5 ="";
							}
							HomeFragment_new_new.this.newwb = getnewWZGGBean();
							reloadpopdatas(HomeFragment_new_new.this.newwb);
						}
					});
					 amw.loadAttriData(mymodelList);
					 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					 if(guize5layout.getChildCount()>0){
							guize5layout.removeAllViews();
						}
					 guize5layout.addView(amw, lp);
					}
			}
			
			// The text is exactly "请选择" only when the first group has a choice and no later group
			// appended its name. That means every shown group has a choice, so the prompt becomes
			// the chosen values, each followed by four spaces. For example, "红" and "XL" give "红
			// XL    ".
			if(tishi.getText().toString().equals("请选择")){
				String tishixx="";
				 if(!this.guige1.equals("")){
					 tishixx = tishixx+guige1+"    ";
				 }
				 if(!this.guige2.equals("")){
					 tishixx = tishixx+guige2+"    ";
				 }
				 if(!this.guige3.equals("")){
					 tishixx = tishixx+guige3+"    ";
				 }
				 if(!this.guige4.equals("")){
					 tishixx = tishixx+guige4+"    ";
				 }
				 if(!this.guige5.equals("")){
					 tishixx = tishixx+guige5+"    ";
				 }
				tishi.setText(tishixx);
			}
			
			 String textprice=getprice();
			 if(!textprice.equals("")){
				 price.setText("¥"+textprice);
			 }
			 kucun.setText("库存"+getkucun());
			 
			 int xgsl = getXgsl();
			 if(xgsl!=0){
				 countt.setText("购买数量(限购"+xgsl+"件)");
			 }else{
				 countt.setText("购买数量");
			 }
			 
			 String icon = geticon();
			 if(!"".equals(icon)){
				 loader.displayImage(ConsValues.PICURL+icon, wzimage, myoptions);
			 }
		}
		
		 /**
		  * Returns the price range over matching items. For example, 12.5 and 20.0 give
		  * "12.5--20.0", and a single price of 20.0 gives "20.0". Starting at -1 means an empty
		  * list, or a top price of 0 or less, yields "", and the price text is left as it was.
		  */
		 private String getprice() {
			 String price="";
			 double thisbigprice = -1;
			 ArrayList<WuziBean> newwzList = getnewwzList();
			 
			 for (int i = 0; i < newwzList.size(); i++) {
				if(getnowprice(newwzList.get(i))>thisbigprice)
					thisbigprice = getnowprice(newwzList.get(i));
			}
			double thislittleprice =thisbigprice;
			if(thisbigprice>0){
				for (int i = 0; i < newwzList.size(); i++) {
					 if(thislittleprice>getnowprice(newwzList.get(i)))
							thislittleprice = getnowprice(newwzList.get(i));
				}
			}
			if(thisbigprice>0){
				if(thisbigprice!=thislittleprice){
					price=thislittleprice+"--"+thisbigprice;
				}else{
					price=thislittleprice+"";
				}
			}
			return price;
		}

		 /*
		  * 获取物资的价格
		  */
		 private double getnowprice(WuziBean wb){
			 double result;
			 // An activity id of null, "" or the text "null" means no activity, so the sale price
			 // is used; otherwise the activity price is used. Either string must parse as a number
			 // or this throws.
			 if(wb.getActivityId()==null||wb.getActivityId().equals("")||wb.getActivityId().equals("null")){
				 //没有活动的价格
				    result=Double.parseDouble(wb.getSalePrice());
				  }else{
				    //有活动的价格
					 result = Double.parseDouble(wb.getActPrice());
				  }
			 return result;
		 }
		/*
		 * 获取新的物资数据
		 */
		private ArrayList<WuziBean> getnewwzList() {
			ArrayList<WuziBean> wzList = wb.getWzList();
			ArrayList<WuziBean> newwzList = new ArrayList<WuziBean>();
			for (int i = 0; i < wzList.size(); i++) {
				
				 // An empty guigeN matches any value in its slot, so with nothing chosen every
				 // item passes; each chosen value narrows the list by exact equals on the matching
				 // getModelDesN.
				 if((this.guige1.equals("")||wzList.get(i).getModelDes1().equals(this.guige1))&&
					(this.guige2.equals("")||wzList.get(i).getModelDes2().equals(this.guige2))&&
					(this.guige3.equals("")||wzList.get(i).getModelDes3().equals(this.guige3))&&	
					(this.guige4.equals("")||wzList.get(i).getModelDes4().equals(this.guige4))&&	
					(this.guige5.equals("")||wzList.get(i).getModelDes5().equals(this.guige5))){
					 
					newwzList.add(wzList.get(i));
				 }
			}
			return newwzList;
		}
		
		/*
		 * 返回库存
		 */
		private int getkucun(){
			// Sums stock over all items matching the current choices. For example, 3 and 5 give
			// "库存8".
			int kc = 0;
			ArrayList<WuziBean> newwzList = getnewwzList();
			for (int i = 0; i < newwzList.size(); i++) {
				kc = kc+ getnowkucun(newwzList.get(i));
			}
			return kc;
		}
		
		private int getnowkucun(WuziBean wb){
			int result;
			// Same no-activity test as getnowprice. Stock strings must be integers or parseInt
			// throws.
			if(wb.getActivityId()==null||wb.getActivityId().equals("")||wb.getActivityId().equals("null")){
		     	 //如果没有活动的库存
			     result=Integer.parseInt(wb.getGoodsNum());
			     }else{
				 //如果有活动的库存
			     result =Integer.parseInt(wb.getActNowNum());
			    }
			return result;
		}
		
		/*
		 * 获取限购数量
		 */
		private int getXgsl(){
			int sl=0;
			ArrayList<WuziBean> newwzList = getnewwzList();
			// A limit is shown only when exactly one item matches. A result of 0 means no limit
			// and leads to plain "购买数量".
			if(newwzList.size()==1){
				String xgstr = getnowxgsl(newwzList.get(0));
				sl = Integer.parseInt(xgstr);
			}
			return sl;
		}
		private String getnowxgsl(WuziBean wb){
			String result;
			  // 有活动
	         if(wb.getActivityId() != null&&!wb.getActivityId().equals("")&&!wb.getActivityId().equals("null") ){
				   result =wb.getActLimitNum();
			   }else{
				   //没有活动
				 result =wb.getLimitNum();
			   }
	          // Missing limits become "0" so getXgsl's parseInt does not throw on null, "" or
	          // "null".
	          if ( result == null || result.equals("")|| result.equals("null") )
	          {
	        	  result ="0";
	          }
			return result;
		}
		/*
		 * 获取第一个物资的图片
		 */
		private String geticon(){
			String icourl="";
			ArrayList<WuziBean> newwzList = getnewwzList();
			// The icon comes from the first matching item only.
			if(newwzList.size()>0){
				icourl = newwzList.get(0).getIcon();
			}
			// A null or "null" icon becomes "", so no load is started and the image view keeps its
			// previous picture.
			if(icourl==null||icourl.equals("null")){
				icourl="";
			}
			return icourl;
		}
		
		
		/*
		 * 加入购物车
		 */
		
		  public void addshop2222(int type,int count,String activityid,String goodid) {
		    	// A null or literal "null" activity id is sent as an empty activityId parameter.
		    	if(activityid==null||activityid.equals("null"))
		    		activityid= "";
		    	
		    	// For type 2, a count of 0 is rejected before any login check or request.
		    	if(type == 2 && count == 0){
		    		Toast.makeText(getActivity(),
							     "添加数量不能低于1件", Toast.LENGTH_SHORT
							    ).show();
		    	}else{
		    		   final SharedPreferences preferences = getActivity().getSharedPreferences("moguyunuserinfo",Context.MODE_PRIVATE);
		    		   String openid = preferences.getString("openId", "");
		    		   
		    		    // An empty stored openId means not logged in; the user is sent to Login
		    		    // and no request is made.
		    		    if(openid.equals("")){
		    		    	Toast.makeText(getActivity(),
								     "请先登录！", Toast.LENGTH_SHORT
								    ).show();
		        	        Intent i = new Intent();
						    i.setClass(getActivity(), Login.class);
				            startActivity(i);		    	
				           
		    		    }else{
		    		    	
		    		    	String url="";
		    		    	// goodsType is always "1" in this request.
		    		    	if(type == 2)
		    		    		url= ConsValues.URL+"store/goods.do?action=addFavouriteAndShoppingCart&openId="+openid+"&goodsId="+goodid+"&type="+type+"&count="+count+"&activityId="+activityid+"&goodsType="+"1";
        			    		
           
            			
                           MyApp.asyncHttpClient.get(
                        		url, 
                            new AsyncHttpResponseHandler() {
		                    	   @Override
		                    	   public void onFailure(int arg0, Header[] arg1, byte[] arg2,
		                    		 Throwable arg3) {
		                            // A duration of 0 is Toast.LENGTH_SHORT.
		                            Toast.makeText(getActivity(), "添加失败", 0).show();
		                           }
		                    	   @Override
		                    	   public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
		                            String result = new String(arg2);
		                            try {
		                             JSONObject json = new JSONObject(result);
		                            // Status 0 is success, 900 closes the host activity and opens
		                            // Login, and anything else shows the failure toast.
		                            if (json.getInt("status") == 0) {        
		                              if(type == 2){      
		                               ToastUtil.show(getActivity(), "添加成功");
		                               // The host must be MainActivity. A failed cast, like a JSON
		                               // error, is caught below and only printed, with no toast.
		                               MainActivity ma = (MainActivity)getActivity();
		                               ma.getnum();
		                               if(GuigeWindow.isShowing())
		                            	   GuigeWindow.dismiss();
		                            		
		                              }
		                             }else if(json.getInt("status") == 900){
		                            	getActivity().finish();
		                            	Intent i = new Intent();
		    						    i.setClass(getActivity(), Login.class);
		    				            startActivity(i);		    	
		                             }else{
		                              Toast.makeText(getActivity(), "添加失败", 0).show();      
		                             }
		                            } catch (Exception e) {
		                             e.printStackTrace();
		                            }
		                           }
		                  });
           
		    		    }
		    	}
		


		  }
		
		
}
