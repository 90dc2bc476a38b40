/*
 * Maps each URL to one file in a folder under the app's cache directory, and can delete all of
 * those files.
 */
package com.pelvolix.tools;

import android.content.Context;

import java.io.File;

// 图片的文件缓存，放在应用缓存目录下固定的文件夹里，文件名为url的hashCode
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "imagecache");
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public File getFile(String url) {
		// hashCode can be negative, which gives a file name such as -12345.
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		// listFiles returns null when the folder is missing or can't be read, and then nothing is
		// deleted.
		if (files == null)
			return;
		for (File f : files)
			f.delete();
	}
}
