/*
 * Loads the manual's page list from JSON, wires the toolbar, bottom bar and side drawer to one
 * NavController, and tracks which page is current so its favorite star can be shown and toggled.
 * Data is read first in onCreate because the drawer's favorites submenu is built from it during
 * navigation setup. Favorite changes are mirrored into that submenu, and the whole list is written
 * back to the activity's private preferences on every pause, so later launches read the saved
 * state instead of the bundled resource. The page list and Resources are kept in static fields.
 */
package com.brabeno.keeptalkingmanual.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brabeno.keeptalkingmanual.R;
import com.brabeno.keeptalkingmanual.database.ManualDataPage;
import com.brabeno.keeptalkingmanual.fragments.PdfFragment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class ManualActivity extends BaseActivity implements
        PdfFragment.OnFragmentInteractionListener {

    /**
     * Shared page list, replaced on every onCreate; favorite flags are changed on these objects in
     * place and persisted from here.
     */
    public static ArrayList<ManualDataPage> MANUAL_DATA_PAGES;
    public static Resources RESOURCES;
    private DrawerLayout drawer;
    /**
     * Star action in the toolbar; stays null until onCreateOptionsMenu runs, so every use checks
     * it first.
     */
    private MenuItem favoriteItem;
    private NavigationView navigationView;
    private NavController navController;
    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Page whose star is shown and toggled; set from the saved state, the first page, or
     * PdfFragment callbacks.
     */
    private ManualDataPage manualDataPage;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);
        setSupportActionBar(findViewById(R.id.toolbar));

        MANUAL_DATA_PAGES = readJsonData();
        if (savedInstanceState != null) {
            // The saved value is used as a list position, so it must match the page's place in the
            // list.
            manualDataPage = MANUAL_DATA_PAGES.get(savedInstanceState.getInt(getString(R.string.sys_string_dataPageId)));
        } else {
            manualDataPage = Objects.requireNonNull(MANUAL_DATA_PAGES).get(0);
        }
        RESOURCES = getResources();
        navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        initNavigation(navController);

        Bundle bundle = getIntent().getExtras();
        // A "Support" extra in the launching intent opens the support screen directly instead of
        // the default start destination.
        if (bundle != null && bundle.getString(getString(R.string.sys_string_string_manualFragment)).equals("Support")) {
            navController.navigate(R.id.nav_support);
        }
    }

    private void initNavigation(final NavController navController) {
        BottomNavigationView bottomNavigationView = findViewById(R.id.nav_view_bottom);
        AppBarConfiguration bottomBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_modules, R.id.nav_needys, R.id.nav_appendix)
                .build();
        NavigationUI.setupActionBarWithNavController(this, navController, bottomBarConfiguration);
        NavigationUI.setupWithNavController(bottomNavigationView, navController);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.bringToFront();
        // All drawer destinations are treated as top level, so the toolbar shows the drawer icon
        // instead of an up arrow on them.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_modules, R.id.nav_needys, R.id.nav_appendix, R.id.nav_language, R.id.nav_wholePDF,
                R.id.nav_support, R.id.nav_credits)
                .setDrawerLayout(drawer)
                .build();
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);
        // Replaces the listener that setupWithNavController installed, so drawer clicks are routed
        // here.
        navigationView.setNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            // Favorite entries use their page position as item id (see updateDrawerMenu), which is
            // small; ids above the list size are passed on as navigation destination ids, and the
            // others open that page in the PDF fragment.
            if (id > MANUAL_DATA_PAGES.size()) {
                navController.navigate(id);
            } else {
                Bundle bun = new Bundle();
                bun.putInt(getString(R.string.sys_string_dataPageId), id);
                navController.navigate(R.id.pdfFragment, bun);
            }
            drawer.closeDrawers();
            return true;
        });

        // The star only makes sense on a PDF page, so it is hidden on every other destination.
        navController.addOnDestinationChangedListener((navController1, destination, bundle) -> {
            if(favoriteItem != null) {
                favoriteItem.setVisible(isFragOpen(R.id.pdfFragment));
            }
        });
        updateDrawerMenu();
    }

    /**
     * Syncs the favorites submenu with the flags: a favorite page without an entry gets one with
     * item id equal to its position, and a non-favorite page that still has one loses it. For
     * example, starring page 3 adds item 3, and unstarring removes it. Repeat calls change
     * nothing, so it can run after every star update.
     */
    private void updateDrawerMenu() {
        SubMenu subMenu = navigationView.getMenu().findItem(R.id.menu_fav).getSubMenu();
        for (int i = 0; i < MANUAL_DATA_PAGES.size(); i++) {
            ManualDataPage dataPage = MANUAL_DATA_PAGES.get(i);
            if (dataPage.isFavorite() && subMenu.findItem(i) == null) {
                MenuItem menuItem = subMenu.add(R.id.group_fav, i, 0, dataPage.getTitle());
                // Icons come from a typed array indexed by the page's own index, and the array is
                // recycled right after use.
                TypedArray images = RESOURCES.obtainTypedArray(R.array.icon_images);
                menuItem.setIcon(images.getDrawable(dataPage.getIndex()));
                images.recycle();
            }
            if (!dataPage.isFavorite() && subMenu.findItem(i) != null) {
                subMenu.removeItem(i);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu and store star
        getMenuInflater().inflate(R.menu.manual, menu);

        // The first item of the inflated menu is taken to be the star.
        favoriteItem = menu.getItem(0);
        favoriteItem.setVisible(isFragOpen(R.id.pdfFragment));
        updateStarIcon();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId(); //Get ID of menuItem -> Decide what to do
        if (id == favoriteItem.getItemId()) { //Star
            toggleFav();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // On detail screens back closes the drawer, pops the stack and re-syncs the checked drawer
        // item; on top-level screens the first back opens the drawer and a second back while it is
        // open finishes the activity.
        if (isFragOpen(R.id.pdfFragment, R.id.nav_credits, R.id.nav_support, R.id.nav_language, R.id.nav_wholePDF)) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
            super.onBackPressed();
            navigationView.setCheckedItem(navController.getCurrentDestination().getId());
        } else {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                this.finish();
            } else {
                openDrawer();
            }
        }
    }

    /**
     * Returns true when the current destination matches any of the given ids.
     */
    private boolean isFragOpen(int... fragments) {
        boolean open = false;
        int currentId = navController.getCurrentDestination().getId();
        for (int id : fragments) {
            if (currentId == id) {
                open = true;
            }
        }
        return open;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putInt(getString(R.string.sys_string_dataPageId), manualDataPage.getId());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // Persisting here keeps favorite changes even if the process is later killed.
        writeJson();
        super.onPause();
    }

    public void openDrawer() {
        drawer.openDrawer(GravityCompat.START);
    }

    @Override
    public void onFragmentInteraction(final int position) {
        manualDataPage = MANUAL_DATA_PAGES.get(position);
        updateStarIcon();
        Objects.requireNonNull(getSupportActionBar()).setTitle(manualDataPage.getTitle());
    }

    @Override
    public void toggleFav() {
        manualDataPage.setFavorite(!manualDataPage.isFavorite());
        updateStarIcon();
    }

    private void updateStarIcon() {
        //favoriteItem is null until the options menu has been created
        updateDrawerMenu();
        if (favoriteItem == null) {
            return;
        }
        if (manualDataPage.isFavorite()) {
            favoriteItem.setIcon(R.drawable.ic_star);
        } else {
            favoriteItem.setIcon(R.drawable.ic_star_border);
        }
    }

    private void writeJson() {
        // Json stuff
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ManualDataPage>>() {}.getType();
        // Serializes the whole list, favorite flags included; apply() writes asynchronously.
        String toJson = gson.toJson(MANUAL_DATA_PAGES, type);

        // write to preferences
        SharedPreferences.Editor edit = this.getPreferences(Context.MODE_PRIVATE).edit();
        edit.putString(getString(R.string.sys_string_array_json), toJson);
        edit.apply();
    }

    public ArrayList<ManualDataPage> readJsonData() {

        // Stored JSON wins over the bundled file; the raw resource is still read on every call,
        // because the default argument is evaluated before the lookup. Returns null only if
        // neither source gives a string.
        String json = this.getPreferences(Context.MODE_PRIVATE).getString(getString(R.string.sys_string_array_json), readJsonStringFromRaw());

        if (json == null) {
            return null;
        }

        Gson gson = new Gson();
        Type type = new TypeToken<Collection<ManualDataPage>>() {}.getType();
        return gson.fromJson(json, type);
    }

    //reads the json String from the raw resource
    private String readJsonStringFromRaw() {
        String json;
        try (InputStream is = getResources().openRawResource(R.raw.manual_data)) {
            // The buffer is sized from available() and filled by one read; zero bytes read or an
            // IOException yields null, and the bytes are decoded with the platform default
            // charset.
            int size = is.available();
            byte[] buffer = new byte[size];
            if (is.read(buffer, 0, buffer.length) == 0) {
                return null;
            }
            json = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }
}
