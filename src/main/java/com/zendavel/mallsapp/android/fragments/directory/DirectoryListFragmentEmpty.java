/*
 * Shows the directory's no-result message. BaseFragment inflates the layout named by getLayoutID,
 * ButterKnife fills emptyLayout from that view, and UIEmptyScreen draws the title and hint into
 * it. The binding made in onCreateView is released in onDestroyView, so the two calls stay paired.
 */
package com.zendavel.mallsapp.android.fragments.directory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.uiwidgets.UIEmptyScreen;

/**
 * Directory page with nothing to list: the no-result screen. Like the directory list, it keeps
 * the bottom bar unless opened for a POI ("poiNo").
 */
public class DirectoryListFragmentEmpty extends BaseFragment {

    Unbinder unbinder;

    @BindView(R.id.empty_layout)
    RelativeLayout emptyLayout;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_directory_list_empty;
    }

    @Override
    protected String tag() {
        return "directory_empty";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to come after super.onCreateView, because emptyLayout is looked up inside
        // the view that call returns.
        unbinder = ButterKnife.bind(this, v);
        UIEmptyScreen.showEmptyScreen(getFragment(), emptyLayout,
                getString(R.string.no_result), getString(R.string.sorry_there_is_no_result_please_try_other_keywords));
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases emptyLayout so the destroyed view is not held; unbinder is only set once
        // onCreateView has run.
        unbinder.unbind();
    }
}
