// Stand-in for one platform class of the social sharing SDK (not served): no network, see Platform.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static class ShareParams extends Platform.ShareParams {
	}

	public Wechat() {
		super("Wechat");
	}
}
