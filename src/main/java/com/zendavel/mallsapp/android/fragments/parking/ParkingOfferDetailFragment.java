/*
 * Shows a parking offer from an Event passed in the arguments, with no request of its own.
 * newInstance stores the serialized Event. onCreateView inflates the layout through the base
 * class, binds the badge and image views, and fills the screen. It shows the image with zoom on
 * tap, a badge chosen from the new and special flags, and stacked rows for the title, the date
 * range and an optional time. onDestroyView clears the bindings.
 */
package com.zendavel.mallsapp.android.fragments.parking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.helper.DateHelper;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.GenericDetailsItemContent;
import com.zendavel.mallsapp.android.uiwidgets.GenericDetailsItemTitle;
import com.zendavel.mallsapp.android.util.ImageUtil;

/**
 * A parking offer (an Event from the parking list) shown from the object itself: image (tap to
 * zoom), new / special badge, title, offer period and time.
 */
public class ParkingOfferDetailFragment extends BaseDetailsFragment {

    /**
     * Holds the binding from onCreateView until onDestroyView.
     */
    Unbinder unbinder;

    @BindView(R.id.badge)
    UITextView badge;
    @BindView(R.id.title_image_wrapper)
    RelativeLayout titleImageWrapper;
    @BindView(R.id.title_image)
    UIAspectRatioImageView titleImage;

    public static ParkingOfferDetailFragment newInstance(Event item) {
        ParkingOfferDetailFragment fragment = new ParkingOfferDetailFragment();
        Bundle args = new Bundle();
        // The Event travels as a Serializable in the arguments, and onCreateView reads it back
        // from there rather than from a field.
        args.putSerializable("item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_parking_offer_detail;
    }

    @Override
    protected String tag() {
        return "parking_offer_detail";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        final Event item = (Event) getArguments().getSerializable("item");
        setTitle(getString(R.string.parking));
        // A missing item leaves the layout unfilled, with only the title set.
        if (item == null) return v;

        ImageUtil.imageCenterAspectFillServer(titleImage, item.imageURL);
        titleImage.setContentDescription(item.imageDesc);
        // The click listener sits on the wrapper, not on the image, so the whole area opens the
        // zoomed image.
        titleImageWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(DetailsActivity.newZoomImage(getContext(), item.imageURL));
            }
        });

        // Boolean.TRUE.equals treats null as false. New wins over special: an item with both flags
        // set shows the new badge, and one with neither hides the badge.
        if (Boolean.TRUE.equals(item.isNew)) {
            badge.setText(R.string.badge_new_event);
        } else if (Boolean.TRUE.equals(item.isSpecial)) {
            badge.setText(R.string.badge_special);
        } else {
            badge.setVisibility(View.GONE);
        }

        // Found directly in the inflated view; it is not among the bound fields.
        LinearLayout stackView = v.findViewById(R.id.stackView);
        stackView.addView(new GenericDetailsItemTitle(getContext()).setTitle(item.eventTitle));
        // Start and end are formatted with the same date-time pattern from DateHelper.
        stackView.addView(new GenericDetailsItemContent(getContext()).setDate(getString(R.string.date),
                DateHelper.getDateTime(item.startDate, DateHelper.getDateFormatDateTime()),
                DateHelper.getDateTime(item.endDate, DateHelper.getDateFormatDateTime())));
        // The time row is added only when the item has time details.
        if (item.eventTimeDetails != null) {
            stackView.addView(new GenericDetailsItemContent(getContext()).setText(getString(R.string.time), item.eventTimeDetails));
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields; a second unbind would throw.
        unbinder.unbind();
    }
}
