/*
 * A section heading view that inflates its own layout, binds a single bold text field, and lets
 * callers set that text through a setter that returns the view for chaining.
 */
package com.zendavel.mallsapp.android.uiwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextViewBold;

public class GenericDetailsItemTitle extends LinearLayout {

    @BindView(R.id.title)
    UITextViewBold title;

    View view;

    public GenericDetailsItemTitle(Context context) {
        super(context);
        init();
    }

    public GenericDetailsItemTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public GenericDetailsItemTitle(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * Inflates into this view and binds the title, so setTitle can be called as soon as
     * construction ends.
     */
    void init() {
        view = (ViewGroup) inflate(getContext(), R.layout.fragment_base_generic_details_item_title, this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }

    /**
     * Returns this, so the heading can be created, titled and added in one expression.
     */
    public GenericDetailsItemTitle setTitle(String titleText) {
        title.setText(titleText);
        return this;
    }
}
