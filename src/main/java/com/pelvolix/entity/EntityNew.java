/*
 * Holds only string fields with no checks or defaults, so each one is null until it is set.
 */
package com.pelvolix.entity;

/**
 * Plain holder for one news row, article, comment or comment result.
 */
public class EntityNew {
	/**
	 * Passed as the "id" extra when KeepActivity opens a saved news item.
	 */
	private String id;
	private String title;
	private String content;
	private String date;
	private String author;
	/**
	 * Kept as text and put straight into a TextView by List_News_Adapter, so it is never parsed as
	 * a number.
	 */
	private String replies;
	private String views;
	/**
	 * The URL that LazyAdapter passes to ImageLoader; its hashCode also names the cached image
	 * file.
	 */
	private String imageURL;
	private String summary;
	private String hits;
	private String description;
	private String column;
	/**
	 * When KeepActivity opens a saved item, it sends an empty string in place of this value.
	 */
	private String linkid;
	private String source;
	private String url;
	private String info;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getReplies() {
		return replies;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public String getLinkid() {
		return linkid;
	}

	public void setLinkid(String linkid) {
		this.linkid = linkid;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUrl() {
		return url;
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
}
