/*
 * Binds EntityNew items to rows of a layout the caller chooses, and fills in the title, date and
 * replies text. A layout is inflated only when the list has no view to recycle. Its three text
 * views are looked up once and kept in a ViewHolder stored as the view's tag.
 */
package com.pelvolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolix.R;
import com.pelvolix.entity.EntityNew;

import java.util.ArrayList;

public class List_News_Adapter extends BaseAdapter{
	/**
	 * Held by reference, so later changes the caller makes to the list show up in this adapter.
	 */
	private ArrayList<EntityNew> mlist;
	private Context mContext;
	private int mLayoutId;
	private LayoutInflater myInflater = null;
	public List_News_Adapter(ArrayList<EntityNew> list, Context con,
			int layoutId) {
		mlist = list;
		mContext = con;
		mLayoutId = layoutId;
	}
	
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();  
		if (convertView == null) {  
			myInflater = LayoutInflater.from(mContext);
			// The layout must contain list_news_title, list_news_date and list_news_replies,
			// because the setText calls below need all three.
			convertView = myInflater.inflate(mLayoutId, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.list_news_title);
			holder.date = (TextView) convertView.findViewById(R.id.list_news_date);
			holder.replies = (TextView) convertView
					.findViewById(R.id.list_news_replies);
			convertView.setTag(holder); 
		}else{  
			holder = (ViewHolder) convertView.getTag(); 
		} 
		
		// All three texts are set on every bind, so a recycled row never shows the previous item's
		// values.
		holder.title.setText(mlist.get(position).getTitle());
		holder.date.setText(mlist.get(position).getDate());
		holder.replies.setText(mlist.get(position).getReplies());
		
		return convertView;
	}
	
	private class ViewHolder{  
		TextView title;
		TextView date;
		TextView replies;
    }  
	
}
