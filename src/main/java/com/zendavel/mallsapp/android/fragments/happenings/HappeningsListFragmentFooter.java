/*
 * A footer row for the events list; every constructor inflates its layout into the view itself, so
 * a footer built in code or from XML holds the same children. The list fragment looks up the
 * loading and no-more views inside it and toggles them as events load.
 */
package com.zendavel.mallsapp.android.fragments.happenings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;

public class HappeningsListFragmentFooter extends LinearLayout {

    public HappeningsListFragmentFooter(Context context) {
        super(context);
        init();
    }

    public HappeningsListFragmentFooter(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HappeningsListFragmentFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    void init() {
        view = inflate(getContext(), R.layout.fragment_happenings_list_footer,this);
        ButterKnife.bind(this, view);
        view.requestLayout();
    }
    View view;
}
