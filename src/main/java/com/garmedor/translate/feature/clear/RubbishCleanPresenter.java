/*
 * Drives the junk-cache screen by binding to CleanerService, listening for its scan and clean
 * events, and mirroring their results into the list shown by CacheListAdapter. initViews must run
 * first, since it creates the adapter that later callbacks notify and starts the bind whose
 * connection triggers the first scan. Scan callbacks toggle the refresh indicator and
 * swipe-to-refresh, a completed scan replaces the list contents, and a completed clean empties
 * them. A swiped row cleans that one package; a tapped row opens its system settings page.
 */
package com.garmedor.translate.feature.clear;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.IBinder;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garmedor.translate.mvp.BasePresenter;
import com.garmedor.translate.service.CleanerService;
import com.garmedor.translate.utils.AppInfo;
import com.garmedor.translate.utils.FileSizeUtils;
import com.sljoy.translate.plus.R;

import java.util.ArrayList;
import java.util.List;

public class RubbishCleanPresenter extends BasePresenter<RubbishCleanView> implements
        CleanerService.CleanListener, SwipeRefreshLayout.OnRefreshListener {

    CacheListAdapter recyclerAdapter;
    /**
     * Set only while the service is connected; null before the first connection and after a
     * disconnect.
     */
    private CleanerService mCleanerService;
    private boolean mAlreadyScanned = false;
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mCleanerService = ((CleanerService.LocalBinder) iBinder).getService();
            mCleanerService.setOnActionListener(RubbishCleanPresenter.this);

            // A scan starts only when the service is idle and mAlreadyScanned is false, so
            // reconnecting during a running scan does not start a second one.
            if (!mCleanerService.isScanning() && !mAlreadyScanned) {
                mCleanerService.startScan();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Detaches the listener so the service stops calling back into this presenter.
            mCleanerService.setOnActionListener(null);
            mCleanerService = null;
        }
    };
    /**
     * Backing data for the rows; scan results replace its contents and a finished clean empties
     * it.
     */
    List<AppInfo> mCacheListItems = new ArrayList<>();


    public RubbishCleanPresenter(RubbishCleanView rubbishCleanView) {
        super(rubbishCleanView);
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
    }

    /**
     * Cleaning is requested only when the service is bound, neither scanning nor cleaning, and
     * reports a positive total size; otherwise the call does nothing.
     */
    public void cleanCache() {
        if (mCleanerService != null && !mCleanerService.isScanning() && !mCleanerService
                .isCleaning() && mCleanerService.getTotalSize() > 0) {
            mCleanerService.startClean();
        }
    }

    public void initViews() {

        // Swipe-Actions
        ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper
                .SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                    RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
                // Remove item
                final int position = viewHolder.getAdapterPosition();
                // The entry is read for the snackbar size and the package name before
                // recyclerAdapter.remove, because removal changes which item sits at this
                // position.
                getView().showSnackbar(getCurrentActivity().getString(R.string.cleared_tip)
                        + FileSizeUtils.formatFileSize(mCacheListItems.get(position).getSize())
                        + getCurrentActivity().getString(R.string.cleared_tip_cache));
                // getName is the same value used to build the package: URI for the settings page.
                mCleanerService.cleanPackage(mCacheListItems.get(position).getName());
                recyclerAdapter.remove(position);
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView
                    .ViewHolder viewHolder, float dX, float dY, int actionState, boolean
                                            isCurrentlyActive) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState,
                        isCurrentlyActive);
                // During a swipe the row fades with distance: alpha is 1 - |dX| / width, so on a
                // 1000-pixel row dragged 250 pixels left (dX = -250) alpha is 0.75, reaching 0 at
                // a full-width drag.
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
                    viewHolder.itemView.setAlpha(alpha);
                    viewHolder.itemView.setTranslationX(dX);
                }
            }
        };

        recyclerAdapter = new CacheListAdapter(mCacheListItems, getCurrentActivity());
        recyclerAdapter.setOnInViewClickListener(R.id.card_item_root, new BaseRecyclerViewAdapter
                .OnInViewClickListener<AppInfo>() {
            @Override
            public void onInViewClick(View parent, View child, Integer position, AppInfo value) {
                super.onInViewClick(parent, child, position, value);

                // Open the system settings page of the item's package
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.parse("package:" + value.getName()));
                getCurrentActivity().startActivity(intent);
            }
        });
        recyclerAdapter.setFirstOnly(false);
        recyclerAdapter.setDuration(300);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);

        // BIND_AUTO_CREATE creates the service if needed; the connection arrives later in
        // onServiceConnected, which is where the first scan begins.
        getCurrentActivity().bindService(new Intent(getCurrentActivity(), CleanerService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);

        getView().initViews(recyclerAdapter, getCurrentActivity(), itemTouchHelper);
    }

    @Override
    public void onCleanStarted(Context context) {
    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {
        // After a clean completes, the list is emptied and the adapter redrawn before the view is
        // told.
        mCacheListItems.clear();
        recyclerAdapter.notifyDataSetChanged();
        getView().onCleanCompleted();
    }

    @Override
    public void onDestroy() {
        getCurrentActivity().unbindService(mServiceConnection);
    }

    @Override
    public void onRefresh() {
        // Refresh works by unbinding and binding again, so onServiceConnected runs anew and can
        // start a fresh scan under the same idle and mAlreadyScanned rule.
        getCurrentActivity().unbindService(mServiceConnection);
        getCurrentActivity().bindService(new Intent(getCurrentActivity(), CleanerService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onScanCompleted(Context context, final List<AppInfo> apps) {

        // Contents are replaced in place and the adapter notified; then the refresh spinner stops
        // and swipe-to-refresh, turned off in onScanStarted, is enabled again.
        mCacheListItems.clear();
        mCacheListItems.addAll(apps);
        recyclerAdapter.notifyDataSetChanged();
        getView().onScanCompleted();
        getView().stopRefresh();
        getView().enableSwipeRefreshLayout(true);
    }

    @Override
    public void onScanProgressUpdated(Context context, int progress, int max, long cacheSize,
                                      String currName) {
        getView().onScanProgressUpdated(context, progress, max, cacheSize, currName);
    }

    @Override
    public void onScanStarted(Context context) {
        getView().onScanStarted(context);
        getView().startRefresh();
        // Swipe-to-refresh stays disabled while scanning, so a pull cannot rebind the service
        // mid-scan.
        getView().enableSwipeRefreshLayout(false);
    }
}
