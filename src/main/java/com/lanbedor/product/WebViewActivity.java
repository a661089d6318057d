/*
 * Shows product HTML from the "detail" extra in a WebView, with every img tag replaced by a
 * tappable placeholder. The real tag text is kept in mImageProp under its 1-based index. A tap
 * calls the "demo" JavaScript interface, which posts to mHandler so that onClickedImage runs on
 * the UI thread. That method copies the stored style and src onto the placeholder and forgets the
 * index. The image tab sends SHOW_ALL_IMG after 550 ms to load every remaining image. The text tab
 * sends HIDE_ALL_IMG, which does nothing. The buy button passes the "name" and "url" extras on to
 * GoodsPurchaseActivity.
 */
package com.lanbedor.product;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanbedor.R;
import com.lanbedor.xactivity.XActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewActivity extends XActivity {

	private WebView mWebView;

	private TextView mBtnTop;

	/**
	 * Maps each placeholder index, starting at 1, to the original img tag text. Entries are
	 * removed once loaded, so the keys left are exactly the images not yet shown.
	 */
	private Hashtable<Integer, String> mImageProp = new Hashtable<Integer, String>();

	private Drawable d_info_img = null;
	private Drawable d_info_img_hover = null;

	private Drawable d_word_img = null;
	private Drawable d_word_img_hover = null;

	private TextView info_img_tv = null;
	private TextView info_word_tv = null;

	/**
	 * The last index tapped, passed from the JavaScript callback to the runnable it posts.
	 */
	private int mClickedImageIndex;

	private ViewFlipper mViewFlipper;

	private ImageButton goBuyIB = null;

	/**
	 * Values of msg.what, handled in processMessage.
	 */
	private final int SHOW_ALL_IMG = 0;
	private final int HIDE_ALL_IMG = 1;

	private TextView showAllImagesTV;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any exception during setup is printed and swallowed. A missing "detail" extra makes the
		// matcher throw, which leaves the screen half built.
		try {
			super.addInstanceToList();
			super.onCreate(savedInstanceState);
			setContentView(R.layout.web_view);
			initComponent();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initComponent() {
		Resources res = this.getResources();
		d_info_img = res.getDrawable(R.drawable.info_img);
		d_info_img_hover = res.getDrawable(R.drawable.info_img_hover);
		d_word_img = res.getDrawable(R.drawable.info_word);
		d_word_img_hover = res.getDrawable(R.drawable.info_word_hover);

		Intent intent = getIntent();
		final String name = intent.getStringExtra("name");
		String html = intent.getStringExtra("detail");
		final String url = intent.getStringExtra("url");

		// 将图片替换为占位图，点击后再加载原图
		Pattern pattern = Pattern.compile("<img[^>]*src=[^>]*>");
		// The pattern matches from "<img" to the next ">" and needs "src=" inside. For example,
		// <img src="a.jpg"> matches whole.
		Matcher matcher = pattern.matcher(html);
		Integer index = 1;
		while (matcher.find()) {
			String tmp = matcher.group();
			// Replaces the first literal copy of the matched tag in the current html. The matcher
			// still scans the unchanged original, so indexes follow document order. The first tag
			// becomes a link calling onImageClick(1) around an img with id baihuoimg1 that shows
			// the asset placeholder.
			html = html
					.replaceFirst(
							Pattern.quote(tmp),
							"<a onClick=\"window.demo.onImageClick("
									+ index.toString()
									+ ")\">    <img id=\"baihuoimg"
									+ index.toString()
									+ "\" src=\"file:///android_asset/viewimage.png\"/>   </a> ");
			mImageProp.put(index, tmp);

			index++;
		}

		goBuyIB = (ImageButton) findViewById(R.id.goBuyIB);
		goBuyIB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("url", url);
				intent.setClass(WebViewActivity.this,
						GoodsPurchaseActivity.class);
				startActivity(intent);
			}
		});

		info_img_tv = (TextView) findViewById(R.id.info_img_tv);
		info_img_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				info_img_tv.setBackgroundDrawable(d_info_img_hover);
				info_word_tv.setBackgroundDrawable(d_word_img);

				Message msg = new Message();
				msg.what = SHOW_ALL_IMG;
				// The 550 ms delay lets the tab highlight redraw before the images start loading.
				mHandler.sendMessageDelayed(msg, 550);
			}

		});
		info_word_tv = (TextView) findViewById(R.id.info_word_tv);
		info_word_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				info_img_tv.setBackgroundDrawable(d_info_img);
				info_word_tv.setBackgroundDrawable(d_word_img_hover);

				Message msg = new Message();
				msg.what = HIDE_ALL_IMG;
				mHandler.sendMessageDelayed(msg, 550);
			}
		});

		mBtnTop = (TextView) findViewById(R.id.topBtn);
		mBtnTop.setText(name);
		mWebView = (WebView) findViewById(R.id.webView);
		// JavaScript must be on for the placeholders' onClick calls and for the javascript: URLs
		// injected later.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true); // 支持缩放
		mWebView.getSettings().setBuiltInZoomControls(true); // 多点触摸

		// Page scripts reach this object as window.demo. Its call arrives off the UI thread, so
		// the WebView work is posted to mHandler.
		mWebView.addJavascriptInterface(new Object() {
			public void onImageClick(int index) {
				mClickedImageIndex = index;
				mHandler.post(new Runnable() {
					public void run() {
						onClickedImage(mClickedImageIndex);
					}
				});
			}
		}, "demo");

		mWebView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
	}

	protected void processMessage(Message msg) {
		switch (msg.what) {
		// Iterates over a copy of the keys because onClickedImage removes entries, which would
		// break iteration over the Hashtable itself.
		case SHOW_ALL_IMG:
			// Images already tapped are gone from mImageProp; the rest keep their indexes.
			for (Integer index : new ArrayList<Integer>(mImageProp.keySet())) {
				onClickedImage(index);
			}
			break;
		case HIDE_ALL_IMG:
			break;
		}
	}

	/**
	 * Created when the activity is constructed, so it runs on the main thread; both the delayed
	 * tab messages and the posted tap runnables arrive here.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			processMessage(msg);
			super.handleMessage(msg);
		}
	};

	private void onCilckHideImage(int index) {
		try {
			Integer key = index;
			if (mImageProp.containsKey(key)) {
				String content = mImageProp.get(key);
				content = content.toUpperCase();
				String tmp;
				String id = "baihuoimg" + key.toString();
				String style = null;
				String imgUrl = null;
				int indexTmp = content.indexOf("STYLE=");
				if (indexTmp >= 0) {
					tmp = mImageProp.get(key).substring(indexTmp + 7);
					indexTmp = tmp.indexOf("\"");
					style = tmp.substring(0, indexTmp);
				}
				indexTmp = content.indexOf("SRC=");
				if (indexTmp >= 0) {
					tmp = mImageProp.get(key).substring(indexTmp + 5);
					indexTmp = tmp.indexOf("\"");
					imgUrl = tmp.substring(0, indexTmp);
				}

				if (imgUrl != null) {
					mWebView.loadUrl("javascript:(function hideAll() {" + "var imgCoun"
							+ " t= document.images.length;" + "for(i = 0; i < imgCount;i++){" + "var obj = document.images[i];"
							+ "obj.style.display=\"none\";" + "})()");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks the attributes up in an uppercased copy, so matching ignores case, then cuts the value
	 * from the original text at the same offset. For <img src="a.jpg">, "SRC=" is at 5;
	 * substring(10) gives a.jpg"> and cutting at the next quote gives a.jpg. If no double quote
	 * follows, substring throws, the catch swallows it, and the entry stays in the map.
	 */
	private void onClickedImage(int index) {
		try {
			Integer key = index;
			if (mImageProp.containsKey(key)) {
				String content = mImageProp.get(key);
				content = content.toUpperCase();
				String tmp;
				String id = "baihuoimg" + key.toString();
				String style = null;
				String imgUrl = null;
				// 跳过属性名及其后的引号
				int indexTmp = content.indexOf("STYLE=");
				if (indexTmp >= 0) {
					tmp = mImageProp.get(key).substring(indexTmp + 7);
					indexTmp = tmp.indexOf("\"");
					style = tmp.substring(0, indexTmp);
				}
				indexTmp = content.indexOf("SRC=");
				if (indexTmp >= 0) {
					tmp = mImageProp.get(key).substring(indexTmp + 5);
					indexTmp = tmp.indexOf("\"");
					imgUrl = tmp.substring(0, indexTmp);
				}
				// Removed before the page is updated, so each index loads at most once and
				// SHOW_ALL_IMG skips it later.
				mImageProp.remove(key);

				if (style != null) {
					// Escapes backslashes first and then single quotes, so the value stays inside
					// the single-quoted JavaScript string. Doing it in the other order would
					// double the backslashes added for the quotes.
					style = style.replace("\\", "\\\\").replace("'", "\\'");
					mWebView.loadUrl("javascript:(function() { "
							+ "document.getElementById('" + id + "').style = '" + style + "'; " + "})()");
				}

				if (imgUrl != null) {
					imgUrl = imgUrl.replace("\\", "\\\\").replace("'", "\\'");
					// Pointing the placeholder's src at the original URL makes the WebView fetch
					// the real image.
					mWebView.loadUrl("javascript:(function() { "
							+ "document.getElementById('" + id + "').src = '" + imgUrl + "';"
							+ " })()");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This screen makes no network request, so there is nothing to handle.
	 */
	@Override
	public void doNetSucceed(byte[] data, int dataType) {
	}

}
