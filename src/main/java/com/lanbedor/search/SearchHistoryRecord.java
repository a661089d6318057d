package com.lanbedor.search;

/**
 * 
 * 搜索数据
 *
 */

public class SearchHistoryRecord {
	
	/**
	 * mKeyWord 关键字
	 */
	private String mKeyWord = null;
	/**
	 * mCount 搜索次数
	 */
	private int mCount = 0;
	
	/**
	 * 构造函数。
	 * @param keyWord 关键字
	 * @param count 搜索次数
	 */
	public SearchHistoryRecord(String keyWord , int count){
		mKeyWord = keyWord;
		mCount = count;
	}
	
	/**
	 * 获取关键字。
	 * @return 关键字
	 */
	public String getKeyWord(){
		return mKeyWord;
	}
	
	/**
	 * 获取搜索次数。
	 * @return 搜索次数
	 */
	public Integer getCount(){
		return mCount;
	}
}
