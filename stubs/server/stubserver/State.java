package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Stand-in for the app backend's storage: everything lives in memory, seeded at start from seed.json
 * (channels, news, infos, life posts, votes, goods, charity items, packages, ads, accounts and their first
 * ledger rows). Nothing is written back; a restart begins again from the seed. Times in the seed that are
 * below 10^12 are minutes relative to the start (negative = in the past).
 */
public class State {

	static class Config { Version version; int inviteReward, shareReward, bbsAddReward, bbsWonderReward;
		String defaultHead, shareImg, ledgerImg; Map<String, String> icg; }
	static class Version { String vn, ar, adu; int vc, nu; }
	static class User { long id, regTime; int sex; String act, pwd, nn, hi, inviteCode, ic, rn, addr, w, bd, qq, m, email, sa, ih; }
	static class Ledger { long uid, ct; int ts, status; double fc; String sn, img; }
	static class Channel { String title; int type, pid, channelId; List<Channel> childrens; }
	static class News { long nid, tp, it; int vc, dt, channelId, pid; boolean roll;
		String title, ns, img, cu, addr, an, vn, label, tpofshow, text; }
	static class Comment { long id, nid, pid, parent, ct; int st; String content; transient Set<Long> likes = new HashSet<>(); }
	static class InfoType { long tc; String tn, img; }
	static class Info { long infoId, publishTime, tc; int minViewTime, giveFruit, visitCount, adType, channelId;
		String title, subTitle, embedContent, image, text; transient Set<Long> claimed = new HashSet<>(); }
	static class Post { long id, uid, it; int channelType, mt, ct; double dlat, dlon; String img, title, cont, cu, daddr;
		List<PostComment> cmts = new ArrayList<>(); transient Set<Long> likes = new HashSet<>(); }
	static class PostComment { long ctId, socId, plId, supId, ctime; int flag; String content, socialPeopleId, socialPeopleNick; }
	static class Pm { long from, to, time; String content; boolean delivered; }
	static class Vote { long vid, st, ast, aet, it; int vvc, ls; String vimg, vt, text, logo, logoname, summary;
		List<Option> options; transient Map<Long, Long> ballots = new LinkedHashMap<>(); }
	static class Option { long iid; String title, img, designation; }
	static class Goods { long glid, gid, beginInvolveTime, lt; int nic, gn, ls = 1; double gt; String title, gimg, gp, gs, text, ln;
		transient List<Involve> involves = new ArrayList<>(); transient Involve winner; }
	static class Involve { long uid, ct; int cc; String ca; List<Long> nums = new ArrayList<>(); }
	static class Charity { long cid, it; int status, isForPlay; double ta, tp, sta;
		String img, si, title, summary, logo, logoname, rm, ra, text; List<Trace> trace = new ArrayList<>(); }
	static class Trace { long t; String title, cont, imgs; }
	static class Donation { long uid, cid, dt; int dst, payStatus; double am, cash; String orderNo; }
	static class Package { double amount; int trfCode, trfNum; String pkName; }
	static class Ad { long uid, utid, umtid; int ct, mt, dp, df; String sa, sr, ru; }
	static class Rain { long id; int channelId, packCount, unit; Integer superPack; String img, title; }
	static class Draw { long uid, aid; int score, packCount, packWinCount; boolean claimed; }
	static class SysMsg { long id, uid, unionId, createTime; int uniodTypeId, unionMiniTypeId; String title, content, source; }
	static class Page { String title, text; }
	static class Bonus { long bid, from, to, it, et; double am; String bm; boolean opened; }
	static class Bbs { long id, t; int wonders; String nn, content; }

	// seed
	Config config;
	List<User> users = new ArrayList<>();
	List<Ledger> ledger = new ArrayList<>();
	List<Channel> channels = new ArrayList<>();
	List<News> news = new ArrayList<>();
	List<Comment> comments = new ArrayList<>();
	List<InfoType> infoTypes = new ArrayList<>();
	List<Info> infos = new ArrayList<>();
	List<Post> posts = new ArrayList<>();
	List<Vote> votes = new ArrayList<>();
	List<Goods> goods = new ArrayList<>();
	List<Charity> charities = new ArrayList<>();
	List<Package> packages = new ArrayList<>();
	List<Ad> ads = new ArrayList<>();
	List<Rain> rains = new ArrayList<>();
	List<SysMsg> messages = new ArrayList<>();
	List<Bbs> bbs = new ArrayList<>();
	Map<String, Page> pages = new HashMap<>();
	// runtime only
	transient Map<String, Long> sessions = new HashMap<>();
	transient Map<String, String> smsCodes = new HashMap<>();
	transient Set<String> daily = new HashSet<>();
	transient Map<Long, Map<Long, Integer>> unread = new HashMap<>();
	transient List<Pm> pms = new ArrayList<>();
	transient List<Donation> donations = new ArrayList<>();
	transient List<Draw> draws = new ArrayList<>();
	transient List<Bonus> bonuses = new ArrayList<>();
	transient List<String> feedback = new ArrayList<>();
	transient Map<String, Long> viewTimes = new HashMap<>();
	transient Map<String, byte[]> uploads = new HashMap<>();
	transient Random random = new Random(1);
	transient long nextId = 100000;
	transient String filesDir;

	static State load(String seedFile) throws Exception {
		State s;
		try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(seedFile)), StandardCharsets.UTF_8)) {
			s = new Gson().fromJson(r, State.class);
		}
		s.filesDir = Paths.get(seedFile).toAbsolutePath().getParent().resolve("files").toString();
		for (User u : s.users) { u.regTime = time(u.regTime); if (u.m == null) u.m = u.act; }
		for (Ledger l : s.ledger) l.ct = time(l.ct);
		for (News n : s.news) { n.it = time(n.it); if (n.cu == null) n.cu = "news/" + n.nid + ".html"; }
		for (Comment c : s.comments) c.ct = time(c.ct);
		for (Info i : s.infos) { i.publishTime = time(i.publishTime); if (i.embedContent == null) i.embedContent = "info/" + i.infoId + ".html"; }
		for (Post p : s.posts) { p.it = time(p.it); for (PostComment c : p.cmts) c.ctime = time(c.ctime); }
		for (Vote v : s.votes) { v.st = time(v.st); v.ast = time(v.ast); v.aet = time(v.aet); v.it = v.st; }
		for (Goods g : s.goods) g.beginInvolveTime = time(g.beginInvolveTime);
		for (Charity c : s.charities) { c.it = time(c.it); for (Trace t : c.trace) t.t = time(t.t); }
		for (SysMsg m : s.messages) m.createTime = time(m.createTime);
		for (Bbs b : s.bbs) b.t = time(b.t);
		return s;
	}

	/** Seed time: values below 10^12 are minutes from now. */
	static long time(long t) {
		return t < 1000000000000L ? System.currentTimeMillis() + t * 60000L : t;
	}

	long newId() { return ++nextId; }

	User user(long id) {
		for (User u : users) if (u.id == id) return u;
		return null;
	}

	User userByAct(String act) {
		for (User u : users) if (u.act.equals(act)) return u;
		return null;
	}

	/** The user whose session si is, when the request's id names that same user. */
	User session(long id, String si) {
		Long uid = si == null ? null : sessions.get(si);
		return uid != null && uid == id ? user(uid) : null;
	}

	/** Stand-in for the SMS gateway: the code is kept for 19/27/32 and printed. */
	public String issueSms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[stubserver] SMS code for " + phone + ": " + code);
		return code;
	}

	/** The last SMS code issued to phone (tests read it instead of a handset). */
	public String smsCode(String phone) { return smsCodes.get(phone); }

	boolean checkSms(String phone, String code) {
		return code != null && code.equals(smsCodes.get(phone)) && smsCodes.remove(phone) != null;
	}

	// ---- traffic (MB) ----
	double balance(long uid) {
		double b = 0;
		for (Ledger l : ledger) if (l.uid == uid) b += l.status * l.fc;
		return b;
	}

	/** Income of a day: 0 today, -1 yesterday. */
	double income(long uid, int dayOffset) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		long from = c.getTimeInMillis(), to = from + 86400000L;
		double sum = 0;
		for (Ledger l : ledger) if (l.uid == uid && l.status > 0 && l.ct >= from && l.ct < to) sum += l.fc;
		return sum;
	}

	void credit(long uid, int ts, String sn, double mb) { book(uid, ts, sn, mb, 1); }

	void debit(long uid, int ts, String sn, double mb) throws BackendServer.Fail {
		if (mb <= 0) throw new BackendServer.Fail("数量不正确");
		if (balance(uid) < mb) throw new BackendServer.Fail("流量余额不足");
		book(uid, ts, sn, mb, -1);
	}

	private void book(long uid, int ts, String sn, double mb, int status) {
		Ledger l = new Ledger();
		l.uid = uid; l.ts = ts; l.sn = sn; l.fc = mb; l.status = status; l.ct = System.currentTimeMillis(); l.img = config.ledgerImg;
		ledger.add(l);
	}

	/** True the first time key is used by uid today. */
	boolean firstToday(long uid, String key) {
		return daily.add(uid + ":" + key + ":" + day(System.currentTimeMillis()));
	}

	static String day(long t) { return new SimpleDateFormat("yyyy-MM-dd").format(new Date(t)); }

	static String month(long t) { return new SimpleDateFormat("yyyy-MM").format(new Date(t)); }

	// ---- life unread events ----
	void notify(long uid, long postId, long actor) {
		if (uid == actor) return;
		unread.computeIfAbsent(uid, k -> new LinkedHashMap<>()).merge(postId, 1, Integer::sum);
	}

	int unreadCount(long uid) {
		int n = 0;
		for (int c : unread.getOrDefault(uid, new HashMap<>()).values()) n += c;
		return n;
	}

	// ---- lists ----
	static <T> List<T> filter(Collection<T> all, Predicate<T> p, Comparator<T> order) {
		return all.stream().filter(p).sorted(order).collect(Collectors.toList());
	}

	/** 1-based page ps of size n. */
	static <T> List<T> page(List<T> sorted, int ps, int n) {
		int from = Math.max(ps, 1) * n - n;
		return from >= sorted.size() ? new ArrayList<T>() : new ArrayList<>(sorted.subList(from, Math.min(sorted.size(), from + n)));
	}
}
