/*
 * Builds a settings screen of eight fixed rows whose positions drive both the click switch in
 * initView and the index-based updates in changUserLogout, changUserLogin and changFontSize. Login
 * state, user name and font size come from the "session" preferences, and the login and font
 * screens report back through onActivityResult. The update check runs MyRunnable on a background
 * thread, which stores the fetched version in a field and posts arg1 1 or 2 to handler on the main
 * thread. handler then compares version codes and offers an install or a download. download feeds
 * progress to a second handler, and installApk launches the installer only after
 * isSignedLikeThisApp accepts the package.
 */
package com.pelvolix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.pelvolix.R;
import com.pelvolix.adapter.List_Option_Adapter;
import com.pelvolix.download.DownloadProgressListener;
import com.pelvolix.download.Downloader;
import com.pelvolix.entity.Option;
import com.pelvolix.entity.Version;
import com.pelvolix.function.UserFunction;
import com.pelvolix.tools.FileCache;
import com.pelvolix.tools.MemoryCache;
import com.pelvolix.url.NewsWork;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class OptionActivity extends SherlockActivity {
	private ListView listView;
	private ArrayList<Option> listData;
	private List_Option_Adapter adapter;
	/**
	 * These request codes tell the login screen's result (1) apart from the font screen's result
	 * (2) in onActivityResult.
	 */
	int  REQUEST_CODE1  =  1 ;
	int  REQUEST_CODE2  =  2 ;
	/**
	 * Filled in onCreate from the installed package. handler treats only an equal server code as
	 * up to date, so any other code, higher or lower, offers the update.
	 */
	private int appVersionCode;//当前软件版本
	private ProgressDialog progressDialog ;
	/**
	 * Written by MyRunnable on the worker thread and read on the main thread by handler and
	 * isFile, which only use it after a check that posted arg1 1, so it is non-null there.
	 */
	private Version version;
	
	private ProgressDialog mProgressDialog ;//下载
	
	
	//下载
    private static File  downloadPath = new File("/mnt/sdcard/");//下载路径
    private static String  downloadFileName = "example--android7.apk"; //文件名
    private static String filePath="/mnt/sdcard/example--android7.apk"; //SD卡文件路径
	
	
	/**
	 * 在后台线程中检测最新版本
	 */
	 private Runnable MyRunnable = new Runnable() {
	        public void run() {
	        	// The message comes from handler, so sendMessage delivers it to
	        	// handler.handleMessage on the main thread. arg1 1 means a version was parsed, and
	        	// 2 means checkVersion returned null.
	        	Message msg = handler.obtainMessage();
	        	NewsWork work = new NewsWork();
	     		UserFunction function=new UserFunction();
	     		version = function.checkVersion(work.http_version());
	     		if(version != null)
	     		{
	     			msg.arg1 = 1;
	     		}else
	     		{
	     			msg.arg1 = 2;
	     		}
	     		handler.sendMessage(msg);
	         }
	    };
	    
	    
	    /**
	     * Created with the activity on the main thread, so handleMessage can show dialogs and
	     * toasts. It dismisses the checking dialog first for either outcome.
	     */
	    private Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(progressDialog!=null)progressDialog.dismiss();
				if(msg.arg1 == 1){
	    		 //删除主线程 handler 帖子
	    		handler.removeCallbacks(MyRunnable);
	    		Log.e("app version", appVersionCode+"");
	    		Log.e("net version", version.getVersionCode()+"");
	    		Log.e("url",version.getUrl());
	    		// Example: with an installed code of 7, a server code of 7 shows the up-to-date
	    		// toast, and a server code of 8 opens the upgrade dialog.
	    		if(version.getVersionCode() == appVersionCode)
	    		{
	    			Toast.makeText(OptionActivity.this, "已经是最新版本了", Toast.LENGTH_SHORT).show();
	    		}else
	    		{
	    			AlertDialog.Builder builder = new AlertDialog.Builder(OptionActivity.this);
	    			builder.setIcon(R.drawable.app_icon2);
	    			builder.setTitle("版本升级");
	    			builder.setMessage("检测到最新版本，请及时更新!");
	    				builder.setPositiveButton("确定",
	    						new DialogInterface.OnClickListener() {
	    							@Override
	    							public void onClick(DialogInterface dialog, int which) {
	    								// The package is written to and read from the card path,
	    								// so the card must be mounted before either installing or
	    								// downloading.
	    								if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
	    								{
	    									// An APK of the offered version already at filePath
	    									// is installed without downloading again. installApk
	    									// takes the folder and appends downloadFileName itself,
	    									// so the parent directory is passed here.
	    									if(isFile()==true)
	    									{
	    										File file = new File(filePath);
	    										installApk(file.getParentFile());
	    									}else
	    									{
	    										
	    										// The dialog is shown before download starts so the
	    										// worker thread can set its maximum. Its confirm
	    										// button installs from downloadPath, still subject
	    										// to the signature check.
	    										mProgressDialog = new ProgressDialog(OptionActivity.this);
	    										mProgressDialog.setTitle("下载进度");
	    										mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    										mProgressDialog.setButton("确定", new DialogInterface.OnClickListener() {
	    								            public void onClick(DialogInterface dialog, int whichButton) {
	    								            	installApk(downloadPath);
	    								            }
	    								        });
	    										
	    										mProgressDialog.setButton2("取消", new DialogInterface.OnClickListener() {
	    											 public void onClick(DialogInterface dialog, int whichButton) {
	    								            	
	    								            }
	    										});
	    										
	    										mProgressDialog.show();
	    				    					String path = version.getUrl();
	    				    					download(path,downloadPath);
	    									}
	    								}else
	    								{
	    									Toast.makeText(OptionActivity.this, "SDK卡错误!!!", Toast.LENGTH_LONG).show();
	    								}
	    							}
	    						});
	    				builder.setNegativeButton("取消",
	    						new DialogInterface.OnClickListener() {
	    							
	    							public void onClick(DialogInterface dialog, int whichButton) {
	    							}
	    						});
	    				builder.show();
	    		}
	    		}
				if(msg.arg1 == 2)
				{
					Toast.makeText(OptionActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();;
				}
				handler.removeCallbacks(MyRunnable);
			};
		};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option);
		//Actionbar定义
				ActionBar actionBar=getSupportActionBar();
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
				actionBar.setDisplayHomeAsUpEnabled(true);
				actionBar.setTitle("设置");
				actionBar.setDisplayShowHomeEnabled(false);
		appVersionCode = getVersionCode();
		// findUIID must run before initView, which uses listView, and initList before initView,
		// because the adapter wraps listData.
		findUIID();
		initList();
		initView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId() ) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	private void findUIID() {
		listView = (ListView) findViewById(R.id.option_listView);
	}

	/**
	 * 初始化设置的childrn列表
	 */
	private void initList() {
		final SharedPreferences shared=getSharedPreferences("session", MODE_PRIVATE);
		// A missing fontSize defaults to 1, the medium label. Values 0 to 3 pick one of four
		// labels, and any other value leaves the row value unset.
		int sharedFontSize=shared.getInt("fontSize", 1);
		
		listData = new ArrayList<Option>();// 清空数据源
		
		//我的设置
		Option item1 = new Option();
		// When logged in, row 0 offers logout and shows the stored name; otherwise it offers login
		// and shows a not-logged-in value.
		if (checkIsLogin()) {item1.setOptionTitile("注销");item1.setOptionValue(shared.getString("name", ""));item1.setLog(R.drawable.option_log_1);
		} else {item1.setOptionTitile("登录C114");	item1.setOptionValue("未登录");	item1.setLog(R.drawable.option_log_1);	}
		
		//字号设置
		Option item2 = new Option();
		item2.setOptionTitile("字号");
		item2.setLog(R.drawable.option_log_2);
		switch (sharedFontSize) {
		case 0:
			item2.setOptionValue("小号字体");
			break;
		case 1:
			item2.setOptionValue("中号字体");
			break;
		case 2:
			item2.setOptionValue("大号字体");
			break;
		case 3:
			item2.setOptionValue("特大号字体");
			break;
		default:
			break;
		}
		
		//我的收藏
		Option item3 = new Option();
		item3.setOptionTitile("收藏");
		item3.setOptionValue("");
		item3.setLog(R.drawable.option_log_3);
		item3.setRightImage(true);
		
		//意见反馈
		Option item4 = new Option();
		item4.setOptionTitile("意见反馈");
		item4.setOptionValue("");
		item4.setLog(R.drawable.option_log_4);
		item4.setRightImage(true);
		
		//版本
		Option item5 = new Option();
		item5.setOptionTitile("版本");
		item5.setOptionValue(getVersionName());
		item5.setLog(R.drawable.option_log_5);
		item5.setRightImage(false);
		
		//版本检查
		Option item6 = new Option();
		item6.setOptionTitile("版本检查");
		item6.setOptionValue("");
		item6.setLog(R.drawable.option_log_6);
		item6.setRightImage(false);
		
		//缓存清理
		Option item7 = new Option();
		item7.setOptionTitile("清理缓存");
		item7.setOptionValue("");
		item7.setLog(R.drawable.option_log_7);
		item7.setRightImage(false);
		
		//关于
		Option item8 = new Option();
		item8.setOptionTitile("关于");
		item8.setOptionValue("");
		item8.setLog(R.drawable.option_log_8);
		item8.setRightImage(true);
		
		// The order of these adds fixes positions 0 to 7, which the click switch and the
		// listData.get(0) and get(1) updates rely on, so reordering means changing all of them.
		listData.add(item1);
		listData.add(item2);
		listData.add(item3);
		listData.add(item4);
		listData.add(item5);
		listData.add(item6);
		listData.add(item7);
		listData.add(item8);
	}

	private void initView() {
		adapter=new List_Option_Adapter(listData, this, R.layout.list_option_template);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent=new Intent();
				// arg2 is the row position. Position 4, the version name row, falls to default and
				// does nothing.
				switch (arg2) {
				case 0:
					// When logged in, confirming clears the flag and relabels row 0. Otherwise the
					// login screen opens for a result under REQUEST_CODE1.
					if(checkIsLogin())
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(OptionActivity.this);
						builder.setIcon(R.drawable.ic_launcher);
						builder.setTitle("用户管理");
						builder.setMessage("确定要注销C114家园吗?");
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											userLogout();
											changUserLogout();
										}
									});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									
									public void onClick(DialogInterface dialog, int whichButton) {
									}
								});
						builder.show();
					}else
					{
						Log.e("option", "user NO");
						intent.setClass(OptionActivity.this, UserLoginActivity.class);
						startActivityForResult(intent, REQUEST_CODE1);
					}
					break;
				case 1:
					intent.setClass(OptionActivity.this, Option_FontActivity.class);
					startActivityForResult(intent, REQUEST_CODE2);
					break;
				case 2:
					intent.setClass(OptionActivity.this, KeepActivity.class);
					startActivity(intent);
					break;
				case 3:
					intent.setClass(OptionActivity.this, OpinionActivity.class);
					startActivity(intent);
					break;
				case 5:
					// The dialog cannot be cancelled, which blocks the screen until handler
					// dismisses it on either result.
					progressDialog =new ProgressDialog(OptionActivity.this);
					progressDialog.setCancelable(false);//不可取消
					progressDialog.setMessage("版本检测中...");
					progressDialog.show();
					new Thread(MyRunnable).start();
					break;
				case 6:
					MemoryCache memoryCache=new MemoryCache();
					FileCache fileCache=new FileCache(OptionActivity.this);
					// Both caches are cleared synchronously on the UI thread before the toast
					// appears.
					memoryCache.clear();
					fileCache.clear();
					Toast.makeText(OptionActivity.this, "缓存清理完毕", Toast.LENGTH_SHORT).show();
					break;
				case 7:
					intent.setClass(OptionActivity.this, AboutActivity.class);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		});
	}
	public Boolean checkIsLogin()
	{
		final SharedPreferences shared=getSharedPreferences("session", MODE_PRIVATE);
		// A flag that was never saved reads as false, so a fresh install counts as logged out.
		boolean isLogin = shared.getBoolean("isLogin", false);
		return isLogin;
	}
	public void userLogout()
	{
		final SharedPreferences shared=getSharedPreferences("session", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		// Only the flag is reset. The stored name stays and is read again by changUserLogin after
		// the next login.
		editor.putBoolean("isLogin", false);
		editor.commit();
	}
	private void changUserLogout()
	{
		// Only row 0's texts change; its icon stays. notifyDataSetChanged redraws the list.
		listData.get(0).setOptionTitile("登录C114");
		listData.get(0).setOptionValue("未登录");
		adapter.notifyDataSetChanged();
	}
	private void changUserLogin()
	{
		final SharedPreferences shared=getSharedPreferences("session", MODE_PRIVATE);
		listData.get(0).setOptionTitile("注销C114");
		listData.get(0).setOptionValue(shared.getString("name", ""));
		adapter.notifyDataSetChanged();
	}
	private void changFontSize(int size)
	{
		// size comes from the font screen's bundle and uses the same 0 to 3 mapping as initList.
		// Other values leave the label unchanged but still trigger a redraw.
		switch (size) {
		case 0:
			listData.get(1).setOptionValue("小号字体");
			break;
		case 1:
			listData.get(1).setOptionValue("中号字体");
			break;
		case 2:
			listData.get(1).setOptionValue("大号字体");
			break;
		case 3:
			listData.get(1).setOptionValue("特大号字体");
			break;
		default:
			break;
		}
		adapter.notifyDataSetChanged();
	}
	public String getVersionName(){
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return  packInfo.versionName;
	}
	public int getVersionCode()
	{
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionCode;
	}
	
	/**
	 * 判断软件是否在SDK卡中. Only a package of the version that the server offers counts; an older
	 * or partly downloaded file is downloaded again.
	 */
	protected Boolean isFile(){
		File file = new File(filePath);
		PackageInfo archiveInfo = getPackageManager().getPackageArchiveInfo(filePath, 0);
		// getPackageArchiveInfo returns null for a file it cannot parse. Example: a file holding
		// code 7 while the server offers 8 returns false, so a new download starts.
		if(file.exists() && archiveInfo != null && archiveInfo.versionCode == version.getVersionCode()){
			return true;
		}else {
			return false;
		}
	}
	/**
	 * 安装软件
	 */
	protected void installApk(File path) {
		// Callers pass either downloadPath or the parent of filePath; both are the card root, so
		// this resolves to the same file.
		File apk = new File(path,downloadFileName);
		// An archive that fails the check shows a toast and returns without launching the
		// installer.
		if(!isSignedLikeThisApp(apk))
		{
			Toast.makeText(OptionActivity.this, "安装包校验失败", Toast.LENGTH_LONG).show();
			return;
		}
		// An ACTION_VIEW intent with a file URI and the package-archive MIME type hands the file
		// to the system installer.
		Intent intent = new Intent();
		//执行动作
		intent.setAction(Intent.ACTION_VIEW);
		//执行的数据类型
		intent.setDataAndType(Uri.fromFile(apk), 
		"application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	/**
	 * 检查安装包的包名和签名是否与当前软件一致
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager packageManager = getPackageManager();
		PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		// The archive is rejected if it cannot be parsed, carries no signatures, or declares a
		// package name other than this app's.
		if(archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
				|| !getPackageName().equals(archiveInfo.packageName)) {
			return false;
		}
		try {
			PackageInfo ownInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so a different count or order of
			// signatures also fails.
			return Arrays.equals(ownInfo.signatures, archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	    super.onActivityResult(requestCode, resultCode, data);
	    if  (requestCode == REQUEST_CODE1 && resultCode == RESULT_OK) {
	    	     Bundle bundle = data.getExtras();
	    	     // The key "isLgoin" is read exactly as spelled, and it must match what the login
	    	     // screen puts. A false or missing flag leaves row 0 unchanged.
	    	     if (bundle != null && bundle.getBoolean("isLgoin")) {
	    	    	changUserLogin();
	    	     }
	    }
	    if  (requestCode == REQUEST_CODE2 && resultCode == RESULT_OK) {
    	     Bundle bundle = data.getExtras();
    	     if (bundle != null) {
    	    	 Log.e("size",bundle.getInt("size")+"");
    	    	 // getInt returns 0 when "size" is absent, which would show the small-font label.
    	    	 changFontSize(bundle.getInt("size"));
    	     }
	    }
	}
	private void download(final String path, final File file) {
        // This handler is created on the main thread, so progress updates, toasts and the install
        // run there. A what of -1 reports failure, and 1 carries a size.
        final Handler h = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case -1:
                    Toast.makeText(OptionActivity.this, "下载失败", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    int rate = msg.getData().getInt("size");
                    
                	mProgressDialog.setProgress(rate);
					  // Completion is detected by equality with the maximum. Example: getFileSize
					  // gives 1000, so setMax(1000), and a reported size of 1000 shows the success
					  // toast and installs.
					  if (mProgressDialog.getProgress() == mProgressDialog.getMax()) {
                      	Toast.makeText(OptionActivity.this, "下载成功", Toast.LENGTH_LONG).show();
							installApk(downloadPath);
                      }
                    break;
                }
            }
        };
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				try {
					Downloader loader = new Downloader(OptionActivity.this, path,
							file, 5);
					int length = loader.getFileSize();
					// The maximum is the file size from Downloader, so the reported sizes count
					// toward it.
					mProgressDialog.setMax(length);
					loader.download(new DownloadProgressListener() {
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							h.sendMessage(msg);
						}
					});

				} catch (Exception e) {
					// Any exception, including one from the constructor or getFileSize, ends in a
					// what of -1 and a failure toast.
					msg.getData().putString("error", "下载失败");
					msg.what = -1;
					h.sendMessage(msg);
					e.fillInStackTrace();
				}
			}
		}).start();
	}

}
