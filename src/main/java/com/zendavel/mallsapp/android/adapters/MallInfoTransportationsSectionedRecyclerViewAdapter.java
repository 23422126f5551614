/*
 * Shows a mall's transport options as sections, one TransportationSection per transport type, with
 * one row per Transportation of that type. Each item bind chooses which of the row's views to fill
 * or hide by matching the type's display name against fixed English and Chinese labels. It also
 * attaches a click handler that opens a maps view pointed at the item's coordinates.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.malls.Transportation;
import com.zendavel.mallsapp.android.api.models.masterData.transportationTypes.TransportationType;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.List;

public class MallInfoTransportationsSectionedRecyclerViewAdapter extends SectionedRecyclerViewAdapter {

    private List<TransportationType> transportations;

    /** Item clicks and the Star Ferry padding take their context from the bound row views. */
    public MallInfoTransportationsSectionedRecyclerViewAdapter(@NonNull Context context) {
    }

    /**
     * This is a static nested class, so it has no adapter instance and takes its context from
     * the bound row views.
     */
    public static class TransportationSection extends StatelessSection {
        TransportationType type;
        /**
         * The constructor replaces this list with the one passed in, and getContentItemsTotal and
         * the item bind read that list directly; a null list passed in would fail on the first
         * size call.
         */
        List<Transportation> list = new ArrayList<>();

        public TransportationSection(TransportationType type, List<Transportation> list) {
            // call constructor with layout resources for this Section header and items
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.recycler_item_transportation_item)
                    .headerResourceId(R.layout.recycler_item_transportation_header)
                    .build());

            this.type = type;
            this.list = list;
        }

        @Override
        public int getContentItemsTotal() {
            // The section has one content row per Transportation, so an empty list leaves it with
            // only its header.
            return list.size();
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

            headerHolder.title.setText(type.name);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            // cast holder to ItemViewHolder and set data
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            // This position is counted within the section, so it indexes list directly: the first
            // row under the header is position 0.
            final Transportation item = list.get(position);
            // The section position is stored on the row view, so the click handler reads the
            // position from the latest bind rather than one captured in a closure.
            itemHolder.itemView.setTag(position);
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = (int) v.getTag();
                    Transportation item = list.get(pos);
                    // Only rows whose latitude and longitude are both present and non-empty
                    // respond to a tap; all other rows ignore it.
                    if (item.latitude != null && item.longitude != null &&
                            !item.latitude.equals("") && !item.longitude.equals("")) {
                        // The URI leaves the start address empty and uses the item's coordinates
                        // as the destination; for example, latitude 1.5 and longitude 2.5 give the
                        // destination 1.5,2.5. The activity is started from the row view's
                        // context.
                        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse("http://maps.google.com/maps?saddr=&daddr="
                                        + item.latitude + "," + item.longitude));
                        v.getContext().startActivity(intent);
                    }
                }
            });

            // The type's icon URL is loaded into every row of the section, so all rows show the
            // picture of the section's type.
            ImageUtil.imageCenterAspectFitServer(itemHolder.thumb, type.iconURL);

            // type.name must not be null, because a switch on a null String throws
            // NullPointerException. A name that matches none of the labels fills nothing beyond
            // the icon and the click handler.
            switch (type.name) {
                case "MTR":
                case "港鐵":
                case "港铁":
                    itemHolder.name.setText(item.routeName);
                    itemHolder.name2.setVisibility(View.GONE);

                    itemHolder.route.setVisibility(View.GONE);

                    // Origin and destination go into one text line separated by a space; for
                    // example, origin "A" and destination "B" show "A B".
                    itemHolder.text.setText(item.routeOrigin + " " + item.routeDestintation);

                    itemHolder.map.setVisibility(View.GONE);
                    break;
                case "Minibus":
                case "Bus":
                case "Mini bus":
                case "Mini Bus":
                case "巴士":
                case "小巴":
                    itemHolder.name.setText(item.routeName);
                    itemHolder.name2.setVisibility(View.GONE);

                    // This group shows the route block with separate origin and destination views
                    // and hides the single text line.
                    itemHolder.route.setVisibility(View.VISIBLE);

                    itemHolder.origin.setText(item.routeOrigin);
                    itemHolder.destination.setText(item.routeDestintation);

                    itemHolder.text.setVisibility(View.GONE);

                    itemHolder.map.setVisibility(View.GONE);
                    break;
                case "Star Ferry":
                case "天星小輪":
                case "天星小轮":
                    itemHolder.name.setVisibility(View.GONE);
                    itemHolder.name2.setText(item.routeName);

                    itemHolder.route.setVisibility(View.VISIBLE);
                    // Indents the route block by five times the space_very_small dimension; for
                    // example, a 4 px dimension gives 20 px of left padding, with zero on the
                    // other sides.
                    itemHolder.route.setPadding(5 * (int) itemHolder.itemView.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.space_very_small),0,0,0);

                    itemHolder.origin.setText(item.routeOrigin);
                    itemHolder.destination.setText(item.routeDestintation);

                    itemHolder.text.setVisibility(View.GONE);

                    itemHolder.map.setVisibility(View.GONE);
                    break;
                case "Taxi":
                case "的士":
                case "计程车":
                    itemHolder.name.setVisibility(View.GONE);
                    // In this group the origin, not the route name, is the row's label, and the
                    // map block is the only extra view shown.
                    itemHolder.name2.setText(item.routeOrigin);

                    itemHolder.route.setVisibility(View.GONE);

                    itemHolder.text.setVisibility(View.GONE);

                    itemHolder.map.setVisibility(View.VISIBLE);
                    break;
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.thumb) ImageView thumb;
            @BindView(R.id.name) UITextView name;
            @BindView(R.id.name2) UITextView name2;
            @BindView(R.id.route) LinearLayout route;
            @BindView(R.id.origin) UITextView origin;
            @BindView(R.id.destination) UITextView destination;
            @BindView(R.id.text) UITextView text;
            @BindView(R.id.map) LinearLayout map;

            ItemViewHolder (View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.title) UITextView title;
            HeaderViewHolder (View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
