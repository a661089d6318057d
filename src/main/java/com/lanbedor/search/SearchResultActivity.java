/*
 * Shows paged search results for a keyword, category or barcode search, and lets the user refine
 * the search from a filter panel. onCreate builds the request URL in the inherited url field from
 * the intent extras and calls doNetwork. Each response arrives in doNetSucceed, which parses it
 * into searchResult. It then appends the rows to resultsList and resultImgUrl, advances
 * resultsCurrentCounts and rebuilds the category spinner. The look-more footer swaps the trailing
 * off= value for the current count and requests the next page. Closing the filter panel calls
 * doFilterResults, which rebuilds the URL, resets paging and clears the list before requesting
 * again.
 */
package com.lanbedor.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbedor.R;
import com.lanbedor.barcode.BarcodeGoods;
import com.lanbedor.barcode.BarcodeTools;
import com.lanbedor.product.GoodsIntroductionActivity;
import com.lanbedor.product.ProductIntroductionActivity;
import com.lanbedor.tools.Tools;
import com.lanbedor.xactivity.XActivity;
import com.galmerix.model.Item;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * 搜索結果
 */
public class SearchResultActivity extends XActivity {
    /**
     * Its visibility also serves as the mode flag: GONE means result mode, VISIBLE means filter
     * mode, and doNetSucceed only changes the list's visibility in result mode.
     */
    private LinearLayout filterLayout;
    private TextView keywordsTextView; // 搜索關鍵字
    private TextView productGoodsNumTextView; // 结果数量
    private LinearLayout resultCountLayout; // 显示条件和结果数量的布局
	private SearchResultListAdapter resultListAdapter;
	private ListView resultListView;
	/**
	 * Number of rows received so far; it is sent as the off= value of the next page request and
	 * reset to 0 whenever the search conditions change.
	 */
	private int resultsCurrentCounts = 0;
	/**
	 * Total reported by the latest response; while it is 0, the look-more button does nothing.
	 */
	private int resultsAllCounts = 0;
	/**
	 * Kept index-aligned with resultsList: entry i is the image URL of row i, so both are appended
	 * and cleared together.
	 */
	private Vector<String> resultImgUrl = new Vector<String>(0);	// 保存商品图片网络地址
	private ArrayList<HashMap<String, Object>> resultsList = new ArrayList<HashMap<String, Object>>();
	private ImageView btnLookMore;// 查看更多
	/**
	 * Only filled for barcode searches; it is written to the scan history when a result is opened.
	 */
	private String barcode="";

	Spinner spinnerSort; // 排序
	ArrayAdapter<String> adapterSort;
	Spinner spinnerCategory; // 分類
	ArrayAdapter<String> adapterCategory;
	EditText filterSearchBox;
	CheckBox hDFKCheckBox; // 货到付款
	/**
	 * Replaced by each successful response; its category list backs spinnerCategory positions 1
	 * and up.
	 */
	SearchResult searchResult; // 当前搜索的解析对象
	private ImageView btnFilter;
	/**
	 * Picks which intent extras go into the URL; it is compared with the inherited SEARCH_TYPE_
	 * constants.
	 */
	private	byte	searchType;
	protected static final String URL_FIELD_KW = "kw=";
	protected final static String URL_FIELD_CATEGORY_ID = "id=";
	protected final static String URL_FIELD_SORT = "sort=";
	protected final static String URL_FIELD_PROTECT_HDFK = "hdfk=";// 货到付款
	protected final static String URL_FIELD_PROTECT_ZPBZ = "zpbz=";// 正品保证
	protected final static String URL_FIELD_ENC = "enc=utf-8";// 编码
	/**
	 * The look-more handler cuts the URL at the first "off=", so this parameter must always be
	 * appended last.
	 */
	protected final static String URL_FIELD_RESULT_CURRENT_NUMS_START = "off=";// 每次请求返回的结果起始位置
	/**
	 * Page size of 5, matching REQUEST_ONCE_RESULT_MAX_COUNT.
	 */
	protected final static String URL_FIELD_REQUEST_RESULT_CURRENT_COUNTS_ONCE = "len=5";// 每次请求返回的结果数量

	/** 请求结果最多的个数 */
	protected static final int REQUEST_ONCE_RESULT_MAX_COUNT = 5;
	/** 排序类型 */
	protected static final String SORT_TYPE[][] = { 
			{ "默认排序", "0" },
			{ "按价格从高到低", "3" }, 
			{ "按价格从低到高", "4" }, 
			{ "按销量从高到低", "2" },
			{ "按销量从低到高", "1" } };
	
	/**
	 * Set from the clicked row just before jumpProductGoodsActivity, where it selects the target
	 * activity; -1 matches neither case.
	 */
	private int	crtGoodsType	= 0;

	private Handler objHandler = new Handler();
	private Runnable mTasks = new Runnable() {
		@Override
		public void run() {
			setSearchResultCounts();
		}
	};

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// An exception during view setup is only printed, and onCreate goes on to build the URL
    	// and start the request.
    	try
    	{
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.search_result);
        xActivity = this;
        
    	keywordsTextView = (TextView)this.findViewById(R.id.keywordTitle);
    	productGoodsNumTextView = (TextView)this.findViewById(R.id.productCounts);
    	//=========filter
    	filterLayout = (LinearLayout)this.findViewById(R.id.filterLayout);
    	filterSearchBox = (EditText) this.findViewById(R.id.editSearchContent);
    	hDFKCheckBox = (CheckBox) this.findViewById(R.id.checkHDFK);
    	// The listener does nothing; the checkbox state is read only in doFilterResults.
    	hDFKCheckBox
    			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
    				@Override
    				public void onCheckedChanged(CompoundButton buttonView,
    						boolean isChecked) {
    				}
    			});
    	// ==========
    	// 初始化分类spinner
    	setCategoryApdater();
    	// 初始化排序spinner
    	setSortAdapter();
    	// 初始化结果汇总、查看更多按钮
    	setResultListAdapter();
    	// 结果数量
    	resultCountLayout = (LinearLayout) this.findViewById(R.id.coutsTitleLayout);
    	// searchResult is still null here, so the next call sets the total to 0 and the title
    	// reads 0 of 0 until the first response.
    	productGoodsNumTextView = (TextView) this.findViewById(R.id.productCounts);
    	// 根据服务器返回结果设置结果数量文件
    	setSearchResultCounts();
    	
		// 结果汇总ListView中“查看更多”按钮设置监听事件
		btnLookMore.setOnClickListener(new View.OnClickListener() {

			// This replaces the identical listener set in setResultListAdapter. Example: url
			// "...&len=5&off=0" with current 5 and total 12 becomes "...&len=5&off=5"; after 12
			// rows the condition fails and clicks are ignored.
			@Override
			public void onClick(View v) {
				// 根据请求结果结果当前数量，以及结果总数量、“查看更多”按钮属性

				if ((resultsAllCounts > 0)
						&& (resultsCurrentCounts < resultsAllCounts)) {
					// 取得url中起始位置标识字符串的位置
					int offIndex = url.indexOf(URL_FIELD_RESULT_CURRENT_NUMS_START);
					// 仅保留当前添加条件之前的字符串
					url = url.substring(0, offIndex);
					// 添加新的检索结果起始位置标识字符串
					url += URL_FIELD_RESULT_CURRENT_NUMS_START
							+ resultsCurrentCounts;
					// The inherited request runs with the updated url, and the response comes back
					// through doNetSucceed.
					doNetwork();
					System.out.println("resutl url>>>>"+url);
				}
			}
		});
		
		////////////////////// 筛选
		// 模式切换：结果汇总与筛选条件
		btnFilter = (ImageView)this.findViewById(R.id.btnFilter);
		btnFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The image button toggles between the filter panel and the result view.
					if (filterLayout.getVisibility() == View.GONE){
						//显示条件
						resultCountLayout.setVisibility(View.GONE); //结果计数隐藏
						resultListView.setVisibility(View.GONE);//结果汇总隐藏
						btnLookMore.setVisibility(View.GONE);//查看更多隐藏
						filterLayout.setVisibility(View.VISIBLE);//显示过滤条件
						btnFilter.setImageResource(R.drawable.custom_complete);//激活按钮
						filterSearchBox.setHint("请输入您要搜索的商品名称");
					}
					else if (filterLayout.getVisibility() == View.VISIBLE){
						//显示结果汇总
						resultCountLayout.setVisibility(View.VISIBLE); //结果计数显示
						// The list and footer stay hidden here; doNetSucceed shows them again once
						// the new response has rows.
						filterLayout.setVisibility(View.GONE);//过滤条件消失
						btnFilter.setImageResource(R.drawable.custom_filter);//激活筛选按钮
						// 根据条件重新下载（重载）
						doFilterResults();
					}
			}
		});
		
        //=============end filter
		

		}catch(Exception e){ e.printStackTrace();}
		
		////////////处理Intent传过来的信息/////////
    	try{
//    		检索类型：1。关键字检索;
//    		2。分类检索;
//    		3。条码检索，条码检索由条码中的数字构成关键字检索
    		url	= "http://www.mall.example/api/search/index?";
    		// 取出检索类型
    		Intent intent = this.getIntent();
    		// Defaults to 0 when the extra is absent; a type matching none of the three branches
    		// gets only the common parameters.
    		searchType = intent.getByteExtra("searchType", (byte)0);
    		if ( searchType ==SEARCH_TYPE_SEARCH){
    			// 取出搜索关键字
        		String keyword = intent.getStringExtra("keyword");
        		// URLEncoder.encode throws on a null keyword; the catch below prints it, and
        		// doNetwork still runs with the URL built up to that point.
        		String kw	= URLEncoder.encode(keyword, "utf-8");
    			url	+= URL_FIELD_KW;
    			url	+=kw; 
        		keywordsTextView.setText(keyword);
    		}
    		else if (searchType ==SEARCH_TYPE_CATEGORY){
    			//取出当前分类的ID
    			String id = intent.getStringExtra("id");
    			// The category id is appended without encoding; an optional keyword follows it,
    			// joined with "&".
    			url	+= URL_FIELD_CATEGORY_ID;
    			url	+= id;
    			// 取出关键字
    			String keyword = intent.getStringExtra("keyword"); 
    			if (keyword != null){//分类+关键字搜索
	    			String kw	= URLEncoder.encode(keyword, "utf-8");
	    			url	+= "&"+URL_FIELD_KW;
	    			url	+=kw; 
	        		keywordsTextView.setText(keyword);
    			}
    			// 取出分类名称
    			String name = intent.getStringExtra("name"); 
    			if (name != null){
    				// When both extras exist, the category name overrides the keyword as the
    				// title.
    				keywordsTextView.setText(name);
    			}
    		}
    		else if (searchType ==SEARCH_TYPE_BARCODE){
    			//取出条码：字符串 
    			barcode = intent.getStringExtra("barcode");
    			// The barcode is sent as an unencoded keyword with a "barcode:" prefix.
    			url	+= URL_FIELD_KW;  // KW 方式
    			url	+= "barcode:";
    			url	+= barcode;
    			// 取出名称
    			String name = intent.getStringExtra("name"); 
    			if (name != null){
    				keywordsTextView.setText(name);
    			}
    		}
    		// 通用参数定义
    		url	+= "&"+URL_FIELD_ENC;
        	// 增加标准字段!
        	url = getParam(url);
        	// 每次请求返回的结果数量及起始位置
    		url	+= "&"+URL_FIELD_REQUEST_RESULT_CURRENT_COUNTS_ONCE;
    		// The first page starts at offset 0.
    		url	+= "&"+URL_FIELD_RESULT_CURRENT_NUMS_START + resultsCurrentCounts;
    		
    	}
    	catch(Exception e){ e.printStackTrace();}
    	
    	// 执行网络请求
    	doNetwork();
		System.out.println("resutl url>>>>"+url);
		
    }//end ::::onCreate
    
    /**
     * Rebuilds the search URL from the filter panel's keyword, sort, cash-on-delivery and category
     * choices. It resets paging to 0, clears the list and requests the first page again.
     */
    private void doFilterResults(){
		try{

		// The base ends with "?" and each parameter below is prefixed with "&", giving "?&kw=...".
		url	= "http://www.mall.example/api/search/index?";

		//关键字过滤
		String keyword = filterSearchBox.getText().toString();//获得界面输入
		// Typed text becomes the new search keyword and the new title.
		if (keyword != null && keyword.trim().length()>0){
			// 保留未编码的关键字用于显示
			String rawKeyword = keyword;
			//对关键字进行编码
			try {
				keyword = URLEncoder.encode(keyword, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			//清除检索索引
			resultsCurrentCounts	= 0;
			resultsAllCounts		=0;
			//清理结果列表
			cleanResultListView();
			keywordsTextView.setText(rawKeyword);
		}
		else {// 清空关键 关键字取keywordsTextView；索引复位
			// Empty input reuses the current title as the keyword; after a category search that
			// title may be the category name.
			resultsCurrentCounts	= 0;
			resultsAllCounts		=0;
			cleanResultListView();
			keyword = keywordsTextView.getText().toString();
			//对关键字进行编码
			try {
				keyword = URLEncoder.encode(keyword, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		url	+= "&"+URL_FIELD_KW;
		url	+= keyword;//关键字
		
		//排序
		if (spinnerSort.getSelectedItemPosition()>=0){
			// Spinner positions match SORT_TYPE rows because setSortAdapter adds the labels in row
			// order; for example, position 2 sends sort=4.
			String selectKey = SORT_TYPE[spinnerSort.getSelectedItemPosition()][1];
			url += "&"+URL_FIELD_SORT+selectKey;
		}
		url	+= "&"+URL_FIELD_ENC;
		//货到付款
		if (hDFKCheckBox.isChecked()){
			String selectKey = "1";
			url += "&"+URL_FIELD_PROTECT_HDFK+selectKey;
		}
		//分类
		String selectKey;
		// Position p above 0 maps to category p-1 of the last response; for example, p=2 uses
		// getCategorys().get(1).
		if (spinnerCategory.getSelectedItemPosition() >0){//0时显示全部，不用加入过滤条件
			if (searchResult != null){
				//找到分类的id
				int id = searchResult.getCategorys().get(spinnerCategory.getSelectedItemPosition()-1).getId();
				selectKey = SORT_TYPE[spinnerSort.getSelectedItemPosition()][1];
				url += "&"+URL_FIELD_CATEGORY_ID+id;
				resultsCurrentCounts	= 0;
				resultsAllCounts		=0;
				//清理结果列表
				cleanResultListView();
			}
		}

		//   根据条件重新获取网络信息之前改变结果数量文件
		resetResultCountsTitleText();	// 结果显示结果项目当前数量和总数量
		
		// 增加标准字段!
    	url = getParam(url);
    	// 每次请求返回的结果数量及起始位置
		url	+= "&"+URL_FIELD_REQUEST_RESULT_CURRENT_COUNTS_ONCE;
		url	+= "&"+URL_FIELD_RESULT_CURRENT_NUMS_START + resultsCurrentCounts;
		
		// The request uses the rebuilt url; the list view hidden by the filter toggle reappears in
		// doNetSucceed.
		doNetwork();
			}catch(Exception e){ e.printStackTrace();}
	}
    /**清除结果列表*/
    private void cleanResultListView(){
    	try{
        // A new list replaces the old one, and the adapter still refers to the old list, so
        // initListAdapter must rebuild the adapter.
        resultsList	= new ArrayList<HashMap<String, Object>>();
        // The same Vector is cleared, not replaced, so the new adapter receives the same instance.
        resultImgUrl.removeAllElements();
    	// 用新的数据重建结果列表适配器
		initListAdapter();
        // 清空缓存
        resultListAdapter.notifyDataSetChanged();
     	}catch(Exception e){ e.printStackTrace();}
    }
    /**
     *  初始化类spinner
     */
	private void setCategoryApdater() {
		try{
    	// 初始化分类spinner
		if (spinnerCategory == null) {
			// The view is looked up only on the first call.
			spinnerCategory = (Spinner) this.findViewById(R.id.spinnerCategory);
		}
		adapterCategory = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapterCategory
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 添加控件项目
		adapterCategory.add("全部结果");
		// 设置标题
		spinnerCategory.setPrompt("分类");
		spinnerCategory.setAdapter(adapterCategory);
		}catch(Exception e){ e.printStackTrace();}
	}
	
	/**
	 * Refills the category spinner from searchResult after each response. Entry 0 is always "all
	 * results", which is why doFilterResults subtracts one from the position.
	 */
	private void resetSpinnerCategoryData(){
		try{
			if (searchResult != null){
				adapterCategory.clear();// 清空
				adapterCategory.add("全部结果");				// 设置标题
				spinnerCategory.setPrompt("分类");
				for (int i =0 ; i<searchResult.getCategorys().size(); i ++){
					adapterCategory.add(searchResult.getCategorys().get(i).getName());
				}
			}
			this.adapterCategory.notifyDataSetChanged();
			}catch(Exception e){ e.printStackTrace();}
		}
    /**
     *  初始化排序spinner
     */
	private void setSortAdapter() {
		try{
    	// 初始化排序spinner
		if (spinnerSort == null) {
			spinnerSort = (Spinner) this.findViewById(R.id.spinnerSort);
		}
		adapterSort = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		adapterSort
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 添加控件项目
		adapterSort.add(SORT_TYPE[0][0]);
		adapterSort.add(SORT_TYPE[1][0]);
		adapterSort.add(SORT_TYPE[2][0]);
		adapterSort.add(SORT_TYPE[3][0]);
		adapterSort.add(SORT_TYPE[4][0]);
		// 设置标题
		spinnerSort.setPrompt("排序");
		spinnerSort.setAdapter(adapterSort);
		// The listener does nothing; the selection is read only in doFilterResults.
		spinnerSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		}catch(Exception e){ e.printStackTrace();}
		}
	/**
	 * 设置结果显示的apdater
	 */
	private void setResultListAdapter(){
		try{
    	// The footer and its button are created only once, while the adapter and item listener are
    	// set again on each call.
    	if (resultListView == null){
		resultListView = (ListView) this.findViewById(R.id.resultListView);		
		//添加查看更多按钮
		View footView = View.inflate(this, R.layout.look_more_btn, null);
		// The footer is added before initListAdapter sets the adapter; older Android versions
		// require footer views to be added before setAdapter.
		resultListView.addFooterView(footView);
		btnLookMore = (ImageView)footView.findViewById(R.id.btnViewMoreProduct);
		
		// 结果汇总ListView中“查看更多”按钮设置监听事件
		btnLookMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 根据请求结果结果当前数量，以及结果总数量、“查看更多”按钮属性

				if ((resultsAllCounts > 0)
						&& (resultsCurrentCounts < resultsAllCounts)) {
					// 取得url中起始位置标识字符串的位置
					int offIndex = url.indexOf(URL_FIELD_RESULT_CURRENT_NUMS_START);
					// 仅保留当前添加条件之前的字符串
					url = url.substring(0, offIndex);
					// 添加新的检索结果起始位置标识字符串
					url += URL_FIELD_RESULT_CURRENT_NUMS_START
							+ resultsCurrentCounts;
					doNetwork();
					System.out.println("resutl url>>>>"+url);
				}
						}}
		);
    	}
    	// 构造结果列表适配器
		initListAdapter();

		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//取得结果项的id
				Map map= resultsList.get(position);
				String resultID = Tools.gotFromMapValueDepandKey("id", map);
				//Intent参数
				crtGoodsType=(Integer)map.get("goodsType");
				String  name = (String)map.get("name");

				//启动Activity!	*********
				jumpProductGoodsActivity(resultID, name, Tools.gotFromMapValueDepandKey("sold", map));
				}});
    	}catch(Exception e){ e.printStackTrace();}
		}
	
	/**
	 * Builds the adapter that binds each row's name, price, saleCounts, img and shopName keys to
	 * the row layout's views. The image URLs are passed separately through resultImgUrl, at the
	 * same index as each row.
	 */
	private void initListAdapter(){
    	try{
    		// 用结果数据构造列表适配器
    		resultListAdapter = new SearchResultListAdapter(this, resultsList,
    				R.layout.search_result_list, new String[] { "name", "price",
    						"saleCounts", "img", "shopName"}, new int[] {
    						R.id.resultName, R.id.resultPrice, R.id.saleCounts,
    						R.id.resultImage, R.id.shopName}, this, //父
    				resultImgUrl //商品图片网络地址
    		);
    		resultListView.setAdapter(resultListAdapter);
    		}catch(Exception e){ e.printStackTrace();}
	}
	/**依据商品的各种类型跳转至相应的Actvity*/
	private void jumpProductGoodsActivity(String thingId, String name, String sold){
		try{
			Intent intent = new Intent();
    		// Any other type leaves the intent without a target class.
    		switch (crtGoodsType) {
    		case GOODS_TYPE_GOODS:
        		// Only the goods page receives the sold count.
        		String	url = "http://www.mall.example/api/goods/index?id=" + thingId;
        		url = getParam(url);
        		intent.putExtra("url", url);
    			intent.putExtra("id", thingId);
    			intent.putExtra("sold", sold);
    	 		intent.setClass(SearchResultActivity.this,
    	 				GoodsIntroductionActivity.class);
    	 		break;
    		case GOODS_TYPE_PRODUCT:
        		url = "http://www.mall.example/api/product/index?id=" + thingId;
        		url = getParam(url);
        		intent.putExtra("url", url);
    			intent.putExtra("id", thingId);
    	 		intent.setClass(SearchResultActivity.this,
    	 				ProductIntroductionActivity.class);
    			break;
    		default:
    			break;
    		}
    		
    		// Each open from a barcode search appends a new history entry, without checking for
    		// duplicates.
    		if (searchType ==SEARCH_TYPE_BARCODE){// 加入历史记录
        		Vector<BarcodeGoods> v = BarcodeTools.loadScanHistory(this);
        		BarcodeGoods goods = new BarcodeGoods();
        		goods.barcode= barcode;
        		goods.name = name;
        		v.add(goods);
        		BarcodeTools.saveScanHistory(this, v);
    		}
    		// 跳转
    		startActivity(intent);}catch(Exception e){ e.printStackTrace();}
	}
	
	/**将Item项添加至列表*/
	private void updateResultList(ArrayList<Item> array){
		try{
		// Turns each parsed Item into a row map and appends it to resultsList.
		int		size = array.size();
		for (int i = 0; i < size; i ++){
			Item item = array.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			int goodsType = -1;
			// isGoods is checked before isProduct; an item that is neither gets -1.
			if (item.isGoods())	goodsType = GOODS_TYPE_GOODS;
			else if (item.isProduct())	goodsType = GOODS_TYPE_PRODUCT;
			map.put("goodsType", new Integer(goodsType));
			String data = item.getID();
			if (data != null)
				map.put("id", data);
			data = item.getImageUrl();
			if (data != null)
				map.put("imgUrl", data);
			data = item.getName();
			if (data != null)
				map.put("name", data);
			data = item.getPrice();
			// The price is shown with a yuan sign, for example "12.50" becomes "￥12.50".
			if (data != null)
				map.put("price", "￥" + data);
			
			// Only goods rows carry a shop name.
			if (goodsType == GOODS_TYPE_GOODS) {
				data = item.getMerchant();
				if (data != null)
					map.put("shopName", data);
			}
			
			int salecount = item.getSold();
			// The weekly-sales label is for display, while sold holds the bare number passed on to
			// the goods page.
			map.put("saleCounts", "周销量：" + salecount);
			map.put("sold", String.valueOf(salecount));
			
			// 加载无图片图象！
			map.put("img", R.drawable.nope_small);
			
			// 放入SEARCH列表
			resultsList.add(map);
			// 保存网络图片地址
			resultImgUrl.addElement(item.getImageUrl());
		}
		//刷新结果列表
		resultListAdapter.notifyDataSetChanged();
		}catch(Exception e){ e.printStackTrace();}
	}
	
	
	/**
	 * Takes the total from the latest response, or 0 before the first one, then refreshes the
	 * title.
	 */
	private void setSearchResultCounts(){
		try{
		resultsAllCounts = (null == searchResult ? 0
				: searchResult.getGoodsNum());
		resetResultCountsTitleText();
		}catch(Exception e){ e.printStackTrace();}
	}
	/**设定当前显示个数/总个数标题*/
	private void resetResultCountsTitleText(){
		try{
			// Handler() binds to the calling thread's Looper, so the title is set on a later pass
			// of that loop, using the counter values at that moment.
			Handler mHandler = new Handler();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 显示信息：当前显示个数&总个数
					String title = "当前显示" + resultsCurrentCounts + "件，共"
							+ resultsAllCounts + "件";
					productGoodsNumTextView = (TextView) 	findViewById(R.id.productCounts);
					productGoodsNumTextView.setText(title);
					System.out.println("search title>>>>>"+title);
				}
			});
			}catch(Exception e){ e.printStackTrace();}
	}
	
	/**
	 * 解析搜索结果并刷新界面
	 */
	@Override
	public void doNetSucceed(byte[] data, int data_type) {
		String	responseJson = "";
		try {
				// The bytes are decoded with the platform default charset.
				responseJson = new String(data);
				searchResult = SearchResult.createFromData(responseJson);
				resultListAdapter.notifyDataSetInvalidated();
				
				updateResultList(searchResult.getItems());
				// 构建当前结果数量
				resultsCurrentCounts += searchResult.getItems().size();
				// 添加/删除“查看更多”按钮
				if (filterLayout.getVisibility()== View.GONE){	
					// 列表为空的情况下也不显示“查看更多”及其信息窗口
					if (resultsList.isEmpty()) {
						resultListView
								.setVisibility(View.GONE);
						btnLookMore.setVisibility(View.GONE);
					} else {
						resultListView
								.setVisibility(View.VISIBLE);
						btnLookMore.setVisibility(View.VISIBLE);
					}
				}
				// The total is refreshed after the current count, so both parts of the title come
				// from this response.
				setSearchResultCounts();
				// 依据搜索结果重设分类
				resetSpinnerCategoryData();
				//关闭等待对话框
				removeDialog(crtDialogId);
			
		} catch (Exception e) {
			e.printStackTrace();
			// A body that does not parse as a search result shows the failure dialog.
			removeDialog(crtDialogId);
			// The inherited result field holds the message that the result dialog shows.
			result = "返回数据异常！";
			showDialog(MODE_DIALOG_RESULT);
		}
	}
}
