/*
 * Binds a list of shops to StoreListItemCell views, one per position. Holders are recycled, so
 * every bind sets the shop again. A tap reports the holder's current adapter position, which the
 * listener uses to pick the shop from the same list.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mallsapp.android.api.models.shops.Shop;
import com.zendavel.mallsapp.android.uiwidgets.StoreListItemCell;

import java.util.List;

/**
 * Carousel of the directory's banner shops, one StoreListItemCell each; taps are reported
 * through ItemClickListener.
 */
public class DirectorysListCarouselRecyclerViewAdapter extends RecyclerView.Adapter<DirectorysListCarouselRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference. Edits show only after notifying the adapter.
     */
    private List<Shop> mShops;
    /**
     * Optional listener. It stays null until set, and taps do nothing then.
     */
    private ItemClickListener mClickListener;

    /* Constructor
    /* -------------------------------------------------- */

    public DirectorysListCarouselRecyclerViewAdapter(Context context, List<Shop> shops) {
        this.mShops = shops;
    }

    /* @Override
    /* -------------------------------------------------- */

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is created in code, and the params below decide its size.
        StoreListItemCell cell = new StoreListItemCell(parent.getContext());
        // Each item takes the whole width: one card per page of the carousel, one row in a list.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Called each time a holder is reused, so the cell is always reset to the shop at this
        // position.
        viewHolder.cell.setShopItem(mShops.get(position));
    }

    @Override
    public int getItemCount() {
        // An empty list gives an empty carousel.
        return mShops.size();
    }

    /* ViewHolder class
    /* ------------------------------------------------------------ */

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        StoreListItemCell cell;

        ViewHolder(StoreListItemCell cell) {
            super(cell);
            this.cell = cell;
            // One listener per holder, registered once, not on every bind.
            cell.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // During layout changes the position can be -1 (NO_POSITION), and that value is passed
            // on as is.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /* Item Click Listener
    /* -------------------------------------------------- */

    public void setClickListener(ItemClickListener itemClickListener) {
        // Read at tap time, so a listener set later applies to cells already shown.
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
