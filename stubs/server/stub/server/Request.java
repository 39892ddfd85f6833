package stub.server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the app's backend: one request to the stand-in server, with its parameters merged from the query
 * string and the body (urlencoded or multipart/form-data) and the files of a multipart body.
 */
public class Request {

	/** One file of a multipart body: its field name, the file name the client sent and its bytes. */
	public static class Part {
		public final String field, fileName;
		public final byte[] data;

		Part(String field, String fileName, byte[] data) {
			this.field = field;
			this.fileName = fileName;
			this.data = data;
		}
	}

	public final String method, path;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final List<Part> files = new ArrayList<Part>();

	Request(HttpExchange ex, String path) throws IOException {
		this.method = ex.getRequestMethod();
		this.path = path;
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			form(query);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data"))
			multipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
		else if (body.length > 0 && (type == null || type.contains("urlencoded")))
			form(new String(body, StandardCharsets.UTF_8));
	}

	/** The parameter's value, or null when it was not sent. */
	public String param(String name) {
		return params.get(name);
	}

	/** The parameter as an int, or def when it was not sent or is empty. */
	public int intParam(String name, int def) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? def : Integer.parseInt(v.trim());
	}

	private void form(String s) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			params.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private void multipart(byte[] body, String boundary) {
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(all, delim, 0);
		while (at >= 0) {
			int start = at + delim.length;
			if (start + 1 < all.length && all[start] == '-' && all[start + 1] == '-')
				break;
			int next = indexOf(all, delim, start);
			int head = indexOf(all, blank, start);
			if (next < 0 || head < 0 || head > next)
				break;
			String headers = new String(all, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(all, head + blank.length, next);
			String name = attr(headers, "name"), fileName = attr(headers, "filename");
			if (fileName != null)
				files.add(new Part(name, fileName, data));
			else if (name != null)
				params.put(name, new String(data, StandardCharsets.UTF_8));
			at = next;
		}
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = from; i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
