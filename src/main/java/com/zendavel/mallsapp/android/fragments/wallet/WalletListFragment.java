/*
 * Hosts the wallet screen as a three-tab pager of valid, used and expired gift lists. onCreateView
 * binds the tab strip and pager, sets the title, and builds the pages. The pager adapter creates
 * each page fragment with this fragment's own arguments, so every page sees the same
 * sessionKeyBundleIndex. The pages live in the child fragment manager and are therefore owned by
 * this fragment.
 */
package com.zendavel.mallsapp.android.fragments.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.manager.MemberManager;

public class WalletListFragment extends BaseFragment {
    @BindView(R.id.viewpagertab)
    SmartTabLayout viewpagertab;

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    Unbinder unbinder;
    FragmentPagerItemAdapter adapter;
    FragmentPagerItems.Creator creator;
    FragmentPagerItems pagerItems;

    /**
     * sessionKeyBundleIndex selects the member session whose gifts every tab loads.
     */
    public static WalletListFragment newInstance(int sessionKeyBundleIndex, int defIndex, String title) {
        WalletListFragment fragment = new WalletListFragment();
        Bundle args = new Bundle();
        args.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        args.putInt("default", defIndex);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        // A missing or null title falls back to "My Wallet".
        setTitle(getArguments().getString("title", "My Wallet"));

        initUI();
        onCreateFragmentPager();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        int sessionKeyBundleIndex = getArguments().getInt("sessionKeyBundleIndex", 0);
        MemberManager.getInstance().getSessionKeyBundleByIndex(sessionKeyBundleIndex);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view fields bound in onCreateView.
        unbinder.unbind();
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_wallet_list;
    }

    private void initUI() {
    }

    /**
     * Tab order follows the add calls: index 0 is valid, 1 is used, 2 is expired.
     */
    private void onCreateFragmentPager() {
        creator = com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems.with(getActivity());

        creator.add(getString(R.string.wallet_status_valid), WalletValidListFragment.class, getArguments());
        creator.add(getString(R.string.wallet_status_used), WalletUsedListFragment.class, getArguments());
        creator.add(getString(R.string.wallet_status_expired), WalletExpiredListFragment.class, getArguments());

        pagerItems = creator.create();

        // getChildFragmentManager keeps the page fragments nested under this fragment rather than
        // under the activity.
        adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pagerItems);

        viewpager.setAdapter(adapter);
        // Called after setAdapter because the tab strip builds its tabs from the pager's adapter
        // titles.
        viewpagertab.setViewPager(viewpager);
    }

    @Override
    protected String tag() {
        return "my_wallet";
    }
}
