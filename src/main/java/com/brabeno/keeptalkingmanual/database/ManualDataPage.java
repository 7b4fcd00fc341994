/*
 * Holds one manual section: its id, the page numbers it spans, an icon index and a mutable
 * favorite flag, which Gson writes and reads field by field. Title and image are not stored but
 * looked up by id through ManualActivity.RESOURCES, so that field must be set first.
 */
package com.brabeno.keeptalkingmanual.database;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.brabeno.keeptalkingmanual.R;
import com.brabeno.keeptalkingmanual.activity.ManualActivity;

public class ManualDataPage {

    private final int[] pages;
    /**
     * id indexes the titles and images arrays; index picks the drawer icon.
     */
    private final int index, id;
    private boolean isFavorite;


    public ManualDataPage(final int id, final int[] pages, final boolean isFavorite, final int index) {
        this.pages = pages;
        this.isFavorite = isFavorite;
        this.index = index;
        this.id = id;
    }

    public Drawable getImg() {
        TypedArray images = ManualActivity.RESOURCES.obtainTypedArray(R.array.images_ktane);
        // The typed array is recycled once the drawable is fetched.
        Drawable drawable = images.getDrawable(id);
        images.recycle();
        return drawable;
    }

    public String getTitle() {
        return ManualActivity.RESOURCES.getStringArray(R.array.titles)[id];
    }

    public int getIndex() {
        return index;
    }

    public int[] getPages() {
        return pages;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(final boolean favorite) {
        isFavorite = favorite;
    }

    public int getId() {
        return id;
    }
}
