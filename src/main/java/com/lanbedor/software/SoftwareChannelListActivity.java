/*
 * Shows a list of software: initComponent parses the "data" extra into row maps, then the adapter
 * is built over that same list, mapping name, summary, price and size to the row layout's text
 * views.
 */
package com.lanbedor.software;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanbedor.R;
import com.lanbedor.xactivity.XActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the software passed in as a UTF-8 JSON array in the "data" intent extra.
 */
public class SoftwareChannelListActivity extends XActivity {

	/**
	 * These strings are both the row map keys and the adapter's from keys, so each pair has to
	 * match for a column to show.
	 */
	private String name = "name";
	private String summary = "summary";
	private String price = "price";
	private String size = "size";

	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.software);
		xActivity = this;
		doGlobalBar();

		// Runs before setAdapter, so the list is already filled when first bound and no later
		// notify is needed.
		initComponent();

		ListView lv = (ListView) findViewById(R.id.softwareList);
		lv.setAdapter(new SimpleAdapter(this, list, R.layout.software_adapter,
				new String[] { name, summary, price, size },
				new int[] { R.id.softName, R.id.softSummary, R.id.softPrice, R.id.softSize }));
	}

	/**
	 * With no extra the list stays empty; a bad entry ends the parse, keeping the rows before it.
	 */
	private void initComponent() {
		try {
			Intent intent = getIntent();
			byte[] data = intent.getByteArrayExtra("data");
			if (data != null) {
				JSONArray jarr = new JSONArray(new String(data, "utf-8"));
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jo = jarr.getJSONObject(i);
					Map<String, Object> item = new HashMap<String, Object>();
					item.put(name, jo.getString("name"));
					item.put(summary, jo.getString("summary"));
					// The price gets the ￥: prefix, so a price of 12 shows as ￥:12.
					item.put(price, "￥:" + jo.getString("price"));
					item.put(size, jo.getString("size"));
					list.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This screen starts no request, and any result delivered here is ignored.
	 */
	@Override
	public void doNetSucceed(byte[] data, int dataType) {
	}
}
