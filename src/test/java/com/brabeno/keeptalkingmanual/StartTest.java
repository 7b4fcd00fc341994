/*
 * Tests MainActivity's start screen, the support prompt and IntroductionActivity under
 * Robolectric. The prompt's state is kept in the default SharedPreferences under launchCounter and
 * launchTimer. start seeds both values before building MainActivity, so each case picks its own
 * count and timer. Activities that get launched are captured from the shadow and, where their
 * screen matters, built from the captured Intent. The support dialog is found by its fragment tag
 * and pressed through SupportTest's click helper.
 */
package com.brabeno.keeptalkingmanual;

import static com.brabeno.keeptalkingmanual.SupportTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brabeno.keeptalkingmanual.activity.IntroductionActivity;
import com.brabeno.keeptalkingmanual.activity.MainActivity;
import com.brabeno.keeptalkingmanual.activity.ManualActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The start screen, the support prompt and the introduction. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * These are the default preferences of the test application, which Robolectric sets up fresh
	 * for each test.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * commit writes synchronously, so both values are stored before onCreate reads them.
	 */
	private MainActivity start(int launches, long timer) {
		prefs.edit().putInt("launchCounter", launches).putLong("launchTimer", timer).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static DialogFragment supportDialog(MainActivity main) {
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialogSupport");
	}

	@Test
	public void firstStartOpensIntroductionAndManualButtonOpensModules() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With no stored state, the first setup launches the introduction by itself.
		assertEquals(IntroductionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.findViewById(R.id.main_button_manual).performClick();
		Intent manualIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(ManualActivity.class.getName(), manualIntent.getComponent().getClassName());
		// The captured Intent is replayed into a real ManualActivity to check which list it opens.
		ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, manualIntent).setup().get();
		ShadowLooper.idleMainLooper();
		RecyclerView list = manual.findViewById(R.id.recycler);
		// The count comes from the adapter, so it does not depend on how many rows were laid out.
		assertEquals(3, list.getAdapter().getItemCount());
		assertEquals("Cables", ((TextView) list.getChildAt(0)).getText().toString());

		main.findViewById(R.id.intro_btn).performClick();
		assertEquals(IntroductionActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The introduction opens by itself only once.
		assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
	}

	@Test
	public void supportPromptOpensSupportScreen() {
		MainActivity main = start(5, 0);
		DialogFragment dialog = supportDialog(main);
		// Count 5 with timer 0 shows the prompt. Because the dialog is not cancelable, Back and
		// outside taps leave it open.
		assertFalse(dialog.isCancelable());
		// The positive button starts ManualActivity directly on the support destination.
		click(dialog.getDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent intent = shadowOf(main).getNextStartedActivity();
		ManualActivity manual = Robolectric.buildActivity(ManualActivity.class, intent).setup().get();
		assertEquals(R.id.nav_support, Navigation.findNavController(manual, R.id.nav_host_fragment).getCurrentDestination().getId());
	}

	@Test
	public void supportPromptRules() {
		// Count not yet past five: no prompt, the count goes on.
		assertNull(supportDialog(start(4, 0)));
		// start(4, 0) leaves 5 stored, one more per start. In the next case, 4,000,000 ms is about
		// 66.7 minutes, which is short of 72 minutes (4,320,000 ms).
		assertEquals(5, prefs.getInt("launchCounter", -1));
		// 72 minutes not yet passed since the timer.
		assertNull(supportDialog(start(5, System.currentTimeMillis() - 4_000_000L)));

		// Later restarts the count and the timer.
		MainActivity main = start(5, 0);
		// The negative button resets the count to 0 and the timer to now. The check below allows
		// up to a minute for the timer.
		click(supportDialog(main).getDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, prefs.getInt("launchCounter", -1));
		assertTrue(System.currentTimeMillis() - prefs.getLong("launchTimer", 0) < 60_000L);

		// Never stops every later prompt.
		main = start(5, 0);
		click(supportDialog(main).getDialog(), AlertDialog.BUTTON_NEUTRAL);
		// The choice is stored, so even count 50 with timer 0 no longer shows the prompt.
		assertNull(supportDialog(start(50, 0)));
	}

	@Test
	public void introductionPagesDotsLinkAndManualButton() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ViewPager2 pager = intro.findViewById(R.id.intro_pager);
		TextView pageText = intro.findViewById(R.id.intro_page_text);
		// The page text is 1-based over eight pages. The dot alphas depend on the current page:
		// dot 2 is 0.05 on page 1 and 0.55 on page 2.
		assertEquals("1/8", pageText.getText().toString());
		assertEquals(0.05f, intro.findViewById(R.id.intro_dot_2).getAlpha(), 0.001f);
		assertEquals(0.65f, intro.findViewById(R.id.intro_dot_3).getAlpha(), 0.001f);

		// Without smooth scrolling the pager jumps straight to the page, so a single idle is
		// enough for the page callback.
		pager.setCurrentItem(1, false);
		ShadowLooper.idleMainLooper();
		assertEquals("2/8", pageText.getText().toString());
		assertEquals(0.05f, intro.findViewById(R.id.intro_dot_1).getAlpha(), 0.001f);
		assertEquals(0.55f, intro.findViewById(R.id.intro_dot_2).getAlpha(), 0.001f);
		intro.findViewById(R.id.ktane_link).performClick();
		ShadowLooper.idleMainLooper();
		DialogFragment link = (DialogFragment) intro.getSupportFragmentManager().findFragmentByTag("linkDialog");
		// The link dialog keeps its target in its arguments, under the same key as its tag.
		assertEquals("https://example.com/game", link.getArguments().getString("linkDialog"));

		// Back goes a page back, and leaves from the first page.
		intro.onBackPressed();
		// From page index 1, Back returns to index 0 and does not finish the activity.
		assertEquals(0, pager.getCurrentItem());
		assertFalse(intro.isFinishing());

		// Index 7 is the last of the eight pages.
		pager.setCurrentItem(7, false);
		ShadowLooper.idleMainLooper();
		assertEquals("8/8", pageText.getText().toString());
		intro.findViewById(R.id.main_button_manual).performClick();
		assertEquals(ManualActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void introductionBackLeavesFromFirstPage() {
		// Built without an Intent, it starts on the first page.
		IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
		intro.onBackPressed();
		assertTrue(intro.isFinishing());
	}
}
