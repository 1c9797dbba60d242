/*
 * Shows one page of the language search: either a list backed by LanguageListAdapter or an empty
 * placeholder when nothing matches. newInstance stores the page index and the selected language
 * code in arguments, and the adapter and click handler read them later. Loading and filtering go
 * to SearchItemPresenter, which answers through updataLanguages. A row tap is forwarded to the
 * host with the page index, so the fragment must live inside SearchActivity.
 */
package com.garmedor.translate.feature.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garmedor.translate.R
import com.garmedor.translate.mvp.BaseFragmentTemp
import com.garmedor.translatelib.db.TranslationLanguage

class SearchItemFragment : BaseFragmentTemp<SearchItemPresenter>(), SearchItemView {
    override fun createPresenter() = SearchItemPresenter(this)
    override fun getLayoutResId(): Int = com.sljoy.translate.plus.R.layout.fragment_searchitem
    companion object {

        const val SELECT_LANG = "select_lang"
        const val INDEX = "index"

        fun newInstance(index: Int, selectedLanguage: String?): SearchItemFragment {
            val bundle = Bundle()
            bundle.putString(SELECT_LANG, selectedLanguage)
            bundle.putInt(INDEX, index)
            val fragment = SearchItemFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Lazy, so arguments are read on first use, after newInstance has set them.
     */
    private val adapter: LanguageListAdapter by lazy {
        LanguageListAdapter(
                arguments?.getString(SELECT_LANG), currentActivity
        )
    }

    override fun findViews() {

    }

    fun onSearchTextChanged(s:String){
        // An empty query restores the full list, recent section included, instead of filtering on
        // an empty string.
        if (TextUtils.isEmpty(s)) {
            presenter.loadLanguages()
        } else {
            presenter.filterLanguages(s)
        }
    }

    override fun setListeners() {
        presenter.loadLanguages()
        adapter.setClickListener(object : LanguageListAdapter.OnLanguageClickListener {
            // getInt yields 0 if the key is absent, and the index is null only when arguments are
            // missing.
            override fun onLanguageClick(language: TranslationLanguage) {
                (currentActivity as SearchActivity).onSelectLang(arguments?.getInt(INDEX), language)
            }
        })
    }

    override fun setupViews() {
        // view!! requires the root view, so this must run after onCreateView.
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(currentActivity)
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter =adapter
    }

    override fun updataLanguages(languages: List<TranslationLanguage>) {
        if (languages.isNotEmpty()) {
            view!!.findViewById<ViewGroup>(R.id.recyclerView).visibility= View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_search_empty_tio).visibility= View.INVISIBLE
            view!!.findViewById<ImageView>(R.id.iv_empty).visibility= View.INVISIBLE
            adapter.updateLanguages(languages)
        } else {
            view!!.findViewById<ViewGroup>(R.id.recyclerView).visibility= View.INVISIBLE
            view!!.findViewById<TextView>(R.id.tv_search_empty_tio).visibility= View.VISIBLE
            view!!.findViewById<ImageView>(R.id.iv_empty).visibility= View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
