/*
 * Shows a mall's facilities as foldable sections, one FacilitySection per facility, each with a
 * header row and at most one text row. The section's expanded flag decides how many content rows
 * it has. Tapping a header flips the flag, swaps the fold icon and refreshes the whole adapter, so
 * the section library reads the count again and rebinds the rows. VerticalSpaceItemDecoration is a
 * separate helper that spaces the rows of a list.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.facilities.Facility;
import com.zendavel.mallsapp.android.uicomponents.UIAspectRatioImageView;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;

public class MallInfoFacilitiesSectionedRecyclerViewAdapter extends SectionedRecyclerViewAdapter {

    /**
     * Context given to this adapter instance at construction. Sections
     * read their fold-icon drawables through it.
     */
    private Context context;

    /**
     * Sections are inner classes that reach this context and notifyDataSetChanged through the
     * enclosing instance, so they must be created from an adapter instance.
     */
    public MallInfoFacilitiesSectionedRecyclerViewAdapter(@NonNull Context context) {
        this.context = context;
    }

    public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

        private final int verticalSpaceHeight;

        public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
            this.verticalSpaceHeight = verticalSpaceHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Every row except the one at the adapter's last position gets a bottom gap of
            // verticalSpaceHeight pixels; for a list of 5 rows, positions 0 to 3 get the gap and
            // position 4 gets none.
            if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                outRect.bottom = verticalSpaceHeight;
            }
        }

    }

    public class FacilitySection extends StatelessSection {
        Facility facility;
        List<String> points;
        String text;
        /**
         * Set to true in the constructor and never reassigned here, so the checks against it in
         * the count and in the click handler always pass.
         */
        boolean expandable;
        boolean expanded;

        public FacilitySection(Facility facility, List<String> points, String text, boolean expanded) {
            // call constructor with layout resources for this Section header and items
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.recycler_item_facility_item)
                    .headerResourceId(R.layout.recycler_item_facility_header)
                    .build());

            this.facility = facility;
            this.points = points;
            this.text = text;
            this.expanded = expanded;
            this.expandable = true;
        }

        @Override
        public int getContentItemsTotal() {
            // An expanded section gives 1 content row and a collapsed one gives 0, so a collapsed
            // section shows only its header.
            return (!expanded) ? 0 : (expandable) ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            // return a custom instance of ViewHolder for the items of this section
            return new ItemViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(final RecyclerView.ViewHolder holder) {

            // cast holder to HeaderViewHolder and set data
            final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            headerHolder.title.setText(facility.name);
            // Collapsed shows the unfold-more icon and expanded shows the unfold-less icon, so a
            // rebind after notifyDataSetChanged restores the icon that matches the flag.
            if (!expanded) headerHolder.collapseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_unfold_more));
            else headerHolder.collapseIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_unfold_less));

            // The listener is set again on every bind and replaces any earlier one, so a reused
            // header view acts on the section it was last bound to.
            headerHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!expandable) return;
                    expanded = !expanded;
                    headerHolder.collapseIcon.setImageDrawable(context.getResources().getDrawable(
                            (expanded) ? R.drawable.icon_unfold_less : R.drawable.icon_unfold_more));
                    // Without this refresh the icon would change but the content row would neither
                    // appear nor vanish, because the row count is read again only when the adapter
                    // refreshes.
                    MallInfoFacilitiesSectionedRecyclerViewAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

            // cast holder to ItemViewHolder and set data
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // An expanded section shows its text in the block view, and the collapsed branch
            // empties it.
            if (!expanded) {
                itemHolder.textBlockView.setVisibility(View.VISIBLE);
                itemHolder.textBlockView.setText("");
            }
            else {
                itemHolder.textBlockView.setVisibility(View.VISIBLE);
                itemHolder.textBlockView.setText(text);
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.bullet) LinearLayout bulletView;
            @BindView(R.id.text_view) UITextView textView;
            @BindView(R.id.text_block_view) UITextView textBlockView;
            ItemViewHolder (View itemView) {
                super(itemView);
                // Fills the three annotated fields from itemView through the matching ViewBinding
                // class; the fields stay null until this call returns.
                ButterKnife.bind(this, itemView);
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.root_view) RelativeLayout rootView;
            @BindView(R.id.title) UITextView title;
            @BindView(R.id.collapse_icon) UIAspectRatioImageView collapseIcon;
            HeaderViewHolder (View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
