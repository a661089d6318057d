/*
 * Robolectric checks of the home screen. Each search, scan and category control must start its
 * screen. The top bar's home button does nothing at home but opens home from another screen. Back
 * shows an exit dialog whose cancel keeps the activity running.
 */
package com.lanbedor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanbedor.barcode.BarcodeActivity;
import com.lanbedor.category.CategoryLevel1Activity;
import com.lanbedor.feedback.FeedbackActivity;
import com.lanbedor.search.SearchChannelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * JUnit builds a new test instance per method, so each test gets a freshly started home
	 * screen.
	 */
	private MainActivity home = Screens.start(MainActivity.class, new Intent());

	private void click(int id) {
		home.findViewById(id).performClick();
	}

	@Test
	public void searchFieldButtonAndIconOpenSearchPage() {
		// Screens.opened takes each click's intent off the started queue, so every id in the loop
		// is checked against its own start.
		for (int id : new int[] { R.id.editSearchContent, R.id.btnSearch, R.id.searchBarIB, R.id.searchIB }) {
			click(id);
			Screens.opened(home, SearchChannelActivity.class);
		}
	}

	@Test
	public void scanAreaAndIconsOpenScanner() {
		for (int id : new int[] { R.id.scanRL, R.id.scanIB, R.id.barCodeIB }) {
			click(id);
			Screens.opened(home, BarcodeActivity.class);
		}
	}

	@Test
	public void categoryButtonsOpenCategories() {
		for (int id : new int[] { R.id.categoryBtn, R.id.categoryIB }) {
			click(id);
			Screens.opened(home, CategoryLevel1Activity.class);
		}
	}

	@Test
	public void topBarFeedbackOpensFeedbackAndHomeStaysPut() {
		click(R.id.feedbackIB);
		Screens.opened(home, FeedbackActivity.class);
		click(R.id.mainIB);
		// Clicking home while already home starts nothing, so the queue is empty once the feedback
		// intent was taken.
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void topBarOnOtherScreensOpensHome() {
		FeedbackActivity feedback = Screens.start(FeedbackActivity.class, new Intent());
		feedback.findViewById(R.id.feedbackIB).performClick();
		assertNull(shadowOf(feedback).getNextStartedActivity());
		feedback.findViewById(R.id.mainIB).performClick();
		Screens.opened(feedback, MainActivity.class);
	}

	@Test
	public void backShowsExitDialogWhoseCancelKeepsTheApp() {
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs what the cancel click posted before the dialog and activity
		// state are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());
	}
}
