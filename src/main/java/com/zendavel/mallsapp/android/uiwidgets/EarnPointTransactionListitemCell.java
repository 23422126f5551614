/*
 * Renders one row of a points-earning sales history list. The constructor inflates the row layout
 * into the cell and binds its three labels. configureCellWithData then fills them from one
 * UserSalesTransactionHistory. The labels stay null until init has run, so configureCellWithData
 * must only be called on a fully constructed cell.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.user.core.UserSalesTransactionHistory;
import com.zendavel.mallsapp.android.helper.NumberHelper;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

public class EarnPointTransactionListitemCell extends LinearLayout {
    @BindView(R.id.shopNameLabel)
    UITextView shopNameLabel;
    @BindView(R.id.transactionInfoLabel)
    UITextView transactionInfoLabel;

    @BindView(R.id.statusLabel)
    UITextView status;

    View view;

    public EarnPointTransactionListitemCell(Context context) {
        super(context);
        init();
    }

    void init() {
        // Inflating with this as root attaches the layout to the cell and returns the cell itself,
        // so view refers to this same LinearLayout.
        view = (ViewGroup) inflate(getContext(), R.layout.list_item_earn_point_transaction,this);
        ButterKnife.bind(this,view);
        view.requestLayout();
    }

    public void configureCellWithData(UserSalesTransactionHistory historyData){
        shopNameLabel.setText(historyData.shop);
        // Produces text such as the receipt date followed by ", HK$ " and the formatted amount.
        // salesAmount must parse as a double, or Double.parseDouble throws.
        String transactionInfostr = historyData.receiptDate + ", HK$ " + NumberHelper.formatNumberMoney(Double.parseDouble(historyData.salesAmount));
        transactionInfoLabel.setText(transactionInfostr);

        // status is compared as a string code and must be non-null. Codes 3 and 4 get the purple
        // colour and every other code gets light gray. Any code outside 1 to 5 shows the
        // pending-for-review label.
        if (historyData.status.equals("1"))
        {
            status.setText("Draft");
            status.setTextColor(Color.LTGRAY);
        }
        else if (historyData.status.equals("2"))
        {
            status.setText(getContext().getString(R.string.pending));
            status.setTextColor(Color.LTGRAY);
        }
        else if (historyData.status.equals("3"))
        {
            status.setText(getContext().getString(R.string.approved));
            status.setTextColor(getResources().getColor(R.color.happyRewardPurple));
        }
        else if (historyData.status.equals("4"))
        {
            status.setText(getContext().getString(R.string.rejected));
            status.setTextColor(getResources().getColor(R.color.happyRewardPurple));
        }
        else if (historyData.status.equals("5"))
        {
            status.setText(getContext().getString(R.string.voided));
            status.setTextColor(Color.LTGRAY);
        }
        else
        {
            status.setText(getContext().getString(R.string.pending_for_review));
            status.setTextColor(Color.LTGRAY);
        }
    }
}
