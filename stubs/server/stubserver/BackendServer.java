package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend (the real one is not available). A plain JDK HTTP server on 127.0.0.1 that
 * answers POST app/msgResp and f/app/msgResp (JSON body, form field params, or multipart with params and file
 * parts), dispatching on cmd to the handler classes (Accounts, News, Infos, Life, Participate, Traffic), and
 * serves the files and pages the app loads from the host (Pages). State is in memory (State, seeded from
 * seed.json). Answers {"code":1,...}, {"code":0,"msg":...} on failure, and -200 when a command needs a
 * logged-in session and the request's id/si match none. It sends no SMS, takes no payment and keeps nothing
 * after it stops. Usage: BackendServer &lt;port&gt; [seedFile] (port 0 = any free port).
 */
public class BackendServer {

	/** One cmd: reads the request, fills out (which starts as {"code":1}) or throws Fail. */
	public interface Cmd { void run(Req r, JsonObject out) throws Fail; }

	/** Any other path (without the leading "/"); returns false when the path is not its own. */
	public interface Route { boolean handle(HttpExchange ex, String path, String base) throws IOException; }

	public static class Fail extends Exception {
		final int code;
		public Fail(String msg) { this(0, msg); }
		public Fail(int code, String msg) { super(msg); this.code = code; }
	}

	public static class Upload { public String name, filename; public byte[] data; }

	/** A decoded request: the JSON params, the caller's base URL, the logged-in user (or null) and files. */
	public static class Req {
		public final JsonObject p;
		public final String base;
		public final State.User user;
		public final List<Upload> files;

		Req(JsonObject p, String base, List<Upload> files, State st) {
			this.p = p; this.base = base; this.files = files;
			this.user = st.session(l("id"), s("si"));
		}

		public String s(String k) {
			JsonElement e = p.get(k);
			return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		public boolean has(String k) { return s(k) != null; }

		public double d(String k) {
			try { return Double.parseDouble(s(k)); } catch (RuntimeException e) { return 0; }
		}

		public long l(String k) { return (long) d(k); }

		public int i(String k) { return (int) d(k); }

		public State.User me() throws Fail {
			if (user == null) throw new Fail(-200, "请先登录");
			return user;
		}
	}

	static final Gson GSON = new Gson();
	final State st;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final Map<Integer, Cmd> cmds = new HashMap<>();
	private final List<Route> routes = new ArrayList<>();

	private BackendServer(int port, String seedFile) throws Exception {
		st = State.load(seedFile);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.createContext("/", this::handle).getFilters().add(Icg.register(this));
		http.setExecutor(pool);
		Accounts.register(this);
		News.register(this);
		Infos.register(this);
		Life.register(this);
		Participate.register(this);
		Traffic.register(this);
		Pages.register(this);
		http.start();
	}

	public static BackendServer start(int port, String seedFile) throws Exception {
		return new BackendServer(port, seedFile);
	}

	public int getPort() { return http.getAddress().getPort(); }

	public State state() { return st; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Sets the handler of a cmd and returns the one it replaces (a test may put it back). */
	public Cmd cmd(int cmd, Cmd handler) { return cmds.put(cmd, handler); }

	public void route(Route r) { routes.add(r); }

	public static void main(String[] args) throws Exception {
		BackendServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "stubs/server/seed.json");
		System.out.println("[stubserver] listening on http://127.0.0.1:" + s.getPort() + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort()) + "/";
			if ("POST".equals(ex.getRequestMethod()) && (path.equals("app/msgResp") || path.equals("f/app/msgResp"))) {
				send(ex, 200, "application/json;charset=UTF-8", msgResp(ex, base).toString().getBytes(StandardCharsets.UTF_8));
				return;
			}
			synchronized (st) {
				for (Route r : routes) if (r.handle(ex, path, base)) return;
			}
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JsonObject msgResp(HttpExchange ex, String base) throws IOException {
		byte[] body = read(ex.getRequestBody());
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		List<Upload> files = new ArrayList<>();
		String json = null;
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/") && b.find()) {
			for (Upload u : multipart(body, b.group(1))) {
				if ("params".equals(u.name) && u.filename == null) json = new String(u.data, StandardCharsets.UTF_8);
				else files.add(u);
			}
		} else {
			json = new String(body, StandardCharsets.UTF_8).trim();
			if (json.startsWith("params=")) json = form(json).get("params");
		}
		JsonObject p;
		try {
			p = JsonParser.parseString(json).getAsJsonObject();
		} catch (RuntimeException e) {
			return o("code", 0, "msg", "请求格式错误");
		}
		JsonObject out = o("code", 1);
		synchronized (st) {
			Req r = new Req(p, base, files, st);
			Cmd h = cmds.get(r.i("cmd"));
			if (h == null) return o("code", 0, "msg", "不支持的命令:" + r.s("cmd"));
			try {
				h.run(r, out);
			} catch (Fail f) {
				return o("code", f.code, "msg", f.getMessage());
			}
		}
		if (!out.has("msg")) out.addProperty("msg", "操作成功");
		return out;
	}

	// ---- HTTP helpers ----
	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
		return o.toByteArray();
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(data);
		}
	}

	/** key=value&... (query or form body), URL-decoded. */
	static Map<String, String> form(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			try {
				if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			} catch (IOException ignored) {
			}
		}
		return m;
	}

	static List<Upload> multipart(byte[] body, String boundary) {
		List<Upload> parts = new ArrayList<>();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, crlf2, start);
			if (next < 0 || headEnd < 0 || headEnd > next) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			Upload u = new Upload();
			u.name = attr(head, "name");
			u.filename = attr(head, "filename");
			u.data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			parts.add(u);
			pos = next;
		}
		return parts;
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- JSON helpers ----
	/** {"k1":v1,...}; null values are left out, as the app's org.json does. */
	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v != null) j.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
		}
		return j;
	}

	static <T> JsonArray arr(Iterable<T> items, Function<T, ?> f) {
		JsonArray a = new JsonArray();
		for (T t : items) {
			Object v = f.apply(t);
			a.add(v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
		}
		return a;
	}

	/** A seed object as JSON (its field names are the wire names), without the listed fields. */
	static JsonObject tree(Object pojo, String... drop) {
		JsonObject j = GSON.toJsonTree(pojo).getAsJsonObject();
		for (String k : drop) j.remove(k);
		return j;
	}

	/** Absolute URL of a stored path (for the screens that load images without the host prefix). */
	static String abs(String base, String path) {
		return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
	}
}
