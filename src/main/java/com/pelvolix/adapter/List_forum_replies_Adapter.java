/*
 * Binds EntityForum replies to rows that show the author, date, content and a floor label taken
 * from the row's position. Rows are inflated from the caller's layout only when none is recycled,
 * and the four text views are cached in a ViewHolder kept as the tag.
 */
package com.pelvolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolix.R;
import com.pelvolix.entity.EntityForum;

import java.util.ArrayList;

public class List_forum_replies_Adapter extends BaseAdapter{
	private ArrayList<EntityForum> mlist;
	private Context mContext;
	private int mLayoutId;
	private LayoutInflater myInflater = null;
	public List_forum_replies_Adapter(ArrayList<EntityForum> list, Context con,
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
			// The layout must contain the four list_forum_replies_* ids looked up below.
			convertView = myInflater.inflate(mLayoutId, null);
			holder.author = (TextView) convertView
					.findViewById(R.id.list_forum_replies_author);
			holder.date = (TextView) convertView
					.findViewById(R.id.list_forum_replies_date);
			holder.content = (TextView) convertView
					.findViewById(R.id.list_forum_replies_content);
			holder.floor = (TextView) convertView
					.findViewById(R.id.list_forum_replies_floor);
			convertView.setTag(holder); 
		}else{  
			holder = (ViewHolder) convertView.getTag(); 
		} 
		// All four texts are rewritten on each bind, so a recycled row shows only the current
		// reply.
		holder.author.setText(mlist.get(position).getAuthor());
		holder.date.setText(mlist.get(position).getDate());
		holder.content.setText(mlist.get(position).getContent());
		// replies come oldest first, so the first row is the first floor
		holder.floor.setText((position+1)+"楼");
		return convertView;
	}
	
	private class ViewHolder{  
		TextView author;
		TextView date;
		TextView content;
		TextView floor;
    }  
}
