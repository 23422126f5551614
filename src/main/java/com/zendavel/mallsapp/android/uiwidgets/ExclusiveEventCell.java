/*
 * Shows one exclusive event in a list. The constructor inflates the cell layout into itself and
 * binds the image, title, points label and add button. configureCellWithData then fills them from
 * one RegistrationEvent.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.events.RegistrationEvent;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.uicomponents.UIButton;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;

public class ExclusiveEventCell extends LinearLayout {
    @BindView(R.id.eventImage)
    ImageView eventImage;
    @BindView(R.id.eventName)
    UITextView eventName;


    @BindView(R.id.eventPointRequired)
    UITextView eventPointRequired;

    @BindView(R.id.btnAddEvent)
    public UIButton btnAddEvent;

    View view;

    public ExclusiveEventCell(Context context) {
        super(context);
        init();
    }

    void init() {
        view = (ViewGroup) inflate(getContext(), R.layout.list_item_cell_exclusive_event,this);
        ButterKnife.bind(this,view);
        view.requestLayout();
    }

    public void configureCellWithData(RegistrationEvent item){

        ImageUtil.imageCenterAspectFitServer(eventImage, item.iconUrl);

        eventName.setText(
                item.eventTitle);

        // Produces text of the form: required-points label, space, formatted pointsToRedeem,
        // space, points label. pointsToRedeem must parse as a double or Double.parseDouble throws.
        eventPointRequired.setText(
                getContext().getString(R.string.vic_points_required)
                        + " "
                        + NumberHelper.formatNumberMoney(
                Double.parseDouble(item.pointsToRedeem))
                + " "
                + getContext().getString(R.string.points));

    }

}
