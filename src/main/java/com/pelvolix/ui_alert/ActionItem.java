/*
 * An immutable value passed to QuickAction.addActionItem. actionId is handed back to the click
 * listener, while title and icon fill the item's view.
 */
package com.pelvolix.ui_alert;

import android.graphics.drawable.Drawable;

// QuickAction弹出框中的一项：id、标题和图标
public class ActionItem {
	private int actionId;
	private String title;
	private Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
