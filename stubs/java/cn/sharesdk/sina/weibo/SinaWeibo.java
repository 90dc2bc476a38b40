// Stand-in for one platform class of the social sharing SDK (not served): no network, see Platform.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static class ShareParams extends Platform.ShareParams {
	}

	public SinaWeibo() {
		super("SinaWeibo");
	}
}
