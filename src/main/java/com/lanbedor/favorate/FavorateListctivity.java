/*
 * Shows a list of favorited goods decoded from a UTF-8 JSON array passed in the launching intent's
 * "data" extra. initComponent parses it into two collections filled in the same order: display
 * maps in list for the adapter and FavorateGoods objects in favorateV. A row tap looks up the same
 * position in favorateV and opens GoodsPurchaseActivity with that item's name and url. No request
 * is made here, so the network callbacks are empty.
 */
package com.lanbedor.favorate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanbedor.R;
import com.lanbedor.product.GoodsPurchaseActivity;
import com.lanbedor.xactivity.XActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavorateListctivity extends XActivity{

	private ListView lv = null;	//收藏商品列表
	private FavorateListAdapter adapter = null;
	
	/**
	 * These strings are the row map keys; their order in the adapter's from-array pairs them
	 * one-to-one with the view ids.
	 */
	private String name = "name";	//商品名称---标题
	private String description = "description";	//说明
	private String price = "price";	//价格
	private String img = "img";	//商家图标
	private String pic = "pic";	//商品图

	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>(); 

	/**
	 * Indexed by list position, so it must stay the same length and order as list.
	 */
	private Vector favorateV = new Vector();	//列表数据
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.favorate_list);
		
		xActivity = this;
		
		doGlobalBar();

		// Runs before the adapter is built so the parsed rows are already in list.
		initComponent();

		lv = (ListView) findViewById(R.id.favorateList);

		adapter = new FavorateListAdapter(this, list, R.layout.favorate_adapter,
				new String[] {name, description, price,img, pic },
				new int[] {R.id.favorateName, R.id.favorateDescription, R.id.favoratePrice, R.id.favorateImage, R.id.merchantImage }, this, favorateV);

		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {                                            
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {   
				
				// position indexes favorateV directly because rows and goods were appended
				// together.
				FavorateGoods favorateGoods = (FavorateGoods)favorateV.elementAt(position);
				Intent intent = new Intent();			
				
				intent.putExtra("name",favorateGoods.name);    
				intent.putExtra("url", favorateGoods.url);  
				intent.setClass(FavorateListctivity.this, GoodsPurchaseActivity.class);         
				startActivity(intent);  
			}        
		}); 
	}
	
	@Override
	public void doNetSucceed(byte[] data, int dataType) {
	}

	@Override
	public void jumpToMainActivity() {
		
	}

	private void initComponent(){
		
		try{
			Intent intent = getIntent();
			byte[] data = intent.getByteArrayExtra("data");
			
			if(data!=null){
				parseFavorateList(new String (data,"utf-8"));
			}
		
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void parseFavorateList(String data){
		try{
			JSONArray jarr = new JSONArray(data);
			for (int i = 0; i < jarr.length(); i++) {
				FavorateGoods favorateGoods = new FavorateGoods();
				JSONObject jo = jarr.getJSONObject(i);
				// getString throws if a key is missing; the catch below then ends parsing, keeping
				// earlier items, and the half-built item goes into neither collection, so they
				// stay aligned.
				favorateGoods.name = jo.getString("name");
				favorateGoods.url = jo.getString("url");
				favorateGoods.pic = jo.getString("pic");
				favorateGoods.price = jo.getString("price");

				favorateGoods.description = jo.getString("description");
				favorateGoods.merchant = jo.getString("merchant");
				favorateGoods.icon = jo.getString("icon");
				
				System.out.println("pic"+favorateGoods.pic);
				System.out.println("icon"+favorateGoods.icon);
	
				Map<String,Object> item = new HashMap<String,Object>();	

				item.put(name, favorateGoods.name);
				item.put(description,favorateGoods.description);
				// Shown with a currency prefix, e.g. "99" becomes "￥:99".
				item.put(price,"￥:"+favorateGoods.price);
				// Both images use the same placeholder drawable; the pic and icon URLs are only
				// printed.
				item.put(img,R.drawable.nope_small);
				item.put(pic,R.drawable.nope_small);
				
				list.add(item);				
				favorateV.add(favorateGoods);
			}			
			
		}catch(Exception e){
			e.printStackTrace();
		}
				
	}
}
