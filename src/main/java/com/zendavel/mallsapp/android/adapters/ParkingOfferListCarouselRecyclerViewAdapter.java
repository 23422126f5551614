/*
 * Shows car-park offer events as inflated picture-and-caption items. Each bind loads the event's
 * image URL into the picture and its title into the caption. A tap reports the adapter position to
 * the optional listener, which reads the event from the same list. Holders cache both views, so
 * binding does no view lookups.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.util.ImageUtil;

import java.util.List;

/**
 * Carousel of the car-park offer banners (events): picture and title in
 * list_item_cell_parking_offer_carousel; taps are reported through ItemClickListener.
 */
public class ParkingOfferListCarouselRecyclerViewAdapter extends RecyclerView.Adapter<ParkingOfferListCarouselRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list, not copied. Edits show after a notify call.
     */
    private List<Event> mEvents;
    /**
     * Null until setClickListener. Taps are ignored meanwhile.
     */
    private ItemClickListener mClickListener;

    /* Constructor
    /* -------------------------------------------------- */

    public ParkingOfferListCarouselRecyclerViewAdapter(Context context, List<Event> events) {
        this.mEvents = events;
    }

    /* @Override
    /* -------------------------------------------------- */

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent lets the XML's layout params apply, and false leaves attaching the
        // view to the RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cell_parking_offer_carousel, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Both the picture and the caption are set on every bind, so a recycled holder never shows
        // the previous offer.
        Event event = mEvents.get(position);
        ImageUtil.imageCenterAspectFillServer(viewHolder.thumb, event.imageURL);
        viewHolder.caption.setText(event.eventTitle);
    }

    @Override
    public int getItemCount() {
        // An empty list gives an empty carousel.
        return mEvents.size();
    }

    /* ViewHolder class
    /* ------------------------------------------------------------ */

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumb;
        TextView caption;

        ViewHolder(View view) {
            super(view);
            // The views are looked up once per holder, not once per bind. Both ids must exist in
            // the item layout.
            thumb = view.findViewById(R.id.thumb);
            caption = view.findViewById(R.id.caption);
            // The whole item is clickable, not just the picture.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position may be -1 (NO_POSITION) during removals, and it is forwarded unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /* Item Click Listener
    /* -------------------------------------------------- */

    public void setClickListener(ItemClickListener itemClickListener) {
        // Read when a tap happens, so it can be set after binding.
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
