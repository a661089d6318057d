/*
 * Drives a search screen: each edit of the text box sends the URL-encoded text, when not empty, to
 * a remote suggestion service, fills a suggestion list from the JSON reply and shows that list in
 * place of the keyword history panel, while an empty box brings the history back. Picking a
 * suggestion or a history row, or pressing either search button, opens SearchResultActivity with
 * the keyword. The button and suggestion paths also record the keyword through the
 * SearchHistoryRecordTool singleton, which persists it. The suggestion adapter is built inside
 * onCreate, but the history list is filled and its adapter created in a Handler post, so that work
 * runs after onCreate returns.
 */
package com.lanbedor.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanbedor.R;
import com.lanbedor.tools.Tools;
import com.lanbedor.tools.UrlEncoder;
import com.lanbedor.xactivity.XActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TextWatcher so afterTextChanged runs on each edit of smartBoxEditText; the other two
 * watcher callbacks do nothing.
 */
public class SearchChannelActivity extends XActivity implements TextWatcher {
	
	ImageButton smartSearchBarIB;
	
	ImageButton keywordsHistoryClear;
	EditText smartBoxEditText;
	
	
	TextView keywordsHistoryTitle;
	LinearLayout keywordsHistoryLayout;
	ListView keywordsHistoryListView;
	
	ListView smartBoxListView;
	/**
	 * Suggestion rows map SMART_BOX_ITEM_NAME and SMART_BOX_ITEM_SOLD_COUNTS to strings;
	 * smartBoxAdapter wraps this same list, so it is cleared and refilled in place rather than
	 * reassigned.
	 */
	ArrayList<Map<String, String>> smartBoxList = new ArrayList<Map<String, String>>(0);
	Vector<SmartBoxKeyWord> smartBoxSearchedList = new Vector<SmartBoxKeyWord>(0);
	SimpleAdapter smartBoxAdapter = null;
	
	/**
	 * History rows map KEYWORD_HISTORY_ITEM_LAYOUT_KEYWORD and
	 * KEYWORD_HISTORY_ITEM_LAYOUT_SOLD_COUNTS to values; only the keyword key is bound to a view
	 * by keywordsHistoryAdapter.
	 */
	ArrayList<Map<String, Object>> keywordsHistoryList = new ArrayList<Map<String, Object>>(0);
	SimpleAdapter keywordsHistoryAdapter = null;
	protected static final String KEYWORD_HISTORY_ITEM_LAYOUT_KEYWORD = "keys";
	protected static final String KEYWORD_HISTORY_ITEM_LAYOUT_SOLD_COUNTS = "count";
	
	Button btnSmartSearch;
	

	@Override
    public void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
	        setContentView(R.layout.search_channel);
	        xActivity = this;
	        //智能搜索框的搜索按钮
	        smartSearchBarIB = (ImageButton)findViewById(R.id.smartSearchBarIB);
	        smartSearchBarIB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String keyword = smartBoxEditText.getText().toString();
					// A blank or whitespace-only entry does nothing; otherwise the keyword is
					// stored with a count of 0 and passed with isSmartBoxJumpTo true, so no
					// isSaveKeyword extra is sent.
					if(keyword != null && keyword.trim().length() > 0){
						SearchHistoryRecord hisData = new SearchHistoryRecord(keyword , 0);
						addKeywordToHistoryListLocal(hisData);
						jumpToSearchResultActivity(keyword , true);
					}
				}
			});
	        
	        btnSmartSearch = (Button)findViewById(R.id.btnSmartSearch);
	        btnSmartSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String keyword = smartBoxEditText.getText().toString();
					// Same behaviour as the smartSearchBarIB listener: blank input is ignored, and
					// other input is stored with count 0 and searched.
					if(keyword != null && keyword.trim().length() > 0){
						SearchHistoryRecord hisData = new SearchHistoryRecord(keyword , 0);
						addKeywordToHistoryListLocal(hisData);
						jumpToSearchResultActivity(keyword , true);
					}
				}
			});
	        
	        //全局搜索栏
	        doGlobalBar();
	        // Both click listeners above read smartBoxEditText only when clicked, so assigning it
	        // here, after they are attached, still leaves it set before any click can run.
	        smartBoxEditText = (EditText)findViewById(R.id.smartSearchContent);
	        smartBoxEditText.addTextChangedListener(this);
	        setSmartBoxAdapter();
	        
	        
	        keywordsHistoryLayout = (LinearLayout)findViewById(R.id.keywordsHistoryLayout);
	        keywordsHistoryTitle = (TextView)findViewById(R.id.searchRecord);
	        keywordsHistoryClear = (ImageButton)findViewById(R.id.searchRecordClear);
	        keywordsHistoryClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the on-screen rows first, then the stored records, so the screen and
					// the preferences file are both emptied.
					keywordsHistoryList.removeAll(keywordsHistoryList);
					keywordsHistoryAdapter.notifyDataSetChanged();
					delteKeywordsHistoryLocal();
				}
			});
	        isShowNetworkingDialog = false;
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			// A Handler created on the UI thread queues this work on the same thread, so loading
			// history and building its adapter happen after onCreate finishes.
			Handler mHandler = new Handler();   
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					loadLocalKeywordsHistory();
					setKeywordsHistoryAdpater();
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
    }
	
	@Override
	public void jumpToSearchActivity() {
		// Left empty, so a call to this XActivity hook does nothing on this screen.
		;
	}
	
	/**
	 * 跳转到搜索结果页并传递关键字参数。
	 * @param keyword
	 * @param isSmartBoxJumpTo:是否由智能搜索框跳转，否则要求保存关键字
	 */
	private void jumpToSearchResultActivity(String keyword ,boolean isSmartBoxJumpTo) {
		try{
			Intent intent = new Intent();
			intent.putExtra("searchType", SEARCH_TYPE_SEARCH);
			// Typed or button searches pass true and send no isSaveKeyword extra; history and
			// suggestion picks pass false and send isSaveKeyword=true.
			if(isSmartBoxJumpTo){
				;
			}else{
				intent.putExtra("isSaveKeyword", true);
			}
			intent.putExtra("keyword", keyword);
			intent.setClass(this, SearchResultActivity.class);
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除本地历史搜索关键字记录。
	 */
	private void delteKeywordsHistoryLocal() {
		try{
			// Empties the singleton's in-memory list and rewrites its preferences file with no
			// records.
			SearchHistoryRecordTool.getInstance(this).clear(this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 本地保存搜索的关键字,本地最多保留20条。
	 * @param hisData:用户搜索的关键字记录
	 */
	private void addKeywordToHistoryListLocal(SearchHistoryRecord hisData) {
		if(hisData != null){
			try{
				// The tool puts the record at the front, removes older records with the same
				// keyword and keeps at most MAX_RECORD_COUNT (20); the on-screen row is then
				// appended to keywordsHistoryList separately.
				SearchHistoryRecordTool.getInstance(this).addSearchData(hisData, this);
				Map<String , Object> map = new HashMap<String , Object>();
				map.put(KEYWORD_HISTORY_ITEM_LAYOUT_KEYWORD , hisData.getKeyWord());
				map.put(KEYWORD_HISTORY_ITEM_LAYOUT_SOLD_COUNTS , hisData.getCount());
				keywordsHistoryList.add(map);
				keywordsHistoryAdapter.notifyDataSetChanged();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	protected static final String SMART_BOX_ITEM_NAME = "keywords";
	protected static final String SMART_BOX_ITEM_SOLD_COUNTS = "num";
	/**
	 * 从JSON数据得到智能提示关键字列表。
	 * @param data：JSON数据
	 */
	private void createSmartBoxListFromData(String data){
		try {
			// Old suggestions are dropped before parsing, so a reply without a result array leaves
			// the list empty.
			smartBoxList.removeAll(smartBoxList);
			JSONObject jsonAll = new JSONObject(data);
			// Expects pairs, e.g. {"result":[["shoes","120"]]} gives one row with keywords=shoes
			// and num=120; a one-element pair leaves num null, and elements past the second are
			// ignored.
			JSONArray kws =jsonAll.getJSONArray("result");
			if(kws != null && kws.length() > 0){
				for(int i = 0 ; i < kws.length() ; i++){
					Map<String,String> map = new HashMap<String, String>();
					String name = null;
					String number = null;
					JSONArray tmp = kws.getJSONArray(i);
					for(int m = 0 ; m < tmp.length() ; m++){
						if(m == 0){
							name = tmp.get(m).toString();
						}else if(m == 1){
							number = tmp.get(m).toString();
						}
					}
					map.put(SMART_BOX_ITEM_NAME, name);
					map.put(SMART_BOX_ITEM_SOLD_COUNTS, number);
					smartBoxList.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从本地加载历史记录。
	 */
	private void loadLocalKeywordsHistory(){
		try{
			int size = SearchHistoryRecordTool.getInstance(this).getDataCount();
			// Copies each stored record in store order, most recent first, because addSearchData
			// inserts at index 0; a count of 0 or less is stored as an empty string.
			for(int i = 0 ;i<size ;){
			    SearchHistoryRecord hisKeyword = SearchHistoryRecordTool.getInstance(this).getSearchDataAt(i++);
			    Map<String, Object> h = new HashMap<String, Object>();
				h.put(KEYWORD_HISTORY_ITEM_LAYOUT_KEYWORD ,hisKeyword.getKeyWord());
				if(hisKeyword.getCount() <= 0){
					h.put(KEYWORD_HISTORY_ITEM_LAYOUT_SOLD_COUNTS ,"");
				}else{
					h.put(KEYWORD_HISTORY_ITEM_LAYOUT_SOLD_COUNTS , hisKeyword.getCount());
				}
				keywordsHistoryList.add(h);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 设置历史记录adapter。
	 */
	private void setKeywordsHistoryAdpater(){
		try{
			if(keywordsHistoryListView == null){
				keywordsHistoryListView = (ListView)findViewById(R.id.keywordsHostoryListView);
			}
			// Only the keyword is bound, to search_history_row_kw, so the count kept in each row
			// is not displayed.
			keywordsHistoryAdapter = new SimpleAdapter(this, keywordsHistoryList, 
					R.layout.search_history_list_row, 
					new String[] {KEYWORD_HISTORY_ITEM_LAYOUT_KEYWORD},
					new int[] {R.id.search_history_row_kw});
			
			keywordsHistoryListView.setAdapter(keywordsHistoryAdapter);
			keywordsHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
					 // The position indexes keywordsHistoryList, the list the adapter shows; the
					 // keyword is searched again with isSmartBoxJumpTo false and is not recorded
					 // again.
					 Map<?, ?> map = keywordsHistoryList.get(position);
					 String keyword = Tools.gotFromMapValueDepandKey(KEYWORD_HISTORY_ITEM_LAYOUT_KEYWORD , map);
					 jumpToSearchResultActivity(keyword , false);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 设置智能提示adapter。
	 */
	private void setSmartBoxAdapter() {
		try{
			if(smartBoxListView == null){
				smartBoxListView = (ListView)findViewById(R.id.smartBoxListView);
			}
			smartBoxAdapter = new SimpleAdapter(this, smartBoxList, 
					R.layout.smartbox_list_row, 
					new String[] {SMART_BOX_ITEM_NAME}, 
					new int[] {R.id.smartboxText});
			
			smartBoxListView.setAdapter(smartBoxAdapter);
			smartBoxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					 Map<?, ?> map = smartBoxList.get(position);
					 String keyword = Tools.gotFromMapValueDepandKey(SMART_BOX_ITEM_NAME , map);
					 // The num string from the reply becomes the stored count, e.g. "120" stores
					 // the keyword with count 120.
					 int num = Integer.parseInt(Tools.gotFromMapValueDepandKey(SMART_BOX_ITEM_SOLD_COUNTS , map));
					 SearchHistoryRecord hisData = new SearchHistoryRecord(keyword , num);
					 addKeywordToHistoryListLocal(hisData);
					 jumpToSearchResultActivity(keyword , false);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void doNetSucceed(byte[] data , int data_type) {
		try{
			// The byte array is decoded with the platform default charset; when no suggestions
			// come back, the history panel is shown again instead of an empty list.
			createSmartBoxListFromData(new String(data));
			if(smartBoxList.isEmpty()){
				smartBoxListView.setVisibility(View.GONE);
				keywordsHistoryLayout.setVisibility(View.VISIBLE);
				keywordsHistoryListView.setVisibility(View.VISIBLE);
			}
			smartBoxAdapter.notifyDataSetChanged();
			removeDialog(crtDialogId);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		;
	}

	@Override
	public void afterTextChanged(Editable s) {
		try{
			// The emptiness test runs on the encoded text, so an empty box shows history while any
			// non-empty encoded text starts a request.
			String content = UrlEncoder.encode(smartBoxEditText.getText().toString() , "utf-8");
			if(content != null && content.length()>0){
				smartBoxListView.setVisibility(View.VISIBLE);
				keywordsHistoryLayout.setVisibility(View.GONE);
				keywordsHistoryListView.setVisibility(View.GONE);
				// Each edit builds a new request from the whole box text, passes it through
				// getParam and calls doNetwork.
				url = "http://suggest.taobao.com/sug?q="+content+"&code=utf-8";
				url =getParam(url);
				doNetwork();
			}else{
				smartBoxListView.setVisibility(View.GONE);
				keywordsHistoryLayout.setVisibility(View.VISIBLE);
				keywordsHistoryListView.setVisibility(View.VISIBLE);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
