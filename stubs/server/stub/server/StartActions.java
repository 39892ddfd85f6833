package stub.server;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in backend: the start and main screen. The boot ad, bottom-bar icons, common parameters and app versions
 * ("bootAds", "bottomIcons", "commonParams", "appVersions"); the home tab's tiles, activities, news, lotteries,
 * flash sales and themes ("homeIcons", "homeActivities", "mainPageActivities", "news", "draws", "flashSales",
 * "themes", "themeAds", "openScreenAds"); the person tab's counts, computed from the user's "orders", "cards", "integrals",
 * "signIns" and "cartRows".
 */
class StartActions {
	static void register(BackendServer s) {
		final Store st = s.store;
		s.on("advertisement/advertise.do", "queryBootStrapAdInfo", r -> Store.ok(first(st, "bootAds")));
		s.on("iconConfig.do", "queryBottomIcon", r -> Store.ok(first(st, "bottomIcons")));
		s.on("commonParamsAction.do", "getCommonParams", r -> {
			JsonObject o = new JsonObject();
			for (JsonElement e : st.list("commonParams"))
				o.add(str(e, "code"), e.getAsJsonObject().get("value"));
			return Store.ok(o);
		});
		s.on("appInfo.do", "queryInfoSystem", r -> {
			JsonObject v = null;
			for (JsonElement e : st.list("appVersions"))
				if (str(e, "phoneSystem").equals(r.param("phoneSystem"))
						&& (v == null || e.getAsJsonObject().get("versionCode").getAsInt() > v.get("versionCode").getAsInt()))
					v = e.getAsJsonObject();
			return v == null ? Store.error(1, "没有版本信息") : Store.ok(v);
		});
		s.on("iconConfig.do", "queryIconConfigNew", r -> {
			JsonObject o = new JsonObject();
			for (JsonElement e : st.list("homeIcons"))
				o.add(str(e, "name"), e.getAsJsonObject().get("icon"));
			return Store.ok(o);
		});
		s.on("openscreen.do", "queryOpenScreenAd", r -> Store.ok(first(st, "openScreenAds")));
		s.on("store/activity.do", "queryActivityMainPage", r -> {
			JsonObject o = Store.error(0, null);
			for (String k : new String[] { "oneVtwo", "oneVthree", "oneVfour" }) {
				JsonObject g = new JsonObject();
				g.add("list", rows(st, "homeActivities", "layout", k));
				g.addProperty("isShow", g.getAsJsonArray("list").size() > 0 ? "0" : "1");
				o.add(k, g);
			}
			return o;
		});
		s.on("store/activity.do", "queryMainPageActivity", r -> list(st.list("mainPageActivities")));
		s.on("xiaole.do", "queryActivityLeNews", r -> Store.page(st.list("news"), r));
		s.on("lottery.do", "queryDrawConf", r -> {
			JsonObject o = new JsonObject();
			o.add("activityList", rows(st, "homeActivities", "layout", "draw"));
			o.add("drawList", first(st, "draws"));
			JsonObject reply = Store.ok(o);
			reply.addProperty("resTime", now());
			return reply;
		});
		s.on("store/activity.do", "queryMiaoShaList", r -> {
			String t = now();
			for (JsonElement e : st.list("flashSales"))
				if (t.compareTo(str(e, "endDate")) < 0) {
					JsonObject o = e.getAsJsonObject().deepCopy();
					JsonArray l = new JsonArray();
					for (JsonElement p : st.list("products"))
						if (e.getAsJsonObject().getAsJsonArray("wzIncodes").contains(p.getAsJsonObject().get("wzIncode")))
							l.add(p);
					o.add("productList", l);
					o.addProperty("nowDate", t);
					return Store.ok(o);
				}
			return Store.ok("");
		});
		s.on("store/zhutiguan.do", "zhuTiGuanConf", r -> {
			JsonObject o = Store.error(0, null);
			o.add("adList", st.list("themeAds"));
			o.add("fourColList", rows(st, "themes", "columns", "4"));
			o.add("twoColList", rows(st, "themes", "columns", "2"));
			return o;
		});
		s.on("store/orderInfo.do", "queryOrderCountByOrderFlg", r -> {
			int pay = 0, goods = 0, signed = 0, ret = 0;
			for (JsonElement e : AccountActions.rowsOf(st.list("orders"), str(st.user(r.param("openId")), "openId"))) {
				if ("Y".equals(str(e, "deleted")))
					continue;
				String f = str(e, "orderFlag");
				pay += f.equals("0") ? 1 : 0;
				goods += f.matches("1|1[0-3]") ? 1 : 0;
				signed += f.equals("14") ? 1 : 0;
				ret += e.getAsJsonObject().has("returnext") ? 1 : 0;
			}
			JsonObject o = Store.error(0, null);
			o.addProperty("forThePaymentCnt", String.valueOf(pay));
			o.addProperty("forTheGoodsCnt", String.valueOf(goods));
			o.addProperty("havingSignCnt", String.valueOf(signed));
			o.addProperty("returnGoodsCnt", String.valueOf(ret));
			return o;
		});
		s.on("integral.do", "queryTotalIntegralAndVouchers", r -> {
			JsonObject o = new JsonObject();
			o.addProperty("totalIntegral", CommunityActions.points(st, str(st.user(r.param("openId")), "openId")).get("totalIntegral").getAsString());
			return Store.ok(o);
		});
	}

	private static JsonElement first(Store st, String name) {
		return st.list(name).size() == 0 ? new JsonPrimitive("") : st.list(name).get(0);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JsonArray rows(Store st, String name, String field, String value) {
		JsonArray l = new JsonArray();
		for (JsonElement e : st.list(name))
			if (str(e, field).equals(value))
				l.add(e);
		return l;
	}

	private static JsonObject list(JsonArray rows) {
		JsonObject o = Store.error(0, null);
		o.add("list", rows);
		return o;
	}

	private static String str(JsonElement row, String field) {
		JsonElement v = row.getAsJsonObject().get(field);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}
}
