/*
 * List cell for a dining entry that inflates list_item_cell_dining into itself and binds its
 * thumbnail, title and heart icon to public fields. Filling them is left to the caller, as the
 * class has no setter of its own.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class DiningListItemCell extends LinearLayout {

    @BindView(R.id.thumb)
    public ImageView thumb;
    @BindView(R.id.title)
    public UITextView title;
    @BindView(R.id.ic_heart)
    public ImageView icHeart;

    View view;

    public DiningListItemCell(Context context) {
        super(context);
        init();
    }

    public DiningListItemCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiningListItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    void init() {
        // inflate attaches the layout to this cell and returns the cell, so binding must follow
        // inflation for the fields to be found.
        view = (ViewGroup) inflate(getContext(), R.layout.list_item_cell_dining, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

}
