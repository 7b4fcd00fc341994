/*
 * Shows an eight-page swipeable introduction in which each page is an IntroductionFragment built
 * from its page index. A page-change callback keeps a "n/8" counter text and a row of five
 * indicator dots in step with the current page. The Back key walks backwards through the pages and
 * only leaves the activity from the first one.
 */
package com.brabeno.keeptalkingmanual.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.brabeno.keeptalkingmanual.R;
import com.brabeno.keeptalkingmanual.fragments.IntroductionFragment;

public class IntroductionActivity extends BaseActivity {

    //region Inner classes
    private static class ScreenSlideAdapter extends FragmentStateAdapter {

        ScreenSlideAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            return new IntroductionFragment(position);
        }

        @Override
        public int getItemCount() {
            return PAGE_NUMBERS;
        }
    }
    //endregion

    private static final float TRANSPARENT_ALPHA = 0.05f;

    /**
     * The page counter text, getItemCount and the special cases in setDots all depend on this
     * count.
     */
    private static final int PAGE_NUMBERS = 8;

    /**
     * Base alpha for each of the five dots, brightest in the middle.
     */
    private final float[] defaultDotAlphas = {0.5f, 0.55f, 0.65f, 0.55f, 0.5f};

    private ViewPager2 viewPager;
    private ImageView dots[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_introduction);

        final TextView pageText = findViewById(R.id.intro_page_text);

        viewPager = findViewById(R.id.intro_pager);

        FragmentStateAdapter screenSlideAdapter = new ScreenSlideAdapter(this);

        viewPager.setAdapter(screenSlideAdapter);

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                setDots(position);
                pageText.setText((position + 1) + "/" + PAGE_NUMBERS);
            }
        });

        //region DOTS
        dots = new ImageView[]
                {
                        findViewById(R.id.intro_dot_1),
                        findViewById(R.id.intro_dot_2),
                        findViewById(R.id.intro_dot_3),
                        findViewById(R.id.intro_dot_4),
                        findViewById(R.id.intro_dot_5)
                };
        //endregion
    }

    @Override
    public void onBackPressed() {
        // On page 0, Back falls through to the default behaviour; otherwise it moves one page
        // left.
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Fades the outer dots at the ends of the page range. For example, position 0 fades dots 0 and
     * 1, position 7 fades dots 3 and 4, and positions 2 to 5 keep the defaults.
     */
    private void setDots(int currenntFragmentIndex) {
        // Works on a copy so the shared default alphas stay unchanged between calls.
        float[] dotAlfas = defaultDotAlphas.clone();
        switch (currenntFragmentIndex) {
            case 0:
                dotAlfas[0] = TRANSPARENT_ALPHA;
                dotAlfas[1] = TRANSPARENT_ALPHA;
                break;
            case 7:
                dotAlfas[3] = TRANSPARENT_ALPHA;
                dotAlfas[4] = TRANSPARENT_ALPHA;
                break;
            case 6:
                dotAlfas[4] = TRANSPARENT_ALPHA;
                break;
            case 1:
                dotAlfas[0] = TRANSPARENT_ALPHA;
                break;
        }
        // The loop expects exactly five dots, matching both arrays.
        for (int i = 0; i < 5; i++) {
            dots[i].setAlpha(dotAlfas[i]);
        }
    }
}
