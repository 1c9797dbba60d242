/*
 * Screen operations the presenter calls as scanning and cleaning progress: progress and completion
 * reports, control of the refresh indicator and swipe-to-refresh, list setup with the adapter and
 * swipe helper, and snackbar messages.
 */
package com.garmedor.translate.feature.clear;

import android.content.Context;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.garmedor.translate.mvp.BaseView;

public interface RubbishCleanView extends BaseView {
    void onScanStarted(Context context);
    void onScanProgressUpdated(Context context, int progress, int max, long cacheSize, String currName);
    void onScanCompleted();
    void onCleanCompleted();
    void startRefresh();
    void stopRefresh();
    void enableSwipeRefreshLayout(boolean enable);
    void initViews(CacheListAdapter recyclerAdapter, Context context, ItemTouchHelper itemTouchHelper);
    void showSnackbar(String title);
}
