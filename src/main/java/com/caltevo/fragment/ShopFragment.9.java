package com.caltevo.fragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.caltevo.beans.GuigeBean;
import com.caltevo.beans.ModelBean;
import com.caltevo.beans.WZGGBean;
import com.caltevo.beans.WuziBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.caltevo.view.AttributeMyWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;

public class ShopFragment extends Fragment implements View.OnClickListener {


	/**商品信息实体**/
	private static WZGGBean wb; 
	
	/**商品规格说明的提示布局**/
	private TextView tishi;
	
	/**X件规格说明的布局**/
	private LinearLayout guize1layout,guize2layout,guize3layout,guize4layout,guize5layout;
	
	
	/**新的实体对象**/
	private WZGGBean newwb;
	
	/**规格说明内容**/
	private String guige1 = "";
	private String guige2 = "";
	private String guige3 = "";
	private String guige4 = "";
	private String guige5 = "";
	
	/**商品价格**/
	private TextView price;
	
	/**库存情况**/
	private TextView kucun;
	
	/**购买数量**/
	private TextView countt;
	
	/**宽度**/
	private int width;
	
	/**规格配置图片**/
	private ImageView wzimage;
	
	/**图片加载工具**/
	private ImageLoader loader;
	
	/**加载图片设置**/
	DisplayImageOptions myoptions;
	
	
	/**
	 * Rebuilds one selector widget per spec group for groups 0 to 4 and ignores any later group,
	 * then refreshes the hint, price, stock, purchase limit and image from the current selections.
	 */
	private void reloadpopdatas(WZGGBean wb){
		ArrayList<GuigeBean> myggList = wb.getGgList();
		for (int i = 0; i < myggList.size(); i++) {
			//规格1数据加载
			if(i == 0){
				if(guige1.equals("")){
					tishi.setText("请选择    "+myggList.get(i).getModelName());
				}else{
					tishi.setText("请选择");
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),width - MyApp.dp2px(getActivity(), 40), i, 
						new AttributeMyWidget.Datachangelistener() {
							@Override
							public void ondatachange(int who,int ps) {
								// Selection flags are read and changed on the static wb, not on
								// this method's argument, so every group listener works on the
								// same shared bean.
								ArrayList<ModelBean> modelList = ShopFragment.wb.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if(s != ps){
										modelList.get(s).setIsselected(false);
									}
								}
								// Toggles the tapped option after clearing the others in its
								// group, so a group holds at most one selected option and a second
								// tap on it clears the selection.
								boolean isselected = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
								ShopFragment.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
								if(ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){//表示设置为选中的
									// guige1 to guige5 hold the chosen description per group, and
									// an empty string means nothing is chosen there.
									guige1 = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
								}else{
									guige1 = "";
								}
								//新的规格实体
								newwb = getnewWZGGBean();
								// The listener calls back into this method, so the whole panel is
								// redrawn after every tap.
								reloadpopdatas(newwb);
							}   
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Clears the old widget first, so repeated reloads do not stack widgets in the
				// same layout.
				if(guize1layout.getChildCount() > 0){
					guize1layout.removeAllViews();
			    }  
				guize1layout.addView(amw, lp);
			}
			
			
			//规格2数据加载
			if(i == 1){
				// Later groups append their name only while unselected; the hint stays exactly
				// "请选择" only when every shown group has a choice.
				if(guige2.equals("")){
					tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),width - MyApp.dp2px(getActivity(), 40), i, 
						new AttributeMyWidget.Datachangelistener() {
							@Override
							public void ondatachange(int who,int ps) {
								ArrayList<ModelBean> modelList = ShopFragment.wb.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if(s != ps){
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
								ShopFragment.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
								if(ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){//表示设置为选中的
									guige2 = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
								}else{
									guige2 = "";
								}
								//新的规格实体
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}   
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if(guize2layout.getChildCount() > 0){
					guize2layout.removeAllViews();
			    }  
				guize2layout.addView(amw, lp);
			}
			
			//规格3数据加载
			if(i == 2){
				if(guige3.equals("")){
					tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),width - MyApp.dp2px(getActivity(), 40), i, 
						new AttributeMyWidget.Datachangelistener() {
							@Override
							public void ondatachange(int who,int ps) {
								ArrayList<ModelBean> modelList = ShopFragment.wb.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if(s != ps){
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
								ShopFragment.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
								if(ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){//表示设置为选中的
									guige3 = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
								}else{
									guige3 = "";
								}
								//新的规格实体
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}   
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if(guize3layout.getChildCount() > 0){
					guize3layout.removeAllViews();
			    }  
				guize3layout.addView(amw, lp);
			}
			
			//规格4数据加载
			if(i == 3){
				if(guige4.equals("")){
					tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),width - MyApp.dp2px(getActivity(), 40), i, 
						new AttributeMyWidget.Datachangelistener() {
							@Override
							public void ondatachange(int who,int ps) {
								ArrayList<ModelBean> modelList = ShopFragment.wb.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if(s != ps){
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
								ShopFragment.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
								if(ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){//表示设置为选中的
									guige4 = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
								}else{
									guige4 = "";
								}
								//新的规格实体
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}   
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if(guize4layout.getChildCount() > 0){
					guize4layout.removeAllViews();
			    }  
				guize4layout.addView(amw, lp);
			}
			
			//规格5数据加载
			if(i == 4){
				if(guige5.equals("")){
					tishi.setText(tishi.getText().toString()+"    "+myggList.get(i).getModelName());
				}
				ArrayList<ModelBean> mymodelList = myggList.get(i).getModelList();
				AttributeMyWidget amw = new AttributeMyWidget(getActivity(),width - MyApp.dp2px(getActivity(), 40), i,
						new AttributeMyWidget.Datachangelistener() {
							@Override
							public void ondatachange(int who,int ps) {
								ArrayList<ModelBean> modelList = ShopFragment.wb.getGgList().get(who).getModelList();
								for (int s = 0; s < modelList.size(); s++) {
									if(s != ps){
										modelList.get(s).setIsselected(false);
									}
								}
								boolean isselected = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected();
								ShopFragment.wb.getGgList().get(who).getModelList().get(ps).setIsselected(isselected?false:true);
								if(ShopFragment.wb.getGgList().get(who).getModelList().get(ps).isIsselected()){//表示设置为选中的
									guige5 = ShopFragment.wb.getGgList().get(who).getModelList().get(ps).getModelDesc();
								}else{
									guige5 = "";
								}
								//新的规格实体
								newwb = getnewWZGGBean();
								reloadpopdatas(newwb);
							}   
				});
				amw.loadAttriData(mymodelList);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				if(guize5layout.getChildCount() > 0){
					guize5layout.removeAllViews();
			    }  
				guize5layout.addView(amw, lp);
			}

		}
		// Once all shown groups are chosen, the hint lists the chosen descriptions, each followed
		// by four spaces.
		if(tishi.getText().toString().equals("请选择")){
			String tishixx = "";
			if(!guige1.equals("")){
				tishixx = tishixx + guige1+"    ";
			}
			if(!guige2.equals("")){
				tishixx = tishixx + guige2+"    ";
			}
			if(!guige3.equals("")){
				tishixx = tishixx + guige3+"    ";
			}
			if(!guige4.equals("")){
				tishixx = tishixx + guige4+"    ";
			}
			if(!guige5.equals("")){
				tishixx = tishixx + guige5+"    ";
			}
			tishi.setText(tishixx);
		}
		String textprice = getprice();
		// An empty result leaves the previous price text on screen.
		if(!textprice.equals("")){
			price.setText("¥"+textprice);
		}
		kucun.setText("库存"+getkucun());
		int xgsl = getXgsl();
		if(xgsl != 0){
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
	 * Returns the price span of the items matching the current choices, e.g. 12.5 and 20.0 give
	 * "12.5--20.0", and all 20.0 gives "20.0". It returns "" when nothing matches or the highest
	 * price is not above 0.
	 */
	private String getprice(){
		String price = "";
		ArrayList<WuziBean> newwzList = getnewwzList();
		// Starts at -1 so that any price of 0 or more replaces it.
		double thisbigprice = -1;
		for (int i = 0; i < newwzList.size(); i++) {
			if(getnowprice(newwzList.get(i)) > thisbigprice)
				thisbigprice = getnowprice(newwzList.get(i));
		}
		double thislittleprice = thisbigprice;
		if(thisbigprice > 0){
			for (int i = 0; i < newwzList.size(); i++) {
				if(thislittleprice > getnowprice(newwzList.get(i)))
					thislittleprice = getnowprice(newwzList.get(i));
			}
		}
		if(thisbigprice > 0){
			if(thisbigprice != thislittleprice){
				price = thislittleprice+"--"+thisbigprice;
			}else{
				price = thislittleprice+"";
			}
		}
		return price;
	}
	
	private double getnowprice(WuziBean wb){
		// An activity id of null, "" or the text "null" means the normal sale price applies;
		// otherwise the activity price is used. A non-numeric price makes parseDouble throw.
		if(wb.getActivityId() == null || wb.getActivityId().equals("") || wb.getActivityId().equals("null")){//普通的
			return Double.parseDouble(wb.getSalePrice());
		}else{//活动的
			return Double.parseDouble(wb.getActPrice());
		}
	}
	
	/**
	 * An empty choice matches any value in its group, e.g. guige1 "A" with the rest empty keeps
	 * every item whose modelDes1 is "A", and with nothing chosen every item is kept.
	 */
	private ArrayList<WuziBean> getnewwzList(){
		ArrayList<WuziBean> wzList = wb.getWzList();
		ArrayList<WuziBean> newwzList = new ArrayList<WuziBean>();
		for (int i = 0; i < wzList.size(); i++) {
			if(guige1.equals("") || wzList.get(i).getModelDes1().equals(guige1)){
				if(guige2.equals("") || wzList.get(i).getModelDes2().equals(guige2)){
					if(guige3.equals("") || wzList.get(i).getModelDes3().equals(guige3)){
						if(guige4.equals("") || wzList.get(i).getModelDes4().equals(guige4)){
							if(guige5.equals("") || wzList.get(i).getModelDes5().equals(guige5)){
								newwzList.add(wzList.get(i));
							}
						}
					}
				}
			}
		}
		return newwzList;
	}
	
	/**
	 * Sums the stock of all matching items, so with nothing chosen it shows the total stock.
	 */
	private int getkucun(){
		int kc = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		for (int i = 0; i < newwzList.size(); i++) {
			kc += getnowkucun(newwzList.get(i));
		}
		return kc;
	}
	
	private int getnowkucun(WuziBean wb){
		if(wb.getActivityId() == null || wb.getActivityId().equals("") || wb.getActivityId().equals("null")){//普通的
			return Integer.parseInt(wb.getGoodsNum());
		}else{//活动的
			return Integer.parseInt(wb.getActNowNum());
		}
	}
	
	/**
	 * A limit is shown only when exactly one item matches, and 0 means no limit is shown.
	 */
	private int getXgsl(){
		int sl = 0;
		ArrayList<WuziBean> newwzList = getnewwzList();
		if(newwzList.size() == 1){
			String xgstr = getnowxgsl(newwzList.get(0));
			sl = Integer.parseInt(xgstr);
		}
		return sl;
	}
	
	private String getnowxgsl(WuziBean wb){
		String result = "";
		if(wb.getActivityId() == null || wb.getActivityId().equals("") || wb.getActivityId().equals("null")){//普通的
			result = wb.getLimitNum();
		}else{//活动的
			result = wb.getActLimitNum();
		}
		// A missing limit becomes "0", so parseInt in getXgsl sees a number.
		if(result == null || result.equals("") || result.equals("null")){
			result = "0";
		}
		return result;
	}
	
	/**
	 * Uses the first matching item's icon. An empty result skips loading, so the old image stays.
	 */
	private String geticon(){
		String icourl = "";
		ArrayList<WuziBean> newwzList = getnewwzList();
		if(newwzList.size() > 0){
			icourl = newwzList.get(0).getIcon();
		}
		if(icourl == null || icourl.equals("null")){
			icourl = "";
		}
		return icourl;
	}
	
	/**
	 * Reads newwb, which is assigned only in the selection listeners. Group counts outside 1 to 5
	 * return false.
	 */
	private boolean isallggselected(){
		boolean result = false;
		int sb = newwb.getGgList().size();
		switch (sb) {
		case 1:
			if(isggempty(guige1)){
				result = false;
			}else{
				result = true;
			}
			break;
		case 2:
			if(isggempty(guige1) || isggempty(guige2)){
				result = false;
			}else{
				result = true;
			}
			break;
		case 3:
			if(isggempty(guige1) || isggempty(guige2) || isggempty(guige3)){
				result = false;
			}else{
				result = true;
			}
			break;
		case 4:
			if(isggempty(guige1) || isggempty(guige2) || isggempty(guige3) || isggempty(guige4)){
				result = false;
			}else{
				result = true;
			}
			break;
		case 5:
			if(isggempty(guige1) || isggempty(guige2) || isggempty(guige3) || isggempty(guige4) || isggempty(guige5)){
				result = false;
			}else{
				result = true;
			}
			break;
		default:
			break;
		}
		return result;
	}
	
	private boolean isggempty(String gg){
		return gg.equals("");
	}
	

}
