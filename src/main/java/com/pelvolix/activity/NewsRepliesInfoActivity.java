/*
 * Reply screen for a news item: the title, an id and a link id arrive as Intent extras. When the
 * trimmed text is not empty, the submit button shows a blocking progress dialog and starts
 * MyRunnable on a new thread. MyRunnable reads the stored session name and password, builds an
 * InfoEntity with the target id and the space-stripped text, posts it through NewFunction and maps
 * the reply's info field to arg1 for handler. handler, on the UI thread, dismisses the dialog,
 * shows a toast and returns the outcome to the caller with setResult before finishing.
 */
package com.pelvolix.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.pelvolix.entity.EntityNew;
import com.pelvolix.entity.EntityUser;
import com.pelvolix.entity.InfoEntity;
import com.pelvolix.function.NewFunction;
import com.pelvolix.url.NewsWork;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 回帖页面
 */
public class NewsRepliesInfoActivity extends SherlockActivity {
	/**
	 * Becomes the reply target in place of id unless it is empty or "0".
	 */
	private String linkId;
	private String id;
	private String title;
	private TextView textView;
	private EditText editView;
	private Button button;
	private ProgressDialog progressDialog;
	private String repliesUrl;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_replies_info);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("返回正文");
		actionBar.setDisplayShowHomeEnabled(false);
		initBundle();
		findUIID();
		initView();
	};

	// 处理菜单
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean t = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			t = super.onOptionsItemSelected(item);
		}// switch
		return t;
	}

	private void initBundle() {
		// The starting Intent must carry extras including linkid, since MyRunnable calls
		// linkId.equals.
		Bundle mBundle = getIntent().getExtras();
		linkId = mBundle.getString("linkid");
		id = mBundle.getString("id");
		title = mBundle.getString("title");
	}

	private void findUIID() {
		textView = (TextView) findViewById(R.id.replies_title);
		editView = (EditText) findViewById(R.id.replies_editText);
		button = (Button) findViewById(R.id.submitButton);
	}

	private void initView() {
		textView.setText(title);
		button.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Whitespace-only input is rejected here, so MyRunnable always gets at least one
				// non-space character.
				if (editView.getText().toString().trim().length() > 0) {
					submit();
				} else {
					Toast.makeText(NewsRepliesInfoActivity.this, "请输入内容",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void submit() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("loading...");
		progressDialog.show();
		new Thread(MyRunnable).start();
	}

	private Runnable MyRunnable = new Runnable() {

		public void run() {
			// An info text other than true or false leaves arg1 at the message's default 0;
			// handler then still finishes with RESULT_OK but puts no isreples extra.
			Message msg = handler.obtainMessage();
			SharedPreferences preferences = getSharedPreferences("session",
					Context.MODE_PRIVATE);
			EntityUser user = new EntityUser();
			String content = "";
			try {
				user.setName(URLEncoder.encode(
						preferences.getString("name", ""), "utf-8"));
				user.setPassword(URLEncoder.encode(
						preferences.getString("password", ""), "utf-8"));
				// Only ASCII spaces are removed; tabs and line breaks inside the text stay.
				content = URLEncoder
						.encode(editView.getText().toString().trim()
								.replaceAll(" ", ""), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			InfoEntity info = new InfoEntity();
			info.setName(preferences.getString("name", ""));
			info.setPassword(preferences.getString("password", ""));

			NewsWork newsWork = new NewsWork();
			// Example: linkid "0" with id "17" posts the reply to 17, while linkid "42" posts it
			// to 42.
			if (!linkId.equals("") && !linkId.equals("0")) {
				info.setId(linkId);
				repliesUrl = newsWork.http_newspaper_replies(user, content,
						linkId);
			} else {
				info.setId(id);
				repliesUrl = newsWork.http_newspaper_replies(user, content, id);
			}
			String con = editView.getText().toString().trim().replaceAll(" ", "");
			// 奇数长度时补一个全角空格
			if(con.length()%2!=0){
				con= con+"\u3000";
			}
			info.setConent(con);
			Log.e("content", con);
			NewFunction newFunction = new NewFunction();
			EntityNew entityNew = newFunction.repliesNewPost("http://news.example/api/andriod/comment_handle-test.asp", info);
			if (entityNew != null) {
				if (entityNew.getInfo().trim().equals("true")) {
					msg.arg1 = 1;
				}
				if (entityNew.getInfo().trim().equals("false")) {
					msg.arg1 = 2;
				}
			} else {
				msg.arg1 = 3;
			}
			handler.sendMessage(msg);
		}

	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle mBundle = new Bundle();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.arg1 == 1) {
				Toast.makeText(NewsRepliesInfoActivity.this, "回复成功",
						Toast.LENGTH_SHORT).show();
				mBundle.putBoolean("isreples", true);
				// The caller receives the text as typed, spaces included, not the stripped text
				// that was posted.
				mBundle.putString("content",editView.getText().toString());
			}
			if (msg.arg1 == 2) {
				Toast.makeText(NewsRepliesInfoActivity.this, "回复失败",
						Toast.LENGTH_SHORT).show();
				mBundle.putBoolean("isreples", false);
			}
			if (msg.arg1 == 3) {
				Toast.makeText(NewsRepliesInfoActivity.this, "网络超时，网络不给力",
						Toast.LENGTH_SHORT).show();
				mBundle.putBoolean("isreples", false);
			}
			Intent mIntent = new Intent();
			mIntent.putExtras(mBundle);
			// RESULT_OK is set for failures too; the caller tells the outcomes apart by isreples.
			setResult(RESULT_OK, mIntent);
			finish();
			handler.removeCallbacks(MyRunnable);
		};
	};
}
