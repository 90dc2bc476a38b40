/*
 * Tests the settings screen's rows against a freshly started portal stub: titles, values and
 * icons, logging in and out, font size and its effect on article and thread pages, favourites,
 * feedback, clearing the image caches and the about page. Each test builds OptionActivity, taps a
 * row by position and builds the screen it started from the recorded intent, so extras reach it.
 * Results travel back through receiveResult, and work on the app's threads is awaited with
 * Host.until or Host.toast. Login state and font size live in the session preferences, which tests
 * set or read directly.
 */
package com.pelvolix;

import static com.pelvolix.Host.text;
import static com.pelvolix.Host.session;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvolix.activity.AboutActivity;
import com.pelvolix.activity.ForumContentActivity;
import com.pelvolix.activity.KeepActivity;
import com.pelvolix.activity.NewsContentActivity;
import com.pelvolix.activity.OpinionActivity;
import com.pelvolix.activity.OptionActivity;
import com.pelvolix.activity.Option_FontActivity;
import com.pelvolix.activity.UserLoginActivity;
import com.pelvolix.activity.UserLoginActivity2;
import com.pelvolix.entity.EntityForum;
import com.pelvolix.entity.EntityNew;
import com.pelvolix.function.DBFunction;
import com.pelvolix.tools.FileCache;
import com.pelvolix.tools.ImageLoader;
import com.pelvolix.tools.MemoryCache;

import java.io.File;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Set by openSettings; a test that opens settings twice replaces it, so later taps and results
	 * go to the new screen.
	 */
	private OptionActivity settings;
	private ListView rows;

	@Before
	public void startPortal() throws Exception {
		Host.portal();
	}


	private void openSettings() {
		settings = Robolectric.buildActivity(OptionActivity.class).setup().get();
		rows = (ListView) settings.findViewById(R.id.option_listView);
	}

	/**
	 * Asks the adapter for a fresh view with no recycled one, so each call shows what the adapter
	 * would render now; reading after a result or dialog sees changed data without any redraw.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}


	/**
	 * Clicks the row as if touched, passing its position both as position and as id.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(row(list, position), position, position);
	}

	/** Taps a settings row and starts the screen it opens. */
	private <T extends Activity> T open(int position, Class<T> screen) {
		tap(rows, position);
		// The class name is checked first, so a wrong row fails here rather than building the
		// wrong screen.
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Fills both fields, then clicks; the login answer comes from the portal on another thread, so
	 * callers wait afterwards.
	 */
	private static void logIn(Activity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_name_editText)).setText(name);
		((EditText) login.findViewById(R.id.login_password_editText)).setText(password);
		login.findViewById(R.id.login_login_button).performClick();
	}

	/** The last script an article or thread screen ran in the WebView of its list header. */
	private static String lastScript(Activity screen, int listId, int webViewId) throws Exception {
		ListView list = (ListView) screen.findViewById(listId);
		// The header holding the WebView is added only later, so this waits for it; with a header
		// present, position 0 of the list's adapter is that header.
		Host.until(() -> list.getHeaderViewsCount() > 0);
		return shadowOf((WebView) row(list, 0).findViewById(webViewId)).getLastLoadedUrl();
	}

	@Test
	public void loginStoresTheUserAndReturnsIsLgoin() throws Exception {
		for (Class<? extends Activity> screen : new Class[] { UserLoginActivity.class, UserLoginActivity2.class }) {
			// Cleared each round, so the values checked below come from this login and not from
			// the previous screen's.
			session().edit().clear().commit();
			Activity login = Robolectric.buildActivity(screen).setup().get();
			logIn(login, "zhangsan", "123456");
			// The login screen finishes only once the portal has answered, hence the wait rather
			// than a direct check.
			Host.until(login::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
			assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isLgoin", false));
			assertTrue(ShadowToast.showedToast("登录成功!"));
			assertEquals("zhangsan", session().getString("name", ""));
			assertEquals("123456", session().getString("password", ""));
			assertEquals("zhangsan@portal.example", session().getString("mail", ""));
			assertTrue(session().getBoolean("isLogin", false));
			// Reset so the next round's toast check can't be met by this round's toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		for (Class<? extends Activity> screen : new Class[] { UserLoginActivity.class, UserLoginActivity2.class }) {
			ShadowToast.reset();
			Activity login = Robolectric.buildActivity(screen).setup().get();
			logIn(login, "", "");
			// The empty-field toast is checked without waiting, so it shows before any network
			// call; the wrong password needs the portal's answer and is awaited.
			assertTrue(ShadowToast.showedToast("用户密码不能为空"));
			logIn(login, "zhangsan", "654321");
			Host.toast("用户名或者密码有误!");
			assertFalse(login.isFinishing());
			assertFalse(session().getBoolean("isLogin", false));
		}
	}

	@Test
	public void settingsShowEightRowsAndLogInAndOut() throws Exception {
		// A stored fontSize of 3 must show as row 1's value below.
		session().edit().putInt("fontSize", 3).commit();
		openSettings();
		String[] titles = { "登录", "字号", "收藏", "意见反馈", "版本", "版本检查", "清理缓存", "关于" };
		String[] values = { "未登录", "特大号字体", "", "", "1.0", "", "", "" };
		int[] icons = { R.drawable.option_log_1, R.drawable.option_log_2, R.drawable.option_log_3, R.drawable.option_log_4,
				R.drawable.option_log_5, R.drawable.option_log_6, R.drawable.option_log_7, R.drawable.option_log_8 };
		assertEquals(8, rows.getAdapter().getCount());
		for (int i = 0; i < 8; i++) {
			assertTrue(text(rows, i, R.id.option_title).startsWith(titles[i]));
			assertEquals(values[i], text(rows, i, R.id.option_value));
			ImageView icon = (ImageView) row(rows, i).findViewById(R.id.option_log);
			// Icons are compared by the resource the drawable was created from.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}

		// logged out: row 0 opens the login screen, whose result puts the name in the row
		tap(rows, 0);
		// Logged out, row 0 starts the login screen for a result; its result is handed back by
		// receiveResult below, as Android would deliver it.
		IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		Activity login = Robolectric.buildActivity(UserLoginActivity.class, started.intent).setup().get();
		logIn(login, "lisi", "654321");
		Host.until(login::isFinishing);
		shadowOf(settings).receiveResult(started.intent, shadowOf(login).getResultCode(),
				shadowOf(login).getResultIntent());
		assertTrue(text(rows, 0, R.id.option_title).startsWith("注销"));
		assertEquals("lisi", text(rows, 0, R.id.option_value));

		// logged in: a new settings screen shows the name; row 0 asks, then logs out
		openSettings();
		assertEquals("lisi", text(rows, 0, R.id.option_value));
		tap(rows, 0);
		// Logged in, row 0 shows a confirmation dialog instead of starting a screen; its positive
		// button logs out.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("用户管理", shadowOf(ask).getTitle());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work the click posted to the main looper before the session and row are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(session().getBoolean("isLogin", true));
		assertTrue(text(rows, 0, R.id.option_title).startsWith("登录"));
		assertEquals("未登录", text(rows, 0, R.id.option_value));
	}

	@Test
	public void fontSizeIsCheckedSavedShownAndUsedByArticlesAndThreads() throws Exception {
		session().edit().putInt("fontSize", 3).commit();
		openSettings();
		tap(rows, 1);
		IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
		Option_FontActivity font = Robolectric.buildActivity(Option_FontActivity.class, started.intent).setup().get();
		ListView sizes = (ListView) font.findViewById(R.id.option_font_listView);
		// checkedRows lists the indexes with a visible check, so "3" means row 3 alone is checked,
		// and "0" after the tap means the check moved rather than being added.
		assertEquals("3", checkedRows(sizes));
		tap(sizes, 0);
		assertEquals("0", checkedRows(sizes));
		// Home closes the screen; the saved size and the result's size extra are read with default
		// 1, so a missing value can't pass as 0.
		shadowOf(font).clickMenuItem(android.R.id.home);
		assertTrue(font.isFinishing());
		assertEquals(0, session().getInt("fontSize", 1));
		assertEquals(0, shadowOf(font).getResultIntent().getIntExtra("size", 1));
		shadowOf(settings).receiveResult(started.intent, shadowOf(font).getResultCode(), shadowOf(font).getResultIntent());
		assertEquals("小号字体", text(rows, 1, R.id.option_value));

		// With fontSize 0, both the article and the thread screen call setfont with '10' in their
		// header WebView, so size 0 maps to 10 on both.
		Intent article = new Intent().putExtra("id", "10002").putExtra("linkid", "0");
		assertEquals("javascript:setfont('10')", lastScript(Robolectric.buildActivity(NewsContentActivity.class,
				article).setup().get(), R.id.news_content_list, R.id.news_content_webView));
		Intent thread = new Intent().putExtra("id", "2001").putExtra("fid", "45");
		assertEquals("javascript:setfont('10')", lastScript(Robolectric.buildActivity(ForumContentActivity.class,
				thread).setup().get(), R.id.forum_content_list, R.id.forum_content_webView));
	}

	private static String checkedRows(ListView sizes) {
		// Empty when no row has its check shown; rows 1 and 3 both checked would give "13".
		String checked = "";
		for (int i = 0; i < sizes.getAdapter().getCount(); i++) {
			if (row(sizes, i).findViewById(R.id.font_check).getVisibility() == View.VISIBLE) {
				checked += i;
			}
		}
		return checked;
	}

	@Test
	public void favouritesListKeptNewsAndThreadsAndOpenThem() throws Exception {
		// Puts one article and one thread straight into the app's database and closes it before
		// the favourites screen reads them.
		DBFunction db = new DBFunction(RuntimeEnvironment.getApplication());
		EntityNew news = new EntityNew();
		news.setId("10001");
		news.setTitle("城市宽带提速计划启动");
		news.setDate("2013-05-20 09:30");
		db.InsertNews(news);
		EntityForum thread = new EntityForum();
		thread.setId("2001");
		thread.setTitle("大家的宽带都提速了吗");
		thread.setDate("2013-05-20 10:10");
		db.InsertForums(thread);
		db.CloseDb();
		openSettings();
		KeepActivity keep = open(2, KeepActivity.class);
		ListView newsRows = (ListView) keep.findViewById(R.id.keep_news_listView);
		ListView threadRows = (ListView) keep.findViewById(R.id.keep_forum_listView);
		assertEquals(1, newsRows.getAdapter().getCount());
		assertEquals("城市宽带提速计划启动", text(newsRows, 0, R.id.list_news_title));
		assertEquals(1, threadRows.getAdapter().getCount());
		assertEquals("大家的宽带都提速了吗", text(threadRows, 0, R.id.list_forum_title));

		// Tapping a kept row starts the article or thread screen with the kept item's id as the id
		// extra.
		tap(newsRows, 0);
		Intent next = shadowOf(keep).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("10001", next.getStringExtra("id"));
		tap(threadRows, 0);
		next = shadowOf(keep).getNextStartedActivity();
		assertEquals(ForumContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("2001", next.getStringExtra("id"));
	}

	@Test
	public void feedbackIsPostedAndEmptyTextRefused() throws Exception {
		openSettings();
		OpinionActivity opinion = open(3, OpinionActivity.class);
		EditText text = (EditText) opinion.findViewById(R.id.opinion_editText1);
		text.setText("希望增加夜间模式");
		opinion.findViewById(R.id.opinion_button).performClick();
		// Posting goes to the portal, so the reply toast is awaited; with the text cleared, the
		// same button gives a different toast.
		Host.toast("回复成功，感谢您提供的建议和意见，我们将尽快积极研究改进，谢谢");
		text.setText("");
		opinion.findViewById(R.id.opinion_button).performClick();
		Host.toast("无数据");
	}

	@Test
	public void clearCacheEmptiesImageCachesAndImagesLoadAgain() throws Exception {
		String url = "http://www.portal.example/images/clear-cache.png";
		ImageView image = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication());
		// A MemoryCache made here is expected to see what the loader cached, so the cached
		// contents are not kept per instance.
		MemoryCache memory = new MemoryCache();
		// FileCache maps the URL to the file the loader writes, so its existence shows the disk
		// cache was filled.
		File file = new FileCache(RuntimeEnvironment.getApplication()).getFile(url);
		loader.DisplayImage(url, image);
		Host.until(() -> memory.get(url) != null && file.exists());

		openSettings();
		// Row 6 empties both caches, and its toast is shown without waiting.
		tap(rows, 6);
		assertTrue(ShadowToast.showedToast("缓存清理完毕"));
		assertNull(memory.get(url));
		assertFalse(file.exists());

		// Loading again after the clear must refill both caches, so clearing leaves the loader
		// usable.
		loader.DisplayImage(url, image);
		Host.until(() -> memory.get(url) != null && file.exists());
	}

	@Test
	public void aboutShowsTheBundledPageAndHomeCloses() throws Exception {
		openSettings();
		AboutActivity about = open(7, AboutActivity.class);
		WebView page = (WebView) about.findViewById(R.id.content_webView);
		// The about page is the bundled asset, loaded by its file URL.
		assertEquals("file:///android_asset/aboutTemp.html", shadowOf(page).getLastLoadedUrl());
		Scanner html = new Scanner(about.getAssets().open("aboutTemp.html"), "UTF-8");
		// The \A delimiter makes the whole asset one token, so next() returns the full page.
		assertTrue(html.useDelimiter("\\A").next().contains("<title>关于</title>"));
		html.close();
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());
	}
}
