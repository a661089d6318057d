/*
 * Shows a product detail screen with two tab labels that switch between an image and text. Tapping
 * the image tab highlights it, resets the word tab and shows iconIV. Tapping the word tab does the
 * reverse and removes iconIV from the layout. The four backgrounds, a plain and a hover one for
 * each tab, are loaded once in initComponent and reused by both listeners.
 */
package com.lanbedor.product;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbedor.R;
import com.lanbedor.xactivity.XActivity;

public class GoodsDetailActivity extends XActivity  {
	private TextView titleTV = null;
	private ImageButton purchaseIB = null;
	private TextView info_img_tv = null;
	private TextView info_word_tv = null;
	private ImageView iconIV = null;
	private TextView productDetailTV = null;
	private Drawable d_info_img = null;
	private Drawable d_info_img_hover = null;
	private Drawable d_word_img = null;
	private Drawable d_word_img_hover = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.addInstanceToList();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
		xActivity = this;
		this.doGlobalBar();

		initComponent();
	}
	
	private void initComponent(){
		Resources res = getResources();
		// The drawables are loaded before the listeners are set, so both click handlers swap
		// between the same Drawable instances.
		d_info_img = res.getDrawable(R.drawable.info_img);
		d_info_img_hover = res.getDrawable(R.drawable.info_img_hover);
		d_word_img = res.getDrawable(R.drawable.info_word);
		d_word_img_hover = res.getDrawable(R.drawable.info_word_hover);
		titleTV = (TextView)findViewById(R.id.titleTV);
		
		purchaseIB = (ImageButton)findViewById(R.id.purchaseIB);
		purchaseIB.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}	
		});
		
		iconIV = (ImageView)findViewById(R.id.iconIV);
		
		info_img_tv = (TextView)findViewById(R.id.info_img_tv);
		// This listener refers to info_word_tv, which is assigned just below; that works because
		// the handler only runs on a click, after initComponent has finished.
		info_img_tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				info_img_tv.setBackgroundDrawable(d_info_img_hover);
				info_word_tv.setBackgroundDrawable(d_word_img);
				iconIV.setVisibility(View.VISIBLE);
			}	
		});
		
		info_word_tv = (TextView)findViewById(R.id.info_word_tv);
		info_word_tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				info_img_tv.setBackgroundDrawable(d_info_img);
				info_word_tv.setBackgroundDrawable(d_word_img_hover);	
				// GONE rather than INVISIBLE, so the image gives up its layout space while the
				// word tab is active.
				iconIV.setVisibility(View.GONE);
			}
			
		});
		
		productDetailTV = (TextView)findViewById(R.id.productDetailTV);
	}

	@Override
	public void doNetSucceed(byte[] data, int data_type) {
	}
}
