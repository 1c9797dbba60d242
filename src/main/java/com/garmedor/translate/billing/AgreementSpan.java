/*
 * Makes a tappable text span that opens the privacy page in the in-app web view for the current
 * system language, drawn in the app's accent color without an underline.
 */
package com.garmedor.translate.billing;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.garmedor.translate.feature.webview.KotlinWebViewActivity;
import com.garmedor.translate.utils.SystemLanguageUtils;
import com.sljoy.translate.plus.R;

public class AgreementSpan extends ClickableSpan {
    private Context context;

    public AgreementSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(@NonNull View view) {
        KotlinWebViewActivity.Companion.startPrivacyPage(context, SystemLanguageUtils.getCurrentLanguage(context));
    }
    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Color and underline are set after the super call so they override the default link
        // styling the base span applies.
        ds.setColor(context.getResources().getColor(R.color.text_color_15bc84));
        ds.setUnderlineText(false);
    }
}
