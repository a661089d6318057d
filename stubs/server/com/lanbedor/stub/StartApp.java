// Stand-in for the device: starts the app as Android does, under Robolectric with the stub shop
// server up, and prints what the home screen holds. Run it with the README's start command.
package com.lanbedor.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanbedor.LanbeDorActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShopServer.ensureStarted();
		Activity splash = Robolectric.buildActivity(LanbeDorActivity.class).setup().visible().get();
		System.out.println("== " + splash.getClass().getSimpleName() + ": splash shown");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Unlike Android, which would launch the activity the splash started, Robolectric only
		// records that intent; this reads the recorded intent after one simulated second and
		// builds that activity itself.
		Intent next = shadowOf(splash).getNextStartedActivityForResult().intent;
		Activity home = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().visible().get();
		System.out.println("== after 1 s: " + home.getClass().getSimpleName() + " holds:");
		print(home.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof EditText) {
			System.out.println("  [" + ((EditText) view).getHint() + "] (text field)");
		} else if (view instanceof TextView) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view.isClickable()) {
			System.out.println("  (" + view.getClass().getSimpleName() + ")");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
