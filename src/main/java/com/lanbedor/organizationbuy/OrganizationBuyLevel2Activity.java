/*
 * Shows the second level for one tab. It reads the OrganizationBuyTab sent by the first level and
 * turns each of its entries into a row map with a display name, icon, price line and page URL. The
 * rows are bound through OrganizationBuyLevel2Adapter. The icon URLs are also collected into
 * iconUrlV in the same order as the rows. onCreate runs these steps in sequence, and each step
 * depends on state the previous one set. Tapping a row opens GoodsPurchaseActivity on that row's
 * URL, with its display name as the title.
 */
package com.lanbedor.organizationbuy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lanbedor.R;
import com.lanbedor.product.GoodsPurchaseActivity;
import com.lanbedor.tools.Tools;
import com.lanbedor.xactivity.XActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/*
 * 代购的二级展示界面
 */
public class OrganizationBuyLevel2Activity extends XActivity {

	private static final String ADAPTER_MAP_KEY_NAME = "name";
	/**
	 * Kept in each row map but not bound to any view; only the click handler reads it.
	 */
	private static final String ADAPTER_MAP_KEY_WEB_FRAME_URL = "url";
	private static final String ADAPTER_MAP_KEY_PRICE = "price";
	protected static final String ADAPTER_MAP_KEY_IMG_ICON = "icon";
	/**
	 * 二级菜单的展示列表
	 */
	private ListView listView = null;
	/**
	 * 获得的图片标签
	 */
	private Vector<String> iconUrlV = new Vector<String>(0);
	/**
	 * listView的数据列表
	 */
	private ArrayList<Map<String, Object>> arrayList = new ArrayList<Map<String, Object>>(
			0);
	/**
	 * listView的数据适配器
	 */
	private OrganizationBuyLevel2Adapter adapter = null;
	/**
	 * 组织代购
	 */
	private OrganizationBuyTab tab;

	/**
	 * title
	 */
	private Button title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        this.setContentView(R.layout.organization_buy_level_2);
        xActivity = this;
        this.doGlobalBar();
        try {
            // title must be looked up before the rows are built, because
            // setOrganizationBuyTabToArrayList writes the tab name into it.
            title = (Button) this.findViewById(R.id.topTitle);
            // Sets tab. If the intent lacked the bundle or the entry, tab stays null and the next
            // step throws inside its own try block, which leaves the list empty.
            gotOrganizationBuyTab();
            setOrganizationBuyTabToArrayList(tab);
            setAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * 从一级菜单传来的Intent中获得组织代购列表的信息
	 */
	public void gotOrganizationBuyTab() {
		try {
			Intent crtIntent = getIntent();
			Bundle bundle = crtIntent.getBundleExtra("bundle");
			Serializable par = bundle.getSerializable("OrganizationBuyTab");
			// The instanceof check also rejects a null entry, so tab is set only when a real
			// OrganizationBuyTab arrived.
			if (par instanceof OrganizationBuyTab) {
				tab = (OrganizationBuyTab) par;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对组织代购界面进行listview的数据列表的填充
	 * 
	 * @param tab
	 */
	private void setOrganizationBuyTabToArrayList(OrganizationBuyTab tab) {
		try {
			title.setText(tab.name);
			int size = tab.tabDataV.size();
			for (int index = 0; index < size; ++index) {
				OrganizationbuyTabData tabData = tab.tabDataV.elementAt(index);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(ADAPTER_MAP_KEY_WEB_FRAME_URL, tabData.url);
				// The display name is the entry name in brackets followed by its description, e.g.
				// name "A" and description "B" give "[A]B".
				map.put(ADAPTER_MAP_KEY_NAME, "[" + tabData.name + "]"
						+ tabData.description);
				map.put(ADAPTER_MAP_KEY_IMG_ICON, tabData.pic);
				// Example price line: price 100, discount 8 and new_price 80 give
				// "原:￥100|8折|现:￥80".
				map.put(ADAPTER_MAP_KEY_PRICE,"原:￥"+ tabData.price + "|" +tabData.discount+"折"+"|现:￥"+
						tabData.new_price);
				iconUrlV.addElement(tabData.pic);
				arrayList.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对listview列表添加数据
	 */
	private void setAdapter() {
		try {
			// The list view is looked up only once, even if setAdapter runs again.
			if (listView == null) {
				listView = (ListView) this.findViewById(R.id.buylistTwo);
			}
			// The keys map in order to name, imgIcon and price; the adapter also receives this
			// activity and the icon URL list.
			adapter = new OrganizationBuyLevel2Adapter(this, arrayList,
					R.layout.organization_buy_level_2_list, new String[] {
							ADAPTER_MAP_KEY_NAME, ADAPTER_MAP_KEY_IMG_ICON,
							ADAPTER_MAP_KEY_PRICE }, new int[] { R.id.name,R.id.imgIcon,R.id.price }, this, iconUrlV);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Map<?, ?> map = arrayList.get(position);
							String url = Tools.gotFromMapValueDepandKey(
									ADAPTER_MAP_KEY_WEB_FRAME_URL, map);
							// The bracketed display name, not the raw entry name, becomes the
							// purchase page title.
							String name = Tools.gotFromMapValueDepandKey(
									ADAPTER_MAP_KEY_NAME, map);
							Intent crtIntent = new Intent();
							crtIntent.putExtra("name", name);
							crtIntent.putExtra("url", url);
							crtIntent.setClass(
									OrganizationBuyLevel2Activity.this,
									GoodsPurchaseActivity.class);
							OrganizationBuyLevel2Activity.this
									.startActivity(crtIntent);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void doNetSucceed(byte[] data, int data_type) {
	}
}
