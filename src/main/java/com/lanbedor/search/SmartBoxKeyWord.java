/*
 * Read-only holder for a smart search box keyword and its number string.
 */
package com.lanbedor.search;

// 智能搜索框关键字
public class SmartBoxKeyWord {
	protected String mKeyWord;
	protected String	mNumber;
	public String getKw() {
		return mKeyWord;
	}
	public String getNumber() {
		return mNumber;
	}
}
