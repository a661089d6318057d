package com.lanbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbedor.stub.ShopServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Drives the app's screens as a user would: start one, see what it opened, wait for the net.
 */
public class Screens {

	public static void serverUp() throws Exception {
		ShopServer.ensureStarted();
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().visible().get();
	}

	/** The intent from's last click started; it must open screen. */
	public static Intent opened(Activity from, Class<? extends Activity> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Starts the screen from's last click opened. */
	public static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return start(screen, opened(from, screen));
	}

	/** The row view the list shows at position. */
	public static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	public static void clickRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	/** Clicks from's view id, waits for the request it starts, and starts the screen it opens. */
	public static <T extends Activity> T clickThrough(Activity from, int id, Class<T> screen)
			throws InterruptedException {
		from.findViewById(id).performClick();
		return waitForScreen(from, screen);
	}

	/** Waits until from starts a screen, which must be screen, and starts it. */
	public static <T extends Activity> T waitForScreen(Activity from, Class<T> screen)
			throws InterruptedException {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), next[0].getComponent().getClassName());
		return start(screen, next[0]);
	}

	/**
	 * Waits until screen has removed its progress dialog (id 2), and returns the message of its
	 * failure dialog (id 3), or null when it shows none.
	 */
	public static String afterProgress(Activity screen) throws InterruptedException {
		waitFor(() -> shadowOf(screen).getDialogById(2) == null);
		AlertDialog failure = (AlertDialog) shadowOf(screen).getDialogById(3);
		return failure == null ? null : String.valueOf(shadowOf(failure).getMessage());
	}

	/** Runs the UI thread until done holds, for at most ten seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
