/*
 * SAX handler that builds a list of EntityNew items from a news list feed, one per child element.
 * Text is gathered in characters, cleared at every start tag, and copied into the entity field
 * named by the closing tag. The closing child tag appends the entity to the list created in
 * startDocument. Field tags must sit inside a child, since entity is null until the first child
 * starts.
 */
package com.pelvolix.xml;

import com.pelvolix.entity.EntityNew;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Content_listViewXMLHandler extends DefaultHandler {
	ArrayList<EntityNew> mlist;
	EntityNew entity;
	private String content;

	public ArrayList<EntityNew> getList() {
		return mlist;
	}

	@Override
	public void startDocument() throws SAXException {
		mlist = new ArrayList<EntityNew>();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Resetting here means the text seen at any end tag is only what followed the most recent
		// start tag.
		content = "";
		if ("child".equals(localName)) {
			entity = new EntityNew();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("id".equals(localName)) {
			entity.setId(content.trim());
		} else if ("title".equals(localName)) {
			entity.setTitle(content.trim());
		} else if ("content".equals(localName)) {
			// The body is stored without trim, so its leading and trailing whitespace and line
			// breaks survive; every other field is trimmed.
			entity.setContent(content);
		} else if ("date".equals(localName)) {
			entity.setDate(content.trim());
		} else if ("author".equals(localName)) {
			entity.setAuthor(content.trim());
		} else if ("replies".equals(localName)) {
			entity.setReplies(content.trim());
		} else if ("views".equals(localName)) {
			entity.setViews(content.trim());
		} else if ("img".equals(localName)) {
			entity.setImageURL(content.trim());
		} else if ("summary".equals(localName)) {
			entity.setSummary(content.trim());
		} else if ("hits".equals(localName)) {
			entity.setHits(content.trim());
		} else if ("description".equals(localName)) {
			entity.setDescription(content.trim());
		} else if ("column".equals(localName)) {
			entity.setColumn(content.trim());
		} else if ("linkid".equals(localName)) {
			entity.setLinkid(content.trim());
		} else if ("replies".equals(localName)) {
			entity.setReplies(content.trim());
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
