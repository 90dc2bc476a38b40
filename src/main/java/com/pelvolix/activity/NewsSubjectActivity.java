/*
 * Shows the news items that belong to one subject. onCreate sets up the action bar and reads the
 * "id" and "imgurl" extras from the launching intent. initView then shows a progress dialog that
 * cannot be cancelled and starts a worker thread. The worker fetches and parses the list for that
 * id into dataList and sends a message whose arg1 gives the outcome. The handler dismisses the
 * dialog and either binds the list to the ListView or shows a toast and closes. Tapping a row
 * opens NewsContentActivity with that item's id and linkid.
 */
package com.pelvolix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelvolix.R;
import com.pelvolix.adapter.List_News2_Adapter;
import com.pelvolix.entity.EntityNew;
import com.pelvolix.function.NewFunction;
import com.pelvolix.url.NewsWork;

import java.util.ArrayList;

/**
 * 专题列表界面
 */
public class NewsSubjectActivity extends SherlockActivity {

	private ListView listView;
	private ArrayList<EntityNew> dataList;
	private ProgressDialog progressDialog;
	private String id, imgUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_newssubject);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);//直接给一个home图标。并可以响应onOptionsItemSelectt。
		actionBar.setTitle("专题列表");
		actionBar.setDisplayShowHomeEnabled(false);
		
		findUIID();
		initBundle();
		initView();

	}

//actionbar事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The home tap is handled here and returns true; any other item goes to the superclass.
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

//通过id寻找控件
	private void findUIID() 
	{
		listView = (ListView)findViewById(R.id.newssubject_listView);
	}
	
	private void initBundle()
	{
		// The launching intent must carry extras, because getExtras() returns null when there are
		// none.
		Bundle dataBundle = getIntent().getExtras();
		id = dataBundle.getString("id");
		imgUrl = dataBundle.getString("imgurl");
	}

	private void initView() 
	{
        // Row positions index straight into dataList, because the adapter is built from that same
        // list.
        listView.setOnItemClickListener(new OnItemClickListener() 
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long rowId) 
            {
    			Intent intent = new Intent();
    			Bundle data = new Bundle();
    			intent.setClass(NewsSubjectActivity.this, NewsContentActivity.class);
    			data.putString("id",dataList.get(position).getId());
    			data.putString("linkid",dataList.get(position).getLinkid());
    			intent.putExtras(data);
    			NewsSubjectActivity.this.startActivity(intent);
            }
        });
		
		progressDialog = new ProgressDialog(this);
		// The dialog cannot be cancelled, so the user waits until handleMessage dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("loading...");
		progressDialog.show();
		
		Thread thread = new Thread(MyRunnable);
		thread.start();
	}

	private Runnable MyRunnable = new Runnable() 
	{
		public void run() 
		{
			// The message is taken from handler so that sendMessage delivers it to the thread that
			// created the activity.
			Message msg=handler.obtainMessage();
			NewFunction newFunction = new NewFunction();
			NewsWork work = new NewsWork();
			dataList = newFunction.queryList(work.http_newspaper_subject_group(id));
			Log.e("url", work.http_newspaper_subject_group(id));
			// arg1 is 1 when at least one item came back and 2 when the list is empty.
			if (dataList.size() <= 0) msg.arg1 = 2;
			else 
			{
				msg.arg1 = 1;
			}
			
			handler.sendMessage(msg);// 执行Handler的handleMessag方法
		}
	};
	
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (progressDialog != null) progressDialog.dismiss();
			
			if ( msg.arg1 == 1) 
			{
				// The adapter is built here, on the handler's thread, so the ListView is only
				// touched after the worker has filled dataList.
				adapter = new List_News2_Adapter(dataList, NewsSubjectActivity.this,
						R.layout.list_news2_template);
				listView.setAdapter(adapter);
			}

			// An empty result shows a network toast and closes the screen, since there is nothing
			// to list.
			if (msg.arg1 == 2) 
			{
				Toast.makeText(NewsSubjectActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				finish();
			}
			
			handler.removeCallbacks(MyRunnable);
		}
	};

	
	List_News2_Adapter adapter;

}
