/*
 * Binds Option items to rows that have an icon, a title, a value text and a right-hand image that
 * each item shows or hides. Views are inflated only when none is recycled, and their four children
 * are cached in a ViewHolder kept as the tag.
 */
package com.pelvolix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolix.R;
import com.pelvolix.entity.Option;

import java.util.ArrayList;

public class List_Option_Adapter extends BaseAdapter{
	private ArrayList<Option> mlist;
	private Context mContext;
	private int mLayoutId;
	private LayoutInflater myInflater = null;
	public List_Option_Adapter(ArrayList<Option> list, Context con,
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
			// The layout must contain option_log, option_title, option_value and option_right.
			convertView = myInflater.inflate(mLayoutId, null);
			holder.log = (ImageView) convertView.findViewById(R.id.option_log);
			holder.title = (TextView) convertView.findViewById(R.id.option_title);
			holder.value = (TextView) convertView.findViewById(R.id.option_value);
			holder.right = (ImageView) convertView.findViewById(R.id.option_right);
			convertView.setTag(holder); 
		}else{  
			holder = (ViewHolder) convertView.getTag(); 
		} 
		// Every part of the row is set on each bind, so a recycled row keeps nothing from its
		// previous item.
		Option option = mlist.get(position);
		// getLog must give a drawable resource id, because the value goes to setImageResource.
		holder.log.setImageResource(option.getLog());
		holder.title.setText(option.getOptionTitile());
		holder.value.setText(option.getOptionValue());
		// Both branches set the visibility so a recycled row can't keep an arrow it doesn't need.
		// INVISIBLE, not GONE, keeps the image's space, so rows with and without it line up.
		if (option.isRightImage()) {
			holder.right.setVisibility(View.VISIBLE);
		} else {
			holder.right.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private class ViewHolder{  
		ImageView log;
		TextView title;
		TextView value;
		ImageView right;
    }  
}
