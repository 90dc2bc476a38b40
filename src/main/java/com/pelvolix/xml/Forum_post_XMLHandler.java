/*
 * Reads one result row from a SAX parse. A child element starts a new EntityForum, and the closing
 * info, message and id tags set their trimmed text on it. getEntity returns the last child's
 * entity, or null when no child was seen.
 */
package com.pelvolix.xml;

import com.pelvolix.entity.EntityForum;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Forum_post_XMLHandler extends DefaultHandler {

	private String content = "";
	private EntityForum entity;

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
		// Clearing at every start drops the whitespace before the tag, and also any text a parent
		// element had gathered before a nested one.
		content = "";
		if ("child".equals(localName)) {
			entity = new EntityForum();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("info".equals(localName)) {
			entity.setInfo(content.trim());
			content = "";
		} else if ("message".equals(localName)) {
			entity.setMessage(content.trim());
			content = "";
		} else if ("id".equals(localName)) {
			entity.setId(content.trim());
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
