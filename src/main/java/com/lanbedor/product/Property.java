package com.lanbedor.product;

/**
 * One name and value row of a property table.
 */
public class Property {
	private String mName;
	private String mValue;

	public Property(String name, String value) {
		mName = name;
		mValue = value;
	}

	public String getName() {
		return mName;
	}

	public String getValue() {
		return mValue;
	}
}
