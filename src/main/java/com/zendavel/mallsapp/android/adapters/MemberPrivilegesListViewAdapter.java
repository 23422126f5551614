/*
 * Lists member privileges as plain strings for a ListView-style adapter view. Each getView call
 * inflates a new row from the privileges cell layout, binds a ViewHolder to it through ButterKnife
 * and writes the string at that index into the row's title.
 */
package com.zendavel.mallsapp.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.uicomponents.UITextView;

import java.util.List;

public class MemberPrivilegesListViewAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public MemberPrivilegesListViewAdapter(@NonNull Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    class ViewHolder {
        @BindView(R.id.title) UITextView title;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The index doubles as the row id, so an id names a position rather than a particular
        // string.
        return i;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false lets the row take its layout params from the
        // adapter view without being added to it; the adapter view adds the row itself.
        View rowView = inflater.inflate(R.layout.list_item_cell_privileges, viewGroup, false);

        ViewHolder vh = new ViewHolder(rowView);

        final String text = items.get(i);
        vh.title.setText(text);

        return rowView;
    }
}
