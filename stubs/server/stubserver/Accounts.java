/*
 * Registers the account command handlers on a BackendServer, each a lambda that reads the decoded
 * request, works on the one shared State and either fills the reply or throws Fail, whose message
 * becomes the error text. Handlers that call r.me() fail with code -200 when the request matches
 * no session. Registration checks, in order, that the phone is unused, the password is 32 hex
 * characters, any invite code belongs to a user and the SMS code matches. It then adds the user,
 * credits the inviter and posts a welcome message. Login stores a random session id that later
 * requests send back as si. The phone helper accepts only eleven digits starting with 1, md5
 * lower-cases the hex password, and mask hides digits four to seven.
 */
package stubserver;

import stubserver.BackendServer.Fail;
import stubserver.State.User;

import java.util.Base64;
import java.util.List;
import java.util.UUID;

import static stubserver.BackendServer.arr;
import static stubserver.BackendServer.o;

/**
 * Part of the backend stand-in: accounts, sessions, profile, system messages, feedback, common pages,
 * version, ads, proxy config and sharing/invitations (cmds 1, 14, 15, 19, 20, 23, 24, 27, 28, 30, 31, 32, 51,
 * 52, 158, 1952, 1953, 2209).
 */
final class Accounts {

	static void register(BackendServer s) {
		State st = s.st;
		// 版本检测
		s.cmd(1, (r, out) -> {
			State.Version v = st.config.version;
			boolean newer = r.i("av") < v.vc;
			out.add("data", o("hv", newer ? 1 : 0, "nu", newer ? v.nu : 0, "vn", v.vn, "ar", v.ar,
					"adu", BackendServer.abs(r.base, v.adu), "av", String.valueOf(v.vc)));
		});
		// 常见问题/关于我们/邀请规则
		s.cmd(14, (r, out) -> {
			State.Page page = st.pages.get(String.valueOf(r.i("rt")));
			if (page == null) throw new Fail("暂无内容");
			out.add("data", o("ct", 1, "cu", "page/" + r.i("rt") + ".html", "cont", Pages.text(st, page)));
		});
		// 用户协议
		s.cmd(51, (r, out) -> out.add("data", o("cu", "page/terms.html")));
		// 广告位
		s.cmd(15, (r, out) -> out.add("data", arr(State.filter(st.ads,
				a -> (!r.has("mt") || a.mt == r.i("mt")) && (!r.has("dp") || a.dp == r.i("dp")), (a, b) -> Long.compare(b.uid, a.uid)),
				a -> o("uid", a.uid, "sa", a.sa, "sr", a.sr, "ru", a.ru, "ct", a.ct, "utid", a.utid, "umtid", a.umtid))));
		// 验证码
		s.cmd(30, (r, out) -> {
			st.issueSms(phone(r.s("m")));
			out.addProperty("msg", "验证码已发送");
		});
		// 注册
		s.cmd(19, (r, out) -> {
			String act = phone(r.s("act"));
			if (st.userByAct(act) != null) throw new Fail("该手机号已注册");
			String pwd = md5(r.s("pwd"));
			String ic = r.s("ic");
			User inviter = null;
			if (ic != null && !ic.isEmpty()) {
				for (User u : st.users) if (ic.equalsIgnoreCase(u.inviteCode)) inviter = u;
				if (inviter == null) throw new Fail("邀请码不存在");
			}
			if (!st.checkSms(act, r.s("sc"))) throw new Fail("验证码错误");
			User u = new User();
			u.id = st.newId();
			u.act = u.m = act;
			u.pwd = pwd;
			u.nn = r.has("nn") ? r.s("nn") : "绍兴网友" + act.substring(7);
			u.hi = r.has("hi") ? r.s("hi") : st.config.defaultHead;
			u.inviteCode = "SX" + u.id;
			u.ic = inviter == null ? null : inviter.inviteCode;
			u.regTime = System.currentTimeMillis();
			st.users.add(u);
			if (inviter != null) st.credit(inviter.id, 7, "邀请好友 " + mask(act), st.config.inviteReward);
			State.SysMsg m = new State.SysMsg();
			m.id = st.newId(); m.uid = u.id; m.createTime = u.regTime; m.title = "欢迎加入";
			m.content = "欢迎注册新读绍兴，您的邀请码是" + u.inviteCode; m.source = "系统";
			st.messages.add(m);
			out.addProperty("msg", "注册成功");
		});
		// 登录
		s.cmd(20, (r, out) -> {
			User u = st.userByAct(String.valueOf(r.s("act")));
			if (u == null || !u.pwd.equalsIgnoreCase(String.valueOf(r.s("pwd")))) throw new Fail("账号或密码错误");
			String si = UUID.randomUUID().toString().replace("-", "");
			st.sessions.put(si, u.id);
			out.add("data", o("id", u.id, "si", si, "nn", u.nn, "hi", u.hi, "inviteCode", u.inviteCode));
		});
		// 找回密码
		s.cmd(27, (r, out) -> {
			User u = st.userByAct(String.valueOf(r.s("act")));
			if (u == null) throw new Fail("该手机号未注册");
			String pwd = md5(r.s("npwd"));
			if (!st.checkSms(u.act, r.s("vc"))) throw new Fail("验证码错误");
			u.pwd = pwd;
			out.addProperty("msg", "密码已重置");
		});
		// 绑定手机
		s.cmd(28, (r, out) -> {
			User u = r.me();
			String m = phone(r.s("m"));
			if (!st.checkSms(m, r.s("sc"))) throw new Fail("验证码错误");
			u.m = m;
			out.addProperty("msg", "绑定成功");
		});
		// 系统消息: 公共的和发给我的, lid 之前的 10 条
		s.cmd(23, (r, out) -> {
			long uid = r.user == null ? -1 : r.user.id;
			long lid = r.l("lid");
			List<State.SysMsg> list = State.page(State.filter(st.messages, m -> (m.uid == 0 || m.uid == uid) && (lid <= 0 || m.id < lid),
					(a, b) -> Long.compare(b.id, a.id)), 1, 10);
			out.add("data", arr(list, m -> {
				st.viewTimes.putIfAbsent(uid + ":" + m.id, System.currentTimeMillis());
				return o("id", m.id, "title", m.title, "content", m.content, "source", m.source, "unionId", m.unionId,
						"uniodTypeId", m.uniodTypeId, "unionMiniTypeId", m.unionMiniTypeId, "createTime", m.createTime,
						"viewTime", st.viewTimes.get(uid + ":" + m.id));
			}));
		});
		// 意见反馈
		s.cmd(24, (r, out) -> {
			String con = r.s("con");
			if (con == null || con.trim().isEmpty()) throw new Fail("请输入反馈内容");
			st.feedback.add((r.user == null ? "" : r.user.act + " ") + r.s("phone") + ": " + con);
			out.addProperty("msg", "感谢您的反馈");
		});
		// 个人信息
		s.cmd(31, (r, out) -> {
			User u = r.me();
			double grow = 0;
			for (State.Ledger l : st.ledger) if (l.uid == u.id && l.status > 0) grow += l.fc;
			out.add("data", o("hi", u.hi, "nn", u.nn, "sex", u.sex, "rn", u.rn, "addr", u.addr, "w", u.w, "bd", u.bd, "qq", u.qq,
					"m", u.m, "email", u.email, "sa", u.sa, "ih", u.ih, "cf", st.balance(u.id), "lev", 1 + (int) grow / 100,
					"grow", (int) grow, "ycf", st.income(u.id, -1)));
		});
		// 修改个人信息(一次一项, 按出现的键)
		s.cmd(32, (r, out) -> {
			User u = r.me();
			if (r.has("nn")) {
				if (r.s("nn").trim().isEmpty()) throw new Fail("昵称不能为空");
				u.nn = r.s("nn").trim();
			} else if (r.has("addr")) u.addr = r.s("addr");
			else if (r.has("rn")) u.rn = r.s("rn");
			else if (r.has("w")) u.w = r.s("w");
			else if (r.has("ih")) u.ih = r.s("ih");
			else if (r.has("m")) {
				String m = phone(r.s("m"));
				if (!st.checkSms(m, r.s("sc"))) throw new Fail("验证码错误");
				u.m = m;
			} else if (r.has("email")) {
				if (!r.s("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("邮箱格式错误");
				u.email = r.s("email");
			} else if (r.has("qq")) u.qq = r.s("qq");
			else if (r.has("sa")) u.sa = r.s("sa");
			else if (r.has("sex")) {
				if (r.i("sex") < 0 || r.i("sex") > 2) throw new Fail("性别错误");
				u.sex = r.i("sex");
			} else if (r.has("hi")) {
				byte[] jpeg;
				try {
					jpeg = Base64.getMimeDecoder().decode(r.s("hi"));
				} catch (IllegalArgumentException e) {
					throw new Fail("头像数据错误");
				}
				String path = "upload/head" + u.id + "x" + st.newId() + ".jpg";
				st.uploads.put(path, jpeg);
				u.hi = path;
				out.addProperty("sa", path);
			} else if (r.has("bd")) u.bd = r.s("bd");
			else throw new Fail("没有要修改的内容");
			out.addProperty("msg", "修改成功");
		});
		// 我的活动计数
		s.cmd(52, (r, out) -> {
			long uid = r.me().id;
			int gOn = 0, gOver = 0, vOn = 0, vOver = 0;
			for (State.Goods g : st.goods)
				if (Participate.mine(g, uid) != null) { if (g.ls == 3) gOver++; else gOn++; }
			for (State.Vote v : st.votes)
				if (v.ballots.containsKey(uid)) { if (Participate.status(v) == 7) vOver++; else vOn++; }
			out.add("data", o("goodsOnCount", gOn, "goodsOverCount", gOver, "voteOnCount", vOn, "voteOverConut", vOver));
		});
		// 定向流量代理配置: igsUrl 指回本服务器
		s.cmd(158, (r, out) -> {
			phone(r.s("mobile"));
			out.add("data", o("partySecret", st.config.icg.get("partySecret"), "partyId", st.config.icg.get("partyId"),
					"appSign", st.config.icg.get("appSign"), "appId", st.config.icg.get("appId"), "igsUrl", r.base));
		});
		// 分享/邀请内容
		s.cmd(1952, (r, out) -> {
			String ic = r.user == null ? "" : r.user.inviteCode;
			out.add("data", o("title", "新读绍兴：看新闻，赚流量", "cont", "注册时填写我的邀请码" + ic + "，一起领流量",
					"img", st.config.shareImg, "url", "share/invite.html?ic=" + ic, "ic", ic));
		});
		// 分享奖励: 每种分享每天一次
		s.cmd(1953, (r, out) -> {
			User u = r.me();
			int res = 0;
			if (st.firstToday(u.id, "share" + r.s("type"))) {
				res = st.config.shareReward;
				st.credit(u.id, 2, "分享奖励", res);
			}
			out.add("data", o("res", res));
		});
		// 我推荐的好友
		s.cmd(2209, (r, out) -> {
			User me = r.me();
			List<User> friends = State.filter(st.users, u -> me.inviteCode.equals(u.ic), (a, b) -> Long.compare(b.regTime, a.regTime));
			long now = System.currentTimeMillis();
			out.addProperty("dct", friends.stream().filter(u -> State.day(u.regTime).equals(State.day(now))).count());
			out.addProperty("mct", friends.stream().filter(u -> State.month(u.regTime).equals(State.month(now))).count());
			out.addProperty("act", friends.size());
			out.add("data", arr(friends, u -> o("mb", u.nn + " " + mask(u.act), "rt", String.valueOf(u.regTime),
					"ra", "+" + st.config.inviteReward + "M")));
		});
	}

	static String phone(String m) throws Fail {
		if (m == null || !m.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
		return m;
	}

	private static String md5(String pwd) throws Fail {
		if (pwd == null || !pwd.matches("[0-9a-fA-F]{32}")) throw new Fail("密码格式错误");
		return pwd.toLowerCase();
	}

	static String mask(String act) {
		return act.substring(0, 3) + "****" + act.substring(7);
	}
}
