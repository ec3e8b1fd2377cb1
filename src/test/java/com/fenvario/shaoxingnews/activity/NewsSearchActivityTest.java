/*
 * Robolectric tests of NewsSearchActivity. The search helper types a keyword into the search box
 * and clicks the search button. The list's text is then read through NewsActivityTest.rows and
 * row. One test reaches the screen from the news tab, checks that each keyword shows only its own
 * matches, and opens an article by its id. The other test checks the messages for a blank keyword
 * and the empty view for a search with no matches.
 */
package com.fenvario.shaoxingnews.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenvario.shaoxingnews.R;
import com.fenvario.shaoxingnews.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.fenvario.shaoxingnews.activity.NewsActivityTest.row;
import static com.fenvario.shaoxingnews.activity.NewsActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsSearchActivityTest {
	@Before
	public void setUp() {
		AppHost.startServer();
		AppHost.grantPermissions();
	}

	/** From the news tab's search button: the news matching a keyword (1100), and a result opens the article. */
	@Test
	public void searchListsMatchesAndOpensOne() throws Exception {
		NewsActivity news = AppHost.launch(NewsActivity.class, new Intent());
		news.findViewById(R.id.news_channel_column_search_ib).performClick();
		// follow returns the activity that the news screen started, here the one opened by the
		// search button.
		Activity search = AppHost.follow(news);
		assertEquals(NewsSearchActivity.class, search.getClass());
		ListView list = (ListView) search.findViewById(R.id.activity_news_search_lv);
		search(search, "柯桥");
		assertTrue(AppHost.waitFor(() -> rows(list).contains("[柯桥轻纺城秋季市场开市]") && rows(list).contains("[柯桥面料出口订单增长]"), 10000));
		// Results are limited to the keyword, so no 鉴湖 item may appear among the 柯桥 matches.
		assertFalse(rows(list).contains("鉴湖"));
		Thread.sleep(1100);
		search(search, "鉴湖");
		assertTrue(AppHost.waitFor(() -> rows(list).contains("[鉴湖沿线绿道全线贯通]"), 10000));
		// A new search replaces the list rather than appending to it, so the earlier 柯桥 rows must
		// be gone.
		assertFalse(rows(list).contains("柯桥"));
		row(list, "鉴湖沿线绿道全线贯通").findViewById(R.id.news_item_content_layout).performClick();
		Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewsWebActivity.class.getName(), article.getComponent().getClassName());
		// The article screen gets the news id as a long extra; the 0 default would show up if the
		// extra were missing.
		assertEquals(12L, article.getLongExtra("id", 0));
	}

	/** No match shows the empty view; an empty keyword is refused with the code's message. */
	@Test
	public void noMatchShowsEmptyViewAndEmptyKeywordIsRefused() throws Exception {
		Activity search = AppHost.launch(NewsSearchActivity.class, new Intent());
		// A keyword made only of spaces counts as empty and is refused with a toast.
		search(search, "   ");
		assertEquals("请输入搜索关键字!", ShadowToast.getTextOfLatestToast());
		Thread.sleep(1100);
		search(search, "没有这条新闻");
		assertTrue(AppHost.waitFor(() -> search.findViewById(R.id.empty_data_item_view).isShown(), 10000));
		// A count of zero confirms that no rows are left over from any earlier result.
		assertEquals(0, ((ListView) search.findViewById(R.id.activity_news_search_lv)).getAdapter().getCount());
	}

	private static void search(Activity search, String keyword) {
		((EditText) search.findViewById(R.id.activity_news_search_keyword_et)).setText(keyword);
		search.findViewById(R.id.activity_news_search_bt).performClick();
	}
}
