/*
 * Robolectric checks of the product and goods screens against the stub shop server. Each test
 * starts a screen with url and id extras and waits on the main looper until the answer is bound.
 * It then reads texts, list rows, tables and started intents. One test hands screens answers of
 * the wrong kind to see the failure dialog or the partial page, and one drives the goods detail
 * tabs with no data.
 */
package com.lanbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanbedor.product.GoodsDetailActivity;
import com.lanbedor.product.GoodsIntroductionActivity;
import com.lanbedor.product.GoodsPurchaseActivity;
import com.lanbedor.product.ProductDetailActivity;
import com.lanbedor.product.ProductInfo;
import com.lanbedor.product.ProductIntroductionActivity;
import com.lanbedor.product.WebViewActivity;

import java.lang.reflect.Method;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Product detail, goods detail, parameter tables and the introduction page. */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {

	@BeforeClass
	public static void server() throws Exception {
		Screens.serverUp();
	}

	private static String text(View parent, int id) {
		return Screens.text(parent, id);
	}

	private static String rowText(ViewGroup table, int row, int id) {
		return text(table.getChildAt(row), id);
	}

	/**
	 * Starts the product screen for id 501 and returns once the goods list has an adapter, taken
	 * as the sign that the answer was bound.
	 */
	private static ProductIntroductionActivity product501() throws Exception {
		Intent intent = new Intent();
		intent.putExtra("url", "http://www.mall.example/api/product/index?id=501");
		intent.putExtra("id", "501");
		ProductIntroductionActivity product = Screens.start(ProductIntroductionActivity.class, intent);
		Screens.waitFor(() -> ((ListView) product.findViewById(R.id.goodsList)).getAdapter() != null);
		return product;
	}

	@Test
	public void productShowsHeaderAndGoodsAndOpensGoodsDetail() throws Exception {
		ProductIntroductionActivity product = product501();
		View top = product.getWindow().getDecorView();
		assertEquals("星辰智能手机X1", text(top, R.id.titleTV));
		assertEquals("星辰智能手机X1", text(top, R.id.textProductName));
		assertEquals(4.5f, ((RatingBar) top.findViewById(R.id.productRating)).getRating(), 0.01f);
		assertEquals("4.5 分", text(top, R.id.textProductRating));
		assertEquals("品牌 : 星辰\n型号 : X1\n尺寸 : 6.1英寸\n分辨率 : 2400x1080", text(top, R.id.textProductArgs));
		assertEquals("总共找到2件商品", text(top, R.id.tipLoadedCount));

		ListView goods = product.findViewById(R.id.goodsList);
		// Three rows are expected while the tip reports two goods, so the list holds one row
		// beyond the goods count.
		assertEquals(3, goods.getCount());
		assertEquals("星辰智能手机X1 白色", text(Screens.row(goods, 2), R.id.productTitleText));
		assertEquals("￥2099", text(Screens.row(goods, 2), R.id.productPriceText));
		// Waits until row 2's image no longer comes from the nope_small placeholder, that is until
		// the download arrived and the row was bound again.
		Screens.waitFor(() -> shadowOf(((ImageView) Screens.row(goods, 2).findViewById(R.id.productImage))
				.getDrawable()).getCreatedFromResId() != R.drawable.nope_small);

		// The started intent carries row 2's goods id and sold count as string extras.
		Screens.clickRow(goods, 2);
		Intent detail = Screens.opened(product, GoodsIntroductionActivity.class);
		assertEquals("1002", detail.getStringExtra("id"));
		assertEquals("110", detail.getStringExtra("sold"));
	}

	@Test
	public void parametersButtonShowsOneTablePerTag() throws Exception {
		ProductIntroductionActivity product = product501();
		product.findViewById(R.id.productDetailIB).performClick();
		ProductDetailActivity params = Screens.follow(product, ProductDetailActivity.class);
		ViewGroup tables = params.findViewById(R.id.scroll_product_param_container);
		// One table per parameter tag, two here; the second table holds two rows, and its second
		// row is checked by name and value.
		Screens.waitFor(() -> tables.getChildCount() == 2);
		assertEquals("屏幕", text(tables.getChildAt(1), R.id.text_property_table_title));
		ViewGroup rows = tables.getChildAt(1).findViewById(R.id.table_property_container);
		assertEquals(2, rows.getChildCount());
		assertEquals("分辨率", rowText(rows, 1, R.id.text_table_row_name));
		assertEquals("2400x1080", rowText(rows, 1, R.id.text_table_row_value));
	}

	@Test
	public void goodsDetailShowsGoodsAndOpensIntroductionAndPurchase() throws Exception {
		Intent intent = new Intent();
		intent.putExtra("url", "http://api.shop.example/api/goods/index?id=1001");
		intent.putExtra("id", "1001");
		intent.putExtra("sold", "210");
		GoodsIntroductionActivity goods = Screens.start(GoodsIntroductionActivity.class, intent);
		// mDetail is read directly as the sign that the goods answer was parsed.
		Screens.waitFor(() -> goods.mDetail != null);
		View top = goods.getWindow().getDecorView();
		assertEquals("星辰智能手机X1 黑色", text(top, R.id.titleTV));
		// The price shows with one decimal, 1999.0, and the sold extra 210 goes into the deal
		// text.
		assertEquals("￥1999.0", text(top, R.id.priceTV));
		assertEquals("最近成交210笔", text(top, R.id.dealInfoTV));
		assertEquals("星辰官方旗舰店", text(top, R.id.merchantTV));
		ViewGroup rows = top.findViewById(R.id.table_property_container);
		assertEquals("颜色", rowText(rows, 0, R.id.text_table_row_name));
		assertEquals("8GB", rowText(rows, 1, R.id.text_table_row_value));
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.image_line_product_param_row).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.image_line_product_param_row).getVisibility());
		Screens.waitFor(() -> ((ImageView) goods.findViewById(R.id.iconIV)).getDrawable() != null);

		goods.findViewById(R.id.purchaseIB).performClick();
		assertEquals("http://www.shop.example/buy?id=1001",
				Screens.opened(goods, GoodsPurchaseActivity.class).getStringExtra("url"));

		goods.findViewById(R.id.productDetailIB).performClick();
		WebViewActivity intro = Screens.follow(goods, WebViewActivity.class);
		WebView web = intro.findViewById(R.id.webView);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// Each image in the page html is replaced by the placeholder asset, so the real picture
		// path is absent. The placeholder must appear twice: splitting with limit -1 gives
		// occurrences plus one pieces, so three pieces mean two.
		assertFalse(html.contains("img/1001-1.png"));
		assertEquals(2, html.split("file:///android_asset/viewimage.png", -1).length - 1);

		// The page's JavaScript bridge, registered under the name demo, is called by reflection as
		// a tapped image would call it; index 1 must lead to a loaded url quoting the full address
		// of picture 1.
		Object bridge = shadowOf(web).getJavascriptInterface("demo");
		Method tap = bridge.getClass().getMethod("onImageClick", int.class);
		tap.setAccessible(true);
		tap.invoke(bridge, 1);
		// Idling the main looper runs the work the bridge call posted before the last loaded url
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("'http://www.shop.example/img/1001-1.png'"));
		// Clicking the image tab and letting 600 ms of looper time pass must end with picture 2
		// quoted in the last loaded url.
		intro.findViewById(R.id.info_img_tv).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("'http://www.shop.example/img/1001-2.png'"));

		intro.findViewById(R.id.goBuyIB).performClick();
		assertEquals("http://www.shop.example/buy?id=1001",
				Screens.opened(intro, GoodsPurchaseActivity.class).getStringExtra("url"));
	}

	/**
	 * Starts screen on any url with id 501 and sold 0, so a screen can be given an answer meant
	 * for another screen.
	 */
	private static <T extends Activity> T startOn(Class<T> screen, String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		intent.putExtra("id", "501");
		intent.putExtra("sold", "0");
		return Screens.start(screen, intent);
	}

	@Test
	public void answersWithoutTheScreensDataShowTheFailureOrWhatThereIs() throws Exception {
		String page = "http://www.shop.example/buy?id=1001";
		ProductDetailActivity params = startOn(ProductDetailActivity.class, page);
		// The buy page answer holds no product data, so both product screens must end with the
		// failure dialog.
		assertEquals("返回数据异常！", Screens.afterProgress(params));
		ProductIntroductionActivity product = startOn(ProductIntroductionActivity.class, page);
		assertEquals("返回数据异常！", Screens.afterProgress(product));
		// A search answer has the counts and goods but no productInfo.
		product = startOn(ProductIntroductionActivity.class, "http://www.mall.example/api/search/index?id=111");
		assertEquals("返回数据异常！", Screens.afterProgress(product));

		// Parameters hold no price: the goods page is built all the same.
		GoodsIntroductionActivity goods = startOn(GoodsIntroductionActivity.class,
				"http://api.shop.example/api/product/param?id=501");
		// afterProgress returns null when no failure dialog exists; the price stays empty and the
		// deal text uses the sold extra 0.
		assertNull(Screens.afterProgress(goods));
		assertEquals("", text(goods.getWindow().getDecorView(), R.id.priceTV));
		assertEquals("最近成交0笔", text(goods.getWindow().getDecorView(), R.id.dealInfoTV));

		// An empty rate string parses to 0, and an arg without desc prints as its name and " : "
		// with nothing after it, one arg per line.
		ProductInfo info = ProductInfo.createFromData(new JSONObject(
				"{\"rate\":\"\",\"args\":[{\"name\":\"品牌\"},{\"name\":\"型号\",\"desc\":\"X1\"}]}"));
		assertEquals(0f, info.getRate(), 0f);
		assertEquals("品牌 : \n型号 : X1", info.getArgs());
	}

	@Test
	public void goodsDetailTabsSwapBackgroundsAndTheIcon() {
		GoodsDetailActivity detail = Screens.start(GoodsDetailActivity.class, new Intent());
		TextView image = detail.findViewById(R.id.info_img_tv);
		TextView words = detail.findViewById(R.id.info_word_tv);
		View icon = detail.findViewById(R.id.iconIV);
		// The words tab takes its hover background and hides the icon; the image tab then reverses
		// both.
		words.performClick();
		assertEquals(R.drawable.info_img, shadowOf(image.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.info_word_hover, shadowOf(words.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, icon.getVisibility());
		image.performClick();
		assertEquals(R.drawable.info_img_hover, shadowOf(image.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.info_word, shadowOf(words.getBackground()).getCreatedFromResId());
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertNotNull(detail.findViewById(R.id.mainIB));
	}
}
