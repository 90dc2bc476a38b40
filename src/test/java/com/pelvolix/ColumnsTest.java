/*
 * Robolectric tests for the five tabbed columns of NewsActivity against the stub portal. column
 * selects a tab and waits for its page fragment. pagedColumn checks page one, load-more and
 * refresh, and openRow clicks a row and returns the intent it started. Tabs 0 and 1 list news, tab
 * 2 lists subjects with images, and tabs 3 and 4 list threads. Other tests stop the server, or
 * hold its class lock, to check toasts, kept rows and loads that finish after the screen is gone.
 */
package com.pelvolix;

import static com.pelvolix.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.pelvolix.activity.ForumContentActivity;
import com.pelvolix.activity.NewsActivity;
import com.pelvolix.activity.NewsContentActivity;
import com.pelvolix.activity.NewsSubjectActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import portalstub.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class ColumnsTest {

	@Before
	public void startPortal() throws Exception {
		Host.portal();
	}

	/** Selects the column's tab and returns the pull-to-refresh list of its page. */
	private static ListView column(NewsActivity news, int tab) throws Exception {
		ActionBar bar = news.getSupportActionBar();
		bar.selectTab(bar.getTabAt(tab));
		// the name FragmentPagerAdapter gives its pages
		String page = "android:switcher:" + R.id.pager + ":" + tab;
		Host.until(() -> news.getSupportFragmentManager().findFragmentByTag(page) != null);
		return (ListView) news.getSupportFragmentManager().findFragmentByTag(page).getView().findViewById(R.id.pull_list);
	}

	private static int rows(ListView list) {
		// Returns zero until an adapter is set, so the waits can poll before the first load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}


	/** Page 1 with header and footer; the footer appends page 2; the header reloads page 1. */
	private static ListView pagedColumn(NewsActivity news, int tab, int titleId, String first, String pageTwoFirst,
			int pageTwoRows) throws Exception {
		ListView list = column(news, tab);
		// Twelve rows: the header at 0, ten rows at 1 to 10, and the load-more footer at 11.
		Host.until(() -> rows(list) == 12);
		assertEquals(first, text(list, 1, titleId));
		View footer = list.getAdapter().getView(11, null, list);
		footer.performClick();
		// Page two's rows are inserted where the footer stood, so its first row is now at index
		// 11. With two rows, for example, the count becomes 14.
		Host.until(() -> rows(list) == 12 + pageTwoRows);
		assertEquals(pageTwoFirst, text(list, 11, titleId));
		assertEquals("加载更多", ((TextView) footer.findViewById(R.id.more_title)).getText().toString());
		// Clicking the header reloads page one and drops page two.
		list.getAdapter().getView(0, null, list).performClick();
		Host.until(() -> rows(list) == 12);
		assertEquals(first, text(list, 1, titleId));
		return list;
	}

	private static Intent openRow(NewsActivity news, ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(news).getNextStartedActivity();
	}

	@Test
	public void homeAndTopNewsColumnsPageRefreshAndOpenArticles() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// title of page 1's first row, of page 2's first row; the row opened, its id, linkid, replies
		String[][] columns = { { "城市宽带提速计划启动", "通信展会将于下月举办", "3", "10003", "750003", "0" },
				{ "头条：全省通信网络升级方案获批", "头条：社区信息亭投入使用", "1", "10101", "750101", "1" } };
		for (int tab = 0; tab < 2; tab++) {
			String[] column = columns[tab];
			ListView list = pagedColumn(news, tab, R.id.list_news_title, column[0], column[1], 2);
			// Opens row 3 on the home column and row 1 on top news.
			Intent article = openRow(news, list, Integer.parseInt(column[2]));
			assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
			assertEquals(column[3], article.getStringExtra("id"));
			assertEquals(column[4], article.getStringExtra("linkid"));
			assertEquals(column[5], article.getStringExtra("replies"));
		}
	}

	@Test
	public void subjectsColumnShowsImagesAndOpensSubjectNews() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView list = column(news, 2);
		// The subjects column has four rows, and row 2 is the subject with id 302.
		Host.until(() -> rows(list) == 4);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("移动支付专题", ((TextView) row.findViewById(R.id.lazy_title)).getText().toString());
		ImageView image = (ImageView) row.findViewById(R.id.lazy_image);
		// the server's image is steel blue, the placeholder pale grey
		Host.until(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == 0xff4682b4);

		Intent subject = openRow(news, list, 2);
		assertEquals(NewsSubjectActivity.class.getName(), subject.getComponent().getClassName());
		assertEquals("302", subject.getStringExtra("id"));
		NewsSubjectActivity subjectScreen = Robolectric.buildActivity(NewsSubjectActivity.class, subject).setup().get();
		ListView subjectNews = (ListView) subjectScreen.findViewById(R.id.newssubject_listView);
		// Two rows, with the subject's news row at 1.
		Host.until(() -> rows(subjectNews) == 2);
		assertEquals("专题二：移动支付商户调查", text(subjectNews, 1, R.id.list_news_title));
		subjectNews.performItemClick(subjectNews.getAdapter().getView(1, null, subjectNews), 1, 1);
		Intent article = shadowOf(subjectScreen).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("10205", article.getStringExtra("id"));
	}

	@Test
	public void hotAndNewThreadColumnsPageRefreshAndOpenThreads() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		for (int tab = 3; tab < 5; tab++) {
			ListView list = pagedColumn(news, tab, R.id.list_forum_title, "大家的宽带都提速了吗", "手机信号满格却上不了网",
					tab == 3 ? 1 : 4);
			Intent thread = openRow(news, list, 4);
			assertEquals(ForumContentActivity.class.getName(), thread.getComponent().getClassName());
			assertEquals("2004", thread.getStringExtra("id"));
		}
	}

	@Test
	public void failedLoadMoreOrRefreshKeepsTheRowsAndToasts() throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		ListView[] lists = new ListView[5];
		// Tab 2 is left out because the subjects column does not show twelve rows.
		for (int tab : new int[] { 0, 1, 3, 4 }) {
			lists[tab] = column(news, tab);
			Host.until(() -> rows(lists[tab]) == 12);
		}
		// The server is stopped only after every column has its first page, so the steps below
		// check failures on pages already shown.
		PortalServer.stop();
		for (int tab : new int[] { 0, 1, 3, 4 }) {
			ListView list = lists[tab];
			// The first row's id before the failures. It is compared at the end to show that the
			// rows were kept.
			String firstId = openRow(news, list, 1).getStringExtra("id");
			View footer = list.getAdapter().getView(11, null, list);
			// Reset so that showedToast sees only this footer click's toast.
			ShadowToast.reset();
			footer.performClick();
			// The footer's label returning to 加载更多 marks the end of the failed load.
			Host.until(() -> "加载更多".equals(((TextView) footer.findViewById(R.id.more_title)).getText().toString()));
			assertTrue(ShadowToast.showedToast("网络不给力"));
			ShadowToast.reset();
			list.getAdapter().getView(0, null, list).performClick();
			Host.toast("网络不给力");
			assertEquals(12, rows(list));
			assertEquals(firstId, openRow(news, list, 1).getStringExtra("id"));
		}
	}

	@Test
	public void columnLoadThatEndsAfterTheScreenIsClosedIsDropped() throws Exception {
		Fragment first;
		// the server answers only once the screen is closed
		synchronized (PortalServer.class) {
			ActivityController<NewsActivity> screen = Robolectric.buildActivity(NewsActivity.class).setup();
			first = screen.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
			screen.pause().stop().destroy();
		}
		// dataList1 on the first page's fragment becoming non-null is taken as the data having
		// arrived. The short sleep and the looper idle then let any posted result run on the
		// destroyed screen, and the test passes if nothing throws.
		Host.until(() -> ReflectionHelpers.getField(first, "dataList1") != null);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Visits all five columns and waits until each has shown the toast. */
	private static void everyColumnToasts(String text) throws Exception {
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		// Only tabs 0, 2 and 4 are selected, yet the wait below counts five toasts, so the pages
		// next to them have to load as well.
		for (int tab = 0; tab < 5; tab += 2) {
			column(news, tab);
		}
		// ShadowToast keeps the shown text in a private field, which is read here by reflection.
		Field shownText = ShadowToast.class.getDeclaredField("text");
		shownText.setAccessible(true);
		Host.until(() -> {
			int count = 0;
			for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
				if (text.equals(shownText.get(shadowOf(toast)))) {
					count++;
				}
			}
			// Exactly five, one per column. A count above five would keep the wait going.
			return count == 5;
		});
	}

	@Test
	public void columnsToastWhenTheServerHasNoRowsOrCannotBeReached() throws Exception {
		// With the portal restarted on other-portal.txt, every column shows 网络不给力. A stopped
		// server gives 网络有问题 instead.
		Host.portal("other-portal.txt");
		everyColumnToasts("网络不给力");
		PortalServer.stop();
		everyColumnToasts("网络有问题");
	}
}
