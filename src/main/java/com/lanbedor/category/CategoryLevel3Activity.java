/*
 * Shows the deepest category level and hands a chosen entry to the search screen. As on the second
 * level, initComponent parses the JSON bytes and title from the launching Intent before onCreate
 * attaches the adapter. Unlike the other levels, a tap starts no request. It opens
 * SearchResultActivity with the category's description and id as extras.
 */
package com.lanbedor.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanbedor.R;
import com.lanbedor.search.SearchResultActivity;
import com.lanbedor.xactivity.XActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryLevel3Activity extends XActivity{
    public ListView lv=null;
	public SimpleAdapter adapter=null;
	public String name="name";
	public List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
	public Category selectedCategory=null;
	public Vector categoryV=new Vector();
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_level_1);
        xActivity=this;
        this.doGlobalBar();
        // Fills list and categoryV from the Intent before the adapter below is created over list.
        initComponent();
        lv=(ListView)this.findViewById(R.id.categoryList);
		adapter=new SimpleAdapter(this, list, R.layout.category_adapter, new String[]{this.name}, new int[]{R.id.categoryNameTV});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The same position maps to the same Category because list and categoryV grow
				// together.
				selectedCategory=(Category)categoryV.elementAt(position);
				Intent intent=new Intent();
				intent.putExtra("searchType", SEARCH_TYPE_CATEGORY);
				intent.putExtra("name", selectedCategory.description);
				intent.putExtra("id", selectedCategory.id);
				// The outer class is named for the context because this code runs inside the
				// anonymous listener, where 'this' is the listener.
				intent.setClass(CategoryLevel3Activity.this, SearchResultActivity.class);
				startActivity(intent);
			}
		});
    }
    
    public void parseCategoryList(String data){
		try{
			// A parse failure part way through keeps the rows already added and drops the rest.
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
			Intent intent=this.getIntent();
			byte[] data=intent.getByteArrayExtra("data");
			// Without a data extra the list stays empty, but the title is still applied.
			if(data!=null){
				this.parseCategoryList(new String(data,"utf-8"));
			}
			String title=intent.getStringExtra("title");
			Button topBtn=(Button)this.findViewById(R.id.topBtn);
			topBtn.setText(title);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void doNetSucceed(byte[] data, int dataType) {
		Intent intent=new Intent();
		intent.putExtra("data", data);
		this.startActivity(intent);
		this.removeDialog(crtDialogId);
	}
}
