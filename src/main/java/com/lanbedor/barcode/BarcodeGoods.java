/*
 * Holds one scan record: the barcode and the name shown in the history list.
 */
package com.lanbedor.barcode;

/**
 * 扫描成功后的商品自定义类
 * 
 */
public class BarcodeGoods {
	public int id = 0;
	public String name = null;
	public String barcode = null;//条码
}
