/*
 * Parses product-parameter JSON into a list of image strings and a list of ProductParamTag groups,
 * one for each key under "params". Both parts are optional. Any JSONException discards everything
 * and returns null. A tag whose own parse fails is only skipped.
 */
package com.lanbedor.product;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*************************************************
 * 商品参数类
 * 
 * 需要获取图片的话请访问mImages列表， 需要获取商品参数的话请访问mTags
 ************************************************/
public class ProductParam {
	// 返回的图片集
	public ArrayList<String> mImages;

	// 所有参数的列表
	public ArrayList<ProductParamTag> mTags;

	private ProductParam() {
		mImages = new ArrayList<String>();
		mTags = new ArrayList<ProductParamTag>();
	}

	// 通过JSON创建ProductParam信息
	public static ProductParam createFromData(String data) {
		ProductParam param = new ProductParam();
		try {
			JSONObject json = new JSONObject(data);
			if(json.has("images")) {
				// 首先解析images
				JSONArray images = json.getJSONArray("images");
				if (images != null && images.length() > 0) {
					for (int i = 0; i < images.length(); ++i) {
						// Each entry is stored as its toString text, so an entry that is not a
						// string keeps its JSON form.
						param.mImages.add(images.get(i).toString());
					}
				}
			}

			if(json.has("params")) {
				// 之后解析params
				JSONObject tags = json.getJSONObject("params");
				@SuppressWarnings("unchecked")
				Iterator<String> iter = tags.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					// A value under "params" that is not an object throws here, which makes the
					// whole parse return null.
					JSONObject tag = tags.getJSONObject(key);
					ProductParamTag tagObj = ProductParamTag.createFromData(
							key, tag);
					// A null tag means that group's own parse failed; it is dropped and the rest
					// are kept.
					if (tagObj != null) {
						param.mTags.add(tagObj);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}

		return param;
	}
}
