/*
 * Shows the saved scan history as a list of names and opens a barcode search for a tapped row.
 * Records are loaded from BarcodeTools into barcodeV and mirrored, one map per record, into list,
 * so a row position indexes both. Going back saves barcodeV and returns RESULT_BACK, which the
 * scanner uses to resume.
 */
package com.lanbedor.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lanbedor.R;
import com.lanbedor.search.SearchResultActivity;
import com.lanbedor.xactivity.XActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BarcodeRecordActivity extends XActivity {

	private ImageButton clearRecordIB = null;
	private TextView scanTV = null;
	private TextView inputBarcodeTV = null;
	private ListView lv = null;
	private SimpleAdapter adapter = null;
	private String name = "name";
	/**
	 * Adapter rows; each map holds one record's name under the key in name, in the same order as
	 * barcodeV.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	public Vector barcodeV = new Vector();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_record_list);
		xActivity = this;
		doGlobalBar();
		// Fills list before the adapter is built, so the first layout already shows every loaded
		// record.
		initComponent();
		lv = (ListView) findViewById(R.id.scanRecordLV);
		adapter = new SimpleAdapter(this, list,
				R.layout.scan_list_adapter, new String[] { name },
				new int[] { R.id.nameTV});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position maps straight into barcodeV because list was built from it in the
				// same order.
				BarcodeGoods data = (BarcodeGoods) barcodeV.elementAt(position);
				Intent intent = new Intent();
				intent.putExtra("searchType", SEARCH_TYPE_BARCODE);
				intent.putExtra("name", "条码搜索");
				intent.putExtra("barcode",data.barcode);
				intent.setClass(BarcodeRecordActivity.this, SearchResultActivity.class);
				startActivity(intent);
				
			}
		});
		inputBarcodeTV = (TextView)findViewById(R.id.inputBarcodeTV);
		inputBarcodeTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(BarcodeRecordActivity.this, InputBarcodeActivity.class);
				startActivityForResult(intent,0);
			}
		});
		scanTV = (TextView)findViewById(R.id.scanTV);
		scanTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The scan button acts as back, returning to the scanner through onKeyDown.
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
		clearRecordIB = (ImageButton)findViewById(R.id.codeClearIB);
		clearRecordIB.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				clearScanHistory();
			}
		});
	}

	/**
	 * 将扫描记录添加到listview中
	 */
	private void initComponent() {
		barcodeV = BarcodeTools.loadScanHistory(this);
		for (int i = 0; i < barcodeV.size(); i++) {
			BarcodeGoods data = (BarcodeGoods) barcodeV.elementAt(i);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(name, data.name);
			list.add(map);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Saves at most MAX_RECORD_COUNT records, then sets the result that lets the scanner
			// restart its Timer.
			BarcodeTools.saveScanHistory(this, barcodeV);
			setResult(RESULT_BACK);
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 清除扫描记录
	 */
	public void clearScanHistory() {
		// With no records held there is nothing to clear; otherwise storage, barcodeV and the rows
		// are emptied together and the list is redrawn.
		if (barcodeV == null)
			return;
		if (barcodeV.size() == 0)
			return;
		BarcodeTools.clearScanHistory(this);
		barcodeV.removeAllElements();
		list.clear();
		adapter.notifyDataSetChanged();
	}
	@Override
	public void doNetSucceed(byte[] data, int dataType) {
	}
}
