package com.zendavel.mallsapp.android.fragments.directory;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.uiwidgets.UIEmptyScreen;

/**
 * Directory page with nothing to list: the no-result screen. Like the directory list, it keeps
 * the bottom bar unless opened for a POI ("poiNo").
 */
public class DirectoryListFragmentEmpty extends BaseFragment {

    @Override
    public int getLayoutID() {
        return R.layout.fragment_directory_list_empty;
    }

    @Override
    protected String tag() {
        return "directory_empty";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIEmptyScreen.showEmptyScreen(getFragment(), (RelativeLayout) view.findViewById(R.id.empty_layout),
                getString(R.string.no_result), getString(R.string.sorry_there_is_no_result_please_try_other_keywords));
    }
}
