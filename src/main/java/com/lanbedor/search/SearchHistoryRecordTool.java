/*
 * Keeps one process-wide, most-recent-first list of up to 20 search records and mirrors it to a
 * private SharedPreferences file. getInstance creates the list and loads it from preferences on
 * the first call only, and each later call returns the same instance whichever XActivity is
 * passed. addSearchData and clear change the list and then rewrite the whole file, keyed "1" to
 * "20" with the keyword and count joined by a newline, which load splits apart again.
 */
package com.lanbedor.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbedor.xactivity.XActivity;

import java.util.ArrayList;

public class SearchHistoryRecordTool {
	
	private static SearchHistoryRecordTool mInstance = null;
	
	/**
	 * 保存的配置文件
	 */
	private final static String CONFIG_NAME = "lanbedor_shistory";
	/**
	 * 最大历史纪录
	 */
	public static final int MAX_RECORD_COUNT = 20;
	
	/**
	 * 搜索历史纪录列表
	 */
	protected ArrayList<SearchHistoryRecord> mDataList;
	
	/**
	 * 构造函数。
	 */
	private SearchHistoryRecordTool(){
		mDataList = new ArrayList<SearchHistoryRecord>(0);
	}
	
	/**
	 * 获取实例。
	 * @param xa 启动请求的Activity
	 * @return 实例
	 */
	public static SearchHistoryRecordTool getInstance(XActivity xa){
		if (null == mInstance){
			mInstance = new SearchHistoryRecordTool();
			mInstance.load(xa);
		}
		return mInstance;
	}
	
	/**
	 * 获取搜索数据数。
	 * @return 搜索数据数
	 */
	public int getDataCount(){
		return mDataList.size();
	}
	
	/**
	 * 获取某个位置的搜索数据。
	 * @param index 位置
	 * @return 数据
	 */
	public SearchHistoryRecord getSearchDataAt(int index){
		return mDataList.get(index);
	}
	
	/**
	 * 增加一个搜索数据。
	 * @param data 数据
	 */
	public void addSearchData(SearchHistoryRecord data , XActivity xa){
		/* 插入到第一个位置 */
		mDataList.add(0, data);
		
		/* 去掉重复数据 */
		String kw = data.getKeyWord();
		// Starts at 1 to skip the record just inserted; the match is case-sensitive, and i--
		// revisits the slot a removal shifted down, so neighbouring duplicates are all removed.
		for (int i = 1; i < mDataList.size(); i++){
			if (0 == kw.compareTo(mDataList.get(i).getKeyWord())){
				mDataList.remove(i);
				i--;
			}
		}
		
		/* 去掉超出最大队列数的 */
		while (mDataList.size() > MAX_RECORD_COUNT){
			// Each removal at index MAX_RECORD_COUNT drops the oldest surplus record.
			mDataList.remove(MAX_RECORD_COUNT);
		}
		
		save(xa);
	}
	
	/**
	 * 清空所有历史纪录。
	 */
	public void clear(XActivity xa) {
		mDataList.clear();
		save(xa);
	}
	
	/**
	 * 读取数据。
	 */
	private void load(XActivity xa){
		SharedPreferences settings = xa.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		for (int i = 0; i < MAX_RECORD_COUNT; i++){
			String key = new Integer(i + 1).toString();
			// Keys are consecutive, so the first missing key ends loading; a value that does not
			// split into exactly two parts is skipped.
			if (!settings.contains(key))
				break;
			String[] datas = settings.getString(key, null).split("\n");
			if (2 != datas.length)
				continue;
			int count = Integer.parseInt(datas[1]);
			SearchHistoryRecord shd = new SearchHistoryRecord(datas[0], count);
			mDataList.add(shd);
		}
	}
	
	/**
	 * 保存数据。
	 */
	private void save(XActivity xa){
		SharedPreferences settings = xa.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		for (int i = 0; i < mDataList.size(); i++){
			String key = new Integer(i + 1).toString();
			String data = mDataList.get(i).getKeyWord() +
					"\n" + new Integer(mDataList.get(i).getCount()).toString();
			editor.putString(key, data);
		}
		editor.commit();
	}
	
}
