package stub.server;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in backend: shop orders, addresses, delivery dates, coupons and returns. Orders ("orders") are made from
 * cart lines with prices read from "products" and totals summed; one order per seller, joined by a totalOrderNo.
 * Paying by balance ("wallets": commonBalance; the pay password is the user's) or cash on delivery changes the order; Alipay and WeChat
 * are billing stand-ins that never pay, so such orders stay unpaid. Addresses ("addresses") and bindings are the
 * collections AccountActions and RoomsActions read.
 */
class OrdersActions {
	private static final String NO_COD = "此订单不满足货到付款条件，只能在线支付！";

	static void register(BackendServer s) {
		final Store st = s.store;
		String o = "store/orderInfo.do", a = "store/address.do", card = "cardvolume/discountcard.do";
		s.on(o, "createStoreOrder", r -> create(st, r));
		s.on(o, "mergePay", r -> merged(st, r, r.param("totalOrderNo") != null ? r.param("totalOrderNo") : r.param("orderStr")));
		BackendServer.Action receive = r -> {
			checkPass(st, r);
			return setFlag(st, r, "10", 14, "确认收货成功");
		};
		// Some screens write the path with a leading slash ("api//store/orderInfo.do"): both are answered.
		for (String p : new String[] { o, "/" + o }) {
			s.on(p, "confirmOrder", r -> confirm(st, r, r.param("orderNo")));
			s.on(p, "confirmOrder2", r -> confirm(st, r, r.param("totalOrderNo")));
			s.on(p, "localBusireceive", receive);
		}
		s.on(o, "isSupportCod", r -> {
			JsonArray l = orders(st, r.param("totalOrderNo") != null ? r.param("totalOrderNo") : r.param("orderNo"));
			return sum(l, "orderAmount") <= codLimit(st) ? Store.ok("Y") : Store.error(1, NO_COD);
		});
		s.on(o, "isSupportUseAmount", r -> Store.ok("Y"));
		s.on(o, "queryTotalOrderPayStatus", r -> {
			JsonArray l = orders(st, r.param("totalOrderNo"));
			JsonObject x = l.get(0).getAsJsonObject().deepCopy();
			x.addProperty("moneyPoint", String.valueOf(sum(l, "moneyPoint")));
			x.addProperty("moneyPaper", String.valueOf(sum(l, "moneyPaper")));
			x.addProperty("canShare", false);
			x.addProperty("shareOrderNo", r.param("totalOrderNo"));
			return Store.ok(x);
		});
		s.on(o, "queryMyOrderList", r -> {
			String openId = user(st, r), flag = r.param("orderFlag");
			JsonArray mine = new JsonArray();
			for (JsonElement e : st.list("orders"))
				if (str(e, "openId").equals(openId) && !"Y".equals(str(e, "deleted")) && ("1".equals(r.param("returnFlag"))
						? e.getAsJsonObject().has("returnExt") && e.getAsJsonObject().get("returnExt").isJsonObject() : "-1".equals(flag) || str(e, "orderFlag").equals(flag)))
					mine.add(e);
			return Store.page(mine, r);
		});
		s.on(o, "cancelOrderInfo", r -> setFlag(st, r, "0", 3, "订单已取消"));
		s.on(o, "deleteOrderByFlg", r -> {
			mine(st, r, order(st, r.param("orderNo"))).addProperty("deleted", "Y");
			return Store.error(0, "删除成功");
		});
		s.on(o, "queryReturnReasonList", r -> list(st.list("returnReasons")));
		s.on("store/storeCompany.do", "queryCompanyTaxTel", r -> Store.ok(seller(st, str(order(st, r.param("orderNo")), "unitName"))));
		s.on(o, "applyReturn", r -> {
			JsonObject ord = mine(st, r, order(st, r.param("orderNo")));
			if (num(ord, "orderFlag") != 10 && num(ord, "orderFlag") != 14)
				return Store.error(1, "该订单不能退货");
			JsonObject ext = new JsonObject();
			ext.addProperty("orderNo", str(ord, "orderNo"));
			ext.addProperty("applyDate", now("yyyy-MM-dd HH:mm:ss"));
			ext.addProperty("reason", r.param("reason"));
			ext.addProperty("courierCompany", dec(r.param("courierCompany")));
			ext.addProperty("courierNum", r.param("courierNum"));
			ext.addProperty("returnMoney", str(ord, "orderAmount"));
			ord.add("returnExt", ext);
			JsonArray back = new JsonArray();
			for (JsonElement e : r.param("orderJson") == null ? ord.getAsJsonArray("relList") : JsonParser.parseString(r.param("orderJson")).getAsJsonArray())
				for (JsonElement l : ord.getAsJsonArray("relList"))
					if (str(l, "wzIncode").equals(str(e, e.getAsJsonObject().has("busiId") ? "busiId" : "wzIncode")))
						back.add(l);
			ord.add("returnList", back);
			ord.addProperty("returnStauts", "17");
			ord.addProperty("orderFlag", 17);
			return Store.error(0, "申请成功");
		});
		s.on(o, "verifyPostMsisdnSms", r -> {
			JsonObject c = st.find("smsCodes", "msisdn", r.param("msisdn"));
			if (c == null || !str(c, "code").equals(r.param("verifyCode")))
				return Store.error(1, "验证码错误");
			c.addProperty("verified", "Y");
			return Store.error(0, "验证成功");
		});
		s.on("smsSend.do", "sendPostMsisdnAutheSms", r -> {
			JsonObject v = st.find("captchas", "verifyId", r.param("verifyId"));
			if (v == null || !str(v, "code").equalsIgnoreCase(r.param("imgVerifyCode")))
				return Store.error(1, "图片验证码错误");
			JsonObject c = st.find("smsCodes", "msisdn", r.param("msisdn"));
			if (c == null) {
				c = new JsonObject();
				c.addProperty("msisdn", r.param("msisdn"));
				st.list("smsCodes").add(c);
			}
			c.addProperty("code", Integer.toString(100000 + new java.util.Random().nextInt(900000)));
			return Store.error(0, "验证码已发送");
		});
		s.on("ordershare/ordershare.do", "userOrderShare", r -> {
			JsonObject ord = mine(st, r, order(st, r.param("orderId"))), x = Store.error(0, null);
			JsonObject line = ord.getAsJsonArray("relList").get(0).getAsJsonObject();
			x.addProperty("shareId", "s" + str(ord, "orderNo"));
			x.addProperty("shareTitle", "我在乐盈生活买了" + str(line, "wzName"));
			x.addProperty("shareSubTitle", "订单金额￥" + str(ord, "orderAmount"));
			x.addProperty("shareUrl", r.param("orderId"));
			x.addProperty("sharePic", str(line, "icon"));
			if (st.find("shareOrders", "shareId", str(x, "shareId")) == null) {
				JsonObject share = new JsonObject();
				for (String k : new String[] { "openId", "orderNo" })
					share.addProperty(k, str(ord, k));
				share.addProperty("shareId", str(x, "shareId"));
				st.list("shareOrders").add(share);
			}
			return x;
		});
		s.on("ordershare/ordershare.do", "shareOrder", r -> {
			JsonObject ord = order(st, r.param("shareId").substring(1));
			ord.addProperty("shared", num(ord, "shared") + 1);
			return Store.error(0, null);
		});
		s.on("store/paramDefine.do", "queryAllParamDefine", r -> list(st.list("paramDefines")));
		s.on("store/date.do", "chooseDate", r -> {
			JsonArray l = new JsonArray();
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			for (int d = 1; d <= 3; d++) {
				JsonObject day = new JsonObject();
				day.addProperty("date", f.format(new Date(System.currentTimeMillis() + d * 86400000L)));
				day.add("timeList", JsonParser.parseString("[\"09:00-12:00\",\"14:00-18:00\"]"));
				l.add(day);
			}
			return list(l);
		});
		s.on(a, "queryDefaultPostAddress", r -> {
			for (JsonElement e : AccountActions.rowsOf(st.list("addresses"), user(st, r)))
				if (str(e, "defaultType").equals("1"))
					return Store.ok(e);
			return Store.error(0, null);
		});
		s.on(a, "addUserPostAddress", r -> {
			JsonObject ad = new JsonObject();
			int n = st.list("addresses").size() + 1;
			while (st.find("addresses", "addressId", String.valueOf(n)) != null)
				n++;
			ad.addProperty("addressId", String.valueOf(n));
			ad.addProperty("openId", user(st, r));
			ad.addProperty("defaultType", AccountActions.rowsOf(st.list("addresses"), user(st, r)).size() == 0 ? "1" : "0");
			ad.addProperty("communityFlag", "0");
			fill(st, ad, r);
			st.list("addresses").add(ad);
			return Store.error(0, "添加成功");
		});
		s.on(a, "updateUserPostAddress", r -> {
			fill(st, address(st, r, r.param("recordId")), r);
			return Store.error(0, "修改成功");
		});
		s.on(a, "setDefaultAddress", r -> {
			JsonObject ad = address(st, r, r.param("addressId"));
			for (JsonElement e : AccountActions.rowsOf(st.list("addresses"), user(st, r)))
				e.getAsJsonObject().addProperty("defaultType", e == ad ? "1" : "0");
			return Store.error(0, "设置成功");
		});
		s.on(a, "deleteUserPostAddress", r -> {
			for (Iterator<JsonElement> it = st.list("addresses").iterator(); it.hasNext();)
				if (str(it.next(), "addressId").equals(r.param("recordId"))) {
					it.remove();
					return Store.error(0, "删除成功");
				}
			return Store.error(1, "地址不存在");
		});
		s.on("areaCode.do", "queryAreaCodeByLevel", r -> {
			JsonArray l = new JsonArray();
			String father = r.param("fatherCode") == null ? "0" : r.param("fatherCode");
			for (JsonElement e : st.list("areas"))
				if (str(e, "fatherCode").equals(father))
					l.add(e);
			return list(l);
		});
		s.on(card, "queryUserEnableVolumeByOrderNo", r -> list(cards(st, user(st, r), order(st, r.param("orderNo")))));
		s.on(card, "queryCardEnableProduct", r -> {
			JsonObject c = cardOf(st, r.param("cardId"));
			JsonArray l = new JsonArray();
			for (JsonElement e : st.list("products"))
				if (covers(c, str(e, "unitName")))
					l.add(e);
			return Store.page(l, r);
		});
		s.on("openscreen.do", "openScreenCardVolumeList", r -> {
			JsonArray l = new JsonArray();
			for (JsonElement e : st.list("cardRules"))
				if (str(e, "openScreenId").equals(r.param("openScreenId")))
					l.add(e);
			return list(l);
		});
		s.on("openscreen.do", "getCardVolume", r -> {
			String openId = user(st, r);
			JsonObject rule = st.find("cardRules", "ruleId", r.param("ruleId"));
			for (JsonElement e : AccountActions.rowsOf(st.list("cards"), openId))
				if (str(e, "ruleId").equals(r.param("ruleId")))
					return Store.error(1, "您已领取过该优惠券");
			JsonObject c = rule.deepCopy();
			c.addProperty("cardId", "k" + (st.list("cards").size() + 1));
			c.addProperty("sn", "SN" + (10000 + st.list("cards").size()));
			c.addProperty("openId", openId);
			c.addProperty("status", "2");
			st.list("cards").add(c);
			return Store.error(0, "领取成功");
		});
	}

	/** A shop order with the pay types it can take (BillsActions answers wallet orders first). */
	static JsonObject orderInfo(Store st, String orderNo) {
		JsonObject x = order(st, orderNo).deepCopy();
		int flag = (int) num(x, "orderFlag");
		x.addProperty("canOrderShare", flag >= 10);
		x.addProperty("canOrderReturn", flag == 10 || flag == 14);
		x.addProperty("buyerRemark", str(x, "buyRemark"));
		x.addProperty("returnStatus", str(x, "returnStauts"));
		if (!x.has("chargeFlag"))
			x.addProperty("chargeFlag", "Z");
		x.add("payTypeList", JsonParser.parseString("[{\"accountName\":\"Z\"},{\"accountName\":\"W\"}]"));
		JsonObject res = Store.ok(x);
		res.addProperty("resTime", now("yyyy-MM-dd HH:mm:ss"));
		return res;
	}

	/** The bank signature of a shop order or of a merged pay (totalOrderNo). */
	static JsonObject bankSign(Store st, Request r) {
		JsonObject x = new JsonObject();
		String no = r.param("orderNo") != null ? r.param("orderNo") : r.param("totalOrderNo");
		// Each of timestamp, sign, appId, nonceStr, prepayId and partner is set to its own name
		// joined to the pay number, such as "sign-T1000", so nothing is signed. WeChat Pay is
		// unlike this: its sign is computed over the request's parameters with the merchant key,
		// and a request whose sign does not match is refused.
		for (String k : new String[] { "timestamp", "sign", "appId", "nonceStr", "prepayId", "partner" })
			x.addProperty(k, k + "-" + no);
		JsonObject due = st.find("payRequests", "payNo", no);
		x.addProperty("signAllString", "out_trade_no=\"" + no + "\"&total_fee=\"" + (due != null ? str(due, "payAmount") : String.valueOf(sum(orders(st, no), "payAmount"))) + "\"");
		return Store.ok(x);
	}

	/** createStoreOrder: one order per seller from orderJson, prices from the products, a 208 for an unverified receiver. */
	private static Object create(Store st, Request r) throws Exception {
		String openId = user(st, r);
		JsonObject ad = "-1".equals(r.param("addressId")) ? null : st.find("addresses", "addressId", r.param("addressId"));
		if (ad == null && !"-1".equals(r.param("addressId")))
			return Store.error(1, "请选择收货地址");
		if (ad != null && !str(ad, "contactPhone").equals(str(st.user(openId), "msisdn"))) {
			JsonObject v = st.find("smsCodes", "msisdn", str(ad, "contactPhone"));
			if (v == null || !"Y".equals(str(v, "verified")))
				return Store.error(208, "请验证收货人手机");
		}
		JsonArray items = JsonParser.parseString(r.param("orderJson")).getAsJsonArray(), made = new JsonArray();
		String total = "T" + (1000 + st.list("orders").size());
		for (JsonElement it : items) {
			JsonObject p = st.find("products", "wzIncode", str(it, "wzIncode"));
			if (p == null)
				return Store.error(1, "没有该商品");
			JsonObject ord = null;
			for (JsonElement m : made)
				if (str(m, "unitName").equals(str(p, "unitName")))
					ord = m.getAsJsonObject();
			if (ord == null) {
				ord = newOrder(st, openId, total, ad, r);
				ord.addProperty("unitName", str(p, "unitName"));
				ord.addProperty("ifSelfOrder", String.valueOf("Z".equals(str(p, "type"))));
				made.add(ord);
				st.list("orders").add(ord);
			}
			boolean act = it.getAsJsonObject().has("activityId") && num(p, "actPrice") > 0;
			JsonObject line = new JsonObject();
			for (String k : new String[] { "wzIncode", "wzName", "icon", "goodsContext", "modelDes" })
				line.addProperty(k, str(p, k).isEmpty() ? "null" : str(p, k));
			line.addProperty("goodsNum", num(it, "count"));
			line.addProperty("price", num(p, act ? "actPrice" : "salePrice"));
			line.addProperty("salePrice", num(p, act ? "actPrice" : "salePrice"));
			ord.getAsJsonArray("relList").add(line);
			double amount = cents(num(ord, "orderAmount") + num(it, "count") * line.get("price").getAsDouble());
			ord.addProperty("orderAmount", amount);
			ord.addProperty("payAmount", amount);
		}
		JsonObject res = Store.error(0, "下单成功"), t = new JsonObject();
		res.add("orderList", made);
		t.addProperty("totalOrderNo", total);
		t.addProperty("orderAmount", String.valueOf(sum(made, "orderAmount")));
		res.add("totalOrderInfo", t);
		return res;
	}

	private static JsonObject newOrder(Store st, String openId, String total, JsonObject ad, Request r) throws Exception {
		JsonObject ord = new JsonObject();
		ord.addProperty("orderNo", String.valueOf(20260000 + st.list("orders").size() + 1));
		ord.addProperty("totalOrderNo", total);
		ord.addProperty("openId", openId);
		ord.addProperty("orderFlag", 0);
		ord.addProperty("otherParam1", 1);
		ord.addProperty("orderAmount", 0.0);
		ord.addProperty("payAmount", 0.0);
		ord.addProperty("postMoney", 0.0);
		ord.addProperty("moneyPoint", "0.0");
		ord.addProperty("moneyPaper", "0.0");
		ord.addProperty("cardId", "");
		ord.addProperty("enablePay", "true");
		ord.addProperty("returnStauts", "0");
		ord.addProperty("returnList", "null");
		ord.addProperty("returnExt", "null");
		ord.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
		ord.addProperty("payExpriDate", now("yyyy-MM-dd") + " 23:59:59");
		ord.addProperty("buyRemark", dec(r.param("buyerRemark")));
		ord.addProperty("choosePostDate", r.param("choosePostDate") == null ? "null" : r.param("choosePostDate"));
		ord.addProperty("choosePostTime", r.param("choosePostTime") == null ? "null" : r.param("choosePostTime"));
		ord.addProperty("addressId", ad == null ? "-1" : str(ad, "addressId"));
		if (ad == null)
			ord.addProperty("orderAddress", "null");
		else {
			JsonObject x = new JsonObject();
			for (String[] k : new String[][] { { "addressId", "addressId" }, { "contactPhone", "contactPhone" }, { "contactPerson", "contactPerson" },
					{ "provinceName", "provinceName" }, { "cityName", "cityName" }, { "areaName", "countryName" },
					{ "streetName", "streetName" }, { "addressDetail", "detailAddress" } })
				x.addProperty(k[0], str(ad, k[1]));
			x.addProperty("codType", "null");
			ord.add("orderAddress", x);
		}
		ord.add("relList", new JsonArray());
		return ord;
	}

	/** mergePay: the orders of a totalOrderNo (or of one orderNo, or of several joined by commas, which get a pay number of their own), the user's balance and usable coupons. */
	private static Object merged(Store st, Request r, String no) {
		String openId = user(st, r);
		JsonArray l = orders(st, no);
		if (no.contains(",")) {
			JsonObject m = new JsonObject();
			m.addProperty("totalOrderNo", "M" + (1000 + st.list("mergedPays").size()));
			m.addProperty("orderStr", no);
			st.list("mergedPays").add(m);
			no = str(m, "totalOrderNo");
		}
		JsonObject res = Store.error(0, null), t = new JsonObject(), amount = new JsonObject(), cardObj = new JsonObject();
		t.addProperty("totalOrderNo", no);
		t.addProperty("orderAmount", String.valueOf(sum(l, "payAmount")));
		t.addProperty("moneyPoint", "0.0");
		t.addProperty("payExpriDate", str(l.get(0), "payExpriDate"));
		double bal = num(wallet(st, openId), "commonBalance");
		amount.addProperty("userAmount", String.valueOf(bal));
		amount.addProperty("canUseAmount", Math.min(bal, sum(l, "payAmount")));
		JsonArray per = new JsonArray();
		for (JsonElement e : l) {
			JsonObject c = new JsonObject();
			c.addProperty("orderNo", str(e, "orderNo"));
			c.add("orderCardList", cards(st, openId, e.getAsJsonObject()));
			per.add(c);
		}
		cardObj.add("orderList", per);
		res.add("totalOrderInfo", t);
		res.add("amountObj", amount);
		res.add("cardObj", cardObj);
		res.add("orderExt", l);
		res.add("payTypeList", JsonParser.parseString("[{\"accountName\":\"Z\"},{\"accountName\":\"W\"}]"));
		return res;
	}

	/**
	 * confirmOrder(2): checks the pay password, keeps each order's remark and delivery time (orderExtJson), takes the coupons (cardId, or each
	 * order's in orderExtJson) and then the balance off; COD ("H"), up to the COD limit, is placed at once. Money left due goes to Alipay or
	 * WeChat, which never pay here: until it comes in, the orders, coupons and balance stay as they are and the amount due is kept in
	 * "payRequests" for the bank request.
	 */
	private static Object confirm(Store st, Request r, String no) throws Exception {
		String openId = user(st, r);
		JsonArray l = orders(st, no);
		JsonObject w = wallet(st, openId);
		boolean cod = "H".equals(r.param("chargeFlag"));
		if (cod && sum(l, "orderAmount") > codLimit(st))
			return Store.error(1, NO_COD);
		double cardMoney = r.param("cardMoney") == null ? 0 : Double.parseDouble(r.param("cardMoney")), paper = 0;
		JsonArray ext = r.param("orderExtJson") == null ? new JsonArray() : JsonParser.parseString(r.param("orderExtJson")).getAsJsonArray();
		boolean coupon = r.param("cardId") != null && !r.param("cardId").isEmpty();
		for (JsonElement x : ext)
			coupon |= !str(x, "cardId").isEmpty();
		if (cardMoney > 0 || coupon)
			checkPass(st, r);
		if (cardMoney > num(w, "commonBalance"))
			return Store.error(1, "余额不足");
		JsonArray used = new JsonArray();
		JsonObject c = r.param("cardId") == null ? null : st.find("cards", "cardId", r.param("cardId"));
		if (c != null && str(c, "openId").equals(openId) && "2".equals(str(c, "status"))) {
			paper = num(c, "amount");
			used.add(c);
		}
		double all = sum(l, "payAmount"), rest = 0;
		double[] off = new double[l.size()];
		String[] cardIds = new String[l.size()];
		for (int i = 0; i < l.size(); i++) {
			JsonObject ord = l.get(i).getAsJsonObject();
			off[i] = all == 0 ? 0 : cents(paper * num(ord, "payAmount") / all);
			cardIds[i] = str(ord, "cardId");
			for (JsonElement x : ext)
				if (str(x, "orderNo").equals(str(ord, "orderNo"))) {
					ord.addProperty("buyRemark", dec(str(x, "buyRemark")));
					if (!str(x, "choosePostDate").isEmpty()) {
						ord.addProperty("choosePostDate", str(x, "choosePostDate"));
						ord.addProperty("choosePostTime", str(x, "choosePostTime"));
					}
					for (JsonElement k : cards(st, openId, ord))
						if (str(k, "cardId").equals(str(x, "cardId"))) {
							used.add(st.find("cards", "cardId", str(k, "cardId")));
							cardIds[i] = str(k, "cardId");
							off[i] += num(k, "amount");
						}
				}
			if (r.param("choosePostDate") != null) {
				ord.addProperty("choosePostDate", r.param("choosePostDate"));
				ord.addProperty("choosePostTime", r.param("choosePostTime"));
			}
			off[i] = Math.min(off[i], num(ord, "payAmount"));
			rest = cents(rest + num(ord, "payAmount") - off[i]);
		}
		cardMoney = Math.min(cardMoney, rest);
		double due = cents(rest - cardMoney);
		for (Iterator<JsonElement> it = st.list("payRequests").iterator(); it.hasNext();)
			if (str(it.next(), "payNo").equals(no))
				it.remove();
		JsonObject res = Store.error(0, "订单已提交");
		res.addProperty("payAmount", cod ? 0 : due);
		res.add("bankInfo", bankInfo());
		if (!cod && due > 0) {
			JsonObject p = new JsonObject();
			p.addProperty("payNo", no);
			p.addProperty("payAmount", String.valueOf(due));
			st.list("payRequests").add(p);
			return res;
		}
		for (JsonElement k : used)
			k.getAsJsonObject().addProperty("status", "1");
		w.addProperty("commonBalance", cents(num(w, "commonBalance") - cardMoney));
		for (int i = 0; i < l.size(); i++) {
			JsonObject ord = l.get(i).getAsJsonObject();
			double left = cents(num(ord, "payAmount") - off[i]), point = rest == 0 ? 0 : cents(cardMoney * left / rest);
			ord.addProperty("moneyPoint", String.valueOf(point));
			ord.addProperty("moneyPaper", String.valueOf(off[i]));
			ord.addProperty("payAmount", cents(left - point));
			ord.addProperty("cardId", cardIds[i]);
			ord.addProperty("chargeFlag", r.param("chargeFlag"));
			if (cod) {
				ord.addProperty("codType", r.param("codType") == null ? "0" : r.param("codType"));
				if (ord.get("orderAddress").isJsonObject())
					ord.getAsJsonObject("orderAddress").addProperty("codType", str(ord, "codType"));
			}
			ord.addProperty("orderFlag", 10);
		}
		return res;
	}

	private static JsonObject bank;

	/** The merchant data the old pay screen signs its Alipay order with: a fresh RSA key (PKCS#8, Base64) sent Base64-encoded with 8 filler characters after the 8th. */
	private static synchronized JsonObject bankInfo() throws Exception {
		if (bank == null) {
			java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
			g.initialize(1024);
			// The RSA key is generated on the first call and kept only while the process runs.
			// Alipay checks an order's signature against the public key the merchant has
			// registered, so a signature made with this key would not verify there.
			String key = Base64.getEncoder().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
			String wrapped = Base64.getEncoder().encodeToString(key.getBytes("UTF-8"));
			bank = new JsonObject();
			bank.addProperty("notifyUrl", "http://127.0.0.1/notify");
			bank.addProperty("parther", "2088000000000000");
			bank.addProperty("sellerEmail", "shop@example.com");
			bank.addProperty("privateKey", wrapped.substring(0, 8) + "00000000" + wrapped.substring(8));
		}
		return bank;
	}

	/** The pay password sent as payPwd (Base64, URL-encoded) must be the user's; else status 1 "支付密码错误". */
	private static void checkPass(Store st, Request r) throws Exception {
		String pwd = r.param("payPwd") == null ? "" : new String(Base64.getDecoder().decode(dec(r.param("payPwd"))), "UTF-8");
		String p = pass(st, wallet(st, user(st, r)));
		if (pwd.isEmpty() || !p.equals(pwd) && !p.equals(Md5.hex(pwd)))
			throw new Store.Reply(Store.error(1, "支付密码错误"));
	}

	private static JsonObject setFlag(Store st, Request r, String from, int to, String msg) {
		JsonObject ord = mine(st, r, order(st, r.param("orderNo")));
		if (from != null && !str(ord, "orderFlag").equals(from))
			return Store.error(1, "订单状态已改变");
		ord.addProperty("orderFlag", to);
		return Store.error(0, msg);
	}

	/** The user's unused coupons that an order reaches (its seller in the coupon's scope, its total at the coupon's threshold fullAmount). */
	private static JsonArray cards(Store st, String openId, JsonObject ord) {
		JsonArray l = new JsonArray();
		for (JsonElement e : AccountActions.rowsOf(st.list("cards"), openId))
			if ("1".equals(str(e, "busiType")) && "2".equals(str(e, "status")) && covers(e, str(ord, "unitName")) && num(ord, "orderAmount") >= num(e, "fullAmount")) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				for (String k : new String[] { "useRange", "scopeName" })
					c.addProperty(k, str(e, k));
				c.addProperty("canUseAmount", str(e, "amount"));
				l.add(c);
			}
		return l;
	}

	/** Whether a coupon covers a seller's products: its scopeName names that seller, or no seller at all. */
	private static boolean covers(JsonElement card, String unitName) {
		return str(card, "scopeName").isEmpty() || str(card, "scopeName").equals(unitName);
	}

	private static JsonObject cardOf(Store st, String cardId) {
		JsonObject c = st.find("cards", "cardId", cardId);
		if (c == null)
			throw new Store.Reply(Store.error(1, "优惠券不存在"));
		return c;
	}

	private static void fill(Store st, JsonObject ad, Request r) throws Exception {
		ad.addProperty("contactPerson", dec(r.param("name")));
		ad.addProperty("contactPhone", r.param("msisdn"));
		ad.addProperty("detailAddress", dec(r.param("detailAddress")));
		for (String[] k : new String[][] { { "provinceCode", "provinceName" }, { "cityCode", "cityName" }, { "countryCode", "countryName" },
				{ "streetCode", "streetName" } }) {
			JsonObject area = st.find("areas", "areaCode", r.param(k[0]));
			ad.addProperty(k[0], r.param(k[0]) == null ? "" : r.param(k[0]));
			ad.addProperty(k[1], area == null ? "" : str(area, "areaName"));
		}
		ad.addProperty("checkFlag", "Y");
		ad.addProperty("beyondScopeFlag", "N");
	}

	private static JsonObject address(Store st, Request r, String id) {
		JsonObject ad = st.find("addresses", "addressId", id);
		if (ad == null || !str(ad, "openId").equals(user(st, r)))
			throw new Store.Reply(Store.error(1, "地址不存在"));
		return ad;
	}

	private static JsonObject wallet(Store st, String openId) {
		JsonObject w = st.find("wallets", "openId", openId);
		if (w == null) {
			w = new JsonObject();
			w.addProperty("openId", openId);
			w.addProperty("commonBalance", 0);
			st.list("wallets").add(w);
		}
		return w;
	}

	/** The pay password: the one set through setUserPayPass (on the user) or the wallet's. */
	private static String pass(Store st, JsonObject w) {
		String p = str(st.user(str(w, "openId")), "payPass");
		return p.isEmpty() ? str(w, "payPass") : p;
	}

	/** The cash-on-delivery limit: val1 of the parameter with incode 2. */
	private static double codLimit(Store st) {
		JsonObject p = st.find("paramDefines", "incode", "2");
		return p == null ? 0 : num(p, "val1");
	}

	private static JsonObject seller(Store st, String name) {
		JsonObject x = new JsonObject();
		x.addProperty("unitName", name);
		JsonObject c = st.find("sellers", "unitName", name);
		x.addProperty("taxTel", c == null ? "" : str(c, "taxTel"));
		return x;
	}

	/** The orders with that orderNo or totalOrderNo (or those order numbers, comma-separated, or merged under that pay number). */
	private static JsonArray orders(Store st, String no) {
		JsonArray l = new JsonArray();
		JsonObject m = st.find("mergedPays", "totalOrderNo", String.valueOf(no));
		java.util.List<String> nos = java.util.Arrays.asList(String.valueOf(m == null ? no : str(m, "orderStr")).split(","));
		for (JsonElement e : st.list("orders"))
			if (nos.contains(str(e, "orderNo")) || str(e, "totalOrderNo").equals(no))
				l.add(e);
		if (l.size() == 0)
			throw new Store.Reply(Store.error(1, "订单不存在"));
		return l;
	}

	private static JsonObject order(Store st, String no) {
		return orders(st, no).get(0).getAsJsonObject();
	}

	private static JsonObject mine(Store st, Request r, JsonObject ord) {
		if (!str(ord, "openId").equals(user(st, r)))
			throw new Store.Reply(Store.error(1, "订单不存在"));
		return ord;
	}

	private static String user(Store st, Request r) {
		return str(st.user(r.param("openId")), "openId");
	}

	private static double sum(JsonArray l, String field) {
		double s = 0;
		for (JsonElement e : l)
			s += num(e, field);
		return cents(s);
	}

	/** A money amount rounded to cents, as the backend's decimal columns keep it. */
	private static double cents(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static JsonObject list(JsonArray l) {
		JsonObject x = Store.error(0, null);
		x.add("list", l);
		return x;
	}

	private static String dec(String s) throws Exception {
		return s == null ? "" : URLDecoder.decode(s, "UTF-8");
	}

	private static String now(String f) {
		return new SimpleDateFormat(f).format(new Date());
	}

	private static double num(JsonElement row, String field) {
		String v = str(row, field);
		return v.isEmpty() || v.equals("null") ? 0 : Double.parseDouble(v);
	}

	private static String str(JsonElement row, String field) {
		return AccountActions.str(row.getAsJsonObject(), field);
	}

	/** MD5 in lower-case hex, as the app's Md5 helper gives it. */
	static class Md5 {
		static String hex(String s) throws Exception {
			StringBuilder b = new StringBuilder();
			for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				b.append(String.format("%02x", x));
			return b.toString();
		}
	}
}
