/*
 * Robolectric tests that drive the forum thread screen against the stub portal. open builds the
 * screen for a thread id and waits until its reply list has an adapter or the screen finishes.
 * loginReturns writes zhangsan's login into the session and returns RESULT_OK, as a finished login
 * does. replyScreen and postScreen check which screen the thread started next and build it.
 * Host.Scripts records the web view's loaded URLs for the template check, and values written
 * through session() decide whether replying and posting ask for login first.
 */
package com.pelvolix;

import static com.pelvolix.Host.text;
import static com.pelvolix.Host.session;
import static com.pelvolix.Host.sharedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvolix.activity.ForumContentActivity;
import com.pelvolix.activity.ForumInfo;
import com.pelvolix.activity.ForumRepliesInfoActivity;
import com.pelvolix.activity.KeepActivity;
import com.pelvolix.activity.UserLoginActivity;
import com.pelvolix.activity.UserLoginActivity2;
import com.pelvolix.entity.EntityForum;
import com.pelvolix.function.ForumFunction;
import com.pelvolix.url.ForumWork;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import portalstub.PortalServer;

/** Reading, keeping, replying to, posting and sharing forum threads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Scripts.class)
public class ForumTest {

	@Before
	public void startPortal() throws Exception {
		Host.portal();
	}

	@Test
	public void readThreadListsRepliesFifteenAPageWithLoadMore() throws Exception {
		// fontSize 3 gives setfont('16') as the last script call.
		session().edit().putInt("fontSize", 3).commit();
		Host.Scripts.loaded.clear();
		ListView list = list(open("2001"));
		String scripts = Host.Scripts.loaded.toString();
		// The first call after the template sends empty content. The thread's text, title, author
		// and date each appear as a quoted, escaped argument.
		assertTrue(scripts, scripts.startsWith("[file:///android_asset/htmlTemp.html, javascript:SendRepliesToContent('')"));
		for (String text : new String[] { "我家的宽带今天提速了，大家的情况怎么样？", "大家的宽带都提速了吗", "zhangsan",
				"2013-05-20 10:10" }) {
			assertTrue(text, scripts.contains("('" + Host.js(text) + "')"));
		}
		assertTrue(scripts.endsWith("javascript:setfont('16')]"));
		// Header, a first page of fifteen replies, and the load-more footer. Floors count up here,
		// so row 1 is 1楼.
		assertEquals(1 + 15 + 1, list.getAdapter().getCount());
		assertEquals("我家还没有提速。", text(list, 1, R.id.list_forum_replies_content));
		assertEquals("1楼", text(list, 1, R.id.list_forum_replies_floor));

		View more = list.getAdapter().getView(16, null, list);
		more.performClick();
		// The second page adds two replies and leaves the footer at row 18.
		Host.until(() -> list.getAdapter().getCount() == 1 + 17 + 1);
		assertEquals("等提速了再来报告。", text(list, 17, R.id.list_forum_replies_content));
		assertEquals("17楼", text(list, 17, R.id.list_forum_replies_floor));
		assertEquals("加载更多", text(list, 18, R.id.more_title));
		// A further tap finds no more replies, shows a toast and keeps the count at 19.
		more.performClick();
		Host.toast("没有更多加载");
		assertEquals(1 + 17 + 1, list.getAdapter().getCount());

		ListView shortList = list(open("2002"));
		// Thread 2002's three replies fit on one page, so no footer is added.
		assertEquals(1 + 3, shortList.getAdapter().getCount());
		assertEquals(0, shortList.getFooterViewsCount());

		// the next page can't be fetched: the rows stay and the footer can be tapped again
		ListView again = list(open("2001"));
		View retry = again.getAdapter().getView(16, null, again);
		// The server is stopped after the first page is shown, so only the next-page fetch fails.
		// That failure gives the same toast as reaching the end of the list and leaves the footer
		// ready to tap.
		PortalServer.stop();
		ShadowToast.reset();
		retry.performClick();
		Host.toast("没有更多加载");
		assertEquals(1 + 15 + 1, again.getAdapter().getCount());
		assertEquals("加载更多", text(again, 16, R.id.more_title));
	}

	@Test
	public void threadThatCannotBeLoadedClosesWithToast() throws Exception {
		ForumContentActivity thread = open("9999");
		Host.toast("网络不给力!");
		assertTrue(thread.isFinishing());
	}

	@Test
	public void keepThreadStoresItAndListsItOnFavourites() throws Exception {
		// imageButton2 is the keep star, as on articles. The resource id of its drawable reflects
		// the kept state.
		ImageButton star = (ImageButton) open("2001").findViewById(R.id.imageButton2);
		star.performClick();
		Host.toast("收藏成功");
		assertEquals(android.R.drawable.btn_star_big_on, shadowOf(star.getDrawable()).getCreatedFromResId());
		ListView kept = (ListView) Robolectric.setupActivity(KeepActivity.class).findViewById(R.id.keep_forum_listView);
		assertEquals("大家的宽带都提速了吗", text(kept, 0, R.id.list_forum_title));

		// Reopening reads the kept state back, and a second click removes the thread from the
		// favourites list.
		star = (ImageButton) open("2001").findViewById(R.id.imageButton2);
		assertEquals(android.R.drawable.btn_star_big_on, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		Host.toast("取消收藏成功");
		assertEquals(android.R.drawable.btn_star_big_off, shadowOf(star.getDrawable()).getCreatedFromResId());
		kept = (ListView) Robolectric.setupActivity(KeepActivity.class).findViewById(R.id.keep_forum_listView);
		assertEquals(0, kept.getAdapter().getCount());
	}

	@Test
	public void replyAfterLoginIsListedWhenThreadOpensAgain() throws Exception {
		ForumContentActivity thread = open("2002");
		// Logged out, the reply button opens UserLoginActivity2, while the post button below opens
		// UserLoginActivity.
		thread.findViewById(R.id.imageButton3).performClick();
		loginReturns(thread, UserLoginActivity2.class);
		ForumRepliesInfoActivity reply = replyScreen(thread);
		assertEquals("基站设备维护经验分享", ((TextView) reply.findViewById(R.id.replies_title)).getText().toString());
		((EditText) reply.findViewById(R.id.replies_editText)).setText("防潮很重要");
		reply.findViewById(R.id.submitButton).performClick();
		Host.toast("回复成功");
		assertTrue(reply.isFinishing());

		// logged in now: the reply screen opens at once
		thread.findViewById(R.id.imageButton3).performClick();
		// Now logged in, replyScreen finds the reply screen started straight away, with no second
		// login.
		replyScreen(thread);
		ListView list = list(open("2002"));
		// The new reply comes last, at row 4, after the three earlier ones.
		assertEquals(1 + 4, list.getAdapter().getCount());
		assertEquals("防潮很重要", text(list, 4, R.id.list_forum_replies_content));
		assertEquals("zhangsan", text(list, 4, R.id.list_forum_replies_author));
	}

	@Test
	public void newThreadAfterLoginIsPostedToChosenBoardAndOpens() throws Exception {
		ForumContentActivity thread = open("2001");
		thread.findViewById(R.id.imageButton4).performClick();
		loginReturns(thread, UserLoginActivity.class);
		ForumInfo post = postScreen(thread);
		Spinner boards = (Spinner) post.findViewById(R.id.forum_spinner);
		// Six boards. Position 1 is the board named in the confirm dialog, and board 46 is queried
		// below for the new thread.
		assertEquals(6, boards.getCount());
		assertEquals("通信女人", boards.getItemAtPosition(5));
		boards.setSelection(1);
		((EditText) post.findViewById(R.id.forumInfo_title_editText)).setText("光缆防护经验");
		((EditText) post.findViewById(R.id.forumInfo_content_editText)).setText("雨季注意检查接头。");
		post.findViewById(R.id.submitButton).performClick();
		// Submitting asks for a confirmation that names the chosen board.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要向设备板块发帖吗?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.toast("发帖成功");

		Intent opened = shadowOf(post).getNextStartedActivity();
		assertEquals(ForumContentActivity.class.getName(), opened.getComponent().getClassName());
		// The newest thread on board 46 is the one just posted, and the screen opened afterwards
		// carries its id.
		EntityForum posted = new ForumFunction().queryList(new ForumWork().http_forum_list("46", "")).get(0);
		assertEquals("光缆防护经验", posted.getTitle());
		assertEquals(posted.getId(), opened.getStringExtra("id"));
		assertFalse(open(opened.getStringExtra("id")).isFinishing());
	}

	@Test
	public void emptyOrRefusedReplyAndPostShowTheirToasts() throws Exception {
		// isLogin with a wrong password skips the login screen, but every send is refused.
		session().edit().putString("name", "zhangsan").putString("password", "wrong").putBoolean("isLogin", true)
				.commit();
		ForumContentActivity thread = open("2001");
		thread.findViewById(R.id.imageButton3).performClick();
		ForumRepliesInfoActivity reply = replyScreen(thread);
		reply.findViewById(R.id.submitButton).performClick();
		Host.toast("请输入内容");
		((EditText) reply.findViewById(R.id.replies_editText)).setText("顶一下");
		reply.findViewById(R.id.submitButton).performClick();
		Host.toast("回复失败");

		thread.findViewById(R.id.imageButton4).performClick();
		ForumInfo post = postScreen(thread);
		((EditText) post.findViewById(R.id.forumInfo_title_editText)).setText("只有标题");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		post.findViewById(R.id.submitButton).performClick();
		Host.toast("标题和内容不能为空");
		// The same dialog as before shows that missing content stops the post before any confirm
		// dialog appears.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		((EditText) post.findViewById(R.id.forumInfo_content_editText)).setText("内容");
		post.findViewById(R.id.submitButton).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.toast("用户名或密码错误");
		// A refused post closes the screen without opening any thread.
		assertTrue(post.isFinishing());
		assertEquals(null, shadowOf(post).getNextStartedActivity());
	}

	@Test
	public void shareThreadThroughQuickAction() throws Exception {
		ForumContentActivity thread = open("2001");
		String[] platforms = { "新浪微博", "腾讯微博", "微信" };
		Object text = null;
		for (int i = 0; i < 3; i++) {
			thread.findViewById(R.id.imageButton5).performClick();
			ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
					.getContentView();
			assertEquals(3, items.getChildCount());
			items.getChildAt(i).performClick();
			// Overwritten each round, so only the last platform's text is checked.
			text = sharedText();
			Host.toast(platforms[i] + "分享成功");
		}
		// the last one, WeChat, shares the thread's address
		assertTrue(String.valueOf(text).endsWith("/thread-2001-1-1.html"));
	}

	private static ForumContentActivity open(String id) throws Exception {
		ForumContentActivity thread = Robolectric.buildActivity(ForumContentActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		// Either an adapter or finishing ends the wait, so open also serves threads that fail to
		// load.
		Host.until(() -> list(thread).getAdapter() != null || thread.isFinishing());
		return thread;
	}

	/** Logged out, the button opened this login screen; it returns as a login with zhangsan/123456 does. */
	private static void loginReturns(ForumContentActivity thread, Class<?> loginScreen) {
		Intent login = shadowOf(thread).getNextStartedActivityForResult().intent;
		assertEquals(loginScreen.getName(), login.getComponent().getClassName());
		session().edit().putString("name", "zhangsan").putString("password", "123456").putBoolean("isLogin", true)
				.commit();
		// The session is written before the result arrives, so the thread sees zhangsan logged in
		// when it handles RESULT_OK.
		shadowOf(thread).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("isLgoin", true));
	}

	private static ForumRepliesInfoActivity replyScreen(ForumContentActivity thread) {
		// Started without a result, unlike the comment screen on articles, so
		// getNextStartedActivity finds it.
		Intent next = shadowOf(thread).getNextStartedActivity();
		assertEquals(ForumRepliesInfoActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ForumRepliesInfoActivity.class, next).setup().get();
	}

	private static ForumInfo postScreen(ForumContentActivity thread) {
		Intent next = shadowOf(thread).getNextStartedActivity();
		assertEquals(ForumInfo.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(ForumInfo.class, next).setup().get();
	}

	private static ListView list(ForumContentActivity thread) {
		return (ListView) thread.findViewById(R.id.forum_content_list);
	}



}
