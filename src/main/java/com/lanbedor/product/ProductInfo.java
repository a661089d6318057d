/*
 * Turns one product JSON object into a name, an image URL, a rating and a list of name/desc
 * Property pairs. createFromData is the only way to fill an instance. The getters return the
 * rating clamped to 0–5 and the pairs joined into one multi-line text.
 */
package com.lanbedor.product;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
	private String mImageUrl;
	private String mName;
	private float mRate;
	private ArrayList<Property> mArgs = new ArrayList<Property>();

	/**
	 * Every key is optional, and absent ones leave their field null, 0 or empty. A JSONException,
	 * for example from an args entry without "name", stops parsing but still returns the partly
	 * filled object, keeping any args already added.
	 */
	public static ProductInfo createFromData(JSONObject obj) {
		ProductInfo pi = new ProductInfo();
		try {
			if (obj.has("name")) {
				pi.mName = obj.getString("name");
			}
			if (obj.has("src")) {
				pi.mImageUrl = obj.getString("src");
			}
			if (obj.has("rate")) {
				// An empty or non-numeric rate counts as 0.
				pi.mRate = (float) obj.optDouble("rate", 0);
			}
			if (obj.has("args")) {
				JSONArray args = obj.getJSONArray("args");
				for (int i = 0; i < args.length(); ++i) {
					JSONObject argObj = (JSONObject) args.get(i);
					String name = argObj.getString("name");
					String desc = argObj.optString("desc");
					Property prop = new Property(name, desc);
					pi.mArgs.add(prop);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return pi;
	}

	public String getName() {
		return mName;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public float getRate() {
		// Clamps to the 0–5 range a RatingBar shows, so a stored 7.2 gives 5.0, -1 gives 0.0 and
		// 3.5 stays 3.5.
		return mRate > 5.0 ? 5.0f : (mRate < 0.0f ? 0.0f : mRate);
	}

	public int getArgsCount() {
		return mArgs.size();
	}

	public Property getArgAt(int index) {
		return mArgs.get(index);
	}

	/**
	 * Writes each property as "name : value" with a newline between entries but none after the
	 * last, so two args give "a : x\nb : y". No args give an empty string.
	 */
	public String getArgs() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mArgs.size(); ++i) {
			if (i != mArgs.size() - 1) {
				sb.append(mArgs.get(i).getName() + " : "
						+ mArgs.get(i).getValue() + "\n");
			} else {
				sb.append(mArgs.get(i).getName() + " : "
						+ mArgs.get(i).getValue());
			}
		}
		return sb.toString();
	}
}
