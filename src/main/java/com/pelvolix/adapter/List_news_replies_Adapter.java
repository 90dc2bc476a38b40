/*
 * Feeds an ArrayList of EntityNew to a list view as reply rows inflated from the given layout id,
 * each showing content, author, date and a floor label. A ViewHolder stored in each row's tag lets
 * recycled rows reuse their four TextViews.
 */
package com.pelvolix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvolix.R;
import com.pelvolix.entity.EntityNew;

import java.util.ArrayList;

public class List_news_replies_Adapter extends BaseAdapter{
	private ArrayList<EntityNew> mlist;
	private Context mContext;
	private int mLayoutId;
	private LayoutInflater myInflater = null;
	public List_news_replies_Adapter(ArrayList<EntityNew> list, Context con,
			int layoutId) {
		// Kept by reference; getCount and the floor numbers follow its current size.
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
		// Replaced by the tagged holder whenever convertView is a recycled row.
		ViewHolder holder = new ViewHolder();  
		if (convertView == null) {  
			myInflater = LayoutInflater.from(mContext);
			convertView = myInflater.inflate(mLayoutId, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.replies_title);
			holder.author = (TextView) convertView.findViewById(R.id.replies_author);
			holder.date = (TextView) convertView.findViewById(R.id.replies_date);
			holder.floor = (TextView) convertView.findViewById(R.id.replies_floor);
			convertView.setTag(holder); 
		}else{  
			holder = (ViewHolder) convertView.getTag(); 
		} 
		holder.title.setText(mlist.get(position).getContent());
		holder.author.setText(mlist.get(position).getAuthor());
		holder.date.setText(mlist.get(position).getDate());
		// Logs the list size at error level for every row bound.
		Log.e("size", mlist.size()+"");
		// floors are numbered from the end of the list, so the first row gets the highest floor
		holder.floor.setText(mlist.size()+1-(position+1)+"楼");
		return convertView;
	}
	private class ViewHolder{  
		TextView title;
		TextView author;
		TextView date;
		TextView floor;
    }  
}
