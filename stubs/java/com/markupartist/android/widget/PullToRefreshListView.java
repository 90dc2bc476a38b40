// Stand-in for the pull-to-refresh ListView library, which is not served: a ListView with a
// refresh header row at position 0. A tap on the header, or a downward drag while the list is at
// its top, sets the label to "正在刷新..." and calls onRefresh(); onRefreshComplete() resets it.
package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private TextView mHeader;
	private OnRefreshListener mOnRefreshListener;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeader = new TextView(context);
		mHeader.setText("下拉刷新");
		mHeader.setPadding(0, 20, 0, 20);
		mHeader.setGravity(android.view.Gravity.CENTER);
		mHeader.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		addHeaderView(mHeader);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setText("下拉刷新");
	}

	private void refresh() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		mHeader.setText("正在刷新...");
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	// Position 0 is the header: it refreshes and never reaches the item click listener.
	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (position == 0) {
			refresh();
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	// A pull: a downward drag of more than 60 pixels while the header row is shown. Seen here
	// rather than in onTouchEvent, so that a drag starting on the header counts too.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& getFirstVisiblePosition() == 0 && ev.getY() - mDownY > 60) {
			refresh();
		}
		return super.dispatchTouchEvent(ev);
	}
}
