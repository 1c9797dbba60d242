/*
 * Dialog that plays a frame animation with optional tips and title text. Its views are bound in
 * onCreate, which Dialog runs on the first show. For that reason Builder.build shows the dialog
 * before setting any text; setTips or setTipsAndTitle called earlier would find null views.
 */
package com.garmedor.translate.mvp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sljoy.translate.plus.R;

/**
 * Loading
 */
public class LoadingDialog extends Dialog {
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private TextView tipsText;
    private TextView titleText;


    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setTips(String tips) {
        tipsText.setText(tips);
        tipsText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_load);
        loadingImage = findViewById(R.id.dialog_loading_iv);
        tipsText = findViewById(R.id.dialog_loading_tvtips);
        titleText = findViewById(R.id.dialog_video_title);

        // The dialog_loading_iv background in dialog_load must be an AnimationDrawable, or this
        // cast throws ClassCastException.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation once the window goes away. The null check covers a dialog whose
        // onCreate never ran.
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
    }

    public void setTipsAndTitle(String tips, String title) {
        tipsText.setText(tips);
        tipsText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    public static class Builder {

        private Context context;
        /**
         * Defaults are the dialog_not_dim theme, cancelable, not canceled by outside touches, and
         * no cancel listener. build() applies them as they stand, since the Builder has setters
         * only for tips and title.
         */
        private int themeResId = R.style.dialog_not_dim;
        private String tips;
        private String title;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = false;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public LoadingDialog.Builder setTips(String tips) {
            this.tips = tips;
            return this;
        }

        public LoadingDialog.Builder setTipsAndTitle(String tips, String title) {
            this.tips = tips;
            this.title = title;
            return this;
        }

        public LoadingDialog build() {
            LoadingDialog loadingDialog = new LoadingDialog(context, themeResId);
            // Shown first so onCreate has bound the views used below.
            loadingDialog.show();

            // The title appears only with non-empty tips. Tips "Loading" with a null title shows
            // only the tips, while empty tips hides both, whatever the title.
            if (!TextUtils.isEmpty(tips)) {
                loadingDialog.setTips(tips);
                if (!TextUtils.isEmpty(title)) {
                    loadingDialog.setTipsAndTitle(tips, title);
                }
            }
            loadingDialog.setCancelable(cancelable);
            loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            if (cancelListener != null) {
                loadingDialog.setOnCancelListener(cancelListener);
            }
            return loadingDialog;
        }
    }


}
