package com.caltevo.util;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.GridView;
import cn.jpush.android.api.JPushInterface;

import com.caltevo.beans.BRoomBean;
import com.caltevo.beans.UserBean;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * The application: the shared HTTP client, the logged-in user (rebuilt from the stored login in
 * the preferences "moguyunuserinfo"), the shared progress dialogs and small helpers.
 */
public class MyApp extends Application {

	public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	/** The logged-in user, null when logged out. */
	public static UserBean currentUser;
	public static Context context;
	/** Payment-flow screens, finished together once a payment ends. */
	public static List<Activity> activities = new ArrayList<Activity>();
	/** The chosen address parts: pCode/pName, cCode/cName, qCode/qName, jCode/jName. */
	public static Map<String, String> map = new HashMap<String, String>();
	/** The last points total. */
	public static String jifen;
	/** Whether the user has a default delivery address. */
	public static boolean ishaveDefault;

	private static ProgressDialog dialog;
	private static ProgressDialog dialogC;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		SharedPreferences sp = getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE);
		String openId = sp.getString("openId", "");
		if (openId.length() > 0) {
			currentUser = new UserBean();
			currentUser.setOpenID(openId);
			currentUser.setId(sp.getString("name", ""));
			currentUser.setNickName(sp.getString("nickName", ""));
			currentUser.setIconPath(sp.getString("headurl", ""));
			currentUser.setInventCode(sp.getString("inviteCode", ""));
			currentUser.setPassword(sp.getString("password", ""));
			currentUser.setThird(sp.getBoolean("isThird", false));
		}
	}

	public static void showDialog(Context ctx) {
		closeDialog();
		dialog = ProgressDialog.show(ctx, null, "加载中…", true, false);
	}

	public static void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
		}
		dialog = null;
	}

	public static void showDialogC(Context ctx) {
		closeDialogC();
		dialogC = ProgressDialog.show(ctx, null, "加载中…", true, true);
	}

	public static void closeDialogC() {
		if (dialogC != null && dialogC.isShowing()) {
			try {
				dialogC.dismiss();
			} catch (Exception e) {
			}
		}
		dialogC = null;
	}

	public static int dp2px(Context ctx, int dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static double add(double a, double b) {
		return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
	}

	public static double Subtraction(double a, double b) {
		return new BigDecimal(Double.toString(a)).subtract(new BigDecimal(Double.toString(b))).doubleValue();
	}

	public static double mul(double a, double b) {
		return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
	}

	public static double sumAdd(List<Double> values) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Double v : values) {
			sum = sum.add(new BigDecimal(Double.toString(v)));
		}
		return sum.doubleValue();
	}

	/** A new id for an image captcha. */
	public static String getUUID() {
		return UUID.randomUUID().toString();
	}

	/** The bound rooms stored under "xiaoquarray". */
	public static List<BRoomBean> getMYXQ(Context ctx) {
		List<BRoomBean> rooms = new ArrayList<BRoomBean>();
		String text = ctx.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("xiaoquarray", "");
		try {
			JSONArray array = new JSONArray(text.length() == 0 ? "[]" : text);
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				BRoomBean b = new BRoomBean();
				b.setBuildingId(o.optString("buildingId"));
				b.setBuildingName(o.optString("buildingName"));
				b.setChecked(o.optString("checked"));
				b.setCommunityName(o.optString("communityName"));
				b.setCompanyId(o.optString("companyId"));
				b.setCreateDate(o.optString("createDate"));
				b.setDefaultFlag(o.optString("defaultFlag"));
				b.setLoginId(o.optString("loginId"));
				b.setRoomId(o.optString("roomId"));
				b.setRoomLoginId(o.optString("roomLoginId"));
				b.setRoomName(o.optString("roomName"));
				b.setRowId(o.optString("rowId"));
				b.setUnitId(o.optString("unitId"));
				b.setUnitName(o.optString("unitName"));
				b.setRepairTel(o.optString("repairTel"));
				rooms.add(b);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rooms;
	}

	/** The default room (defaultFlag "Y"), or null. */
	public static BRoomBean getMRXQ(Context ctx) {
		for (BRoomBean b : getMYXQ(ctx)) {
			if ("Y".equals(b.getDefaultFlag())) {
				return b;
			}
		}
		return null;
	}

	/** Registers the user's push alias (openId) and tags (the communities of the bound rooms). */
	public static void doSetTag(Context ctx) {
		Set<String> tags = new HashSet<String>();
		for (BRoomBean b : getMYXQ(ctx)) {
			tags.add(b.getCompanyId());
		}
		JPushInterface.setAliasAndTags(ctx, currentUser == null ? "" : currentUser.getOpenID(), tags);
	}

	/** Turns push messages on or off. */
	public static void setPushTime(boolean on, Context ctx) {
		if (on) {
			JPushInterface.resumePush(ctx);
		} else {
			JPushInterface.stopPush(ctx);
		}
	}

	/** Sends the user's token with the following requests. */
	public static void addheader() {
		asyncHttpClient.addHeader("token", context.getSharedPreferences("moguyunuserinfo", Context.MODE_PRIVATE).getString("token", ""));
	}

	/** Whether a sale starting at startTime ("yyyy-MM-dd HH:mm:ss") has begun. */
	public static boolean isHDstart(String startTime) {
		try {
			return !new Date().before(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(startTime));
		} catch (Exception e) {
			return false;
		}
	}

	public static String encodeByBase64(String text) {
		return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
	}

	/** Greets a customer-service account in its chat; the IM service reports whether it was sent. */
	public static void autoMessage(String accId) {
		NIMClient.getService(MsgService.class).sendMessage(
				MessageBuilder.createTextMessage(accId, SessionTypeEnum.P2P, "您好，我需要帮助"), false);
	}

	public static void setGridViewClums(GridView gridView) {
		gridView.setNumColumns(ConsValues.gridViewClums);
	}
}
