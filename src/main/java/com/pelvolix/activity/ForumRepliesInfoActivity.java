/*
 * Sends a reply to a forum post: the post id and title arrive through the launching Intent, and
 * the user types the reply text. A background thread URL-encodes the stored login and the text,
 * builds the URL with ForumWork and sends it through ForumFunction. The worker reports through a
 * Message whose arg1 is 1 for a "true" reply, 2 for "false" and 3 when no response object comes
 * back. The handler dismisses the progress dialog, shows a toast for these codes and finishes the
 * activity in every case.
 */
package com.pelvolix.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelvolix.R;
import com.pelvolix.entity.EntityForum;
import com.pelvolix.entity.EntityUser;
import com.pelvolix.function.ForumFunction;
import com.pelvolix.url.ForumWork;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ForumRepliesInfoActivity extends SherlockActivity {
	private TextView textView;
	private EditText editView;
	// 回复的帖子id
	private String id;
	// 回复的话题
	private String title;
	private Button button;
	// 声明ProgressDialog
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum_replies_info);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("回复");
		actionBar.setDisplayShowHomeEnabled(false);
		initBundle();
		findUIID();
		initView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// 当点击顶部的后退按钮时，finish当前Activity
		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initBundle() {
		Bundle dataBundle = getIntent().getExtras();
		// Both values come from the launching Intent's extras; title is only displayed, while id
		// identifies the post being answered.
		id = dataBundle.getString("id");
		title = dataBundle.getString("title");
	}

	/**
	 * Setting UIID
	 */
	private void findUIID() {
		textView = (TextView) findViewById(R.id.replies_title);
		editView = (EditText) findViewById(R.id.replies_editText);
		button = (Button) findViewById(R.id.submitButton);
	}

	/**
	 * Setting UI and view
	 */
	private void initView() {
		textView.setText(title);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only text shows a toast instead of sending.
				if (editView.getText().toString().trim().length() > 0) {
					// 提交回复信息到服务器
					submit();
				} else {
					Toast.makeText(ForumRepliesInfoActivity.this, "请输入内容",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void submit() {
		// 显示ProgressDialog对象
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("loading...");
		progressDialog.show();
		// The network work runs on a new thread; the handler receives the result.
		new Thread(MyRunnable).start();
	}

	/**
	 * 创建Runnable
	 */
	private Runnable MyRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			// 声明一个ForumFunction对象
			ForumFunction function = new ForumFunction();
			ForumWork work = new ForumWork();
			// 指向SharePreferences
			SharedPreferences shared = getSharedPreferences("session", MODE_PRIVATE);
			// 创建EntityForum对象
			EntityForum forum = new EntityForum();
			// 创建一个EntityUser对象
			EntityUser user = new EntityUser();
			// 创建一个EntityForum对象
			EntityForum repliesEntity = new EntityForum();
			// Content starts empty so that, if encoding throws, the reply is sent with empty
			// content rather than null.
			String content = "";
			try {
				user.setName(URLEncoder.encode(
						shared.getString("name", ""), "utf-8"));
				user.setPassword(URLEncoder.encode(
						shared.getString("password", ""), "utf-8"));
				content = URLEncoder.encode(editView.getText().toString(),
						"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			forum.setId(id);
			// The reply carries the post id and an empty board id.
			forum.setFid("");
			forum.setContent(content);
			// 生成URL
			String repliesUrl = work.http_replies2(user, forum);
			// 向服务器发送数据
			repliesEntity = function.repliesForum(repliesUrl);
			if (repliesEntity != null) {
				Log.e("sssssss", repliesEntity.getInfo());
				// 处理服务器响应的信息
				if (repliesEntity.getInfo().trim().equals("true")) {
					msg.arg1 = 1;
				}
				// Info other than "true" or "false" leaves arg1 at 0 from obtainMessage, so the
				// handler shows no toast but still finishes.
				if (repliesEntity.getInfo().trim().equals("false")) {
					msg.arg1 = 2;
				}
			} else {
				// 服务器响应失败
				msg.arg1 = 3;
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * handler处理
	 */
	private Handler handler = new Handler() {

		// Runs on the thread that created the activity; every code, including 0, ends in finish(),
		// so the user goes back to the previous screen after one attempt.
		@Override
		public void handleMessage(Message msg) {
			// 销毁ProgressDialog
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// 处理服务器的回复信息
			if (msg.arg1 == 1) {
				Toast.makeText(ForumRepliesInfoActivity.this, "回复成功",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.arg1 == 2) {
				Toast.makeText(ForumRepliesInfoActivity.this, "回复失败",
						Toast.LENGTH_SHORT).show();
			}
			if (msg.arg1 == 3) {
				Toast.makeText(ForumRepliesInfoActivity.this, "网络超时，网络不给力",
						Toast.LENGTH_SHORT).show();
			}
			// 关闭当前的activity
			ForumRepliesInfoActivity.this.finish();
			// 释放runnable
			handler.removeCallbacks(MyRunnable);
		}

	};
}
