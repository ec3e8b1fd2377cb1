package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.BackendServer.Fail;
import stubserver.State.Comment;
import stubserver.State.User;

import java.util.Comparator;
import java.util.List;

import static stubserver.BackendServer.arr;
import static stubserver.BackendServer.o;
import static stubserver.BackendServer.tree;

/**
 * Part of the backend stand-in: news channels, lists, search, articles, comments/replies/likes, the user's
 * comment list (表态), the BBS reward notices and the red-packet rain result (cmds 2465, 1103, 1104, 1100,
 * 1113, 1114, 1115, 1111, 1539, 1540, 1545).
 */
final class News {

	static void register(BackendServer s) {
		State st = s.st;
		Comparator<State.News> newest = (a, b) -> Long.compare(b.it, a.it);
		// 新闻频道
		s.cmd(2465, (r, out) -> out.add("data", BackendServer.GSON.toJsonTree(st.channels)));
		// 频道新闻列表: 有 it 时取更早的 10 条, 否则按页; 第一页附轮播和红包雨
		s.cmd(1103, (r, out) -> {
			int ch = r.i("channelId");
			List<State.News> all = State.filter(st.news, n -> n.channelId == ch || n.pid == ch, newest);
			List<State.News> list = r.has("it") ? State.page(State.filter(all, n -> n.it < r.l("it"), newest), 1, 10) : State.page(all, r.i("ps"), 10);
			JsonObject data = o("list", arr(list, News::json));
			if (!r.has("it") && r.i("ps") <= 1) {
				data.add("roll", arr(State.filter(all, n -> n.roll, newest),
						n -> o("nid", n.nid, "title", n.title, "img", n.img.split(",")[0], "cu", n.cu, "utid", 0, "umtid", 0)));
				for (State.Rain rain : st.rains)
					if (rain.channelId == ch) data.add("trafficRain", o("id", rain.id, "img", rain.img, "title", rain.title));
			}
			out.add("data", data);
		});
		// 新闻详情
		s.cmd(1104, (r, out) -> {
			State.News n = news(st, r.l("nid"));
			n.vc++;
			out.add("data", json(n));
		});
		// 新闻搜索
		s.cmd(1100, (r, out) -> {
			String k = r.s("keyword");
			if (k == null || k.trim().isEmpty()) throw new Fail("请输入关键字");
			out.add("data", arr(State.filter(st.news, n -> n.title.contains(k.trim()) || String.valueOf(n.ns).contains(k.trim()), newest), News::json));
		});
		// 评论列表: 第一页附热门
		s.cmd(1113, (r, out) -> {
			long nid = r.l("nid");
			List<Comment> all = State.filter(st.comments, c -> c.nid == nid && c.parent == 0, (a, b) -> Long.compare(b.ct, a.ct));
			JsonArray hot = new JsonArray();
			if (r.i("ps") <= 1)
				hot = arr(State.page(State.filter(all, c -> true, (a, b) -> a.st != b.st ? b.st - a.st : Long.compare(b.ct, a.ct)), 1, 3), c -> json(st, c));
			out.add("data", o("list", arr(State.page(all, r.i("ps"), 10), c -> json(st, c)), "hot", hot));
		});
		// 评论的回复
		s.cmd(1114, (r, out) -> {
			Comment parent = comment(st, r.l("cid"));
			JsonObject data = json(st, parent);
			data.add("list", arr(State.page(State.filter(st.comments, c -> c.parent == parent.id, (a, b) -> Long.compare(a.ct, b.ct)), r.i("ps"), 10),
					c -> json(st, c)));
			out.add("data", data);
		});
		// 评论(tp3) / 回复(tp4) / 点赞(tp1 评论, tp2 回复)
		s.cmd(1115, (r, out) -> {
			User u = r.me();
			int tp = r.i("tp");
			if (tp == 1 || tp == 2) {
				Comment c = comment(st, r.l("cid"));
				if (!c.likes.add(u.id)) throw new Fail("您已经赞过了");
				c.st++;
				return;
			}
			String content = r.s("content");
			if (content == null || content.trim().isEmpty()) throw new Fail("请输入评论内容");
			Comment c = new Comment();
			if (tp == 3) {
				c.nid = news(st, r.l("nid")).nid;
			} else if (tp == 4) {
				Comment parent = comment(st, r.l("cid"));
				c.nid = parent.nid;
				c.parent = parent.id;
			} else throw new Fail("评论类型错误");
			c.id = st.newId();
			c.pid = u.id;
			c.content = content.trim();
			c.ct = System.currentTimeMillis();
			st.comments.add(c);
			out.addProperty("msg", "评论成功");
		});
		// 我的表态: 我发表的评论及其新闻
		s.cmd(1111, (r, out) -> {
			User u = r.me();
			List<Comment> mine = State.filter(st.comments, c -> c.pid == u.id, (a, b) -> Long.compare(b.ct, a.ct));
			out.add("data", o("dishlist", arr(State.page(mine, r.i("ps"), 10), c -> {
				State.News n = st.news.stream().filter(x -> x.nid == c.nid).findFirst().orElse(null);
				return o("nid", c.nid, "img", n == null ? "" : n.img.split(",")[0], "title", n == null ? "" : n.title, "cont", c.content,
						"st", 1, "daddr", n == null ? "" : n.addr, "dt", c.ct, "nn", u.nn, "hi", u.hi, "ac", c.st, "oc", 0, "esn", "已发表");
			})));
		});
		// 论坛发帖/点赞奖励: 每天一次
		s.cmd(1539, (r, out) -> bbsReward(st, r.me(), "bbsAdd", "论坛发帖奖励", st.config.bbsAddReward, out));
		s.cmd(1540, (r, out) -> bbsReward(st, r.me(), "bbsWonder", "论坛点赞奖励", st.config.bbsWonderReward, out));
		// 流量红包雨结果: 按页面抽到的结果入账一次
		s.cmd(1545, (r, out) -> {
			User u = r.me();
			State.Draw d = st.draws.stream().filter(x -> x.uid == u.id && String.valueOf(x.aid).equals(r.s("activeId"))).findFirst().orElse(null);
			if (d == null) throw new Fail("没有参加该红包雨");
			if (d.claimed) throw new Fail("红包已领取");
			d.claimed = true;
			st.credit(u.id, 3, "流量红包雨", d.score);
			out.add("data", o("res", d.score));
		});
	}

	private static void bbsReward(State st, User u, String key, String sn, int mb, JsonObject out) {
		int res = st.firstToday(u.id, key) ? mb : 0;
		if (res > 0) st.credit(u.id, 6, sn, res);
		out.add("data", o("res", res));
	}

	static State.News news(State st, long nid) throws Fail {
		for (State.News n : st.news) if (n.nid == nid) return n;
		throw new Fail("新闻不存在");
	}

	static Comment comment(State st, long id) throws Fail {
		for (Comment c : st.comments) if (c.id == id) return c;
		throw new Fail("评论不存在");
	}

	static JsonObject json(State.News n) {
		return tree(n, "text", "roll");
	}

	static JsonObject json(State st, Comment c) {
		User a = st.user(c.pid);
		return o("id", c.id, "content", c.content, "ct", c.ct, "rc", st.comments.stream().filter(x -> x.parent == c.id).count(), "st", c.st, "name", a == null ? "" : a.nn, "pid", c.pid,
				"nid", c.nid, "hi", a == null ? "" : a.hi, "default_head", st.config.defaultHead);
	}
}
