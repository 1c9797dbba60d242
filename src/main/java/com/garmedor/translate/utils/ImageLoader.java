/*
 * Loads an image from a URL into an ImageView with Glide, showing the given resource while loading
 * and on failure, scaled with fitCenter.
 */
package com.garmedor.translate.utils;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    public static void loadImage(ImageView imageView, String url, int resId) {
        // An empty URL or a null view returns at once, so the view keeps what it showed before and
        // the placeholder is not applied.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        RequestOptions options = new RequestOptions()
                .placeholder(resId)
                .error(resId)
                .fitCenter();

        Glide.with(imageView.getContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }
}
