/*
 * Splash screen: on first launch it seeds default "session" preferences, then it fades the welcome
 * image in over four seconds. When the animation ends it opens NewsActivity and finishes, so Back
 * does not return here. A DBFunction is created with this activity in onCreate and closed in
 * onDestroy.
 */
package com.pelvolix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.pelvolix.R;
import com.pelvolix.function.DBFunction;

public class MainActivity extends Activity {
	// 声明一个DBFunction对象
	DBFunction function;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_welcome);
		// 实例化DBFunction
		function = new DBFunction(this);
		ImageView flag = (ImageView) findViewById(R.id.img_welcome);

		// 渐变展示启动屏
		AlphaAnimation anim = new AlphaAnimation(0, 1);
		// 初始化SharedPreferences
		initUserOption();
		// The duration is 4000 ms, and the switch to NewsActivity waits for onAnimationEnd.
		anim.setDuration(4000);// 设置动画显示时间
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				Intent intent = new Intent(MainActivity.this,
						NewsActivity.class);
				startActivity(intent);
				MainActivity.this.finish();
				Log.e("end", "end");
			}
		});
		flag.setAnimation(anim);
		anim.start();
	}

	/**
	 * 初始化SharedPreferences
	 */
	private void initUserOption() {
		// 获得SharedPreferences的对象
		SharedPreferences shared = getSharedPreferences("session", MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		// "version" serves as a first-run marker: defaults are written only when it is absent or
		// empty (logged out, fontSize 1, firstAction true); otherwise the stored values are left
		// as they are.
		if (shared.getString("version", "").equals("")) {
			editor.putString("name", "");
			editor.putString("password", "");
			editor.putString("mail", "");
			editor.putString("version", "1");
			editor.putBoolean("isLogin", false);
			editor.putInt("fontSize", 1);
			editor.putBoolean("firstAction", true);
			Log.e("tag", "mei shuju!!!");
		} else {
			Log.e("tag", "you shuju!!!");
		}
		// 提交存储数据
		editor.commit();
	}

	/**
	 * 获取客户端当前版本名称
	 * 
	 * @return string
	 */
	public String getVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			// Looks up this app's own package with flags 0; versionName and versionCode are read
			// from the PackageInfo it returns.
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * 获取客户端当前版本号码
	 * 
	 * @return int
	 */
	public int getVersionCode() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int version = packInfo.versionCode;
		return version;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("xxxx", "Destroy");
		// Closes the DBFunction that was created in onCreate.
		function.CloseDb();
	}

}
