/*
 * Shows a fixed list with no network request. onCreateView binds the list view, sets the title and
 * hands the strings of the member_privileges resource to MemberPrivilegesListViewAdapter;
 * onDestroyView releases the binding.
 */
package com.zendavel.mallsapp.android.fragments.member;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.adapters.MemberPrivilegesListViewAdapter;
import com.zendavel.mallsapp.android.base.BaseFragment;

import java.util.Arrays;

/**
 * Lists the privileges a member enjoys, one row each, from the member_privileges array.
 */
public class MemberPrivilegesFragment extends BaseFragment {

    @BindView(R.id.privilegesListView) ListView privilegesListView;

    Unbinder unbinder;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_member_privileges;
    }

    @Override
    protected String tag() {
        return "member_privileges";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding must come before setAdapter, since privilegesListView is null until then.
        unbinder = ButterKnife.bind(this, view);
        setTitle(getString(R.string.member_privileges));

        // The rows come from resources, so they follow the app's locale rather than any member
        // data.
        privilegesListView.setAdapter(new MemberPrivilegesListViewAdapter(getContext(),
                Arrays.asList(getResources().getStringArray(R.array.member_privileges))));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls privilegesListView, so it must not be used after this point.
        unbinder.unbind();
    }
}
