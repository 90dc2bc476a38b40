/*
 * Sends user feedback. Tapping the submit button shows a progress dialog that cannot be cancelled
 * and starts a worker thread. The worker builds an InfoEntity from the name and password stored in
 * the "session" preferences plus the typed text. It posts the entity with repliesNewPost and turns
 * the reply into a code in msg.arg1. The handler dismisses the dialog and shows a toast for that
 * code. Only code 3, a null reply, also closes the screen. Each tap creates a new dialog and a new
 * thread.
 */
package com.pelvolix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelvolix.R;
import com.pelvolix.entity.EntityNew;
import com.pelvolix.entity.InfoEntity;
import com.pelvolix.function.NewFunction;

//意见反馈
public class OpinionActivity extends SherlockActivity {

	private Button subButton;
	private EditText editText;
	private ProgressDialog progressDialog;
	private EntityNew entity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_opinion);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("意见反馈"); 
		actionBar.setDisplayHomeAsUpEnabled(true);//直接给一个home图标。并可以响应onOptionsItemSelectt。
		actionBar.setDisplayShowHomeEnabled(false);

		findUIID();
		initView();
	}

//actionbar事件
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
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
		subButton = (Button)findViewById(R.id.opinion_button);
		editText = (EditText)findViewById(R.id.opinion_editText1);
	}

	private void initView() 
	{
    	
		subButton.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				progressDialog = new ProgressDialog(OpinionActivity.this);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("loading...");
				progressDialog.show();
				
				Thread thread = new Thread(MyRunnable);
				thread.start();
			}
		});
	}
	
	private Runnable MyRunnable = new Runnable() 
	{
		public void run() 
		{
			Message msg = handler.obtainMessage();
			
			SharedPreferences shared = getSharedPreferences("session",Context.MODE_PRIVATE);
			NewFunction newFunction = new NewFunction();
			InfoEntity infoEntity = new InfoEntity();
			// A missing name or password is sent as an empty string.
			infoEntity.setName(shared.getString("name", ""));
			infoEntity.setPassword(shared.getString("password", ""));
			infoEntity.setId("754698");
			// trim removes whitespace at both ends and replaceAll removes every remaining ASCII
			// space, so " a b c " becomes "abc".
			String content = editText.getText().toString().trim().replaceAll(" ", "");
			// 内容长度为奇数时补一个全角空格
			if (content.length() % 2 != 0 ) content += "\u3000";
			// With that padding, "abc" (3 characters) is sent as "abc" plus U+3000 (4 characters),
			// while "ab" is sent unchanged.
			infoEntity.setConent(content);
			Log.e("content", content);
			entity = newFunction.repliesNewPost("http://feedback.example/api/andriod/comment_handle-test.asp", infoEntity);
			
			// arg1 is 1 when the reply's info is "true", 2 for any other info, and 3 when
			// repliesNewPost returns null.
			if (entity != null) 
			{
				if (entity.getInfo().equals("true")) msg.arg1 = 1;
				else msg.arg1 = 2;
			}
			else msg.arg1 = 3;
			handler.sendMessage(msg);// 执行Handler的handleMessag方法
		}
	};	
	
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (progressDialog != null) progressDialog.dismiss();
			
			if (msg.arg1 == 1) Toast.makeText(OpinionActivity.this, "回复成功，感谢您提供的建议和意见，我们将尽快积极研究改进，谢谢", Toast.LENGTH_SHORT).show();
			if (msg.arg1 == 2) Toast.makeText(OpinionActivity.this, "无数据", Toast.LENGTH_SHORT).show();
			// Only the null-reply case calls finish(); after codes 1 and 2 the screen stays open
			// with the typed text.
			if (msg.arg1 == 3) 
			{
				Toast.makeText(OpinionActivity.this, "网络超时，请确保网络是否可用", Toast.LENGTH_SHORT).show();
				finish();
			}
			
			handler.removeCallbacks(MyRunnable);
		}
	};	
}
