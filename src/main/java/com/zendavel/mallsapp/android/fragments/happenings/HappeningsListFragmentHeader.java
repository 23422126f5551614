/*
 * A header row holding the banner carousel and its left and right arrow images. Each constructor
 * inflates the layout into this view and binds the three public fields through ButterKnife, so the
 * fields are set as soon as construction returns. The list fragment then gives the carousel its
 * layout manager, adapter and snap helper, and wires the arrows.
 */
package com.zendavel.mallsapp.android.fragments.happenings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;

public class HappeningsListFragmentHeader extends LinearLayout {

    public HappeningsListFragmentHeader(Context context) {
        super(context);
        init();
    }

    public HappeningsListFragmentHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HappeningsListFragmentHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        view = inflate(getContext(), R.layout.fragment_happenings_list_header,this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }
    View view;
    @BindView(R.id.carousel)
    public RecyclerView carousel;
    @BindView(R.id.arrow_left)
    public ImageView arrowLeft;
    @BindView(R.id.arrow_right)
    public ImageView arrowRight;
}
