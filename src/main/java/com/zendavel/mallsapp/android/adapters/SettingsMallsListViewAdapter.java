/*
 * Feeds a ListView of mall choices, each row showing a logo drawable and a description from a
 * MallSelection. The list is held by reference and read for every count, item and row request, and
 * a row's position is also its id.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.fragments.settings.SettingsMallsFragment;

import java.util.List;

public class SettingsMallsListViewAdapter extends BaseAdapter {
    private List<SettingsMallsFragment.MallSelection> items;
    private Context context;

    public SettingsMallsListViewAdapter(@NonNull Context context, List<SettingsMallsFragment.MallSelection> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Reads the list passed to the constructor, so changes the caller makes to it appear once
        // the ListView asks again.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Inflating the layout for each view to be displayed in the ListView
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on every call, replacing the view argument, so each row also gets
        // a new holder bound to it.
        view = layoutInflater.inflate(R.layout.list_item_cell_mall, viewGroup, false);

        ViewHolder viewHolder = new ViewHolder(view);

        SettingsMallsFragment.MallSelection mall = items.get(position);

        viewHolder.textView.setText(mall.desc);
        // logo holds a drawable resource id, so it goes directly to setImageResource.
        viewHolder.logo.setImageResource(mall.logo);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    class ViewHolder {
        @BindView(R.id.logo) ImageView logo;
        @BindView(R.id.text_view) TextView textView;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
