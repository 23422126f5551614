/*
 * Shows a grid of member-tier menu buttons, one cell per list entry, each with a server image and
 * a button name. The adapter keeps the caller's list by reference and reads it on every bind and
 * count, so updateItemList swaps that reference and asks for a full rebind. Cells are built in
 * code rather than inflated, and taps reach an optional listener, set through setClickListener,
 * with the tapped adapter position.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.user.core.ProfileDetails;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.uiwidgets.WFMenuItemCell;
import com.zendavel.mallsapp.android.util.ImageUtil;

import java.util.ArrayList;

public class MenuGridRecyclerViewAdapter extends RecyclerView.Adapter<MenuGridRecyclerViewAdapter.ViewHolder> {
    /**
     * Read on every bind and count; getItemCount calls size() on it, so it must be non-null before
     * the RecyclerView lays out.
     */
    private ArrayList<ProfileDetails.MemberTierButtons> memberTierButtonsArrayList;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;


    // data is passed into the constructor
    public MenuGridRecyclerViewAdapter(Context context, ArrayList<ProfileDetails.MemberTierButtons> memberTierButtonsArrayList) {
        this.mInflater = LayoutInflater.from(context);
        this.memberTierButtonsArrayList = memberTierButtonsArrayList;
    }


    /**
     * Only the reference is replaced here, with no copy, and a full data-change notice makes every
     * visible cell rebind from the new list.
     */
    public void updateItemList(ArrayList<ProfileDetails.MemberTierButtons> memberTierButtonsArrayList) {
        this.memberTierButtonsArrayList = memberTierButtonsArrayList;
        notifyDataSetChanged();
    }

    // creates a menu cell for each row
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WFMenuItemCell wfMenuItemCell;
        // Every cell has the same type, so viewType is not consulted; the cell is built from the
        // parent's context.
        wfMenuItemCell = new WFMenuItemCell(parent.getContext());
        return new ViewHolder(wfMenuItemCell);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position indexes straight into the list, so the list must still hold as many entries
        // as getItemCount last reported.
        ImageUtil.imageCenterAspectFitServer(holder.menuIcon, memberTierButtonsArrayList.get(position).image);
        holder.menuTitle.setText(memberTierButtonsArrayList.get(position).buttonName);
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return memberTierButtonsArrayList.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView menuIcon;
        UITextView menuTitle;


        ViewHolder(final View itemView) {
            super(itemView);

            // Both views are looked up by id inside the cell built in onCreateViewHolder.
            menuIcon = itemView.findViewById(R.id.menuIamge);
            menuTitle = itemView.findViewById(R.id.menuName);

            // The whole cell is the tap target, and this holder handles the click itself.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mClickListener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item is
                // removed or a data change awaits layout, so listeners should check it before
                // indexing.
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
