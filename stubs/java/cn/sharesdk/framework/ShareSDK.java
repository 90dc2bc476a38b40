// Stand-in for the social sharing SDK's entry point (the SDK is not served).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if ("SinaWeibo".equals(name)) {
			return new SinaWeibo();
		}
		if ("TencentWeibo".equals(name)) {
			return new TencentWeibo();
		}
		if ("Wechat".equals(name)) {
			return new Wechat();
		}
		return null;
	}
}
