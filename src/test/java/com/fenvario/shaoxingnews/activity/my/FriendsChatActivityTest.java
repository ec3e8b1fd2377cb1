/*
 * Tests private chat between seeded accounts, switched with AppHost.login on one device. Messages
 * are sent from a post's private-message button and appear in the sender's list. They reach the
 * other account through the poll that MyActivity runs, are stored in the local DBManagerChatMsg
 * tables, and show again when a chat is reopened. Every text gets System.nanoTime appended, so
 * messages left from earlier runs on the same server never match. The helpers send, texts and rows
 * reduce screen or database state to "isReceiveMsg:text|" strings for comparison.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.LifeActivity;
import com.fenvario.shaoxingnews.activity.LifeActivityTest;
import com.fenvario.shaoxingnews.activity.MyActivity;
import com.fenvario.shaoxingnews.database.DBManagerChatMsg;
import com.fenvario.shaoxingnews.entity.ChatMsgEntity;
import com.fenvario.shaoxingnews.entity.FriendsShowListEntity;
import com.fenvario.shaoxingnews.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FriendsChatActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	/** Messages to a post's author (1537) reach the author once by the poll (1538), are kept on both sides and listed. */
	@Test
	public void messagesGoOutArriveOnceAndStay() {
		String m1 = "你好，徒步几点出发？" + System.nanoTime(), m2 = "我带水和干粮" + System.nanoTime(), r1 = "早上八点，府山集合" + System.nanoTime();
		AppHost.login("13800000001", "123456");
		LifeActivity life = AppHost.launch(LifeActivity.class, new Intent());
		((RadioGroup) life.findViewById(R.id.life_column_content_rb)).getChildAt(5).performClick();
		// Index 5 matches the radio button clicked above, so this is the list of the tab that was
		// just opened.
		ListView outdoor = LifeActivityTest.list(life, 5).getRefreshableView();
		String post = "周末会稽山徒步，有人一起吗";
		assertTrue(AppHost.waitFor(() -> LifeActivityTest.row(outdoor, post) != null, 10000));
		LifeActivityTest.tap(outdoor, post, R.id.life_item_private_msg_tv);
		FriendsChatActivity chat = (FriendsChatActivity) AppHost.follow(life);
		assertEquals("兰亭客", ((TextView) chat.findViewById(R.id.header_layout_content_tv)).getText().toString());
		send(chat, m1);
		send(chat, m2);
		// the adapter told of the sent message is the list's own
		assertSame(chat.chatMsgAdapter, ((ListView) chat.findViewById(R.id.listview_chat)).getAdapter());
		// Both sent messages show as not received (false), in the order they were sent. rows
		// starts at m1, so older history in the chat is ignored.
		assertEquals("false:" + m1 + "|false:" + m2 + "|", rows(chat, m1));

		// 兰亭客's poll (5 s after 我的 shows) brings both; a second poll brings nothing again
		AppHost.login("13900000002", "123456");
		MyActivity my = AppHost.launch(MyActivity.class, new Intent());
		// Both accounts use the same device, so this database handle sees whatever the poll
		// stores. getChatMsg takes the other party's id; "1" is the account that sent m1 and m2,
		// the same id the self-chat check later refuses.
		DBManagerChatMsg db = new DBManagerChatMsg(my);
		// The test waits for m2 because it was sent after m1.
		assertTrue(AppHost.waitFor(() -> texts(db.getChatMsg("1")).contains(m2), 15000));
		my.getNewMsgData();
		AppHost.pass(100);
		// After a second forced poll, the stored history from m1 onward must still hold each
		// message exactly once, now marked received. substring skips earlier runs' messages.
		assertEquals("true:" + m1 + "|true:" + m2 + "|", texts(db.getChatMsg("1")).substring(texts(db.getChatMsg("1")).indexOf("true:" + m1)));

		// the chat list leads to 小越's chat, which shows both; the reply is kept and shown again on reopening
		my.findViewById(R.id.FriendByInformation).performClick();
		FriendsInfortionListActivity chats = (FriendsInfortionListActivity) AppHost.follow(my);
		ListView chatList = (ListView) chats.findViewById(R.id.friendInforList);
		assertTrue(AppHost.waitFor(() -> chatList.getCount() > 0, 10000));
		// If the name appears more than once, the last match wins. If it never appears, row stays
		// -1 and the lookups below fail.
		int row = -1;
		for (int i = 0; i < chatList.getCount(); i++) {
			if ("小越".equals(((FriendsShowListEntity) chatList.getItemAtPosition(i)).username)) row = i;
		}
		// The chat-list row shows the contact's latest message, which is m2.
		assertEquals(m2, ((FriendsShowListEntity) chatList.getItemAtPosition(row)).textcontent);
		chatList.performItemClick(null, row, row);
		FriendsChatActivity back = (FriendsChatActivity) AppHost.follow(chats);
		assertEquals("true:" + m1 + "|true:" + m2 + "|", rows(back, m1));
		send(back, r1);
		back.finish();
		// The reopened screen rebuilds the chat from the database, so the reply r1 must have been
		// stored locally when it was sent.
		FriendsChatActivity reopened = AppHost.launch(FriendsChatActivity.class, back.getIntent());
		assertEquals("true:" + m1 + "|true:" + m2 + "|false:" + r1 + "|", rows(reopened, m1));

		// and 小越 gets the reply by the poll and sees the whole talk when the chat reopens
		AppHost.login("13800000001", "123456");
		MyActivity mine = AppHost.launch(MyActivity.class, new Intent());
		// The reply is looked up under id "2", the replying account, in the database of the first
		// account, which is logged in again.
		assertTrue(AppHost.waitFor(() -> texts(db.getChatMsg("2")).contains(r1), 15000));
		FriendsChatActivity again = AppHost.launch(FriendsChatActivity.class, chat.getIntent());
		// Seen from the first account, the flags are reversed: its own messages are false and the
		// reply is true.
		assertEquals("false:" + m1 + "|false:" + m2 + "|true:" + r1 + "|", rows(again, m1));
	}

	/** An empty message is not sent; a refused one (1537 fail) is reported and neither kept nor cleared; no chat with oneself. */
	@Test
	public void refusesEmptyFailedAndSelf() {
		AppHost.login("13800000001", "123456");
		FriendsChatActivity chat = AppHost.launch(FriendsChatActivity.class, new Intent()
				.putExtra("receiverId", "999").putExtra("receiverNick", "已注销").putExtra("headurl", ""));
		EditText box = (EditText) chat.findViewById(R.id.et_sendmessage);
		// Whitespace only counts as empty, and the send is refused before any request.
		box.setText("   ");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("发送消息不能为空", ShadowToast.getTextOfLatestToast());
		box.setText("还在吗");
		chat.findViewById(R.id.btn_send).performClick();
		assertTrue(AppHost.waitFor(() -> "消息发送失败，请稍后发送".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The refused text stays in the box so the user can resend it, and nothing is stored for
		// receiver 999.
		assertEquals("还在吗", box.getText().toString());
		assertEquals(0, new DBManagerChatMsg(chat).getChatMsg("999").size());

		FriendsChatActivity self = AppHost.launch(FriendsChatActivity.class, new Intent()
				.putExtra("receiverId", "1").putExtra("receiverNick", "小越").putExtra("headurl", ""));
		// A chat whose receiver is the logged-in user's own id finishes as soon as it starts.
		assertTrue(self.isFinishing());
	}

	/** The last message of one sender (getLastChatMsg): their latest, once. */
	@Test
	public void lastMessageOfASender() {
		DBManagerChatMsg db = new DBManagerChatMsg(RuntimeEnvironment.getApplication());
		// Times are millisecond strings. Sender 77 has two rows, "早" and the later "晚"; sender 78
		// has one.
		for (String[] m : new String[][]{{"1700000000001", "77", "早"}, {"1700000000003", "77", "晚"}, {"1700000000004", "78", "别人的"}}) {
			ChatMsgEntity e = new ChatMsgEntity();
			e.time = m[0];
			e.userId = m[1];
			e.text = m[2];
			db.saveChatMsgItem(e);
		}
		// Only the later row of sender 77 comes back. isReceiveMsg was never set and prints as
		// null.
		assertEquals("null:晚|", texts(db.getLastChatMsg("77")));
	}

	static void send(FriendsChatActivity chat, String text) {
		((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
		chat.findViewById(R.id.btn_send).performClick();
		// A successful send clears the box, while a refused send keeps the text (see the refusal
		// test), so this wait is also the success check.
		assertTrue(AppHost.waitFor(() -> ((EditText) chat.findViewById(R.id.et_sendmessage)).getText().length() == 0, 10000));
	}

	static String texts(java.util.List<ChatMsgEntity> msgs) {
		StringBuilder sb = new StringBuilder();
		for (ChatMsgEntity e : msgs) sb.append(e.isReceiveMsg).append(':').append(e.text).append('|');
		return sb.toString();
	}

	/** The chat rows the screen shows, from the first with this text on: isReceiveMsg:text|... */
	static String rows(Activity chat, String from) {
		ListView lv = (ListView) chat.findViewById(R.id.listview_chat);
		// Lets pending work and layout run so the list's child views match the adapter.
		AppHost.pass(100);
		StringBuilder sb = new StringBuilder();
		// Only the views currently laid out are read, and each is matched to its item through the
		// first visible position. Rows before the first whose text equals from are skipped; every
		// row after it is kept.
		for (int i = 0; i < lv.getChildCount(); i++) {
			ChatMsgEntity e = (ChatMsgEntity) lv.getItemAtPosition(lv.getFirstVisiblePosition() + i);
			String text = ((TextView) lv.getChildAt(i).findViewById(R.id.tv_chatcontent)).getText().toString();
			if (sb.length() > 0 || from.equals(text)) sb.append(e.isReceiveMsg).append(':').append(text).append('|');
		}
		return sb.toString();
	}
}
