/*
 * DisplayImage answers from the shared MemoryCache at once when it can. Otherwise it shows a
 * placeholder and passes the work to a pool of five threads. getBitmap fills the file cache from
 * the network when needed and decodes the file, and the result is posted back to the main thread.
 */
package com.pelvolix.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.pelvolix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// 异步加载图片：先查内存缓存，再查文件缓存，最后从网络下载
public class ImageLoader {
	private MemoryCache memoryCache = new MemoryCache();
	private FileCache fileCache;
	private ExecutorService executorService;
	/**
	 * Bound to the main looper, so the view updates run on the UI thread whichever thread created
	 * the loader.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private final int stub_id = R.drawable.image_placeholder;

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
		executorService = Executors.newFixedThreadPool(5);
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// 记下该控件当前要显示的url，行被复用后旧的结果不再设置上去
		imageView.setTag(url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stub_id);
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bmp = getBitmap(url);
				// A failed load stores null, but get returns null for that entry too, so the next
				// DisplayImage for this URL tries again.
				memoryCache.put(url, bmp);
				handler.post(new Runnable() {
					public void run() {
						// This is a reference comparison with the url this call set as the tag. If
						// the view has been given another url since then, this bitmap is dropped.
						if (bmp != null && imageView.getTag() == url)
							imageView.setImageBitmap(bmp);
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url) {
		File f = fileCache.getFile(url);
		// A file that already exists is decoded without going to the network.
		if (!f.exists()) {
			try {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(f);
				byte[] bytes = new byte[1024];
				int count;
				while ((count = is.read(bytes)) != -1)
					os.write(bytes, 0, count);
				os.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		// decodeFile returns null when the file can't be decoded as an image.
		return BitmapFactory.decodeFile(f.getPath());
	}
}
