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
 * "forumChannels", posts in "forumThemes", comments in "forumComments"), the points account, prizes and
 * redeemed prizes ("integralAccounts", "prizes", "userPrizes"), lotteries and their wins ("lotteries",
 * "lotteryWins") and the news articles ("newsArticles").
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
		s.on("fourm/themeAction.do", "queryMyTheme",
				r -> Store.page(rows(st, "forumThemes", "openId", st.user(r.param("openId")).get("openId").getAsString()), r));
		s.on("fourm/themeAction.do", "queryMyComment", r -> {
			JsonArray mine = new JsonArray();
			for (JsonElement e : rows(st, "forumComments", "openId", st.user(r.param("openId")).get("openId").getAsString())) {
				JsonObject c = e.getAsJsonObject().deepCopy(), t = st.find("forumThemes", "contentId", c.get("contentId").getAsString());
				c.addProperty("title", t == null ? "" : t.get("title").getAsString());
				mine.add(c);
			}
			return Store.page(mine, r);
		});
		s.on("fourm/themeAction.do", "deleteTheme", r -> remove(st, "forumThemes", "contentId", r));
		s.on("fourm/comment.do", "deleteComment", r -> remove(st, "forumComments", "commentId", r));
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
		s.on("used/usedHouseAndCarAction.do", "querySecondHandCar", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : st.list("usedCars")) {
				JsonObject c = e.getAsJsonObject();
				// Brand and type come URL-encoded twice.
				if (matches(c, "carBrand", URLDecoder.decode(r.param("brand"), StandardCharsets.UTF_8))
						&& matches(c, "carType", URLDecoder.decode(r.param("type"), StandardCharsets.UTF_8))
						&& within(c, "carHousePrice", r.param("minPrice"), r.param("maxPrice"))
						&& within(c, "carAge", r.param("minCarAge"), r.param("maxCarAge")))
					out.add(c);
			}
			return Store.page(out, r);
		});
		s.on("used/usedHouseAndCarAction.do", "queryCarType", r -> {
			JsonObject o = new JsonObject();
			o.add("carType", distinct(st.list("usedCars"), "carType"));
			o.add("carBrand", distinct(st.list("usedCars"), "carBrand"));
			return Store.ok(o);
		});
		s.on("used/usedHouseAndCarAction.do", "queryHouseType", r -> {
			JsonObject o = Store.error(0, null);
			o.add("list", distinct(st.list("usedHouses"), "houseRegion"));
			return o;
		});
		s.on("used/usedHouseAndCarAction.do", "queryUsedHouseAndCar", r -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : "C".equals(r.param("manageType")) ? st.list("usedCars") : st.list("usedHouses")) {
				JsonObject row = new JsonObject();
				row.addProperty("mobileTel", e.getAsJsonObject().get("contactTel").getAsString());
				row.addProperty("theName", e.getAsJsonObject().get("contactName").getAsString());
				out.add(row);
			}
			return Store.ok(out);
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
		s.on("integral.do", "querySolarTerm", r -> {
			String openId = st.user(r.param("openId")).get("openId").getAsString(), month = today().substring(0, 8);
			JsonObject o = Store.error(0, null);
			for (String kind : new String[] { "jieri", "jieqi" }) {
				JsonArray days = new JsonArray();
				for (JsonElement e : rows(st, "solarDays", "kind", kind))
					if (e.getAsJsonObject().get("month").getAsString().equals(month.substring(5, 7)))
						days.add(e);
				o.add(kind, days);
			}
			JsonArray signed = new JsonArray();
			for (JsonElement e : rows(st, "signIns", "openId", openId))
				if (e.getAsJsonObject().get("date").getAsString().startsWith(month))
					signed.add(e.getAsJsonObject().get("date").getAsString().substring(8));
			o.add("signTime", signed);
			return o;
		});
		s.on("integral.do", "isSignIn", r -> Store.ok(Boolean.toString(signedToday(st, st.user(r.param("openId")).get("openId").getAsString()))));
		s.on("integral.do", "signIn", r -> {
			String openId = st.user(r.param("openId")).get("openId").getAsString();
			if (signedToday(st, openId))
				return Store.error(1, "今天已签到");
			JsonObject in = new JsonObject();
			in.addProperty("openId", openId);
			in.addProperty("date", today());
			st.list("signIns").add(in);
			JsonObject acc = points(st, openId);
			acc.addProperty("totalIntegral", acc.get("totalIntegral").getAsInt() + 10);
			record(st, openId, "每日签到", 10, "1");
			return Store.ok(acc);
		});
		s.on("integral.do", "queryIntegralRecordList",
				r -> paged(rows(st, "integralRecords", "openId", st.user(r.param("openId")).get("openId").getAsString()), r));
		s.on("integralstore/Itstore.do", "queryIntegrlSummary", r -> {
			JsonObject p = st.find("prizes", "prizeId", r.param("prizeId"));
			return p == null ? Store.error(1, "奖品不存在") : Store.ok(p);
		});
		s.on("integralstore/Itstore.do", "prizeDesc", r -> {
			JsonObject p = st.find("prizes", "prizeId", r.param("prizeId"));
			return "<html><body><p>" + (p == null ? "奖品不存在" : p.get("prizeName").getAsString() + " 价值" + p.get("prizeValue").getAsString() + "元") + "</p></body></html>";
		});
		s.on("integral.do", "integralConvert", r -> {
			String openId = st.user(r.param("openId")).get("openId").getAsString();
			JsonObject p = st.find("prizes", "prizeId", r.param("prizeId"));
			if (p == null)
				return Store.error(1, "奖品不存在");
			int n = r.intParam("integralCount", 1), cost = n * p.get("integralValue").getAsInt();
			int left = p.get("partNumber").getAsInt() - p.get("usedNumber").getAsInt();
			if (n > left)
				return Store.error(2, "库存不足");
			JsonObject acc = points(st, openId);
			if (acc.get("totalIntegral").getAsInt() < cost)
				return Store.error(3, "积分不足");
			acc.addProperty("totalIntegral", acc.get("totalIntegral").getAsInt() - cost);
			p.addProperty("usedNumber", p.get("usedNumber").getAsInt() + n);
			record(st, openId, "兑换" + p.get("prizeName").getAsString(), cost, "2");
			for (int i = 0; i < n; i++) {
				JsonObject u = p.deepCopy();
				u.addProperty("openId", openId);
				u.addProperty("operSrl", "op" + (st.list("userPrizes").size() + 1));
				u.addProperty("isDraw", "1");
				st.list("userPrizes").add(u);
			}
			return Store.ok(acc);
		});
		s.on("integralstore/Itstore.do", "queryIntegralPrize", r -> Store.page(st.list("prizes"), r));
		s.on("integral.do", "queryUserPrize", r -> Store.page(rows(st, "userPrizes", "openId", st.user(r.param("openId")).get("openId").getAsString()), r));
		s.on("lottery.do", "queryMyPrize", r -> {
			JsonArray mine = new JsonArray();
			for (JsonElement e : rows(st, "lotteryWins", "openId", st.user(r.param("openId")).get("openId").getAsString())) {
				JsonObject w = e.getAsJsonObject().deepCopy();
				w.addProperty("isOverTime", overTime(st, w) ? "1" : "0");
				mine.add(w);
			}
			return Store.page(mine, r);
		});
		// Delivery of a redeemed prize (operSrl in "userPrizes") or a lottery win ("lotteryWins") to one of the user's addresses.
		s.on("lottery.do", "drawPrize", r -> {
			String openId = st.user(r.param("openId")).get("openId").getAsString();
			JsonObject rec = st.find("userPrizes", "operSrl", r.param("recordId"));
			if (rec == null)
				rec = st.find("lotteryWins", "operSrl", r.param("recordId"));
			JsonObject addr = st.find("addresses", "addressId", r.param("addressId"));
			if (rec == null || !openId.equals(rec.get("openId").getAsString()) || !"1".equals(rec.get("isDraw").getAsString()))
				return Store.error(1, "该奖品不能申请配送");
			if (rec.has("activityId") && overTime(st, rec))
				return Store.error(2, "已超出领奖时间");
			if (addr == null || !openId.equals(addr.get("openId").getAsString()))
				return Store.error(3, "地址不存在");
			rec.addProperty("isDraw", "2");
			rec.addProperty("addressId", r.param("addressId"));
			return Store.ok(rec);
		});
		// The lottery page (ChoujiangActivity's web view): chances left and a draw link; alert "未登录" for an unknown user.
		s.on("lottery.do", "queryuserDrawCount", r -> lotteryPage(st, r, false));
		s.on("lottery.do", "lottery", r -> lotteryPage(st, r, true));
		s.on("xiaoleInfo.do", "sdByActivityId", r -> {
			JsonObject n = st.find("news", "newsId", r.param("newsId")), a = st.find("newsArticles", "newsId", r.param("newsId"));
			return n == null ? "<html><body><p>文章不存在</p></body></html>" : "<html><body><h3>" + n.get("theme").getAsString()
					+ "</h3>" + (a == null ? "" : a.get("content").getAsString()) + "</body></html>";
		});
		s.on("ordershare/ordershare.do", "queryShareOrder",
				r -> paged(rows(st, "shareOrders", "openId", st.user(r.param("openId")).get("openId").getAsString()), r));
		s.on("ordershare/ordershare.do", "queryUserByShareId", r -> paged(rows(st, "shareRegisters", "shareId", r.param("shareId")), r));
	}

	/**
	 * The lottery page of activityId (empty: the home tab's draw, the first "draws" row). With draw, first draws once
	 * while chances are left: a prize picked from the lottery's configured prizes by weight, stored in "lotteryWins".
	 */
	static String lotteryPage(Store st, Request r, boolean draw) {
		String openId;
		try {
			openId = st.user(r.param("openId")).get("openId").getAsString();
		} catch (Store.Reply e) {
			return "<html><body><script>alert('未登录');</script></body></html>";
		}
		String id = r.param("activityId") == null || r.param("activityId").isEmpty()
				? st.list("draws").get(0).getAsJsonObject().get("drawConfId").getAsString() : r.param("activityId");
		JsonObject lot = st.find("lotteries", "activityId", id);
		if (lot == null)
			return "<html><body><p>活动不存在</p></body></html>";
		int left = lot.get("drawCount").getAsInt() - rows(rows(st, "lotteryWins", "openId", openId), "activityId", id).size();
		StringBuilder b = new StringBuilder("<html><body><h3>").append(lot.get("name").getAsString()).append("</h3>");
		if (draw && left <= 0)
			b.append("<p>您的抽奖次数已用完</p>");
		else if (draw) {
			JsonArray prizes = lot.getAsJsonArray("prizes");
			int sum = 0, n = 0;
			for (JsonElement e : prizes)
				sum += e.getAsJsonObject().get("weight").getAsInt();
			int pick = new java.util.Random().nextInt(sum);
			while ((pick -= prizes.get(n).getAsJsonObject().get("weight").getAsInt()) >= 0)
				n++;
			JsonObject p = prizes.get(n).getAsJsonObject(), w = new JsonObject();
			w.addProperty("operSrl", "w" + (st.list("lotteryWins").size() + 1));
			w.addProperty("openId", openId);
			w.addProperty("activityId", id);
			w.addProperty("prizeName", p.get("prizeName").getAsString());
			w.addProperty("prizeType", p.get("prizeType").getAsString());
			w.addProperty("isDraw", "1".equals(p.get("prizeType").getAsString()) ? "1" : "0");
			w.addProperty("prizeDate", now());
			st.list("lotteryWins").add(w);
			left--;
			b.append("<p id=\"win\">恭喜您抽中").append(w.get("prizeName").getAsString()).append("</p>");
		}
		b.append("<p>剩余抽奖次数：").append(Math.max(left, 0)).append("</p>");
		if (left > 0)
			b.append("<a id=\"draw\" href=\"lottery.do?action=lottery&openId=").append(openId).append("&activityId=").append(id).append("\">开始抽奖</a>");
		return b.append("</body></html>").toString();
	}

	/** True when the win's lottery has a claim end ("claimEnd") before now. */
	static boolean overTime(Store st, JsonObject win) {
		JsonObject lot = st.find("lotteries", "activityId", win.get("activityId").getAsString());
		return lot != null && lot.get("claimEnd").getAsString().compareTo(now()) < 0;
	}

	/** Deletes the user's own row whose key equals the request's key parameter. */
	static JsonObject remove(Store st, String list, String key, Request r) {
		String openId = st.user(r.param("openId")).get("openId").getAsString();
		JsonObject row = st.find(list, key, r.param(key));
		if (row == null || !openId.equals(row.get("openId").getAsString()))
			return Store.error(1, "删除失败");
		st.list(list).remove(row);
		return Store.error(0, "删除成功");
	}

	/** One row {field: value} for each different value of the field, in order. */
	static JsonArray distinct(JsonArray all, String field) {
		JsonArray out = new JsonArray();
		java.util.Set<String> seen = new java.util.HashSet<String>();
		for (JsonElement e : all) {
			String v = e.getAsJsonObject().get(field).getAsString();
			if (seen.add(v)) {
				JsonObject o = new JsonObject();
				o.addProperty(field, v);
				out.add(o);
			}
		}
		return out;
	}

	static boolean signedToday(Store st, String openId) {
		for (JsonElement e : rows(st, "signIns", "openId", openId))
			if (e.getAsJsonObject().get("date").getAsString().equals(today()))
				return true;
		return false;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Store.page with pageInfo {curPageNum, rowOfPage, allPageNum}. */
	static JsonObject paged(JsonArray rows, Request r) {
		JsonObject o = Store.page(rows, r), info = new JsonObject();
		int size = r.intParam("rowOfPage", 10);
		info.addProperty("curPageNum", r.intParam("curPageNum", 1));
		info.addProperty("rowOfPage", size);
		info.addProperty("allPageNum", (rows.size() + size - 1) / size);
		o.add("pageInfo", info);
		return o;
	}

	/** The user's points account ("integralAccounts"), opened with 0 points. */
	static JsonObject points(Store st, String openId) {
		JsonObject acc = st.find("integralAccounts", "openId", openId);
		if (acc == null) {
			acc = new JsonObject();
			acc.addProperty("openId", openId);
			acc.addProperty("totalIntegral", 0);
			st.list("integralAccounts").add(acc);
		}
		return acc;
	}

	/** Adds a points history row (type "2" = spent, "1" = gained), newest first. */
	static void record(Store st, String openId, String remark, int value, String type) {
		JsonObject rec = new JsonObject();
		rec.addProperty("openId", openId);
		rec.addProperty("remark", remark);
		rec.addProperty("createDate", now());
		rec.addProperty("value", Integer.toString(value));
		rec.addProperty("type", type);
		JsonArray all = st.list("integralRecords");
		all.add(rec);
		for (int i = all.size() - 1; i > 0; i--)
			all.set(i, all.get(i - 1));
		all.set(0, rec);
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
