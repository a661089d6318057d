/*
 * Checks the splash screen: its content view shows the splash drawable, and home starts only after
 * about a second, tested by idling the main looper just short of and just past that point.
 */
package com.lanbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashOpensHomeAfterOneSecond() {
		LanbeDorActivity splash = Robolectric.buildActivity(LanbeDorActivity.class).setup().get();
		View logo = ((android.view.ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.splash, shadowOf(logo.getBackground()).getCreatedFromResId());

		// 900 ms starts nothing; a further 200 ms, 1100 in all, must start MainActivity, so the
		// delay lies between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent home = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
	}
}
