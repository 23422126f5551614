/*
 * Hosts a three-tab pager of member history lists: redemption records, receipt status and point
 * history. newInstance packs a session-key bundle index, a default tab and a title into the
 * arguments. Each child page is created with that same arguments bundle, so every page reads the
 * same "sessionKeyBundleIndex". onCreateView binds the views, sets the title and builds the pager,
 * and onDestroyView releases the bindings. Tab views are custom cells whose icon is chosen by page
 * position, so the order pages are added in and the icon switch must stay in step.
 */
package com.zendavel.mallsapp.android.fragments.history;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;
import com.zendavel.mallsapp.android.fragments.member.MemberPointHistoryFragment;
import com.zendavel.mallsapp.android.manager.MemberManager;

public class HistoryListFragment extends BaseFragment {

    FragmentPagerItemAdapter adapter;
    FragmentPagerItems.Creator creator;
    FragmentPagerItems pagerItems;

    @BindView(R.id.viewpager)
    ViewPager viewpager;

    @BindView(R.id.viewpagertab)
    SmartTabLayout viewpagertab;

    Unbinder unbinder;
    /**
     * The keys "sessionKeyBundleIndex", "default" and "title" are read back by this fragment, and
     * the index key is also read by the child pages, so renaming a key means changing those
     * readers too.
     */
    public static HistoryListFragment newInstance(int sessionKeyBundleIndex, int defaultView, String title) {
        HistoryListFragment fragment = new HistoryListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("sessionKeyBundleIndex", sessionKeyBundleIndex);
        bundle.putInt("default", defaultView);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding has to come before onCreateFragmentPager, because viewpager and viewpagertab are
        // null until ButterKnife fills them.
        unbinder = ButterKnife.bind(this, view);

        // Without a "title" argument, the title falls back to the point history string.
        setTitle(getArguments().getString("title", getString(R.string.point_history)));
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
        // Releases the ButterKnife bindings made in onCreateView, so the bound view fields are not
        // used once the view is gone.
        unbinder.unbind();
    }

    private void onCreateFragmentPager() {
      creator = FragmentPagerItems.with(getActivity());
      // The order of the add calls fixes the page positions: 0 is redemption, 1 is receipt status
      // and 2 is point history. Each page gets this fragment's own arguments bundle.
      creator.add(getString(R.string.history_tab_redemption_history), HistoryRedemptionRecordListFragment.class, getArguments());
      creator.add(getString(R.string.history_tab_receipt_status), HistoryReceiptStatusListFragment.class, getArguments());
      creator.add(getString(R.string.point_history), MemberPointHistoryFragment.class, getArguments());

      pagerItems = creator.create();
      LayoutInflater inflater = LayoutInflater.from(getContext());

      final Resources res = getResources();
      // The provider inflates a menu_item_cell per tab, takes its text from the adapter's page
      // title and picks an icon by position. Any position other than 0 to 2 throws, so a fourth
      // page needs a new case here.
      viewpagertab.setCustomTabView(new SmartTabLayout.TabProvider() {
      @Override
      public View createTabView(ViewGroup container, int position, PagerAdapter adapter) {
          View tabView = inflater.inflate(R.layout.menu_item_cell, container, false);
          TextView tabTitleTextView = tabView.findViewById(R.id.menuName);
          tabTitleTextView.setText(adapter.getPageTitle(position));
          ImageView imageView = tabView.findViewById(R.id.menuIamge);
          switch (position) {
            case 0:
              imageView.setImageDrawable(res.getDrawable(R.drawable.icon_redeem));
                break;
            case 1:
              imageView.setImageDrawable(res.getDrawable(R.drawable.icon_upload));
                break;
            case 2:
              imageView.setImageDrawable(res.getDrawable(R.drawable.icon_pointhistory));
                break;
            default:
                throw new IllegalStateException("Invalid position: " + position);
          }
          return tabView;
        }
      });
      // The child fragment manager ties the page fragments to this fragment's lifecycle rather
      // than to the activity's.
      adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pagerItems);
      viewpager.setAdapter(adapter);
      // The tab strip is built from the pager's adapter, so the adapter has to be set on the pager
      // before this call.
      viewpagertab.setViewPager(viewpager);
      // The "default" argument picks the opening tab with a smooth scroll; for example, 1 opens
      // receipt status, and a missing value opens redemption.
      viewpager.setCurrentItem(getArguments().getInt("default", 0), true);
    }

    private void initUI() {
    }

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_history_list;
    }

    @Override
    protected String tag() {
        return "my_history";
    }
}
