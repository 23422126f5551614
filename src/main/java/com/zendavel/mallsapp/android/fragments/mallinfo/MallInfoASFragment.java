/*
 * Fills WebFragment's page with the accessibility statement HTML, read from the cached system
 * parameters with no network request of its own.
 */
package com.zendavel.mallsapp.android.fragments.mallinfo;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.fragments.WebFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;

/**
 * The accessibility statement: the HTML of system parameter accessibilityStatementText.
 */
public class MallInfoASFragment extends WebFragment {

    public static MallInfoASFragment newInstance() {
        return new MallInfoASFragment();
    }

    @Override
    protected String getNavTitle() {
        // Index 3 of drawer_tnc_child is used, so the array needs at least four entries.
        return getResources().getStringArray(R.array.drawer_tnc_child)[3];
    }

    @Override
    protected void loadPage() {
        // The cache is read when the page loads, and loadHtml gets whatever the cache returns for
        // this key.
        loadHtml(CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_accessibilityStatementText));
    }

    @Override
    protected String tag() {
        return "accessibility_statement";
    }
}
