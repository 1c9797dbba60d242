/*
 * Acts as the view half of the cleaner screen: the presenter hands over the adapter and swipe
 * helper through initViews, then drives the scan and clean callbacks that rewrite the status line
 * and enable or disable the clean button. The adapter's list is the state these share: the clean
 * button and onScanCompleted both sum the sizes of its rows. The adapter field stays null until
 * initViews runs, so neither the button nor the scan callbacks can work before it.
 */
package com.garmedor.translate.feature.clear;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garmedor.translate.mvp.BaseActivityTemp;
import com.garmedor.translate.utils.AppInfo;
import com.garmedor.translate.utils.FileSizeUtils;
import com.garmedor.translate.utils.SnackbarUtils;
import com.sljoy.translate.plus.R;

/**
 * Junk cleaner screen: the presenter binds CleanerService, whose scan fills the list; the clean
 * button deletes the listed junk and the status line shows the cleaned total.
 */
public class RubbishCleanAcitivity extends BaseActivityTemp<RubbishCleanPresenter> implements RubbishCleanView {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private TextView tvStatus;
    private Button btnClean;
    private CacheListAdapter adapter;
    /**
     * Captured when clean is tapped, before the presenter is asked to clean, so onCleanCompleted
     * reports the amount as it stood at the tap.
     */
    private long cleanSize;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_rubbish_clean;
    }

    @Override
    protected RubbishCleanPresenter createPresenter() {
        return new RubbishCleanPresenter(this);
    }

    @Override
    protected void findViews() {
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        tvStatus = findViewById(R.id.tv_clean_status);
        btnClean = findViewById(R.id.btn_clean);
    }

    @Override
    protected void setupView() {
        getPresenter().initViews();
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.back_button).setOnClickListener(v -> onBackPressed());
        btnClean.setOnClickListener(v -> {
            // The total of the rows still listed (swiped rows are already gone).
            cleanSize = 0;
            for (AppInfo info : adapter.list) {
                cleanSize += info.getSize();
            }
            getPresenter().cleanCache();
        });
    }

    @Override
    public void onScanStarted(Context context) {
        // Disabled for the whole scan so cleaning cannot start on a half-built list;
        // onScanCompleted enables it again when junk was found.
        btnClean.setEnabled(false);
        tvStatus.setText(R.string.begin_scan);
    }

    @Override
    public void onScanProgressUpdated(Context context, int progress, int max, long cacheSize, String currName) {
        // Only the running cacheSize is shown; progress, max and currName are not displayed.
        tvStatus.setText(getString(R.string.scanning_size, FileSizeUtils.formatFileSize(cacheSize)));
    }

    @Override
    public void onScanCompleted() {
        // Recomputed from the adapter's rows, not from the scan's running total; rows of 2048 and
        // 1024 bytes give 3072, which formatFileSize renders, and the button is enabled only when
        // the sum is above zero.
        long total = 0;
        for (AppInfo info : adapter.list) {
            total += info.getSize();
        }
        tvStatus.setText(getString(R.string.junk_found, FileSizeUtils.formatFileSize(total)));
        btnClean.setEnabled(total > 0);
    }

    @Override
    public void onCleanCompleted() {
        // The cleaned label is followed by the formatted total; the button stays disabled until a
        // later scan completes with a non-zero total.
        tvStatus.setText(getString(R.string.cleaned) + FileSizeUtils.formatFileSize(cleanSize));
        btnClean.setEnabled(false);
    }

    @Override
    public void startRefresh() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void stopRefresh() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void enableSwipeRefreshLayout(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    @Override
    public void initViews(CacheListAdapter recyclerAdapter, Context context, ItemTouchHelper itemTouchHelper) {
        adapter = recyclerAdapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(recyclerAdapter);
        // Swipe gestures on the rows come from the presenter's ItemTouchHelper, not from this
        // activity.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The presenter itself is the refresh listener, so a pull-to-refresh goes straight to it;
        // enableSwipeRefreshLayout can turn the gesture off.
        swipeRefreshLayout.setOnRefreshListener(getPresenter());
    }

    @Override
    public void showSnackbar(String title) {
        // Anchored on the list, so the snackbar shows within this screen's layout.
        SnackbarUtils.showSnackbar(recyclerView, title);
    }
}
