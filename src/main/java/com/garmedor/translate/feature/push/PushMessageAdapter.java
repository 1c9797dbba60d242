/*
 * Shows stored push messages in a RecyclerView, one row per PushMessageEntity with title, content,
 * formatted time and an unread dot. Tapping a row marks it read, saves it through
 * AppSettings.update, redraws the list and opens PushMessageDetailActivity. setNewData swaps the
 * rows in, and getItemCount treats a null list as empty.
 */
package com.garmedor.translate.feature.push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garmedor.translate.feature.push.detail.PushMessageDetailActivity;
import com.garmedor.translate.utils.AppSettings;
import com.sljoy.translate.plus.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PushMessageAdapter extends RecyclerView.Adapter<PushMessageAdapter.PushMessageViewHolder> {
    private List<PushMessageEntity> data;
    private Context context;
    /**
     * The pattern gives minute precision, and the constructor that takes only a pattern uses the
     * default locale and time zone.
     */
    private final SimpleDateFormat simpleDateFormat;

    public PushMessageAdapter(Context context, List<PushMessageEntity> data) {
        this.data = data;
        this.context = context;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * With no list held yet, the caller's list is adopted as is, so later changes to it show up
     * here. Otherwise its contents are copied into the list already held.
     */
    public void setNewData(List<PushMessageEntity> data) {
        if (this.data == null) {
            this.data = data;
            notifyDataSetChanged();
        } else {
            this.data.clear();
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PushMessageViewHolder holder, int position) {
        PushMessageEntity pushMessageEntity = data.get(position);
        holder.contentView.setText(pushMessageEntity.getContent());
        holder.titleView.setText(pushMessageEntity.getTitle());
        String format = simpleDateFormat.format(new Date(pushMessageEntity.getTime()));
        holder.timeView.setText(format);
        boolean check = pushMessageEntity.isCheck();
        // The dot stays visible while check is false, so unread rows show it and read rows hide
        // it.
        holder.dotView.setVisibility(check?View.GONE:View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set and persisted before the detail screen starts, so the stored row
                // is already read when it opens. notifyDataSetChanged rebinds every row so the dot
                // disappears.
                pushMessageEntity.setCheck(true);
                AppSettings.update(pushMessageEntity);
                notifyDataSetChanged();
                PushMessageDetailActivity.Companion.start(v.getContext(),pushMessageEntity);
            }
        });
    }

    @NonNull
    @Override
    public PushMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_push_message, parent, false);
        return new PushMessageViewHolder(view);
    }

    /**
     * Finds the four row views once per inflated item so binding does not repeat the lookups.
     */
    static class PushMessageViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView titleView;
        public TextView contentView;
        public View dotView;

        public PushMessageViewHolder(View view) {
            super(view);
            timeView = view.findViewById(R.id.tv_time);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_content);
            dotView = view.findViewById(R.id.view_dot);
        }
    }
}
