package com.pelvolix.entity;

/**
 * Plain holder for the server's version.xml: the newest versionCode and its APK url.
 */
public class Version {
	private int versionCode;
	private String url;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
