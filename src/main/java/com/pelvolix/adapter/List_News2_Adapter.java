/*
 * Adds nothing to List_News_Adapter; every call goes to the parent's binding of title, date and
 * replies.
 */
package com.pelvolix.adapter;

import android.content.Context;

import com.pelvolix.entity.EntityNew;

import java.util.ArrayList;

// 专题内的新闻列表，行布局list_news2_template与list_news_template用同样的控件id
public class List_News2_Adapter extends List_News_Adapter{
	public List_News2_Adapter(ArrayList<EntityNew> list, Context con,
			int layoutId) {
		super(list, con, layoutId);
	}
}
