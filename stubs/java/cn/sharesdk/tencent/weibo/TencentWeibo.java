// Stand-in for one platform class of the social sharing SDK (not served): no network, see Platform.
package cn.sharesdk.tencent.weibo;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static class ShareParams extends Platform.ShareParams {
	}

	public TencentWeibo() {
		super("TencentWeibo");
	}
}
