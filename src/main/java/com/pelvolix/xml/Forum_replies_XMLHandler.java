package com.pelvolix.xml;

/**
 * A reply result (info) has the same shape as a new-thread result.
 */
public class Forum_replies_XMLHandler extends Forum_post_XMLHandler {
}
