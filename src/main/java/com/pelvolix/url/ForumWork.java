/*
 * Builds request URLs for the forum API by appending caller values to fixed base strings held in
 * instance fields. Each method starts from one base and concatenates its parameters in a fixed
 * order. The values are inserted verbatim, so any URL escaping has to be done before they are
 * passed in. The class keeps no other state, so the methods can be called in any order.
 */
package com.pelvolix.url;

import com.pelvolix.entity.EntityForum;
import com.pelvolix.entity.EntityUser;

public class ForumWork {
	String kHttp_forum_view = "http://bbs.portal.example/Api_mobile2/viewthread.php?tid=";
	String kHttp_forum_list = "http://bbs.portal.example/Api_mobile2/Forumdisplay.php?fid=";
	String kHttp_forum_hotPost = "http://bbs.portal.example/Api_mobile2/threads_hot.php?page=";
	String kHttp_forum_new = "http://bbs.portal.example/Api_mobile2/threads_new.php?page=";
	String kHttp_search_forum = "http://bbs.portal.example/Api_mobile2/Search.php?do=submit&srchtxt=";
	String kHttp_register = "http://bbs.portal.example/Api_mobile2/Register.php?username=";
	String kHttp_login = "http://bbs.portal.example/Api_mobile2/login.php?username=";
	String kHttp_post2 = "http://bbs.portal.example/api_mobile2/Post.php?action=newthread&topicsubmit=yes&fid=";
	String kHttp_replies2 = "http://bbs.portal.example/api_mobile2/post.php?action=reply&replysubmit=yes&fid=";
	String khttp_replies = "http://bbs.portal.example/Api_mobile2/Post.php?do=reply&subject=&message=";
	String kHttp_post_view = "http://bbs.portal.example/Api_mobile2/viewthread_post.php?tid=";

	// 板块内容接口 http://bbs.portal.example/Api_mobile2/Forumdisplay.php?fid=36&page=
	public String http_forum_list(String fid, String page) {
		// For fid "36" and page "2" this yields the list base followed by 36&page=2.
		String url = kHttp_forum_list + fid;
		url += "&page=" + page;
		return url;
	}

	// 帖子详细内容接口 http://bbs.portal.example/Api_mobile2/viewthread.php?tid=1851442
	public String http_forum_view(String id) {
		String url = kHttp_forum_view;
		url += id;
		return url;
	}

	// 热门帖子接口 http://bbs.portal.example/Api_mobile2/threads_hot.php
	public String http_forum_hotPost(String page) {
		String url = kHttp_forum_hotPost;
		url += page;
		return url;
	}

	// 最新发表 http://bbs.portal.example/Api_mobile2/threads_new.php
	public String http_forum_new(String page) {
		String url = kHttp_forum_new;
		url += page;
		return url;
	}

	// 论坛搜索
	public String http_search_forum(String text) {
		String url = kHttp_search_forum;
		url += text;
		// The srchuname parameter is always sent with an empty value after the search text.
		url += "&srchuname=";
		return url;
	}

	// 用户注册
	public String http_register(EntityUser entity) {
		String url = kHttp_register;
		url += entity.getName();
		url += "&password=";
		url += entity.getPassword();
		url += "&emailreg=";
		url += entity.getMail();
		return url;
	}

	// 用户登录
	public String http_login(EntityUser entity) {
		String url = kHttp_login;
		url += entity.getName();
		url += "&password=";
		url += entity.getPassword();
		// answer is sent empty; only the name and password come from the entity.
		url += "&answer=";
		return url;
	}

	// 发帖子 参数：标题subject 内容message
	public String http_post2(EntityForum entity, EntityUser user) {
		String url = kHttp_post2;
		url += entity.getFid();
		// t=2 is a fixed value in every new-thread request; subject and message follow, taken from
		// the entity.
		url += "&t=2&subject=";
		url += entity.getTitle();
		url += "&message=";
		url += entity.getContent();
		url += "&username=";
		url += user.getName();
		url += "&password=";
		url += user.getPassword();
		return url;
	}

	// 回复主帖子
	public String http_replies2(EntityUser user, EntityForum entity) {
		// The argument order here is user then entity, the reverse of http_post2; both fid and tid
		// come from the entity.
		String url = kHttp_replies2;
		url += entity.getFid();
		url += "&tid=";
		url += entity.getId();
		url += "&t=2&message=";
		url += entity.getContent();
		url += "&username=";
		url += user.getName();
		url += "&password=";
		url += user.getPassword();
		return url;
	}

	// 回复
	public String http_replies(EntityUser user, EntityForum entity) {
		// The base already ends in an empty subject and an open message parameter, so the content
		// fills message directly and tid goes last.
		String url = khttp_replies;
		url += entity.getContent();
		url += "&username=";
		url += user.getName();
		url += "&password=";
		url += user.getPassword();
		url += "&tid=";
		url += entity.getId();
		return url;
	}

	// 论坛帖子详情
	// http://bbs.portal.example/Api_mobile2/viewthread_post.php?tid=1851442&page=3
	public String http_post_view(String id, String page) {
		String url = kHttp_post_view;
		url += id;
		// For id "5" and page "3" the result is the view base followed by 5&page=3.
		url += "&page=";
		url += page;
		return url;
	}
}
