/*
 * Connects CinemaAnnouncementFragment to its layout. The constructor finds the announcement
 * ImageView by id in the given root view and stores it in the fragment's field, failing if it is
 * absent or of another type. unbind clears that field and the stored target, so a second call
 * throws.
 */
package com.zendavel.mallsapp.android.fragments.movie;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;

public class CinemaAnnouncementFragment_ViewBinding implements Unbinder {
    private CinemaAnnouncementFragment target;

    @UiThread
    public CinemaAnnouncementFragment_ViewBinding(CinemaAnnouncementFragment target, View source) {
        this.target = target;

        target.ImageViewCinemaAnnouncement = Utils.findRequiredViewAsType(source, R.id.iv_cinemaAnnouncement, "field 'ImageViewCinemaAnnouncement'", ImageView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        CinemaAnnouncementFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ImageViewCinemaAnnouncement = null;
    }
}
