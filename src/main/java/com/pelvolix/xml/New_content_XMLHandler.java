/*
 * SAX handler that reads one news article into a single EntityNew. The entity is replaced at each
 * child start tag, and text gathered by characters is trimmed, stored in the field named by each
 * closing tag, then cleared. Nothing collects entities, so getEntity returns the last child
 * parsed, or null if the document had no child element.
 */
package com.pelvolix.xml;

import com.pelvolix.entity.EntityNew;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class New_content_XMLHandler extends DefaultHandler {

	private String content = "";
	private EntityNew entity;

	public EntityNew getEntity() {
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
			entity = new EntityNew();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("id".equals(localName)) {
			entity.setId(content.trim());
			content = "";
		} else if ("title".equals(localName)) {
			entity.setTitle(content.trim());
			content = "";
		} else if ("date".equals(localName)) {
			entity.setDate(content.trim());
			content = "";
		} else if ("author".equals(localName)) {
			entity.setAuthor(content.trim());
			content = "";
		} else if ("source".equals(localName)) {
			entity.setSource(content.trim());
			content = "";
		} else if ("replies".equals(localName)) {
			entity.setReplies(content.trim());
			content = "";
		} else if ("url".equals(localName)) {
			entity.setUrl(content.trim());
			content = "";
		} else if ("content".equals(localName)) {
			// Unlike the list and forum handlers, the body is trimmed here as well as the short
			// fields.
			entity.setContent(content.trim());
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
