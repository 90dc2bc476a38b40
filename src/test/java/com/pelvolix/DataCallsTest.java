/*
 * Calls the data layer directly, without any screen. NewsWork and ForumWork build the request
 * URLs, and NewFunction and ForumFunction fetch and parse them. Each test checks the parsed
 * entities against the stub portal started before each test. The last two tests expect null, from
 * an error page and from a stopped server.
 */
package com.pelvolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelvolix.entity.EntityForum;
import com.pelvolix.entity.EntityNew;
import com.pelvolix.entity.EntityUser;
import com.pelvolix.entity.InfoEntity;
import com.pelvolix.function.ForumFunction;
import com.pelvolix.function.NewFunction;
import com.pelvolix.url.ForumWork;
import com.pelvolix.url.NewsWork;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portalstub.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class DataCallsTest {

	@Before
	public void startPortal() throws Exception {
		Host.portal();
	}

	private static EntityUser user(String name, String password) {
		EntityUser user = new EntityUser();
		user.setName(name);
		user.setPassword(password);
		return user;
	}

	@Test
	public void imageNewsRowsCarryIdTitleAndImage() {
		// Row 1 of the three image rows carries an id, a title and an image URL.
		ArrayList<EntityNew> rows = new NewFunction().queryImageDataList(new NewsWork().http_home_img());
		assertEquals(3, rows.size());
		assertEquals("10101", rows.get(1).getId());
		assertEquals("全省通信网络升级方案获批", rows.get(1).getTitle());
		assertEquals("http://www.portal.example/images/top2.png", rows.get(1).getImageURL());
	}

	@Test
	public void commentByGetIsCheckedAndThenListed() {
		NewFunction function = new NewFunction();
		NewsWork work = new NewsWork();
		// "true" is the info answer for an accepted comment and "false" the answer for the wrong
		// password below. Only the accepted comment is listed under article 10003.
		assertEquals("true", function.repliesNew(work.http_newspaper_replies(user("lisi", "654321"), "提速以后再来看", "750003"))
				.getInfo());
		ArrayList<EntityNew> comments = function.queryList(work.http_newspaper_repliesRead("10003"));
		assertEquals(1, comments.size());
		assertEquals("lisi", comments.get(0).getAuthor());
		assertEquals("提速以后再来看", comments.get(0).getContent());

		assertEquals("false", function.repliesNew(work.http_newspaper_replies(user("lisi", "123456"), "错的密码", "750003"))
				.getInfo());
		assertEquals(1, function.queryList(work.http_newspaper_repliesRead("10003")).size());
	}

	@Test
	public void threadRepliesComeByPageWithAvatarUrls() {
		// Page 2 of thread 2001 holds two replies.
		ArrayList<EntityForum> replies = new ForumFunction().queryReplies(new ForumWork().http_post_view("2001", "2"));
		assertEquals(2, replies.size());
		assertEquals("3016", replies.get(0).getId());
		assertEquals("zhangsan", replies.get(0).getAuthor());
		assertEquals("不客气。", replies.get(0).getContent());
		assertEquals("http://bbs.portal.example/avatar/2.png", replies.get(1).getImageUrl());
	}

	@Test
	public void longCommentAndReplyComeWhole() {
		// longer than the parser's buffer, so it hands the text over in several pieces
		StringBuilder text = new StringBuilder();
		// 400 copies of a 14-character sentence make 5,600 characters. The handlers' characters
		// callback has to join these back together.
		for (int i = 0; i < 400; i++) {
			text.append("宽带提速以后网页打开快多了。");
		}
		InfoEntity info = new InfoEntity();
		info.setName("lisi");
		info.setPassword("654321");
		info.setId("750003");
		info.setConent(text.toString());
		new NewFunction().repliesNewPost("http://news.example/api/andriod/comment_handle-test.asp", info);
		assertEquals(text.toString(), new NewFunction().queryList(new NewsWork().http_newspaper_repliesRead("10003")).get(0)
				.getContent());

		EntityForum reply = new EntityForum();
		reply.setFid("46");
		reply.setId("2002");
		reply.setContent(text.toString());
		new ForumFunction().repliesForum(new ForumWork().http_replies2(user("lisi", "654321"), reply));
		// Thread 2002 starts with three replies, so the new reply is at index 3.
		assertEquals(text.toString(), new ForumFunction().queryReplies(new ForumWork().http_post_view("2002", "")).get(3)
				.getContent());
	}

	@Test
	public void errorPageGivesNullContent() {
		assertNull(new NewFunction().queryContent("http://www.portal.example/api/andriod/missing.asp"));
	}

	@Test
	public void unreachableServerGivesNull() {
		PortalServer.stop();
		assertNull(new NewFunction().queryImageDataList(new NewsWork().http_home_img()));
		assertNull(new NewFunction().repliesNew(new NewsWork().http_newspaper_replies(user("lisi", "654321"), "好", "750003")));
		assertNull(new ForumFunction().queryReplies(new ForumWork().http_post_view("2001", "")));
	}
}
