/*
 * Loads a remote image into an ImageView with Picasso in one of two scalings: crop to fill the
 * view, or fit whole inside it. A null URL, a URL containing "/.jpg" (an image path with an empty
 * file name), or an exception thrown while starting the load all show the placeholder drawable
 * instead.
 */
package com.zendavel.mallsapp.android.util;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.zendavel.mallsapp.android.R;

public class ImageUtil {


    public static void imageCenterAspectFillServer(ImageView imageView, String url) {
        // The view's scale type is set first so the placeholder uses the same scaling as the
        // loaded image.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        try {
            if (url != null && !url.contains("/.jpg")) {
                Picasso.get().setLoggingEnabled(true);
                Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.placeholder)
                        .fit().centerCrop().into(imageView);
            } else {
                imageView.setImageResource(R.drawable.placeholder);
            }
        } catch (Exception e) {
            imageView.setImageResource(R.drawable.placeholder);
        }
    }

    public static void imageCenterAspectFitServer(ImageView imageView, String url) {
        // FIT_CENTER pairs with centerInside below, which keeps the whole image visible with its
        // aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);


        try {
            if (url != null && !url.contains("/.jpg")) {
                Picasso.get().setLoggingEnabled(true);
                Picasso.get()
                        .load(url)
                        .placeholder(R.drawable.placeholder)
                        .fit().centerInside().into(imageView);
            } else {
                imageView.setImageResource(R.drawable.placeholder);
            }
        } catch (Exception e) {
            imageView.setImageResource(R.drawable.placeholder);
        }


    }


}
