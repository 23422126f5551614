/*
 * Lists a member's point transactions in sections, each a header title followed by one row per
 * transaction. The outer adapter stores only the application context and, through a static setter,
 * the profile details. Both sit in static fields shared by every section because the nested
 * section class is static and reads them while binding rows. SetProfileDetails must therefore run
 * before any row is bound, since each row asks the profile for its points label. A row's icon,
 * colours and sign are chosen from the transaction's action type.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.user.core.ProfileDetails;
import com.zendavel.mallsapp.android.api.models.user.core.UserTransactionHistory;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.List;

public class PointHistorySectionedRecyclerViewAdapter
        extends SectionedRecyclerViewAdapter {

    private List<UserTransactionHistory> historyList;
    /**
     * Static so the static section and holder classes can reach it; it holds the application
     * context from the latest constructor call.
     */
    private static Context context;
    /**
     * Shared by all sections and read on every row bind for the points label text.
     */
    private static ProfileDetails profileDetails;

    public static void SetProfileDetails(ProfileDetails q) {
        profileDetails = q;
    }

    public PointHistorySectionedRecyclerViewAdapter(@NonNull Context context) {
        // Keeping the application context, which lives as long as the app, means this static field
        // does not hold on to a screen's context.
        this.context = context.getApplicationContext();
    }

    public static class PointHistorySection
            extends StatelessSection {

        /**
         * Text shown in this section's header.
         */
        String index;
        List<UserTransactionHistory> list = new ArrayList<UserTransactionHistory>();

        /**
         * Every section uses the same row and header layouts, whose ids the holders bind. The list
         * is kept as passed; its size sets the row count and rows are read from it by position.
         */
        public PointHistorySection(String index, List<UserTransactionHistory> list) {
            super(SectionParameters.builder()
                    .itemResourceId(R.layout.list_item_cell_point)
                    .headerResourceId(R.layout.recycler_item_point_history_header)
                    .build());

            this.index = index;
            this.list = list;
        }

        @Override
        public int getContentItemsTotal() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
            return new HeaderViewHolder(view);
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;

            headerHolder.title.setText(index);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            UserTransactionHistory item = list.get(position);
            // The tag holds the position within this section, not the adapter-wide position.
            itemHolder.itemView.setTag(position);
            // profileDetails is read here, so it must be set beforehand.
            itemHolder.setPointHistory(item, profileDetails.getPointBalanceHeader(context));
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.title) UITextView title;


            HeaderViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.title) UITextView title;
            @BindView(R.id.date) UITextView date;
            @BindView(R.id.points) UITextView points;
            @BindView(R.id.points_lbl) UITextView pointsLbl;
            @BindView(R.id.spending_amt) UITextView spendingAmt;
            @BindView(R.id.point_history_type_icon) ImageView point_history_type_icon;


            ItemViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            public void setPointHistory(UserTransactionHistory pointHistory, String pointsLblIni) {
                title.setText(pointHistory.name);
                date.setText(pointHistory.timeStamp);

                pointsLbl.setText(pointsLblIni);

                // Action type 2 hides the remark line but keeps its space in the layout, since
                // INVISIBLE does not collapse the view as GONE would.
                if (pointHistory.actionType.equals("2"))
                    spendingAmt.setVisibility(View.INVISIBLE);
                else
                    spendingAmt.setVisibility(View.VISIBLE);

                // Two exact, case-sensitive remark values are swapped for string resources; any
                // other remark, such as "gift redemption" in lower case, is shown as received.
                if (pointHistory.remarks.equals("Gift Redemption"))
                    spendingAmt.setText(R.string.history_type_gift);
                else if (pointHistory.remarks.equals("Event Registration"))
                    spendingAmt.setText(R.string.history_type_event);
                else
                    spendingAmt.setText(pointHistory.remarks);

                // The icon, colours and number format follow the action type.
                setTypeIcon(pointHistory.actionType, pointHistory.point);
            }

            /**
             * point must parse as a double, or parseDouble throws. For example, type "2" with
             * point "150" shows "+ " before the formatted 150 in purple, while type "3" or any
             * other type shows it unsigned in red.
             */
            void setTypeIcon(String type, String point){
                // Type 3 gets the gift icon, with red, unsigned points.
                if (type.equals("3")) {
                    point_history_type_icon.setImageResource(R.drawable.icon_history_gift);
                    points.setTextColor(context.getResources().getColor(R.color.md_red_500));
                    pointsLbl.setTextColor(context.getResources().getColor(R.color.md_red_500));
                    points.setText(NumberHelper.formatNumberMoney(Double.parseDouble(point)));
                }
                else if (type.equals("2")) {
                    point_history_type_icon.setImageResource(R.drawable.icon_history_upload);
                    points.setTextColor(context.getResources().getColor(R.color.happyRewardPurple));
                    points.setText("+ " + NumberHelper.formatNumberMoney(Double.parseDouble(point)));
                    pointsLbl.setTextColor(context.getResources().getColor(R.color.happyRewardPurple));
                }
                else {
                    point_history_type_icon.setImageResource(R.drawable.icon_history_coupon);
                    points.setTextColor(context.getResources().getColor(R.color.md_red_500));
                    pointsLbl.setTextColor(context.getResources().getColor(R.color.md_red_500));
                    points.setText(NumberHelper.formatNumberMoney(Double.parseDouble(point)));
                }
            }
        }
    }
}
