/*
 * Walks the home screen's sales, group-buy, popular-keyword and software buttons, the feedback
 * form and two network failures under Robolectric, against the server that Screens.serverUp starts
 * once for the class. Each test taps through from its own home screen with Screens' helpers. It
 * then checks the rows, the intents started and the dialogs or toasts shown. Expected values come
 * from the server's data; the group-buy price line and the keyword order follow how ShopServer
 * computes them. The feedback test also reads the file that ShopServer appends feedback to.
 */
package com.lanbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbedor.favorate.FavorateListctivity;
import com.lanbedor.feedback.FeedbackActivity;
import com.lanbedor.organizationbuy.OrganizationBuyLevel1Activity;
import com.lanbedor.organizationbuy.OrganizationBuyLevel2Activity;
import com.lanbedor.product.GoodsIntroductionActivity;
import com.lanbedor.product.GoodsPurchaseActivity;
import com.lanbedor.search.SearchResultActivity;
import com.lanbedor.software.SoftwareChannelListActivity;
import com.lanbedor.stub.ShopServer;
import com.lanbedor.top.TopKeywordsActivity;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Sales, group buy, popular keywords, software, purchase page, feedback and network failures. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	/**
	 * JUnit makes a new instance for each test, so this initialiser gives every test a freshly
	 * started home screen; noNetworkShowsTheFailureDialog changes this screen's connectivity.
	 */
	private MainActivity home = Screens.start(MainActivity.class, new Intent());

	@BeforeClass
	public static void server() throws Exception {
		Screens.serverUp();
	}

	/**
	 * Message of the newest alert dialog, or null while none has been shown, so waits can compare
	 * with equals before any dialog appears.
	 */
	private static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	@Test
	public void salesRowsLoadImagesAndOpenThePurchasePage() throws Exception {
		FavorateListctivity sales = Screens.clickThrough(home, R.id.favorateBtn, FavorateListctivity.class);
		ListView list = sales.findViewById(R.id.favorateList);
		assertEquals(3, list.getCount());
		assertEquals("福寿老人手机", Screens.text(Screens.row(list, 0), R.id.favorateName));
		assertEquals("￥:299", Screens.text(Screens.row(list, 0), R.id.favoratePrice));

		// The row's image starts as the nope_small placeholder; the wait ends once another
		// drawable has replaced it.
		Screens.waitFor(() -> shadowOf(((ImageView) Screens.row(list, 1).findViewById(R.id.favorateImage))
				.getDrawable()).getCreatedFromResId() != R.drawable.nope_small);

		// Row 1 opens the purchase page, titled with the goods name, and its WebView loads that
		// goods' buy url, here id 1006.
		Screens.clickRow(list, 1);
		GoodsPurchaseActivity page = Screens.follow(sales, GoodsPurchaseActivity.class);
		assertEquals("纯棉男士衬衫", ((TextView) page.findViewById(R.id.topBtn)).getText().toString());
		assertEquals("http://www.shop.example/buy?id=1006",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void groupBuyTabListsOffersThatOpenThePurchasePage() throws Exception {
		OrganizationBuyLevel1Activity tabs = Screens.clickThrough(home, R.id.groupBtn, OrganizationBuyLevel1Activity.class);
		ListView tabList = tabs.findViewById(R.id.buylistOne);
		assertEquals("服装团", Screens.text(Screens.row(tabList, 1), R.id.buyItem));

		Screens.clickRow(tabList, 1);
		OrganizationBuyLevel2Activity offers = Screens.follow(tabs, OrganizationBuyLevel2Activity.class);
		assertEquals("服装团", ((TextView) offers.findViewById(R.id.topTitle)).getText().toString());
		ListView list = offers.findViewById(R.id.buylistTwo);
		assertEquals("[衣品男装]防风男士夹克", Screens.text(Screens.row(list, 0), R.id.name));
		// Original price, discount in tenths (7折 means 70 %) and new price: 399 × 7 / 10 = 279.3,
		// as ShopServer's groups() computes it and formats it to one decimal.
		assertEquals("原:￥399|7折|现:￥279.3", Screens.text(Screens.row(list, 0), R.id.price));

		// An offer row opens the purchase page and passes its buy url as the url extra.
		Screens.clickRow(list, 1);
		Intent buy = Screens.opened(offers, GoodsPurchaseActivity.class);
		assertEquals("http://www.shop.example/buy?id=1009", buy.getStringExtra("url"));
	}

	@Test
	public void popularKeywordsRankWithTrendAndOpenACategorySearch() throws Exception {
		TopKeywordsActivity top = Screens.clickThrough(home, R.id.popularBtn, TopKeywordsActivity.class);
		ListView list = top.findViewById(R.id.topkeywoudListView);
		// Expected trend icons for ranks 1 to 3 in order; each rank is the row position plus one.
		int[] trends = { R.drawable.up, R.drawable.same, R.drawable.down };
		for (int i = 0; i < 3; i++) {
			assertEquals(String.valueOf(i + 1), Screens.text(Screens.row(list, i), R.id.topKwIndex));
			ImageView trend = Screens.row(list, i).findViewById(R.id.topKwTrend);
			assertEquals(trends[i], shadowOf(trend.getDrawable()).getCreatedFromResId());
		}
		// ShopServer sorts keywords by search count, highest first, so row 0 carries the top
		// count, 1200.
		assertEquals("手机", Screens.text(Screens.row(list, 0), R.id.topKw));
		assertEquals("1200", Screens.text(Screens.row(list, 0), R.id.topKwSearchCount));

		// A keyword opens a category search (searchType 2) with the keyword's category id, here
		// 11. The test then starts that intent itself to check what the search finds.
		Screens.clickRow(list, 0);
		Intent search = Screens.opened(top, SearchResultActivity.class);
		assertEquals(2, search.getByteExtra("searchType", (byte) 0));
		assertEquals("11", search.getStringExtra("id"));
		assertEquals("手机", search.getStringExtra("keyword"));
		SearchResultActivity results = Screens.start(SearchResultActivity.class, search);
		TextView counts = results.findViewById(R.id.productCounts);
		Screens.waitFor(() -> counts.getText().toString().equals("当前显示4件，共4件"));
		ListView found = results.findViewById(R.id.resultListView);
		assertEquals("星辰智能手机X1", Screens.text(Screens.row(found, 0), R.id.resultName));
	}

	@Test
	public void softwareChannelListsTheSoftware() throws Exception {
		SoftwareChannelListActivity soft = Screens.clickThrough(home, R.id.channelBtn, SoftwareChannelListActivity.class);
		ListView list = soft.findViewById(R.id.softwareList);
		assertEquals(2, list.getCount());
		assertEquals("记账本", Screens.text(Screens.row(list, 1), R.id.softName));
		assertEquals("1.4MB", Screens.text(Screens.row(list, 1), R.id.softSize));
	}

	@Test
	public void feedbackNeedsBothFieldsAndReachesTheServer() throws Exception {
		FeedbackActivity feedback = Screens.start(FeedbackActivity.class, new Intent());
		EditText content = feedback.findViewById(R.id.editFeedContent);
		EditText contact = feedback.findViewById(R.id.editFeedContact);
		// Content is checked before contact, each with its own toast; while either is missing no
		// request starts, so netConnection stays null.
		feedback.findViewById(R.id.btnSubmitIB).performClick();
		assertEquals("请输入反馈意见", ShadowToast.getTextOfLatestToast());
		// ShopServer splits the raw query at every & before decoding, so an unencoded & would cut
		// the content short; the stored line shows the app encodes it.
		content.setText("扫码很快 & 好用");
		feedback.findViewById(R.id.btnSubmitIB).performClick();
		assertEquals("请输入联系方式", ShadowToast.getTextOfLatestToast());
		assertNull(feedback.netConnection);

		contact.setText("13800000000");
		feedback.findViewById(R.id.btnSubmitIB).performClick();
		Screens.waitFor(() -> "反馈意见提交成功".equals(dialogMessage()));
		// ShopServer appends each feedback as content, a tab and contact, and the file keeps lines
		// from earlier runs, so only the last line is checked.
		List<String> lines = Files.readAllLines(Paths.get(ShopServer.FEEDBACK_FILE), StandardCharsets.UTF_8);
		assertEquals("扫码很快 & 好用\t13800000000", lines.get(lines.size() - 1));
	}

	@Test
	public void anErrorShowsItsMessage() throws Exception {
		// A goods page aimed at a host the request can't reach shows an error dialog whose message
		// names that host.
		Intent intent = new Intent();
		intent.putExtra("url", "http://nowhere.example/api/goods/index?id=1");
		Screens.start(GoodsIntroductionActivity.class, intent);
		Screens.waitFor(() -> dialogMessage() != null);
		assertTrue(dialogMessage().contains("nowhere.example"));
	}

	@Test
	public void noNetworkShowsTheFailureDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the connectivity manager reports none; tapping sales then shows
		// the failure dialog and starts no screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.favorateBtn).performClick();
		Screens.waitFor(() -> "没有任何可用的网络连接,请打开网络连接".equals(dialogMessage()));
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
