/*
 * Robolectric tests that drive the article screen against the stub portal started before each
 * test. The article intent carries the id, linkid and replies extras. open builds the screen and
 * waits until its comment list has an adapter or the screen is finishing. commentScreen and send
 * take a comment through the comment screen and hand its result back to the article. Host.Scripts
 * is installed as a shadow, and its loaded list is compared with the template URL and script
 * calls. Values written through session() decide whether commenting asks for login first.
 */
package com.pelvolix;

import static com.pelvolix.Host.text;
import static com.pelvolix.Host.session;
import static com.pelvolix.Host.sharedText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvolix.activity.KeepActivity;
import com.pelvolix.activity.NewsContentActivity;
import com.pelvolix.activity.NewsRepliesInfoActivity;
import com.pelvolix.activity.NewsSubjectActivity;
import com.pelvolix.activity.UserLoginActivity;
import com.pelvolix.entity.EntityUser;
import com.pelvolix.function.NewFunction;
import com.pelvolix.url.NewsWork;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reading an article, keeping it, commenting on it and sharing it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Scripts.class)
public class ArticleTest {

	@Before
	public void startPortal() throws Exception {
		Host.portal();
	}

	@Test
	public void readArticleFillsTemplateAndListsCommentsWithFloors() throws Exception {
		// fontSize 2 is what yields setfont('14') as the last script call.
		session().edit().putInt("fontSize", 2).commit();
		// Cleared so that only this screen's loads are compared.
		Host.Scripts.loaded.clear();
		ListView list = list(open(article("10001", "750001", "4")));
		// the server's text is escaped into the calls, its quotes too
		assertEquals(Arrays.asList("file:///android_asset/htmlTemp.html",
				"javascript:SendTextToContent('" + Host.js("城市宽带提速计划今天正式启动。首批小区将在六月前完成'光纤到户'改造。") + "')",
				"javascript:SendTextToTitle('" + Host.js("城市宽带提速计划启动") + "')",
				"javascript:SendTextToAuthor('" + Host.js("王明") + "')",
				"javascript:SendTextToDate('" + Host.js("2013-05-20 09:30") + "')",
				"javascript:SendTextToSource('来源:" + Host.js("本站讯") + "')",
				"javascript:SendTextToAur('作者:')", "javascript:loadIMG()", "javascript:setfont('14')"),
				Host.Scripts.loaded);
		// One header row plus the four comments named by replies "4". The newest comment is row 1
		// and carries the highest floor, so the floors count down to 1楼 at row 4.
		assertEquals(1 + 4, list.getAdapter().getCount());
		assertEquals("希望我们小区也能早点提速。", text(list, 1, R.id.replies_title));
		assertEquals("lisi", text(list, 1, R.id.replies_author));
		assertEquals("4楼", text(list, 1, R.id.replies_floor));
		assertEquals("好消息，期待已久。", text(list, 4, R.id.replies_title));
		assertEquals("1楼", text(list, 4, R.id.replies_floor));

		// With no comments, the list gets a single footer at row 1 that invites the first comment.
		list = list(open(article("10002", "0", "0")));
		assertEquals(1, list.getFooterViewsCount());
		assertEquals("暂无评论，点击发表评论", text(list, 1, R.id.more2_title));
	}

	@Test
	public void articleThatCannotBeLoadedClosesWithToast() throws Exception {
		// The portal cannot serve article 99999. The screen shows the network toast and finishes,
		// and finishing is what lets open stop waiting.
		NewsContentActivity article = open(article("99999", "0", "0"));
		Host.toast("网络不给力!");
		assertTrue(article.isFinishing());
	}

	@Test
	public void keepArticleStoresItAndListsItOnFavourites() throws Exception {
		// imageButton2 is the keep star. The resource id of its drawable shows whether the article
		// is kept.
		ImageButton star = (ImageButton) open(article("10001", "750001", "4")).findViewById(R.id.imageButton2);
		star.performClick();
		Host.toast("收藏成功");
		assertEquals(android.R.drawable.btn_star_big_on, shadowOf(star.getDrawable()).getCreatedFromResId());
		ListView kept = (ListView) Robolectric.setupActivity(KeepActivity.class).findViewById(R.id.keep_news_listView);
		assertEquals("城市宽带提速计划启动", text(kept, 0, R.id.list_news_title));

		// A freshly opened screen reads the kept state back, so the star starts lit. A second
		// click removes the article from the favourites list.
		star = (ImageButton) open(article("10001", "750001", "4")).findViewById(R.id.imageButton2);
		assertEquals(android.R.drawable.btn_star_big_on, shadowOf(star.getDrawable()).getCreatedFromResId());
		star.performClick();
		Host.toast("取消收藏成功");
		assertEquals(android.R.drawable.btn_star_big_off, shadowOf(star.getDrawable()).getCreatedFromResId());
		kept = (ListView) Robolectric.setupActivity(KeepActivity.class).findViewById(R.id.keep_news_listView);
		assertEquals(0, kept.getAdapter().getCount());
	}

	@Test
	public void commentFromSubjectListAfterLoginComesBackAtTopOfComments() throws Exception {
		// Subject 301's first row leads to an article. With nobody logged in, the comment button
		// first opens the login screen for a result.
		NewsSubjectActivity subject = Robolectric.buildActivity(NewsSubjectActivity.class,
				new Intent().putExtra("id", "301").putExtra("replies", "0")).setup().get();
		ListView rows = (ListView) subject.findViewById(R.id.newssubject_listView);
		Host.until(() -> rows.getAdapter() != null);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		NewsContentActivity article = open(shadowOf(subject).getNextStartedActivity());

		article.findViewById(R.id.imageButton3).performClick();
		Intent login = shadowOf(article).getNextStartedActivityForResult().intent;
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		UserLoginActivity loginScreen = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
		((EditText) loginScreen.findViewById(R.id.login_name_editText)).setText("zhangsan");
		((EditText) loginScreen.findViewById(R.id.login_password_editText)).setText("123456");
		loginScreen.findViewById(R.id.login_login_button).performClick();
		Host.toast("登录成功!");
		// The login screen's own result code and intent are passed back, so the article learns of
		// the login the way the app reports it.
		shadowOf(article).receiveResult(login, shadowOf(loginScreen).getResultCode(),
				shadowOf(loginScreen).getResultIntent());

		NewsRepliesInfoActivity comment = commentScreen(article);
		assertEquals("专题一：光纤入户进展", ((TextView) comment.findViewById(R.id.replies_title)).getText().toString());
		send(article, comment, "期待早日入户", "回复成功");
		ListView list = list(article);
		// Once no footer is left, the new comment has replaced the empty-list footer.
		Host.until(() -> list.getFooterViewsCount() == 0);
		assertEquals("期待早日入户", text(list, 1, R.id.replies_title));
		assertEquals("zhangsan", text(list, 1, R.id.replies_author));

		// logged in now: the comment screen opens at once; the next comment comes back above the first
		article.findViewById(R.id.imageButton3).performClick();
		send(article, commentScreen(article), "已经报名", "回复成功");
		// Header plus two comments, with the newer one at row 1.
		Host.until(() -> list.getAdapter().getCount() == 1 + 2);
		assertEquals("已经报名", text(list, 1, R.id.replies_title));
		// Reopening as article 10201 with replies "2" shows that both comments came back from the
		// server, newest first.
		ListView reopened = list(open(article("10201", "750201", "2")));
		assertEquals("已经报名", text(reopened, 1, R.id.replies_title));
		assertEquals("期待早日入户", text(reopened, 2, R.id.replies_title));
	}

	@Test
	public void emptyOrRefusedCommentIsNotAdded() throws Exception {
		// A wrong password with isLogin true makes the comment button open the comment screen
		// directly, while the server still refuses the comment.
		session().edit().putString("name", "zhangsan").putString("password", "wrong").putBoolean("isLogin", true)
				.commit();
		NewsContentActivity article = open(article("10001", "750001", "4"));
		article.findViewById(R.id.imageButton3).performClick();
		NewsRepliesInfoActivity comment = commentScreen(article);
		// Empty text only shows a toast, and the screen stays open.
		comment.findViewById(R.id.submitButton).performClick();
		Host.toast("请输入内容");
		assertFalse(comment.isFinishing());

		send(article, comment, "我也想提速", "回复失败");
		// Runs pending main-thread work, so any late list change would show before the count
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = list(article);
		assertEquals(1 + 4, list.getAdapter().getCount());
		assertEquals("希望我们小区也能早点提速。", text(list, 1, R.id.replies_title));
	}

	@Test
	public void commentOnArticleWithMoreThanFifteenCommentsKeepsOneLoadMoreFooter() throws Exception {
		// Twelve comments, numbered 5 to 16, are posted straight through NewFunction. This takes
		// article 750001 from four comments to sixteen.
		EntityUser lisi = new EntityUser();
		lisi.setName("lisi");
		lisi.setPassword("654321");
		for (int i = 5; i <= 16; i++) {
			new NewFunction().repliesNew(new NewsWork().http_newspaper_replies(lisi, "第" + i + "条", "750001"));
		}
		session().edit().putString("name", "lisi").putString("password", "654321").putBoolean("isLogin", true).commit();
		NewsContentActivity article = open(article("10001", "750001", "16"));
		ListView list = list(article);
		// Header, sixteen comments and one load-more footer.
		assertEquals(1 + 16 + 1, list.getAdapter().getCount());
		article.findViewById(R.id.imageButton3).performClick();
		send(article, commentScreen(article), "第十七条", "回复成功");
		Host.until(() -> "第十七条".equals(text(list, 1, R.id.replies_title)));
		// After the seventeenth comment there is still exactly one footer, and the count grows by
		// one to 1 + 17 + 1.
		assertEquals(1, list.getFooterViewsCount());
		assertEquals(1 + 17 + 1, list.getAdapter().getCount());
	}

	@Test
	public void shareHandsArticleUrlToEachPlatform() throws Exception {
		NewsContentActivity article = open(article("10001", "750001", "4"));
		String[] platforms = { "新浪微博", "腾讯微博", "微信" };
		// The share button is clicked again each round, because choosing a platform closes the
		// popup.
		for (int i = 0; i < 3; i++) {
			article.findViewById(R.id.imageButton4).performClick();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(popup.isShowing());
			ViewGroup items = (ViewGroup) popup.getContentView();
			assertEquals(3, items.getChildCount());
			assertEquals(platforms[i], ((TextView) items.getChildAt(i).findViewById(R.id.quickaction_title)).getText().toString());
			items.getChildAt(i).performClick();
			// Every platform receives the same web address, built from article id 10001.
			assertEquals("http://www.portal.example/news/10001.html", sharedText());
			Host.toast(platforms[i] + "分享成功");
			assertFalse(popup.isShowing());
		}
	}

	/** The extras a news row hands on. */
	private static Intent article(String id, String linkid, String replies) {
		return new Intent().putExtra("id", id).putExtra("linkid", linkid).putExtra("replies", replies);
	}

	private static NewsContentActivity open(Intent intent) throws Exception {
		NewsContentActivity article = Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
		// Either an adapter or finishing ends the wait, so open also serves screens that fail to
		// load.
		Host.until(() -> list(article).getAdapter() != null || article.isFinishing());
		return article;
	}

	private static NewsRepliesInfoActivity commentScreen(NewsContentActivity article) {
		// The comment screen must have been started for a result, so that send can hand its result
		// back through receiveResult.
		Intent next = shadowOf(article).getNextStartedActivityForResult().intent;
		assertEquals(NewsRepliesInfoActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(NewsRepliesInfoActivity.class, next).setup().get();
	}

	/** Sends the text from the comment screen and hands the screen's result back to the article. */
	private static void send(NewsContentActivity article, NewsRepliesInfoActivity comment, String text,
			String toast) throws Exception {
		((EditText) comment.findViewById(R.id.replies_editText)).setText(text);
		comment.findViewById(R.id.submitButton).performClick();
		// The comment screen finishes once the server has answered, and only then is its toast
		// checked.
		Host.until(comment::isFinishing);
		assertTrue(ShadowToast.showedToast(toast));
		shadowOf(article).receiveResult(comment.getIntent(), Activity.RESULT_OK, shadowOf(comment).getResultIntent());
	}

	private static ListView list(NewsContentActivity article) {
		return (ListView) article.findViewById(R.id.news_content_list);
	}



}
