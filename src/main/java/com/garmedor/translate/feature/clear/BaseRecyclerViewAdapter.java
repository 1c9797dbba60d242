package com.garmedor.translate.feature.clear;

import android.animation.Animator;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list the caller keeps: rows animate in (subclasses give the
 * animators), a view inside a row can get a click listener by id, and remove() drops a row.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> list;
    protected Context context;
    private final SparseArray<OnInViewClickListener<T>> inViewClickListeners = new SparseArray<>();
    private int duration = 300;
    private boolean firstOnly = true;
    private int lastPosition = -1;

    public BaseRecyclerViewAdapter(List<T> list) {
        this.list = list;
    }

    public BaseRecyclerViewAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    protected abstract Animator[] getAnimators(View view);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        for (int i = 0; i < inViewClickListeners.size(); i++) {
            final OnInViewClickListener<T> listener = inViewClickListeners.valueAt(i);
            View child = holder.itemView.findViewById(inViewClickListeners.keyAt(i));
            if (child == null) continue;
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        listener.onInViewClick(holder.itemView, v, pos, list.get(pos));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Plays the row's animators, for every bind or (firstOnly) only the first time a position shows.
     */
    protected void animate(RecyclerView.ViewHolder holder, int position) {
        if (!firstOnly || position > lastPosition) {
            for (Animator animator : getAnimators(holder.itemView)) {
                animator.setDuration(duration).start();
            }
            lastPosition = position;
        }
    }

    public void setFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void remove(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnInViewClickListener(int viewId, OnInViewClickListener<T> listener) {
        inViewClickListeners.put(viewId, listener);
    }

    /**
     * Click on a view inside a row: the row, the clicked view, the position and the row's item.
     */
    public static class OnInViewClickListener<T> {
        public void onInViewClick(View parent, View child, Integer position, T value) {
        }
    }
}
