/*
 * Shows a product introduction fetched over the network. onCreate stores the intent's url, id and
 * sold values and starts the request. doNetSucceed parses the reply into mDetail and then builds
 * the screen. initComponent fills the title, name, price, merchant and recent sales, and starts a
 * separate download for the product image. It also adds a property table with one row per entry of
 * mDetail.mArgs. Two buttons open WebViewActivity with the detail HTML and GoodsPurchaseActivity
 * with the product page URL.
 */
package com.lanbedor.product;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbedor.R;
import com.lanbedor.net.NetConnection;
import com.lanbedor.xactivity.XActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class GoodsIntroductionActivity extends XActivity {
	private TextView titleTV = null;
	private ImageButton productDetailIB = null;
	private ImageView iconIV = null;
	private TextView nameTV = null;
	private TextView priceTV = null;
	private TextView dealInfoTV = null;
	private TextView merchantTV = null;
	private ImageButton purchaseIB = null;
	private TextView productDetailTV = null;
	private String id = "";
	private String sold = "";

	/**
	 * Null until the reply arrives; initComponent reads it throughout, so initComponent must only
	 * run after doNetSucceed sets it.
	 */
	public GoodsDetail mDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.addInstanceToList();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_introduction);

		Intent intent = getIntent();
		// The address goes into the inherited url field, which is set before doNetwork is called
		// below.
		url = intent.getStringExtra("url");
		id = intent.getStringExtra("id");
		sold = intent.getStringExtra("sold");
		doNetwork();
	}

	private void initComponent() {
		titleTV = (TextView) findViewById(R.id.titleTV);
		titleTV.setText(mDetail.getName());

		// 商品介绍
		productDetailIB = (ImageButton) findViewById(R.id.productDetailIB);
		productDetailIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", mDetail.getName());
				intent.putExtra("detail", mDetail.getDetailHtml());
				intent.putExtra("url", mDetail.getUrl());
				intent.setClass(GoodsIntroductionActivity.this,
						WebViewActivity.class);
				startActivity(intent);
			}
		});

		// 商品图片
		iconIV = (ImageView) findViewById(R.id.iconIV);
		// The image is downloaded on its own NetConnection, and the handler below sets the picture
		// whenever that reply arrives, independently of the rest of the screen.
		NetConnection net = new NetConnection(mDetail.getImageUrl(), this, 0);
		Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// arg1 为 1 表示图片下载成功
				if (msg.arg1 == TYPE_PICTURE) {
					Drawable d = (Drawable) msg.obj;
					iconIV.setImageDrawable(d);
				}
				// Returning false lets the Handler's own handleMessage see the message as well.
				return false;
			}
		});
		net.setHandler(handler);
		net.start();

		nameTV = (TextView) findViewById(R.id.nameTV);
		nameTV.setText(mDetail.getName());

		priceTV = (TextView) findViewById(R.id.priceTV);
		// The price is parsed and printed as a float: "12" shows as "￥12.0". A missing or
		// non-numeric price leaves the price blank.
		try {
			priceTV.setText("￥" + Float.parseFloat(mDetail.getPrice()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		dealInfoTV = (TextView) findViewById(R.id.dealInfoTV);
		// sold comes straight from the launching intent, e.g. "5" shows 最近成交5笔.
		dealInfoTV.setText("最近成交" + sold + "笔");

		merchantTV = (TextView) findViewById(R.id.merchantTV);
		merchantTV.setText(mDetail.getMerchant());

		purchaseIB = (ImageButton) findViewById(R.id.purchaseIB);
		purchaseIB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", mDetail.getName());
				intent.putExtra("url", mDetail.getUrl());
				intent.setClass(GoodsIntroductionActivity.this,
						GoodsPurchaseActivity.class);
				startActivity(intent);
			}
		});

		LinearLayout ly = (LinearLayout) findViewById(R.id.baseInfoLL);
		// 填充表格
		View table = View.inflate(this, R.layout.property_table, null);
		TableContainer tableLy = (TableContainer) table
				.findViewById(R.id.table_property_container);
		ArrayList<Property> props = mDetail.mArgs;
		// Inflates one row per property and adds the rows in mArgs order.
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
			// Only the last row hides its divider line; with three properties, only the row at
			// index 2 does.
			if (m == props.size() - 1) {
				View v = row
						.findViewById(R.id.image_line_product_param_row);
				v.setVisibility(View.GONE);
			}
		}
		ly.addView(table);
	}

	@Override
	public void doNetSucceed(byte[] data, int data_type) {
		try {
			// The reply is decoded as UTF-8 before parsing; createFromData returns an object even
			// for bad JSON, so initComponent is reached here.
			String jsonData = new String(data, "utf-8");
			mDetail = GoodsDetail.createFromData(jsonData);
			initComponent();

			// The dialog tracked by crtDialogId is removed only after the screen has been built.
			removeDialog(crtDialogId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
