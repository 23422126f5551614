/*
 * Feeds a RecyclerView grid of shop icons, one DirectoryGridItemCell per item. onBindViewHolder
 * shows the shop's iconURL through ImageUtil, or the placeholder drawable when the URL is null or
 * empty. It also sets an accessibility label made of the name, a comma and the localized button
 * word. Clicks on a cell are passed to the optional ItemClickListener with the holder's position,
 * and each bind logs how long it took.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.shops.Shop;
import com.zendavel.mallsapp.android.uiwidgets.DirectoryGridItemCell;
import com.zendavel.mallsapp.android.util.ImageUtil;

import java.util.List;

public class DirectoryGridRecyclerViewAdapter extends RecyclerView.Adapter<DirectoryGridRecyclerViewAdapter.ViewHolder> {

    private LayoutInflater  mInflater;
    private List<Shop>      mShops;
    private Context         mContext;
    private ItemClickListener mClickListener;

    /* Constructor
    /* -------------------------------------------------- */

    public DirectoryGridRecyclerViewAdapter (Context context, List<Shop> shops) {
        this.mInflater = LayoutInflater.from(context);
        this.mShops = shops;
        this.mContext = context;
    }

    /* @Override
    /* -------------------------------------------------- */

    @Override
    public DirectoryGridRecyclerViewAdapter.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType) {
        // Cells are built in code, not inflated; the ViewHolder needs each cell to contain a view
        // with id thumb.
        DirectoryGridItemCell itemWidget = new DirectoryGridItemCell(parent.getContext());
        return new ViewHolder(itemWidget);
    }

    @Override
    public void onBindViewHolder (ViewHolder viewHolder, int position) {
        // The start and end times bracket the image and label work, and the difference is logged
        // at error level under tag DGR; for example, start 1000 and end 1003 logs "bindView time:
        // 3".
        long startTime = System.currentTimeMillis();
        Shop shop = mShops.get(position);

        // Image
        if (shop.iconURL == null || shop.iconURL.isEmpty()) {
            viewHolder.thumb.setImageResource(R.drawable.placeholder);
        } else {
            ImageUtil.imageCenterAspectFitServer(viewHolder.thumb, shop.iconURL);
        }

        // Accessibility
        viewHolder.thumb.setContentDescription(shop.name + "," + mContext.getString(R.string.button));


        long endTime = System.currentTimeMillis();
        Log.e("DGR", "bindView time: " + (endTime - startTime));
    }

    @Override
    public int getItemCount () {
        return mShops.size();
    }

    /* ViewHolder class
    /* ------------------------------------------------------------ */

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView thumb;

        ViewHolder (View widget) {
            super(widget);

            // findViewById returns null if the cell has no thumb view, and binding would then fail
            // on that null; the click listener covers the whole cell.
            thumb = widget.findViewById(R.id.thumb);
            widget.setOnClickListener(this);
        }

        @Override
        public void onClick (View view) {
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder is no
            // longer bound to an item, and that value is passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /* Item Click Listener
    /* -------------------------------------------------- */

    public void setClickListener (ItemClickListener itemClickListener) {
        // Can be set or replaced at any time, because each click reads the current value; null
        // turns clicks off.
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick (View view, int position);
    }

}
