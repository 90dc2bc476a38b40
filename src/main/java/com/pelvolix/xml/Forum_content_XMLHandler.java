/*
 * SAX handler that reads one forum thread's details into a single EntityForum. Each child start
 * tag replaces the entity, and no tag adds it anywhere, so getEntity returns whatever the last
 * child element filled in, or null if none appeared. Text builds up in characters and is copied
 * into a field at each matching end tag, then cleared.
 */
package com.pelvolix.xml;

import com.pelvolix.entity.EntityForum;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Forum_content_XMLHandler extends DefaultHandler {

	private String content = "";
	private EntityForum entity;
	private StringBuffer sb;

	/**
	 * Read this only after parsing finishes; during a parse it may point to a partly filled
	 * entity.
	 */
	public EntityForum getEntity() {
		return entity;
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		content = "";
		if ("child".equals(localName)) {
			entity = new EntityForum();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("id".equals(localName)) {
			entity.setId(content.trim());
			content = "";
		} else if ("fid".equals(localName)) {
			entity.setFid(content.trim());
			content = "";
		} else if ("title".equals(localName)) {
			entity.setTitle(content.trim());
			content = "";
		} else if ("date".equals(localName)) {
			entity.setDate(content.trim());
			content = "";
		} else if ("replies".equals(localName)) {
			entity.setReplies(content.trim());
			content = "";
		} else if ("views".equals(localName)) {
			entity.setViews(content.trim());
			content = "";
		} else if ("author".equals(localName)) {
			entity.setAuthor(content.trim());
			content = "";
		} else if ("author_avatar".equals(localName)) {
			entity.setImageUrl(content.trim());
			content = "";
		} else if ("content".equals(localName)) {
			// The body is kept untrimmed so its whitespace survives, while the other fields are
			// trimmed.
			entity.setContent(content);
			content = "";
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// 文本可能分多次回调，需要拼接
		String str = new String(ch, start, length);
		content = content + str;
	}
}
