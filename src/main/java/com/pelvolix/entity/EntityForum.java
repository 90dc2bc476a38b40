/*
 * Carries only string fields with plain accessors and no checks; every field stays null until it
 * is set.
 */
package com.pelvolix.entity;

/**
 * Plain holder for one forum thread, reply, board or post result.
 */
public class EntityForum {
	/**
	 * KeepActivity passes this to ForumContentActivity as the "id" extra.
	 */
	private String id;
	private String fid;
	private String title;
	private String date;
	private String author;
	/**
	 * The text that List_forum_replies_Adapter shows for a reply, next to its author and date.
	 */
	private String content;
	private String imageUrl;
	/**
	 * Counts such as replies and views are kept as text and never parsed here.
	 */
	private String replies;
	private String views;
	private String url;
	private String info;
	private String message;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getViews() {
		return views;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
