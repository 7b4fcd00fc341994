/*
 * Drives ManualActivity's language screen under Robolectric. Before each test the activity is set
 * up and the screen is opened from the drawer, with AsyncTask work sent to ManualTest's paused
 * executor so a PDF load can be run when wanted. Tests tap rows of the checked list, press apply
 * or cancel, and then check the marked row, the destination, the stored preference and
 * BaseActivity's static language id. After each test that id is set back to -1 by reflection.
 */
package com.brabeno.keeptalkingmanual;

import static com.brabeno.keeptalkingmanual.ManualTest.idle;
import static com.brabeno.keeptalkingmanual.ManualTest.pdfLoad;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.preference.PreferenceManager;
import android.widget.CheckedTextView;

import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.brabeno.keeptalkingmanual.activity.BaseActivity;
import com.brabeno.keeptalkingmanual.activity.MainActivity;
import com.brabeno.keeptalkingmanual.activity.ManualActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/** The language screen. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	/**
	 * After apply recreates the activity, get() returns the new instance, so the helpers look it
	 * up on each call instead of keeping a reference.
	 */
	private ActivityController<ManualActivity> controller;

	@Before
	public void openLanguageScreen() {
		// Set before the activity is built, so any AsyncTask started during setup is also held on
		// the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(ManualTest.decoding);
		controller = Robolectric.buildActivity(ManualActivity.class).setup();
		idle();
		((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_language, 0);
		// Idles a second time so the move to the language screen has settled before the test reads
		// the list.
		idle();
	}

	/** The language id is shared by the process: the next test starts from the stored one again. */
	@After
	public void forgetLanguage() throws ReflectiveOperationException {
		// getDeclaredField finds only fields declared on BaseActivity itself. The null target in
		// setInt means the field is treated as static, and setAccessible lifts private access.
		Field languageId = BaseActivity.class.getDeclaredField("languageId");
		languageId.setAccessible(true);
		// After -1 is written, a freshly built MainActivity reports the stored id again, as the
		// end of the first test checks.
		languageId.setInt(null, -1);
	}

	/**
	 * Returns the index of the checked row among the laid-out children, or -1 if none is checked.
	 * The assertion fails as soon as a second row is checked, so at most one row may be marked.
	 * For example, with rows checked as [no, no, yes] it returns 2.
	 */
	private int marked() {
		RecyclerView list = controller.get().findViewById(R.id.recycler);
		int marked = -1;
		for (int i = 0; i < list.getChildCount(); i++) {
			if (((CheckedTextView) list.getChildAt(i)).isChecked()) {
				assertEquals(-1, marked);
				marked = i;
			}
		}
		return marked;
	}

	private void click(int id) {
		controller.get().findViewById(id).performClick();
		idle();
	}

	private void tapRow(int row) {
		((RecyclerView) controller.get().findViewById(R.id.recycler)).getChildAt(row).performClick();
		idle();
	}

	private int destination() {
		return Navigation.findNavController(controller.get(), R.id.nav_host_fragment).getCurrentDestination().getId();
	}

	@Test
	public void applyStoresTheLanguageAndRebuilds() throws Exception {
		// Built and paused first, so that resuming it after the language change can show whether
		// it was recreated.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup().pause();
		assertEquals(3, ((RecyclerView) controller.get().findViewById(R.id.recycler)).getChildCount());
		assertEquals(2, marked());
		tapRow(0);
		assertEquals(0, marked());

		ManualActivity before = controller.get();
		click(R.id.apply_button);
		// Apply recreates the activity, so the controller now hands out a different instance.
		assertNotSame(before, controller.get());
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(before).getInt("languageId", -1));
		assertEquals(0, BaseActivity.getLanguageId());
		// The rebuilt activity still shows the language screen: back to the modules, open the first.
		controller.get().onBackPressed();
		idle();
		tapRow(0);
		// The asset name differs from the m_en.pdf seen in ManualTest, so the new language reached
		// the page view.
		assertArrayEquals(new Object[]{"m_de.pdf", new int[]{1, 2}}, pdfLoad(controller.get()));

		MainActivity oldMain = main.get();
		main.resume();
		idle();
		// A screen that was paused during the change is a new instance once it resumes.
		assertNotSame(oldMain, main.get());

		// Started again, the app reads the stored language.
		forgetLanguage();
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(0, BaseActivity.getLanguageId());
	}

	@Test
	public void applyOrCancelWithoutChangeGoBackAndCancelPutsTheMarkBack() {
		// Cancel after marking row 1 only moves the mark back to the stored row 2 and stays on the
		// screen. A second cancel, with nothing changed, goes back to the modules.
		tapRow(1);
		click(R.id.cancel_button);
		assertEquals(R.id.nav_language, destination());
		assertEquals(2, marked());

		click(R.id.cancel_button);
		assertEquals(R.id.nav_modules, destination());

		((NavigationView) controller.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_language, 0);
		idle();
		// Apply with the mark unchanged also goes back, and the id stays at the initially marked
		// 2.
		click(R.id.apply_button);
		assertEquals(R.id.nav_modules, destination());
		assertEquals(2, BaseActivity.getLanguageId());
	}
}
