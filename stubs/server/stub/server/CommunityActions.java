package stub.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend: the community forum (a user's communities in "forumMembers", channels in
 * "forumChannels", posts in "forumThemes", comments in "forumComments").
 */
class CommunityActions {

	static void register(BackendServer s) {
		final Store st = s.store;
		s.on("fourm/channelAction.do", "queryMyChannelList", r -> {
			st.user(r.param("openId"));
			return Store.page(rows(st, "forumMembers", "openId", r.param("openId")), r);
		});
		s.on("fourm/themeAction.do", "queryChannelInfo",
				r -> Store.ok(rows(st, "forumChannels", "communityId", r.param("communityId"))));
		s.on("fourm/themeAction.do", "queryThemeListByCommunityId", r -> {
			JsonArray posts = rows(st, "forumThemes", "communityId", r.param("communityId"));
			return Store.page("0".equals(r.param("channelId")) ? posts : rows(posts, "channelId", r.param("channelId")), r);
		});
		s.on("fourm/themeAction.do", "addTheme", r -> {
			JsonObject u = st.user(r.param("openId"));
			if (r.param("title") == null || r.param("title").isEmpty())
				return Store.error(1, "请输入标题");
			JsonObject t = new JsonObject();
			t.addProperty("contentId", "t" + (st.list("forumThemes").size() + 1));
			for (String k : new String[] { "communityId", "channelId", "title", "content", "openId" })
				t.addProperty(k, r.param(k));
			t.addProperty("nickName", u.get("nickName").getAsString());
			t.addProperty("headPic", u.get("headPic").getAsString());
			t.addProperty("createDate", now());
			t.addProperty("lastCommentDate", "");
			t.addProperty("lastCommentOper", "");
			t.addProperty("replyName", "");
			t.addProperty("replyPic", "");
			t.addProperty("srlId", "");
			JsonArray pics = new JsonArray();
			if (r.param("pic") != null)
				for (String p : r.param("pic").split(",")) {
					JsonObject pic = new JsonObject();
					pic.addProperty("path", p);
					pics.add(pic);
				}
			t.add("picList", pics);
			st.list("forumThemes").add(t);
			return Store.ok(t);
		});
		s.on("fourm/themeAction.do", "queryContent", r -> {
			JsonObject t = st.find("forumThemes", "contentId", r.param("contentId"));
			if (t == null)
				return "<html><body><p>帖子不存在</p></body></html>";
			StringBuilder b = new StringBuilder("<html><body><h3>").append(t.get("title").getAsString())
					.append("</h3><p>").append(t.get("content").getAsString()).append("</p>");
			for (JsonElement c : rows(st, "forumComments", "contentId", r.param("contentId")))
				b.append("<p>").append(c.getAsJsonObject().get("nickName").getAsString()).append(": ")
						.append(c.getAsJsonObject().get("commentContent").getAsString()).append("</p>");
			return b.append("</body></html>").toString();
		});
		s.on("fourm/comment.do", "comment", r -> {
			JsonObject u = st.user(r.param("openId"));
			JsonObject t = st.find("forumThemes", "contentId", r.param("contentId"));
			if (t == null)
				return Store.error(1, "帖子不存在");
			JsonObject c = new JsonObject();
			c.addProperty("commentId", "c" + (st.list("forumComments").size() + 1));
			c.addProperty("contentId", r.param("contentId"));
			c.addProperty("communityId", r.param("communityId"));
			c.addProperty("openId", u.get("openId").getAsString());
			c.addProperty("nickName", u.get("nickName").getAsString());
			// The app URL-encodes the text before the request encodes it again.
			c.addProperty("commentContent", URLDecoder.decode(r.param("commentCont"), StandardCharsets.UTF_8));
			c.addProperty("createDate", now());
			st.list("forumComments").add(c);
			t.addProperty("lastCommentDate", c.get("createDate").getAsString());
			t.addProperty("replyName", c.get("nickName").getAsString());
			return Store.ok(c);
		});
		s.on("used/usedHouseAndCarAction.do", "querySecondHandHouse", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : st.list("usedHouses")) {
				JsonObject h = e.getAsJsonObject();
				if (matches(h, "houseRegion", r.param("houseRegion")) && matches(h, "houseType", r.param("type"))
						&& within(h, "carHousePrice", r.param("minPrice"), r.param("maxPrice"))
						&& within(h, "houseArea", r.param("minArea"), r.param("maxArea")))
					out.add(h);
			}
			return Store.page(out, r);
		});
		s.on("breakAction.do", "queryCarType", r -> Store.ok(st.list("carTypes")));
		s.on("breakAction.do", "queryUserCarInfo", r -> Store.ok(rows(st, "userCars", "openId", st.user(r.param("openId")).get("openId").getAsString())));
		s.on("breakAction.do", "addUserCarInfo", r -> {
			JsonObject c = new JsonObject();
			c.addProperty("infoId", "car" + (st.list("userCars").size() + 1));
			c.addProperty("openId", st.user(r.param("openId")).get("openId").getAsString());
			st.list("userCars").add(car(c, r));
			return Store.ok(c);
		});
		s.on("breakAction.do", "updateUserCarInfo", r -> {
			JsonObject c = st.find("userCars", "infoId", r.param("userCarInfoId"));
			return c == null ? Store.error(1, "车辆不存在") : Store.ok(car(c, r));
		});
		s.on("breakAction.do", "deleteUserCarInfo", r -> {
			JsonObject c = st.find("userCars", "infoId", r.param("userCarInfoId"));
			return c == null ? Store.error(1, "车辆不存在") : Store.ok(st.list("userCars").remove(c));
		});
		// Stands in for the outside violation service (p.jiaodong.net, see WzcxResult.VIOLATION_URL): status 1, data.data[].
		s.on("mobileQuery/getViolation.do", "getViolation", r -> {
			JsonArray found = new JsonArray();
			for (JsonElement e : rows(st, "violations", "hphm", r.param("hphm")))
				if (matches(e.getAsJsonObject(), "vin", r.param("vin")) && matches(e.getAsJsonObject(), "cartype", r.param("cartype")))
					found.add(e);
			JsonObject data = new JsonObject(), o = new JsonObject();
			data.add("data", found);
			o.addProperty("status", 1);
			o.add("data", data);
			return o;
		});
	}

	/** Sets a car's fields from an add or update request; the plate comes URL-encoded twice. */
	static JsonObject car(JsonObject c, Request r) {
		c.addProperty("carNum", URLDecoder.decode(r.param("carNum"), StandardCharsets.UTF_8));
		c.addProperty("carFrameNum", r.param("carFrameNum"));
		c.addProperty("carType", r.param("carType"));
		return c;
	}

	/** True when want is empty or the row's field equals it. */
	static boolean matches(JsonObject row, String field, String want) {
		return want == null || want.isEmpty() || want.equals(row.get(field).getAsString());
	}

	/** True when the row's number lies between min and max (either may be empty). */
	static boolean within(JsonObject row, String field, String min, String max) {
		double v = row.get(field).getAsDouble();
		return (min == null || min.isEmpty() || v >= Double.parseDouble(min)) && (max == null || max.isEmpty() || v <= Double.parseDouble(max));
	}

	static JsonArray rows(Store st, String list, String field, String value) {
		return rows(st.list(list), field, value);
	}

	/** The rows whose field, as a string, equals value. */
	static JsonArray rows(JsonArray all, String field, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : all) {
			JsonElement v = e.getAsJsonObject().get(field);
			if (v != null && v.getAsString().equals(value))
				out.add(e);
		}
		return out;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
