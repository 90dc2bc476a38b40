package com.pelvolix.xml;

/**
 * Parses the same reply rows (viewthread_post.php) as Content_forum_replies_listViewXMLHandler.
 */
public class Content_forum_replies_listViewXMLHandler2 extends
		Content_forum_replies_listViewXMLHandler {
}
