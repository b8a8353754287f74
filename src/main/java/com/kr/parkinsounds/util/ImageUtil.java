package com.kr.parkinsounds.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into views with Glide, showing the placeholder while loading or when the source
 * is missing.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Center-cropped.
     */
    public static void load(Context context, Object image, ImageView imageView, int placeholder) {
        load(context, image, imageView, false, placeholder, true);
    }

    /**
     * @param image a URL or a drawable resource id
     */
    public static void load(Context context, Object image, ImageView imageView, boolean circle, int placeholder, boolean centerCrop) {
        if (context == null || imageView == null) {
            return;
        }
        RequestBuilder<?> builder = Glide.with(context).load(image).placeholder(placeholder).error(placeholder);
        if (centerCrop) {
            builder = builder.apply(RequestOptions.centerCropTransform());
        }
        if (circle) {
            builder = builder.apply(RequestOptions.circleCropTransform());
        }
        builder.into(imageView);
    }
}
