package stub.server;

import static stub.server.AccountActions.rowsOf;
import static stub.server.AccountActions.str;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend: the region, community, building, unit and room tree ("areas", "communities", "buildings",
 * "units", "rooms"), a user's room bindings ("bindings", shared with AccountActions' list and default room),
 * community notices ("notices") and service requests ("repairs") with the operator's phone ("operatorContact").
 */
class RoomsActions {

	static void register(BackendServer s) {
		final Store st = s.store;
		s.on("areaCode.do", "queryAllAreaCode", r -> {
			JsonObject o = Store.error(0, null);
			o.add("list", children(st, "0"));
			return o;
		});
		s.on("communityInfo.do", "queryCommunityList", r -> Store.page(where(st.list("communities"), "area", r.param("area")), r));
		s.on("communityInfo.do", "queryCommunityBuilding", r -> list(where(st.list("buildings"), "upId", r.param("companyId"))));
		s.on("communityInfo.do", "queryCommunityUnit", r -> list(where(st.list("units"), "upId", r.param("buildingId"))));
		s.on("communityInfo.do", "queryCommunityRoom", r -> list(where(st.list("rooms"), "upId", r.param("unitId"))));
		s.on("communityInfo.do", "queryBuildingAndUnit", r -> {
			JsonArray buildings = where(st.list("buildings"), "upId", r.param("companyId")), units = new JsonArray();
			for (JsonElement b : buildings)
				units.addAll(where(st.list("units"), "upId", str(b.getAsJsonObject(), "buildingId")));
			JsonObject o = Store.error(0, null);
			o.add("buildingList", buildings);
			o.add("unitList", units);
			return o;
		});
		s.on("communityInfo.do", "bindCommunityRoom", r -> {
			String openId = openId(st, r);
			for (JsonElement e : rowsOf(st.list("bindings"), openId))
				if (str(e.getAsJsonObject(), "roomId").equals(r.param("roomId")))
					return Store.error(1, "该房间已绑定");
			JsonObject b = new JsonObject();
			b.addProperty("openId", openId);
			b.addProperty("loginId", openId);
			int n = st.list("bindings").size();
			while (st.find("bindings", "roomLoginId", "rl" + n) != null)
				n++;
			b.addProperty("roomLoginId", "rl" + n);
			b.addProperty("rowId", b.get("roomLoginId").getAsString());
			b.addProperty("defaultFlag", "N");
			b.addProperty("checked", "0");
			b.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			pointAt(st, b, r.param("roomId"));
			st.list("bindings").add(b);
			return Store.error(0, "绑定成功");
		});
		s.on("communityInfo.do", "unBindRoom", r -> {
			List<String> ids = Arrays.asList(String.valueOf(r.param("roomLoginIds")).split(","));
			String openId = openId(st, r);
			int n = 0;
			for (Iterator<JsonElement> it = st.list("bindings").iterator(); it.hasNext();) {
				JsonObject b = it.next().getAsJsonObject();
				if (str(b, "openId").equals(openId) && ids.contains(str(b, "roomLoginId"))) {
					it.remove();
					n++;
				}
			}
			return n > 0 ? Store.error(0, "解绑成功") : Store.error(1, "没有该绑定");
		});
		s.on("communityInfo.do", "modifyBIndRoom", r -> {
			JsonObject b = binding(st, r, "roomLoginId", r.param("roomLoginId"));
			pointAt(st, b, r.param("newRoomId"));
			return Store.error(0, "修改成功");
		});
		s.on("communityInfo.do", "queryBIndRoomDetail", r -> {
			openId(st, r);
			JsonObject b = new JsonObject(), area = new JsonObject(), o = Store.error(0, null);
			pointAt(st, b, r.param("roomId"));
			JsonObject a = st.find("areas", "areaCode", str(st.find("communities", "companyId", str(b, "companyId")), "area"));
			area.addProperty("areaName", str(a, "areaName"));
			area.addProperty("areaCode", str(a, "areaCode"));
			o.add("roomInfo", b);
			o.add("areaInfo", area);
			return o;
		});
		s.on("store/address.do", "queryCommunityBindInfo", r -> {
			JsonArray obj = new JsonArray();
			for (JsonElement e : rowsOf(st.list("bindings"), openId(st, r))) {
				JsonObject b = e.getAsJsonObject(), m = new JsonObject();
				JsonObject c = st.find("communities", "companyId", str(b, "companyId"));
				for (String[] f : new String[][] { { "province", "province" }, { "city", "city" }, { "area", "area" } }) {
					JsonObject a = st.find("areas", "areaCode", str(c, f[0]));
					m.addProperty(f[1] + "Code", str(a, "areaCode"));
					m.addProperty(f[1] + "Name", str(a, "areaName"));
				}
				m.addProperty("companyName", str(b, "communityName"));
				for (String f : new String[] { "buildingName", "unitName", "roomName" })
					m.addProperty(f, str(b, f));
				obj.add(m);
			}
			return Store.ok(obj);
		});
		s.on("notice.do", "queryNoticeList", r -> {
			JsonArray mine = new JsonArray();
			for (JsonElement e : rowsOf(st.list("bindings"), openId(st, r)))
				if (str(e.getAsJsonObject(), "defaultFlag").equals("Y"))
					mine = where(st.list("notices"), "companyId", str(e.getAsJsonObject(), "companyId"));
			return Store.page(mine, r);
		});
		s.on("notice.do", "queryNoticeDetail", r -> {
			openId(st, r);
			JsonObject n = st.find("notices", "id", r.param("id"));
			return n == null ? Store.error(1, "公告不存在") : Store.ok(n);
		});
		s.on("propertyPayAction.do", "queryOperationDefaultContact", r -> Store.ok(st.list("operatorContact").get(0)));
		s.on("customerService.do", "addRepairClaiming", r -> {
			JsonObject room = st.find("rooms", "roomId", r.param("roomNum"));
			if (room == null || r.param("content") == null || r.param("content").isEmpty())
				return Store.error(1, "请填写房间和内容");
			JsonObject q = new JsonObject();
			q.addProperty("id", "bx" + (st.list("repairs").size() + 1));
			q.addProperty("roomNum", r.param("roomNum"));
			q.addProperty("communityCode", r.param("communityCode"));
			q.addProperty("typeCode", r.param("type"));
			q.addProperty("title", "报修投诉咨询建议其他".substring(Math.min(4, Integer.parseInt(r.param("type"))) * 2).substring(0, 2));
			q.addProperty("contentTxt", r.param("content"));
			q.addProperty("address", r.param("address"));
			q.addProperty("tel", r.param("msisdn"));
			q.addProperty("picUrl", r.param("pic") == null ? "" : r.param("pic"));
			q.addProperty("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			q.addProperty("pespondFlag", "0");
			q.addProperty("pespondTxt", "null");
			q.add("replyPic", new JsonArray());
			st.list("repairs").add(q);
			return Store.error(0, "提交成功");
		});
		s.on("customerService.do", "queryRepairClaimingList", r -> {
			JsonArray mine = new JsonArray();
			for (JsonElement e : rowsOf(st.list("bindings"), str(st.user(r.param("openid")), "openId")))
				for (JsonElement q : where(st.list("repairs"), "roomNum", str(e.getAsJsonObject(), "roomId")))
					if (str(q.getAsJsonObject(), "typeCode").equals(r.param("typeCode")) && !mine.contains(q))
						mine.add(q);
			return Store.page(mine, r);
		});
		s.on("customerService.do", "queryRepairCliamingById", r -> {
			st.user(r.param("openid"));
			JsonObject q = st.find("repairs", "id", r.param("Id"));
			return q == null ? Store.error(1, "没有该记录") : Store.ok(q);
		});
	}

	private static String openId(Store st, Request r) {
		return str(st.user(r.param("openId")), "openId");
	}

	/** The caller's binding whose field equals value; status 1 when there is none. */
	private static JsonObject binding(Store st, Request r, String field, String value) {
		for (JsonElement e : rowsOf(st.list("bindings"), openId(st, r)))
			if (str(e.getAsJsonObject(), field).equals(value))
				return e.getAsJsonObject();
		throw new Store.Reply(Store.error(1, "该房间不存在"));
	}

	/** Points binding b at room roomId, copying its floor space and the names and ids of its unit, building and community. */
	private static void pointAt(Store st, JsonObject b, String roomId) {
		JsonObject room = st.find("rooms", "roomId", roomId);
		if (room == null)
			throw new Store.Reply(Store.error(1, "该房间不存在"));
		JsonObject unit = st.find("units", "unitId", str(room, "upId"));
		JsonObject building = st.find("buildings", "buildingId", str(unit, "upId"));
		JsonObject c = st.find("communities", "companyId", str(building, "upId"));
		b.addProperty("roomId", roomId);
		b.addProperty("roomName", str(room, "unitName"));
		b.addProperty("floorSpace", str(room, "floorSpace"));
		b.addProperty("unitId", str(unit, "unitId"));
		b.addProperty("unitName", str(unit, "unitName"));
		b.addProperty("buildingId", str(building, "buildingId"));
		b.addProperty("buildingName", str(building, "unitName"));
		b.addProperty("companyId", str(c, "companyId"));
		b.addProperty("communityName", str(c, "unitName"));
		b.addProperty("repairTel", str(c, "repairTel"));
	}

	/** The areas under fatherCode, each with its own children in "list". */
	private static JsonArray children(Store st, String fatherCode) {
		JsonArray out = new JsonArray();
		for (JsonElement e : where(st.list("areas"), "fatherCode", fatherCode)) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			if (!str(a, "level").equals("3"))
				a.add("list", children(st, str(a, "areaCode")));
			out.add(a);
		}
		return out;
	}

	private static JsonArray where(JsonArray rows, String field, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows)
			if (str(e.getAsJsonObject(), field).equals(value))
				out.add(e);
		return out;
	}

	private static JsonObject list(JsonArray rows) {
		JsonObject o = Store.error(0, null);
		o.add("list", rows);
		return o;
	}
}
