/*
 * A LinearLayout footer that inflates its own layout and binds its add button and add-more view in
 * init. Each of the three constructors calls init right after the matching superclass constructor,
 * so the fields are set however the footer is created.
 */
package com.zendavel.mallsapp.android.fragments.member.reward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UIButton;

public class MembershipRewardReceiptUploadFragmentFooter  extends LinearLayout {

    public @BindView(R.id.addBtn)
    UIButton addBtn;

    public @BindView(R.id.addMoreReceiptView)
    ConstraintLayout addMoreReceiptView;

    public MembershipRewardReceiptUploadFragmentFooter(Context context) {
        super(context);
        init();
    }

    public MembershipRewardReceiptUploadFragmentFooter(Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public MembershipRewardReceiptUploadFragmentFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
    }


    View view;
    void init(){
        // Inflating with this as the root attaches the layout's views to this footer and returns
        // the footer itself, so binding against view finds addBtn and addMoreReceiptView among its
        // children.
        view = (ViewGroup)inflate(getContext(), R.layout.fragment_receipt_upload_footer, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }


}
