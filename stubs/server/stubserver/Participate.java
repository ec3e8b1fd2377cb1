package stubserver;

import com.google.gson.JsonObject;
import stubserver.BackendServer.Fail;
import stubserver.State.Goods;
import stubserver.State.Involve;
import stubserver.State.User;
import stubserver.State.Vote;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static stubserver.BackendServer.arr;
import static stubserver.BackendServer.o;

/**
 * Part of the backend stand-in: votes (list, ballots cast from the vote page, my records, ranking) and flow
 * snatch (issues, joining with traffic, lucky numbers, the draw when an issue fills and the next issue)
 * (cmds 1423, 1401, 1403, 1406, 1407, 1301, 1302, 1306, 1307, 1308).
 */
final class Participate {

	static final long FIRST_NUMBER = 10000001L;

	static void register(BackendServer s) {
		State st = s.st;
		Comparator<Vote> newestVote = (a, b) -> Long.compare(b.it, a.it);
		Comparator<Goods> openFirst = (a, b) -> a.ls != b.ls ? a.ls - b.ls : Long.compare(b.beginInvolveTime, a.beginInvolveTime);
		// 参与首页推荐: 进行中的投票和夺宝在前
		s.cmd(1423, (r, out) -> out.add("data", o(
				"votes", arr(State.page(State.filter(st.votes, v -> true, (a, b) -> status(a) != status(b) ? status(a) - status(b) : newestVote.compare(a, b)), 1, 2), Participate::json),
				"goods", arr(State.page(State.filter(st.goods, g -> true, openFirst), 1, 2), Participate::json))));
		// 投票列表
		s.cmd(1401, (r, out) -> {
			List<Vote> all = State.filter(st.votes, v -> true, newestVote);
			out.add("data", arr(r.has("it") ? State.page(State.filter(all, v -> v.it < r.l("it"), newestVote), 1, 10)
					: State.page(all, r.i("ps"), 10), Participate::json));
		});
		// 投票(投票页面发出): 每人每个投票一次
		s.cmd(1403, (r, out) -> {
			User u = r.me();
			Vote v = vote(st, r.l("vid"));
			if (status(v) != 5) throw new Fail("投票未开始或已结束");
			if (v.options.stream().noneMatch(op -> op.iid == r.l("iid"))) throw new Fail("选项不存在");
			if (v.ballots.containsKey(u.id)) throw new Fail("您已经投过票了");
			v.ballots.put(u.id, r.l("iid"));
			out.addProperty("msg", "投票成功");
		});
		// 我的投票记录: recStatus 3 全部, 1 进行中, 2 已结束
		s.cmd(1406, (r, out) -> {
			User u = r.me();
			int rs = r.i("recStatus");
			List<Vote> mine = State.filter(st.votes, v -> v.ballots.containsKey(u.id) && (rs == 3 || (rs == 2) == (status(v) == 7)), newestVote);
			out.add("data", arr(State.page(mine, r.i("ps"), 10), v -> {
				State.Option op = v.options.stream().filter(x -> x.iid == v.ballots.get(u.id)).findFirst().orElse(null);
				return o("voteId", v.vid, "imageForList", v.vimg, "title", v.vt, "voteCount", v.ballots.size(), "vs", status(v),
						"vse", statusName(v), "endTime", v.aet, "stepName", "已投：" + (op == null ? "" : op.title), "vu", url(v));
			}));
		});
		// 投票排行
		s.cmd(1407, (r, out) -> {
			Vote v = vote(st, r.l("voteId"));
			List<State.Option> ranked = State.filter(v.options, x -> true, (a, b) -> count(v, b) != count(v, a) ? count(v, b) - count(v, a) : Long.compare(a.iid, b.iid));
			out.add("data", arr(State.page(ranked, r.i("ps"), 10), x -> o("imageForList", x.img, "summary", x.title,
					"voteCount", count(v, x), "designation", x.designation, "ranking", ranked.indexOf(x) + 1)));
		});
		// 夺宝列表
		s.cmd(1301, (r, out) -> out.add("data", arr(State.page(State.filter(st.goods, g -> true, openFirst), r.i("ps"), 10), Participate::json)));
		// 夺宝详情
		s.cmd(1302, (r, out) -> {
			Goods g = goods(st, r.l("glid"));
			JsonObject d = json(g);
			d.addProperty("beginInvolveTime", g.beginInvolveTime);
			d.addProperty("ric", rest(g));
			if (g.ln != null) d.addProperty("ln", g.ln);
			d.addProperty("lrt", 0);
			Involve mine = r.user == null ? null : mine(g, r.user.id);
			if (mine != null) d.add("you", o("cc", mine.cc, "cn", join(mine)));
			if (g.winner != null) {
				User w = st.user(g.winner.uid);
				d.add("lottery", o("lt", g.lt, "cid", w.id, "cimg", w.hi, "cnn", w.nn, "cgl", g.title, "cc", mine(g, w.id).cc, "ca", g.winner.ca));
			}
			d.add("involve", arr(State.filter(g.involves, i -> true, (a, b) -> Long.compare(b.ct, a.ct)), i -> {
				User p = st.user(i.uid);
				return o("ct", i.ct, "cid", i.uid, "img", p.hi, "nn", p.nn, "cc", i.cc, "ca", i.ca);
			}));
			out.add("data", d);
		});
		// 参与夺宝: 每人次 1M 流量
		s.cmd(1306, (r, out) -> {
			User u = r.me();
			Goods g = goods(st, r.l("glid"));
			if (g.ls != 1) throw new Fail("本期已结束");
			if (r.i("cd") != g.gn) throw new Fail("期数已变化，请刷新");
			int cc = r.i("cc");
			if (cc < g.gt || cc > rest(g)) throw new Fail("参与人次应在" + (int) g.gt + "到" + rest(g) + "之间");
			st.debit(u.id, 5, "流量夺宝 " + g.title + " 第" + g.gn + "期", cc);
			long taken = g.nic - rest(g);
			Involve i = new Involve();
			i.uid = u.id;
			i.cc = cc;
			i.ct = System.currentTimeMillis();
			i.ca = r.has("addr") && !r.s("addr").isEmpty() ? r.s("addr") : "未知";
			for (int k = 0; k < cc; k++) i.nums.add(FIRST_NUMBER + taken + k);
			g.involves.add(i);
			if (rest(g) == 0) draw(st, g);
			out.addProperty("msg", "参与成功");
		});
		// 我的夺宝记录: ls 0 全部, 1 进行中, 3 已揭晓
		s.cmd(1307, (r, out) -> {
			User u = r.me();
			int ls = r.i("ls");
			List<Goods> mine = State.filter(st.goods, g -> mine(g, u.id) != null && (ls == 0 || (ls == 3) == (g.ls == 3)), openFirst);
			out.add("data", arr(State.page(mine, r.i("ps"), 10), g -> {
				Involve m = mine(g, u.id);
				int il = g.ls == 1 ? -1 : g.ls == 2 ? -2 : g.winner != null && g.winner.uid == u.id ? 1 : 0;
				return o("glid", g.glid, "lp", progress(g), "gid", g.gid, "title", g.title, "gimg", g.gimg, "gn", g.gn,
						"you", o("cc", m.cc, "cn", join(m), "il", il));
			}));
		});
		// 我的夺宝号码
		s.cmd(1308, (r, out) -> {
			User u = r.me();
			out.add("data", o("cn", join(mine(goods(st, r.l("glid")), u.id))));
		});
	}

	/** 1 未开始, 5 投票中, 7 已结束 (5 and 7 have their own badge styles in the app). */
	static int status(Vote v) {
		long now = System.currentTimeMillis();
		return now < v.ast ? 1 : now <= v.aet ? 5 : 7;
	}

	static String statusName(Vote v) {
		int s = status(v);
		return s == 1 ? "未开始" : s == 5 ? "投票中" : "已结束";
	}

	static String url(Vote v) { return "vote/" + v.vid + ".html?from=app"; }

	static int count(Vote v, State.Option op) {
		return (int) v.ballots.values().stream().filter(i -> i == op.iid).count();
	}

	static JsonObject json(Vote v) {
		return o("vid", v.vid, "vimg", v.vimg, "vt", v.vt, "vvc", v.vvc, "vic", v.ballots.size(), "vs", status(v), "vse", statusName(v),
				"ls", v.ls, "st", v.st, "vu", url(v), "ast", v.ast, "aet", v.aet, "logo", v.logo, "it", v.it, "logoname", v.logoname,
				"summary", v.summary);
	}

	static Vote vote(State st, long id) throws Fail {
		for (Vote v : st.votes) if (v.vid == id) return v;
		throw new Fail("投票不存在");
	}

	static Goods goods(State st, long glid) throws Fail {
		for (Goods g : st.goods) if (g.glid == glid) return g;
		throw new Fail("夺宝不存在");
	}

	static int rest(Goods g) {
		return g.nic - g.involves.stream().mapToInt(i -> i.cc).sum();
	}

	static int progress(Goods g) {
		return (g.nic - rest(g)) * 100 / g.nic;
	}

	/** The user's participations in one issue merged into one (null when none). */
	static Involve mine(Goods g, long uid) {
		Involve m = null;
		for (Involve i : g.involves)
			if (i.uid == uid) {
				if (m == null) { m = new Involve(); m.uid = uid; }
				m.cc += i.cc;
				m.nums.addAll(i.nums);
			}
		return m;
	}

	/** Lucky numbers, comma-separated. */
	static String join(Involve m) {
		return m == null ? "" : m.nums.stream().map(String::valueOf).collect(Collectors.joining(","));
	}

	static JsonObject json(Goods g) {
		return o("glid", g.glid, "gid", g.gid, "title", g.title, "gimg", g.gimg, "gt", g.gt, "lp", progress(g), "url", "goods/" + g.gid + ".html",
				"nic", g.nic, "gp", g.gp, "gs", g.gs, "ls", g.ls, "gn", g.gn);
	}

	/** Full issue: the winning number is FIRST_NUMBER + (sum of the join times) mod nic; the next issue opens. */
	private static void draw(State st, Goods g) {
		long sum = 0;
		for (Involve i : g.involves) sum += i.ct % 100000;
		long win = FIRST_NUMBER + sum % g.nic;
		g.ln = String.valueOf(win);
		g.lt = System.currentTimeMillis();
		g.ls = 3;
		g.winner = g.involves.stream().filter(i -> i.nums.contains(win)).findFirst().orElse(null);
		State.SysMsg m = new State.SysMsg();
		m.id = st.newId(); m.uid = g.winner.uid; m.createTime = g.lt; m.source = "流量夺宝"; m.unionId = g.glid;
		m.title = "恭喜中奖"; m.content = "您在" + g.title + "第" + g.gn + "期中奖，幸运号码" + win;
		st.messages.add(m);
		Goods next = new Goods();
		next.glid = st.newId(); next.gid = g.gid; next.gn = g.gn + 1; next.nic = g.nic; next.gt = g.gt; next.title = g.title;
		next.gimg = g.gimg; next.gp = g.gp; next.gs = g.gs; next.text = g.text; next.beginInvolveTime = g.lt;
		st.goods.add(next);
	}
}
