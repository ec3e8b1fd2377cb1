package stubserver;

import com.google.gson.JsonObject;
import stubserver.BackendServer.Fail;
import stubserver.State.Post;
import stubserver.State.User;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.BackendServer.arr;
import static stubserver.BackendServer.o;

/**
 * Part of the backend stand-in: 乐活 posts with uploaded images (and their thumb_ copies), comments, likes,
 * deletion, unread notices, and private messages delivered once (cmds 1602, 1603, 1604, 1705, 1606, 1608,
 * 1609, 1610, 1537, 1538).
 */
final class Life {

	static void register(BackendServer s) {
		State st = s.st;
		Comparator<Post> newest = (a, b) -> Long.compare(b.it, a.it);
		// 乐活列表: 频道 0 为全部
		s.cmd(1602, (r, out) -> {
			long uid = r.user == null ? 0 : r.user.id;
			int ch = r.i("channelType");
			List<Post> all = State.filter(st.posts, p -> ch == 0 || p.channelType == ch, newest);
			List<Post> list = r.has("it") ? State.page(State.filter(all, p -> p.it < r.l("it"), newest), 1, 10) : State.page(all, r.i("lastPage"), 10);
			out.add("data", arr(list, p -> json(st, p, uid)));
			out.addProperty("unReadSocialCount", st.unreadCount(uid));
		});
		// 发布乐活(multipart: params + 图片)
		s.cmd(1603, (r, out) -> {
			User u = r.me();
			String content = r.s("content");
			if ((content == null || content.trim().isEmpty()) && r.files.isEmpty()) throw new Fail("请输入内容");
			if (r.i("channelType") < 1 || r.i("channelType") > 8) throw new Fail("请选择频道");
			Post p = new Post();
			p.id = st.newId();
			List<String> imgs = new ArrayList<>();
			for (BackendServer.Upload f : r.files) {
				String name = "life" + p.id + "n" + imgs.size() + ".jpg";
				st.uploads.put("upload/" + name, f.data);
				st.uploads.put("upload/thumb_" + name, thumb(f.data));
				imgs.add("upload/" + name);
			}
			p.uid = u.id;
			p.it = System.currentTimeMillis();
			p.img = String.join(",", imgs);
			p.title = r.s("title");
			p.cont = content == null ? "" : content.trim();
			p.channelType = r.i("channelType");
			p.dlat = r.d("dlat");
			p.dlon = r.d("dlon");
			p.daddr = r.s("daddr");
			st.posts.add(p);
			out.addProperty("msg", "发布成功");
		});
		// 评论(flag 1) / 回复(flag 2)
		s.cmd(1604, (r, out) -> {
			User u = r.me();
			Post p = post(st, r.l("sid"));
			String content = r.s("content");
			if (content == null || content.trim().isEmpty()) throw new Fail("请输入评论内容");
			State.PostComment c = new State.PostComment();
			c.ctId = st.newId();
			c.socId = p.id;
			c.plId = u.id;
			c.supId = r.l("supId");
			c.flag = r.i("flag") == 2 ? 2 : 1;
			c.content = content.trim();
			c.socialPeopleId = r.has("socialPeopleId") ? r.s("socialPeopleId") : String.valueOf(p.uid);
			c.socialPeopleNick = r.s("socialPeopleNick");
			c.ctime = System.currentTimeMillis();
			p.cmts.add(c);
			st.notify(p.uid, p.id, u.id);
			if (c.flag == 2 && !c.socialPeopleId.equals(String.valueOf(p.uid))) st.notify(r.l("socialPeopleId"), p.id, u.id);
			out.addProperty("msg", "评论成功");
		});
		// 点赞 / 取消
		s.cmd(1705, (r, out) -> {
			User u = r.me();
			Post p = post(st, r.l("sid"));
			if ("true".equals(r.s("isSupport"))) {
				if (p.likes.add(u.id)) st.notify(p.uid, p.id, u.id);
			} else p.likes.remove(u.id);
			out.add("data", o("ac", p.likes.size(), "isSupport", p.likes.contains(u.id) ? 1 : 0));
		});
		// 删除自己的乐活
		s.cmd(1606, (r, out) -> {
			User u = r.me();
			Post p = post(st, r.l("sid"));
			if (p.uid != u.id) throw new Fail("只能删除自己发布的内容");
			st.posts.remove(p);
			for (Map<Long, Integer> m : st.unread.values()) m.remove(p.id);
			out.addProperty("msg", "删除成功");
		});
		// 我的乐活
		s.cmd(1608, (r, out) -> {
			User u = r.me();
			out.add("data", arr(State.page(State.filter(st.posts, p -> p.uid == u.id, newest), r.i("lastPage"), 10), p -> json(st, p, u.id)));
		});
		// 我的未读消息: 取出后清零
		s.cmd(1609, (r, out) -> {
			User u = r.me();
			Map<Long, Integer> m = st.unread.remove(u.id);
			out.add("data", arr(State.filter(st.posts, p -> m != null && m.containsKey(p.id), newest), p -> json(st, p, u.id)));
		});
		// 乐活结果计数
		s.cmd(1610, (r, out) -> {
			User u = r.me();
			out.add("data", o("count", st.posts.stream().filter(p -> p.uid == u.id).count()));
		});
		// 私信
		s.cmd(1537, (r, out) -> {
			User u = r.me();
			User to = st.user(r.l("receiverId"));
			if (to == null || to.id == u.id) throw new Fail("接收人不存在");
			String content = r.s("content");
			if (content == null || content.isEmpty()) throw new Fail("请输入内容");
			State.Pm pm = new State.Pm();
			pm.from = u.id;
			pm.to = to.id;
			pm.content = content;
			pm.time = System.currentTimeMillis();
			st.pms.add(pm);
			out.addProperty("msg", "发送成功");
		});
		// 新私信: 每条只送一次
		s.cmd(1538, (r, out) -> {
			User u = r.me();
			List<State.Pm> list = State.filter(st.pms, m -> m.to == u.id && !m.delivered, (a, b) -> Long.compare(a.time, b.time));
			out.add("data", arr(list, m -> {
				m.delivered = true;
				User from = st.user(m.from);
				return o("content", m.content, "createtime", m.time, "senderNick", from.nn, "senderId", from.id,
						"senderHeadImg", from.hi, "userid", from.id);
			}));
		});
	}

	static Post post(State st, long id) throws Fail {
		for (Post p : st.posts) if (p.id == id) return p;
		throw new Fail("内容不存在或已删除");
	}

	static JsonObject json(State st, Post p, long viewer) {
		User a = st.user(p.uid);
		return o("id", p.id, "img", p.img, "title", p.title, "cont", p.cont, "mt", p.mt, "ct", p.ct, "cu", p.cu,
				"nn", a == null ? "" : a.nn, "socialPeopleId", p.uid, "hi", a == null ? "" : a.hi, "ac", p.likes.size(), "it", p.it,
				"daddr", p.daddr, "isSupport", p.likes.contains(viewer) ? 1 : 0, "cmts", arr(p.cmts, c -> {
					User cu = st.user(c.plId);
					return o("ctId", c.ctId, "content", c.content, "socId", c.socId, "pNick", cu == null ? "" : cu.nn,
							"plId", String.valueOf(c.plId), "socialPeopleNick", c.socialPeopleNick, "socialPeopleId", c.socialPeopleId,
							"ctime", c.ctime, "flag", c.flag);
				}));
	}

	/** A JPEG at most 200 px wide; the original bytes when they are not an image. */
	static byte[] thumb(byte[] data) {
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(data));
			if (src == null) return data;
			int w = Math.min(200, src.getWidth()), h = Math.max(1, src.getHeight() * w / src.getWidth());
			BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = t.createGraphics();
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			ImageIO.write(t, "jpg", o);
			return o.toByteArray();
		} catch (IOException | RuntimeException e) {
			return data;
		}
	}
}
