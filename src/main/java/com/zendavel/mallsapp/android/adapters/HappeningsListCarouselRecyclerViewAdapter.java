/*
 * Binds event banners to HappeningsListItemCell views. The favourite heart that the cell has is
 * hidden on every bind. Holders are created once and rebound as they scroll. Each registers itself
 * as its cell's click listener and forwards the current adapter position to the optional listener,
 * which looks up the event in the same list.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.uiwidgets.HappeningsListItemCell;

import java.util.List;

/**
 * Carousel of the happenings banners, one HappeningsListItemCell each; taps are reported
 * through ItemClickListener with the banner's position.
 */
public class HappeningsListCarouselRecyclerViewAdapter extends RecyclerView.Adapter<HappeningsListCarouselRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list by reference. Changes need a notify call to show.
     */
    private List<Event> mEvents;
    /**
     * Null until setClickListener. Taps are dropped while it is null.
     */
    private ItemClickListener mClickListener;

    /* Constructor
    /* -------------------------------------------------- */

    public HappeningsListCarouselRecyclerViewAdapter(Context context, List<Event> events) {
        this.mEvents = events;
    }

    /* @Override
    /* -------------------------------------------------- */

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built in code rather than inflated from XML.
        HappeningsListItemCell cell = new HappeningsListItemCell(parent.getContext());
        // Each item takes the whole width: one card per page of the carousel, one row in a list.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Rebinding replaces every field the cell shows, because holders are reused across
        // positions.
        viewHolder.cell.setEventItem(mEvents.get(position));
        // Hidden on every bind, not once, since a recycled cell could otherwise carry a visible
        // heart into this carousel.
        viewHolder.cell.icHeart.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // An empty list yields no banners.
        return mEvents.size();
    }

    /* ViewHolder class
    /* ------------------------------------------------------------ */

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        HappeningsListItemCell cell;

        ViewHolder(HappeningsListItemCell cell) {
            super(cell);
            this.cell = cell;
            // Registered once per holder at creation.
            cell.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be -1 (NO_POSITION) while an item is being removed, and the
            // listener receives that value.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /* Item Click Listener
    /* -------------------------------------------------- */

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
