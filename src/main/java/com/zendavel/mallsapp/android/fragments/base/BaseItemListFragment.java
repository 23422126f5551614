/*
 * Shows a list of items of type T in a RecyclerView. onStart shows the loading screen and calls
 * fetchItems. The answer reaches showItems, either directly or through itemsCallback; showItems
 * replaces the contents of items, refreshes the adapter and then shows or removes the empty
 * screen. The adapter built in onCreateView reads items directly, so items is state shared by
 * showItems and the adapter.
 */
package com.zendavel.mallsapp.android.fragments.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.BaseResponse;
import com.zendavel.mallsapp.android.uiwidgets.UIEmptyScreen;
import com.zendavel.mallsapp.android.uiwidgets.UILoadingScreen;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A BaseListFragment of one cell per item, refetched each time the screen starts. Subclasses make
 * and fill the cells, start the request and say what a tap and an empty list do.
 */
public abstract class BaseItemListFragment<T> extends BaseListFragment {

    /**
     * Changed only by showItems; the adapter's item count and its positions read this list
     * directly.
     */
    protected final List<T> items = new ArrayList<>();

    protected abstract View createCell(Context context);

    protected abstract void bindCell(View cell, T item);

    protected abstract void onItemClick(T item);

    /** Starts the request; its answer goes to showItems, for example through itemsCallback. */
    protected abstract void fetchItems();

    protected void showEmpty() {
        UIEmptyScreen.showEmptyScreen(getFragment(), emptyLayout, getString(R.string.no_result), null);
    }

    public interface ItemsOf<D, T> {
        List<T> get(D data);
    }

    /** A callback that hands the list picked out of a successful response to showItems. */
    protected <D> Callback<BaseResponse<D>> itemsCallback(final ItemsOf<D, T> itemsOf) {
        return new Callback<BaseResponse<D>>() {
            @Override
            public void onResponse(Call<BaseResponse<D>> call, Response<BaseResponse<D>> response) {
                // An error status, null data, a null body or an exception thrown by itemsOf all
                // leave list null, and showItems treats null as an empty list.
                List<T> list = null;
                try {
                    if (response.isSuccessful() && response.body().data != null) list = itemsOf.get(response.body().data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showItems(list);
            }

            @Override
            public void onFailure(Call<BaseResponse<D>> call, Throwable t) {
                // A network failure also ends in showItems, so the loading screen is removed and
                // the empty screen is shown.
                showItems(null);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        initLinearLayoutManager();
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View cell = createCell(parent.getContext());
                // A cell made in code has no layout params, so it is set here to full width with a
                // height that wraps its content.
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new RecyclerView.ViewHolder(cell) {};
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final T item = items.get(position);
                bindCell(holder.itemView, item);
                // Holders are reused, so the listener is set again on each bind to capture the
                // item now at this position.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClick(item);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        UILoadingScreen.showLoadingScreen(getFragment());
        // Runs on every start, so coming back to the screen fetches again, and the answer replaces
        // the list rather than adding to it.
        fetchItems();
    }

    protected void showItems(List<T> list) {
        // The loading screen is removed before the checks below, so it also goes away when the
        // answer arrives after the view is gone.
        UILoadingScreen.killLoadingScreen(getFragment());
        // An answer that arrives after the fragment is detached or its view is destroyed is
        // dropped here.
        if (!isAdded() || recyclerView == null) return;
        items.clear();
        if (list != null) items.addAll(list);
        recyclerView.getAdapter().notifyDataSetChanged();
        if (items.isEmpty()) {
            showEmpty();
        } else {
            UIEmptyScreen.killEmptyScreen(getFragment(), emptyLayout);
        }
    }
}
