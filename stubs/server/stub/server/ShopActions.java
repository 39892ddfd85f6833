package stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend: the shop. Products, categories, brands, merchants, promotions, ads and spec variants come
 * from the store's rows ("products", "categories", "brands", "localStores", "activities", "ads", "wzModels",
 * "kefus");
 * lists are filtered by the request, sorted by sales (property 1) or price (property 2, order 1 = rising) and
 * paged; the cart and favourites ("cartRows", type 2 / 1) are kept per user with counts computed.
 */
class ShopActions {
	static void register(BackendServer s) {
		final Store st = s.store;
		String menu = "store/menu.do", act = "store/activity.do", goods = "store/goods.do";
		s.on(menu, "queryFistLevelMenu", r -> r.param("upIncode").isEmpty() ? list(st, "categories", "currentLevel", "1")
				: list(st, "categories", "upIncode", r.param("upIncode")));
		s.on(menu, "querySecondAndThirdMenu", r -> {
			JsonArray rows = rows(st, "categories", "upIncode", r.param("upIncode"));
			for (JsonElement e : rows)
				e.getAsJsonObject().add("subList", rows(st, "categories", "upIncode", str(e, "incode")));
			return list(rows);
		});
		s.on(menu, "queryHotBrand", r -> Store.ok(st.list("brands")));
		s.on(menu, "queryBrandByCategory", r -> Store.ok(brandsOf(st, p -> under(st, r.param("categoryId"), str(p, "categoryId")))));
		s.on(menu, "queryCompanyBrand", r -> list(brandsOf(st, p -> r.param("companyId").equals(str(p, "companyId")))));
		s.on(menu, "queryCategoryProduct", r -> Store.page(products(st, r, p -> under(st, r.param("categoryId"), str(p, "categoryId"))), r));
		s.on(menu, "queryProductByCategoryAndBrand", r -> Store.page(products(st, r, p -> under(st, r.param("categoryId"), str(p, "categoryId"))
				&& r.param("brandId").equals(str(p, "brandId"))), r));
		s.on(menu, "queryProductsByCompanyId", r -> Store.page(products(st, r, p -> r.param("companyId").equals(str(p, "companyId"))), r));
		s.on(menu, "queryCompanyBrandProduct", r -> Store.page(products(st, r, p -> r.param("companyId").equals(str(p, "companyId"))
				&& r.param("brandId").equals(str(p, "brandId"))), r));
		s.on(menu, "queryBrandByActivity", r -> Store.ok(brandsOf(st, p -> r.param("activityId").equals(str(p, "activityId")))));
		s.on(menu, "queryProductByActivityAndBrand", r -> Store.page(products(st, r, p -> r.param("activityId").equals(str(p, "activityId"))
				&& r.param("brandId").equals(str(p, "brandId"))), r));
		s.on(menu, "queryProductByHotBrand", r -> Store.page(products(st, r, p -> r.param("brandId").equals(str(p, "brandId"))), r));
		s.on("im/customerAction.do", "queryCustomerList", r -> list(st, "kefus", "companyId", r.param("companyId")));
		s.on(menu, "queryHotProduct", r -> Store.page(products(st, r, p -> "Y".equals(str(p, "hot"))), r));
		s.on(menu, "queryMarketHotProduct", r -> Store.page(products(st, r, p -> "Y".equals(str(p, "recommend"))), r));
		s.on(menu, "queryAllProductBytype", r -> Store.page(products(st, r, p -> true), r));
		s.on(menu, "queryFavoriteProduct", r -> {
			JsonObject p = product(st, r.param("productId"));
			JsonArray l = products(st, r, q -> q != p && str(p, "categoryId").equals(str(q, "categoryId")));
			while (l.size() > r.intParam("count", 6))
				l.remove(l.size() - 1);
			return list(l);
		});
		s.on(menu, "queryProductByBarCode", r -> {
			JsonObject p = st.find("products", "barCode", r.param("barCode"));
			return p == null ? Store.error(1, "没有该商品") : Store.ok(p);
		});
		s.on(menu, "productSummary", r -> {
			JsonObject p = product(st, r.param("productId")).deepCopy();
			String openId = r.param("openId");
			JsonObject fav = openId == null || openId.isEmpty() ? null : row(st, openId, "1", str(p, "wzIncode"));
			p.addProperty("isSave", fav == null ? "0" : "1");
			p.addProperty("favoriteId", fav == null ? "" : str(fav, "favoriteId"));
			p.addProperty("cartNum", openId == null || openId.isEmpty() ? "0" : String.valueOf(cartCount(st, openId)));
			return Store.ok(p);
		});
		s.on(menu, "productDesc", r -> "<html><body>" + str(product(st, r.param("productId")), "goodsContext") + "</body></html>");
		s.on("store/wzMode.do", "queryWzModelList", r -> {
			JsonObject m = st.find("wzModels", "wzIncode", r.param("wzIncode"));
			JsonObject o = Store.error(0, null);
			if (m == null) {
				o.addProperty("list", "null");
				return o;
			}
			JsonArray groups = m.getAsJsonArray("list").deepCopy(), vs = m.getAsJsonArray("wzCodeRelList");
			for (int g = 0; g < groups.size(); g++)
				for (JsonElement d : groups.get(g).getAsJsonObject().getAsJsonArray("modelList")) {
					int n = 0;
					for (JsonElement v : vs)
						n += str(v, "modelDes" + (g + 1)).equals(str(d, "modelDesc")) ? 1 : 0;
					d.getAsJsonObject().addProperty("count", String.valueOf(n));
				}
			o.add("list", groups);
			double min = Double.MAX_VALUE, max = 0;
			int num = 0;
			for (JsonElement v : vs) {
				double price = v.getAsJsonObject().get("salePrice").getAsDouble();
				min = Math.min(min, price);
				max = Math.max(max, price);
				num += v.getAsJsonObject().get("goodsNum").getAsInt();
			}
			o.add("wzCodeRelList", vs);
			o.addProperty("wzModelGoodsNum", num);
			o.addProperty("minPrice", min);
			o.addProperty("maxPrice", max);
			return o;
		});
		s.on("store/search.do", "queryGoodsProperty", r -> {
			String k = keyword(r);
			JsonArray l = new JsonArray();
			for (JsonElement e : st.list("categories"))
				if (!k.isEmpty() && str(e, "typeName").contains(k))
					l.add(e);
			return Store.ok(l);
		});
		s.on("store/search.do", "goodsSearch", r -> {
			String k = keyword(r), code = r.param("propertyCode");
			return Store.page(products(st, r, p -> code != null && !code.isEmpty() ? under(st, code, str(p, "categoryId"))
					: !k.isEmpty() && str(p, "wzName").contains(k)), r);
		});
		s.on("store/keyWords.do", "queryGoodsListKeyWordsByPage", r -> Store.page(rows(st, "keyWords", "typeId", r.param("typeId")), r));
		s.on("store/zhutiguan.do", "queryZhuTiGuanList", r -> Store.page(products(st, r, p -> r.param("themeId").equals(str(p, "themeId"))), r));
		s.on(act, "queryHotActivityList", r -> list(st.list("activities")));
		s.on(act, "queryNewLocalStore", r -> Store.page(st.list("localStores"), r));
		s.on(act, "queryStoreProduct", r -> Store.page(products(st, r, p -> r.param("companyId").equals(str(p, "companyId"))), r));
		s.on(act, "queryProductByActivityId", r -> Store.ok(Store.page(products(st, r,
				p -> r.param("activityId").equals(str(p, "activityId"))), r).get("list")));
		s.on(act, "queryMiaoShaSummary", r -> Store.page(products(st, r, p -> r.param("activityId").equals(str(p, "activityId"))), r));
		s.on("advertisement/advertise.do", "queryAdInfoList", r -> {
			JsonArray l = new JsonArray();
			for (JsonElement e : st.list("ads"))
				if (str(e, "localType").equals(r.param("localType")) && (r.param("busiId") == null || str(e, "place").equals(r.param("busiId"))))
					l.add(e);
			return list(l);
		});
		s.on("advertisement/advertise.do", "updateAdStatCount", r -> {
			JsonObject ad = st.find("ads", "adId", r.param("adId"));
			ad.addProperty("clicks", ad.has("clicks") ? ad.get("clicks").getAsInt() + 1 : 1);
			return Store.ok(ad.get("clicks"));
		});
		s.on("cardvolume/discountcard.do", "queryIsGetCard", r -> {
			JsonObject u = st.find("users", "openId", r.param("openId"));
			if (u == null)
				return "<html><body><script>alert('未登录')</script></body></html>";
			JsonObject ad = st.find("ads", "adId", r.param("adId"));
			String key = r.param("openId") + "/" + r.param("ruleId");
			boolean had = st.find("claimedCards", "key", key) != null;
			if (!had) {
				JsonObject c = new JsonObject();
				c.addProperty("key", key);
				st.list("claimedCards").add(c);
			}
			return "<html><body><h3>" + (ad == null ? "" : str(ad, "title")) + "</h3><p>" + (had ? "您已领取过该优惠券" : "领取成功")
					+ "</p></body></html>";
		});
		s.on(goods, "queryShoppingCartCount", r -> Store.ok(String.valueOf(cartCount(st, st.user(r.param("openId")).get("openId").getAsString(), r.param("type")))));
		s.on(goods, "addFavouriteAndShoppingCart", r -> {
			String openId = str(st.user(r.param("openId")), "openId"), type = r.param("type"), id = r.param("goodsId");
			JsonObject row = row(st, openId, type, id);
			int n = r.intParam("count", 1);
			if (row == null) {
				JsonObject p = product(st, id);
				row = p.deepCopy();
				row.addProperty("favoriteId", String.valueOf(st.list("cartRows").size() + 1));
				row.addProperty("userId", openId);
				row.addProperty("cartType", type);
				row.addProperty("keepCount", 0);
				row.addProperty("wzTypeCode", str(p, "otherParam1"));
				row.addProperty("nowNum", str(p, "actNowNum"));
				row.addProperty("unitPrice", str(p, "salePrice"));
				row.addProperty("goodsType", str(p, "type"));
				row.addProperty("modelDes", "");
				row.addProperty("status", "0");
				row.addProperty("createDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
				st.list("cartRows").add(row);
			}
			row.addProperty("keepCount", row.get("keepCount").getAsInt() + ("2".equals(type) ? n : 1 - row.get("keepCount").getAsInt()));
			JsonObject o = new JsonObject();
			o.addProperty("count", cartCount(st, openId));
			o.addProperty("favoriteId", str(row, "favoriteId"));
			return Store.ok(o);
		});
		s.on(goods, "deleteFavouriteAndShoppingCart", r -> {
			JsonArray rows = st.list("cartRows");
			for (int i = 0; i < rows.size(); i++)
				if (str(rows.get(i), "favoriteId").equals(r.param("recordId"))) {
					rows.remove(i);
					return Store.error(0, "删除成功");
				}
			return Store.error(1, "记录不存在");
		});
		s.on(goods, "queryFavouriteAndShoppingCart", r -> {
			String openId = str(st.user(r.param("openId")), "openId");
			JsonArray shops = new JsonArray();
			for (JsonElement e : st.list("cartRows"))
				if (openId.equals(str(e, "userId")) && r.param("type").equals(str(e, "cartType"))) {
					JsonObject shop = null;
					for (JsonElement g : shops)
						if (str(g, "name").equals(str(e, "unitName")))
							shop = g.getAsJsonObject();
					if (shop == null) {
						shop = new JsonObject();
						shop.addProperty("name", str(e, "unitName"));
						shop.add("goodslist", new JsonArray());
						shops.add(shop);
					}
					shop.getAsJsonArray("goodslist").add(e);
				}
			return Store.ok(shops);
		});
		s.on(goods, "addCount", r -> count(st, r, 1));
		s.on(goods, "minusCount", r -> count(st, r, -1));
		s.on(goods, "setShoppingCartCount", r -> count(st, r, 0));
	}

	/** Changes the cart count of goodsId by delta (0: sets it to count), or for +/- its favourite row's count when it is not in the cart (the favourites list sends the same actions); never below 1. */
	private static JsonObject count(Store st, Request r, int delta) {
		String openId = str(st.user(r.param("openId")), "openId");
		JsonObject row = row(st, openId, "2", r.param("goodsId"));
		if (row == null && delta != 0)
			row = row(st, openId, "1", r.param("goodsId"));
		if (row == null)
			return Store.error(1, "购物车中没有该商品");
		int n = delta == 0 ? r.intParam("count", 1) : row.get("keepCount").getAsInt() + delta;
		if (n < 1)
			return Store.error(1, "至少购买一件");
		row.addProperty("keepCount", n);
		return Store.ok(n);
	}

	private static int cartCount(Store st, String openId) {
		return cartCount(st, openId, "2");
	}

	/** The sum of the user's counts in the cart (type 2) or favourites (type 1). */
	private static int cartCount(Store st, String openId, String type) {
		int n = 0;
		for (JsonElement e : st.list("cartRows"))
			if (openId.equals(str(e, "userId")) && type.equals(str(e, "cartType")))
				n += e.getAsJsonObject().get("keepCount").getAsInt();
		return n;
	}

	private static JsonObject row(Store st, String openId, String type, String wzIncode) {
		for (JsonElement e : st.list("cartRows"))
			if (openId.equals(str(e, "userId")) && type.equals(str(e, "cartType")) && wzIncode.equals(str(e, "wzIncode")))
				return e.getAsJsonObject();
		return null;
	}

	private static JsonObject product(Store st, String wzIncode) {
		JsonObject p = st.find("products", "wzIncode", wzIncode);
		if (p == null)
			throw new Store.Reply(Store.error(1, "没有该商品"));
		return p;
	}

	/** The keyword, decoded once more: the app encodes it by hand before RequestParams encodes it again. */
	private static String keyword(Request r) throws Exception {
		String k = r.param("keyWords");
		return k == null ? "" : java.net.URLDecoder.decode(k, "UTF-8").trim();
	}

	/** The products that pass the filter, sorted by the request's property (1 sales, 2 price) and order. */
	private static JsonArray products(Store st, Request r, Predicate<JsonObject> filter) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : st.list("products"))
			if (filter.test(e.getAsJsonObject()))
				l.add(e.getAsJsonObject());
		int property = r.intParam("property", 0);
		if (property > 0) {
			Comparator<JsonObject> c = Comparator.comparingDouble(p -> p.get(property == 1 ? "soldNum" : "salePrice").getAsDouble());
			l.sort(property == 2 && r.intParam("order", 0) == 1 ? c : c.reversed());
		}
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	/** True when categoryId is code or a category under it. */
	private static boolean under(Store st, String code, String categoryId) {
		JsonObject c = st.find("categories", "incode", categoryId);
		return categoryId.equals(code) || c != null && under(st, code, str(c, "upIncode"));
	}

	private static JsonArray brandsOf(Store st, Predicate<JsonObject> productFilter) {
		JsonArray l = new JsonArray();
		for (JsonElement b : st.list("brands"))
			for (JsonElement p : st.list("products"))
				if (productFilter.test(p.getAsJsonObject()) && str(b, "companyId").equals(str(p, "brandId"))) {
					l.add(b);
					break;
				}
		return l;
	}

	private static JsonArray rows(Store st, String name, String field, String value) {
		JsonArray l = new JsonArray();
		for (JsonElement e : st.list(name))
			if (str(e, field).equals(value))
				l.add(e.deepCopy());
		return l;
	}

	private static JsonObject list(Store st, String name, String field, String value) {
		return list(rows(st, name, field, value));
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
