/*
 * A carousel item showing a parking offer's image and name. Unlike the other cells, its
 * constructors do not call init, so init must run to inflate the layout and bind thumb and caption
 * before setEventItem is used.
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
import com.zendavel.mallsapp.android.api.models.rewards.ParkingOffer;
import com.zendavel.mallsapp.android.uicomponents.UITextViewLight;
import com.zendavel.mallsapp.android.util.ImageUtil;

public class ParkingOfferCarouselItemCell extends LinearLayout{

    View view;

    @BindView(R.id.thumb)
    ImageView thumb;
    @BindView(R.id.caption)
    UITextViewLight caption;

    public ParkingOfferCarouselItemCell(Context context) {
        super(context);
    }

    public ParkingOfferCarouselItemCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ParkingOfferCarouselItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void init(){
        // Each call attaches another copy of the layout to this cell and rebinds the fields to the
        // views found by the bind.
        view = (ViewGroup)inflate(getContext(), R.layout.list_item_cell_parking_offer_carousel, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

    public void setEventItem(ParkingOffer _parkingOffer){
        // The image comes from imageURL through the aspect-fill helper, and the caption from name.
        ImageUtil.imageCenterAspectFillServer(thumb, _parkingOffer.imageURL);
        caption.setText(_parkingOffer.name);
    }

}
