/*
 * Opens a product page in a WebView. The intent's "url" is loaded and its "name" becomes the top
 * bar text, and a long toast is shown while loading starts. JavaScript and built-in zoom controls
 * are enabled before the page is loaded.
 */
package com.lanbedor.product;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbedor.R;
import com.lanbedor.xactivity.XActivity;

public class GoodsPurchaseActivity extends XActivity {
	private WebView webView = null;
	private TextView topBtn = null;
	private String goodsUrl = "";
	private String name = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.addInstanceToList();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_purchase);
		initComponent();
	}
	
	private void initComponent() {
		final CharSequence notice = "页面加载中，请耐心等待";
		Toast.makeText(this, notice, Toast.LENGTH_LONG).show();
		
		Intent intent = getIntent();
		goodsUrl = intent.getStringExtra("url");
		name = intent.getStringExtra("name");
		
		topBtn = (TextView)findViewById(R.id.topBtn);
		topBtn.setText(name);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSetting = webView.getSettings();
		// The settings are applied before loadUrl, so the first page already runs with JavaScript
		// and zoom enabled.
		webSetting.setJavaScriptEnabled(true);
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webView.loadUrl(goodsUrl);
	}

	@Override
	public void doNetSucceed(byte[] data, int dataType) {
	}
}
