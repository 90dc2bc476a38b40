/*
 * Main news screen: one action-bar tab per entry of the sections array, kept in step with a
 * ViewPager whose SliderPagerAdapter is built once a worker thread signals through handler. That
 * same message starts VersionRunnable, which fetches the server's Version and reports to
 * VersionHandler on the UI thread. If the version code differs, a dialog either installs a package
 * already on external storage or downloads one with Downloader. While downloading,
 * download_handler moves a progress bar and opens the installer when progress reaches the file
 * size. Two presses of Back within three seconds, tracked by static flags and a Timer, end the
 * process.
 */
package com.pelvolix.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelvolix.R;
import com.pelvolix.download.DownloadProgressListener;
import com.pelvolix.download.Downloader;
import com.pelvolix.entity.EntityForum;
import com.pelvolix.entity.EntityNew;
import com.pelvolix.entity.Version;
import com.pelvolix.function.UserFunction;
import com.pelvolix.layout.SliderPagerAdapter;
import com.pelvolix.url.NewsWork;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NewsActivity extends SherlockFragmentActivity implements
		OnPageChangeListener, TabListener {
	/**
	 * Number of tabs, taken in setView from the length of the sections array.
	 */
	int COUNT = 0;
	private ViewPager mViewPager;
	SliderPagerAdapter adapter;
	private LayoutInflater mInflater;

	private ArrayList<EntityNew> dataList1;
	private ArrayList<EntityNew> dataList2;
	private ArrayList<EntityNew> dataList3;
	private ArrayList<EntityForum> dataList4;
	private ArrayList<EntityForum> dataList5;
	private ProgressDialog progressDialog;

	/**
	 * isExit is true between a first Back press and either a second press or the timer reset three
	 * seconds later; hasTask records that the shared task has already been scheduled once, since
	 * one TimerTask cannot be scheduled twice.
	 */
	private static Boolean isExit = false;
	private static Boolean hasTask = false;
	Timer tExit = new Timer();
	/**
	 * Runs on the Timer's own thread, not the UI thread.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};
	private ProgressDialog mProgressDialog;
	private Version version;
	/**
	 * filePath must name the same file as downloadPath plus downloadFileName, because isFile
	 * checks filePath while installApk opens the combined path.
	 */
	private static File downloadPath = new File("/mnt/sdcard/");
	private static String downloadFileName = "example--android7.apk";
	private static String filePath = "/mnt/sdcard/example--android7.apk";
	/**
	 * Filled in handler before VersionRunnable starts, so VersionHandler compares the server code
	 * against the installed one.
	 */
	private int appVersionCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		setView();
		// setView must run first, because initData's handler sets the adapter on the mViewPager
		// that setView looks up.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the timer's thread ends with the screen; the reset it may still owe is done here
		tExit.cancel();
		isExit = false;
	}

	// 创建菜单
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);

		return true;
	}

	// 处理菜单
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean t = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			break;
		case R.id.menu_setting:
			Intent mIntent = new Intent();
			mIntent.setClass(this, OptionActivity.class);
			startActivity(mIntent);
			break;
		default:
			t = super.onOptionsItemSelected(item);
		}// switch
		return t;
	}

	// 设置界面
	private void setView() {
		// Stored before the tab loop because getTabView inflates every tab with it.
		mInflater = this.getLayoutInflater();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setOnPageChangeListener(this);
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		String[] str = getResources().getStringArray(R.array.sections);
		// Tabs follow the order of the sections array, so tab position i maps to pager page i in
		// onTabSelected and onPageSelected.
		COUNT = str.length;
		for (int i = 0; i < COUNT; i++) {
			Tab tab = actionBar.newTab();
			tab.setCustomView(getTabView(str[i]));
			tab.setTabListener(this);
			actionBar.addTab(tab);
		}
		actionBar.setLogo(R.drawable.biz_pics_main_back_normal);
		actionBar.setTitle("示例资讯");
	}

	private View getTabView(String str) {
		// Inflated with no parent; the action bar attaches it as the tab's custom view.
		View view = mInflater.inflate(R.layout.tab_item_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.textView);
		tv.setText(str);
		return view;
	}

	private void initData() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("loading...");
		// The user cannot cancel this dialog; only handler dismisses it, whatever arg1 it
		// receives.
		progressDialog.show();
		new Thread(MyRunnable).start();
	}

	private Runnable MyRunnable = new Runnable() {

		public void run() {
			// obtainMessage binds the message to handler, so handleMessage runs on the UI thread
			// that created it even though run executes on a worker thread.
			Message msg = handler.obtainMessage();
			msg.arg1 = 1;
			handler.sendMessage(msg);
		}

	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (msg.arg1 == 1) {
				// Read here, before the version thread starts, so VersionHandler never compares
				// against an unset code.
				appVersionCode = getVersionCode();
				new Thread(VersionRunnable).start();
				adapter = new SliderPagerAdapter(getSupportFragmentManager(),
						dataList1, dataList2, dataList3, dataList4, dataList5);
				mViewPager.setAdapter(adapter);
			}
			// arg1 2 means loading failed, and the screen closes instead of showing empty pages.
			if (msg.arg1 == 2) {
				Toast.makeText(NewsActivity.this, "网络不给力", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
			handler.removeCallbacks(MyRunnable);
		};
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {
		Log.e("page", arg0 + "");
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// A swipe selects the matching tab, and the tab listener then asks the pager for the page
		// it already shows.
		getSupportActionBar().setSelectedNavigationItem(arg0);
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isExit == false) {
				isExit = true; // 准备退出
				Toast.makeText(this, "点击两次退出", Toast.LENGTH_SHORT).show();
				// Example: a first press at t=0 schedules task for t=3s, which clears isExit and
				// sets hasTask; a press at t=5s finds hasTask true and schedules a fresh TimerTask
				// instead.
				if (!hasTask) {
					tExit.schedule(task, 3000); // 3秒后重置退出标记
				} else {
					// a TimerTask runs only once; later presses schedule a new one
					tExit.schedule(new TimerTask() {
						@Override
						public void run() {
							isExit = false;
						}
					}, 3000);
				}
			} else {
				finish();
				// Ends the whole process, not only this screen.
				System.exit(0);
			}
		}
		// Returns false for every key, Back included, after updating the exit state.
		return false;

	}

	private void download(final String path, final File downPath) {
		new Thread(new Runnable() {
			public void run() {
				try {
					// 实例化一个文件下载器
					Downloader loader = new Downloader(NewsActivity.this, path,
							downPath, 5);
					// 获知文件的大小
					int length = loader.getFileSize();
					// The maximum is the reported file size, which download_handler compares
					// progress against to decide completion; the dialog must already exist when
					// this runs.
					mProgressDialog.setMax(length);
					// 下载文件
					loader.download(new DownloadProgressListener() {
						// Each callback posts the size so far; only download_handler changes the
						// dialog's progress.
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							download_handler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					// Any exception, including one from getFileSize, is sent as what -1 so the UI
					// shows a failure toast.
					e.fillInStackTrace();
					Message msg = new Message();
					msg.what = -1;
					msg.getData().putString("error", "下载失败");
					download_handler.sendMessage(msg);
				}
			}
		}).start();
	}

	private Handler download_handler = new Handler() {
		public void handleMessage(Message msg) {// 定义一个Handler，用于处理下载线程与UI间通讯
			switch (msg.what) {
			case 1:
				int size = msg.getData().getInt("size");
				mProgressDialog.setProgress(size);
				// Completion needs exact equality: with a 2048-byte file, a reported size of 2048
				// installs, while any smaller count only updates the bar.
				if (mProgressDialog.getProgress() == mProgressDialog.getMax()) {
					Toast.makeText(NewsActivity.this, "下载成功", Toast.LENGTH_LONG)
							.show();
					installApk(downloadPath);
				}
				break;
			case -1:
				Toast.makeText(NewsActivity.this, "下载失败", Toast.LENGTH_LONG)
						.show();
				break;
			}
		}
	};

	private Runnable VersionRunnable = new Runnable() {

		public void run() {
			Message msg = VersionHandler.obtainMessage();
			NewsWork newsWork = new NewsWork();
			UserFunction userFunction = new UserFunction();
			// checkVersion parses the server response; null means no usable answer and is sent as
			// arg1 2.
			version = userFunction.checkVersion(newsWork.http_version());
			if (version != null) {
				msg.arg1 = 1;
			} else {
				msg.arg1 = 2;
			}
			VersionHandler.sendMessage(msg);
		}

	};
	private Handler VersionHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				handler.removeCallbacks(MyRunnable);
				Log.e("app version", appVersionCode + "");
				Log.e("net version", version.getVersionCode() + "");
				Log.e("url", version.getUrl());
				// Only an equal code counts as current; any other server code, higher or lower,
				// offers the upgrade.
				if (version.getVersionCode() == appVersionCode) {
					Toast.makeText(NewsActivity.this, "已经是最新版本了",
							Toast.LENGTH_SHORT).show();
				} else {
					/* 版本发布不一样，新建提示Dialog */
					AlertDialog.Builder builder = new AlertDialog.Builder(
							NewsActivity.this);
					builder.setIcon(R.drawable.app_icon2);
					builder.setTitle("版本升级");
					builder.setMessage("检测到最新版本，请及时更新!");
					/* 手动更新 */
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String sdStatus = Environment
											.getExternalStorageState();
									// The package lives on external storage, so nothing is
									// downloaded or installed unless the storage is mounted.
									if (sdStatus
											.equals(Environment.MEDIA_MOUNTED)) {
										// isFile reads version, which is always set when this
										// dialog is shown.
										if (isFile()) {
											installApk(downloadPath);
										} else {
											mProgressDialog = new ProgressDialog(
													NewsActivity.this);
											mProgressDialog.setTitle("下载进度");
											mProgressDialog
													.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
											// The first button opens the installer whatever the
											// progress; the second only closes the dialog, and the
											// download thread keeps running.
											mProgressDialog
													.setButton(
															"确定",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int whichButton) {
																	installApk(downloadPath);
																}
															});
											mProgressDialog
													.setButton2(
															"取消",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int whichButton) {

																}
															});
											mProgressDialog.show();
											// The dialog is shown before the download starts
											// because the download thread calls setMax on it.
											String path = version.getUrl();
											download(path, downloadPath);
										}
									} else {
										Toast.makeText(NewsActivity.this,
												"SDK卡错误!!!", Toast.LENGTH_LONG)
												.show();
									}
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					builder.show();
				}
			}
			if (msg.arg1 == 2) {
				Toast.makeText(NewsActivity.this, "网络不给力", Toast.LENGTH_SHORT)
						.show();
			}
			handler.removeCallbacks(MyRunnable);
		};
	};

	public String getVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = packInfo.versionName;
		return version;
	}

	public int getVersionCode() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		int versionCode = packInfo.versionCode;
		return versionCode;
	}

	// Only a package of the version that the server offers counts; an older or partly
	// downloaded file is downloaded again.
	protected Boolean isFile() {
		File file = new File(filePath);
		// getPackageArchiveInfo parses the file as a package and yields null for a missing or
		// unreadable one, which isFile treats as absent.
		PackageInfo archiveInfo = getPackageManager().getPackageArchiveInfo(filePath, 0);
		if (file.exists() && archiveInfo != null
				&& archiveInfo.versionCode == version.getVersionCode()) {
			return true;
		}
		return false;
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		// 执行动作
		intent.setAction(Intent.ACTION_VIEW);
		// 执行的数据类型
		intent.setDataAndType(
				Uri.fromFile(new File(file, downloadFileName)),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}
}
