package stub.server;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend server (ConsValues.URL = ".../mgy/api/", ConsValues.PICURL = ".../mgy/"): a small
 * HTTP server on 127.0.0.1 that answers "<path>.do?action=..." from the in-memory Store, serves pictures and pages
 * under /mgy/ from stubs/server/data/ and stores uploads in a temporary folder.
 */
public class BackendServer {

	/** Computes the reply to one request; a String is sent as an HTML page, anything else as JSON (Gson). */
	public interface Action {
		Object run(Request r) throws Exception;
	}

	static final File DATA = new File("stubs/server/data");
	private static final String JSON = "application/json;charset=UTF-8";

	public final Store store;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final File uploads;
	private final HttpServer http;
	private int uploadCount;

	private BackendServer(int port) throws IOException {
		store = new Store(DATA);
		uploads = Files.createTempDirectory("mgy-uploads").toFile();
		on("upload.do", "uploadFile", this::upload);
		// Areas register their actions here, one line each.
		PageActions.register(this);
		AccountActions.register(this);
		CommunityActions.register(this);
		ShopActions.register(this);
		BillsActions.register(this);
		RoomsActions.register(this);
		OrdersActions.register(this);
		StartActions.register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/mgy/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts the server on 127.0.0.1 at that port (0 = a free port). */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String baseUrl() {
		return picUrl() + "api/";
	}

	public String picUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/mgy/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdown();
	}

	/** Answers path (below /mgy/api/, e.g. "store/goods.do") with action parameter action by a. */
	public void on(String path, String action, Action a) {
		if (actions.put(path + "?" + action, a) != null)
			throw new IllegalStateException("two stand-in actions for " + path + "?action=" + action);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String rel = ex.getRequestURI().getPath().substring("/mgy/".length());
			if (rel.startsWith("api/") && rel.endsWith(".do")) {
				Request r = new Request(ex, rel.substring(4));
				Action a = actions.get(r.path + "?" + r.param("action"));
				if (a == null) {
					System.err.println("stub server: no action " + r.path + "?action=" + r.param("action"));
					send(ex, 404, JSON, gson.toJson(Store.error(1, "no such action")).getBytes(StandardCharsets.UTF_8));
					return;
				}
				Object reply;
				try {
					synchronized (store) {
						reply = a.run(r);
					}
				} catch (Store.Reply e) {
					reply = e.reply;
				}
				if (reply instanceof String)
					send(ex, 200, "text/html;charset=UTF-8", ((String) reply).getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, JSON, gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
				return;
			}
			File f = rel.startsWith("upload/") ? new File(uploads, rel.substring(7)) : new File(DATA, rel);
			if (!"GET".equals(ex.getRequestMethod()) || rel.contains("..") || !f.isFile()) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			String type = rel.endsWith(".html") ? "text/html;charset=UTF-8" : URLConnection.guessContentTypeFromName(rel);
			send(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	/** upload.do?action=uploadFile: stores each "upload" file; obj.picurl lists their paths under PICURL, comma-separated. */
	private Object upload(Request r) throws IOException {
		StringBuilder urls = new StringBuilder();
		for (Request.Part p : r.files) {
			if (!"upload".equals(p.field))
				continue;
			String name = "f" + (++uploadCount) + p.fileName.replaceAll("^.*?(\\.\\w+)?$", "$1");
			Files.write(new File(uploads, name).toPath(), p.data);
			urls.append(urls.length() == 0 ? "" : ",").append("upload/").append(name);
		}
		if (urls.length() == 0)
			return Store.error(1, "没有上传文件");
		JsonObject obj = new JsonObject();
		obj.addProperty("picurl", urls.toString());
		return Store.ok(obj);
	}

	/** Runs the server by hand: port 8080 or args[0]. */
	public static void main(String[] args) {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend stand-in at " + s.baseUrl() + " (pictures " + s.picUrl() + ")");
	}
}
