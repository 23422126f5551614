/*
 * Shows exclusive-offer cells: one per event, then, when enabled, a single birthday-offer cell
 * after them. All cells share one type, and onBindViewHolder picks the content by comparing the
 * position with the event count. updateItemList replaces every field, including the point bucket
 * that only it sets, and asks for a full rebind; until it first runs, event cells are bound with a
 * null pointBucket. Taps reach an optional listener with the adapter position.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.api.models.user.core.PointBucket;
import com.zendavel.mallsapp.android.uiwidgets.ExclusiveOfferCarouseItemCell;

import java.util.List;

public class VICExclusivePromotionsListCarouselRecyclerViewAdapter extends RecyclerView.Adapter<VICExclusivePromotionsListCarouselRecyclerViewAdapter.ViewHolder> {


    private String birthdayOfferName;
    private String birthdayOfferImg;
    /**
     * Passed unchanged to the birthday cell.
     */
    private int sessionKeyBundleIndex;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    Context context;
    private String memberTier;

    private List<Event> events;
    /**
     * Set only by updateItemList, so it is null after construction.
     */
    private PointBucket pointBucket;

    /**
     * Adds one slot after the events when true; without it no position reaches the birthday
     * branch.
     */
    private boolean showBirthdayOffer;

    // data is passed into the constructor
    public VICExclusivePromotionsListCarouselRecyclerViewAdapter(Context context, String birthdayOfferName, String birthdayOfferImg, boolean showBirthdayOffer, List<Event> events, int sessionKeyBundleIndex, String memberTier) {
        this.mInflater = LayoutInflater.from(context);
        this.birthdayOfferName = birthdayOfferName;
        this.birthdayOfferImg = birthdayOfferImg;
        this.showBirthdayOffer = showBirthdayOffer;
        this.sessionKeyBundleIndex = sessionKeyBundleIndex;
        this.events = events;
        this.context = context;
        this.memberTier = memberTier;
    }

    /**
     * Unlike the constructor, this also takes the point bucket; all fields change before the
     * notice, so the rebind sees a consistent set.
     */
    public void updateItemList(String birthdayOfferName, String birthdayOfferImg, boolean showBirthdayOffer, List<Event> events, int sessionKeyBundleIndex, String memberTier, PointBucket pointBucket) {
        this.birthdayOfferName = birthdayOfferName;
        this.showBirthdayOffer = showBirthdayOffer;
        this.birthdayOfferImg = birthdayOfferImg;
        this.sessionKeyBundleIndex = sessionKeyBundleIndex;
        this.events = events;
        this.memberTier = memberTier;
        this.pointBucket = pointBucket;
        notifyDataSetChanged();
    }

    // creates an offer cell for each row
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Built from the stored context, not the parent's.
        return new ViewHolder(new ExclusiveOfferCarouseItemCell(context));
    }

    // binds an event, or the birthday offer after the events, to each cell
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Positions 0 to events.size()-1 are events. For example, with 3 events and the birthday
        // flag on, getItemCount is 4 and position 3 binds the birthday offer.
        if (position < events.size()) {
            Event event = events.get(position);
            // The event's own position goes to the cell with the point bucket.
            holder.cell.setEventOffer(event, position, pointBucket);

        } else {
            // Reached only at the extra slot that showBirthdayOffer adds.
            holder.cell.setBirthdayOffer(birthdayOfferName, birthdayOfferImg, sessionKeyBundleIndex, memberTier);

        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // The birthday offer counts as one extra cell after all events.
        if (showBirthdayOffer)
            return events.size() + 1;
        else
            return events.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ExclusiveOfferCarouseItemCell cell;

        ViewHolder(ExclusiveOfferCarouseItemCell cell) {
            super(cell);
            this.cell = cell;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // A position equal to events.size() means the birthday cell was tapped;
                // NO_POSITION (-1) comes back while the item's data change is pending.
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }


    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by the caller to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
