package com.pelvolix.xml;

/**
 * Image-news rows (id, title, img) are read exactly as Content_listViewXMLHandler reads them.
 */
public class Content_imgURl_listViewXMLHandler extends
		Content_listViewXMLHandler {
}
