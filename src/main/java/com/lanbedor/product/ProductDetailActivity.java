/*
 * Shows a product's parameters grouped by tag. onCreate starts a request for the intent's url, and
 * doNetSucceed parses the reply into a ProductParam. initComponent then adds one titled table per
 * tag, with one name/value row per property. A reply that does not parse shows a result dialog
 * instead of tables.
 */
package com.lanbedor.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbedor.R;
import com.lanbedor.xactivity.XActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * @Title:ProductDetailActivity.java
 * @Description:商品参数详述Activity
 */
public class ProductDetailActivity extends XActivity {

	/** 商品详细参数信息 */
	public ProductParam param;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.addInstanceToList();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		doNetwork();
	}

	/**
	 * Must only run once param is set; the tables are added to the container in tag order.
	 */
	private void initComponent() {
		LinearLayout scrollView = (LinearLayout) findViewById(R.id.scroll_product_param_container);
		// 初始化table
		for (int i = 0; i < param.mTags.size(); i++) {
			// 填充表格
			View table = View.inflate(this, R.layout.property_table, null);
			TextView tvTitle = (TextView) table
					.findViewById(R.id.text_property_table_title);
			tvTitle.setText(param.mTags.get(i).getTagName());
			TableContainer tableLy = (TableContainer) table
					.findViewById(R.id.table_property_container);
			ArrayList<Property> props = param.mTags.get(i).getProps();
			for (int m = 0; m < props.size(); m++) {
				LinearLayout row = (LinearLayout) View.inflate(this,
						R.layout.property_table_row, null);
				TextView rowName = (TextView) row
						.findViewById(R.id.text_table_row_name);
				rowName.setText(props.get(m).getName());

				TextView rowValue = (TextView) row
						.findViewById(R.id.text_table_row_value);
				rowValue.setText(props.get(m).getValue());
				tableLy.addView(row);
				// Hides the divider under each table's last row, e.g. a tag with four properties
				// hides it on the row at index 3.
				if (m == props.size() - 1) {
					View v = row
							.findViewById(R.id.image_line_product_param_row);
					v.setVisibility(View.GONE);
				}
			}
			scrollView.addView(table);
		}
	}

	@Override
	public void doNetSucceed(byte[] data, int dataType) {
		try {
			String jsonData = new String(data, "utf-8");
			param = ProductParam.createFromData(jsonData);
			// A body that is not JSON gives no param: the failure dialog says so.
			if (param == null) {
				// The pending dialog is removed first, then the failure text is put in result
				// before the result dialog is shown.
				removeDialog(crtDialogId);
				result = "返回数据异常！";
				showDialog(MODE_DIALOG_RESULT);
				return;
			}
			initComponent();
			removeDialog(crtDialogId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
