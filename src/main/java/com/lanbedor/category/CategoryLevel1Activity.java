/*
 * Shows the top category level and opens the second level for a tapped entry. onCreate starts a
 * request for the root list. doNetSucceed parses that reply into list and the parallel categoryV,
 * then wires the ListView. A tap requests the entry's children through the same callback, and
 * isForCategory1 tells doNetSucceed which reply it holds.
 */
package com.lanbedor.category;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanbedor.R;
import com.lanbedor.constant.Const;
import com.lanbedor.xactivity.XActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryLevel1Activity extends XActivity{
	
	public ListView lv=null;
	public SimpleAdapter adapter=null;
	public String name="name";
	public List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
	public Category selectedCategory=null;
	/**
	 * Holds the Category objects in the same order as list, so one ListView position indexes both.
	 */
	public Vector categoryV=new Vector();
	/**
	 * Set just before a child request so doNetSucceed forwards that reply instead of parsing it as
	 * the root list.
	 */
	private boolean isForCategory1=false;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_level_1);
        xActivity=this;
        this.doGlobalBar();
        url=Const.URL_SERVER+Const.URL_CATEGORY;
        url=this.getParam(url);
        this.doNetwork();
    }
    
    @Override
    public void jumpToCategoryActivity(){
    }
    
    public void parseCategoryList(String data){
		try{
			// An exception on any element ends the loop but keeps the entries already added, so a
			// malformed row truncates the list.
			JSONArray jarr=new JSONArray(data);
			for(int i=0;i<jarr.length();i++){
				Category category=new Category();
				JSONObject jo=jarr.getJSONObject(i);
				category.id=jo.getString("id");
				category.description=jo.getString("description");
				category.is_end=jo.getString("is_end");
				HashMap<String, Object> item=new HashMap<String, Object>();
				item.put(this.name, category.description);
				this.list.add(item);
				this.categoryV.add(category);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void initComponent(){
		try{
			lv=(ListView)this.findViewById(R.id.categoryList);
			adapter=new SimpleAdapter(this, list, R.layout.category_adapter, new String[]{this.name}, new int[]{R.id.categoryNameTV});
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.i("info", "click");
					isForCategory1=true;
					selectedCategory=(Category)categoryV.elementAt(position);
					url=Const.URL_SERVER+Const.URL_CATEGORY_CHILD;
	    			// URL_CATEGORY_CHILD ends in '?', so for id 42 the path ends in
	    			// 'category-child?id=42' before getParam is applied.
	    			url=url+"id="+selectedCategory.id;
	    			url=getParam(url);
					doNetwork();
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void doNetSucceed(byte[] data, int dataType) {
		try{	
			if(isForCategory1){
				Intent intent=new Intent();
				intent.setClass(this, CategoryLevel2Activity.class);
				intent.putExtra("data", data);
				intent.putExtra("title", selectedCategory.description);
				this.startActivity(intent);
				this.removeDialog(crtDialogId);
				isForCategory1=false;
			}
			else{
				// The root reply is decoded as UTF-8, and the adapter is built only after parsing,
				// so it starts with all rows.
				this.parseCategoryList(new String(data,"utf-8"));
				this.initComponent();
				this.removeDialog(crtDialogId);
			}
		}
		catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}
}
