/*
 * Shows one wallet gift as a list row. The constructor inflates the row layout into the cell and
 * binds the child views, so the fields are set before any call to configureCellWithData. That
 * method then fills the name, expiry, quantity, icon and label text from a Gift. The gift's status
 * string decides whether the type icon and status label are shown.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.rewards.Gift;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.uicomponents.UITextView;
import com.zendavel.mallsapp.android.util.ImageUtil;

public class WalletListItemCell extends LinearLayout {
    @BindView(R.id.cellImage)
    ImageView cellImage;
    @BindView(R.id.cellType)
    ImageView cellType;
    @BindView(R.id.cellName)
    UITextView cellName;
    @BindView(R.id.cellQTY)
    UITextView cellQTY;
    @BindView(R.id.cellExpiryDate)
    UITextView cellExpiryDate;
    @BindView(R.id.cellStatus)
    UITextView cellStatus;

    @BindView(R.id.qty_title_label)
    UITextView qty_title_label;

    View view;

    public WalletListItemCell(Context context) {
        super(context);
        init();
    }

    void init() {

        // Passing this as the root attaches the inflated layout to the cell and returns the cell
        // itself, so binding against view reaches the layout's children.
        view = (ViewGroup) inflate(getContext(), R.layout.list_item_cell_wallet, this);
        ButterKnife.bind(this, view);
        view.requestLayout();

    }

    public void configureCellWithData(Gift data,int qty) {
        cellName.setText(data.isEventTicket() ? data.event.eventTitle : data.rewardName);
        cellExpiryDate.setText(getContext().getString(R.string.wallet_expiry_date) + ":" + data.expiryDate);
        // The int goes through a string to a double before money formatting, so a quantity of 3 is
        // formatted as 3.0.
        cellQTY.setText("" + NumberHelper.formatNumberMoney(Double.parseDouble("" + qty)));


        ImageUtil.imageCenterAspectFitServer(cellImage, data.iconUrl);

        // Any status other than exactly "Active" hides both views, and a null status throws
        // NullPointerException.
        if (!data.status.equals("Active")) {
            setTypeImgHideOrNot(true);
        } else {
            setTypeImgHideOrNot(false);
            // The ticket icon is set only when an event is attached; otherwise cellType keeps
            // whatever image it already had.
            if (data.event != null) {
                cellType.setImageResource(R.drawable.icon_ticket);
            }
        }

        if (data.isEventTicket()){
            qty_title_label.setText(R.string.wallet_no_of_entrance_ticket);
        }else {
            qty_title_label.setText(R.string.history_item_qty);
        }
    }

    /**
     * True sets both views to INVISIBLE, which keeps their layout space; false makes them VISIBLE.
     */
    public void setTypeImgHideOrNot(Boolean show) {
        if (show) {
            cellType.setVisibility(View.INVISIBLE);
            cellStatus.setVisibility(View.INVISIBLE);
        } else {
            cellType.setVisibility(View.VISIBLE);
            cellStatus.setVisibility(View.VISIBLE);
        }
    }

}
