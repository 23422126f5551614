/*
 * List cell for a coupon. Construction inflates list_item_cell_coupon into the layout and binds
 * the thumb, title, subtitle and heart icon; setCouponItem then fills them from a Coupon. The
 * bound views are public, so callers can reach them directly.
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
import com.zendavel.mallsapp.android.api.models.coupons.Coupon;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;

public class CouponListItemCell extends LinearLayout {

    @BindView(R.id.thumb)
    public ImageView thumb;
    @BindView(R.id.title)
    public UITextView title;
    @BindView(R.id.subtitle)
    public UITextView subtitle;
    @BindView(R.id.ic_heart)
    public ImageView icHeart;

    View view;

    public CouponListItemCell(Context context) {
        super(context);
        init();
    }

    public CouponListItemCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CouponListItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    void init() {
        view = (ViewGroup) inflate(getContext(), R.layout.list_item_cell_coupon, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }


    public void setCouponItem(Coupon item) {
        // item must not be null; its imageURL goes to ImageUtil, which loads it into thumb.
        ImageUtil.imageCenterAspectFillServer(thumb, item.imageURL);
        // Resource id 0 leaves the heart icon with no image, clearing any image left from a
        // previous use of the cell.
        icHeart.setImageResource(0);
        title.setText(item.name);
        // The expiry_with_value string is used as a format pattern, with expiryDate as its
        // argument.
        subtitle.setText(String.format(getContext().getString(R.string.expiry_with_value), item.expiryDate));
    }
}
