/*
 * Base fragment for a tabbed screen: a ViewPager holds child fragments and a SmartTabLayout shows
 * their tabs. onCreateView binds the views, then builds the pager through onCreateFragmentPager,
 * which asks subclasses for their pages via addPageFragments. After that it calls the superclass's
 * bottom-navigation and toolbar hooks. The adapter and page list live from onCreateView until
 * onDestroy clears them, while the view binding is released earlier, in onDestroyView.
 */
package com.zendavel.mallsapp.android.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;

public class BaseTabViewFragment extends BaseFragment {
    Unbinder unbinder;

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.viewpagertab)
    SmartTabLayout viewpagertab;

    FragmentPagerItemAdapter adapter;
    FragmentPagerItems pagerItems;
    FragmentPagerItems.Creator creator;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_base_tab_view;
    }

    @Override
    protected String tag() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);
        // Pager setup uses the bound viewpager and viewpagertab, so it has to come after the bind
        // call.
        onCreateFragmentPager();
        bottomNavigationVisible();
        setToolbarAction();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties and drops the page list and adapter that were built in onCreateFragmentPager.
        pagerItems.clear();
        pagerItems = null;
        adapter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    void onCreateFragmentPager() {
        creator = FragmentPagerItems.with(getActivity());
        creator = addPageFragments(creator);
        pagerItems = creator.create();
        // The child fragment manager makes this fragment, not the activity, the owner of the page
        // fragments.
        adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pagerItems);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only the item whose index equals the selected position is touched. For example,
                // selecting page 2 of 4 marks item 2 visible and calls its onResume, but only if
                // its visible hint was still false, so a page that is already visible is not
                // resumed a second time.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (position == i) {
                        if (!adapter.getItem(position).getUserVisibleHint()) {
                            adapter.getItem(position).setUserVisibleHint(true);
                            adapter.getItem(position).onResume();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tabs are attached after the adapter is set, so they are built from its pages.
        viewpagertab.setViewPager(viewpager);
    }

    /**
     * Hook for subclasses to add their pages to the creator and return it. The default adds none,
     * which leaves the pager empty.
     */
    public FragmentPagerItems.Creator addPageFragments (FragmentPagerItems.Creator creator) {
        return creator;
    }


}
