/*
 * Lists TranslationLanguage rows of two kinds. Rows with a non-empty shorthand are selectable
 * languages, and rows without one use the type layout with an icon. getItemViewType picks the
 * layout per row. Both holders share bind(position), reading from languages. The plain holder
 * colors the row matching selectedCode and forwards clicks to the OnLanguageClickListener.
 * setClickListener must be called before holders are created, because the listener is copied into
 * each holder at creation.
 */
package com.garmedor.translate.feature.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.garmedor.translatelib.db.TranslationLanguage;
import com.sljoy.translate.plus.R;

import java.util.ArrayList;
import java.util.List;

class LanguageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The adapter owns this list. updateLanguages copies into it rather than keeping the caller's
     * list.
     */
    private List<TranslationLanguage> languages = new ArrayList<>();
    private OnLanguageClickListener clickListener;
    private Context context;
    /**
     * Fixed at construction. Changing the highlighted language needs a new adapter.
     */
    private String selectedCode;

    public LanguageListAdapter(String selectedCode, Context context) {
        this.context = context;
        this.selectedCode = selectedCode;
    }

    public TranslationLanguage getItem(int position) {
        return languages.get(position);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    /**
     * Integer.MAX_VALUE and Integer.MIN_VALUE only act as two distinct tags that
     * onCreateViewHolder matches. TextUtils.isEmpty counts a null shorthand as empty, giving the
     * type row.
     */
    @Override
    public int getItemViewType(int position) {
        TranslationLanguage item = getItem(position);
        if (!TextUtils.isEmpty(item.getShorthand())) {
            return Integer.MAX_VALUE;
        } else {
            return Integer.MIN_VALUE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((LanguageViewHolder) holder).bind(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == Integer.MAX_VALUE) {
            return new LanguageListAdapter.LanguageViewHolder(LayoutInflater.from(context).inflate(R.layout.include_list_item_language, parent, false), clickListener);
        } else {
            return new LanguageListAdapter.LanguageTypeViewHolder(LayoutInflater.from(context).inflate(R.layout.include_list_item_language_type, parent, false));
        }

    }

    public void setClickListener(OnLanguageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void updateLanguages(List<TranslationLanguage> languageList) {
        // The rows are replaced only when ObjectUtils.isNotEmpty accepts the new list. Otherwise the current rows
        // stay as they are.
        if (ObjectUtils.isNotEmpty(languageList)) {
            languages.clear();
            languages.addAll(languageList);
            notifyDataSetChanged();
        }
    }

    /**
     * Reuses the parent's nameView lookup, so the type layout must also contain R.id.language. Its
     * null listener and its bind override, which sets no click listener, leave these rows without
     * click handling.
     */
    class LanguageTypeViewHolder extends LanguageViewHolder {

        ImageView iconView;

        public LanguageTypeViewHolder(@NonNull View itemView) {
            super(itemView, null);
            iconView = itemView.findViewById(R.id.iv_logo);
        }

        @Override
        public void bind(int position) {
            language = getItem(position);
            // The value from getOrderId is passed straight to setImageResource as a drawable
            // resource id.
            iconView.setImageResource(language.getOrderId());
            nameView.setText(language.getResId());
        }
    }


    class LanguageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnLanguageClickListener listener;
        TextView nameView;
        TranslationLanguage language;

        public LanguageViewHolder(@NonNull View itemView, OnLanguageClickListener clickListener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.language);
            this.listener = clickListener;
        }

        /**
         * Only rows with a non-empty shorthand reach this bind, because the type rows override it.
         * So shorthand is never null here. The click listener is reset on each bind so a recycled
         * view serves its new row.
         */
        public void bind(int position) {
            language = getItem(position);
            String shorthand = language.getShorthand();
            // This row highlights when its code equals selectedCode. A selected "zh" also
            // highlights the "zh-CN" row. selectedCode may be null.
            if (shorthand.equals(selectedCode)||("zh".equals(selectedCode)&&shorthand.equals("zh-CN"))) {
                nameView.setTextColor(context.getResources().getColor(R.color.text_color_4b76e8));
            } else {
                nameView.setTextColor(ContextCompat.getColor(context, R.color.text_color_333333));
            }
            nameView.setText(language.getResId());
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // language is the row last bound to this holder, so a click acts on whatever row the
            // view now shows.
            if (listener != null && !TextUtils.isEmpty(language.getShorthand())) {
                listener.onLanguageClick(language);
            }
        }
    }

    public interface OnLanguageClickListener {
        void onLanguageClick(TranslationLanguage language);
    }
}
