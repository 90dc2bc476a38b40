/*
 * Splits the length learned in the constructor into equal ranges and runs one thread per range.
 * Each thread makes its own HTTP Range request and writes at its own file offset. download sizes
 * the file first, starts all the threads, waits for every one, and then rethrows the first error
 * it finds in thread-index order. Progress goes through the synchronized append, which adds up
 * bytes across all threads.
 */
package com.pelvolix.download;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches one file into a folder in threadCount byte ranges at once, each range written at its own
 * offset.
 */
public class Downloader {
	private Context context;
	private String downloadUrl;
	private File saveFile;
	/**
	 * Set once by the constructor from Content-Length, and used both to size the file and to split
	 * the ranges.
	 */
	private int fileSize;
	private int threadCount;
	/**
	 * Running total across all threads; it changes only inside append, under this object's lock.
	 */
	private int downloadSize;

	/**
	 * Asks the server for the file's length at once; throws when the reply is not 200 or names no
	 * length.
	 */
	public Downloader(Context context, String downloadUrl, File saveDir,
			int threadCount) throws Exception {
		this.context = context;
		this.downloadUrl = downloadUrl;
		this.threadCount = threadCount;
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		URL url = new URL(downloadUrl);
		String path = url.getPath();
		// The file name is the last segment of the URL path, with no query; for example,
		// /a/b/app.apk is saved as app.apk in saveDir.
		saveFile = new File(saveDir, path.substring(path.lastIndexOf('/') + 1));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(20 * 1000);
		conn.setReadTimeout(20 * 1000);
		int code = conn.getResponseCode();
		fileSize = conn.getContentLength();
		// Only the status and the length are needed, so the connection is dropped before any body
		// is read.
		conn.disconnect();
		if (code != HttpURLConnection.HTTP_OK || fileSize <= 0) {
			throw new Exception("server answered " + code + ", length " + fileSize);
		}
	}

	public int getFileSize() {
		return fileSize;
	}

	/**
	 * synchronized so that additions from concurrent threads are not lost and each listener call
	 * sees a total that only grows. The listener therefore runs on the download threads.
	 */
	private synchronized void append(int size, DownloadProgressListener listener) {
		downloadSize += size;
		listener.onDownloadSize(downloadSize);
	}

	/**
	 * Returns when every range is written; throws when any range failed.
	 */
	public void download(final DownloadProgressListener listener) throws Exception {
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		// Sizing the file first lets each thread seek to its own offset and write without growing
		// the file under the others.
		file.setLength(fileSize);
		file.close();
		downloadSize = 0;
		// Ceiling division, so the ranges cover every byte; for example, 1000 bytes over 3 threads
		// gives blocks of 334: 0-333, 334-667 and 668-999.
		int block = (fileSize + threadCount - 1) / threadCount;
		final Exception[] errors = new Exception[threadCount];
		Thread[] threads = new Thread[threadCount];
		for (int i = 0; i < threadCount; i++) {
			final int index = i;
			final int start = i * block;
			// The last range is cut off at fileSize - 1. For example, 2 bytes over 4 threads gives
			// block 1, so threads 2 and 3 get start > end and do nothing.
			final int end = Math.min(start + block, fileSize) - 1;
			threads[i] = new Thread(new Runnable() {
				public void run() {
					try {
						if (start <= end) {
							downloadRange(start, end, listener);
						}
					} catch (Exception e) {
						// Each thread writes only its own slot, and the join below makes these
						// writes visible to the caller.
						errors[index] = e;
					}
				}
			});
			threads[i].start();
		}
		for (int i = 0; i < threadCount; i++) {
			// Waits for every thread even after one has failed, so no thread is still writing when
			// download returns or throws.
			threads[i].join();
		}
		for (int i = 0; i < threadCount; i++) {
			if (errors[i] != null) {
				throw errors[i];
			}
		}
	}

	private void downloadRange(int start, int end,
			DownloadProgressListener listener) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl)
				.openConnection();
		conn.setConnectTimeout(20 * 1000);
		conn.setReadTimeout(20 * 1000);
		conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
		int code = conn.getResponseCode();
		// Any answer other than 206 means the range was not honoured; a 200 carrying the whole
		// file must not be written at this offset.
		if (code != HttpURLConnection.HTTP_PARTIAL) {
			conn.disconnect();
			throw new Exception("range " + start + "-" + end + " answered "
					+ code);
		}
		InputStream in = conn.getInputStream();
		// Each thread opens its own RandomAccessFile, so one thread's seek does not move another's
		// position.
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		file.seek(start);
		byte[] buffer = new byte[8192];
		int len;
		int total = 0;
		try {
			while ((len = in.read(buffer)) != -1) {
				file.write(buffer, 0, len);
				total += len;
				// Bytes are counted as they are written, so a range that later fails the length
				// check has already added to the progress.
				append(len, listener);
			}
		} finally {
			file.close();
			in.close();
			conn.disconnect();
		}
		// A short body fails the range; for example, range 0-333 must deliver exactly 334 bytes.
		if (total != end - start + 1) {
			throw new Exception("range " + start + "-" + end + " got " + total);
		}
	}
}
