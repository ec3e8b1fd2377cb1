package stubserver;

import com.fenvario.icg.sdk.util.AesUtil;
import com.fenvario.icg.sdk.util.SignUtil;
import com.fenvario.icg.sdk.util.TimeUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import stubserver.BackendServer.Fail;
import stubserver.State.User;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.BackendServer.o;

/**
 * Stand-in for the ICG server of the proxy SDK (com.fenvario.icg.sdk; the real platform is not available), on the
 * backend's own port, so cmd 158's igsUrl (this server) is both the ICG server and the app's backend.
 * Answers POST sdk/server/v1/0/msg/getToken and member/server/v1/0/queryMemberRemind: the envelope
 * {partyId, data, time, sign} must come from the seed's party (config.icg) with sign = SignUtil.sign(partyId, data,
 * time); data is decrypted and the answer encrypted with the key the SDK derives from the party secret (the SDK's own
 * SignUtil/AesUtil, so both ends agree), and signed. getToken checks appId/appSign and hands out a token and an HTTP
 * agent whose proxy is this server on 127.0.0.1 and whose needProxyUrl names this backend; queryMemberRemind answers
 * the member's (the account with that phone) traffic balance and limit (ledger balance and total income, in KB),
 * remindType 10 when nothing is left. As the proxy, it passes requests carrying a token it issued (x_app_token
 * header from the SDK's redirect servers, or the query of getDirectUrl) on to the backend, marked with a Via
 * header, and refuses an unknown token (403). It has no TLS port (proxySslPort 0), counts no traffic and
 * tokens never expire.
 */
final class Icg extends Filter {

	private final Set<String> tokens = ConcurrentHashMap.newKeySet();

	/** Registers the two ICG calls; the returned filter is the proxy in front of the backend. */
	static Icg register(BackendServer s) {
		Icg icg = new Icg();
		s.route((ex, path, base) -> {
			boolean token = path.equals("sdk/server/v1/0/msg/getToken");
			if (!token && !path.equals("member/server/v1/0/queryMemberRemind")) return false;
			Map<String, String> party = s.st.config.icg;
			JsonObject reply;
			try {
				String key = SignUtil.digest(party.get("partySecret") + SignUtil.digest(party.get("partySecret"), "UTF-8"), "UTF-8");
				JsonObject req = open(party, BackendServer.read(ex.getRequestBody()), key);
				User u = s.st.userByAct(str(req, "mobile"));
				if (u == null) throw new Fail(10009, "非本应用成员");
				reply = seal(party.get("partyId"), key, token ? icg.agent(req, party, s.getPort(), base) : remind(s.st, u, party));
			} catch (Fail f) {
				reply = o("partyId", "", "data", "", "time", "", "sign", "", "status", 0, "resultCode", String.valueOf(f.code), "resultDesc", f.getMessage());
			} catch (Exception e) {
				throw new IOException(e);
			}
			BackendServer.send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
			return true;
		});
		return icg;
	}

	/** Checks the envelope's party and signature and decrypts its data. */
	private static JsonObject open(Map<String, String> party, byte[] body, String key) throws Exception {
		JsonObject env;
		try {
			env = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new Fail(10014, "请求格式错误");
		}
		String partyId = str(env, "partyId"), data = str(env, "data"), time = str(env, "time");
		if (!party.get("partyId").equals(partyId)) throw new Fail(10014, "合作方不存在");
		if (!SignUtil.sign(partyId, data, time).equals(str(env, "sign"))) throw new Fail(10014, "签名错误");
		JsonObject req;
		try {
			req = JsonParser.parseString(AesUtil.decrypt(data, key)).getAsJsonObject();
		} catch (Exception e) {
			throw new Fail(10014, "数据解密失败");
		}
		if (!party.get("appId").equals(str(req, "appId"))) throw new Fail(10014, "应用不存在");
		return req;
	}

	/** The answer envelope: data encrypted with the party's key and signed. */
	private static JsonObject seal(String partyId, String key, JsonObject data) throws Exception {
		String enc = AesUtil.encrypt(data.toString(), key);
		String time = TimeUtil.getTimestamp("");
		return o("partyId", partyId, "data", enc, "time", time, "sign", SignUtil.sign(partyId, enc, time),
				"status", 1, "resultCode", "0", "resultDesc", "成功");
	}

	private JsonObject agent(JsonObject req, Map<String, String> party, int port, String base) throws Fail {
		if (!party.get("appSign").equals(str(req, "appSign"))) throw new Fail(10014, "应用签名错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.add(token);
		return o("token", token, "proxyIp", "127.0.0.1", "proxyPort", port, "proxySslPort", 0, "proxyType", 1,
				"needProxyUrl", base + "*");
	}

	private static JsonObject remind(State st, User u, Map<String, String> party) {
		double limit = 0;
		for (State.Ledger l : st.ledger) if (l.uid == u.id && l.status > 0) limit += l.fc;
		double balance = st.balance(u.id);
		return o("appId", party.get("appId"), "remindType", balance > 0 ? 0 : 10,
				"currTrafficBalance", (long) (balance * 1024), "currTrafficLimit", (long) (limit * 1024));
	}

	private static String str(JsonObject j, String k) {
		return j.get(k) == null || j.get(k).isJsonNull() ? "" : j.get(k).getAsString();
	}

	// 代理: 带本服务器发放的 token 的请求交给后台处理
	@Override
	public void doFilter(HttpExchange ex, Chain chain) throws IOException {
		String token = ex.getRequestHeaders().getFirst("x_app_token");
		if (token == null) token = BackendServer.form(ex.getRequestURI().getRawQuery()).get("x_app_token");
		if (token != null) {
			if (!tokens.contains(token)) {
				BackendServer.send(ex, 403, "text/plain", "invalid x_app_token".getBytes(StandardCharsets.UTF_8));
				ex.close();
				return;
			}
			ex.getResponseHeaders().add("Via", "1.1 icg-proxy");
		}
		chain.doFilter(ex);
	}

	@Override
	public String description() {
		return "ICG proxy";
	}
}
