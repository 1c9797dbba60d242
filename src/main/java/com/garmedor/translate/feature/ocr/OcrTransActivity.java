/*
 * Hosts the OCR translation screen: a fragment container that starts with CameraFragment, plus
 * labels for the detection and target languages. Each language setting is read as a pair; its
 * first value goes on a label and its second value is the stored code. Tapping the target label
 * opens SearchActivity to choose a new target, the arrow swaps the two languages, and each of
 * these changes posts LanguageChangedEvent. CameraFragment calls in through OcrTransView: captured
 * pictures and picked gallery images go to the presenter, while onReTake and onSaveResult switch
 * the container between CameraFragment and TransPhotoFragment.
 */
package com.garmedor.translate.feature.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.garmedor.translate.event.LanguageChangedEvent;
import com.garmedor.translate.feature.ocr.fragment.CameraFragment;
import com.garmedor.translate.feature.ocr.fragment.TransPhotoFragment;
import com.garmedor.translate.feature.search.SearchActivity;
import com.garmedor.translate.mvp.BaseActivityTemp;
import com.garmedor.translate.statusbar.StatusBarUtils;
import com.garmedor.translate.utils.AppSettings;
import com.garmedor.translatelib.db.TranslationLanguage;
import com.sljoy.translate.plus.R;

import kotlin.Pair;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class OcrTransActivity extends BaseActivityTemp<OcrPresenter> implements OcrTransView,View.OnClickListener {

    /**
     * Passed to startActivityForResult when SearchActivity is opened to pick the target language.
     */
    public static final int REQUEST_SELECT_LANG_CODE = 1001;


    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity,OcrTransActivity.class);
        activity.startActivity(intent);
    }

    private TextView detection_language;

    private TextView translated_language;

    /**
     * Swaps source and target. Each label shows the other pair's first value, and each stored
     * setting takes the other pair's second value. Both pairs are read before any write, so the
     * second write does not see the first. LanguageChangedEvent is posted so listeners pick up the new pair.
     */
    private void swithLangage(){
        Pair<String,String> detection = AppSettings.INSTANCE.detectionLanguage();
        Pair<String,String> translate = AppSettings.INSTANCE.translatedLanguage();

        detection_language.setText(translate.getFirst());
        translated_language.setText(detection.getFirst());
        AppSettings.setDetectionLang(translate.getSecond());
        AppSettings.setTranslatedLang(detection.getSecond());
        EventBus.getDefault().post(new LanguageChangedEvent());

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_ocrtrans;
    }

    @Override
    protected void findViews() {
        detection_language = findViewById(R.id.detection_language);
        translated_language = findViewById(R.id.translated_language);
    }

    @Override
    protected void setupView() {
        imitateStatusBar();
        // The status bar is coloured black only when setStatusBarDarkTheme(this, false) reports
        // success.
        if(StatusBarUtils.setStatusBarDarkTheme(this, false)){
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this,R.color.black));
        }
        // The first fragment is added; onReTake and onSaveResult later use replace, so the
        // container shows one fragment at a time.
        getSupportFragmentManager().beginTransaction().add(R.id.main_fragment, CameraFragment.newInstance())
                .commitAllowingStateLoss();
        Pair<String,String> detection = AppSettings.INSTANCE.detectionLanguage();
        Pair<String,String> translate = AppSettings.INSTANCE.translatedLanguage();
        detection_language.setText(detection.getFirst());
        translated_language.setText(translate.getFirst());
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.back_button).setOnClickListener(this);
        findViewById(R.id.iv_change_arrow).setOnClickListener(this);
        translated_language.setOnClickListener(this);

    }

    @Override
    protected OcrPresenter createPresenter() {
        return new OcrPresenter(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.translated_language :
                Pair<String,String> langpairs = AppSettings.INSTANCE.translatedLanguage();
                Intent i = new Intent(this, SearchActivity.class);
                // index 1 marks this as the target-language pick, and lang1 carries the current
                // target code; onActivityResult updates the target only when the result echoes
                // index 1.
                i.putExtra("index", 1);
                i.putExtra("lang1", langpairs.getSecond());
                startActivityForResult(i, REQUEST_SELECT_LANG_CODE);
                break;
            case R.id.iv_change_arrow :
                swithLangage();
                break;
            case R.id.back_button :
                onBackPressed();
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                // index defaults to 0, so a result without it leaves the label and setting alone.
                int index = data.getIntExtra("index", 0);
                TranslationLanguage lang = data.getParcelableExtra("lang");
                if (index == 1 && resultCode == Activity.RESULT_OK) {
                    String str = getString(lang.getResId());
                    translated_language.setText(str);
                    AppSettings.setTranslatedLang(lang.getShorthand());
                    // Posted after the setting is written, so listeners read the new target.
                    EventBus.getDefault().post(new LanguageChangedEvent());
                }
                break;
            case RESULT_CANCELED:
        }
    }

    @Override
    public void fromPhoto(@NotNull String path) {
        // CameraFragment passes the picked gallery image's content URI as a string.
        getPresenter().reportSavedImage(path);
    }//选择图片

    @Override
    public void onPictureTaken(byte[] data,int width,int height) {
        // Called by CameraFragment with the picture bytes and the preview view's width and height,
        // all handed on to saveCroppedPhoto.
        getPresenter().saveCroppedPhoto(data,width,height);
    }//点击拍照

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    @Override
    public void onReTake() {
        // A new CameraFragment replaces the current one, so retaking goes through its permission
        // check and camera setup again.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, CameraFragment.newInstance())
                .commitAllowingStateLoss();
    }

    @Override
    public void onSaveResult(@NotNull String path, boolean take_photo) {
        // The saved image's path and the take_photo flag reach TransPhotoFragment through its
        // argument bundle, under the keys path and take_photo.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("path",path);
        bundle.putBoolean("take_photo",take_photo);
        fragmentTransaction.replace(R.id.main_fragment, TransPhotoFragment.Companion.newInstance(bundle))
                .commitAllowingStateLoss();
    }

}
