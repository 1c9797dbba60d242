/*
 * Robolectric tests of the cleaner. Sparse junk files are created under the external storage
 * directory. The first test binds CleanerService to the activity and deletes one row with a swipe
 * and the rest with the clean button. The second drives the service directly through its
 * CleanListener. waitFor runs the main looper between checks, because scan and clean results reach
 * the listener and the UI through it.
 */
package com.garmedor.translate.feature.clear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.garmedor.translate.service.CleanerService;
import com.garmedor.translate.utils.AppInfo;
import com.garmedor.translate.utils.FileSizeUtils;
import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Cleaner job: junk under two listed paths is listed, a swipe deletes one row's files, clean the rest. */
@RunWith(RobolectricTestRunner.class)
public class RubbishCleanTest {

    @Test
    public void listsSwipesAndCleansTheListedPaths() throws Exception {
        File sdcard = Environment.getExternalStorageDirectory();
        // Thumbnails get 3000 bytes and the download cache 1000, so the rows can be told apart by
        // size.
        File thumb = junk(new File(sdcard, "DCIM/.thumbnails/a/t.jpg"), 3000);
        File download = junk(new File(sdcard, "Download/.cache/d.bin"), 1000);

        // The system's part: binding CleanerService hands over its binder.
        CleanerService service = Robolectric.buildService(CleanerService.class).create().get();
        Intent bind = new Intent(RuntimeEnvironment.getApplication(), CleanerService.class);
        // Registering the binder makes the activity's bindService connect to this same service
        // instance, so the test can poll its isScanning and isCleaning.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName(RuntimeEnvironment.getApplication(), CleanerService.class), service.onBind(bind));

        RubbishCleanAcitivity activity = Robolectric.buildActivity(RubbishCleanAcitivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        CacheListAdapter adapter = (CacheListAdapter) list.getAdapter();
        // Waits for both rows and for the scan to finish, so the list is complete before rows are
        // read.
        waitFor(() -> adapter.getItemCount() == 2 && !service.isScanning());
        AppInfo first = adapter.list.get(0), second = adapter.list.get(1);
        assertEquals("Thumbnails", first.getPath());
        // Only lower bounds here; the exact byte counts are checked in the second test.
        assertTrue(first.getSize() >= 3000);
        assertEquals("Download cache", second.getPath());
        assertTrue(second.getSize() >= 1000);

        // A swipe on the second row deletes that row's files only.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        // ItemTouchHelper attaches itself as an item decoration, which is why index 0 finds it;
        // its callback is read by reflection.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        // Calling onSwiped directly skips the touch gesture and runs the row's delete logic.
        callback.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        assertFalse(download.exists());
        assertTrue(thumb.exists());
        // The swiped row is removed from the adapter as well as from disk.
        assertEquals(1, adapter.getItemCount());

        activity.findViewById(R.id.btn_clean).performClick();
        waitFor(() -> !service.isCleaning());
        assertFalse(thumb.exists());
        // The status names only the thumbnail row's size, since the swiped row was already gone
        // before the clean.
        assertEquals(activity.getString(R.string.cleaned) + FileSizeUtils.formatFileSize(first.getSize()),
                ((TextView) activity.findViewById(R.id.tv_clean_status)).getText().toString());
    }

    @Test
    public void reportsMeasuredSizesAndCleanedBytes() throws Exception {
        File sdcard = Environment.getExternalStorageDirectory();
        junk(new File(sdcard, "DCIM/.thumbnails/t.jpg"), 3000);
        File download = junk(new File(sdcard, "Download/.cache/d.bin"), 1000);
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = "com.android.gallery3d";
        // The gallery package is installed before the scan; the checks below still expect the
        // thumbnails at exactly 3000 bytes.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gallery);

        CleanerService service = Robolectric.buildService(CleanerService.class).create().get();
        List<AppInfo> found = new ArrayList<>();
        // -1 marks "no callback yet", which a clean of 0 bytes can be told apart from.
        long[] cleaned = {-1};
        service.setOnActionListener(new CleanerService.CleanListener() {
            public void onScanStarted(Context c) {}
            public void onScanProgressUpdated(Context c, int current, int max, long total, String name) {}
            // Only the scan and clean results are recorded; the other callbacks are no-ops.
            public void onScanCompleted(Context c, List<AppInfo> apps) { found.addAll(apps); }
            public void onCleanStarted(Context c) {}
            public void onCleanCompleted(Context c, long size) { cleaned[0] = size; }
        });
        service.startScan();
        waitFor(() -> !service.isScanning());
        // Sizes are the files' bytes, the gallery app's thumbnails included.
        assertEquals(3000, found.get(0).getSize());
        assertEquals(1000, found.get(1).getSize());

        // The download cache is emptied by its app before the clean: only the thumbnails are cleaned.
        assertTrue(download.delete());
        service.startClean();
        waitFor(() -> !service.isCleaning());
        assertEquals(3000, cleaned[0]);
    }

    private static File junk(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing any content.
            f.setLength(size);
        }
        return file;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of idling the main looper plus a 50 ms sleep, about 5 s. A final idle
        // and an assertion then make a timeout fail the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }
}
