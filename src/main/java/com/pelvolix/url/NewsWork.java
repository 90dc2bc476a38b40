/*
 * Supplies request URLs for the news API. Each field holds a base address, mostly ending in an
 * open page=, id= or similar parameter, and the http_ methods append caller values to it. The
 * getkHttp_ accessors hand out the raw bases for the newspaper sections so a caller can add its
 * own suffix, while the parameterless methods return fixed addresses unchanged. Values are
 * concatenated as given, with no escaping. The fields are non-final package-private instance
 * state, so a change made to one on an instance shows up in every later call on that same
 * instance.
 */
package com.pelvolix.url;

import com.pelvolix.entity.EntityUser;

public class NewsWork {

	// 链接点击统计地址 http://bbs.portal.example/plugins/adlink/hit.php?linkid=6
	String kHttp_link_count = "http://bbs.portal.example/plugins/adlink/hit.php?linkid=6";
	// 图片新闻接口地址 http://www.portal.example/api/andriod/topnews.asp
	String kHttp_home_img = "http://www.portal.example/api/andriod/topnews.asp";
	// 新闻页面接口地址 http://www.portal.example/api/andriod/?child=3542&page=
	String kHttp_home_news = "http://www.portal.example/api/andriod/?child=3542&page=";
	// 热点新闻接口 http://www.portal.example/api/andriod/?root=bottom_newspaper&child=bottom_
	// newspaper_hardNews&page=
	String kHttp_newspaper_hardNews = "http://www.portal.example/api/andriod/?root=bottom_newspaper&child=bottom_newspaper_hardNews&page=";
	// 头条接口 http://www.portal.example/api/andriod/?root=bottom_newspaper&child=bottom_
	// newspaper_Top&page=
	String kHttp_newspaper_Top = "http://www.portal.example/api/andriod/?root=bottom_newspaper&child=bottom_newspaper_Top&page=";
	// 点评接口
	// http://www.portal.example/api/andriod/?root=bottom_newspaper&child=bottom_
	// newspaper_review&page=
	String kHttp_newspaper_review = "http://www.portal.example/api/andriod/?root=bottom_newspaper&child=bottom_newspaper_review&page=";
	// 财报接口
	String kHttp_newspaper_Finance = "http://www.portal.example/api/andriod/?root=bottom_newspaper&child=bottom_newspaper_Finance&page=";
	// 创新实践 http://www.portal.example/api/andriod/?root=bottom_newspaper&child=21&page=
	String kHttp_newspaper_Operations = "http://www.portal.example/api/andriod/?root=bottom_newspaper&child=21&page=";

	// 设备制造商接口地址
	// http://www.portal.example/api/andriod/?root=bottom_newspaper&child=18&page=
	String kHttp_newspaper_Equipment = "http://www.portal.example/api/andriod/?root=bottom_newspaper&child=18&page=";
	//终端
	String kHttp_newspaper_Terminal = "http://www.portal.example/api/andriod/?root=bottom_newspaper&child=51&page=";

	// 全球视野 http://www.portal.example/api/andriod/?root=bottom_newspaper&child=17&page=
	String kHttp_newspaper_Overseas = "http://www.portal.example/api/andriod/?root=bottom_newspaper&child=17&page=";

	// 评论接口 http://www.portal.example/api/andriod/comment_handle.asp?uname=
	String kHttp_newspaper_replies = "http://www.portal.example/api/andriod/comment_handle.asp?uname=";

	// 发表评论接口
	String kHttp_newspaper_Opinion = "http://www.portal.example/api/andriod/comment_handle.asp?uname=";

	// 读取新闻评论 http://www.portal.example/api/andriod/news_comment.asp?id=742491
	String kHttp_newspaper_repliesRead = "http://www.portal.example/api/andriod/news_comment.asp?id=";
	// 新闻详细内容 http://www.portal.example/api/andriod/read2.asp?id=
	String kHttp_newspaper_view2 = "http://www.portal.example/api/andriod/read2.asp?id=";
	// 检测新版本 http://www.portal.example/android/version.xml
	String kHttp_version = "http://www.portal.example/android/version.xml";
	// 新闻搜索 http://www.portal.example/api/andriod/?root=bottom_newspaper&child=bottom_
	// home_search&title=
	String kHttp_search_news = "http://www.portal.example/api/andriod/?root=bottom_"
			+ "newspaper&child=bottom_home_search&title=";
	// 专题接口
	String kHttp_newspaper_subject = "http://www.portal.example/api/andriod/?root="
			+ "bottom_newspaper&child=bottom_newspaper_subject&page=";
	// 专题内容接口 http://www.portal.example/api/andriod/?root=bottom_newspaper&child=
	// bottom_newspaper_subject_group&topicid=5
	String kHttp_newspaper_subject_group = "http://www.portal.example/api/andriod/?root="
			+ "bottom_newspaper&child=bottom_newspaper_subject_group&topicid=";

	/**
	 * Returns the base without a page number, for callers that append the page themselves;
	 * http_newspaper_hardNews does that same append.
	 */
	public String getkHttp_newspaper_hardNews() {
		return kHttp_newspaper_hardNews;
	}

	public String getkHttp_newspaper_Top() {
		return kHttp_newspaper_Top;
	}

	public String getkHttp_newspaper_review() {
		return kHttp_newspaper_review;
	}

	public String getkHttp_newspaper_subject() {
		return kHttp_newspaper_subject;
	}

	public String getkHttp_newspaper_Finance() {
		return kHttp_newspaper_Finance;
	}

	public String getkHttp_newspaper_Operations() {
		return kHttp_newspaper_Operations;
	}

	public String getkHttp_newspaper_Equipment() {
		return kHttp_newspaper_Equipment;
	}

	public String getkHttp_newspaper_Terminal() {
		return kHttp_newspaper_Terminal;
	}

	public String getkHttp_newspaper_Overseas() {
		return kHttp_newspaper_Overseas;
	}

	// 图片新闻
	public String http_home_img() {
		String url = kHttp_home_img;
		return url;
	}

	/**
	 * For page "2" this returns the news-list base with 2 appended after page=.
	 */
	public String http_home_news(String page) {
		String url = kHttp_home_news;
		url += page;
		return url;
	}

	// 热点
	public String http_newspaper_hardNews(String page) {
		String url = kHttp_newspaper_hardNews;
		url += page;
		return url;
	}

	// 头条
	public String http_newspaper_Top(String page) {
		String url = kHttp_newspaper_Top;
		url += page;
		return url;
	}

	// 点评接口
	public String http_newspaper_review(String page) {
		String url = kHttp_newspaper_review;
		url += page;
		return url;
	}

	// 专题
	public String http_newspaper_subject(String page) {
		// Every section method like this one has the same shape: base plus page, with no other
		// parameters.
		String url = kHttp_newspaper_subject;
		url += page;
		return url;
	}

	// 财报
	public String http_newspaper_Finance(String page) {
		String url = kHttp_newspaper_Finance;
		url += page;
		return url;
	}

	// 创新实践
	public String http_newspaper_Operations(String page) {
		String url = kHttp_newspaper_Operations;
		url += page;
		return url;
	}

	// 设备制造商
	public String http_newspaper_Equipment(String page) {
		String url = kHttp_newspaper_Equipment;
		url += page;
		return url;
	}

	// 终端
	public String http_newspaper_Terminal(String page) {
		String url = kHttp_newspaper_Terminal;
		url += page;
		return url;
	}

	// 全球视野
	public String http_newspaper_Overseas(String page) {
		String url = kHttp_newspaper_Overseas;
		url += page;
		return url;
	}

	// 读取新闻详细内容
	public String http_newspaper_view2(String id) {
		// The id is appended directly after id= to request one article's full content.
		String url = kHttp_newspaper_view2;
		url += id;
		return url;
	}

	// 搜索
	public String http_search_news(String title, String page) {
		// The title goes straight after title= and page is added as a second parameter; for
		// example, title "abc" and page "1" end in title=abc&page=1.
		String url = kHttp_search_news;
		url += title;
		url += "&page=";
		url += page;
		return url;
	}

	// 专题内容
	public String http_newspaper_subject_group(String id) {
		// Appends the topic id after topicid= to fetch the articles grouped under one topic.
		String url = kHttp_newspaper_subject_group;
		url += id;
		return url;
	}

	// 评论
	public String http_newspaper_replies(EntityUser user, String content,
			String linkId) {
		// Parameters go in the order uname, pwd, id, t: the user's name and password, then linkId
		// as id, and the comment text as t, which is placed last.
		String url = kHttp_newspaper_replies;
		url += user.getName();
		url += "&pwd=";
		url += user.getPassword();
		url += "&id=";
		url += linkId;
		url += "&t=";
		url += content;
		return url;
	}

	// 读取新闻评论 http://www.portal.example/api/andriod/news_comment.asp?id=742485
	public String http_newspaper_repliesRead(String id) {
		String url = kHttp_newspaper_repliesRead;
		url += id;
		return url;
	}

	// 检测新版本
	public String http_version() {
		// Returns the version-check address unchanged; no parameters are added.
		String url = kHttp_version;
		return url;
	}

	// 链接点击统计地址
	public String http_link_count() {
		String url = kHttp_link_count;
		return url;
	}

	// 发表评论
	public String http_newspaper_Opinion(String name, String password,
			String content) {
		// Unlike http_newspaper_replies, the id here is fixed in the literal rather than taken
		// from an argument, and name and password come in as plain strings instead of an
		// EntityUser.
		String url = kHttp_newspaper_Opinion;
		url += name;
		url += "&pwd=";
		url += password;
		url += "&id=754698&t=";
		url += content;
		return url;
	}
}
