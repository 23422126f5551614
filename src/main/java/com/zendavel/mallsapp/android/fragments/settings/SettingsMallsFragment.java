/*
 * Lists three malls with logo and name, and opens the tapped mall's web page in DetailsActivity.
 * onCreateView builds the entries in a fixed order through an insertion-ordered map and reads the
 * page URLs from cached system parameters at the same time. The click handler relies on that order
 * to pair list positions with URLs. The base class's toolbar and bottom-navigation hooks are left
 * empty.
 */
package com.zendavel.mallsapp.android.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnItemClick;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.activities.DetailsActivity;
import com.zendavel.mallsapp.android.adapters.SettingsMallsListViewAdapter;
import com.zendavel.mallsapp.android.api.models.System.ActiveSystemParam;
import com.zendavel.mallsapp.android.fragments.base.BaseDetailsFragment;
import com.zendavel.mallsapp.android.helper.CacheHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettingsMallsFragment extends BaseDetailsFragment {

    @BindView(R.id.list_view)
    ListView listView;

    Unbinder unbinder;
    SettingsMallsListViewAdapter mallsAdapter;

    /**
     * Empty until onCreateView loads them from cached system parameters; an empty value means the
     * row does nothing when tapped.
     */
    String phWebUrl = "";
    String tsWebUrl = "";
    String hcWebUrl = "";

    /**
     * The arguments bundle is empty but attached, so getArguments returns a bundle rather than
     * null.
     */
    public static Fragment newInstance() {
        SettingsMallsFragment ret = new SettingsMallsFragment();
        Bundle args = new Bundle();
        ret.setArguments(args);
        return ret;
    }

    List<MallSelection> mallNames;
    /**
     * Keyed by a string id per mall; LinkedHashMap keeps insertion order, and that becomes the
     * list order.
     */
    Map<String, MallSelection> malls;



    @Override
    public int getLayoutID() {
        return R.layout.fragment_settings_malls;
    }

    @Override
    protected void bottomNavigationSelected(int itemId) {

    }

    @Override
    protected void bottomNavigationVisible() {

    }

    @Override
    protected void setToolbarAction() {
    }

    private void getPHWebUrl() {
        phWebUrl = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_phWebUrl);
    }
    private void getTSWebUrl() {
        tsWebUrl = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_tsWebUrl);
    }
    private void getHCWebUrl() {
        hcWebUrl = CacheHelper.getCachedSystemParamsWithKey(getContext(), ActiveSystemParam.ASPR_hcWebUrl);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        malls = new LinkedHashMap<>();
        mallNames = new ArrayList<>();
        // Created once per fragment instance, so it carries over when the view is recreated;
        // onCreateView refills mallNames in place instead of replacing it.
        mallsAdapter = new SettingsMallsListViewAdapter(getActivity(), mallNames);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);

        listView.setAdapter(mallsAdapter);

        // Cleared before refilling so a recreated view does not list the malls twice.
        malls.clear();

        // Insertion order sets the list positions: key "3" at 0, "1" at 1, "2" at 2.
        // handleListViewOnItemClick pairs those positions with the plaza, harbour and time-square
        // URLs, so changing this order means changing that handler too.
        malls.put("3", new MallSelection(
                R.drawable.logo_ph_grey,
                getString(R.string.plaza_hollywood)));
        malls.put("1", new MallSelection(
                R.drawable.logo_hc_grey,
                getString(R.string.harbour_city)));
        malls.put("2", new MallSelection(
                R.drawable.logo_ts_grey,
                getString(R.string.hong_kong_time_square)));

        mallNames.clear();
        mallNames.addAll(malls.values());
        mallsAdapter.notifyDataSetChanged();

        // Reread each time the view is created, picking up whatever is cached then.
        getPHWebUrl();
        getHCWebUrl();
        getTSWebUrl();

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnItemClick(R.id.list_view)
    public void handleListViewOnItemClick(int position) {
        if (position == 0) {
            if (!"".equals(phWebUrl)){
                startActivity(DetailsActivity.newWeb(getActivity(), "", phWebUrl, null));

            }
        } else if (position == 1) {
            if (!"".equals(hcWebUrl)){
                startActivity(DetailsActivity.newWeb(getActivity(), "", hcWebUrl, null));
            }
        } else if (position == 2) {
            if (!"".equals(tsWebUrl)){
                startActivity(DetailsActivity.newWeb(getActivity(), "", tsWebUrl, null));
            }
        }

    }

    @Override
    protected String tag() {
        return "settings_malls";
    }

    /**
     * One row of the list: a drawable resource id for the logo and the display name.
     */
    public static class MallSelection {

        public int logo;
        public String desc;

        public MallSelection(int logo, String desc) {
            this.logo = logo;
            this.desc = desc;
        }

    }
}
