/*
 * A fragment pager over a replaceable list of SearchItemFragment pages. Each page is titled with
 * the name of the language whose short code is in its select_lang argument. update copies in a new
 * page list and notifies the pager.
 */
package com.garmedor.translate.feature.search;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.garmedor.translate.data.LanguageObject;
import com.garmedor.translatelib.db.TranslationLanguage;
import com.sljoy.translate.plus.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private List<SearchItemFragment> list = new ArrayList<>();

    public SearchAdapter(Context context, @NonNull FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A missing or empty select_lang argument, or a code the short language map lacks, gives
        // the generic title.
        String string = getItem(position).getArguments().getString("select_lang",null);
        TranslationLanguage language = TextUtils.isEmpty(string) ? null : LanguageObject.INSTANCE.getLanguageMapShort().get(string);
        if (language == null){
            return mContext.getString(R.string.al);
        }

        return mContext.getString(language.getResId());
    }

    /**
     * Copies the given pages into the adapter's own list, so later changes to the caller's list do
     * not affect the pager until update is called again.
     */
    public void update(List<SearchItemFragment> tempList) {
        list.clear();
        list.addAll(tempList);
        notifyDataSetChanged();
    }
}
