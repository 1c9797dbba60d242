/*
 * Displays scanned cache entries in a RecyclerView list, each row showing an icon, a path and a
 * formatted size. Rows are inflated from item_list_view into a ProcessItemViewHolder, filled from
 * the AppInfo at the bound position, and then given an entrance scale animation built by
 * getAnimators and started by the base adapter's animate call.
 */
package com.garmedor.translate.feature.clear;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garmedor.translate.utils.AppInfo;
import com.garmedor.translate.utils.FileSizeUtils;
import com.sljoy.translate.plus.R;

import java.util.List;

public class CacheListAdapter extends BaseRecyclerViewAdapter<AppInfo> {

    private Context mContext;

    /**
     * Both axes scale from 1.05 down to 1.0, so each row settles from slightly enlarged to its
     * normal size whatever its measured height.
     */
    @Override
    protected Animator[] getAnimators(View view) {
        if (view.getMeasuredHeight() <= 0) {
            return new Animator[]{
                    ObjectAnimator.ofFloat(view, "scaleX", 1.05f, 1.0f),
                    ObjectAnimator.ofFloat(view, "scaleY", 1.05f, 1.0f)
            };
        }

        return new Animator[]{
                ObjectAnimator.ofFloat(view, "scaleX", 1.05f, 1.0f),
                ObjectAnimator.ofFloat(view, "scaleY", 1.05f, 1.0f)
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        ProcessItemViewHolder processItemViewHolder = (ProcessItemViewHolder) holder;
        AppInfo item = this.list.get(position);
        // A null entry leaves the row as created, with no data and no animation.
        if (item == null)
            return;

        processItemViewHolder.setIcon(item.getIcon());
        processItemViewHolder.setName(item.getPath());
        processItemViewHolder.setMemory(FileSizeUtils.formatFileSize(item.getSize()));
        // The checkbox stays hidden for every row in this list.
        processItemViewHolder.setCheckBoxVisible(false);
        animate(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {

        // Keeps the parent's context in mContext and uses it for the inflater.
        mContext = viewGroup.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.item_list_view, viewGroup, false);
        return new ProcessItemViewHolder(view);
    }

    public CacheListAdapter(List<AppInfo> data) {
        super(data);
    }

    public CacheListAdapter(List<AppInfo> data, Context context) {
        super(data, context);
    }
}
