/*
 * Lists the member's favourite events inside the favourites tab screen. The base list gets one
 * HappeningsListItemCell per row, filled here from an Event, and a tap opens that event's details.
 * The rows are loaded from the event list service for the current mall and member club. When there
 * are no rows, the empty screen's button asks the parent MyFavouriteTabViewFragment to open the
 * events screen.
 */
package com.zendavel.mallsapp.android.fragments.myfavourite;

import android.content.Context;
import android.view.View;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.api.EventAPI;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.api.models.events.Events;
import com.zendavel.mallsapp.android.fragments.base.BaseItemListFragment;
import com.zendavel.mallsapp.android.uiwidgets.HappeningsListItemCell;
import com.zendavel.mallsapp.android.uiwidgets.UIEmptyScreen;
import com.zendavel.mallsapp.android.util.PreferenceUtil;

/**
 * The member's favourite events and promotions.
 */
public class MyFavouriteListEventFragment extends BaseItemListFragment<Event> {

    @Override
    protected View createCell(Context context) {
        // bindCell casts every cell back to HappeningsListItemCell, so the two methods must change
        // together.
        return new HappeningsListItemCell(context);
    }

    @Override
    protected void bindCell(View cell, Event item) {
        ((HappeningsListItemCell) cell).setEventItem(item);
    }

    @Override
    protected void onItemClick(Event item) {
        // Only the event's id goes into the details intent.
        startActivity(DetailsActivity.newDetailIntentHappenings(getContext(), item.getId()));
    }

    @Override
    protected void fetchItems() {
        // The lambda given to itemsCallback takes the Events body to its events list. The fixed
        // string flags and nulls are sent unchanged.
        new EventAPI(getContext()).getAPIService().getEventsFullList(PreferenceUtil.getMallId(getContext()), PreferenceUtil.getMemberClub(getContext()), "false", "false", null, "true", null)
                .enqueue(itemsCallback((Events data) -> data.events));
    }

    /** The empty list offers to browse this kind of item. */
    @Override
    protected void showEmpty() {
        // The 0 and the last label are passed to UIEmptyScreen as they stand. A null result means
        // no button handler is attached.
        UIEmptyScreen empty = UIEmptyScreen.showEmptyScreen(getFragment(), emptyLayout, getString(R.string.no_result),
                getString(R.string.my_favourite_empty), 0, getString(R.string.events__promotions));
        if (empty != null) {
            // The cast requires the parent to be MyFavouriteTabViewFragment; "happening" selects
            // the events branch of its goTo.
            empty.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MyFavouriteTabViewFragment) getParentFragment()).goTo("happening");
                }
            });
        }
    }
}
