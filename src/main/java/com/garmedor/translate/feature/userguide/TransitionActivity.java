/*
 * Runs an onboarding screen: an illustration and a start button that reveals a panel for choosing
 * the detection and translation languages. Tapping any label of either language opens
 * SearchActivity for a result, tagged with index 1 for detection or 0 for translation.
 * onActivityResult then stores the chosen language in AppSettings, clears the translation cache
 * and refreshes the labels. The set-language button opens the main screen, records in shared
 * preferences that this step is done, and finishes the activity.
 */
package com.garmedor.translate.feature.userguide;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.garmedor.translate.cache.CacheHelper;
import com.garmedor.translate.feature.main.MMainActivity;
import com.garmedor.translate.feature.search.SearchActivity;
import com.garmedor.translate.mvp.BaseActivityTemp;
import com.garmedor.translate.service.prefs.SpUtils;
import com.garmedor.translate.statusbar.StatusBarUtils;
import com.garmedor.translate.utils.AppSettings;
import com.garmedor.translatelib.db.TranslationLanguage;
import com.sljoy.translate.plus.R;

public class TransitionActivity extends BaseActivityTemp<TransitionPresenter> implements
        View.OnClickListener, TransitionView {

    /**
     * Preference key that goMain sets to true when the user moves on to the main screen.
     */
    public static String AUTHORITY_DIALOG = "authority_dialog";

    /**
     * Language labels and their tips; showSelectLang and onActivityResult both write to them, so
     * findViews must have run before either.
     */
    private TextView translated_language;
    private TextView detection_language;
    private TextView tv_translated_language_tip;
    private TextView tv_detection_language_tip;

    @Override
    protected int getLayoutResId() {
        return R.layout.translateapp_presentation_view;
    }

    @Override
    protected TransitionPresenter createPresenter() {
        return new TransitionPresenter(this);
    }

    @Override
    protected void findViews() {
        imitateStatusBar();
        Button btn = findViewById(R.id.start_use_btn);
        btn.setOnClickListener(this);
        ImageView iv = findViewById(R.id.presentation_iv);
        Glide.with(this)
                .load(R.drawable.icon_authority)
                .into(iv);

        translated_language = findViewById(R.id.translated_language);
        detection_language = findViewById(R.id.detection_language);
        tv_detection_language_tip = findViewById(R.id.tv_detection_language_tip);
        tv_translated_language_tip = findViewById(R.id.tv_translated_language_tip);

    }

    @Override
    protected void setListeners() {
        translated_language.setOnClickListener(this);
        detection_language.setOnClickListener(this);
        findViewById(R.id.translated_language).setOnClickListener(this);
        findViewById(R.id.tv_language_inusing_title).setOnClickListener(this);
        findViewById(R.id.tv_translated_language_tip).setOnClickListener(this);
        findViewById(R.id.detection_language).setOnClickListener(this);
        findViewById(R.id.language_to_send_title).setOnClickListener(this);
        findViewById(R.id.tv_detection_language_tip).setOnClickListener(this);
        findViewById(R.id.btn_set_lang).setOnClickListener(this);
    }

    @Override
    public boolean isTransparentStatusBar() {
        // Pads the top bar by the status bar height so its content sits below the transparent
        // status bar; the method returns true whether or not the bar is found.
        View layLayout = findViewById(R.id.layout_top_view);
        if (null != layLayout) {
            int statusHeight = StatusBarUtils.getStatusBarHeight(this);
            layLayout.setPadding(0, statusHeight, 0, 0);
        }
        return true;
    }

    @Override
    protected void setupView() {
        // The status bar color is set only when StatusBarUtils reports that it applied the status
        // bar theme.
        if (StatusBarUtils.setStatusBarDarkTheme(this, false)) {
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bg_color_defff4));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_use_btn:
                com.flurry.android.FlurryAgent.logEvent("apptrans_01");
                showSelectLang();
                break;
            case R.id.detection_language:
            case R.id.language_to_send_title:
            case R.id.tv_detection_language_tip:
                gotoDetection();
                break;
            case R.id.translated_language:
            case R.id.tv_language_inusing_title:
            case R.id.tv_translated_language_tip:
                gotoTranslate();
                break;
            case R.id.btn_set_lang:
                goMain();
                break;
        }
    }

    public void goMain() {
        Intent intent = new Intent(this, MMainActivity.class);
        startActivity(intent);
        // The flag is written before finish(), so it is stored even though this activity is
        // closing.
        SpUtils.saveBoolean(this, AUTHORITY_DIALOG, true);
        finish();
    }

    private void gotoDetection() {
        Intent intent = new Intent(this, SearchActivity.class);
        // Index 1 marks a detection-language pick. The current detection ("lang1") and translated
        // ("lang") languages are both sent, and onActivityResult reads the index back to know
        // which one to replace.
        intent.putExtra("index", 1);
        intent.putExtra("lang1", AppSettings.getDetectionLang());
        intent.putExtra("lang", AppSettings.getTranslatedLang());
        startActivityForResult(intent, MMainActivity.REQUEST_SELECT_LANG_CODE);
    }


    private void gotoTranslate() {
        Intent intent = new Intent(this, SearchActivity.class);
        // Same request as gotoDetection but with index 0, so the result updates the translated
        // language.
        intent.putExtra("index", 0);
        intent.putExtra("lang1", AppSettings.getDetectionLang());
        intent.putExtra("lang", AppSettings.getTranslatedLang());
        startActivityForResult(intent, MMainActivity.REQUEST_SELECT_LANG_CODE);
    }

    private void showSelectLang() {
        findViewById(R.id.cl_select_lang).setVisibility(View.VISIBLE);

        translated_language.setText(AppSettings.getTranslatedLanguageRes());
        detection_language.setText(AppSettings.getDetectionLanguageRes());
        // The tips cross-reference each other: the translated-language tip names the detection
        // language and the detection-language tip names the translated one, each built by
        // appending that language's name to the tip prefix.
        tv_translated_language_tip.setText(getString(R.string.translated_language_tip) + getString(AppSettings.getDetectionLanguageRes()));
        tv_detection_language_tip.setText(getString(R.string.detection_language_tip) + getString(AppSettings.getTranslatedLanguageRes()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the settings untouched; data is read only when the result is
        // RESULT_OK.
        if (resultCode != RESULT_OK)
            return;
        // The index falls back to 0 when missing, so an unlabeled result counts as a
        // translated-language pick. Any value other than 0 or 1 updates nothing but still
        // refreshes the tips.
        int index = data.getIntExtra("index", 0);
        TranslationLanguage translationLanguage = data.getParcelableExtra("lang");
        switch (index) {
            case 0:
                translated_language.setText(translationLanguage.getResId());
                // Cached translations are dropped whenever either language changes, before the new
                // shorthand is saved.
                CacheHelper.INSTANCE.clearAll();
                AppSettings.setTranslatedLang(translationLanguage.getShorthand());
                break;
            case 1:
                detection_language.setText(translationLanguage.getResId());
                CacheHelper.INSTANCE.clearAll();
                AppSettings.setDetectionLang(translationLanguage.getShorthand());
                break;
        }
        // Both tips are rebuilt from AppSettings after either change, since each tip names the
        // other language.
        tv_translated_language_tip.setText(getString(R.string.translated_language_tip) + getString(AppSettings.getDetectionLanguageRes()));
        tv_detection_language_tip.setText(getString(R.string.detection_language_tip) + getString(AppSettings.getTranslatedLanguageRes()));
    }
}
