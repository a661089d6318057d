/*
 * Parses a product listing reply into counts, a list of Item objects and an optional ProductInfo.
 * goodsNum and itemNum are required: if either is missing or not an integer, getInt throws and
 * createFromData returns null. itemList and productInfo are optional, and any item whose parse
 * gives null is skipped rather than added.
 */
package com.lanbedor.product;

import com.galmerix.model.Item;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 商品详述
public class ProductDetail {
	// 销量
	public int mGoodsNum;
	// 商品数目
	public int mItemNum;
	// 商品列表
	public ArrayList<Item> mItemList = new ArrayList<Item>();
	// 商品详情
	public ProductInfo mPI;

	static public ProductDetail createFromData(String data) {
		ProductDetail obj = new ProductDetail();

		try {
			JSONObject parser = new JSONObject(data);
			obj.mGoodsNum = parser.getInt("goodsNum");
			obj.mItemNum = parser.getInt("itemNum");

			if (parser.has("itemList")) {
				JSONArray items = parser.getJSONArray("itemList");
				// The loop continues past skipped items, so mItemList can be shorter than the
				// array.
				for (int i = 0; items != null && i < items.length(); ++i) {
					Item item = Item.createFromData(items.getJSONObject(i));
					if (item == null)
						continue;
					obj.mItemList.add(item);
				}
			}

			if (parser.has("productInfo")) {
				JSONObject piObj = parser.getJSONObject("productInfo");
				if (piObj != null) {
					obj.mPI = ProductInfo.createFromData(piObj);
				}
			}

			return obj;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
