/*
 * Presents a username/password form and logs the user in to the forum over the network. A click
 * with both fields filled shows a progress dialog and starts MyRunnable on a new thread. That
 * thread builds an EntityUser, turns it into a login URL through ForumWork and checks it with
 * UserFunction. The outcome returns to handler on the main thread as msg.arg1: 1 accepted, 2
 * rejected, 3 no answer. On acceptance the credentials and mail go into the "session" preferences
 * and the activity finishes with RESULT_OK.
 */
package com.pelvolix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelvolix.R;
import com.pelvolix.entity.EntityUser;
import com.pelvolix.function.UserFunction;
import com.pelvolix.url.ForumWork;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserLoginActivity extends SherlockActivity{
	
	private EditText editText1;
	private EditText editText2;
	private Button button;
	private ProgressDialog progressDialog;
	/**
	 * Last answer from checkUser, written on the worker thread; null when nothing came back.
	 */
	EntityUser loginEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_login);
		
		ActionBar actionBar = this.getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayHomeAsUpEnabled(true); 
        actionBar.setTitle("用户登录");
        actionBar.setDisplayShowHomeEnabled(false);
        
        // Must run after setContentView, because it looks the form views up in that layout.
        findUIID();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        // Respond to the action bar's Up/Home button
	        case android.R.id.home:
	            finish();
	            return true;
		}
	    return super.onOptionsItemSelected(item);
	}
	
	private void findUIID(){
		editText1 = (EditText)findViewById(R.id.login_name_editText);
		editText2 = (EditText)findViewById(R.id.login_password_editText);
		button = (Button)findViewById(R.id.login_login_button);
		this.getIntent().getExtras();
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only exactly empty text is refused; a field holding just spaces passes this
				// check.
				if(editText1.getText().toString().equals("")||editText2.getText().toString().equals("")){
					Toast.makeText(UserLoginActivity.this, "用户密码不能为空", Toast.LENGTH_SHORT).show();	
				}else{
					progressDialog = new ProgressDialog(UserLoginActivity.this);
					// The user cannot dismiss it; only handler closes it once a result arrives.
					progressDialog.setCancelable(false);
					progressDialog.setMessage("登陆中...");
					progressDialog.show();
					new Thread(MyRunnable).start();					
				}
			}
		});
	}
	
	Runnable MyRunnable = new Runnable() {
		
		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			EntityUser entity = new EntityUser();
			try {
				// Only the name is URL-encoded for the request; if encoding threw, the name would
				// stay unset.
				entity.setName(URLEncoder.encode(editText1.getText().toString(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			entity.setPassword(editText2.getText().toString());
			ForumWork forumWork = new ForumWork();
			String loginUrl = forumWork.http_login(entity);
			UserFunction userFunction = new UserFunction();
			// A null return is treated as a network failure and reported as code 3.
			loginEntity = userFunction.checkUser(loginUrl);
			if(loginEntity!=null){
				if(loginEntity.getInfo().trim().equals("true")){
					// The stored name is the trimmed text as typed, not the encoded form sent in
					// the request.
					loginEntity.setName(editText1.getText().toString().trim());
					loginEntity.setPassword(editText2.getText().toString().trim());
					SharedPreferences sharedinfo = getSharedPreferences("session", MODE_PRIVATE);
					SharedPreferences.Editor e = sharedinfo.edit();
					e.putString("name", loginEntity.getName());
					e.putString("password", loginEntity.getPassword());
					e.putString("mail", loginEntity.getMail());
					e.putBoolean("isLogin", true);
					// commit writes synchronously on this worker thread, so the session is saved
					// before handler sees code 1.
					e.commit();
					msg.arg1 = 1;
				}else{
					msg.arg1 = 2;
				}
			}else{
				msg.arg1 = 3;
			}
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * Created while the activity is constructed, so it is bound to the main looper and may update
	 * the UI.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if(progressDialog!=null){
				progressDialog.dismiss();
			}
			if(msg.arg1 ==1){
				Bundle b = new Bundle();  
				b.putBoolean("isLgoin", true);  
				Intent mIntent = new Intent();  
				mIntent.putExtras(b);  
				setResult(RESULT_OK, mIntent); 
				finish();
				Toast.makeText(UserLoginActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
			}
			if(msg.arg1 ==2){
				Toast.makeText(UserLoginActivity.this,"用户名或者密码有误!" , Toast.LENGTH_SHORT).show();
			}
			if(msg.arg1 ==3){
				Toast.makeText(UserLoginActivity.this,"网络不给力" , Toast.LENGTH_SHORT).show();
				// Wrong credentials keep the form open for another try, while a missing answer
				// closes the screen.
				finish();
			}
			handler.removeCallbacks(MyRunnable);
		}
	};
}
