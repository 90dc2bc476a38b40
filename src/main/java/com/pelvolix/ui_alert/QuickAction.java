/*
 * Builds a focusable PopupWindow around a horizontal LinearLayout. addActionItem inflates one view
 * per item, appends it, and wires its click to call the listener with that item's index and id and
 * then dismiss the window. show drops the window below an anchor view.
 */
package com.pelvolix.ui_alert;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvolix.R;

import java.util.ArrayList;

// 横向排列的弹出菜单，每个ActionItem一项，点击后回调监听并关闭
public class QuickAction {
	private Context mContext;
	private PopupWindow mWindow;
	private LinearLayout mTrack;
	private ArrayList<ActionItem> actionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;

	public QuickAction(Context context) {
		mContext = context;
		mTrack = new LinearLayout(context);
		mTrack.setOrientation(LinearLayout.HORIZONTAL);
		// The final true makes the window focusable, so it takes key events such as Back.
		mWindow = new PopupWindow(mTrack, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set together with outside touchability, so a touch outside the
		// window can dismiss it.
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mWindow.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem action) {
		actionItems.add(action);
		View container = LayoutInflater.from(mContext).inflate(
				R.layout.quickaction_item, null);
		ImageView img = (ImageView) container.findViewById(R.id.quickaction_icon);
		TextView text = (TextView) container.findViewById(R.id.quickaction_title);
		img.setImageDrawable(action.getIcon());
		text.setText(action.getTitle());
		// The index and id are captured when the item is added; for example, the third item added
		// always reports pos 2.
		final int pos = actionItems.size() - 1;
		final int actionId = action.getActionId();
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so it can be set before or after items are
				// added. With no listener, a click only closes the window.
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				mWindow.dismiss();
			}
		});
		mTrack.addView(container);
	}

	public ActionItem getActionItem(int index) {
		return actionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void show(View anchor) {
		mWindow.showAsDropDown(anchor);
	}

	public interface OnActionItemClickListener {
		public abstract void onItemClick(QuickAction source, int pos, int actionId);
	}
}
