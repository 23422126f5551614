/*
 * A list cell for one event. It inflates its layout, binds the thumbnail, title, date line, heart
 * icon and badge views, and fills all of them except the heart from an Event in setEventItem. The
 * date line comes from parsing the event's start and end strings, and " - " is shown when parsing
 * fails. The badge shows either a new or a special label, or is removed from the layout.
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
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.fragments.settings.SettingsLanguagesFragment;
import com.zendavel.mallsapp.android.helper.AccessibilityHelper;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HappeningsListItemCell extends LinearLayout {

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

    View view;

    public HappeningsListItemCell(Context context) {
        super(context);
        init();
    }

    public HappeningsListItemCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public HappeningsListItemCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    void init() {
        view = (ViewGroup) inflate(getContext(), R.layout.list_item_cell_happenings, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

    /**
     * The event must not be null, since its banner URL is read before anything else.
     */
    public void setEventItem(Event event) {
        ImageUtil.imageCenterAspectFillServer(this.thumb, event.bannerURL);
        this.title.setText(event.eventTitle);

        try {
            // Both dates must parse as "yyyy-MM-dd HH:mm:ss" with the locale chosen in settings. A
            // null, empty or differently formatted value falls through to " - ", and the content
            // description is then cleared.
            SimpleDateFormat prevDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", SettingsLanguagesFragment.loadLocale(getContext()));
            Date startDate = prevDF.parse(event.startDate);
            Date endDate = prevDF.parse(event.endDate);
            // Both parsed dates are shown as day/month/year pairs joined by " - ", each with a
            // two-digit day and month and a four-digit year.
            this.subtitle.setText(String.format("%1$td/%1$tm/%1$tY - %2$td/%2$tm/%2$tY",
                    startDate,
                    endDate
            ));
            // The content description holds a spoken form of the same period, separated by "/".
            subtitle.setContentDescription(AccessibilityHelper.getTimePeriodString(getContext(), startDate,endDate,"/"));
        } catch (Exception e) {
            this.subtitle.setText(" - ");
            this.subtitle.setContentDescription(null);
        }

        // isNew is checked first, so an event that is both new and special shows only the new
        // badge.
        if (event.isNew) {
            badgeWrapper.setVisibility(VISIBLE);
            badge.setText(R.string.badge_new_event);
        } else if (event.isSpecial) {
            badgeWrapper.setVisibility(VISIBLE);
            badge.setText(R.string.badge_special);
        } else {
            // GONE removes the badge's space entirely, unlike INVISIBLE.
            badgeWrapper.setVisibility(GONE);
        }
    }
}
