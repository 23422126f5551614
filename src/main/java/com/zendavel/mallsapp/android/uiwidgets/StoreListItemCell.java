/*
 * A list row that inflates its store-cell layout into itself, binds the icon, title, subtitle and
 * badge views, and fills them from a Shop. Every constructor runs init, so setShopItem can be
 * called right after construction.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.shops.Shop;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;

public class StoreListItemCell extends LinearLayout {

    @BindView(R.id.ic_heart)
    ImageView icHeart;

    @BindView(R.id.title)
    UITextView title;


    @BindView(R.id.subtitle)
    UITextView subtitle;

    @BindView(R.id.badge_wrapper)
    LinearLayout badgeWrapper;

    @BindView(R.id.badge)
    UITextView badge;


    public StoreListItemCell(Context context) {
        super(context);
        init();
    }

    public StoreListItemCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StoreListItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    View view;

    /**
     * Inflating with this as the root attaches the layout's views as children of the cell, so
     * binding against the returned view reaches them.
     */
    void init() {



        view = inflate(getContext(), R.layout.list_item_cell_store, this);
        ButterKnife.bind(this, view);
        view.requestLayout();


    }

    /**
     * shop must be non-null. Its icon URL goes to the icon view, and its title and sub-category
     * fill the two text lines.
     */
    public void setShopItem(Shop shop) {

        ImageUtil.imageCenterAspectFitServer(icHeart, shop.iconURL);

        title.setText(shop.imageTitle);
        subtitle.setText(shop.shopSubCategory);
        // Hidden first so that refilling the same cell with a shop that is not new drops a badge
        // left from an earlier shop.
        badgeWrapper.setVisibility(GONE);
        if(shop.isNew){
            badgeWrapper.setVisibility(VISIBLE);
            badge.setText(R.string.badge_new);
        }

    }
}
