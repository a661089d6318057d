package com.lanbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
