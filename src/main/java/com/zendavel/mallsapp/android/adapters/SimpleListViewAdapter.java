/*
 * Feeds a ListView with one text row per shop, showing the shop name. The shop list is held by
 * reference and read for every count, item and row request, and a row's position is also its id.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.api.models.shops.Shop;

import java.util.List;

public class SimpleListViewAdapter extends BaseAdapter {
    private List<Shop> shops;
    private Context context;

    public SimpleListViewAdapter(@NonNull Context context, List<Shop> shops) {
        this.context = context;
        this.shops = shops;
    }

    @Override
    public int getCount() {
        // Counts the list passed to the constructor, so rows follow that list's current size.
        return shops.size();
    }

    @Override
    public Object getItem(int position) {
        return shops.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflating the layout for each view to be displayed in the ListView
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, replacing the view argument, and a new holder binds
        // to it.
        view = layoutInflater.inflate(R.layout.list_item_cell_simple, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);

        Shop shop = shops.get(position);

        // Only the shop's name is shown; getItem returns the whole Shop for callers that need
        // more.
        viewHolder.shopNameLabel.setText(shop.name);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    class ViewHolder {
        @BindView(R.id.shopNameLabel) TextView shopNameLabel;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
