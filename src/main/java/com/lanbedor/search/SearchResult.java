/*
 * Parses a search reply JSON object into two counts, a list of Item and a list of CCategory, and
 * createFromData is the only way to build one. Each of goodsNum, itemNum, itemList and tagList is
 * optional, so an absent key leaves zero or an empty list. Entries whose factory returns null are
 * skipped. Any JSONException, such as a non-numeric goodsNum or malformed text, makes the whole
 * call return null rather than a partial result.
 */
package com.lanbedor.search;

import com.galmerix.model.CCategory;
import com.galmerix.model.Item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 搜索结果
 *
 */
public class SearchResult {
	/**
	 * mGoodsNum 商品组数量
	 */
	private int mGoodsNum = 0;
	/**
	 * mItemNum 商品数量
	 */
	private int mItemNum = 0;
	/**
	 * mItems 搜索到的商品列表
	 */
	private ArrayList<Item> mItems = new ArrayList<Item>();
	/**
	 * mCategorys 类别列表
	 */
	private ArrayList<CCategory> mCategorys = new ArrayList<CCategory>();
	/**
	 * 构造函数。
	 */
	private SearchResult(){
		/*
		 * Empty for none external constructor.
		 * */
	}
	
	/**
	 * 解析JSON得到搜索结果。
	 * @param data 由JSON得到的数据
	 * @return 搜索结果
	 */
	public static SearchResult createFromData(String data){
		SearchResult result = new SearchResult();
		try {
			JSONObject json = new JSONObject(data);
			if (json.has("goodsNum")) {
				result.mGoodsNum = json.getInt("goodsNum");
			}
			if (json.has("itemNum")) {
				result.mItemNum = json.getInt("itemNum");
			}
			
			/* 解析物品信息数据 */
			if (json.has("itemList")) {
				JSONArray items = json.getJSONArray("itemList");
				for (int i = 0; i < items.length(); i++) {
					// In org.json, getJSONObject throws on a non-object entry, which ends parsing
					// through the catch below.
					JSONObject item = items.getJSONObject(i);
					if (null == item) {
						continue;
					}
					Item item2 = Item.createFromData(item);
					if (null != item2) {
						result.mItems.add(item2);
					}
				}
			}
			
			/* 解析类别数据 */
			if (json.has("tagList")) {
				JSONArray tags = json.getJSONArray("tagList");
				for (int i = 0; i < tags.length(); i++) {
					JSONObject tag = tags.getJSONObject(i);
					if (null == tag) {
						continue;
					}
					CCategory category = CCategory.createFromData(tag);
					if (null != category)
						result.mCategorys.add(category);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * 获取商品组总数。
	 * @return 商品组总数
	 */
	public int getGoodsNum() {
		return mGoodsNum;
	}

	/**
	 * 获取商品总数。
	 * @return 商品总数
	 */
	public int getItemNum() {
		return mItemNum;
	}
	
	/**
	 * 获取搜索到的商品列表。
	 * @return 商品列表
	 */
	public ArrayList<Item> getItems(){
		// Returns the internal list itself, so changes made by a caller show up in this result.
		return mItems;
	}
	
	/**
	 * 获取搜索到的类别列表。
	 * @return 类别列表
	 */
	public ArrayList<CCategory> getCategorys(){
		return mCategorys;
	}
}
