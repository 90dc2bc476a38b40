/*
 * Four string fields with getters and setters and no checks; each one is null until it is set.
 */
package com.pelvolix.entity;

/**
 * Plain holder for the form fields of a posted comment or feedback.
 */
public class InfoEntity {
	private String name;
	private String password;
	private String id;
	/**
	 * Holds the posted text; it is read and written through getConent and setConent.
	 */
	private String conent;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getConent() {
		return conent;
	}

	public void setConent(String conent) {
		this.conent = conent;
	}
}
