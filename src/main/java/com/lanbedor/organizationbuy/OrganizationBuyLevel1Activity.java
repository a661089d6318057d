/*
 * Shows the first level of the shopping menu. The JSON array in the launching intent's "data"
 * bytes is parsed into OrganizationBuyTab objects. Each tab is kept in OrganizationBuyTabV and
 * paired with its name in one adapter row map. onCreate must parse before it builds the adapter,
 * because the SimpleAdapter binds the list as it stands. Tapping a row serializes that row's tab
 * into a bundle and sends it to OrganizationBuyLevel2Activity.
 */
package com.lanbedor.organizationbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lanbedor.R;
import com.lanbedor.tools.Tools;
import com.lanbedor.xactivity.XActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 百货代购,一级菜单
 */
public class OrganizationBuyLevel1Activity extends XActivity {

	/**
	 * Row-map key whose value the adapter binds to the buyItem text view.
	 */
	protected static final String ADAPTER_MAP_KEY_ORGANIZATION_NAME = "name";
	/**
	 * ADAPTER_MAP_KEY_ORGANIZATION_TAb_OBJECT_NAME一级菜单，OrganizationBuyTab的key
	 */
	protected static final String ADAPTER_MAP_KEY_ORGANIZATION_TAb_OBJECT_NAME = "OrganizationBuyTab";
	protected static final String INTENT_BUNDLE_ARRAY_LIST = "dataArrayList";
	/**
	 * Holds one map per parsed tab, in array order, so a tapped row's position indexes this list
	 * directly in the click handler.
	 */
	ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>(0);
	SimpleAdapter buyAdapter;
	ListView buyListView;
	Vector<OrganizationBuyTab> OrganizationBuyTabV = new Vector<OrganizationBuyTab>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.organization_buy_level_1);
		xActivity = this;
		this.doGlobalBar();
		// parseData must fill list before setBuyListAdapter binds it to the view.
		parseData();
		setBuyListAdapter();
	}

	@Override
	public void jumpToMainActivity() {
		super.jumpToMainActivity();
	}

	/**
	 * 解析数据,只解析一级菜单的数据
	 */
	private void parseData() {
		Intent crtIntent = getIntent();
		// The intent must carry a "data" byte array, which is decoded with the platform default
		// charset.
		byte[] data = crtIntent.getByteArrayExtra("data");
		createFromOrganizationBuyTabs(new String(data));
	}

	/**
	 * 从数据字符串中构造出OrganizationBuyTab结构的对象
	 */
	private void createFromOrganizationBuyTabs(String s) {
		try {
			// A parse error anywhere stops the loop: tabs already read stay in list and
			// OrganizationBuyTabV, and later ones are dropped.
			JSONArray js = new JSONArray(s);
			for (int index = 0; index < js.length(); index++) {
				JSONObject organizationBuyTabData = js.getJSONObject(index);
				if (organizationBuyTabData != null) {
					OrganizationBuyTab buyTab = new OrganizationBuyTab();
					buyTab.createFromData(organizationBuyTabData);
					OrganizationBuyTabV.add(buyTab);
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Each map keeps both the display name and the tab itself, so the click
					// handler can recover the full tab from the row.
					map.put(ADAPTER_MAP_KEY_ORGANIZATION_NAME, buyTab.name);
					map.put(ADAPTER_MAP_KEY_ORGANIZATION_TAb_OBJECT_NAME,
							buyTab);
					list.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 填充代购一级菜单
	 */
	private void setBuyListAdapter() {
		buyListView = (ListView) this.findViewById(R.id.buylistOne);
		buyAdapter = new SimpleAdapter(this, list,
				R.layout.organization_buy_level_1_list,
				new String[] { ADAPTER_MAP_KEY_ORGANIZATION_NAME },
				new int[] { R.id.buyItem });
		buyListView.setAdapter(buyAdapter);
		buyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 传输一级菜单的data数据到二级采单中
				Map<?, ?> map = list.get(position);
				// The literal key equals ADAPTER_MAP_KEY_ORGANIZATION_TAb_OBJECT_NAME, so it names
				// the entry stored at parse time.
				OrganizationBuyTab tab = (OrganizationBuyTab) Tools.gotFromMapObjectDepandKey(
						"OrganizationBuyTab", map);
				Intent crtIntent = new Intent();
				Bundle bundle = new Bundle();
				crtIntent.setClassName(getPackageName(), "OrganizationBuyTab");
				// The tab travels as a Serializable under this key inside a "bundle" extra, and
				// OrganizationBuyLevel2Activity reads it back using exactly these two names.
				bundle.putSerializable("OrganizationBuyTab", tab);
				crtIntent.putExtra("bundle",bundle);
				crtIntent.setClass(OrganizationBuyLevel1Activity.this,OrganizationBuyLevel2Activity.class);
				OrganizationBuyLevel1Activity.this.startActivity(crtIntent);
			}
		});
	}

	@Override
	public void doNetSucceed(byte[] data, int data_type) {
	}

}
