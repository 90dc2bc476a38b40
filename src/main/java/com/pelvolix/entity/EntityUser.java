/*
 * Four string fields with getters and setters. UserFunction.checkUser returns one of these filled
 * from the login reply, or null.
 */
package com.pelvolix.entity;

/**
 * Plain holder for a user's login data and the login result.
 */
public class EntityUser {
	private String name;
	private String password;
	private String mail;
	private String info;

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

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
