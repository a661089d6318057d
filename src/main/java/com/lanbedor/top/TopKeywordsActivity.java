/*
 * Shows a ranked list of top keywords from a JSON array passed in the launching intent under
 * "data". onCreate sets the layout and the global bar. parseData then decodes the bytes,
 * createFromData checks each object, and setTopKeywordsListAdapter binds the resulting maps to the
 * list view. Tapping a row starts a category search for that row's id and keyword.
 */
package com.lanbedor.top;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanbedor.R;
import com.lanbedor.search.SearchResultActivity;
import com.lanbedor.tools.Tools;
import com.lanbedor.xactivity.XActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopKeywordsActivity extends XActivity {

	/**
	 * Map keys for each row. The sort key holds the 1-based rank, and the id key is kept for
	 * clicks but bound to no view.
	 */
	public static final String ADAPTER_MAP_KEY_SORT = "topKwIndex";
	public static final String ADAPTER_MAP_KEY_ID = "mID";
	public static final String ADAPTER_MAP_KEY_KEYWORD = "mKeyWord";
	public static final String ADAPTER_MAP_KEY_NUM = "mNum";
	public static final String ADAPTER_MAP_KEY_TREND = "mTrend";

	
	private TopKeywordsAdapter topKeywordsAdapter = null;
	private ArrayList<Map<String, Object>> topKeywordsList = new ArrayList<Map<String, Object>>(0);
	private ListView topKeywordsListView;


	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.top_keywords);
		// Must be set before doGlobalBar, which finds the bar buttons through xActivity.
		xActivity = this;
		
		doGlobalBar();

		// The list must be filled before the adapter is built. Any failure, such as an absent
		// "data" extra, is only logged and leaves the list without an adapter.
		try {
			parseData();
			setTopKeywordsListAdapter();

			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void jumpToMainActivity() {
		super.jumpToMainActivity();
	}

	private void setTopKeywordsListAdapter() {

		if (null == topKeywordsListView) {
			topKeywordsListView = (ListView) this.findViewById(R.id.topkeywoudListView);
		}
		
		// The key and view-id arrays pair up by position: rank, keyword, count and trend.
		topKeywordsAdapter = new TopKeywordsAdapter(this, topKeywordsList, R.layout.top_keyword_list_row, new String[] { ADAPTER_MAP_KEY_SORT, ADAPTER_MAP_KEY_KEYWORD, ADAPTER_MAP_KEY_NUM,
				ADAPTER_MAP_KEY_TREND }, new int[] { R.id.topKwIndex, R.id.topKw, R.id.topKwSearchCount, R.id.topKwTrend }, this);
		topKeywordsListView.setAdapter(topKeywordsAdapter);
		topKeywordsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes topKeywordsList directly, which matches because the adapter
				// wraps this same list.
				Map<?, ?> map = topKeywordsList.get(position);
				String cateID = Tools.gotFromMapValueDepandKey(ADAPTER_MAP_KEY_ID, map);
				String keyword = Tools.gotFromMapValueDepandKey(ADAPTER_MAP_KEY_KEYWORD, map);
				jumpToSearchResultActivity(cateID, keyword);
			}
		});
	}

	
	private void jumpToSearchResultActivity(String categoryId, String keyword) {

		Intent intent = new Intent();
		
		intent.putExtra(SEARCH_TAR, SEARCH_TYPE_CATEGORY);
		intent.putExtra("id", categoryId);
		intent.putExtra("keyword", keyword);
		intent.setClass(this, SearchResultActivity.class);
		startActivity(intent);
		
		
	}

	/**
	 * Left empty because this screen takes its data from the intent, not from doNetwork.
	 */
	@Override
	public void doNetSucceed(byte[] data, int data_type) {

	}

	
	private void parseData() {
		byte[] data = this.getIntent().getByteArrayExtra("data");
		createTopKeywordsListFromData(new String(data));
	}

	private void createTopKeywordsListFromData(String data) {
		try {
			JSONArray js = new JSONArray(data);

			// i walks the array while j counts only accepted rows, so ranks stay consecutive. For
			// example, if element 1 of three fails, elements 0 and 2 get ranks 1 and 2. A
			// JSONException ends the loop but keeps the rows already added.
			for (int i = 0, j = 1; i < js.length(); i++) {
				TopKeyword tk = createFromData(js.getJSONObject(i));
				if(tk != null){
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put(ADAPTER_MAP_KEY_SORT, j++);
					map.put(ADAPTER_MAP_KEY_ID, tk.mID);
					map.put(ADAPTER_MAP_KEY_KEYWORD, tk.mKeyWord);
					map.put(ADAPTER_MAP_KEY_NUM, tk.mNum);
					map.put(ADAPTER_MAP_KEY_TREND, tk.mTrend);
					topKeywordsList.add(map);
				}
				
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null rather than a half-filled object, so the caller skips that row.
	 */
	private TopKeyword createFromData(JSONObject data) {
		TopKeyword tk = new TopKeyword();
		try {
			tk.mID = data.getString("id");
			tk.mKeyWord = data.getString("kw");
			// A missing key or a non-numeric trend or num nulls the row.
			tk.mTrend = Integer.parseInt(data.getString("trend"));
			tk.mNum = Integer.parseInt(data.getString("num"));
			
		} catch (JSONException | NumberFormatException e) {
			tk = null;
			e.printStackTrace();
		}
		return tk;
	}
	
	
	
}
