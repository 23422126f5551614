/*
 * Grid cell for the directory that inflates grid_item_cell_directory into itself and binds a
 * single public ImageView, thumb, leaving its image to be set by whoever uses the cell.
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

public class DirectoryGridItemCell extends LinearLayout {

    @BindView(R.id.thumb)
    public ImageView thumb;

    View view;

    public DirectoryGridItemCell(Context context) {
        super(context);
        init();
    }

    public DirectoryGridItemCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DirectoryGridItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        // inflate with a root returns that root, this LinearLayout, so the cast holds;
        // ButterKnife.bind then finds thumb inside it.
        view = (ViewGroup) inflate(getContext(), R.layout.grid_item_cell_directory, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }
}
