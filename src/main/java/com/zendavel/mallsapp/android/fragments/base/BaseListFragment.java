/*
 * Base fragment for screens built around one RecyclerView plus an empty-state layout. The
 * superclass inflates the layout, onCreateView binds the view fields with ButterKnife, and
 * onDestroyView releases that binding. Subclasses choose a linear or a grid arrangement by calling
 * one of the init methods once the view exists.
 */
package com.zendavel.mallsapp.android.fragments.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.base.BaseFragment;

public class BaseListFragment extends BaseFragment {

    Unbinder unbinder;
    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @BindView(R.id.empty_layout)
    protected RelativeLayout emptyLayout;

    LinearLayoutManager linearLayoutManager;
    GridLayoutManager gridLayoutManager;

    @Override
    public int getLayoutID() {
        return R.layout.fragment_base_list;
    }


    @Override
    protected String tag() {
        return null;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, v);

        return v;
    }

    /**
     * Must run after onCreateView, because recyclerView is bound only there. It replaces any
     * layout manager set earlier.
     */
    protected void initLinearLayoutManager() {
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    protected void initGridLayoutManager() {
        // Grid with a fixed three columns per row.
        gridLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in onCreateView, so the bound view fields must not be touched
        // after this point.
        unbinder.unbind();
    }
}
