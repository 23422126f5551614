/*
 * Binds MovieDetailFragment's header, expand-button, tab, schedule and trailer-preview views. The
 * constructor first lets BaseListFragment_ViewBinding bind the base class's fields, then looks up
 * each view by id in the source view and assigns it to the matching fragment field. ButterKnife's
 * findRequiredViewAsType fails when an id is absent or the view has a different type, so the
 * layout must contain every one of these ids. unbind reverses this by nulling the same fields,
 * refusing a second call, and finally releasing the base bindings.
 */
package com.zendavel.mallsapp.android.fragments.movie;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.base.BaseListFragment_ViewBinding;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView16to9;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class MovieDetailFragment_ViewBinding extends BaseListFragment_ViewBinding {
    private MovieDetailFragment target;

    @UiThread
    public MovieDetailFragment_ViewBinding(MovieDetailFragment target, View source) {
        // The base bindings come first, so the base class's fields are set before this class's
        // fields.
        super(target, source);

        // Keeps its own reference to the target so that unbind can clear this class's fields.
        this.target = target;

        target.moviePoster = Utils.findRequiredViewAsType(source, R.id.moviePoster, "field 'moviePoster'", ImageView.class);
        target.movieName = Utils.findRequiredViewAsType(source, R.id.movieName, "field 'movieName'", UITextView.class);
        target.movieCategory = Utils.findRequiredViewAsType(source, R.id.movieCategory, "field 'movieCategory'", UITextView.class);
        target.movieDuration = Utils.findRequiredViewAsType(source, R.id.movieDuration, "field 'movieDuration'", UITextView.class);
        target.movieStory = Utils.findRequiredViewAsType(source, R.id.movieStory, "field 'movieStory'", UITextView.class);
        target.movieDirector = Utils.findRequiredViewAsType(source, R.id.movieDirector, "field 'movieDirector'", UITextView.class);
        target.movieArtists = Utils.findRequiredViewAsType(source, R.id.movieArtists, "field 'movieArtists'", UITextView.class);
        target.expand_btn_view = Utils.findRequiredViewAsType(source, R.id.expand_btn_view, "field 'expand_btn_view'", LinearLayout.class);
        target.expand_btn_label = Utils.findRequiredViewAsType(source, R.id.expand_btn_label, "field 'expand_btn_label'", UITextView.class);
        target.expand_btn_img = Utils.findRequiredViewAsType(source, R.id.expand_btn_img, "field 'expand_btn_img'", ImageView.class);
        target.tab_stack_view = Utils.findRequiredViewAsType(source, R.id.tab_stack_view, "field 'tab_stack_view'", LinearLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.schedule_view = Utils.findRequiredViewAsType(source,R.id.schedule_view, "field 'schedule_view'", RelativeLayout.class);
        target.schedule_ContentView = Utils.findRequiredViewAsType(source, R.id.schedule_ContentView, "field 'schedule_ContentView'", LinearLayout.class);
        target.videoPreviewView = Utils.findRequiredViewAsType(source, R.id.videoPreviewView, "field 'videoPreviewView'", RelativeLayout.class);
        target.videoThumb = Utils.findRequiredViewAsType(source, R.id.videoThumb, "field 'videoThumb'", UIAspectRatioImageView16to9.class);

    }

    @Override
    public void unbind() {
        MovieDetailFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.moviePoster = null;
        target.movieName = null;
        target.movieCategory = null;
        target.movieDuration = null;
        target.movieStory = null;
        target.movieDirector = null;
        target.movieArtists = null;
        target.expand_btn_view = null;
        target.expand_btn_label = null;
        target.expand_btn_img = null;
        target.tab_stack_view = null;
        target.recyclerView = null;
        target.schedule_view = null;
        target.schedule_ContentView = null;
        target.videoPreviewView = null;
        target.videoThumb = null;

        // The base class's bindings are released only after this class's fields are nulled, the
        // reverse of the constructor's order.
        super.unbind();

    }
}
