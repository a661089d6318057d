/*
 * Shows one product, a header with its name, rating, arguments and image, and below it the list of
 * goods offered for it. onCreate reads the "url" and "id" extras and calls doNetwork, and the
 * response arrives in doNetSucceed. The first response is parsed into mProductDetail and
 * initComponent builds the screen from it. Each later non-empty response appends its items and
 * runs initComponent again. A goods row opens GoodsIntroductionActivity and the detail button
 * opens ProductDetailActivity. Each of them first writes its request URL into the inherited url
 * field through getParam.
 */
package com.lanbedor.product;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanbedor.R;
import com.lanbedor.net.NetConnection;
import com.lanbedor.xactivity.XActivity;
import com.galmerix.model.Item;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ProductIntroductionActivity extends XActivity {

	private ListView mListGoods;
	/**
	 * Keys of each row map, passed to GoodsListAdapter in the same order as the view ids they
	 * fill.
	 */
	private String name = "name";
	private String sold = "sold";
	private String merchant = "merchant";
	private String price = "price";
	private String img = "img";

	/**
	 * Set by doNetSucceed. initComponent reads its mPI, mItemList and mGoodsNum, so it must be
	 * non-null before that call.
	 */
	public ProductDetail mProductDetail;

	private int id = 0;

	private ImageButton productDetailIB = null;

	/**
	 * Display maps for the rows. goodsV holds the matching Item at the same position, and both go
	 * to the adapter.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	
	private Vector goodsV = new Vector();
	
	private GoodsListAdapter goodsListAdapter = null;

	/**
	 * Only the empty layout is set here; the content is built once the network response arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.addInstanceToList();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.product_introduction);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// The "id" extra must be a decimal string, or parseInt throws. The value is used later to
		// build the product-parameter URL.
		id = Integer.parseInt(intent.getStringExtra("id"));

		doNetwork();
	}

	/**
	 * Requires mProductDetail and its mPI to be non-null, which doNetSucceed checks before calling
	 * this.
	 */
	private void initComponent() {
		ProductInfo pi = mProductDetail.mPI;

		// 设置Title
		TextView textTitle = (TextView) findViewById(R.id.titleTV);
		textTitle.setText(pi.getName());

		// 添加商品信息Header
		View viewTitle = View.inflate(this, R.layout.product_title, null);

		// 设置商品信息Header
		TextView textPiName = (TextView) viewTitle
				.findViewById(R.id.textProductName);
		textPiName.setText(pi.getName());

		RatingBar ratingBar = (RatingBar) viewTitle
				.findViewById(R.id.productRating);
		ratingBar.setRating(pi.getRate());

		TextView textRating = (TextView) viewTitle
				.findViewById(R.id.textProductRating);
		textRating.setText(getString(R.string.product_rating, pi.getRate()));

		// 设置图片
		final ImageView imageView = (ImageView) viewTitle
				.findViewById(R.id.imageProductInfo);
		// The picture is fetched by a separate request. The callback swaps the drawable in only
		// for messages whose arg1 is TYPE_PICTURE.
		NetConnection net = new NetConnection(pi.getImageUrl(), this, 0);
		Handler handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				if (msg.arg1 == TYPE_PICTURE) {
					Drawable d = (Drawable) msg.obj;
					imageView.setImageDrawable(d);
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		});
		net.setHandler(handler);
		net.start();

		TextView textProductArgs = (TextView) viewTitle
				.findViewById(R.id.textProductArgs);
		textProductArgs.setText(pi.getArgs());
		textProductArgs.setClickable(false); // 不可点击

		// 更新ListView
		mListGoods = (ListView) findViewById(R.id.goodsList);
		// The header goes in before setAdapter, the order ListView needs on older Android
		// versions.
		mListGoods.addHeaderView(viewTitle);
		for (int i = 0; i < mProductDetail.mItemList.size(); i++) {
			Item item = mProductDetail.mItemList.get(i);
			HashMap<String, Object> hm = new HashMap<String, Object>();
			hm.put(name, item.getName());
			hm.put(sold, "周销量：" + item.getSold());
			hm.put(merchant, item.getMerchant());
			hm.put(price, "￥" + item.getPrice());
			// Every row starts with the same small placeholder drawable.
			hm.put(img, R.drawable.nope_small);
			list.add(hm);
			goodsV.add(item);
		}
		goodsListAdapter = new GoodsListAdapter(this,list,
				R.layout.goods_list_adapter, new String[] { name, sold,
						merchant, price, img }, new int[] {
						R.id.productTitleText, R.id.productSoldText,
						R.id.productMerchantText, R.id.productPriceText,
						R.id.productImage }, this, goodsV);
		mListGoods.setAdapter(goodsListAdapter);
		mListGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the row id rather than the position, because the position also counts the
				// header. The header row's id is -1 and fails the lower bound. The parameter id
				// here hides the product id field.
				if (id >= 0 && id < mProductDetail.mItemList.size()) {
					Item item = mProductDetail.mItemList.get((int) id);
					// Only items flagged as goods open a screen; other rows do nothing.
					if (item.isGoods()) {
						Intent intent = new Intent();
						
						url = "http://api.shop.example/api/goods/index?id="
								+ item.getID();
						url = getParam(url);
						intent.putExtra("url", url);
						intent.putExtra("id", item.getID());
						intent.putExtra("sold", String.valueOf(item.getSold()));
						intent.setClass(ProductIntroductionActivity.this,
								GoodsIntroductionActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		TextView goosdCountTV = (TextView) viewTitle
				.findViewById(R.id.tipLoadedCount);
		// The total comes from the server's mGoodsNum, not from the number of items loaded so far.
		goosdCountTV.setText("总共找到" + mProductDetail.mGoodsNum + "件商品");

		// 商品参数
		productDetailIB = (ImageButton) findViewById(R.id.productDetailIB);
		productDetailIB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Uses the product id read in onCreate, not a list item's id.
				url = "http://api.shop.example/api/product/param?id=" + id;
				url = getParam(url);
				intent.putExtra("url", url);
				intent.setClass(ProductIntroductionActivity.this,
						ProductDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * The first call needs a full product detail. Later calls are read as extra pages of items.
	 * The bytes are decoded as UTF-8 before parsing.
	 */
	@Override
	public void doNetSucceed(byte[] data, int dataType) {
		String jsonData = null;

		try {
			jsonData = new String(data, "utf-8");

			if (mProductDetail == null) {
				mProductDetail = ProductDetail.createFromData(jsonData);
				// Without the counts or the productInfo there is no screen to build.
				if (mProductDetail == null || mProductDetail.mPI == null) {
					// Drops the loading dialog and then shows the result dialog with the error
					// text.
					removeDialog(crtDialogId);
					result = "返回数据异常！";
					showDialog(MODE_DIALOG_RESULT);
					return;
				}
			} else {
				ProductDetail pd = ProductDetail.createFromData(jsonData);
				// A page that fails to parse or has no items is ignored, and the screen is left as
				// it is.
				if (pd != null && pd.mItemList.size() > 0) {
					mProductDetail.mItemList.addAll(pd.mItemList);
				} else {
					return;
				}
			}

			// Runs for the first response and again for every non-empty page.
			initComponent();

			removeDialog(crtDialogId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}
