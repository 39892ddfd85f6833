package stub.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the backend's database: named collections of JSON rows kept in memory, seeded from
 * the files stubs/server/data/seed*.json (one per area; collections of the same name are joined), and the reply shapes the app parses ({"status":0,"obj":..}, {"status":0,"list":[..]},
 * {"status":n,"msg":..}).
 */
public class Store {

	/** Thrown by an action to answer at once with this reply (e.g. status 900 for an unknown openId). */
	public static class Reply extends RuntimeException {
		public final JsonObject reply;

		public Reply(JsonObject reply) {
			super(reply.toString());
			this.reply = reply;
		}
	}

	private static final Gson GSON = new Gson();
	private final JsonObject data = new JsonObject();

	Store(File dir) throws IOException {
		File[] seeds = dir.listFiles((d, name) -> name.startsWith("seed") && name.endsWith(".json"));
		java.util.Arrays.sort(seeds);
		for (File seed : seeds) {
			try (Reader in = new InputStreamReader(new FileInputStream(seed), StandardCharsets.UTF_8)) {
				for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet())
					list(e.getKey()).addAll(e.getValue().getAsJsonArray());
			}
		}
	}

	/** The collection of that name (created empty when the seed has none); rows are JsonObjects. */
	public JsonArray list(String name) {
		if (!data.has(name))
			data.add(name, new JsonArray());
		return data.getAsJsonArray(name);
	}

	/** The first row of the collection whose field, as a string, equals value; null when none. */
	public JsonObject find(String name, String field, String value) {
		for (JsonElement e : list(name)) {
			JsonElement v = e.getAsJsonObject().get(field);
			if (v instanceof JsonPrimitive && v.getAsString().equals(value))
				return e.getAsJsonObject();
		}
		return null;
	}

	/** The user with that openId; an unknown or missing openId answers {"status":900,"msg":..} (see Reply). */
	public JsonObject user(String openId) {
		JsonObject u = openId == null ? null : find("users", "openId", openId);
		if (u == null)
			throw new Reply(error(900, "请先登录"));
		return u;
	}

	/** {"status":0,"list":[..]}: the page curPageNum (from 1) of rowOfPage rows (default 10) of rows. */
	public static JsonObject page(JsonArray rows, Request r) {
		int size = r.intParam("rowOfPage", 10), from = (r.intParam("curPageNum", 1) - 1) * size;
		JsonArray list = new JsonArray();
		for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++)
			list.add(rows.get(i));
		JsonObject o = error(0, null);
		o.add("list", list);
		return o;
	}

	/** {"status":0,"obj":obj}; obj is a JsonElement or anything Gson turns into one. */
	public static JsonObject ok(Object obj) {
		JsonObject o = error(0, null);
		o.add("obj", GSON.toJsonTree(obj));
		return o;
	}

	/** {"status":status,"msg":msg} (no msg when msg is null). */
	public static JsonObject error(int status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		if (msg != null)
			o.addProperty("msg", msg);
		return o;
	}
}
