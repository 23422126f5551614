/*
 * Wires a share button that sends joined text, plus an image when one is available, through the
 * system chooser. The text is built once when the button is set up. The image is read from the
 * ImageView at click time, so the drawable shown when the user taps is the one shared.
 * getLocalBitmapUri writes that bitmap to a PNG in the app's external pictures directory and
 * exposes it through a FileProvider content URI.
 */
package com.zendavel.mallsapp.android.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.BaseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SharingHelper {

    /**
     * Joins the non-empty texts with " - ". For example "A", null, "C" gives "A - C", and three
     * empty or null texts give "". The icon view always gets the bookmark drawable.
     */
    public static void implementShareBtnDG(Activity activity, View shareBtn, ImageView shareIconDimension, TextView shareBtnTitle, BaseData data,
                                           String shareDataText1, String shareDataText2, String shareDataText3, ImageView imageView) {

        shareIconDimension.setImageResource(R.drawable.dgrayicon_bookmark);

        String share_text = "";
        // Stays empty until a first piece is added, so the result never starts with a separator.
        String delimiter = "";

        if (shareDataText1 != null && !shareDataText1.isEmpty()) {
            share_text += shareDataText1;
            delimiter = " - ";
        }

        if (shareDataText2 != null && !shareDataText2.isEmpty()) {
            share_text += delimiter + shareDataText2;
            delimiter = " - ";
        }

        if (shareDataText3 != null && !shareDataText3.isEmpty()) {
            share_text += delimiter + shareDataText3;
        }

        // The anonymous listener needs an effectively final copy of the built text.
        String finalShare_text = share_text;
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Uri imageUri = null;

                    if (imageView != null && imageView.getDrawable() instanceof BitmapDrawable) {
                        // Only a BitmapDrawable is attached. Any other drawable, or none, gives a
                        // text-only share.
                        Bitmap desired = ((BitmapDrawable) (imageView.getDrawable())).getBitmap();

                        imageUri = getLocalBitmapUri(activity, desired);
                    }

                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    // The MIME type stays text/plain even when an image stream is attached below.
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, finalShare_text);

                    if (imageUri != null) {
                        sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    }

                    // The chooser title is the button label's text at click time.
                    activity.startActivity(Intent.createChooser(sharingIntent, shareBtnTitle.getText().toString()));
                }  catch(Exception e) {
                    // Any failure, including one thrown by the FileProvider lookup, is only
                    // printed, and the click then shows nothing.
                    e.printStackTrace();
                }
            }
        });
    }

    // Saves the bitmap as a PNG file and returns a content URI for it
    public static Uri getLocalBitmapUri(Activity activity, Bitmap bmp) {
        // Stays null if writing the file fails, and the caller then shares text only.
        Uri bmpUri = null;
        try {

            // Use methods on Context to access package-specific directories on external storage.
            // This way, you don't need to request external read/write permission.
            File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            // The timestamp in the name gives each share its own file; nothing here deletes old
            // files.
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value of 90.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            // The authority must match a provider declared in the manifest whose paths cover this
            // directory. Otherwise getUriForFile throws IllegalArgumentException, which this
            // IOException catch does not handle.
            bmpUri = FileProvider.getUriForFile(activity, "com.zendavel.mallsapp.android.provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }
}
