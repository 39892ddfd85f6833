package stub.server;

import static stub.server.AccountActions.str;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend: the daily sign-in of the older person tab (PersonCenterFrashFragment_ld). signIn stores a
 * "signIns" row for today (read back by isSignIn) and an "integrals" row worth the task's points ("tasks").
 */
class VersionsActions {
	static void register(BackendServer s) {
		final Store st = s.store;
		s.on("integral.do", "signIn", r -> {
			String openId = str(st.user(r.param("openId")), "openId");
			JsonObject task = st.find("tasks", "taskId", r.param("taskId"));
			if (task == null)
				return Store.error(1, "没有该任务");
			String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			for (JsonElement e : AccountActions.rowsOf(st.list("signIns"), openId))
				if (str(e.getAsJsonObject(), "date").equals(day))
					return Store.error(1, "今天已签到");
			JsonObject sign = new JsonObject();
			sign.addProperty("openId", openId);
			sign.addProperty("date", day);
			st.list("signIns").add(sign);
			JsonObject points = new JsonObject();
			points.addProperty("openId", openId);
			points.addProperty("integral", task.get("integral").getAsInt());
			st.list("integrals").add(points);
			return Store.ok(task.get("integral").getAsInt());
		});
	}
}
