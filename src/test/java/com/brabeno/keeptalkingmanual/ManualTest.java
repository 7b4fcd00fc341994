/*
 * Exercises ManualActivity under Robolectric: three lists chosen by the bottom navigation, opening
 * a row into the PDF page view, toggling favourites with the toolbar star or a long press, the
 * drawer's screens and Back, a right swipe, recreation, and the whole-manual screen. The static
 * helpers and the paused decoding executor are also used by the other test classes. Each test
 * builds a fresh activity with AsyncTasks routed to that executor, so pdfLoad can read a PDF load
 * before running it. The favourites test destroys and rebuilds the activity to check what is
 * stored.
 */
package com.brabeno.keeptalkingmanual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.brabeno.keeptalkingmanual.activity.ManualActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.Callbacks;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The lists, the page view, favourites, the drawer and Back, the whole manual. */
@RunWith(RobolectricTestRunner.class)
public class ManualTest {

	/** Holds the PDF viewer's decoding until a test runs it. */
	static final PausedExecutorService decoding = new PausedExecutorService();
	/**
	 * controller and manual refer to the same activity. A test that recreates or restarts it must
	 * reassign manual, as recreatedActivityKeepsItsPage and start do.
	 */
	private ActivityController<ManualActivity> controller;
	private ManualActivity manual;

	@Before
	public void start() {
		// Set before building, so an AsyncTask started during setup is also held until runAll.
		ShadowPausedAsyncTask.overrideExecutor(decoding);
		controller = Robolectric.buildActivity(ManualActivity.class).setup();
		manual = controller.get();
		idle();
	}

	/**
	 * Runs everything already due on the main looper, then advances the clock by one second so
	 * that posts delayed by up to a second also run.
	 */
	static void idle() {
		ShadowLooper.idleMainLooper();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Reads a field, private or not, by walking from the object's runtime class up the superclass
	 * chain until some class declares it. The loop has no exit condition and ends only by
	 * returning or by rethrowing. If no class up to the root declares the name, the last
	 * NoSuchFieldException is rethrown. This is how a field declared in PDFView is found even when
	 * the object is a subclass.
	 */
	static Object field(Object object, String name) throws ReflectiveOperationException {
		for (Class<?> c = object.getClass(); ; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) throw e;
			}
		}
	}

	/**
	 * The asset and the pages that the page view hands to its decoding. pdfium has no natives here,
	 * so the decoding then ends through the viewer's error path, which recycles the view.
	 */
	static Object[] pdfLoad(ManualActivity activity) throws ReflectiveOperationException {
		PDFView pdfView = activity.findViewById(R.id.pdfView);
		// The task is read before the decoding runs, so it is the one for the load just requested.
		Object task = field(pdfView, "decodingAsyncTask");
		// Runs the queued decoding now. idle then delivers its outcome on the main thread, where
		// the error path recycles the view.
		decoding.runAll();
		idle();
		assertTrue(pdfView.isRecycled());
		// Returns {asset name, user pages}. The pages are null when the whole asset is shown, as
		// wholeManualShowsTheWholeAsset checks.
		return new Object[]{field(field(task, "docSource"), "assetName"), field(task, "userPages")};
	}

	private int destination() {
		return Navigation.findNavController(manual, R.id.nav_host_fragment).getCurrentDestination().getId();
	}

	/**
	 * Collects the text of each laid-out row, failing if a row has no left compound drawable.
	 */
	private List<String> titles() {
		RecyclerView list = manual.findViewById(R.id.recycler);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView row = (TextView) list.getChildAt(i);
			assertNotNull(row.getCompoundDrawables()[0]);
			titles.add(row.getText().toString());
		}
		return titles;
	}

	private void openRow(int position) {
		((RecyclerView) manual.findViewById(R.id.recycler)).getChildAt(position).performClick();
		idle();
	}

	private Menu drawerMenu() {
		return ((NavigationView) manual.findViewById(R.id.nav_view)).getMenu();
	}

	/**
	 * The favourite star is item 0 of the toolbar menu. It is hidden on the lists and visible on
	 * the page view.
	 */
	private MenuItem star() {
		return ((Toolbar) manual.findViewById(R.id.toolbar)).getMenu().getItem(0);
	}

	static void swipeRight(android.view.View view) {
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 300, y, 0));
	}

	/** Under Robolectric nothing draws, so the drawer's slide is stepped here. */
	static boolean drawerOpen(ManualActivity activity) {
		DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
		// Five 500 ms steps advance the clock by 2.5 s in total. Each computeScroll moves the
		// drawer as a drawn frame would.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			drawer.computeScroll();
		}
		return drawer.isDrawerOpen(GravityCompat.START);
	}

	@Test
	public void eachListShowsItsKindAndATapOpensThePages() throws Exception {
		assertEquals(Arrays.asList("Cables", "Push button", "Symbol pad"), titles());
		BottomNavigationView bottom = manual.findViewById(R.id.nav_view_bottom);
		bottom.setSelectedItemId(R.id.nav_needys);
		idle();
		assertEquals(Arrays.asList("Pressure valve", "Power drain"), titles());
		bottom.setSelectedItemId(R.id.nav_appendix);
		idle();
		assertEquals(Arrays.asList("Labels", "Power cells"), titles());
		// The star stays hidden while a list is showing.
		assertFalse(star().isVisible());

		openRow(0);
		assertEquals(R.id.pdfFragment, destination());
		assertEquals("Labels", manual.getSupportActionBar().getTitle().toString());
		assertTrue(star().isVisible());
		assertArrayEquals(new Object[]{"m_en.pdf", new int[]{7}}, pdfLoad(manual));
	}

	@Test
	public void starAndLongPressToggleTheFavourite() throws Exception {
		openRow(1);
		// The favourite's submenu id is 1 here and 3 for Pressure valve in the next test, and both
		// were the first favourite added. So the id belongs to the page, not to the order in which
		// favourites are added.
		shadowOf(manual).clickMenuItem(R.id.action_favorite);
		MenuItem favourite = drawerMenu().findItem(R.id.menu_fav).getSubMenu().findItem(1);
		assertEquals("Push button", favourite.getTitle().toString());
		assertEquals(R.drawable.ic_star, shadowOf(star().getIcon()).getCreatedFromResId());

		MotionEvent press = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		((Callbacks) field(manual.findViewById(R.id.pdfView), "callbacks")).callOnLongPress(press);
		assertNull(drawerMenu().findItem(R.id.menu_fav).getSubMenu().findItem(1));
		assertEquals(R.drawable.ic_star_border, shadowOf(star().getIcon()).getCreatedFromResId());
	}

	@Test
	public void favouritesSurviveARestartAndOpenTheirPage() {
		((BottomNavigationView) manual.findViewById(R.id.nav_view_bottom)).setSelectedItemId(R.id.nav_needys);
		idle();
		openRow(0);
		shadowOf(manual).clickMenuItem(R.id.action_favorite);
		// The activity is torn down fully and start builds a new one, so the favourite below must
		// come from storage.
		controller.pause().stop().destroy();

		start();
		MenuItem favourite = drawerMenu().findItem(R.id.menu_fav).getSubMenu().findItem(3);
		assertEquals("Pressure valve", favourite.getTitle().toString());
		// The favourite's icon is taken from the list its page came from.
		assertEquals(R.drawable.ic_kind_needy, shadowOf(favourite.getIcon()).getCreatedFromResId());
		// The favourite is selected by its submenu id, which opens its page.
		drawerMenu().performIdentifierAction(3, 0);
		idle();
		assertEquals(R.id.pdfFragment, destination());
		assertEquals("Pressure valve", manual.getSupportActionBar().getTitle().toString());

		shadowOf(manual).clickMenuItem(R.id.action_favorite);
		controller.pause().stop().destroy();
		start();
		assertNull(drawerMenu().findItem(R.id.menu_fav).getSubMenu().findItem(3));
	}

	@Test
	public void drawerReachesEveryScreenAndBackReturns() {
		// Each drawer item id is also the id of the destination it opens.
		for (int id : new int[]{R.id.nav_needys, R.id.nav_appendix, R.id.nav_wholePDF, R.id.nav_language, R.id.nav_support, R.id.nav_credits}) {
			drawerMenu().performIdentifierAction(id, 0);
			idle();
			assertEquals(id, destination());
		}
		// Back returns screen by screen, and the drawer's checked item follows.
		for (int id : new int[]{R.id.nav_support, R.id.nav_language, R.id.nav_wholePDF, R.id.nav_appendix}) {
			manual.onBackPressed();
			idle();
			assertEquals(id, destination());
			assertTrue(drawerMenu().findItem(id).isChecked());
		}

		// On a list, Back opens the drawer and a second Back closes the activity.
		manual.onBackPressed();
		// On the last list, the first Back opens the drawer and stays on the same destination.
		assertTrue(drawerOpen(manual));
		assertEquals(R.id.nav_appendix, destination());
		manual.onBackPressed();
		assertTrue(manual.isFinishing());
	}

	@Test
	public void rightSwipeOnAListOpensTheDrawer() {
		// The swipe begins near the list's bottom-left corner.
		swipeRight(manual.findViewById(R.id.recycler));
		assertTrue(drawerOpen(manual));
	}

	@Test
	public void recreatedActivityKeepsItsPage() {
		openRow(2);
		// recreate hands back a new instance, so manual is reassigned before the title is read.
		controller.recreate();
		manual = controller.get();
		idle();
		assertEquals(R.id.pdfFragment, destination());
		assertEquals("Symbol pad", manual.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void wholeManualShowsTheWholeAsset() throws Exception {
		drawerMenu().performIdentifierAction(R.id.nav_wholePDF, 0);
		idle();
		// Null pages mean the whole asset is handed to the viewer, with no page selection.
		assertArrayEquals(new Object[]{"m_en.pdf", null}, pdfLoad(manual));
	}
}
