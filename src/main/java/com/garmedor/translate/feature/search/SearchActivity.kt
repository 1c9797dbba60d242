/*
 * Hosts a tabbed pager of SearchItemFragment pages under one search field and returns the chosen
 * language to its caller as an activity result. setupView attaches SearchAdapter to the pager and
 * tabs before starting the presenter. Fragments arrive later through update, and the starting tab
 * through setSelectIndex. Query changes reach only the page currently shown. A tap in a page ends
 * in onSelectLang, which records the language as recent, packs it with the page index into the
 * result and finishes.
 */
package com.garmedor.translate.feature.search

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.garmedor.translate.R
import com.garmedor.translate.mvp.BaseActivityTemp
import com.garmedor.translate.utils.AppSettings
import com.garmedor.translatelib.db.TranslationLanguage

class SearchActivity : BaseActivityTemp<SearchPresenter>(), SearchView {
    override fun createPresenter() = SearchPresenter(this)
    override fun getLayoutResId(): Int= com.sljoy.translate.plus.R.layout.activity_search
    private var adapter: SearchAdapter? = null

    override fun findViews() {

    }

    override fun getEdit(): TextView {
        return findViewById<EditText>(R.id.et_search)
    }

    override fun onSearchTextChanged(s: String) {
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        // Only the visible page is refiltered, so other pages keep their last list.
        val fragment = adapter?.getItem(viewPager.getCurrentItem()) as SearchItemFragment
        fragment.onSearchTextChanged(s)
    }
    fun onSelectLang(index: Int?, translationLanguage: TranslationLanguage) {
        // Saved before finishing so the next loadLanguages lists it under the recent header.
        AppSettings.addRecentLanguage(translationLanguage.shorthand)
        val intent = Intent()
        intent.putExtra("index", index)
        intent.putExtra("lang", translationLanguage)
        setResult(RESULT_OK, intent)
        finish()
    }

    override fun setListeners() {
        val etSearch = findViewById<EditText>(R.id.et_search)
        etSearch.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val ivDel = findViewById<ImageView>(R.id.iv_del)
                // INVISIBLE rather than GONE keeps the icon's space, so the field does not shift.
                ivDel.visibility = if(TextUtils.isEmpty(s)) View.INVISIBLE else View.VISIBLE
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        val ivDel = findViewById<ImageView>(R.id.iv_del)
        ivDel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing fires the watcher above, which hides this icon again.
                getEdit().setText("")
            }
        })
        val ivClose = findViewById<ImageView>(R.id.iv_close)
        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // There is no setResult here, so the caller gets the default cancelled result.
                finish()
            }
        })
    }

    override fun setSelectIndex(index: Int) {
        var viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.setCurrentItem(index)
    }

    override fun setupView() {
        adapter = SearchAdapter(this@SearchActivity, supportFragmentManager)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = adapter

        val tabs = findViewById<TabLayout>(R.id.tabs)
        tabs.setupWithViewPager(findViewById(R.id.viewPager))
        // Runs after the adapter is attached, so later calls to update or setSelectIndex find it
        // in place.
        presenter.initView()
    }


    override fun update(fragments: List<SearchItemFragment>?) {
        adapter?.update(fragments)
    }
}
