package com.garmedor.translate.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The cleaner's scan list: raw/cleans read the way CleanerService reads it. */
@RunWith(RobolectricTestRunner.class)
public class CleanItemReaderTest {

    @Test
    public void readsOneItemPerLineOfTheRawList() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<CleanItem> items = new CleanItemReader(context.getResources().openRawResource(R.raw.cleans)).getItems();
        assertEquals(5, items.size());
        for (CleanItem item : items) {
            assertTrue(item.getPath(), item.getPath().startsWith("/"));
        }
        assertEquals("/DCIM/.thumbnails", items.get(1).getPath());
    }
}
