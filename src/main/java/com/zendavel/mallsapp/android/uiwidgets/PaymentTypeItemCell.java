/*
 * A grid cell for a payment type whose three constructors all inflate the payment grid layout into
 * this LinearLayout and bind the public thumb and paymentName views. It fills no content itself,
 * so callers set the image and name through those fields.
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

public class PaymentTypeItemCell extends LinearLayout {

    View view;

    @BindView(R.id.thumb)
    public ImageView thumb;
    @BindView(R.id.paymentName)
    public UITextView paymentName;

    public PaymentTypeItemCell(Context context) {
        super(context);
        init();
    }

    public PaymentTypeItemCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaymentTypeItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init(){
        // The returned root is this cell with the layout attached, so the bind searches the new
        // children.
        view = (ViewGroup)inflate(getContext(), R.layout.grid_item_cell_payment, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

}
