/*
 * Drives the search screen. initView links debounced text changes in the view's edit field to
 * onSearchTextChanged, builds two SearchItemFragment pages from the launching intent's extras, and
 * then selects the starting page. It needs the view and the current activity to be available when
 * called. The subscription is registered through addDisposable.
 */
package com.garmedor.translate.feature.search;

import android.text.TextUtils;

import com.garmedor.translate.mvp.BasePresenter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SearchPresenter extends BasePresenter<SearchView> {
    public SearchPresenter(SearchView view) {
        super(view);
    }


    public void initView() {
        // debounce emits only after 300 ms without a change, so typing "cat" quickly delivers one
        // "cat". debounce runs on RxJava's computation scheduler by default, so observeOn brings
        // the result back to the main thread before the view is touched.
        addDisposable(com.jakewharton.rxbinding2.widget.RxTextView.textChanges(getView().getEdit()).debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) {
                        view.onSearchTextChanged(charSequence.toString());
                    }
                }));

        List<SearchItemFragment> list = new ArrayList<>();

        // Page 0 gets an empty code when "lang" is missing or empty. Page 1 receives "lang1"
        // unchecked, which may be null.
        if (TextUtils.isEmpty(getCurrentActivity().getIntent().getStringExtra("lang"))) {
            list.add(SearchItemFragment.Companion.newInstance(0,""));
        } else {
            list.add(SearchItemFragment.Companion.newInstance(0, getCurrentActivity().getIntent().getStringExtra("lang")));

        }
        list.add(SearchItemFragment.Companion.newInstance(1, getCurrentActivity().getIntent().getStringExtra("lang1")));


        view.update(list);
        // A missing "index" extra selects page 0.
        view.setSelectIndex(getCurrentActivity().getIntent().getIntExtra("index", 0));
    }


}
