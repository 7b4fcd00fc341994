/*
 * Starts the app's launch activity under Robolectric and prints the views it shows and the next
 * activity it started, without asserting anything. The launcher class comes from the package
 * manager's launch intent, so it follows the manifest. print walks the view tree depth first and
 * lists only views with app resource ids.
 */
package com.brabeno.keeptalkingmanual;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's start command. Robolectric, the Android host here, starts the activity
 * that the manifest names MAIN/LAUNCHER and this prints what it shows and what it opened.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Started " + launcher.getSimpleName() + ", showing:");
		print(activity.getWindow().getDecorView(), "  ");
		// Only the first intent the activity started is reported. If there is none, "nothing" is
		// printed.
		Intent next = shadowOf(activity).getNextStartedActivity();
		System.out.println("It opened: " + (next == null ? "nothing" : next.getComponent().getShortClassName()));
	}

	private static void print(View view, String indent) {
		// Ids above 0x7f000000 lie in the app package's resource range, so views without an id or
		// with framework ids are skipped and getResourceEntryName can name the rest.
		if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + " " + view.getResources().getResourceEntryName(view.getId()) + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children keep the same indent, so the output is a flat list in tree order.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
