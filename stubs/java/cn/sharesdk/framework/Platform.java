// Stand-in for the social sharing SDK's Platform (the SDK is not served). No network: share()
// reports back to the listener what it was given.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_TEXT = 1;
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		public String text;
		public String title;
		public int shareType;
	}

	private final String name;
	private PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (params.text == null || params.text.length() == 0) {
			listener.onError(this, ACTION_SHARE, new Throwable("empty text"));
			return;
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("text", params.text);
		res.put("title", params.title);
		res.put("shareType", params.shareType);
		listener.onComplete(this, ACTION_SHARE, res);
	}
}
