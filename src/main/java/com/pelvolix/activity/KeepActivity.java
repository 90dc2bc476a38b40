/*
 * Lists the user's saved news items and saved forum items in two lists, and opens the matching
 * content screen when a row is tapped. onCreate sets up the action bar, the DBFunction and the
 * click listeners. onResume reads both lists through DBFunction and attaches new adapters.
 * onDestroy closes the database.
 */
package com.pelvolix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelvolix.R;
import com.pelvolix.adapter.List_News_Adapter;
import com.pelvolix.adapter.List_forum_Adapter;
import com.pelvolix.entity.EntityForum;
import com.pelvolix.entity.EntityNew;
import com.pelvolix.function.DBFunction;

import java.util.ArrayList;

//收藏
public class KeepActivity extends SherlockActivity {

	/**
	 * The click handlers pick the tapped item from these by row position, so they must be the same
	 * lists the current adapters were built from.
	 */
	private ListView newsListView, forumListView;
	private ArrayList<EntityNew> newsList;
	private ArrayList<EntityForum> forumList;
	private DBFunction dbFunction;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_keep);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("收藏"); 
		// Shows the up arrow without the app icon; a tap on it reaches onOptionsItemSelected as
		// android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		// Created before onResume can read from it, and closed only in onDestroy.
		dbFunction = new DBFunction(this);
		findUIID();
		initView();
	}

//actionbar事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The home case finishes the activity and reports the event as handled; every other item
		// goes to the superclass.
		boolean b=true;
        switch (item.getItemId()) 
        {
        case android.R.id.home://点击home图标。
        	finish();
        	b = true;
        	break;
     
        default: b = super.onOptionsItemSelected(item); break;
        }
		
		return  b;
	}	

	private void findUIID() 
	{
		newsListView = (ListView)findViewById(R.id.keep_news_listView);
		forumListView = (ListView)findViewById(R.id.keep_forum_listView);
	}

	private void initView() 
	{
		// The listeners are set once here. The lists they read are filled in onResume, which runs
		// before the user can tap a row.
		newsListView.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) 
			{
				Intent intent = new Intent();
				Bundle data = new Bundle();
				intent.setClass(KeepActivity.this, NewsContentActivity.class);
				data.putString("id", newsList.get(position).getId());
				// 评论界面会对linkid调用equals，所以给一个空串，评论时用id
				data.putString("linkid", "");
				intent.putExtras(data);
				startActivity(intent);
			}
		});
		forumListView.setOnItemClickListener(new OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) 
			{
				Intent intent = new Intent();
				Bundle data = new Bundle();
				intent.setClass(KeepActivity.this, ForumContentActivity.class);
				// The forum screen gets only the id, while the news screen also gets a linkid.
				data.putString("id", forumList.get(position).getId());
				intent.putExtras(data);
				startActivity(intent);
			}
		});
	}

	// 每次回到本界面都重新读取，取消收藏后列表随之更新
	@Override
	protected void onResume() 
	{
		super.onResume();
		newsList = dbFunction.queryNews();
		forumList = dbFunction.queryForum();
		// Fresh adapters over the fresh lists, so row positions and the fields above stay in step.
		newsListView.setAdapter(new List_News_Adapter(newsList, this, R.layout.list_news_template));
		forumListView.setAdapter(new List_forum_Adapter(forumList, this, R.layout.list_forum_template));
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		dbFunction.CloseDb();
	}
}
