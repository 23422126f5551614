/*
 * Shows one card cell per ProfileDetails entry. Each cell receives the details and their position.
 * A tap on a cell is passed to an optional listener with the item's adapter position, which the
 * caller maps back to the same list.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mallsapp.android.api.models.user.core.ProfileDetails;
import com.zendavel.mallsapp.android.uiwidgets.AccountCardListItemCell;

import java.util.List;

/**
 * Carousel of the member's cards, one AccountCardListItemCell per club membership, in the
 * order of the session bundles (the position is the sessionKeyBundleIndex).
 */
public class AccountCardListCarouselRecyclerViewAdapter extends RecyclerView.Adapter<AccountCardListCarouselRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list itself, not a copy. Changes to it appear only after the matching notify
     * call on this adapter.
     */
    private List<ProfileDetails> mProfileDetailsList;
    /**
     * Null until setClickListener is called. Taps are ignored until then.
     */
    private ItemClickListener mClickListener;

    /* Constructor
    /* -------------------------------------------------- */

    public AccountCardListCarouselRecyclerViewAdapter(Context context, List<ProfileDetails> profileDetailsList) {
        this.mProfileDetailsList = profileDetailsList;
    }

    /* @Override
    /* -------------------------------------------------- */

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is built in code rather than inflated, so its size comes only from the params
        // set next.
        AccountCardListItemCell cell = new AccountCardListItemCell(parent.getContext());
        // Each item takes the whole width: one card per page of the carousel, one row in a list.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // The position is passed along with the data, so the cell knows which session bundle it
        // shows.
        viewHolder.cell.setAccountCard(mProfileDetailsList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // An empty list gives an empty carousel.
        return mProfileDetailsList.size();
    }

    /* ViewHolder class
    /* ------------------------------------------------------------ */

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AccountCardListItemCell cell;

        ViewHolder(AccountCardListItemCell cell) {
            super(cell);
            this.cell = cell;
            // The holder listens on its own cell, so one listener exists per recycled cell, not
            // per item.
            cell.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the item was removed
            // before layout, and the listener receives that value.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /* Item Click Listener
    /* -------------------------------------------------- */

    public void setClickListener(ItemClickListener itemClickListener) {
        // Can be set after items are shown, because holders read the field at tap time.
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
