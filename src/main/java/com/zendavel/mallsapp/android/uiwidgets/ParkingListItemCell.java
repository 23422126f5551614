/*
 * A parking list row whose three constructors all inflate its layout into this LinearLayout and
 * bind the public name and status text views. The class sets no text itself; callers write to name
 * and status directly.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class ParkingListItemCell extends LinearLayout{

    View view;

    @BindView(R.id.name)
    public UITextView name;
    @BindView(R.id.status)
    public UITextView status;

    public ParkingListItemCell(Context context) {
        super(context);
        init();
    }

    public ParkingListItemCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ParkingListItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init(){
        // The layout attaches to this cell, and the returned root is this cell, which the bind
        // then searches.
        view = (ViewGroup)inflate(getContext(), R.layout.list_item_cell_parking, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

}
