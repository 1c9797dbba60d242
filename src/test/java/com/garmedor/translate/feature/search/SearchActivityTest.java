/*
 * Tests the language picker, `SearchActivity`. Typing a filter narrows the current page's list to
 * one row, and tapping that row returns the chosen language. The public helper `filterToOneRow` is
 * reused by Home's test to drive the same picker.
 */
package com.garmedor.translate.feature.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garmedor.translate.utils.AppSettings;
import com.garmedor.translatelib.db.TranslationLanguage;
import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void filtersToSpanishAndReturnsIt() throws Exception {
        // page 1 without a selected code (lang1 unset) must still show its list
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("index", 1).putExtra("lang", "en");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
        View row = filterToOneRow(activity, "spa");
        assertEquals("Spanish", ((TextView) row.findViewById(R.id.language)).getText().toString());

        row.performClick();
        // The result echoes the page index (1) and carries the picked language. Spanish also
        // becomes the first entry of the recent languages.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(1, data.getIntExtra("index", -1));
        assertEquals("es", ((TranslationLanguage) data.getParcelableExtra("lang")).getShorthand());
        assertEquals("es", AppSettings.INSTANCE.getRecentLanguages().get(0));
    }

    /** The user types the filter into the picker; returns the one row left. */
    public static View filterToOneRow(SearchActivity activity, String filter) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.et_search)).setText(filter);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The list is found inside the fragment of the pager's current page, because each page has
        // its own list.
        RecyclerView list = ((SearchAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView()
                .findViewById(R.id.recyclerView);
        // Filtering can finish on another thread, so the test waits up to 100 rounds of
        // main-looper idling plus 50 ms sleep for exactly one item, then asserts it.
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() != 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // A manual measure and layout at 1000×1000 create the view holder for position 0, which
        // would otherwise be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }
}
