/*
 * Holds one product's detail, parsed from a JSON object string. The private constructor leaves
 * createFromData as the only way to get an instance. Each of the six text fields is copied only
 * when its key is present, so an absent key leaves that field null. The "args" object becomes a
 * list of name/value Property entries, which are read through getArgsCount and getArgAt.
 */
package com.lanbedor.product;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetail {
	private String mPageUrl;
	private String mName;
	private String mPrice;
	private String mMerchant;
	private String mImageURL;
	private String mDetailHtml;
	public ArrayList<Property> mArgs = new ArrayList<Property>();

	private GoodsDetail() {
	}

	public static GoodsDetail createFromData(String data) {
		GoodsDetail gd = new GoodsDetail();
		// Malformed JSON is printed, and a partly or wholly empty instance is still returned,
		// never null.
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("url")) {
				gd.mPageUrl = obj.getString("url");
			}

			if (obj.has("name")) {
				gd.mName = obj.getString("name");
			}

			if (obj.has("price")) {
				gd.mPrice = obj.getString("price");
			}

			if (obj.has("merchant")) {
				gd.mMerchant = obj.getString("merchant");
			}

			if (obj.has("imgUrl")) {
				gd.mImageURL = obj.getString("imgUrl");
			}

			if (obj.has("detail")) {
				gd.mDetailHtml = obj.getString("detail");
			}

			if (obj.has("args")) {
				JSONObject argsObj = obj.getJSONObject("args");
				// Each key of "args" becomes one Property, in the order keys() yields them.
				Iterator<?> iter = argsObj.keys();
				while (iter.hasNext()) {
					String key = (String) iter.next();
					String value = argsObj.getString(key);
					Property prop = new Property(key, value);
					gd.mArgs.add(prop);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return gd;
	}

	public String getUrl() {
		return mPageUrl;
	}

	public String getName() {
		return mName;
	}

	public String getPrice() {
		return mPrice;
	}

	public String getMerchant() {
		return mMerchant;
	}

	public String getImageUrl() {
		return mImageURL;
	}

	public String getDetailHtml() {
		return mDetailHtml;
	}

	public int getArgsCount() {
		return mArgs.size();
	}

	/**
	 * Throws for any index outside 0 to getArgsCount()-1.
	 */
	public Property getArgAt(int index) {
		return mArgs.get(index);
	}
}
