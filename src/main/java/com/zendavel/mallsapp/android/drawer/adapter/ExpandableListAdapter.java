/*
 * Adapts drawer entries to an ExpandableListView. A group's sub-entries are looked up in the map
 * by the group's title, so titles must match the map keys; a title without a key gives zero
 * children. Whether the arrow shows goes by the group's noChildren flag, not by the map, so the
 * two must agree. updateList swaps both collections and redraws. Group and child ids are plain
 * positions, which is why hasStableIds reports false.
 */
package com.zendavel.mallsapp.android.drawer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.mallsapp.android.R;
import com.zendavel.mallsapp.android.drawer.model.ChildExpLv;
import com.zendavel.mallsapp.android.drawer.model.GroupExpLv;

import java.util.HashMap;
import java.util.List;

/**
 * The drawer menu: entries with their icons, and the sub-entries of the entries that have some,
 * keyed by the entry's title (a null list for an entry without).
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private List<GroupExpLv> groups;
    private HashMap<String, List<ChildExpLv>> children;

    public ExpandableListAdapter(Context context, List<GroupExpLv> groups, HashMap<String, List<ChildExpLv>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    /**
     * Shows new titles, for instance after a language change.
     */
    public void updateList(List<GroupExpLv> groups, HashMap<String, List<ChildExpLv>> children) {
        this.groups = groups;
        this.children = children;
        notifyDataSetChanged();
    }

    /**
     * The lookup is by title: two groups with the same title share one child list, and a title
     * missing from the map yields null.
     */
    private List<ChildExpLv> childrenOf(int groupPosition) {
        return children.get(groups.get(groupPosition).title);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<ChildExpLv> list = childrenOf(groupPosition);
        // A null list counts as no children, so the list view never asks getChild for that group.
        return list == null ? 0 : list.size();
    }

    @Override
    public GroupExpLv getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public ChildExpLv getChild(int groupPosition, int childPosition) {
        // There is no null check here; the list view only reaches this method for positions below
        // getChildrenCount, which is zero for a null list.
        return childrenOf(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, so they are unique within one group only.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the title, icon and arrow are all set below, so
        // nothing stale carries over from another group.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_group_item, parent, false);
        }
        GroupExpLv group = getGroup(groupPosition);
        ((TextView) convertView.findViewById(R.id.title)).setText(group.title);
        ((ImageView) convertView.findViewById(R.id.icon)).setImageResource(group.icon);
        ImageView indicator = convertView.findViewById(R.id.indicator);
        // Hides the arrow for entries that open a screen themselves; while expanded the arrow
        // points up, otherwise down.
        indicator.setVisibility(group.noChildren ? View.GONE : View.VISIBLE);
        indicator.setImageResource(isExpanded ? R.drawable.icon_expand_less_grey : R.drawable.icon_expand_more_grey);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drawer_child_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(getChild(groupPosition, childPosition).title);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every sub-entry accepts clicks.
        return true;
    }
}
