package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mallsapp.android.api.models.events.Event;
import com.zendavel.mallsapp.android.helper.FavouriteHelper;
import com.zendavel.mallsapp.android.uiwidgets.HappeningsListItemCell;

import java.util.List;

/**
 * The happenings list: one HappeningsListItemCell per event with its favourite heart. Taps
 * are reported through ItemClickListener with the position in the RecyclerView, so a header
 * added around this adapter counts.
 */
public class HappeningsListRecyclerViewAdapter extends RecyclerView.Adapter<HappeningsListRecyclerViewAdapter.ViewHolder> {

    private List<Event> mEvents;
    private Context mContext;
    private ItemClickListener mClickListener;

    /* Constructor
    /* -------------------------------------------------- */

    public HappeningsListRecyclerViewAdapter(Context context, List<Event> events) {
        this.mEvents = events;
        this.mContext = context;
    }

    /* @Override
    /* -------------------------------------------------- */

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HappeningsListItemCell cell = new HappeningsListItemCell(parent.getContext());
        // Each item takes the whole width: one card per page of the carousel, one row in a list.
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(cell);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        Event event = mEvents.get(position);
        viewHolder.cell.setEventItem(event);
        FavouriteHelper.implementFavouriteBtn(mContext, viewHolder.cell.icHeart, viewHolder.cell.icHeart, null, event, true, false, false, false, true, null);
    }

    @Override
    public int getItemCount() {
        return mEvents.size();
    }

    /* ViewHolder class
    /* ------------------------------------------------------------ */

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        HappeningsListItemCell cell;

        ViewHolder(HappeningsListItemCell cell) {
            super(cell);
            this.cell = cell;
            cell.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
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
