/*
 * Binds EntityNew items to rows that show a title and an image. A row layout is inflated only when
 * no view is recycled, and its two child views are cached in a ViewHolder kept as the view's tag.
 * Images come through one ImageLoader owned by this adapter, which shows a placeholder until the
 * picture is ready.
 */
package com.pelvolix.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvolix.R;
import com.pelvolix.entity.EntityNew;
import com.pelvolix.tools.ImageLoader;

import java.util.ArrayList;

// 专题列表：标题和图片，图片由ImageLoader异步加载
public class LazyAdapter extends BaseAdapter{
	private Activity activity;
	private ArrayList<EntityNew> data;
	private LayoutInflater inflater = null;
	/**
	 * Built from the application context rather than from the activity.
	 */
	public ImageLoader imageLoader;
	public LazyAdapter(Activity a, ArrayList<EntityNew> d) {
		activity = a;
		data = d;
		inflater = LayoutInflater.from(activity);
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call but kept only when a row is inflated; a recycled
		// row brings its own holder back from the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_lazy_template, null);
			holder.title = (TextView) convertView.findViewById(R.id.lazy_title);
			holder.image = (ImageView) convertView.findViewById(R.id.lazy_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(data.get(position).getTitle());
		// Called on every bind, including recycled rows, so the loader's tag check can drop an
		// image meant for the row's earlier item.
		imageLoader.DisplayImage(data.get(position).getImageURL(), holder.image);
		return convertView;
	}

	private class ViewHolder{
		TextView title;
		ImageView image;
	}
}
