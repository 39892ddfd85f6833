/*
 * A fee belongs to an order through its orderNo field, which createOrderNo sets and cancelOrderNo
 * removes. That field is what keeps the fee out of queryPropertyToPayList. An order is marked paid
 * (flowFlg "1") only in updateProperTyOrderPayer, once paymentUseCardVolume has brought its
 * payAmount down to zero.
 */
package stub.server;

import static stub.server.AccountActions.rowsOf;
import static stub.server.AccountActions.str;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stand-in backend: property bills and payment (unpaid "fees" per bound room, "propertyOrders" made from the chosen
 * fees and months, paid with the wallet balance or by a bank), the wallet ("wallets" balances, "walletLog" history,
 * "cardOrders" top-up orders, recharge "cards" and vouchers, card types and limits) and the bank signing data. The
 * bank stand-ins (Alipay, WeChat) never pay, so only the balance marks an order paid here.
 */
class BillsActions {
	private static int orderCount;

	static void register(BackendServer s) {
		final Store st = s.store;
		final String pp = "propertyPayAction.do", dc = "cardvolume/discountcard.do", tc = "topUpCardAction.do";
		s.on(pp, "queryNoPayOrderCount", r -> {
			JsonObject o = Store.error(0, null);
			o.addProperty("noPayCnt", orders(st, r, "0").size());
			return o;
		});
		s.on("PaymentCommonAction.do", "queryEnablePayType", r -> Store.page(st.list("payTypes"), r));
		s.on(pp, "queryPropertyToPayList", r -> {
			JsonArray groups = new JsonArray();
			for (JsonElement e : rowsOf(st.list("bindings"), id(st, r))) {
				JsonObject room = e.getAsJsonObject();
				if (r.param("roomId") != null && !str(room, "roomId").equals(r.param("roomId")))
					continue;
				JsonArray fees = new JsonArray();
				for (JsonElement f : st.list("fees"))
					if (str(f.getAsJsonObject(), "roomId").equals(str(room, "roomId")) && !f.getAsJsonObject().has("orderNo"))
						fees.add(withRoom(f.getAsJsonObject(), room));
				if (fees.size() == 0)
					continue;
				JsonObject g = new JsonObject();
				g.addProperty("name", label(room));
				g.add("list", r.param("_v") == null ? fees : byName(fees));
				groups.add(g);
			}
			JsonObject o = Store.error(0, null);
			o.add("toPayList", groups);
			return o;
		});
		s.on(pp, "createOrderNo", r -> createOrder(st, r));
		s.on(pp, "queryOrderInfoByOrderNo", r -> Store.ok(order(st, r)));
		s.on(pp, "cancelOrderNo", r -> {
			JsonObject o = order(st, r);
			if (!str(o, "flowFlg").equals("0"))
				return Store.error(1, "订单已支付，不能取消");
			st.list("propertyOrders").remove(o);
			for (JsonElement f : st.list("fees"))
				if (str(f.getAsJsonObject(), "orderNo").equals(str(o, "orderNo")))
					f.getAsJsonObject().remove("orderNo");
			return Store.error(0, "成功");
		});
		s.on(pp, "paymentUseCardVolume", r -> {
			JsonObject u = st.user(r.param("openId")), o = order(st, r), w = wallet(st, str(u, "openId"));
			if (!str(u, "payPass").equals(r.param("payPwd")))
				return Store.error(1, "支付密码错误");
			BigDecimal want = new BigDecimal(r.param("cardMoney")), have = w.get("commonBalance").getAsBigDecimal();
			if (want.compareTo(have) > 0)
				return Store.error(1, "余额不足");
			BigDecimal used = want.min(o.get("payAmount").getAsBigDecimal());
			w.addProperty("commonBalance", have.subtract(used));
			o.addProperty("payAmount", o.get("payAmount").getAsBigDecimal().subtract(used));
			log(st, str(u, "openId"), "物业缴费 " + str(o, "orderNo"), used, w, "2");
			JsonObject reply = Store.error(0, null);
			reply.add("payAmount", o.get("payAmount"));
			return reply;
		});
		s.on(pp, "updateProperTyOrderPayer", r -> {
			JsonObject o = order(st, r);
			o.addProperty("payer", r.param("openId"));
			if (o.get("payAmount").getAsBigDecimal().signum() <= 0 && str(o, "flowFlg").equals("0")) {
				o.addProperty("flowFlg", "1");
				o.addProperty("chargeDate", now("yyyy-MM-dd HH:mm:ss"));
			}
			return Store.error(0, null);
		});
		s.on(pp, "queryMyChargeOrderList", r -> {
			JsonArray all = orders(st, r, "0");
			all.addAll(orders(st, r, "1"));
			JsonArray page = Store.page(all, r).getAsJsonArray("list"), unpaid = new JsonArray(), paid = new JsonArray();
			for (JsonElement e : page) {
				JsonObject o = withRoom(e.getAsJsonObject(), e.getAsJsonObject().getAsJsonObject("roomInfo"));
				(str(o, "flowFlg").equals("0") ? unpaid : paid).add(o);
			}
			JsonObject reply = Store.error(0, null);
			reply.add("noPayRecord", unpaid);
			reply.add("hasPayedRecord", paid);
			return reply;
		});
		s.on("PaymentCommonAction.do", "queryBankSignInfo", r -> {
			JsonObject o = st.find("propertyOrders", "orderNo", r.param("orderNo"));
			if (o == null)
				o = st.find("cardOrders", "orderNo", r.param("orderNo"));
			if (o == null)
				return OrdersActions.bankSign(st, r);
			String amount = o.has("payAmount") ? str(o, "payAmount") : str(o, "orderAmount");
			JsonObject sign = new JsonObject();
			if ("W".equals(r.param("chargeFlag"))) {
				sign.addProperty("appId", "wx-stand-in");
				sign.addProperty("partner", "stand-in-partner");
				sign.addProperty("prepayId", "prepay-" + str(o, "orderNo"));
				sign.addProperty("nonceStr", Integer.toHexString(str(o, "orderNo").hashCode()));
				sign.addProperty("timestamp", Long.toString(System.currentTimeMillis() / 1000));
				// WeChat Pay expects sign to be a digest of the request parameters made with the
				// merchant key. Here sign is only the hex Java hash of the order number and
				// amount, and appId and partner are fixed text, so a real WeChat client would
				// reject these values.
				sign.addProperty("sign", Integer.toHexString((str(o, "orderNo") + amount).hashCode()));
			} else
				sign.addProperty("signAllString", "out_trade_no=\"" + str(o, "orderNo") + "\"&total_fee=\"" + amount + "\"");
			return Store.ok(sign);
		});
		s.on("store/orderInfo.do", "queryOrderInfoByOrderNo", r -> {
			st.user(r.param("openId"));
			JsonObject o = st.find("cardOrders", "orderNo", r.param("orderNo"));
			return o == null ? OrdersActions.orderInfo(st, r.param("orderNo")) : Store.ok(o);
		});
		// The wallet
		s.on(dc, "queryUserCardMoney", r -> {
			JsonObject u = st.user(r.param("openId")), obj = new JsonObject();
			JsonObject w = st.find("wallets", "openId", str(u, "openId"));
			if (w == null)
				obj.addProperty("cardMoney", "null");
			else
				obj.add("cardMoney", w);
			obj.addProperty("flag", str(u, "payPass").isEmpty() ? "N" : "Y");
			return Store.ok(obj);
		});
		s.on(dc, "queryMoneyRange", r -> Store.ok(st.list("walletRange").get(0)));
		s.on(tc, "queryEnableCardType", r -> Store.page(st.list("cardTypes"), r));
		s.on(tc, "lockCard", r -> {
			String openId = id(st, r);
			JsonObject o = new JsonObject();
			o.addProperty("orderNo", "C" + now("yyyyMMddHHmmss") + (++orderCount));
			o.addProperty("openId", openId);
			o.addProperty("payType", r.param("payType"));
			o.addProperty("orderAmount", new BigDecimal(r.param("amount")));
			o.addProperty("orderFlag", "0");
			o.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
			first(st.list("cardOrders"), o);
			JsonObject reply = Store.error(0, null);
			reply.add("amount", o.get("orderAmount"));
			reply.add("orderNo", o.get("orderNo"));
			reply.add("payTypeList", st.list("bankTypes"));
			return reply;
		});
		s.on(tc, "queryMyCardOrder", r -> {
			JsonArray mine = new JsonArray();
			for (JsonElement e : rowsOf(st.list("cardOrders"), id(st, r)))
				if ("-1".equals(r.param("orderFlag")) || str(e.getAsJsonObject(), "orderFlag").equals(r.param("orderFlag")))
					mine.add(e);
			return Store.page(mine, r);
		});
		s.on(tc, "cancelCardOrder", r -> {
			JsonObject o = st.find("cardOrders", "orderNo", r.param("orderNo"));
			if (o == null || !str(o, "openId").equals(id(st, r)) || !str(o, "orderFlag").equals("0"))
				return Store.error(1, "订单不能取消");
			st.list("cardOrders").remove(o);
			return Store.error(0, "取消成功");
		});
		s.on(dc, "querycardVolumeUseLog", r -> Store.page(rowsOf(st.list("walletLog"), id(st, r)), r));
		s.on("verifyCode/VerifyCodeAction.do", "updateVerifyCode2db", r -> {
			String code = Integer.toString(1000 + new java.util.Random().nextInt(9000));
			JsonObject c = st.find("captchas", "verifyId", id(st, r));
			if (c == null) {
				c = new JsonObject();
				c.addProperty("verifyId", id(st, r));
				st.list("captchas").add(c);
			}
			c.addProperty("code", code);
			return "<html><body><h2>" + code + "</h2></body></html>";
		});
		s.on(dc, "activateCard", r -> {
			String openId = id(st, r);
			JsonObject c = st.find("captchas", "verifyId", openId), card = st.find("cards", "sn", r.param("SN"));
			if (c == null || !str(c, "code").equalsIgnoreCase(r.param("verifyCode")))
				return Store.error(1, "验证码错误");
			if (card == null || !str(card, "cardPass").equals(r.param("snPass")))
				return Store.error(1, "卡号或密码错误");
			if (str(card, "status").equals("1") || !str(card, "openId").isEmpty())
				return Store.error(1, "该卡已被使用");
			if (!str(card, "cardType").equals("2")) {
				card.addProperty("openId", openId);
				JsonObject o = Store.ok(card);
				o.addProperty("msg", "激活成功");
				return o;
			}
			return redeem(st, openId, card, 0, "充值成功");
		});
		s.on(dc, "activateCardDirect", r -> {
			String openId = id(st, r);
			JsonObject card = st.find("cards", "sn", r.param("SN"));
			if (card == null || !str(card, "openId").equals(openId) || str(card, "status").equals("1"))
				return Store.error(1, "该充值券不能激活");
			return redeem(st, openId, card, 530, "充值券激活成功");
		});
		s.on(dc, "queryCardByStatusAndType", r -> cards(st, r, r.param("status"), r.param("cardType")));
		s.on(dc, "queryUnUsedCard", r -> cards(st, r, "2", "2"));
		s.on(dc, "queryHasUsedCard", r -> cards(st, r, "1", "2"));
		s.on(dc, "queryNewCardList", r -> cards(st, r, r.param("status"), null));
		s.on(dc, "queryCardSummary", r -> {
			JsonObject card = st.find("cards", "cardId", r.param("cardId"));
			if (card == null || !str(card, "openId").equals(id(st, r)))
				return Store.error(1, "卡券不存在");
			return Store.ok(card);
		});
		s.on(dc, "queryAllUserCardCount", r -> {
			JsonArray counts = new JsonArray();
			for (String type : new String[] { "1", "2", "3" }) {
				int n = 0;
				for (JsonElement e : rowsOf(st.list("cards"), id(st, r)))
					if (str(e.getAsJsonObject(), "busiType").equals(type) && str(e.getAsJsonObject(), "status").equals("2"))
						n++;
				JsonObject c = new JsonObject();
				c.addProperty("busiType", type);
				c.addProperty("cardCount", n);
				counts.add(c);
			}
			return Store.ok(counts);
		});
	}

	/** createOrderNo: one order from the chosen unpaid fees (orderJson [{addPeriod, payShouldId}]) of one room. */
	private static Object createOrder(Store st, Request r) {
		String openId = id(st, r), roomId = null;
		JsonArray chosen = JsonParser.parseString(r.param("orderJson")).getAsJsonArray(), charges = new JsonArray();
		if (chosen.size() == 0)
			return Store.error(1, "请至少选择一条缴费信息");
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonElement e : chosen) {
			JsonObject fee = st.find("fees", "payShouldId", str(e.getAsJsonObject(), "payShouldId"));
			if (fee == null || room(st, openId, str(fee, "roomId")) == null)
				return Store.error(1, "缴费信息不存在");
			if (fee.has("orderNo"))
				return Store.error(str(order(st, str(fee, "orderNo")), "flowFlg").equals("0") ? 321 : 322, "该费用已在缴费记录中");
			if (roomId != null && !roomId.equals(str(fee, "roomId")))
				return Store.error(323, "一次只能提交一个房间的缴费信息");
			roomId = str(fee, "roomId");
			int add = "Y".equals(str(fee, "periodModifyFlag")) ? Integer.parseInt(str(e.getAsJsonObject(), "addPeriod")) : 0;
			// Prepaid months (addPeriod) follow the last unpaid month of that fee of the room.
			String last = str(fee, "payMonth");
			for (JsonElement f : st.list("fees"))
				if (str(f.getAsJsonObject(), "roomId").equals(roomId) && str(f.getAsJsonObject(), "payDefineName").equals(str(fee, "payDefineName"))
						&& str(f.getAsJsonObject(), "payMonth").compareTo(last) > 0)
					last = str(f.getAsJsonObject(), "payMonth");
			for (int m = 0; m <= add; m++) {
				JsonObject c = fee.deepCopy();
				if (m > 0) {
					c.addProperty("payMonth", month(last, m));
					c.add("orderAmount", fee.get("unitPrice"));
				}
				sum = sum.add(c.get("orderAmount").getAsBigDecimal());
				charges.add(c);
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("orderNo", "P" + now("yyyyMMddHHmmss") + (++orderCount));
		o.addProperty("openId", openId);
		o.addProperty("flowFlg", "0");
		o.addProperty("orderAmount", sum);
		o.addProperty("totalAmount", sum);
		o.addProperty("payAmount", sum);
		o.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
		o.addProperty("chargeDate", "null");
		o.addProperty("buyerRemark", "");
		o.add("chargeArr", charges);
		o.add("roomInfo", room(st, openId, roomId));
		for (JsonElement e : chosen)
			st.find("fees", "payShouldId", str(e.getAsJsonObject(), "payShouldId")).add("orderNo", o.get("orderNo"));
		first(st.list("propertyOrders"), o);
		return Store.ok(o);
	}

	/** Adds a card's amount to the user's common balance, marks it used and logs it. */
	private static Object redeem(Store st, String openId, JsonObject card, int status, String msg) {
		JsonObject w = wallet(st, openId);
		BigDecimal amount = card.get("amount").getAsBigDecimal();
		w.addProperty("commonBalance", w.get("commonBalance").getAsBigDecimal().add(amount));
		card.addProperty("status", "1");
		card.addProperty("openId", openId);
		log(st, openId, "卡密充值 " + str(card, "sn"), amount, w, "1");
		JsonObject reply = Store.ok(card);
		reply.addProperty("status", status);
		reply.addProperty("msg", msg);
		return reply;
	}

	private static JsonObject cards(Store st, Request r, String status, String cardType) {
		JsonArray mine = new JsonArray();
		for (JsonElement e : rowsOf(st.list("cards"), id(st, r)))
			if (str(e.getAsJsonObject(), "status").equals(status)
					&& (cardType == null || str(e.getAsJsonObject(), "cardType").equals(cardType)))
				mine.add(e);
		return Store.page(mine, r);
	}

	private static JsonObject wallet(Store st, String openId) {
		JsonObject w = st.find("wallets", "openId", openId);
		if (w == null) {
			w = new JsonObject();
			w.addProperty("openId", openId);
			w.addProperty("commonBalance", 0);
			w.addProperty("storeBalance", 0);
			st.list("wallets").add(w);
		}
		return w;
	}

	/** A balance history row (type 1/4 income, others spending), newest first. */
	private static void log(Store st, String openId, String remark, BigDecimal value, JsonObject w, String type) {
		JsonObject l = new JsonObject();
		l.addProperty("openId", openId);
		l.addProperty("remark", remark);
		l.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
		l.add("balance", w.get("commonBalance"));
		l.addProperty("value", value);
		l.addProperty("type", type);
		first(st.list("walletLog"), l);
	}

	/** Puts row at the head of rows (newest first). */
	private static void first(JsonArray rows, JsonObject row) {
		rows.add(row);
		for (int i = rows.size() - 1; i > 0; i--)
			rows.set(i, rows.get(i - 1));
		rows.set(0, row);
	}

	private static String id(Store st, Request r) {
		return str(st.user(r.param("openId")), "openId");
	}

	/** The caller's property order orderNo; status 1 when there is none. */
	private static JsonObject order(Store st, Request r) {
		JsonObject o = order(st, r.param("orderNo"));
		if (!str(o, "openId").equals(id(st, r)))
			throw new Store.Reply(Store.error(1, "订单不存在"));
		return o;
	}

	private static JsonObject order(Store st, String orderNo) {
		JsonObject o = st.find("propertyOrders", "orderNo", orderNo);
		if (o == null)
			throw new Store.Reply(Store.error(1, "订单不存在"));
		return o;
	}

	/** The caller's property orders with that flowFlg. */
	private static JsonArray orders(Store st, Request r, String flowFlg) {
		JsonArray mine = new JsonArray();
		for (JsonElement e : rowsOf(st.list("propertyOrders"), id(st, r)))
			if (str(e.getAsJsonObject(), "flowFlg").equals(flowFlg))
				mine.add(e);
		return mine;
	}

	/** The user's bound room with that roomId, or null. */
	private static JsonObject room(Store st, String openId, String roomId) {
		for (JsonElement b : rowsOf(st.list("bindings"), openId))
			if (str(b.getAsJsonObject(), "roomId").equals(roomId))
				return b.getAsJsonObject();
		return null;
	}

	private static JsonObject withRoom(JsonObject fee, JsonObject room) {
		JsonObject f = fee.deepCopy();
		for (String k : new String[] { "communityName", "buildingName", "unitName", "roomName" })
			f.add(k, room.get(k));
		return f;
	}

	private static String label(JsonObject room) {
		return str(room, "communityName") + str(room, "buildingName") + str(room, "unitName") + str(room, "roomName");
	}

	/** The 3-level shape (_v 1.2): one item per fee name with its months (stored oldest first) as child, newest first, amounts summed. */
	private static JsonArray byName(JsonArray fees) {
		JsonArray items = new JsonArray();
		for (JsonElement e : fees) {
			JsonObject f = e.getAsJsonObject(), item = null;
			for (JsonElement i : items)
				if (str(i.getAsJsonObject(), "payDefineName").equals(str(f, "payDefineName")))
					item = i.getAsJsonObject();
			if (item == null) {
				item = new JsonObject();
				for (String k : new String[] { "payDefineName", "payCode", "unitPrice", "payPeriodMax" })
					item.add(k, f.get(k));
				item.add("startPayMonth", f.get("payMonth"));
				item.addProperty("orderAmount", BigDecimal.ZERO);
				item.add("child", new JsonArray());
				items.add(item);
			}
			item.add("endPayMonth", f.get("payMonth"));
			item.addProperty("orderAmount", item.get("orderAmount").getAsBigDecimal().add(f.get("orderAmount").getAsBigDecimal()));
			first(item.getAsJsonArray("child"), f);
		}
		return items;
	}

	/** "2026年11月" moved on by n months. */
	private static String month(String payMonth, int n) {
		String[] p = payMonth.replace("月", "").split("年");
		int m = Integer.parseInt(p[0]) * 12 + Integer.parseInt(p[1]) - 1 + n;
		return String.format("%d年%02d月", m / 12, m % 12 + 1);
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
