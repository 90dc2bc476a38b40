/*
 * Posts a new forum thread: the user enters a title and body, picks a board from the spinner,
 * confirms in a dialog, and a background thread builds the request URL and sends it through
 * ForumFunction. The worker stores the server's reply in postEntity and posts a Message to
 * handler. Its arg1 is 1 when the post is accepted, 2 when it is rejected and 3 when no reply
 * comes back. The handler runs on the thread that created the activity: it closes the progress
 * dialog and shows a toast, and on success it opens ForumContentActivity with the new post's id
 * before finishing. The login it sends is read from the "session" preferences.
 */
package com.pelvolix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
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
import java.util.ArrayList;

public class ForumInfo extends SherlockActivity {
	private Button submitButton;
	private EditText contentEditText, titleEditText;
	// 下拉框
	private Spinner spinner;
	// 数据适配器
	private ArrayAdapter<String> adapter;
	// 显示ProgressDialog
	private ProgressDialog progressDialog;
	// 声明EntityForum对象
	private EntityForum postEntity;
	// 发帖的板块
	private static final String[] spinnerItems = { "运营", "设备", "技术", "职场",
			"3G中国", "通信女人" };
	// 顶层对象列表
	private ArrayList<EntityForum> forumItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foruminfo);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle("发帖");
		actionBar.setDisplayShowHomeEnabled(false);
		// 设定UI
		findUIID();
		initUI();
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
	 * 设定界面UIID
	 */
	private void findUIID() {
		contentEditText = (EditText) findViewById(R.id.forumInfo_content_editText);
		titleEditText = (EditText) findViewById(R.id.forumInfo_title_editText);
		submitButton = (Button) findViewById(R.id.submitButton);
		spinner = (Spinner) findViewById(R.id.forum_spinner);
	}

	/**
	 * 设定监听器
	 */
	private void initUI() {
		submitButton.setOnClickListener(new View.OnClickListener() {

			// Both texts are trimmed before the length check, so a title of only spaces counts as
			// empty and shows the toast instead of the confirm dialog.
			@Override
			public void onClick(View v) {
				// 首先要判断发帖的内容和标题是否为空
				if (contentEditText.getText().toString().trim().length() > 0
						&& titleEditText.getText().toString().trim().length() > 0) {
					// 弹出AlertDialog
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ForumInfo.this);
					builder.setIcon(R.drawable.ic_launcher);
					builder.setTitle("系统信息");
					builder.setMessage("你确定要向"
							+ spinnerItems[spinner.getSelectedItemPosition()]
							+ "板块发帖吗?");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only the positive button starts the upload; the negative
									// button just closes the dialog.
									submitData();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					builder.show();
				} else {
					Toast.makeText(ForumInfo.this, "标题和内容不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The spinner position indexes both spinnerItems (the labels shown) and forumItem (the
		// board ids used when posting), so this list must hold at least as many entries as
		// spinnerItems, in the same order.
		ForumFunction function = new ForumFunction();
		// 获取顶层列表
		forumItem = function.getForumList();
		// 设定下拉框
		adapter = new ArrayAdapter<String>(ForumInfo.this,
				android.R.layout.simple_spinner_item, spinnerItems);
		// 添加spinner到界面
		spinner.setAdapter(adapter);
		// 添加下拉框监听器
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The toast reads the board name from forumItem, not spinnerItems, at the same
				// position arg2.
				Toast.makeText(ForumInfo.this,
						"你选择了" + forumItem.get(arg2).getTitle() + "板块",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	// 创建Runnable
	Runnable MyRunnable = new Runnable() {
		@Override
		public void run() {
			// 获得Handler的Message对象
			Message msg = handler.obtainMessage();
			// 声明ForumWork对象，用来构造url
			ForumWork work = new ForumWork();
			// 创建EntityForum和EntityUser对象，用来传递数据
			EntityForum forum = new EntityForum();
			EntityUser user = new EntityUser();
			// Each typed or stored value is URL-encoded as UTF-8 before it goes into the URL, e.g.
			// "a b&c" becomes "a+b%26c"; UTF-8 is a charset every Java platform must support, so
			// this catch is not expected to run.
			try {
				// 设置板块id
				forum.setFid(forumItem.get(
						spinner.getSelectedItemPosition()).getFid());
				// 设置发帖内容
				forum.setContent(URLEncoder.encode(contentEditText.getText()
						.toString(), "utf-8"));
				// 设置发帖标题
				forum.setTitle(URLEncoder.encode(titleEditText.getText()
						.toString(), "utf-8"));
				// 设置用户的信息
				user.setName(URLEncoder.encode(getSessionUser().getName(), "utf-8"));
				user.setPassword(URLEncoder.encode(getSessionUser().getPassword(),
						"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// 生成url
			String url = work.http_post2(forum, user);
			// 向服务器上传数据
			ForumFunction function = new ForumFunction();
			// postEntity is a field so that the handler can read the server's message and the new
			// post's id after this thread ends; it is written before sendMessage, so it is set by
			// the time handleMessage runs.
			postEntity = function.postForum(url);
			if (postEntity != null) {
				// A response counts as success only if its info text is exactly "true" after
				// trimming; any other text, e.g. "false", gives code 2.
				if (postEntity.getInfo().trim().equals("true")) {
					// 发帖成功
					msg.arg1 = 1;
				} else {
					// 发帖失败
					msg.arg1 = 2;
				}
			} else {
				// 服务器响应失败
				msg.arg1 = 3;
			}
			// 发送给handler
			handler.sendMessage(msg);
		}
	};

	/**
	 * 提交发帖内容到服务器
	 */
	public void submitData() {
		// 显示ProgressDialog对象
		progressDialog = new ProgressDialog(this);
		// The dialog cannot be cancelled, so it stays up while the request runs; only the handler
		// dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("登陆中...");
		progressDialog.show();
		// The network call runs off the UI thread, and its result comes back only through handler.
		new Thread(MyRunnable).start();
	}

	/**
	 * handler机制，对服务器返回的数据进行处理
	 */
	private Handler handler = new Handler() {

		// Runs on the thread that created the activity, so it can show toasts and start
		// activities.
		@Override
		public void handleMessage(Message msg) {
			// 销毁ProgressDialog对象
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.arg1 == 1) {
				// 弹出成功信息
				Toast.makeText(ForumInfo.this, postEntity.getMessage(),
						Toast.LENGTH_SHORT).show();
				// 跳转到新帖的内容页面
				Log.e("ididididi", postEntity.getId());
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(ForumInfo.this, ForumContentActivity.class);
				// The trimmed id of the new post is passed under the key "id".
				bundle.putString("id", postEntity.getId().trim());
				intent.putExtras(bundle);
				startActivity(intent);
				// Finishing drops the compose screen, so Back from the new post does not return to
				// it.
				finish();
			}
			if (msg.arg1 == 2) {
				// 弹出失败信息
				Toast.makeText(ForumInfo.this, postEntity.getMessage(),
						Toast.LENGTH_SHORT).show();
				finish();
			}
			if (msg.arg1 == 3) {
				Toast.makeText(ForumInfo.this, "网络不给力", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
			// 销毁Runnable
			handler.removeCallbacks(MyRunnable);
		}

	};
	
	/**
	 * 从sharedPreferences中获取用户的信息
	 * 
	 * @return EntityUser
	 */
	public EntityUser getSessionUser() {
		// 获取sharedPreferences的对象
		SharedPreferences shared;
		// Reads the "session" preferences that the splash screen seeds; a missing name or password
		// comes back as an empty string.
		shared = getSharedPreferences("session", MODE_PRIVATE);
		// 创建EntityUser，用于存放用户的数据
		EntityUser entity = new EntityUser();
		entity.setName(shared.getString("name", ""));
		entity.setPassword(shared.getString("password", ""));
		return entity;
	}
}
