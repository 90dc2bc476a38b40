/*
 * Mutable holder for one option's title, value, an int log, an optional font size and a
 * right-image flag, with plain getters and setters and no checks.
 */
package com.pelvolix.entity;

public class Option {
	private int log;
	/**
	 * Boxed, so it stays null until set, and unboxing it unchecked throws NullPointerException.
	 */
	private Integer fontSize;
	private boolean isRightImage;
	private String optionTitile, optionValue;

	public int getLog() {
		return log;
	}

	public void setLog(int log) {
		this.log = log;
	}

	public  Integer getFontSize() {
		return fontSize;
	}

	public void setFontSize(Integer fontSize) {
		this.fontSize = fontSize;
	}

	public boolean isRightImage() {
		return isRightImage;
	}

	public void setRightImage(boolean isRight) {
		this.isRightImage = isRight;
	}

	public String getOptionTitile() {
		return optionTitile;
	}

	public void setOptionTitile(String optionTitile) {
		this.optionTitile = optionTitile;
	}

	public String getOptionValue() {
		return optionValue;
	}

	public void setOptionValue(String optionValue) {
		this.optionValue = optionValue;
	}
}
