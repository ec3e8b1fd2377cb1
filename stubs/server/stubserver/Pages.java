package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in: what the app loads from the host besides msgResp. Seed images (files/, from
 * the folder beside seed.json) and uploads (upload/, in memory), each also under its thumb_ name; and plain
 * HTML pages built from the state: news article, info, vote (casts a ballot with the envelope the app passes
 * to getParams, through window.CodeScript), goods, charity, common pages, invite and red-packet share pages,
 * the red-packet rain game (reports to window.android.deviceCallBack) and the BBS (posts and likes kept here,
 * reported to window.android.deviceCallBack as cmd_bbs_add / cmd_bbs_wonder).
 */
final class Pages {

	private static final Pattern ITEM = Pattern.compile("(news|info|vote|goods|charity|page|bonus)/(\\w+)\\.html");

	static void register(BackendServer s) {
		State st = s.st;
		s.route((ex, path, base) -> {
			byte[] file = null;
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("files/") && !name.isEmpty()) {
				Path f = Paths.get(st.filesDir, name);
				if (!Files.isRegularFile(f)) f = Paths.get(st.filesDir, name.replaceFirst("^thumb_", ""));
				if (Files.isRegularFile(f)) file = Files.readAllBytes(f);
			} else if (path.startsWith("upload/")) {
				file = st.uploads.get(path);
				if (file == null) file = st.uploads.get(path.replace("thumb_", ""));
			}
			if (file == null) return false;
			BackendServer.send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", file);
			return true;
		});
		s.route((ex, path, base) -> {
			Map<String, String> q = BackendServer.form(ex.getRequestURI().getRawQuery());
			Matcher m = ITEM.matcher(path);
			String html = null;
			if (m.matches()) html = item(st, m.group(1), m.group(2), q, base);
			else if (path.equals("share/invite.html"))
				html = page("邀请你加入新读绍兴", "<p>注册新读绍兴，填写邀请码 <b>" + esc(q.get("ic")) + "</b>，看新闻、读资讯、赚流量。</p>");
			else if (path.equals("trafficrain/toShareRain.do"))
				html = page("流量红包雨", "<p>我在新读绍兴抢到了 <b>" + esc(q.get("size")) + "</b> 流量红包，快来一起抢！</p>");
			else if (path.equals("trafficrain/toTraffciRain.do")) html = rain(st, q, base);
			else if (path.equals("bbs/app/index.html")) html = bbs(st);
			else if (path.equals("bbs/app/add.do") || path.equals("bbs/app/wonder.do")) return bbsPost(st, ex, path);
			if (html == null) return false;
			BackendServer.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
			return true;
		});
	}

	private static String item(State st, String kind, String id, Map<String, String> q, String base) {
		long n = id.matches("\\d+") ? Long.parseLong(id) : -1;
		switch (kind) {
			case "news":
				for (State.News x : st.news)
					if (x.nid == n) return page(x.title, "<p class=s>" + esc(x.label) + " " + State.day(x.it) + "</p>" + text(x.text) + images(base, x.img));
				return null;
			case "info":
				for (State.Info x : st.infos)
					if (x.infoId == n) return page(x.title, "<p class=s>" + esc(x.subTitle) + "</p>" + images(base, x.image) + text(x.text));
				return null;
			case "vote":
				for (State.Vote x : st.votes) if (x.vid == n) { x.vvc++; return vote(x, base); }
				return null;
			case "goods":
				for (State.Goods x : st.goods)
					if (x.gid == n) return page(x.title, images(base, x.gimg) + "<p>" + esc(x.gs) + "</p>" + text(x.text) + "<p class=s>原价 " + esc(x.gp) + "</p>");
				return null;
			case "charity":
				for (State.Charity x : st.charities)
					if (x.cid == n) return page(x.title, images(base, x.si) + "<p>" + esc(x.summary) + "</p>" + text(x.text) + "<p class=s>受助机构：" + esc(x.rm) + "</p>");
				return null;
			case "page":
				State.Page p = st.pages.get(id);
				return p == null ? null : page(p.title, text(text(st, p)));
			default:
				for (State.Bonus b : st.bonuses) if (b.bid == n) return bonus(st, b, q.get("sid"));
				return null;
		}
	}

	/** Options with their counts; voting posts cmd 1403 with the envelope from getParams (needs login). */
	private static String vote(State.Vote v, String base) {
		StringBuilder b = new StringBuilder(images(base, v.vimg) + text(v.text) + "<p class=s>" + Participate.statusName(v)
				+ "，已有" + v.ballots.size() + "人参与</p>");
		for (State.Option op : v.options)
			b.append("<p>").append(images(base, op.img)).append(esc(op.designation)).append(" ").append(esc(op.title)).append("：")
					.append(Participate.count(v, op)).append("票 ")
					.append(Participate.status(v) == 5 ? "<button onclick='vote(" + op.iid + ")'>投票</button>" : "").append("</p>");
		b.append("<p id=m></p><script>var P=null;function getParams(j){P=JSON.parse(j);}")
				.append("function vote(i){if(!P||!P.si){document.getElementById('m').innerText='请先登录';return;}")
				.append("P.cmd=1403;P.vid=").append(v.vid).append(";P.iid=i;var x=new XMLHttpRequest();x.open('POST','../app/msgResp');")
				.append("x.onload=function(){var r=JSON.parse(x.responseText);if(r.code==1)location.reload();else document.getElementById('m').innerText=r.msg;};")
				.append("x.send(JSON.stringify(P));}")
				.append("window.onload=function(){if(window.CodeScript)CodeScript.callAndroid('getParams');};</script>");
		return page(v.vt, b.toString());
	}

	/** The rain game: the result is drawn here once per user and rain, and credited by cmd 1545; a super pack rain (superPack) is claimed after sharing. */
	private static String rain(State st, Map<String, String> q, String base) {
		State.Rain rain = null;
		for (State.Rain x : st.rains) if (String.valueOf(x.id).equals(q.get("aid"))) rain = x;
		if (rain == null) return null;
		Long uid = q.get("sid") == null ? null : st.sessions.get(q.get("sid"));
		if (uid == null) return page(rain.title, "<p>请先登录后再来抢红包</p>");
		State.Draw d = null;
		for (State.Draw x : st.draws) if (x.uid == uid && x.aid == rain.id) d = x;
		if (d != null && d.claimed) return page(rain.title, "<p>您已参加过本场红包雨，抢到" + d.score + "M流量</p>");
		if (d == null) {
			d = new State.Draw();
			d.uid = uid; d.aid = rain.id; d.packCount = rain.packCount;
			d.packWinCount = 1 + st.random.nextInt(rain.packCount);
			d.score = d.packWinCount * rain.unit;
			st.draws.add(d);
		}
		String result = "{\"cmd\":\"hongbaoyu\",\"sid\":\"" + esc(q.get("sid")) + "\",\"activeId\":\"" + rain.id + "\",\"score\":\"" + d.score
				+ "\",\"packCount\":" + d.packCount + ",\"packWinCount\":" + d.packWinCount
				+ (rain.superPack == null ? "" : ",\"superPack\":" + rain.superPack) + "}";
		return page(rain.title, images(base, rain.img) + "<p id=m>共" + d.packCount + "个红包，点击开始</p><button onclick='go()'>开始抢红包</button>"
				+ "<script>function go(){document.getElementById('m').innerText='抢到" + d.packWinCount + "个红包，共" + d.score + "M流量';"
				+ "if(window.android)android.deviceCallBack('" + result + "');}</script>");
	}

	private static String bbs(State st) {
		StringBuilder b = new StringBuilder("<p><textarea id=t rows=3 style='width:100%'></textarea><button onclick='add()'>发帖</button> "
				+ "<a href='javascript:cb(\"login\")'>登录</a></p>");
		for (State.Bbs x : State.filter(st.bbs, x -> true, (a, c) -> Long.compare(c.t, a.t)))
			b.append("<div><p class=s>").append(esc(x.nn)).append(" ").append(State.day(x.t)).append("</p><p>").append(esc(x.content))
					.append("</p><button onclick='wonder(").append(x.id).append(")'>赞 ").append(x.wonders).append("</button></div>");
		b.append("<script>function cb(c){if(window.android)android.deviceCallBack(JSON.stringify({cmd:c}));}")
				.append("function post(u,d,c){var x=new XMLHttpRequest();x.open('POST',u);x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
				.append("x.onload=function(){if(x.status==200){cb(c);location.reload();}};x.send(d);}")
				.append("function add(){var t=document.getElementById('t').value;if(t)post('add.do','content='+encodeURIComponent(t),'cmd_bbs_add');}")
				.append("function wonder(i){post('wonder.do','id='+i,'cmd_bbs_wonder');}</script>");
		return page("绍兴论坛", b.toString());
	}

	private static boolean bbsPost(State st, HttpExchange ex, String path) throws IOException {
		Map<String, String> f = BackendServer.form(new String(BackendServer.read(ex.getRequestBody()), StandardCharsets.UTF_8));
		if (path.endsWith("add.do")) {
			String c = f.get("content");
			if (c == null || c.trim().isEmpty()) return false;
			State.Bbs x = new State.Bbs();
			x.id = st.newId(); x.t = System.currentTimeMillis(); x.nn = "网友"; x.content = c.trim();
			st.bbs.add(x);
		} else {
			State.Bbs x = st.bbs.stream().filter(b -> String.valueOf(b.id).equals(f.get("id"))).findFirst().orElse(null);
			if (x == null) return false;
			x.wonders++;
		}
		BackendServer.send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
		return true;
	}

	/** Opening a received red packet (sid = the receiver's session) credits it once. */
	private static String bonus(State st, State.Bonus b, String sid) {
		Long uid = sid == null ? null : st.sessions.get(sid);
		if (uid != null && uid == b.to && !b.opened) {
			b.opened = true;
			b.et = System.currentTimeMillis();
			st.credit(b.to, 8, "收到" + st.user(b.from).nn + "的红包", b.am);
		}
		return page(st.user(b.from).nn + "的流量红包", "<p>" + esc(b.bm) + "</p><p>" + (b.opened ? "已领取" : "待领取") + " " + b.am + "M</p>");
	}

	/** A common page's text with the reward amounts filled in. */
	static String text(State st, State.Page p) {
		return p.text.replace("{invite}", String.valueOf(st.config.inviteReward)).replace("{share}", String.valueOf(st.config.shareReward));
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width,initial-scale=1'>"
				+ "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px}img{max-width:100%}.s{color:#888;font-size:13px}</style>"
				+ "</head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	private static String text(String t) {
		StringBuilder b = new StringBuilder();
		if (t != null) for (String para : t.split("\n")) b.append("<p>").append(esc(para)).append("</p>");
		return b.toString();
	}

	private static String images(String base, String paths) {
		StringBuilder b = new StringBuilder();
		if (paths != null) for (String p : paths.split(",")) if (!p.isEmpty()) b.append("<img src='").append(esc(BackendServer.abs(base, p))).append("'>");
		return b.toString();
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
