/*
 * Reads version details from a SAX parse into a Version. A child element starts a new one, and the
 * closing versionCode and url tags fill it in. getEntity returns the last child's object, or null.
 */
package com.pelvolix.xml;

import com.pelvolix.entity.Version;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Version_XMLHandler extends DefaultHandler {

	private String content = "";
	private Version entity;

	public Version getEntity() {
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
			entity = new Version();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if ("versionCode".equals(localName)) {
			// parseInt throws NumberFormatException on a blank or non-numeric code such as "1.2",
			// and that unchecked exception ends the parse.
			entity.setVersionCode(Integer.parseInt(content.trim()));
			content = "";
		} else if ("url".equals(localName)) {
			entity.setUrl(content.trim());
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
