/*
 * Tests the app's start against a freshly started portal stub: the splash screen's first-run
 * settings and its timed hand-off to the news screen, the browsable link that resolves to the
 * filter screen, and the news screen's tabs, pager, settings menu and two-press exit. The exit
 * test swaps in a SecurityManager so that System.exit throws instead of ending the test run, and
 * it resets NewsActivity's static isExit flag before and after itself.
 */
package com.pelvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.pelvolix.activity.FilterActivity;
import com.pelvolix.activity.MainActivity;
import com.pelvolix.activity.NewsActivity;
import com.pelvolix.activity.OptionActivity;

import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void startPortal() throws Exception {
		Host.portal();
	}

	@Test
	public void splashWritesFirstRunDefaultsThenOpensNews() {
		// Only created, so the defaults written at creation and the absence of a next screen can
		// be checked before the splash runs.
		ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).create();
		MainActivity main = splash.get();
		SharedPreferences session = main.getSharedPreferences("session", Context.MODE_PRIVATE);
		assertEquals("1", session.getString("version", ""));
		assertFalse(session.getBoolean("isLogin", true));
		assertEquals(1, session.getInt("fontSize", 0));
		assertEquals(4000, main.findViewById(R.id.img_welcome).getAnimation().getDuration());
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		splash.start().resume().visible();
		// Five seconds outlasts the 4000 ms welcome animation checked above, after which the
		// splash starts NewsActivity and finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(main.isFinishing());

		// later starts keep what the user changed
		session.edit().putInt("fontSize", 3).commit();
		// A second start must not overwrite fontSize 3 with the first-run default of 1.
		Robolectric.setupActivity(MainActivity.class);
		assertEquals(3, session.getInt("fontSize", 0));
	}

	@Test
	public void linkWithTheFilterSchemeOpensTheWelcomeScreen() {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newsreader://news/10001"));
		link.addCategory(Intent.CATEGORY_BROWSABLE);
		// The package manager resolves the newsreader link through the manifest, and the first
		// match must be FilterActivity.
		assertEquals(FilterActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(link, 0).get(0).activityInfo.name);
		FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, link).setup().get();
		assertTrue(filter.findViewById(R.id.img_welcome) != null);
		// The filter screen logs the link's scheme and full data under these tags; the first entry
		// of each is read.
		assertEquals("newsreader", ShadowLog.getLogsForTag("scheme").get(0).msg);
		assertEquals("newsreader://news/10001", ShadowLog.getLogsForTag("data").get(0).msg);
	}

	@Test
	public void mainScreenKeepsTabsAndPagerInStepOpensSettingsAndExitsOnSecondBack() throws Exception {
		// isExit is static, so it outlives a screen; it is set false before and after so an
		// earlier press can't make the first back press exit.
		Field isExit = NewsActivity.class.getDeclaredField("isExit");
		isExit.setAccessible(true);
		isExit.set(null, false);
		NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ActionBar bar = news.getSupportActionBar();
		ViewPager pager = (ViewPager) news.findViewById(R.id.pager);
		String[] sections = news.getResources().getStringArray(R.array.sections);
		assertEquals(5, bar.getTabCount());
		for (int i = 0; i < 5; i++) {
			assertEquals(sections[i], ((TextView) bar.getTabAt(i).getCustomView().findViewById(R.id.textView))
					.getText().toString());
		}
		// Selecting tab 3 turns the pager to page 3, and turning the pager to page 1 selects tab
		// 1, so each follows the other.
		bar.selectTab(bar.getTabAt(3));
		assertEquals(3, pager.getCurrentItem());
		pager.setCurrentItem(1);
		assertEquals(1, bar.getSelectedNavigationIndex());

		shadowOf(news).clickMenuItem(R.id.menu_setting);
		assertEquals(OptionActivity.class.getName(),
				shadowOf(news).getNextStartedActivity().getComponent().getClassName());

		SecurityManager old = System.getSecurityManager();
		// checkPermission allows everything, including putting the old manager back; checkExit
		// turns System.exit into an exception carrying the status.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The first back press only shows the toast; the second calls System.exit(0), caught
			// here, and the screen ends up finishing.
			news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(ShadowToast.showedToast("点击两次退出"));
			assertFalse(news.isFinishing());
			try {
				news.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				fail("no exit");
			} catch (SecurityException exit) {
				assertEquals("exit 0", exit.getMessage());
			}
			assertTrue(news.isFinishing());
		} finally {
			System.setSecurityManager(old);
			isExit.set(null, false);
		}
	}
}
