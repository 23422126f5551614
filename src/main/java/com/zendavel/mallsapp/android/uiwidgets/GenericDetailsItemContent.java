/*
 * A details row with a title, a content text, an icon and a clickable wrapper, filled by setters
 * that each return this for chaining. setText is the base step: it sets both texts and clears the
 * icon. The location, phone and website setters call it first, then choose an icon and attach a
 * wrapper listener that opens the in-app map screen, an external map, the dialer or the browser
 * through the passed activity. setDate formats one or two dates as day/month/year and also sets a
 * spoken form as the content description.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.helper.AccessibilityHelper;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

import java.util.Date;

public class GenericDetailsItemContent extends LinearLayout {

    @BindView(R.id.title)
    public UITextView title;
    @BindView(R.id.content)
    public UITextView content;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.wrapper)
    LinearLayout wrapper;

    View view;

    public GenericDetailsItemContent(Context context) {
        super(context);
        init();
    }

    public GenericDetailsItemContent(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public GenericDetailsItemContent(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    void init() {
        view = (ViewGroup) inflate(getContext(), R.layout.fragment_base_generic_details_item_content, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

    public GenericDetailsItemContent setText(String titleText, String contentText) {
        title.setText(titleText);
        content.setText(contentText);
        // Resource id 0 clears the image, so a row that earlier showed a location, phone or
        // website icon shows none after plain text is set.
        icon.setImageResource(0);
        return this;
    }

    /**
     * If both dates are null, only the title changes; the content keeps its previous text and
     * description, and the icon is still cleared.
     */
    public GenericDetailsItemContent setDate(String titleText, Date startDate, Date endDate) {
        title.setText(titleText);
        if (startDate != null && endDate != null) {
            // %1$td/%1$tm/%1$tY gives the first argument as a two-digit day, two-digit month and
            // four-digit year; %2$ does the same for the second argument, and " - " joins the two.
            content.setText(String.format("%1$td/%1$tm/%1$tY - %2$td/%2$tm/%2$tY",
                    startDate,
                    endDate
            ));
            content.setContentDescription(AccessibilityHelper.getTimePeriodString(getContext(), startDate,endDate,"/"));
        } else if (startDate != null) {
            // With only a start date the text ends in " - "; with only an end date it starts with
            // "- ".
            content.setText(String.format("%1$td/%1$tm/%1$tY - ",
                    startDate
            ));
            content.setContentDescription(AccessibilityHelper.getTimePeriodString(getContext(), startDate,null,"/"));
        } else if (endDate != null) {
            content.setText(String.format("- %1$td/%1$tm/%1$tY",
                    endDate
            ));
            content.setContentDescription(AccessibilityHelper.getTimePeriodString(getContext(), null,endDate,"/"));
        }

        icon.setImageResource(0);
        return this;
    }

    /**
     * Uses the content text itself as the poiNo for the map screen.
     */
    public GenericDetailsItemContent setLocation(String titleText, final String contentText, final Activity activity) {
        return setLocation(titleText, contentText, contentText, activity);
    }

    /**
     * setText clears the icon first, and then the arrow icon replaces it.
     */
    public GenericDetailsItemContent setLocation(String titleText, final String contentText, final String poiNo, final Activity activity) {
        setText(titleText, contentText);
        icon.setImageResource(R.drawable.icon_carpark_arow);
        wrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen is keyed by poiNo, which can differ from the text shown in the
                // row.
                Intent intent = DetailsActivity.newMap(
                        getContext(),
                        poiNo);


                activity.startActivity(intent);

            }
        });
        return this;
    }

    /**
     * Sets the texts and clears the icon through setText; the listener attached here replaces any
     * earlier one and does nothing on tap.
     */
    public GenericDetailsItemContent setLocationLatLng(String titleText, final String contentText,final String lat ,final String lng, final Activity activity) {
        setText(titleText, contentText);
        wrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return this;
    }
    public GenericDetailsItemContent setLocationWorld(String titleText, final String contentText, final Activity activity) {
        setText(titleText, contentText);
        icon.setImageResource(R.drawable.icon_location);
        wrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The content text becomes the destination (daddr) of a Google Maps directions URL
                // whose start (saddr) is left empty.
                String uri = "http://maps.google.com/maps?saddr=" +
                        "&daddr=" +
                        contentText;
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                activity.startActivity(intent);

            }
        });
        return this;
    }

    public GenericDetailsItemContent setPhone(String titleText, final String contentText, final Activity activity) {
        // Called even for an empty number; the branch below then overwrites the content with " -
        // ".
        setText(titleText, contentText);
        // A null or empty number removes the icon and the listener, so the row shows " - " and
        // ignores taps.
        if (contentText == null || contentText.equals("")) {
            icon.setImageResource(0);
            wrapper.setOnClickListener(null);
            setText(titleText, " - ");
        } else {
            icon.setImageResource(R.drawable.icon_phone);
            wrapper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is trimmed, then every space and every plus sign is removed; "+12
                    // 345 678" dials "tel:12345678".
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contentText.trim().replaceAll(" ", "").replaceAll("\\+", "")));
                    activity.startActivity(intent);
                }
            });
        }
        return this;
    }

    /**
     * The listener is attached even when there is no address, but in that case the whole row is
     * hidden with GONE below.
     */
    public GenericDetailsItemContent setWebsite(String titleText, final String contentText, final Activity activity) {
        setText(titleText, contentText);
        icon.setImageResource(R.drawable.icon_website);
        wrapper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from parsing the URL or starting the browser, such as no app
                // handling the intent, is caught, so the tap just does nothing.
                try {
                    if (contentText != null && !contentText.trim().equals("")) {
                        String url = contentText;
                        if (!url.startsWith("http")) {
                            url = "http://" + url;
                        }
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(url));
                        activity.startActivity(browserIntent);
                    }
                } catch (Exception e) {
                }

            }
        });
        if (contentText == null || contentText.trim().equals("")) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        return this;
    }
}
