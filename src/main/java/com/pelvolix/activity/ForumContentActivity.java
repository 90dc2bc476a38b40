/*
 * Shows one forum thread. A background thread fetches the post and its first page of replies, and
 * a main-thread Handler pushes the post into a WebView template through javascript: calls and
 * lists the replies beneath it. onCreate must find the views before initBundle starts that load,
 * because the Handler writes into them; initUI then loads the HTML template, sets the favorite
 * star from the local database and wires the buttons. Further reply pages come from a second
 * Runnable and are appended through handler_more. Login-gated buttons either open their screen
 * directly or go through a login screen and resume in onActivityResult, and each share target
 * reports its outcome to its own Handler.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.pelvolix.R;
import com.pelvolix.adapter.List_forum_replies_Adapter;
import com.pelvolix.entity.EntityForum;
import com.pelvolix.function.DBFunction;
import com.pelvolix.function.ForumFunction;
import com.pelvolix.ui_alert.ActionItem;
import com.pelvolix.ui_alert.QuickAction;
import com.pelvolix.url.ForumWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ForumContentActivity extends SherlockActivity {
	
	private List_forum_replies_Adapter adapter;
	private String dataUrl;
	private String dataRepliesUrl;
	/**
	 * Thread id taken from the launching Intent; it builds both request URLs, keys the favorite
	 * row and is passed on to the replies screen and share text.
	 */
	private String id;
	private String fid;
	private TextView moreText;
	private WebView webView;
	private ImageButton imageButton1,imageButton2,imageButton3,imageButton4,imageButton5;
	/**
	 * Written by the loading thread and read on the main thread only after handler_loading
	 * receives its message; null means the post could not be fetched.
	 */
	private EntityForum dataEntity;
	/**
	 * Backs the replies adapter; later pages are appended to this same list and the adapter is
	 * then notified.
	 */
	private ArrayList<EntityForum> dataList;
	private ProgressDialog progressDialog;
	DBFunction dbFunction;
	View convertView;
	/**
	 * Last reply page fetched; starts at 1, so the first "more" request asks for page 2.
	 */
	private int page=1;
	private View loadMoreView;
	/**
	 * True while the thread has a row in the local favorites table; it picks which action the star
	 * button takes.
	 */
	Boolean isKeep;
	String loginType;
	private ListView listView;

	 /**
	  * Request codes passed to startActivityForResult and matched in onActivityResult;
	  * REQUEST_CODE2 resumes the replies screen and REQUEST_CODE3 resumes ForumInfo.
	  */
	 int REQUEST_CODE1=0;
	 int REQUEST_CODE2=1;
	 int REQUEST_CODE3=2;
	 /**
	  * Action ids given to the share menu items and matched in the item click switch.
	  */
	 private static final int ID_SINA_WEIBO   = 1;
	 private static final int  ID_TX_WEIBO       = 2;
     private static final int  ID_WEICHAR         = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forumcontent);
		ShareSDK.initSDK(this);
		dbFunction=new DBFunction(this);
		// Order matters: findUIID fills the view fields that handler_loading uses, initBundle sets
		// id and starts the load, and initUI needs id for its favorites lookup.
		findUIID();
		initBundle();
		initUI();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database helper opened in onCreate, which initUI and the star button use.
		dbFunction.CloseDb();
	}
	
	private void findUIID(){
		listView=(ListView)findViewById(R.id.forum_content_list);
		LayoutInflater myInflater=LayoutInflater.from(this);
		// The header is inflated without a parent and holds the WebView; it is added to the list
		// only after the post loads.
		convertView=myInflater.inflate(R.layout.forumcontent_header, null);
		loadMoreView= myInflater.inflate(R.layout.list_news_more_template, null);
		moreText=(TextView)loadMoreView.findViewById(R.id.more_title);
		webView=(WebView)convertView.findViewById(R.id.forum_content_webView);
		imageButton1=(ImageButton)findViewById(R.id.imageButton1);
		imageButton2=(ImageButton)findViewById(R.id.imageButton2);
		imageButton3=(ImageButton)findViewById(R.id.imageButton3);
		imageButton4=(ImageButton)findViewById(R.id.imageButton4);
		imageButton5=(ImageButton)findViewById(R.id.imageButton5);
	}
	
	private void initBundle(){
		Bundle dataBundle=this.getIntent().getExtras();
		ForumWork work=new ForumWork();
		// getExtras is read without a null check, so the launching Intent is expected to carry
		// "id".
		id=dataBundle.getString("id");
		fid=dataBundle.getString("fid");
		dataUrl=work.http_forum_view(id);
		// Base replies URL with an empty second argument; MyRunnable_more appends the page number
		// to it, e.g. dataRepliesUrl + "2" for the second page.
		dataRepliesUrl = work.http_post_view(id,"");
		Log.e("URL", dataUrl);
		Log.e("URL", dataRepliesUrl);
		initData();
	}
	
	private void initData(){
		// The dialog cannot be cancelled. It is dismissed on success, and on failure just before
		// the activity finishes.
		progressDialog=new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		new Thread(MyRunnable_loading).start();
	}
	
	private Runnable MyRunnable_loading=new Runnable() {
		public void run() {
			Message msg=handler_loading.obtainMessage();
			ForumFunction function=new ForumFunction();
			// Runs on a worker thread; the network calls stay off the main thread and only the
			// Handler touches views.
			dataEntity=function.viewForum(dataUrl);
			if (dataEntity != null) {
				dataEntity.setId(id);
			}
			dataList=function.queryReplies2(dataRepliesUrl);
			// Only the post decides success; the replies list is passed on as returned, whatever
			// it holds.
			if ( dataEntity!= null) {
				msg.arg1 = 1;
			} else {
				msg.arg1 = 2;
			}
			handler_loading.sendMessage(msg);
		}
	};
	
	/**
	 * Created during field initialisation on the main thread, so its messages run on the main
	 * looper where views can be changed.
	 */
	private Handler handler_loading=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.arg1==1){
				String replies_str="";
				webView.loadUrl("javascript:SendRepliesToContent('"+replies_str+"')");
				// Newlines are removed and every value is escaped with toJsStringContent so that
				// it fits inside the single-quoted JavaScript literal of each call.
				String content=dataEntity.getContent().replaceAll("\n", "");
				webView.loadUrl("javascript:SendTextToContent('"+ toJsStringContent(content)+"')");
				webView.loadUrl("javascript:SendTextToTitle('"+ toJsStringContent(dataEntity.getTitle())+"')");
				webView.loadUrl("javascript:SendTextToAuthor('"+ toJsStringContent(dataEntity.getAuthor())+"')");
				webView.loadUrl("javascript:SendTextToAur('作者:')");
				webView.loadUrl("javascript:SendTextToDate('"+ toJsStringContent(dataEntity.getDate())+"')");
				//读取字体设置
				SharedPreferences shared=getSharedPreferences("session", Context.MODE_PRIVATE);
				// Font setting from shared preferences: 0 to 3 map to sizes 10, 12, 14 and 16, the
				// default 1 gives 12, and any other value leaves the page's font unchanged.
				int fontSize=shared.getInt("fontSize", 1);
				switch (fontSize) {
				case 0:
					webView.loadUrl("javascript:setfont('10')");
					break;
				case 1:
					webView.loadUrl("javascript:setfont('12')");
					break;
				case 2:
					webView.loadUrl("javascript:setfont('14')");
					break;
				case 3:
					webView.loadUrl("javascript:setfont('16')");
					break;
				}
				// The header is added before setAdapter, the order older ListView versions require
				// for header views.
				listView.addHeaderView(convertView);
				adapter=new List_forum_replies_Adapter(dataList,ForumContentActivity.this,R.layout.list_forum_replies_template);
				listView.setAdapter(adapter);
				
				
				// The "load more" footer is shown only when the first page has exactly 15 replies;
				// with fewer it is removed.
				if(dataList.size()==15){
					listView.addFooterView(loadMoreView);
				}
				if(dataList.size()<15){
					listView.removeFooterView(loadMoreView);
				}
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}
			// On failure the dialog is dismissed before finish so that it does not outlive the
			// activity window.
			if(msg.arg1==2){
				Toast.makeText(ForumContentActivity.this, "网络不给力!", Toast.LENGTH_SHORT).show();
				handler_loading.removeCallbacks(MyRunnable_loading);
				progressDialog.dismiss();
				finish();
			}
			handler_loading.removeCallbacks(MyRunnable_loading);
		}
	};
	
	private void initUI(){
		// getForum returns a count greater than zero when the thread is already saved, which
		// starts the star in its on state.
		if(dbFunction.getForum(id)>0){
			isKeep=true;
			imageButton2.setImageDrawable(this.getResources().getDrawable(android.R.drawable.btn_star_big_on));
		}else{
			isKeep=false;
		}
		ActionBar actionBar=this.getSupportActionBar();  
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD); 
		actionBar.setTitle("论坛");
		actionBar.setDisplayShowHomeEnabled(false); 
		actionBar.hide();
		ActionItem sinaWeiboItem  	= new ActionItem(ID_SINA_WEIBO, "新浪微博",  getResources().getDrawable(R.drawable.logo_sinaweibo));    
	    ActionItem txWeiboItem  	= new ActionItem(ID_TX_WEIBO, "腾讯微博",  getResources().getDrawable(R.drawable.logo_tencentweibo));    
	    ActionItem weixinItem = new ActionItem(ID_WEICHAR, "微信",  getResources().getDrawable(R.drawable.logo_wechat));
	    final QuickAction mQuickAction 	= new QuickAction(this);  
	    mQuickAction.addActionItem(sinaWeiboItem);   
	    mQuickAction.addActionItem(txWeiboItem);   
	    mQuickAction.addActionItem(weixinItem);
		// Tapping the footer changes its label and fetches the next page on a new thread;
		// handler_more restores the label.
		loadMoreView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				moreText.setText("正在加载...");
				new Thread(MyRunnable_more).start();
			}
		});
		imageButton1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageButton2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The star icon and isKeep change only when the database call reports success, so
				// a failed insert or delete leaves the state as it was.
				if(isKeep){
					if(dbFunction.DeletenForums(id)){
						imageButton2.setImageDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_off));
						Toast.makeText(ForumContentActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
						isKeep=false;
					}else{
						Toast.makeText(ForumContentActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					// Saves the fetched post, whose id was set by the loading thread; the entity
					// must have loaded before this tap.
					if(dbFunction.InsertForums(dataEntity)){
						Log.e("xxxx", "xxxxx");
						imageButton2.setImageDrawable(getResources().getDrawable(android.R.drawable.btn_star_big_on));
						Toast.makeText(ForumContentActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
						isKeep=true;
					}else{
						Log.e("ooooo", "ooooo");
						Toast.makeText(ForumContentActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		
		imageButton3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-in users go straight to the replies screen with the thread id and title;
				// others log in first and onActivityResult opens the same screen for
				// REQUEST_CODE2.
				if(checkIsLogin()){
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					intent.setClass(ForumContentActivity.this, ForumRepliesInfoActivity.class);
					bundle.putString("id", id);
					bundle.putString("title", dataEntity.getTitle());
					intent.putExtras(bundle);
					startActivity(intent);
					
				}else{
					Intent intent=new Intent();
					intent.setClass(ForumContentActivity.this, UserLoginActivity2.class);
					startActivityForResult(intent,REQUEST_CODE2);
	
				}
			}
		});

		imageButton4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the replies button, using UserLoginActivity and REQUEST_CODE3 to
				// reach ForumInfo after login.
				if(checkIsLogin()){
					Intent intent=new Intent();
					intent.setClass(ForumContentActivity.this, ForumInfo.class);
					startActivity(intent);
				}else{
					Intent intent=new Intent();
					intent.setClass(ForumContentActivity.this, UserLoginActivity.class);
					startActivityForResult(intent,REQUEST_CODE3);
	
				}

			}
		});
		
		imageButton5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mQuickAction.show(v);
			}
		});
		
		WebSettings wSet = webView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setSupportZoom(true);
		// The template page defines the JavaScript functions, such as SendTextToContent and
		// setfont, that handler_loading calls, and JavaScript must be enabled for those calls to
		// run.
		webView.loadUrl("file:///android_asset/htmlTemp.html");
		
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {         
	           @Override        
	           public void onItemClick(QuickAction quickAction, int pos, int actionId) {                 
	                   quickAction.getActionItem(pos);                                            
	                   // Each case builds the share parameters, attaches a listener and calls
	                   // share; the listener turns error, complete and cancel into messages for
	                   // that platform's Handler.
	                   switch (actionId) {        
	                   case ID_SINA_WEIBO:                
	                	   SinaWeibo.ShareParams sina=new SinaWeibo.ShareParams(); 
	                	   sina.text="来此SampleNews的分享";
	                	   Platform pf = ShareSDK.getPlatform(ForumContentActivity.this, "SinaWeibo");
	                	   pf.setPlatformActionListener(new PlatformActionListener() {
							
	                		    @Override 
	                		    public void onError(Platform arg0, int arg1, Throwable t) { 
							      t.printStackTrace(); 
							      // Errors use arg1 1 and completion uses arg1 2; the platform
							      // Handler shows a toast for each, and a cancel sends an empty
							      // message with arg1 0 that shows nothing.
							      Message msg = new Message(); 
							      msg.what = -1; 
							      msg.obj = t; 
							      msg.arg1=1;
							      sinaweibo_handler.sendMessage(msg); 
							    } 		      
	                		    @Override 
	                		    public void onComplete(Platform arg0, int arg1,HashMap<String, Object> res) { 
	                		      Message msg = new Message(); 
	                		      msg.what = 1; 
	                		      msg.obj = res; 
	                		      msg.arg1=2;
	                		      sinaweibo_handler.sendMessage(msg); 
	                		    } 		      
	                		    @Override 
	                		    public void onCancel(Platform arg0, int arg1) { 
	                		   sinaweibo_handler.sendEmptyMessage(0); 
							} 
	                	   });
	                	   pf.share(sina);
	                   break;                 
	                   case ID_TX_WEIBO:
	                	   TencentWeibo.ShareParams tx = new TencentWeibo.ShareParams();
	                	   tx.text="来此SampleNews的分享";
	                	   Platform pf2 = ShareSDK.getPlatform(ForumContentActivity.this, "TencentWeibo");
		                	pf2.setPlatformActionListener(new PlatformActionListener() {
		                	 		   
		                		    @Override 
		                		    public void onError(Platform arg0, int arg1, Throwable t) { 
								      t.printStackTrace(); 
								      Message msg = new Message(); 
								      msg.what = -1; 
								      msg.obj = t; 
								      msg.arg1=1;
								      txweibo_handler.sendMessage(msg); 
								    } 		      
		                		    @Override 
		                		    public void onComplete(Platform arg0, int arg1,HashMap<String, Object> res) { 
		                		      Message msg = new Message(); 
		                		      msg.what = 1; 
		                		      msg.obj = res; 
		                		      msg.arg1=2;
		                		      txweibo_handler.sendMessage(msg); 
		                		    } 		      
		                		    @Override 
		                		    public void onCancel(Platform arg0, int arg1) { 
		                		   txweibo_handler.sendEmptyMessage(0); 
								} 

		                	});
		                	pf2.share(tx);
	                   break;
	                   case ID_WEICHAR:
	                	   Wechat.ShareParams wx=new Wechat.ShareParams();
	                	   Platform pf3 = ShareSDK.getPlatform(ForumContentActivity.this, "Wechat");
	                	   // WeChat shares plain text (SHARE_TEXT) whose body is a thread address
	                	   // built from id.
	                	   String url="http://bbs.forum.example/thread-"+ id+"-1-1.html";
	                	   wx.title="SampleNews";
	                	   wx.text=url;
	                	   wx.shareType=Platform.SHARE_TEXT;
	                	   pf3.setPlatformActionListener(new PlatformActionListener() {
	                			   
			                		    @Override 
			                		    public void onError(Platform arg0, int arg1, Throwable t) { 
									      t.printStackTrace(); 
									      Message msg = new Message(); 
									      msg.what = -1; 
									      msg.obj = t; 
									      msg.arg1=1;
									      weixin_handler.sendMessage(msg); 
									    }  		      
			                		    @Override 
			                		    public void onComplete(Platform arg0, int arg1,HashMap<String, Object> res) { 
			                		      Message msg = new Message(); 
			                		      msg.what = 1; 
			                		      msg.obj = res; 
			                		  	  msg.arg1=2;
			                		      weixin_handler.sendMessage(msg); 
			                		    } 		      
			                		    @Override 
			                		    public void onCancel(Platform arg0, int arg1) { 
			                		   weixin_handler.sendEmptyMessage(0); 
									} 
			                	   });
			                	   pf3.share(wx);
	                   break;
	                   }                         
	           }         
		});
	}
	
	static String toJsStringContent(String value){
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				// %04x gives four lowercase hex digits, which covers every char value; a character
				// outside the BMP is written as two escaped surrogates.
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds one reply block as HTML: author, date and floor number, then the content, each in its
	 * own styled element, with values inserted as given.
	 */
	private String getStringByReples(String author, String date, String content, String floor){
		String strContent = "<nav></nav>"
		+"<div class=\"repliesContent\">"
			+"<p class=\"repliesAuthor\">"+author+"</p>" //作者
			+"<p class=\"repliesDate\">"+date+"</p>"//时间
			+"<div id=\"clear\">"
			+"<u class=\"floor\">"+floor+"</u>" //楼层
			+"<div id=\"clear\"></div>"//清除
			+"<p class=\"repliesCon\">"+content+"</p>"//内容
		+"</div>";
		return strContent;
	}
	
	private Runnable MyRunnable_more=new Runnable() {
		// synchronized: a second tap waits for the first page, so the counter and the pages
		// stay in order.
		@Override
		public synchronized void run() {
			Message msg=handler_more.obtainMessage();
			ForumFunction function=new ForumFunction();
			// page is raised before the request. On an empty or failed result it is rolled back, so
			// the next tap asks for the same page again. For example, after page 3 is empty, page
			// goes back to 2 and the next try requests 3.
			page++;
			// Request URL is the base replies URL with the page number appended.
			ArrayList<EntityForum> moreList=function.queryReplies2(dataRepliesUrl+page);
			Log.e("url", dataRepliesUrl+page);
			if(moreList!=null&&moreList.size()>0){
				// handler_more appends the page on the UI thread, where the list reads it.
				msg.obj=moreList;
				msg.arg1=1;
			}else{
				page--;
				msg.arg1=2;
			}
			handler_more.sendMessage(msg);
		}
	};
	
	private Handler handler_more=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// arg1 2 means no more replies; the label reset and adapter refresh below still run in
			// that case.
			if(msg.arg1==2){
				Toast.makeText(ForumContentActivity.this, "没有更多加载" , Toast.LENGTH_SHORT).show();
			}
			// Appends on the main thread so that the adapter's list is changed only where the
			// ListView reads it.
			if(msg.obj!=null){
				dataList.addAll((ArrayList<EntityForum>)msg.obj);
				Log.e("++++", dataList.size()+"");
			}
			moreText.setText("加载更多");
			adapter.notifyDataSetChanged();
			handler_more.removeCallbacks(MyRunnable_more);
		}
	};
	
	/**
	 * Main-thread receiver for the share listener messages; only arg1 1 or 2 shows a toast.
	 */
	private Handler sinaweibo_handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {		
			if(msg.arg1==1){
				Toast.makeText(ForumContentActivity.this, "分享失败，请不要平凡分享相同内容", Toast.LENGTH_SHORT).show();
			}
			if(msg.arg1==2){
				Toast.makeText(ForumContentActivity.this, "新浪微博分享成功", Toast.LENGTH_SHORT).show();
			}
		}
		
	};
	private Handler txweibo_handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {		
			if(msg.arg1==1){
				Toast.makeText(ForumContentActivity.this, "分享失败，请不要平凡分享相同内容", Toast.LENGTH_SHORT).show();
			}
			if(msg.arg1==2){
				Toast.makeText(ForumContentActivity.this, "腾讯微博分享成功", Toast.LENGTH_SHORT).show();
			}
			
		}
	};
	
	private Handler weixin_handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {		
			if(msg.arg1==1){
				Toast.makeText(ForumContentActivity.this, "分享失败，请不要平凡分享相同内容", Toast.LENGTH_SHORT).show();
			}
			if(msg.arg1==2){
				Toast.makeText(ForumContentActivity.this, "微信分享成功", Toast.LENGTH_SHORT).show();
			}				
			
		}
	};
	
	/**
	 * Login state is the "isLogin" flag in the "session" preferences, false when it was never
	 * written.
	 */
	public Boolean checkIsLogin() {
		SharedPreferences shared = getSharedPreferences("session", Context.MODE_PRIVATE);
		return shared.getBoolean("isLogin", false);
	}

	/**
	 * Clears the same flag checkIsLogin reads; commit writes it synchronously before returning.
	 */
	public void userLogout() {
		SharedPreferences shared = getSharedPreferences("session", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("isLogin", false);
		editor.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch acts only on RESULT_OK with a true "isLgoin" extra; here a successful login
		// just turns the star icon on.
		if (requestCode == REQUEST_CODE1 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				boolean isLgoin = extras.getBoolean("isLgoin");
				if (isLgoin) {
					Toast.makeText(this, "++++++++登陆成功", Toast.LENGTH_SHORT).show();
					imageButton2.setImageDrawable(this.getResources().getDrawable(android.R.drawable.btn_star_big_on));
				}
			}
		}
		// Finishes the replies-button flow: after a login started for REQUEST_CODE2 it opens the
		// replies screen with the thread id and title.
		if (requestCode == REQUEST_CODE2 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				boolean isLgoin = extras.getBoolean("isLgoin");
				if (isLgoin) {
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					intent.setClass(this, ForumRepliesInfoActivity.class);
					bundle.putString("id", id);
					bundle.putString("title", dataEntity.getTitle());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		}
		// Finishes the ForumInfo button flow after a login started for REQUEST_CODE3.
		if (requestCode == REQUEST_CODE3 && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				boolean isLgoin = extras.getBoolean("isLgoin");
				if (isLgoin) {
					Intent intent=new Intent();
					intent.setClass(this, ForumInfo.class);
					startActivity(intent);
				}
			}
		}
	}

}
