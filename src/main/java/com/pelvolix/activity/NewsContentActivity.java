/*
 * Shows one news article and its replies. The article id from the launching intent builds a
 * content URL; a worker thread fetches the article and its reply list, then posts a result code to
 * a main-thread handler. That handler pushes the article fields into a local HTML template in a
 * WebView, which sits as the list header, with the replies listed below it. Bottom buttons close
 * the screen, toggle a local favourite record through DBFunction, open the reply composer (via
 * login when the session flag is off), and open a share popup for three ShareSDK platforms. A
 * posted reply comes back through onActivityResult and is inserted at the top of the list without
 * refetching. dataEntity and contentRepliesList are written on the worker thread and read by the
 * handlers after their message arrives.
 */
package com.pelvolix.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.pelvolix.R;
import com.pelvolix.adapter.List_news_replies_Adapter;
import com.pelvolix.entity.EntityNew;
import com.pelvolix.function.DBFunction;
import com.pelvolix.function.NewFunction;
import com.pelvolix.ui_alert.ActionItem;
import com.pelvolix.ui_alert.QuickAction;
import com.pelvolix.url.NewsWork;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsContentActivity extends SherlockActivity {
	private WebView webView;
	private TextView moreText;
	/**
	 * The "linkid" extra, never read here except to forward it unchanged to the reply screen.
	 */
	private String linkId;
	/**
	 * The "id" extra. It keys the content URL, the reply-list URL and the favourite lookup, and is
	 * stamped onto dataEntity after loading.
	 */
	private String Id;
	// 详细内容url
	private String dataUrl;
	// 回复数量
	private int repliesCount;
	// 评论url
	private String repliesUrl;
	// 底部下拉view
	private View loadMoreView;
	// 底部下拉更多view
	private View loadMoreView2;
	private TextView moreText2;
	// 上部webView的view
	private View convertView;
	// 评论列表
	private ListView listView;
	// 当前详细内容对象
	EntityNew dataEntity;
	// 评论list 适配器
	List_news_replies_Adapter adapter;
	// 评论list 分组数据
	ArrayList<EntityNew> contentRepliesList;
	// 收藏按钮状态
	Boolean isKeep;
	/**
	 * Request code for the login screen; it must differ from REQUEST_CODE3 so onActivityResult can
	 * tell the two results apart.
	 */
	int REQUEST_CODE2 = 1;
	int REQUEST_CODE3 = 2;

	/**
	 * Favourites store, opened in onCreate and closed in onDestroy.
	 */
	DBFunction dbFunction;
	// 分享参数
	private static final int ID_SINA_WEIBO = 1;
	/**
	 * These ids are given to the ActionItems and matched in the popup listener's switch, so the
	 * three values must stay distinct.
	 */
	private static final int ID_TX_WEIBO = 2;
	private static final int ID_WEICHAR = 3;

	/**
	 * Shared by the first load and by the post-reply refresh; each handler dismisses whichever
	 * dialog is current.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Reply built locally from the reply screen's result; it must be set before MyRunnable_ref
	 * starts.
	 */
	EntityNew addEntity;

	private ImageButton imageButton1;
	private ImageButton imageButton2;
	private ImageButton imageButton3;
	private ImageButton imageButton4;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.content_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dbFunction.CloseDb();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// These title checks only show a toast and do not return, so control still reaches the
		// switch below, where the home item finishes the activity.
		if (item.getTitle().equals("a")) {
			Toast.makeText(NewsContentActivity.this, "a", Toast.LENGTH_SHORT)
					.show();
		}
		if (item.getTitle().equals("b")) {
			Toast.makeText(NewsContentActivity.this, "b", Toast.LENGTH_SHORT)
					.show();
		}
		if (item.getTitle().equals("c")) {
			Toast.makeText(NewsContentActivity.this, "c", Toast.LENGTH_SHORT)
					.show();
		}
		if (item.getTitle().equals("d")) {
			Toast.makeText(NewsContentActivity.this, "d", Toast.LENGTH_SHORT)
					.show();
		}
		switch (item.getItemId()) {
		case android.R.id.home:
			Toast.makeText(NewsContentActivity.this, "home", Toast.LENGTH_SHORT)
					.show();
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// Any context-menu click shows the item's text and is consumed by returning true.
		Toast.makeText(NewsContentActivity.this, "Got click: " + item.toString(), Toast.LENGTH_SHORT)
				.show();
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newscontent);
		// The SDK is initialised before initView builds the share popup, whose listener calls
		// ShareSDK.getPlatform.
		ShareSDK.initSDK(this);

		dbFunction = new DBFunction(this);
		// Order matters: initBundle sets Id and dataUrl, which initView (favourite check) and
		// initData (fetch) read. findUIID must run before initView, which attaches listeners to
		// the views it finds.
		initBundle();

		findUIID();

		initView();
		initData();
	}

	private void initBundle() {
		// Precondition: the intent carries extras with "id". Without extras getExtras returns
		// null, and the next line throws.
		Bundle dataBundle = this.getIntent().getExtras();
		NewsWork work = new NewsWork();
		linkId = dataBundle.getString("linkid");
		Id = dataBundle.getString("id");
		// repliesCount stays 0 when "replies" is absent. A non-numeric value makes parseInt throw
		// NumberFormatException, and onCreate fails.
		if (dataBundle.getString("replies") != null)
			repliesCount = Integer.parseInt(dataBundle.getString("replies"));
		dataUrl = work.http_newspaper_view2(dataBundle.getString("id"));
		Log.e("url", dataUrl);
	}

	private void findUIID() {
		listView = (ListView) findViewById(R.id.news_content_list);
		LayoutInflater myInflater = LayoutInflater.from(this);

		// Inflated with no parent so it can later be attached to the ListView as its header view.
		convertView = myInflater.inflate(R.layout.newscontent_header, null);
		webView = (WebView) convertView.findViewById(R.id.news_content_webView);

		// Two footers: loadMoreView is used for long reply lists, and loadMoreView2 is used when
		// there are no replies and opens the composer.
		loadMoreView = myInflater.inflate(R.layout.list_news_more_template,
				null);
		moreText = (TextView) loadMoreView.findViewById(R.id.more_title);

		loadMoreView2 = myInflater.inflate(R.layout.list_news_more2_template,
				null);
		moreText2 = (TextView) loadMoreView.findViewById(R.id.more2_title);
		imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
		imageButton2 = (ImageButton) findViewById(R.id.imageButton2);
		imageButton3 = (ImageButton) findViewById(R.id.imageButton3);
		imageButton4 = (ImageButton) findViewById(R.id.imageButton4);
	}

	private void initView() {
		// A positive count means a stored favourite exists for this Id, so the star starts filled.
		// Otherwise the layout's default drawable stays.
		if (dbFunction.getNews(Id) > 0) {
			isKeep = true;
			imageButton2
					.setImageDrawable(getResources().getDrawable(
							android.R.drawable.btn_star_big_on));
		} else
			isKeep = false;

		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle("新闻");
		actionBar.setDisplayShowHomeEnabled(false);

		// 隐藏ActionBar
		actionBar.hide();

		// This footer and imageButton3 behave the same. A logged-in user goes to the reply screen
		// with REQUEST_CODE3; otherwise login opens with REQUEST_CODE2, and onActivityResult
		// continues to the reply screen after a successful login.
		loadMoreView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkIsLogin()) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(NewsContentActivity.this,
							NewsRepliesInfoActivity.class);
					bundle.putString("id", Id);
					bundle.putString("linkid", linkId);
					// Reads the title from dataEntity, which is set only once the content fetch
					// has run.
					bundle.putString("title", dataEntity.getTitle());
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_CODE3);
				} else {
					Intent intent = new Intent();
					intent.setClass(NewsContentActivity.this,
							UserLoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE2);
				}
			}
		});
		imageButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsContentActivity.this.finish();
			}
		});
		imageButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State flips only when the database call reports success, so a failed write
				// leaves both the star and isKeep unchanged.
				if (isKeep) {
					if (dbFunction.DeletenNews(Id)) {
						imageButton2.setImageDrawable(getResources()
								.getDrawable(
										android.R.drawable.btn_star_big_off));
						Toast.makeText(NewsContentActivity.this, "取消收藏成功",
								Toast.LENGTH_SHORT).show();
						isKeep = false;
					} else {
						Toast.makeText(NewsContentActivity.this, "取消收藏失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// Stores the whole fetched entity, whose id was set to Id in MyRunnable, so
					// getNews(Id) finds it on the next visit.
					if (dbFunction.InsertNews(dataEntity)) {
						imageButton2.setImageDrawable(getResources()
								.getDrawable(android.R.drawable.btn_star_big_on));
						Toast.makeText(NewsContentActivity.this, "收藏成功",
								Toast.LENGTH_SHORT).show();
						isKeep = true;
					} else {
						Toast.makeText(NewsContentActivity.this, "收藏失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		WebSettings wSet = webView.getSettings();
		// Needed because the handlers drive the template through javascript: URLs.
		wSet.setJavaScriptEnabled(true);// 支持javascript
		wSet.setSupportZoom(true);

		// Loaded here, before initData starts the fetch, so the page's functions such as
		// SendTextToContent are defined for the handler's later calls.
		webView.loadUrl("file:///android_asset/htmlTemp.html");
		ActionItem sinaWeiboItem = new ActionItem(ID_SINA_WEIBO, "新浪微博",
				getResources().getDrawable(R.drawable.logo_sinaweibo));
		ActionItem txWeiboItem = new ActionItem(ID_TX_WEIBO, "腾讯微博",
				getResources().getDrawable(R.drawable.logo_tencentweibo));
		ActionItem weixinItem = new ActionItem(ID_WEICHAR, "微信",
				getResources().getDrawable(R.drawable.logo_wechat));
		// Built once and reused on each tap of imageButton4.
		final QuickAction mQuickAction = new QuickAction(this);
		mQuickAction.addActionItem(sinaWeiboItem);
		mQuickAction.addActionItem(txWeiboItem);
		mQuickAction.addActionItem(weixinItem);
		imageButton3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkIsLogin()) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					intent.setClass(NewsContentActivity.this,
							NewsRepliesInfoActivity.class);
					bundle.putString("id", Id);
					bundle.putString("linkid", linkId);
					bundle.putString("title", dataEntity.getTitle());
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUEST_CODE3);
				} else {
					Intent intent = new Intent();
					intent.setClass(NewsContentActivity.this,
							UserLoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE2);
				}
			}
		});

		imageButton4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				mQuickAction.show(v);

			}
		});

		mQuickAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction quickAction,
							final int pos, final int actionId) {
						quickAction.getActionItem(pos);

						// The switch uses actionId, the id given to each ActionItem, rather than
						// pos, so reordering the items does not change which platform is used.
						switch (actionId) {
						case ID_SINA_WEIBO:
							SinaWeibo.ShareParams sina = new SinaWeibo.ShareParams();

							// Weibo receives only the article URL as its text.
							sina.text = dataEntity.getUrl();
							Platform pf = ShareSDK.getPlatform(
									NewsContentActivity.this,
									"SinaWeibo");
							// Each listener turns SDK callbacks into Messages for that platform's
							// handler: error sets arg1=1, complete sets arg1=2, and cancel sends
							// an empty message (arg1 0), which the handler ignores. The toasts
							// then run on the handler's thread.
							pf.setPlatformActionListener(new PlatformActionListener() {
								@Override
								public void onError(Platform platform,
										int action, Throwable t) {
									t.printStackTrace();
									Message msg = new Message();
									msg.what = -1;
									msg.obj = t;
									msg.arg1 = 1;
									sinaweibo_handler.sendMessage(msg);
								}

								@Override
								public void onComplete(Platform platform,
										int action,
										HashMap<String, Object> res) {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = res;
									msg.arg1 = 2;
									sinaweibo_handler.sendMessage(msg);
								}

								@Override
								public void onCancel(Platform platform,
										int action) {
									sinaweibo_handler.sendEmptyMessage(0);
								}
							});
							pf.share(sina);
							break;
						case ID_TX_WEIBO:
							TencentWeibo.ShareParams tx = new TencentWeibo.ShareParams();

							tx.text = dataEntity.getUrl();
							Platform pf2 = ShareSDK.getPlatform(
									NewsContentActivity.this,
									"TencentWeibo");
							pf2.setPlatformActionListener(new PlatformActionListener() {
								@Override
								public void onError(Platform platform,
										int action, Throwable t) {
									t.printStackTrace();
									Message msg = new Message();
									msg.what = -1;
									msg.obj = t;
									msg.arg1 = 1;
									txweibo_handler.sendMessage(msg);
								}

								@Override
								public void onComplete(Platform platform,
										int action,
										HashMap<String, Object> res) {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = res;
									msg.arg1 = 2;
									txweibo_handler.sendMessage(msg);
								}

								@Override
								public void onCancel(Platform platform,
										int action) {
									txweibo_handler.sendEmptyMessage(0);
								}
							});
							pf2.share(tx);
							break;
						case ID_WEICHAR:
							Wechat.ShareParams wx = new Wechat.ShareParams();
							Platform pf3 = ShareSDK.getPlatform(
									NewsContentActivity.this,
									"Wechat");
							// WeChat also gets a fixed title; SHARE_TEXT sends the title and URL
							// as plain text.
							wx.title = "NewsReader";
							wx.text = dataEntity.getUrl();
							wx.shareType = Platform.SHARE_TEXT;
							pf3.setPlatformActionListener(new PlatformActionListener() {
								@Override
								public void onError(Platform platform,
										int action, Throwable t) {
									t.printStackTrace();
									Message msg = new Message();
									msg.what = -1;
									msg.obj = t;
									msg.arg1 = 1;
									weixin_handler.sendMessage(msg);
								}

								@Override
								public void onComplete(Platform platform,
										int action,
										HashMap<String, Object> res) {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = res;
									msg.arg1 = 2;
									weixin_handler.sendMessage(msg);
								}

								@Override
								public void onCancel(Platform platform,
										int action) {
									weixin_handler.sendEmptyMessage(0);
								}
							});
							pf3.share(wx);
							break;
						}
					}
				});
	}

	private void initData() {

		progressDialog = new ProgressDialog(this);
		// Not cancelable, so the user waits until one of the handlers dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("加载中...");
		progressDialog.show();
		new Thread(MyRunnable).start();
	}

	/**
	 * Runs on the worker thread and does the network reads. The result code goes in arg1: 1 means
	 * the article plus at least one reply, 11 means the article with an empty reply list, and 2
	 * means the content query returned null.
	 */
	private Runnable MyRunnable = new Runnable() {
		@Override
		public void run() {
			// Obtaining the message from handler targets it there, so sendMessage delivers the
			// result to the main thread.
			Message msg = handler.obtainMessage();
			NewFunction function = new NewFunction();
			NewsWork work = new NewsWork();
			dataEntity = function.queryContent(dataUrl);
			Log.e("o00", work.http_newspaper_repliesRead(Id));
			// 数据判定
			if (dataEntity != null) {
				// Stamps the intent's id onto the entity so a favourite is stored under the same
				// key that getNews looks up.
				dataEntity.setId(Id);
				contentRepliesList = function.queryList(work
						.http_newspaper_repliesRead(Id));

				if (contentRepliesList.size() > 0) {
					msg.arg1 = 1;
				} else
					msg.arg1 = 11;
			} else
				msg.arg1 = 2;

			handler.sendMessage(msg);
		}
	};
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				String content = dataEntity.getContent();
				// Newlines are removed because the text is embedded in a single-quoted JavaScript
				// string inside a URL, where a raw line break would end the literal.
				content = content.replaceAll("\n", "");

				webView.loadUrl("javascript:SendTextToContent('"
						+ ForumContentActivity.toJsStringContent(content) + "')");
				webView.loadUrl("javascript:SendTextToTitle('"
						+ ForumContentActivity.toJsStringContent(dataEntity.getTitle()) + "')");
				webView.loadUrl("javascript:SendTextToAuthor('"
						+ ForumContentActivity.toJsStringContent(dataEntity.getAuthor()) + "')");
				webView.loadUrl("javascript:SendTextToDate('"
						+ ForumContentActivity.toJsStringContent(dataEntity.getDate()) + "')");
				webView.loadUrl("javascript:SendTextToSource('来源:"
						+ ForumContentActivity.toJsStringContent(dataEntity.getSource()) + "')");
				// Sends only the label prefix, with no author value after it.
				webView.loadUrl("javascript:SendTextToAur('作者:"
						+ "')");
				webView.loadUrl("javascript:loadIMG()");

				// Maps the stored "fontSize" setting 0–3 to 10, 12, 14 and 16. A missing key
				// defaults to 1, which gives '12'. Any other value matches no case, so setfont is
				// not called.
				int tempFontSizeTag = getSharedPreferences("session",
						MODE_PRIVATE).getInt("fontSize", 1);

				switch (tempFontSizeTag) {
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
				default:
					break;

				}
				// The header is added before setAdapter because older ListView versions reject a
				// header added after the adapter is set.
				listView.addHeaderView(convertView);
				adapter = new List_news_replies_Adapter(contentRepliesList,
						NewsContentActivity.this,
						R.layout.list_news_replies_template);
				listView.setAdapter(adapter);
				// Worked cases: 20 replies adds the footer, and 10 replies removes it (a no-op if
				// it is absent). Exactly 15 matches neither test, so no footer is added.
				if (contentRepliesList.size() > 15)
					listView.addFooterView(loadMoreView);

				if (contentRepliesList.size() < 15)
					listView.removeFooterView(loadMoreView);
			}
			// Renders the article the same way as above, but with an empty reply list. The
			// loadMoreView2 footer offers to write the first reply.
			if (msg.arg1 == 11) {
				String content = dataEntity.getContent();
				content = content.replaceAll("\n", "");

				webView.loadUrl("javascript:SendTextToContent('"
						+ ForumContentActivity.toJsStringContent(content) + "')");
				webView.loadUrl("javascript:SendTextToTitle('"
						+ ForumContentActivity.toJsStringContent(dataEntity.getTitle()) + "')");
				webView.loadUrl("javascript:SendTextToAuthor('"
						+ ForumContentActivity.toJsStringContent(dataEntity.getAuthor()) + "')");
				webView.loadUrl("javascript:SendTextToDate('"
						+ ForumContentActivity.toJsStringContent(dataEntity.getDate()) + "')");
				webView.loadUrl("javascript:SendTextToSource('来源:"
						+ ForumContentActivity.toJsStringContent(dataEntity.getSource()) + "')");
				webView.loadUrl("javascript:SendTextToAur('作者:"
						+ "')");
				webView.loadUrl("javascript:loadIMG()");

				int tempFontSizeTag = getSharedPreferences("session",
						MODE_PRIVATE).getInt("fontSize", 1);

				switch (tempFontSizeTag) {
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
				default:
					break;

				}
				listView.addHeaderView(convertView);
				adapter = new List_news_replies_Adapter(contentRepliesList,
						NewsContentActivity.this,
						R.layout.list_news_replies_template);
				listView.setAdapter(adapter);
				listView.addFooterView(loadMoreView2);
			}
			// On a failed fetch, shows a toast and finishes. The progress dialog is still
			// dismissed below.
			if (msg.arg1 == 2) {
				Toast.makeText(NewsContentActivity.this, "网络不给力!",
						Toast.LENGTH_SHORT).show();
				handler.removeCallbacks(MyRunnable);
				NewsContentActivity.this.finish();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			handler.removeCallbacks(MyRunnable);
		}
	};

	private Runnable MyRunnable_ref = new Runnable() {
		@Override
		public void run() {
			// Started from onActivityResult. It makes no network call and only sets arg1 to 1 or
			// 2, depending on whether addEntity exists.
			Message msg = handler_ref.obtainMessage();
			// handler_ref puts the new comment at the top of the list on the UI thread, where the
			// list reads it.
			// 数据判定
			if (addEntity != null) {
				msg.arg1 = 1;
			} else
				msg.arg1 = 2;

			handler_ref.sendMessage(msg);
		}
	};
	private Handler handler_ref = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				// Index 0 puts the newest reply first, directly under the article header.
				contentRepliesList.add(0, addEntity);
				// Once a reply exists, the no-reply footer no longer applies.
				listView.removeFooterView(loadMoreView2);
				// removed first, so a list already past 15 keeps a single "load more" footer
				listView.removeFooterView(loadMoreView);
				adapter.notifyDataSetChanged();
				// Example: 15 replies before the insert become 16, so the load-more footer is
				// added back.
				if (contentRepliesList.size() > 15)
					listView.addFooterView(loadMoreView);

				if (contentRepliesList.size() < 15)
					listView.removeFooterView(loadMoreView);
			}
			if (msg.arg1 == 2) {
				Toast.makeText(NewsContentActivity.this, "网络不给力!",
						Toast.LENGTH_SHORT).show();
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			handler_ref.removeCallbacks(MyRunnable_ref);
		}
	};

	/**
	 * Login state comes from the "session" preferences, and is false when the key was never
	 * written.
	 */
	public Boolean checkIsLogin() {
		SharedPreferences shared = getSharedPreferences("session",
				MODE_PRIVATE);
		return shared.getBoolean("isLogin", false);
	}

	private String getStringByReples(String author, String date,
			String content, String floor) {
		return "<nav class=\"repliesNav\"></nav>" + "<div class=\"repliesContent\">" +
				"<p class=\"floor\">"  + floor + "</p>"
				+ "<p class=\"repliesAuthor\">" + author + "</p>"
				+ "<p class=\"repliesDate\">" + date + "</p>"
				+ "<div id=\"clear\"></div>"
				+ "<p class=\"repliesCon\">" + content + "</p></div>";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login result: the reply screen opens only on RESULT_OK with extras whose "isLgoin" flag
		// is true, using the same extras as the buttons. A cancelled login does nothing.
		if (requestCode == REQUEST_CODE2) {
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					if (extras.getBoolean("isLgoin")) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						intent.setClass(NewsContentActivity.this,
								NewsRepliesInfoActivity.class);
						bundle.putString("id", Id);
						bundle.putString("linkid", linkId);
						bundle.putString("title", dataEntity.getTitle());
						intent.putExtras(bundle);
						startActivityForResult(intent, REQUEST_CODE3);
					}
				}
				
			}

		}
		// Reply result: when "isreples" is true, a local entry is built from the returned
		// "content", the user's name from preferences and a fixed date label. MyRunnable_ref then
		// adds it through handler_ref.
		if (requestCode == REQUEST_CODE3) {
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					if (extras.getBoolean("isreples")) {
						Log.e("hahaha","hahaahahahaha");

						progressDialog = new ProgressDialog(this);
						progressDialog.setCancelable(false);
						progressDialog.setMessage("加载中...");
						progressDialog.show();
						SharedPreferences shared = getSharedPreferences(
								"session", MODE_PRIVATE);
						addEntity = new EntityNew();
						// The author becomes an empty string when no name is stored.
						addEntity.setAuthor(shared.getString("name", ""));
						addEntity.setDate("刚刚");
						addEntity.setContent(extras.getString("content"));
						new Thread(MyRunnable_ref).start();
					}
				}
				
			}

		}
	}

	/**
	 * The three share handlers share one pattern: arg1 1 shows the failure toast, arg1 2 shows a
	 * success toast naming the platform, and any other value shows nothing.
	 */
	private Handler sinaweibo_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				Toast.makeText(NewsContentActivity.this, "分享失败，请不要平凡分享相同内容", Toast.LENGTH_SHORT).show();
			}
			if (msg.arg1 == 2) {
				Toast.makeText(NewsContentActivity.this, "新浪微博分享成功", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private Handler txweibo_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				Toast.makeText(NewsContentActivity.this, "分享失败，请不要平凡分享相同内容", Toast.LENGTH_SHORT).show();
			}
			if (msg.arg1 == 2) {
				Toast.makeText(NewsContentActivity.this, "腾讯微博分享成功", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private Handler weixin_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				Toast.makeText(NewsContentActivity.this, "分享失败，请不要平凡分享相同内容", Toast.LENGTH_SHORT).show();
			}
			if (msg.arg1 == 2) {
				Toast.makeText(NewsContentActivity.this, "微信分享成功", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
