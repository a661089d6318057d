/*
 * Builds one group-buy tab from JSON: createFromData reads the tab name, then turns each entry of
 * the data array into an OrganizationbuyTabData appended to tabDataV in array order.
 */
package com.lanbedor.organizationbuy;

import java.io.Serializable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One group-buy tab: its name and its offers, read from {"name": .., "data": [offer, ...]}.
 */
public class OrganizationBuyTab implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public Vector<OrganizationbuyTabData> tabDataV = new Vector<OrganizationbuyTabData>();

	/**
	 * A missing key throws JSONException partway through, leaving the offers read before it in
	 * tabDataV; a second call appends the offers again instead of replacing them.
	 */
	public void createFromData(JSONObject data) throws JSONException {
		name = data.getString("name");
		JSONArray offers = data.getJSONArray("data");
		for (int i = 0; i < offers.length(); i++) {
			JSONObject offer = offers.getJSONObject(i);
			OrganizationbuyTabData tabData = new OrganizationbuyTabData();
			tabData.url = offer.getString("url");
			tabData.name = offer.getString("name");
			tabData.description = offer.getString("description");
			tabData.pic = offer.getString("pic");
			tabData.price = offer.getString("price");
			tabData.discount = offer.getString("discount");
			tabData.new_price = offer.getString("new_price");
			tabDataV.add(tabData);
		}
	}
}
