/*
 * Holds the four child views of one row, looked up once when the holder is built, so binding a row
 * only sets values through the setters and never searches the layout again.
 */
package com.garmedor.translate.feature.clear;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sljoy.translate.plus.R;

/**
 * One row of item_list_view: icon, name, size and a checkbox.
 */
public class ProcessItemViewHolder extends RecyclerView.ViewHolder {
    private final ImageView icon;
    private final TextView name;
    private final TextView memory;
    private final CheckBox checkBox;

    public ProcessItemViewHolder(View itemView) {
        super(itemView);
        // Each id must exist in the inflated row; findViewById returns null for a missing id, and
        // the matching setter would then throw.
        icon = itemView.findViewById(R.id.item_icon);
        name = itemView.findViewById(R.id.item_name);
        memory = itemView.findViewById(R.id.item_memory);
        checkBox = itemView.findViewById(R.id.item_check);
    }

    public void setIcon(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }

    public void setName(String text) {
        name.setText(text);
    }

    public void setMemory(String text) {
        memory.setText(text);
    }

    public void setCheckBoxVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden checkbox takes no room in the row.
        checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
