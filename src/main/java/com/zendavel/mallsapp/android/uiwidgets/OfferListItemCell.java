/*
 * Renders an exclusive offer as a list row with a thumbnail, name and date range. Every
 * constructor inflates and binds the layout, so the public view fields are ready once the cell
 * exists; setExclusiveOfferItem then fills them and hides the heart icon and badge.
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
import com.zendavel.mallsapp.android.api.models.rewards.ExclusiveOffer;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;

public class OfferListItemCell extends LinearLayout{

    View view;

    @BindView(R.id.thumb)
    public ImageView thumb;
    @BindView(R.id.title)
    public UITextView title;
    @BindView(R.id.subtitle)
    public UITextView subtitle;
    @BindView(R.id.ic_heart)
    public ImageView icHeart;
    @BindView(R.id.badge)
    public UITextView badge;
    @BindView(R.id.badge_wrapper)
    public LinearLayout badgeWrapper;

    public OfferListItemCell(Context context) {
        super(context);
        init();
    }

    public OfferListItemCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OfferListItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init(){
        view = (ViewGroup)inflate(getContext(), R.layout.list_item_cell_offers, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

    public void setExclusiveOfferItem(ExclusiveOffer _offer){
        // Loads the offer image from its URL into the thumbnail using the aspect-fill helper.
        ImageUtil.imageCenterAspectFillServer(thumb, _offer.imageURL);
        title.setText(_offer.name);
        try {
            // The range reads from, a spaced dash, then to; any exception while building it leaves
            // just the dash.
            subtitle.setText(_offer.from + " - " + _offer.to);
        } catch (Exception e){
            subtitle.setText(" - ");
        }

        // Both are hidden with GONE, so they take no space in the row.
        icHeart.setVisibility(GONE);
        badgeWrapper.setVisibility(GONE);
    }

}
