/*
 * Builds the header shown above the directory grid: a banner carousel with left and right arrows,
 * a search box, category and level spinners, and an empty-result area. All three constructors call
 * init, which inflates the header layout into this LinearLayout and binds the public fields. Those
 * fields are set as soon as construction returns.
 */
package com.zendavel.mallsapp.android.fragments.directory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIEditTextLightCancellable;
import com.zendavel.mallsapp.android.uicomponents.UISpinner;

public class DirectoryListFragmentHeader extends LinearLayout {
    /**
     * The inflated root, which is this header itself because the layout is attached to it.
     */
    View view;

    @BindView(R.id.carousel)
    public RecyclerView carousel;

    @BindView(R.id.arrow_left)
    public ImageView arrowLeft;

    @BindView(R.id.arrow_right)
    public ImageView arrowRight;

    @BindView(R.id.search_text)
    public UIEditTextLightCancellable searchText;

    @BindView(R.id.categories)
    public UISpinner categories;

    @BindView(R.id.levels)
    public UISpinner levels;

    @BindView(R.id.empty_layout)
    public RelativeLayout emptyLayout;

    public DirectoryListFragmentHeader(Context context) {
        super(context);
        init();
    }
    public DirectoryListFragmentHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public DirectoryListFragmentHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        // Passing this as the root attaches the layout to the header, so the returned view is the
        // header and binding searches its children.
        view = (ViewGroup) inflate(getContext(), R.layout.fragment_directory_list_header, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

}
