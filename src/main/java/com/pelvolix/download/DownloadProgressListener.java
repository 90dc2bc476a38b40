/*
 * Single-method callback that receives an int size from its caller.
 */
package com.pelvolix.download;

public interface DownloadProgressListener 
{
	public void onDownloadSize(int size);
}
