package stub.server;

import com.google.gson.JsonObject;

/**
 * Stand-in backend: the rule pages shown in the app's web views (points rules, sign-in rules,
 * a merchant's shipping rules), made from the store's "pages" rows.
 */
class PageActions {
	static void register(BackendServer s) {
		final Store st = s.store;
		s.on("integral.do", "integralConf", r -> page(st.find("pages", "name", "integralConf")));
		s.on("integral.do", "signConf", r -> page(st.find("pages", "name", "signConf")));
		s.on("postRuleCfg/postRuleCfgAction.do", "queryPostRuleCfg", r -> {
			String company = r.param("companyId");
			JsonObject rule = company == null ? null : st.find("pages", "companyId", company);
			return page(rule != null ? rule : st.find("pages", "name", "postRule"));
		});
	}

	private static String page(JsonObject row) {
		String title = row.get("title").getAsString();
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + row.get("text").getAsString() + "</p></body></html>";
	}
}
