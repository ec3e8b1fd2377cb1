/*
 * Tests the screen listing the user's comments on news. It seeds comments through the comment
 * screen or direct posts, then checks paging on pull-up and pull-down, the row format, the empty
 * view's reload and the adapter's image reuse on recycled rows. Each test starts with a new
 * account, so the list holds only what that test adds. The paging waits use the activity's private
 * isRefresh flag as the sign that a load has ended, and rows() is shared with other tests.
 */
package com.fenvario.shaoxingnews.activity.my;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.activity.CommentActivity;
import com.fenvario.shaoxingnews.activity.Steps;
import com.fenvario.shaoxingnews.adapter.NewsDishListForMyAdapter;
import com.fenvario.shaoxingnews.entity.my.NewsDishItem;
import com.fenvario.shaoxingnews.host.AppHost;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.fenvario.shaoxingnews.activity.SystemMessageActivityTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsDishListForMyActivityTest {
	@Before
	public void setUp() throws Exception {
		AppHost.startServer();
		AppHost.grantPermissions();
		AppHost.login(Steps.newAccount(), "123456");
	}

	/** Comments on a news item through the app's comment screen. */
	private static void comment(long nid, String text) {
		// Type 3 with the news id opens the comment editor for that item. Waiting for isFinishing
		// makes sure the post has completed before the list is opened.
		CommentActivity c = AppHost.launch(CommentActivity.class, new Intent().putExtra("type", 3).putExtra("nid", nid));
		((TextView) c.findViewById(R.id.comment_content)).setText(text);
		c.findViewById(R.id.publishButton).performClick();
		assertTrue(AppHost.waitFor(c::isFinishing, 10000));
	}

	/** The data rows the list's adapter holds. */
	public static int rows(ListView lv) {
		// The adapter's count includes header and footer views, so they are subtracted: one
		// header, one footer and 10 comments give 12 - 1 - 1 = 10.
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	@Test
	public void pagesOnAfterAFailedPullAndIgnoresAPullWhileLoading() throws Exception {
		// 21 comments at 10 per page fill pages 1 and 2 and leave one for page 3, so all three
		// pages together give 21 rows.
		for (int i = 1; i <= 21; i++) Steps.post(Steps.mine(RuntimeEnvironment.getApplication(), 1115).put("tp", 3).put("nid", 11).put("content", "评论" + i));
		NewsDishListForMyActivity a = AppHost.launch(NewsDishListForMyActivity.class, new Intent());
		PullToRefreshBase<ListView> view = a.findViewById(R.id.pull_refresh_list);
		ListView lv = view.getRefreshableView();
		java.util.function.BooleanSupplier idle = () -> {
			try {
				// Reads the private loading flag by reflection. A failure to read it is rethrown
				// unchecked, since a BooleanSupplier cannot throw checked exceptions.
				return !(boolean) MyIntegralTest.field(a, "isRefresh");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		};
		assertTrue(AppHost.waitFor(() -> rows(lv) == 10, 10000));
		// page 2 fails (no server), then comes with the next pull-up
		String host = System.getProperty("shaoxingnews.host");
		// The test expects nothing to answer on this address, so the page 2 request fails. The
		// host is restored after the wait so the next pull succeeds.
		System.setProperty("shaoxingnews.host", "http://127.0.0.1:1/");
		pull(view, false);
		AppHost.waitFor(idle, 10000);
		System.setProperty("shaoxingnews.host", host);
		// a pull-up while page 2 loads skips no page
		pull(view, false);
		pull(view, false);
		// The second of the two pulls above arrives while page 2 loads and must be ignored. The
		// next pull then brings page 3, giving 21 rows with no page skipped.
		AppHost.waitFor(idle, 10000);
		pull(view, false);
		assertTrue(AppHost.waitFor(() -> rows(lv) == 21, 10000));
		// nor does a pull-down while page 4 loads empty the rows
		pull(view, false);
		// The pull-up asks for a page past the last one, and the pull-down arrives while that load
		// is running; once idle, the rows must still number 21.
		pull(view, true);
		AppHost.waitFor(idle, 10000);
		assertEquals(21, rows(lv));
		pull(view, true);
		// Right after a pull-down, the list view must report the same count as its adapter,
		// meaning it was told of the cleared rows at once.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		assertTrue(AppHost.waitFor(() -> rows(lv) == 10, 10000));
	}

	@Test
	public void listsMyReactionsToNews() {
		comment(11L, "古城保护做得好");
		comment(12L, "周末去绿道骑车");
		NewsDishListForMyActivity a = AppHost.launch(NewsDishListForMyActivity.class, new Intent());
		assertTrue(AppHost.waitFor(() -> AppHost.screen(a).contains("[周末去绿道骑车]"), 10000));
		String screen = AppHost.screen(a);
		// Newest first: the later comment comes before the earlier one. Each is followed by a time
		// made of digits, dashes, spaces and colons, and then its status text.
		assertTrue(screen, screen.matches("NewsDishListForMyActivity: \\[我的爆料\\] \\[周末去绿道骑车\\] \\[[-\\d :]+\\] \\[已发表\\] \\[古城保护做得好\\] \\[[-\\d :]+\\] \\[已发表\\]"));
	}

	@Test
	public void noReactionsShowTheEmptyViewWhichReloads() {
		NewsDishListForMyActivity a = AppHost.launch(NewsDishListForMyActivity.class, new Intent());
		View empty = a.findViewById(R.id.nodata);
		assertTrue(AppHost.waitFor(() -> empty.getVisibility() == View.VISIBLE, 10000));
		comment(13L, "口袋公园很方便");
		// The comment is added only after the empty view shows, so tapping the empty view must
		// reload and find it.
		empty.performClick();
		assertTrue(AppHost.waitFor(() -> empty.getVisibility() == View.GONE, 10000));
		assertTrue(AppHost.screen(a).contains("[口袋公园很方便]"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.pull_refresh_list).getVisibility());
	}

	/** A row reused for a reaction to news without a picture shows the layout's image, not the previous picture. */
	@Test
	public void aReusedRowForNewsWithoutAPictureDropsThePicture() {
		NewsDishListForMyAdapter adapter = new NewsDishListForMyAdapter(RuntimeEnvironment.getApplication());
		NewsDishItem pic = new NewsDishItem();
		pic.imageForList = "files/news1.png";
		adapter.onRefresh(Arrays.asList(pic, new NewsDishItem()), true);
		// Row 0's view, built for an item with a picture, is passed back as the convertView for
		// row 1, whose item has none. The image must then be the loading placeholder resource, not
		// row 0's picture.
		ImageView image = (ImageView) adapter.getView(1, adapter.getView(0, null, null), null).findViewById(R.id.iv_image);
		assertEquals(R.mipmap.image_loading, shadowOf(image.getDrawable()).getCreatedFromResId());
	}
}
