/*
 * Builds one named group of Property pairs from a JSON object, one pair per key. ProductParam
 * calls it for each "params" entry. Null input or a failed read yields null rather than a partial
 * tag.
 */
package com.lanbedor.product;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/*************************************************
 * 商品参数标签的类
 * 
 * 每个商品参数标签的实例都有标签名
 * 
 * 每个商品参数标签下都带有一组参数
 ************************************************/
public class ProductParamTag {
	// 该标签的名
	private String mTagName;

	// 该标签下的参数
	private ArrayList<Property> mProps;

	private ProductParamTag() {
		mProps = new ArrayList<Property>();
	}

	public static ProductParamTag createFromData(String tagName, JSONObject data) {
		ProductParamTag tag = null;
		if (data == null) {
			tag = null;
		} else {
			tag = new ProductParamTag();
			tag.mTagName = tagName;
			try {
				Iterator<String> iter = data.keys();
				while(iter.hasNext()) {
					String key = iter.next();
					// If any value cannot be read as a string, the catch below discards the whole
					// tag, not just this entry.
					String value = data.getString(key);
					Property prop = new Property(key, value);
					tag.mProps.add(prop);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				tag = null;
			}
		}

		return tag;
	}

	public String getTagName() {
		return mTagName;
	}

	/**
	 * Returns the live list, so changes made by a caller show up in this tag.
	 */
	public ArrayList<Property> getProps() {
		return mProps;
	}
}
