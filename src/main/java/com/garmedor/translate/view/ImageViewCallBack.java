package com.garmedor.translate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that reports each bitmap it is given (by setImageDrawable or setImageBitmap, as
 * Glide does) to its CallBack; reOnSetImageDrawable reports the current one again.
 */
public class ImageViewCallBack extends ImageView {

    public interface CallBack {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private CallBack callBack;

    public ImageViewCallBack(Context context) {
        super(context);
    }

    public ImageViewCallBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewCallBack(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        notifyBitmap(drawable);
    }

    public void reOnSetImageDrawable() {
        notifyBitmap(getDrawable());
    }

    private void notifyBitmap(Drawable drawable) {
        // Placeholders and other non-bitmap drawables are not reported.
        if (callBack != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                callBack.onBitmapLoaded(bitmap);
            }
        }
    }
}
