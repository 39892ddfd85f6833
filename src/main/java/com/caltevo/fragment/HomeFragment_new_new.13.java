package com.caltevo.fragment;
import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caltevo.activity.MainActivity;
import com.caltevo.beans.GuigeBean;
import com.caltevo.beans.ModelBean;
import com.caltevo.beans.ProductBean;
import com.caltevo.beans.WZGGBean;
import com.caltevo.beans.WuziBean;
import com.caltevo.util.ConsValues;
import com.caltevo.util.MyApp;
import com.loopj.android.http.AsyncHttpResponseHandler;
import common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment_new_new extends Fragment implements View.OnClickListener
{
	/**
	 * Static, so every instance shares it; getGuige sets it to null until the reply arrives, and
	 * getnewWZGGBean dereferences it without a check.
	 */
	private static WZGGBean wb;
	private int temp = 0;
	private String mynowprice = "";

	private String guige1 = "";//规格1
	private String guige2 = "";
	private String guige3 = "";
	private String guige4 = "";
	private String guige5 = "";

	private void getGuige(final ProductBean sd)
	{
		String URLpath = "store/wzMode.do?action=queryWzModelList&wzIncode=" + sd.getWzIncode();
		// Clear the previous product's data and all five choices before the request, so nothing
		// stale is combined with the new product.
		wb = null;
		guige1 = "";
		guige2 = "";
		guige3 = "";
		guige4 = "";
		guige5 = "";
		MyApp.asyncHttpClient.get(ConsValues.URL + URLpath,
				new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
			{
				String temp = new String(arg2);
				if (temp.equals(""))
				{
					ToastUtil.show(getActivity(), "连接服务器失败");

				} else
				{
					try
					{
						JSONObject jsonObject = new JSONObject(temp);
						Log.v("data", jsonObject.toString());
						if (jsonObject.getInt("status") == 0)
						{

							// The server sends the text "null" when the product has no spec list;
							// then the picker is skipped and one unit is added directly.
							if (!jsonObject.getString("list").equals("null"))
							{
								wb = new WZGGBean();
								wb.setWzModelGoodsNum(jsonObject.getString("wzModelGoodsNum"));
								wb.setMinPrice(jsonObject.getString("minPrice"));
								wb.setMaxPrice(jsonObject.getString("maxPrice"));
								Gson gson = new Gson();

								ArrayList<WuziBean> wzlists = gson.fromJson(jsonObject.getString("wzCodeRelList"), new TypeToken<List<WuziBean>>()
								{
								}.getType());
								wb.setWzList(wzlists);
								ArrayList<GuigeBean> gglists = new ArrayList<GuigeBean>();
								JSONArray ja = jsonObject.getJSONArray("list");
								for (int i = 0; i < ja.length(); i++)
								{
									GuigeBean gb = new GuigeBean();
									gb.setModelName(ja.getJSONObject(i).getString("modelName"));
									ArrayList<ModelBean> mdlists = gson.fromJson(ja.getJSONObject(i).getString("modelList"), new TypeToken<List<ModelBean>>()
									{
									}.getType());
									gb.setModelList(mdlists);
									gglists.add(gb);
								}

								wb.setGgList(gglists);
								// Equal bounds show a single price; otherwise a range, e.g. min
								// "10" and max "15" give "10--15".
								if (wb.getMinPrice().equals(wb.getMaxPrice()))
								{
									mynowprice = wb.getMinPrice();

								} else
								{
									mynowprice = wb.getMinPrice() + "--" + wb.getMaxPrice();
								}

								initGuigePopWindow(mynowprice, sd.getIcon());
							} else
							{
								long activityID = sd.getActivityId();
								String type = sd.getOtherParam1();
								SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("moguyunuserinfo", Activity.MODE_PRIVATE);
								String openid = mSharedPreferences.getString("openId", "");
								// Without a stored openId, nothing happens and no message is
								// shown.
								if (!openid.equals(""))
								{

									MyApp.asyncHttpClient.get(ConsValues.URL + "store/goods.do?action=addFavouriteAndShoppingCart&openId=" + MyApp.currentUser.getOpenID() + "&goodsId=" + sd.getWzIncode() + "&type=2" + "&count=1" + "&goodsType=" + type + "&activityId=" + activityID,
											new AsyncHttpResponseHandler()
									{
										@Override
										public void onSuccess(int arg0, Header[] arg1, byte[] arg2)
										{
											String temp = new String(arg2);
											if (!temp.equals(""))
											{
												try
												{
													JSONObject jsonObject = new JSONObject(temp);
													if (jsonObject.getInt("status") == 0)
													{
														ToastUtil.show(getActivity(), "添加成功");
														// Assumes the host activity is a MainActivity; any
														// other host throws ClassCastException, which the
														// catch below reports as a parse error.
														MainActivity ma = (MainActivity) getActivity();
														ma.getnum();

													} else
													{
														ToastUtil.show(getActivity(), jsonObject.getString("msg"));

													}
												} catch (Exception e)
												{
													ToastUtil.show(getActivity(), "json解析错误");
													e.printStackTrace();
												}
											}
										}

										@Override
										public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
										{
											ToastUtil.show(getActivity(), "网络错误，请稍后重试");
										}

									});

								}
							}
						} else
						{
							ToastUtil.show(getActivity(), "访问失败");
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						ToastUtil.show(getActivity(), "json解析异常");
					}
				}
			}

			// A failed spec request shows no message.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3)
			{

			}

		});
	}

	/*
	 * 获取最终的规格和数量
	 */
	public WZGGBean getnewWZGGBean()
	{
		// Rebuilds the spec groups with fresh counts; needs wb loaded by getGuige first.
		int gzcount = getguizecount();
		WZGGBean newwb = new WZGGBean();
		ArrayList<WuziBean> newwzList = getnewwzList();
		ArrayList<GuigeBean> ggList = wb.getGgList();
		ArrayList<GuigeBean> newggList = new ArrayList<GuigeBean>();
		for (int i = 0; i < ggList.size(); i++)
		{
			GuigeBean gb = new GuigeBean();
			gb.setModelName(ggList.get(i).getModelName());
			ArrayList<ModelBean> modelList = ggList.get(i).getModelList();
			ArrayList<ModelBean> newmodelList = new ArrayList<ModelBean>();
			for (int j = 0; j < modelList.size(); j++)
			{
				ModelBean mb = new ModelBean();
				mb.setModelDesc(modelList.get(j).getModelDesc());
				mb.setCount("" + getmycount(modelList.get(j).getModelDesc(), newwzList));
				mb.setIsselected(modelList.get(j).isIsselected());
				newmodelList.add(mb);

			}
			gb.setModelList(newmodelList);
			newggList.add(gb);
		}
		// With exactly one spec chosen, that group keeps the original ModelBean objects instead of
		// the recounted copies. Spec n maps to index n-1, so the group list must have at least n
		// entries.
		if (gzcount == 1)
		{
			int whichgz = gettheonlygz();
			switch (whichgz)
			{
				case 1:
					newggList.get(0).setModelList(wb.getGgList().get(0).getModelList());
					break;
				case 2:
					newggList.get(1).setModelList(wb.getGgList().get(1).getModelList());
					break;
				case 3:
					newggList.get(2).setModelList(wb.getGgList().get(2).getModelList());
					break;
				case 4:
					newggList.get(3).setModelList(wb.getGgList().get(3).getModelList());
					break;
				case 5:
					newggList.get(4).setModelList(wb.getGgList().get(4).getModelList());
					break;
			}
		}
		newwb.setGgList(newggList);
		newwb.setWzList(wb.getWzList());
		return newwb;
	}

	/**
	 * Counts entries with any of their five descriptions equal to gzname. Because of the else-if
	 * chain, an entry counts once even if several match, e.g. ModelDes1 and ModelDes3 both "A" add
	 * 1.
	 */
	private int getmycount(String gzname, ArrayList<WuziBean> newwzList)
	{
		int count = 0;
		for (int i = 0; i < newwzList.size(); i++)
		{
			if (newwzList.get(i).getModelDes1().equals(gzname))
			{
				count++;
			} else if (newwzList.get(i).getModelDes2().equals(gzname))
			{
				count++;
			} else if (newwzList.get(i).getModelDes3().equals(gzname))
			{
				count++;
			} else if (newwzList.get(i).getModelDes4().equals(gzname))
			{
				count++;
			} else if (newwzList.get(i).getModelDes5().equals(gzname))
			{
				count++;
			}
		}
		return count;

	}

	/**
	 * Number of chosen specs, from 0 to 5.
	 */
	private int getguizecount()
	{
		int count = 0;
		if (!guige1.equals(""))
			count++;
		if (!guige2.equals(""))
			count++;
		if (!guige3.equals(""))
			count++;
		if (!guige4.equals(""))
			count++;
		if (!guige5.equals(""))
			count++;
		return count;
	}

	/**
	 * Returns the highest-numbered chosen spec, or 0 if none; only meaningful when exactly one is
	 * chosen.
	 */
	private int gettheonlygz()
	{
		int witch = 0;
		if (!guige1.equals(""))
			witch = 1;
		if (!guige2.equals(""))
			witch = 2;
		if (!guige3.equals(""))
			witch = 3;
		if (!guige4.equals(""))
			witch = 4;
		if (!guige5.equals(""))
			witch = 5;
		return witch;
	}
}
