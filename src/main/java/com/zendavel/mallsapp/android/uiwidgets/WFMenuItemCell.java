/*
 * A menu entry cell that inflates its layout into itself, binds an image view and a name view, and
 * shows a given bitmap and label through setData.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class WFMenuItemCell  extends LinearLayout {

    @BindView(R.id.menuIamge)
    ImageView menuIamge;

    @BindView(R.id.menuName)
    UITextView menuName;

    /**
     * Only a context constructor exists, so the cell is built from code rather than inflated from
     * XML attributes.
     */
    public WFMenuItemCell(Context context) {
        super(context);
        init();
    }

    View view;

    void init() {

        view = inflate(getContext(), R.layout.menu_item_cell, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

    public void setData(String name,Bitmap bitmap){
        menuIamge.setImageBitmap(bitmap);
        menuName.setText(name);
    }

}
