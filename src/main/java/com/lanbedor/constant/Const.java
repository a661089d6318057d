/*
 * Shared constants: server URL pieces, dialog mode ids, network message types and keys for result
 * row maps.
 */
package com.lanbedor.constant;

public interface Const {
	String URL_SERVER="http://www.shop.example/api/";
	/**
	 * Relative paths are appended to URL_SERVER. Those ending in '?' take query text directly,
	 * with URL_AND between further pairs.
	 */
	String URL_SEARCH="search/index?";
	String URL_CATEGORY="index/category?";
	String URL_CATEGORY_CHILD="index/category-child?";
	String URL_AND="&";
	String URL_ORGANIZATION_BUY="index/index-group/";
	String URL_TOP_KEYWORDS="top/index/";
	String URL_FAVORATE="index/index-sales?";
	String URL_SOFTWARE_CHANNEL="index/index-soft?";
	String URL_SOFTWARE_DETAIL="index/index-softinfo?";
	/**
	 * These two are absolute, so they are used without URL_SERVER.
	 */
	String URL_FEEDBACK="http://feed.shop.example/feed/create?";
	String URL_SMART_BOX_LIST="http://suggest.taobao.com/sug?q=";
	String URL_SMART_BOX_LIST_PROPERTY="&code=utf-8";//smart box list网址问号后面的参数
	String URL_PRODUCT_DETAIL="product/param?";
	String URL_PRODUCT="product/index?";
	String URL_GOODS="goods/index?";
	
	/**
	 * The dialog modes use each value from 0 through 11 once, so a new mode needs an unused value.
	 */
	int MODE_DIALOG_EXIT=0;
	int MODE_COMMENT_DIALOG=7;
	int MODE_REFUSE_ACCEPT=9;
	int MODE_DIALOG_NETWORKING=2;
	int MODE_DIALOG_LOGIN=1;
	int MODE_DATE_DIALOG=11;
	int MODE_DIALOG_RESULT=3;
	int MODE_TIME_DIALOG=4;
	int MODE_MULTIPLE_CHOICE_DIALOG=5;
	int MODE_SIGN_DIALOG=6;
	int MODE_LBS_DIALOG=8;
	int MODE_INVITE=10;
	
	int MESSAGE_TYPE_NET_RESULT=0;
	int MESSAGE_TYPE_NO_CONNECTIVITY=1;
	int MESSAGE_TYPE_NET_EXCEPTION=2;
	
	/**
	 * Keys for entries of result-list row maps. Each key is a distinct string.
	 */
	String RESULT_LIST_HASHMAP_KEY_PRODUCT_GOODS_NAME="name";
	String RESULT_LIST_HASHMAP_KEY_PRODUCT_GOODS_IMG="img";
	String RESULT_LIST_HASHMAP_KEY_GOODS_SHOP_NAME="shopName";
	String RESULT_LIST_HASHMAP_KEY_PRODUCT_GOODS_PRICE="price";
	String RESULT_LIST_HASHMAP_KEY_PRODUCT_GOODS_SALE_COUNTS="saleCounts";
	String RESULT_LIST_HASHMAP_KEY_PRODUCT_GOODS_ID="id";
	String RESULT_LIST_HASHMAP_KEY_PRODUCT_GOODS_IMG_URL="imgUrl";
}
