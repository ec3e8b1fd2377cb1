package stubserver;

import com.google.gson.JsonObject;
import stubserver.BackendServer.Fail;
import stubserver.State.Info;

import java.util.Comparator;
import java.util.List;

import static stubserver.BackendServer.arr;
import static stubserver.BackendServer.o;
import static stubserver.BackendServer.tree;

/**
 * Part of the backend stand-in: 阅赢 infos and ads (catalogue, lists by ad position, detail/click count and
 * the once-per-user reading reward) (cmds 1002, 1004, 1005, 1007).
 */
final class Infos {

	static void register(BackendServer s) {
		State st = s.st;
		Comparator<Info> newest = (a, b) -> a.publishTime != b.publishTime ? Long.compare(b.publishTime, a.publishTime) : Long.compare(b.infoId, a.infoId);
		// 资讯目录
		s.cmd(1002, (r, out) -> out.add("data", arr(st.infoTypes, t -> o("tn", t.tn, "img", t.img, "tc", t.tc))));
		// 资讯列表(adType 5, 目录 tc, 游标 lid) / 广告位(adType 1 启动页, 2 新闻列表, 3 新闻底部)
		s.cmd(1004, (r, out) -> {
			int adType = r.i("adType"), nc = Math.max(1, r.i("nc"));
			long uid = r.user == null ? 0 : r.user.id;
			List<Info> all = State.filter(st.infos, i -> i.adType == adType && (adType == 5
					? r.l("tc") == 0 || i.tc == r.l("tc")
					: adType == 1 || i.channelId == 0 || i.channelId == r.i("channelId")), newest);
			int from = 0;
			if (adType == 5 && r.l("lid") > 0)
				for (int k = 0; k < all.size(); k++) if (all.get(k).infoId == r.l("lid")) from = k + 1;
			List<Info> list = all.subList(Math.min(from, all.size()), Math.min(from + nc, all.size()));
			out.add("data", arr(list, i -> json(i, uid)));
			if (adType == 5) out.addProperty("lid", list.isEmpty() ? r.l("lid") : list.get(list.size() - 1).infoId);
		});
		// 资讯详情 / 广告点击
		s.cmd(1005, (r, out) -> {
			Info i = info(st, r.l("iid"));
			i.visitCount++;
			out.add("data", json(i, r.user == null ? 0 : r.user.id));
		});
		// 阅读奖励
		s.cmd(1007, (r, out) -> {
			long uid = r.me().id;
			Info i = info(st, r.l("iid"));
			if (i.giveFruit <= 0) throw new Fail("该资讯没有奖励");
			if (!i.claimed.add(uid)) throw new Fail("您已领取过该奖励");
			st.credit(uid, 1, "阅读奖励", i.giveFruit);
			out.addProperty("msg", "恭喜您获取" + i.giveFruit + "M流量");
		});
	}

	static Info info(State st, long id) throws Fail {
		for (Info i : st.infos) if (i.infoId == id) return i;
		throw new Fail("资讯不存在");
	}

	/** giveLimit: 1 = reward can be claimed, 4 = claimed by this user. */
	static JsonObject json(Info i, long uid) {
		JsonObject j = tree(i, "text", "adType", "tc", "channelId");
		j.addProperty("giveLimit", i.claimed.contains(uid) ? 4 : 1);
		return j;
	}
}
