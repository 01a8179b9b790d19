/*
 * Holds one user-defined link's URL text, description, creator and disabled flag behind plain
 * accessors, with an id fixed when the object is built.
 */
package com.telvizo.cgh.dal.entity;

import com.telvizo.cgh.util.CGHUtil;

/**
 * A user-defined hyperlink (URL and description) of the client. A new link gets a unique id.
 */
public class CustomizedLink {

	private String id;
	private String urlname;
	private String urldesc;
	private String creator;
	private boolean disable;

	public CustomizedLink() {
		// The id is assigned once here and has no setter, so every link keeps the id it was
		// constructed with.
		id = CGHUtil.getUniqueId(this);
	}

	public String getId() {
		return id;
	}

	public String getUrlname() {
		return urlname;
	}

	public void setUrlname(String urlname) {
		this.urlname = urlname;
	}

	public String getUrldesc() {
		return urldesc;
	}

	public void setUrldesc(String urldesc) {
		this.urldesc = urldesc;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public boolean isdisable() {
		return disable;
	}

	public void setdisable(boolean disable) {
		this.disable = disable;
	}
}
