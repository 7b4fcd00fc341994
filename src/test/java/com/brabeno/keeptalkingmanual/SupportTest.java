/*
 * Tests the support and credits screens reached from ManualActivity's drawer. The star rating
 * leads either to the store or to a feedback dialog. Feedback text is posted to a form address
 * served by a MockWebServer. Each credit text opens a dialog that asks before its link is viewed.
 * Dialogs are found by their fragment tags, and launched activities are read from the shadow's
 * queue of started Intents.
 */
package com.brabeno.keeptalkingmanual;

import static com.brabeno.keeptalkingmanual.ManualTest.drawerOpen;
import static com.brabeno.keeptalkingmanual.ManualTest.idle;
import static com.brabeno.keeptalkingmanual.ManualTest.swipeRight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brabeno.keeptalkingmanual.activity.ManualActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The support screen, feedback, credits and the link dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	/**
	 * This store address is expected whenever Robolectric is not checking that some activity can
	 * handle it.
	 */
	private static final String STORE = "market://details?id=com.brabeno.keeptalkingmanual";
	private ManualActivity manual;

	@Before
	public void start() {
		manual = Robolectric.buildActivity(ManualActivity.class).setup().get();
		idle();
	}

	private void open(int drawerItem) {
		((NavigationView) manual.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
		idle();
	}

	private Dialog dialog(String tag) {
		DialogFragment fragment = (DialogFragment) manual.getSupportFragmentManager().findFragmentByTag(tag);
		// Returns null when no fragment has the tag, for example after a dismissal, which several
		// assertions rely on.
		return fragment == null ? null : fragment.getDialog();
	}

	/**
	 * Handles both the framework AlertDialog and the AppCompat one, which share no type, then
	 * idles so the click's effects run. StartTest uses it as well.
	 */
	static void click(Dialog dialog, int button) {
		if (dialog instanceof AlertDialog) {
			((AlertDialog) dialog).getButton(button).performClick();
		} else {
			((androidx.appcompat.app.AlertDialog) dialog).getButton(button).performClick();
		}
		idle();
	}

	/**
	 * Takes the next started Intent and fails unless its action is VIEW. If nothing was started,
	 * reading the action throws a NullPointerException.
	 */
	private String startedView() {
		Intent intent = shadowOf(manual).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void highRatingOpensTheStoreLowRatingOrButtonTheFeedback() {
		open(R.id.nav_support);
		RatingBar rating = manual.findViewById(R.id.star_rating);
		// A rating of 3 already counts as high: it goes straight to the store and no feedback
		// dialog appears. A rating of 2 opens the feedback dialog instead.
		rating.setRating(3);
		assertEquals(STORE, startedView());
		assertNull(dialog("dialogFeedback"));

		rating.setRating(2);
		idle();
		assertTrue(dialog("dialogFeedback").isShowing());
		// The negative button dismisses the dialog, and its fragment is removed.
		click(dialog("dialogFeedback"), AlertDialog.BUTTON_NEGATIVE);
		assertNull(dialog("dialogFeedback"));

		manual.findViewById(R.id.feedback_button).performClick();
		idle();
		assertTrue(dialog("dialogFeedback").isShowing());
	}

	@Test
	public void storeWebAddressWhenNoAppTakesMarket() {
		// With checkActivities on, starting an Intent that nothing resolves throws. Only the
		// browser is registered, for the https address, so the app must fall back to it from the
		// market: address.
		shadowOf(manual.getApplication()).checkActivities(true);
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(manual.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=com.brabeno.keeptalkingmanual")), browser);
		open(R.id.nav_support);
		((RatingBar) manual.findViewById(R.id.star_rating)).setRating(5);
		assertEquals("https://play.google.com/store/apps/details?id=com.brabeno.keeptalkingmanual", startedView());
	}

	@Test
	public void feedbackIsPostedWhenLongEnoughAndRateOpensTheStore() throws Exception {
		try (MockWebServer server = new MockWebServer()) {
			// The base address is read from preferences, so pointing it at the mock server keeps
			// the post local. The form path is appended to that base.
			PreferenceManager.getDefaultSharedPreferences(manual).edit().putString("feedbackBaseUrl", server.url("/forms/").toString()).commit();
			open(R.id.nav_support);
			manual.findViewById(R.id.feedback_button).performClick();
			idle();
			((EditText) dialog("dialogFeedback").findViewById(R.id.feedback_content)).setText("a");
			click(dialog("dialogFeedback"), AlertDialog.BUTTON_POSITIVE);
			// A single character is too short: nothing reaches the server within a second.
			assertNull(server.takeRequest(1, TimeUnit.SECONDS));

			manual.findViewById(R.id.feedback_button).performClick();
			idle();
			((EditText) dialog("dialogFeedback").findViewById(R.id.feedback_content)).setText("Helpful");
			click(dialog("dialogFeedback"), AlertDialog.BUTTON_POSITIVE);
			RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
			assertEquals("POST", request.getMethod());
			assertEquals("/forms/YOUR_FORM_ID/formResponse", request.getPath());
			// The body is a single form-encoded field that holds the entered text.
			assertEquals("entry.1902152789=Helpful", request.getBody().readUtf8());

			manual.findViewById(R.id.feedback_button).performClick();
			idle();
			// The neutral button of the feedback dialog opens the store.
			click(dialog("dialogFeedback"), AlertDialog.BUTTON_NEUTRAL);
			assertEquals(STORE, startedView());
		}
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void creditsTextsOpenTheirLinksAndTranslationCredits() {
		open(R.id.nav_credits);
		// texts and links are paired by index. Each dialog's message must end with a newline
		// followed by that link, and the positive button views it.
		int[] texts = {R.id.policy, R.id.terms, R.id.text_steel_crate, R.id.text_get_game};
		int[] links = {R.string.privacy_policy_link, R.string.terms_and_conditions_link, R.string.steel_crate_link, R.string.ktane_link};
		for (int i = 0; i < texts.length; i++) {
			String link = manual.getString(links[i]);
			manual.findViewById(texts[i]).performClick();
			idle();
			TextView message = dialog("linkDialog").findViewById(android.R.id.message);
			assertTrue(message.getText().toString().endsWith("\n" + link));
			click(dialog("linkDialog"), AlertDialog.BUTTON_POSITIVE);
			assertEquals(link, startedView());
		}
		manual.findViewById(R.id.policy).performClick();
		idle();
		click(dialog("linkDialog"), AlertDialog.BUTTON_NEGATIVE);
		assertNull(dialog("linkDialog"));
		// The negative button dismisses the dialog without starting anything.
		assertNull(shadowOf(manual).getNextStartedActivity());

		manual.findViewById(R.id.translation).performClick();
		idle();
		Dialog credits = dialog("translationDialog");
		assertTrue(credits.isShowing());
		click(credits, AlertDialog.BUTTON_POSITIVE);
		// The positive button closes the translation credits dialog.
		assertFalse(credits.isShowing());

		// The screen is tall enough that the swipe starts below the texts, which take taps.
		swipeRight((View) manual.findViewById(R.id.policy).getParent());
		assertTrue(drawerOpen(manual));
	}
}
