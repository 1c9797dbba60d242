/*
 * Callbacks the search presenter uses: replace pages, select one, supply the edit field to watch
 * and receive debounced query text.
 */
package com.garmedor.translate.feature.search;

import android.widget.TextView;

import com.garmedor.translate.mvp.BaseView;

import java.util.List;

public interface SearchView extends BaseView {
    void update(List<SearchItemFragment> list);

    TextView getEdit();

    void setSelectIndex(int index);

    void onSearchTextChanged(String str);
}
