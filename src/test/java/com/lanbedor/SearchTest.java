/*
 * Drives the category, search-page and search-result screens under Robolectric against the server
 * that Screens.serverUp brings up once for the class, and checks what the shop data puts on screen
 * and into the intents each tap starts. Each test starts its screens through Screens and waits
 * with Screens.waitFor until a condition on the loaded screen holds. Only then does it read rows
 * or tap them through Screens' helpers. Names, ids and counts come from the data the server
 * answers with, so they change with it. The search-page test relies on keyword history that
 * outlives a restart of the page, so it clears that history first.
 */
package com.lanbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanbedor.category.CategoryLevel1Activity;
import com.lanbedor.category.CategoryLevel2Activity;
import com.lanbedor.category.CategoryLevel3Activity;
import com.lanbedor.net.RowImageAdapter;
import com.lanbedor.product.GoodsIntroductionActivity;
import com.lanbedor.product.ProductIntroductionActivity;
import com.lanbedor.search.SearchChannelActivity;
import com.lanbedor.search.SearchResultActivity;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Categories, the search page and search results. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@BeforeClass
	public static void server() throws Exception {
		Screens.serverUp();
	}

	/**
	 * Screen titles are the text of the topBtn button, so the title is read from a Button rather
	 * than a plain TextView.
	 */
	private static String title(android.app.Activity screen) {
		return ((Button) screen.findViewById(R.id.topBtn)).getText().toString();
	}

	@Test
	public void categoriesGoThreeLevelsDownToACategorySearch() throws Exception {
		CategoryLevel1Activity level1 = Screens.start(CategoryLevel1Activity.class, new Intent());
		ListView list1 = level1.findViewById(R.id.categoryList);
		// Rows exist only once the list has an adapter, so the test waits for it before reading
		// row 1.
		Screens.waitFor(() -> list1.getAdapter() != null);
		assertEquals("服装", Screens.text(Screens.row(list1, 1), R.id.categoryNameTV));

		// Row 0 is the 数码 (digital) category, as the next screen's title shows; each level takes
		// the tapped name as its title.
		Screens.clickRow(list1, 0);
		CategoryLevel2Activity level2 = Screens.waitForScreen(level1, CategoryLevel2Activity.class);
		assertEquals("数码", title(level2));
		ListView list2 = level2.findViewById(R.id.categoryList);
		assertEquals("电脑", Screens.text(Screens.row(list2, 1), R.id.categoryNameTV));

		Screens.clickRow(list2, 0);
		CategoryLevel3Activity level3 = Screens.waitForScreen(level2, CategoryLevel3Activity.class);
		assertEquals("手机", title(level3));
		ListView list3 = level3.findViewById(R.id.categoryList);
		assertEquals("老人手机", Screens.text(Screens.row(list3, 1), R.id.categoryNameTV));

		// On the third level a tap opens a search instead of a fourth level, and the intent
		// carries the tapped category's id and name, here 112 and 老人手机 (phones for the elderly).
		Screens.clickRow(list3, 1);
		Intent search = Screens.opened(level3, SearchResultActivity.class);
		assertEquals("112", search.getStringExtra("id"));
		assertEquals("老人手机", search.getStringExtra("name"));
	}

	@Test
	public void searchPageSuggestsSavesHistoryAndIgnoresBlankKeywords() throws Exception {
		SearchChannelActivity page = Screens.start(SearchChannelActivity.class, new Intent());
		// Clearing first removes keywords saved before, since history survives a fresh start of
		// the page (see the second start below); the later count of 2 depends on it.
		page.findViewById(R.id.searchRecordClear).performClick();
		EditText box = page.findViewById(R.id.smartSearchContent);

		box.setText("手机");
		ListView suggestions = page.findViewById(R.id.smartBoxListView);
		// Typing alone asks for suggestions; the wait ends when the list holds two entries, of
		// which row 1 is 智能手机 (smartphone).
		Screens.waitFor(() -> suggestions.getCount() == 2);
		assertEquals(View.VISIBLE, suggestions.getVisibility());
		assertEquals("智能手机", Screens.text(Screens.row(suggestions, 1), R.id.smartboxText));

		// The search button and smartSearchBarIB both start the results screen and save the
		// keyword; the null check below expects Screens.opened to have taken these two started
		// intents off Robolectric's queue.
		page.findViewById(R.id.btnSmartSearch).performClick();
		Intent results = Screens.opened(page, SearchResultActivity.class);
		assertEquals("手机", results.getStringExtra("keyword"));
		box.setText("衬衫");
		page.findViewById(R.id.smartSearchBarIB).performClick();
		Screens.opened(page, SearchResultActivity.class);
		// A keyword of spaces only counts as blank: nothing starts and nothing is saved, so
		// history ends with two entries, not three.
		box.setText("  ");
		page.findViewById(R.id.btnSmartSearch).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());

		// A fresh start of the page reloads the saved history, newest first: 衬衫 (shirt) was
		// searched last, so it is row 0 and 手机 is row 1.
		SearchChannelActivity again = Screens.start(SearchChannelActivity.class, new Intent());
		ListView history = again.findViewById(R.id.keywordsHostoryListView);
		assertEquals(2, history.getCount());
		assertEquals("衬衫", Screens.text(Screens.row(history, 0), R.id.search_history_row_kw));
		Screens.clickRow(history, 1);
		assertEquals("手机", Screens.opened(again, SearchResultActivity.class).getStringExtra("keyword"));

		// Clearing empties the open list at once and the stored history too, which the third start
		// shows with zero rows.
		again.findViewById(R.id.searchRecordClear).performClick();
		assertEquals(0, history.getCount());
		ListView cleared = Screens.start(SearchChannelActivity.class, new Intent()).findViewById(R.id.keywordsHostoryListView);
		assertEquals(0, cleared.getCount());
	}

	/**
	 * Starts the results screen as a category search: searchType 2 with a category id and name.
	 * The cast stores the extra as a byte, which Intent.getByteExtra needs; an int extra would
	 * read back as the default.
	 */
	private static SearchResultActivity categorySearch(String id, String name) {
		Intent intent = new Intent();
		intent.putExtra("searchType", (byte) 2);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		return Screens.start(SearchResultActivity.class, intent);
	}

	private static String counts(SearchResultActivity results) {
		return ((TextView) results.findViewById(R.id.productCounts)).getText().toString();
	}

	@Test
	public void resultsPageFiveAtATimeAndOpenGoodsOrProduct() throws Exception {
		// Category 1 (数码) has seven matches; the first answer shows five, so the count reads
		// "showing 5 items, 7 in all".
		SearchResultActivity results = categorySearch("1", "数码");
		ListView list = results.findViewById(R.id.resultListView);
		Screens.waitFor(() -> counts(results).equals("当前显示5件，共7件"));
		assertEquals("数码", ((TextView) results.findViewById(R.id.keywordTitle)).getText().toString());

		// More loads the remaining two; the list adapter then counts seven rows plus one header or
		// footer view, hence the minus one.
		results.findViewById(R.id.btnViewMoreProduct).performClick();
		Screens.waitFor(() -> counts(results).equals("当前显示7件，共7件"));
		assertEquals(7, list.getAdapter().getCount() - 1);

		// Rows open by item type. Row 0 is a product and opens the product page with its id. Row 2
		// is a goods item and opens the goods page with its id, its sold count and a goods-detail
		// url whose query starts with that id and goes on with more parameters.
		Screens.clickRow(list, 0);
		Intent product = Screens.opened(results, ProductIntroductionActivity.class);
		assertEquals("501", product.getStringExtra("id"));
		Screens.clickRow(list, 2);
		Intent goods = Screens.opened(results, GoodsIntroductionActivity.class);
		assertEquals("1001", goods.getStringExtra("id"));
		assertEquals("210", goods.getStringExtra("sold"));
		assertEquals(0, goods.getStringExtra("url").indexOf("http://www.mall.example/api/goods/index?id=1001&"));

		// A page that is no search result closes the progress and shows the failure.
		results.url = "http://www.shop.example/buy?id=1001";
		// doNetwork repeats the request with the replaced url, which the server answers with an
		// HTML page instead of search data; the expected message is 返回数据异常 (returned data is
		// abnormal).
		results.doNetwork();
		assertEquals("返回数据异常！", Screens.afterProgress(results));
	}

	/** Waits until row position shows the picture that the results fetched from url. */
	private static void waitForPicture(ListView list, int position, String url) throws Exception {
		// The private images map is read by reflection from the RowImageAdapter that the
		// HeaderViewListAdapter wraps. It is read once, so the wait sees only entries added to
		// this same map object.
		Field images = RowImageAdapter.class.getDeclaredField("images");
		images.setAccessible(true);
		Map<?, ?> fetched = (Map<?, ?>) images.get(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter());
		// Compares by identity: the row must show exactly the drawable stored for url, not merely
		// some picture.
		Screens.waitFor(() -> fetched.get(url) == ((ImageView) Screens.row(list, position)
				.findViewById(R.id.resultImage)).getDrawable());
	}

	@Test
	public void filterPanelRefetchesBySortCashOnDeliveryAndCategory() throws Exception {
		SearchResultActivity results = categorySearch("1", "数码");
		ListView list = results.findViewById(R.id.resultListView);
		View filter = results.findViewById(R.id.filterLayout);
		ImageView button = results.findViewById(R.id.btnFilter);
		Screens.waitFor(() -> counts(results).equals("当前显示5件，共7件"));

		// Opening the filter panel shows it and swaps the button icon to custom_complete; the
		// checks read the resource each drawable was created from.
		button.performClick();
		assertEquals(View.VISIBLE, filter.getVisibility());
		assertEquals(R.drawable.custom_complete, shadowOf(button.getDrawable()).getCreatedFromResId());
		((Spinner) results.findViewById(R.id.spinnerSort)).setSelection(1);
		((CheckBox) results.findViewById(R.id.checkHDFK)).setChecked(true);
		// Closing the panel hides it, restores custom_filter and refetches with sort position 1
		// and cash on delivery (HDFK) checked, which leaves three of the seven.
		button.performClick();
		assertEquals(View.GONE, filter.getVisibility());
		assertEquals(R.drawable.custom_filter, shadowOf(button.getDrawable()).getCreatedFromResId());
		Screens.waitFor(() -> counts(results).equals("当前显示3件，共3件"));
		// The order of rows 0 and 2 follows the chosen sort, and the picture check waits until row
		// 0 shows the image fetched for goods 1004.
		assertEquals("远航笔记本Pro14 银色", Screens.text(Screens.row(list, 0), R.id.resultName));
		assertEquals("福寿老人手机", Screens.text(Screens.row(list, 2), R.id.resultName));
		waitForPicture(list, 0, "http://www.shop.example/img/1004.png");

		// The category spinner holds four entries after the filtered answer; entry 3 is 老人手机.
		Spinner category = results.findViewById(R.id.spinnerCategory);
		assertEquals(4, category.getCount());
		assertEquals("老人手机", category.getItemAtPosition(3));
		// The panel is opened before the category is chosen and closed after it, because the
		// refetch follows the close; this category narrows the three results to one.
		button.performClick();
		category.setSelection(3);
		button.performClick();
		Screens.waitFor(() -> counts(results).equals("当前显示1件，共1件"));
		assertEquals("福寿老人手机", Screens.text(Screens.row(list, 0), R.id.resultName));
	}
}
