/*
 * Stores up to 20 scan records in a private SharedPreferences file, one string per record keyed by
 * its index from "0" to "19", with the barcode and name joined by a separator.
 */
package com.lanbedor.barcode;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanbedor.tools.Tools;
import com.lanbedor.xactivity.XActivity;

import java.util.Vector;

/**
 * 扫描工具类，保存历史记录
 */
public class BarcodeTools {

	public static final int MAX_RECORD_COUNT = 20;// 最大记录条数
	private static final String SCAN_RECORD_DATABASE_NAME = "scan_history";

	/**
	 * 清除扫描历史记录
	 * 
	 * @param xa
	 *            指明是哪个Activity实例，不可为空
	 */
	public static void clearScanHistory(XActivity xa) {
		SharedPreferences settings = xa.getSharedPreferences(
				SCAN_RECORD_DATABASE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 保存扫描历史记录
	 * 
	 * @param xa
	 *            指明是哪个Activity实例
	 * @param v
	 *            待保存的扫描历史记录
	 */
	public static void saveScanHistory(XActivity xa, Vector v) {
		SharedPreferences settings = xa.getSharedPreferences(
				SCAN_RECORD_DATABASE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Clearing first drops keys left over from a longer earlier list, so saved keys run from 0
		// without gaps.
		editor.clear();
		// With 25 records only keys 0 to 19 are written; the rest are dropped.
		for (int i = 0; i < v.size() && i != MAX_RECORD_COUNT; i++) {
			BarcodeGoods data = (BarcodeGoods) v.elementAt(i);
			String key = String.valueOf(i);
			String info = data.barcode+"%#$"+data.name;
			editor.putString(key, info);
		}
		editor.commit();
	}

	/**
	 * 加载扫描历史记录
	 * 
	 * @param xa
	 *            指明是哪个Activity实例
	 * @return 已存在的扫描历史记录
	 */
	public static Vector loadScanHistory(XActivity xa) {
		Vector v = new Vector();
		SharedPreferences settings = xa.getSharedPreferences(
				SCAN_RECORD_DATABASE_NAME, Context.MODE_PRIVATE);
		for (int i = 0; i < MAX_RECORD_COUNT; i++) {
			String key = String.valueOf(i);
			// Keys are written without gaps, so the first missing one ends the list.
			if (!settings.contains(key))
				break;
			String val = settings.getString(key, null);
			String []datas = Tools.split(val,"%#$");
			// Values that do not split into exactly two parts are skipped.
			if(datas.length == 2)
			{
				BarcodeGoods data = new BarcodeGoods();
				data.barcode = datas[0];
				data.name = datas[1];
				v.add(data);
			}
		}
		return v;
	}
}
