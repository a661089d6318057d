/*
 * Lets the user type a barcode and start a search for it, prefilled with any barcode passed in the
 * intent. Its two text buttons set RESULT_BACK or RESULT_CANCEL before closing, which
 * BarcodeActivity uses to resume scanning or to close as well.
 */
package com.lanbedor.barcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbedor.R;
import com.lanbedor.search.SearchResultActivity;
import com.lanbedor.xactivity.XActivity;

public class InputBarcodeActivity extends XActivity {
	private TextView back2ScanTV = null;
	private TextView cancelTV = null;
	private EditText barcodeET = null;
	private ImageButton okIB = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_input);
		barcodeET = (EditText)findViewById(R.id.barcodeET);
		InputMethodManager imm = (InputMethodManager)barcodeET.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard's visibility as the screen opens.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		init();
		okIB = (ImageButton)findViewById(R.id.okIB);
		okIB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String barcode = barcodeET.getText().toString();
				if(barcode != null)
				{
					// Empty text gets a prompt, and text shorter than five characters, such as
					// "1234", is rejected; "12345" or anything longer opens the search.
					if("".equals(barcode))
					{
						Toast.makeText(InputBarcodeActivity.this, "请输入条码", Toast.LENGTH_SHORT).show();
						return;
					}
					if(barcode.length() < 5)
					{
						Toast.makeText(InputBarcodeActivity.this, "条码格式有误", Toast.LENGTH_SHORT).show();
						return;
					}
					Intent intent = new Intent();
					intent.putExtra("searchType", SEARCH_TYPE_BARCODE);
					intent.putExtra("name", "条码搜索");
					intent.putExtra("barcode", barcode);
					intent.setClass(InputBarcodeActivity.this, SearchResultActivity.class);
					// Started without asking for a result, so this screen stays beneath the search
					// screen.
					startActivity(intent);
				}
			}
		});
		back2ScanTV = (TextView)findViewById(R.id.back2ScanTV);
	    back2ScanTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result is set before back handling closes the screen, so the caller receives
				// it.
				setResult(RESULT_BACK);
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
	    cancelTV = (TextView)findViewById(R.id.cancelTV);
	    cancelTV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCEL);
				onKeyDown(KeyEvent.KEYCODE_BACK, null);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);			
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Copies the "barcode" extra into the field when the caller supplied one.
	 */
	private void init()
	{
		Intent intent = getIntent();
		String barcode = intent.getStringExtra("barcode");
		if(barcode != null)
			barcodeET.setText(barcode);
	}

	@Override
	public void doNetSucceed(byte[] data, int dataType) {
		
	}
}
