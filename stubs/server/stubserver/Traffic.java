package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.BackendServer.Fail;
import stubserver.State.Charity;
import stubserver.State.Donation;
import stubserver.State.Ledger;
import stubserver.State.User;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.abs;
import static stubserver.BackendServer.arr;
import static stubserver.BackendServer.o;

/**
 * Part of the backend stand-in: the traffic (MB) balance and ledger, monthly bill, extraction packages,
 * red packets between users and the charity module (cmds 35, 48, 49, 1709, 1706, 1501, 1505, 1202, 1203,
 * 1205, 1206, 1708). No payment is taken: a charity purchase stays unpaid.
 */
final class Traffic {

	/** Ledger source names by source type. */
	static final String[] SOURCES = {"系统赠送", "阅读奖励", "分享奖励", "流量红包雨", "提取流量", "流量夺宝", "论坛奖励", "邀请好友", "流量红包", "爱心捐赠"};

	static void register(BackendServer s) {
		State st = s.st;
		// 流量明细: qt 0 全部, 1 收入, 2 支出; qd 月份
		s.cmd(35, (r, out) -> {
			long uid = r.me().id;
			List<Ledger> month = month(st, uid, r.s("qd"));
			int qt = r.i("qt");
			if (r.i("ps") <= 1) {
				out.addProperty("tia", month.stream().filter(l -> l.status > 0).mapToDouble(l -> l.fc).sum());
				out.addProperty("toa", month.stream().filter(l -> l.status < 0).mapToDouble(l -> l.fc).sum());
			}
			List<Ledger> list = State.filter(month, l -> qt == 0 || (qt == 1) == (l.status > 0), (a, b) -> Long.compare(b.ct, a.ct));
			out.add("data", arr(State.page(list, r.i("ps"), 10), l -> o("sn", l.sn, "ct", l.ct, "status", l.status < 0 ? -1 : 1,
					"img", l.img, "atu", "M", "fc", l.fc)));
		});
		// 我的流量
		s.cmd(48, (r, out) -> {
			long uid = r.me().id;
			out.add("data", o("cf", st.balance(uid), "ycf", st.income(uid, -1), "tcf", st.income(uid, 0)));
		});
		// 月账单: 按来源汇总
		s.cmd(49, (r, out) -> {
			List<Ledger> month = month(st, r.me().id, r.s("qd"));
			for (int sign : new int[]{1, -1}) {
				Map<Integer, Double> sums = new LinkedHashMap<>();
				for (Ledger l : month) if (l.status == sign) sums.merge(l.ts, l.fc, Double::sum);
				JsonArray a = new JsonArray();
				sums.forEach((ts, sum) -> a.add(o("tt", (int) Math.round(sum), "tsn", SOURCES[ts], "ts", ts)));
				out.add(sign > 0 ? "inlist" : "outlist", a);
				out.addProperty(sign > 0 ? "in" : "out", (int) Math.round(sums.values().stream().mapToDouble(d -> d).sum()));
			}
		});
		// 可提取的流量包(按手机号的运营商)
		s.cmd(1709, (r, out) -> {
			String op = operator(Accounts.phone(r.s("phoneNum")));
			JsonArray list = arr(st.packages, p -> o("amount", p.amount, "trfCode", p.trfCode, "trfNum", p.trfNum, "pkName", p.pkName, "opName", op));
			out.add("withdrawData", list);
			out.add("chargeData", list);
		});
		// 提取流量到手机
		s.cmd(1706, (r, out) -> {
			User u = r.me();
			State.Package p = st.packages.stream().filter(x -> x.trfCode == r.i("packCode")).findFirst().orElse(null);
			if (p == null || p.trfNum != r.i("packAmt")) throw new Fail("流量包不存在");
			String mobile = Accounts.phone(r.s("chargeMobile"));
			st.debit(u.id, 4, "提取流量 " + p.pkName + " 到" + Accounts.mask(mobile), p.trfNum);
			out.addProperty("msg", "提取成功，" + p.trfNum + "M流量将充值到" + mobile);
		});
		// 发流量红包给手机号 flg
		s.cmd(1501, (r, out) -> {
			User u = r.me();
			User to = st.userByAct(Accounts.phone(r.s("flg")));
			if (to == null) throw new Fail("该手机号尚未注册");
			if (to.id == u.id) throw new Fail("不能给自己发红包");
			State.Bonus b = new State.Bonus();
			b.am = r.d("am");
			st.debit(u.id, 8, "发红包给" + to.nn, b.am);
			b.bid = st.newId();
			b.from = u.id;
			b.to = to.id;
			b.bm = r.has("bm") ? r.s("bm") : "恭喜发财，大吉大利";
			b.it = System.currentTimeMillis();
			st.bonuses.add(b);
			out.add("data", o("surl", "bonus/" + b.bid + ".html", "si", st.config.shareImg, "st", u.nn + "给你发了一个流量红包", "sc", b.bm));
		});
		// 我收到的红包: bs 1 未拆, 2 已拆
		s.cmd(1505, (r, out) -> {
			User u = r.me();
			boolean opened = r.i("bs") == 2;
			List<State.Bonus> all = State.filter(st.bonuses, b -> b.to == u.id && b.opened == opened, (a, b) -> Long.compare(b.it, a.it));
			List<State.Bonus> list = r.has("it") ? State.page(State.filter(all, b -> b.it < r.l("it"), (a, b) -> Long.compare(b.it, a.it)), 1, 10)
					: State.page(all, r.i("ps"), 10);
			out.add("data", arr(list, b -> o("bid", b.bid, "bimg", st.config.shareImg, "title", st.user(b.from).nn + "的流量红包", "atu", "M",
					"rc", b.opened ? 0 : 1, "et", b.et > 0 ? b.et : b.it, "bc", 1, "url", "bonus/" + b.bid + ".html", "getAm", b.opened ? b.am : null,
					"am", b.am, "bt", 1, "src", 2, "it", b.it)));
		});
		// 爱心项目列表
		s.cmd(1202, (r, out) -> {
			List<Charity> all = State.filter(st.charities, c -> r.i("st") == -1 || !r.has("st") || c.status == r.i("st"), (a, b) -> Long.compare(b.it, a.it));
			if (r.i("ps") <= 1) out.addProperty("tdc", st.donations.stream().filter(d -> d.dst == 1).count());
			List<Charity> list = r.has("it") ? State.page(State.filter(all, c -> c.it < r.l("it"), (a, b) -> Long.compare(b.it, a.it)), 1, 10)
					: State.page(all, r.i("ps"), 10);
			out.add("data", arr(list, c -> json(st, c, r.base)));
		});
		// 爱心项目详情
		s.cmd(1203, (r, out) -> {
			Charity c = charity(st, r.l("cid"));
			JsonObject d = json(st, c, r.base);
			d.addProperty("ra", raised(st, c));
			d.addProperty("cont", "charity/" + c.cid + ".html");
			d.addProperty("cs", c.status);
			d.addProperty("rm", c.rm);
			d.addProperty("auctionstatus", c.isForPlay == 1 && rest(st, c) > 0 ? 1 : 0);
			d.addProperty("donorstatus", c.status == 1 ? 1 : 0);
			d.addProperty("tp", c.tp);
			d.add("trace", arr(c.trace, t -> o("t", t.t, "title", t.title, "cont", t.cont,
					"imgs", t.imgs == null ? null : String.join(",", Arrays.stream(t.imgs.split(",")).map(x -> abs(r.base, x)).toArray(String[]::new)))));
			out.add("data", d);
		});
		// 捐赠流量
		s.cmd(1205, (r, out) -> {
			User u = r.me();
			Charity c = charity(st, r.l("cid"));
			if (c.status != 1) throw new Fail("该项目已结束");
			st.debit(u.id, 9, "爱心捐赠 " + c.title, r.d("am"));
			donation(st, u.id, c.cid, 1, r.d("am"), 0, 1);
			out.addProperty("msg", "捐赠成功");
		});
		// 我的捐赠(qt 1, 流量) / 购买(qt 2, 金额; 应用的支付状态 1 待支付, 6 充值成功)
		s.cmd(1206, (r, out) -> {
			User u = r.me();
			List<Donation> mine = State.filter(st.donations, d -> d.uid == u.id, (a, b) -> Long.compare(b.dt, a.dt));
			if (r.i("ps") <= 1) {
				out.addProperty("tda", 0);
				out.addProperty("tdt", mine.stream().filter(d -> d.dst == 1).mapToDouble(d -> d.am).sum());
				out.addProperty("tsa", mine.stream().filter(d -> d.dst == 2 && d.payStatus == 1).mapToDouble(d -> d.cash).sum());
				out.addProperty("atu", "元");
				out.addProperty("tu", "M");
			}
			int qt = r.i("qt") == 2 ? 2 : 1;
			out.add("data", arr(State.page(State.filter(mine, d -> d.dst == qt, (a, b) -> Long.compare(b.dt, a.dt)), r.i("ps"), 10), d -> {
				Charity c = st.charities.stream().filter(x -> x.cid == d.cid).findFirst().orElse(null);
				return o("cid", d.cid, "title", c == null ? "" : c.title, "img", c == null ? "" : abs(r.base, c.img), "dt", d.dt, "dst", d.dst,
						"am", d.dst == 2 ? d.cash : d.am, "atu", d.dst == 2 ? "元" : "M", "payStatus", d.payStatus == 1 ? 6 : 1);
			}));
		});
		// 购买爱心项目的流量: 生成待支付订单
		s.cmd(1708, (r, out) -> {
			User u = r.me();
			Charity c = charity(st, r.l("charitableId"));
			if (c.isForPlay != 1 || c.tp <= 0) throw new Fail("该项目暂时不能拍买");
			if (Math.abs(r.d("trafficPrice") - c.tp) > 1e-9) throw new Fail("价格已变化，请刷新");
			int amt = r.i("buyAmt");
			if (amt <= 0 || amt > rest(st, c)) throw new Fail("可购买流量为" + (int) rest(st, c) + "M");
			Donation d = donation(st, u.id, c.cid, 2, amt, amt * c.tp, 0);
			out.addProperty("payInfo", "partner=\"stub\"&out_trade_no=\"" + d.orderNo + "\"&subject=\"" + c.title
					+ "\"&total_fee=\"" + String.format("%.2f", d.cash) + "\"&payment_type=\"" + r.i("payMode") + "\"");
		});
	}

	private static List<Ledger> month(State st, long uid, String qd) {
		return State.filter(st.ledger, l -> l.uid == uid && (qd == null || qd.isEmpty() || State.month(l.ct).equals(qd)), (a, b) -> Long.compare(b.ct, a.ct));
	}

	static String operator(String m) {
		String p = m.substring(0, 3);
		if ("130 131 132 145 155 156 166 175 176 185 186".contains(p)) return "中国联通";
		if ("133 149 153 173 177 180 181 189 199".contains(p)) return "中国电信";
		return "中国移动";
	}

	static Charity charity(State st, long cid) throws Fail {
		for (Charity c : st.charities) if (c.cid == cid) return c;
		throw new Fail("项目不存在");
	}

	static double raised(State st, Charity c) {
		return st.donations.stream().filter(d -> d.cid == c.cid && d.dst == 1).mapToDouble(d -> d.am).sum();
	}

	static double rest(State st, Charity c) {
		return c.sta - st.donations.stream().filter(d -> d.cid == c.cid && d.dst == 2 && d.payStatus == 1).mapToDouble(d -> d.am).sum();
	}

	private static Donation donation(State st, long uid, long cid, int dst, double am, double cash, int paid) {
		Donation d = new Donation();
		d.uid = uid; d.cid = cid; d.dst = dst; d.am = am; d.cash = cash; d.payStatus = paid; d.dt = System.currentTimeMillis();
		d.orderNo = "SX" + st.newId();
		st.donations.add(d);
		return d;
	}

	static JsonObject json(State st, Charity c, String base) {
		double rt = raised(st, c);
		return o("cid", c.cid, "img", abs(base, c.img), "si", abs(base, c.si), "title", c.title, "summary", c.summary,
				"prog", (int) Math.min(100, rt * 100 / c.ta), "dc", st.donations.stream().filter(d -> d.cid == c.cid && d.dst == 1).count(),
				"ta", c.ta, "status", c.status, "rt", rt, "rest", rest(st, c), "isForPlay", c.isForPlay, "sta", c.sta,
				"logo", abs(base, c.logo), "logoname", c.logoname, "it", c.it);
	}
}
