/*
 * Supplies ListView rows for a list of events. Each getView call inflates a new
 * list_item_cell_happenings row and fills it from the Event at that position: title, a date-range
 * subtitle, one badge, image, and a favourite heart wired by FavouriteHelper with the event as its
 * item. The adapter keeps the list reference it was given, so count and items follow that list.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.helper.FavouriteHelper;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HappeningsListViewAdapter extends BaseAdapter {

    private List<Event>                      events;
    private Context                          context;

    /* Constructor
    /* -------------------------------------------------- */

    public HappeningsListViewAdapter (@NonNull Context _context, List<Event> _events) {
        context = _context;
        events = _events;
    }

    /* @Override
    /* -------------------------------------------------- */

    @Override
    public int getCount () {
        // The list is not checked for null; count and item lookups need a non-null list.
        return events.size();
    }

    @Override
    public Object getItem (int position) {
        return events.get(position);
    }

    @Override
    public long getItemId (int position) {
        // Ids are positions, so an event's id changes when the list is reordered.
        return position;
    }

    @Override
    public boolean hasStableIds () {
        return true;
    }

    @Override
    public View getView (int _position, View _view, ViewGroup _parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The recycled _view is not used; each call inflates and binds a new row.
        View view = inflater.inflate(R.layout.list_item_cell_happenings, _parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        Event eventData = events.get(_position);

        // Name
        viewHolder.title.setText(eventData.eventTitle);

        // Subtitle
        try {
            // Both dates must match the pattern yyyy-MM-dd HH:mm:ss, parsed in the default locale
            // and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date fromDate = sdf.parse(eventData.startDate);
            Date toDate = sdf.parse(eventData.endDate);

            // %1$ and %2$ choose fromDate and toDate; td, tm and tY give a two-digit day, a
            // two-digit month and a four-digit year, joined by " - ".
            viewHolder.subtitle.setText(String.format("%1$td/%1$tm/%1$tY - %2$td/%2$tm/%2$tY", fromDate, toDate));
        } catch (Exception e) {
            // Any failure, including a parse error or a null start or end date, falls back to the
            // raw startDate string, and the end date is then not shown.
            viewHolder.subtitle.setText(eventData.startDate);
        }

        // Badge
        if (eventData.isNew){
            // isNew is checked first, so an event that is both new and special shows only the
            // new-event badge.
            viewHolder.badgeWrapper.setVisibility(View.VISIBLE);
            viewHolder.badge.setVisibility(View.VISIBLE);
            viewHolder.badge.setText(R.string.badge_new_event);
        } else if (eventData.isSpecial){
            viewHolder.badgeWrapper.setVisibility(View.VISIBLE);
            viewHolder.badge.setVisibility(View.VISIBLE);
            viewHolder.badge.setText(R.string.badge_special);
        } else {
            // With neither flag set, both the wrapper and the badge are set to GONE, so the badge
            // area takes no space.
            viewHolder.badgeWrapper.setVisibility(View.GONE);
            viewHolder.badge.setVisibility(View.GONE);
        }

        // Image
        ImageUtil.imageCenterAspectFillServer(viewHolder.thumb, eventData.imageURL);

        // Favourite
        FavouriteHelper.implementFavouriteBtn(context, viewHolder.icHeart, viewHolder.icHeart, null, eventData, true, false, false, false, true, null);

        // Done
        return view;
    }

    /* ViewHolder
    /* ------------------------------------------------------------ */

    class ViewHolder {

        @BindView(R.id.thumb)
        ImageView thumb;
        @BindView(R.id.badge)
        UITextView badge;
        @BindView(R.id.title)
        UITextView title;
        @BindView(R.id.subtitle)
        UITextView subtitle;
        @BindView(R.id.ic_heart)
        ImageView icHeart;
        @BindView(R.id.badge_wrapper)
        LinearLayout badgeWrapper;

        ViewHolder (View _view) {
            // Fills the @BindView fields from this row through
            // HappeningsListViewAdapter$ViewHolder_ViewBinding; the fields are null until this
            // runs.
            ButterKnife.bind(this, _view);
        }

    }

}
