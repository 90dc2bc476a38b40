/*
 * SAX handler that turns a list of forum replies into EntityForum objects. startElement clears the
 * text buffer and opens a new entity at each child tag, characters accumulates text, and
 * endElement copies the trimmed text into the matching field. When child closes, the entity is
 * added to the list. The list is created in startDocument, so getList returns null before parsing
 * and a fresh list after each parse.
 */
package com.pelvolix.xml;

import com.pelvolix.entity.EntityForum;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Content_forum_replies_listViewXMLHandler extends DefaultHandler {
	ArrayList<EntityForum> mlist;
	EntityForum entity;
	private String content;

	public ArrayList<EntityForum> getList() {
		return mlist;
	}

	@Override
	public void startDocument() throws SAXException {
		mlist = new ArrayList<EntityForum>();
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
		} else if ("title".equals(localName)) {
			entity.setTitle(content.trim());
		} else if ("date".equals(localName)) {
			entity.setDate(content.trim());
		} else if ("author".equals(localName)) {
			entity.setAuthor(content.trim());
		} else if ("content".equals(localName)) {
			entity.setContent(content.trim());
		} else if ("author_avatar".equals(localName)) {
			// The avatar path is relative, so it is prefixed with the forum's root address before
			// being stored.
			String forumUrl = "http://bbs.portal.example/";
			entity.setImageUrl(forumUrl + content.trim());
		} else if ("child".equals(localName)) {
			mlist.add(entity);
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
